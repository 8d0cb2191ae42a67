/*
 * Keeps a flag that says whether a network with internet capability is up. A ConnectivityManager
 * callback updates it; register() adds the callback and unregister() removes it, so unregister()
 * must come after register().
 */
package jp.co.galrotra.DriveMateFuelLite.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;

public class NetworkMonitor {

    ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback() {
        @Override
        public void onAvailable(Network network) {
            available = true;
        }

        @Override
        public void onLost(Network network) {
            Network active = connectivityManager.getActiveNetwork();
            // Losing one network keeps the flag true only when a different network is active, for
            // example losing Wi-Fi while mobile data carries traffic.
            available = active != null && !active.equals(network);
        }
    };

    ConnectivityManager connectivityManager;

    /**
     * Volatile because the callbacks run on another thread while isAvailable is read elsewhere; it
     * stays false until the first onAvailable.
     */
    volatile boolean available = false;

    public boolean isAvailable() {
        return available;
    }

    public void register(Context context) {
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkRequest.Builder builder = new NetworkRequest.Builder();
        builder.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        connectivityManager.registerNetworkCallback(builder.build(), networkCallback);
    }

    public void unregister() {
        connectivityManager.unregisterNetworkCallback(networkCallback);
    }
}
