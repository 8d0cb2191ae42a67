// Stand-in for Fabric (io.fabric.sdk.android.Fabric) and its Builder:
// crash reporting is not rebuilt here; building and starting it does nothing.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    /**
     * Starts no kits, unlike Fabric, which initializes the given kits.
     */
    public static Fabric with(Fabric fabric) {
        return fabric;
    }

    public static class Builder {
        public Builder(Context context) {
        }

        public Builder kits(Object... kits) {
            return this;
        }

        public Builder debuggable(boolean debuggable) {
            return this;
        }

        public Fabric build() {
            return new Fabric();
        }
    }
}
