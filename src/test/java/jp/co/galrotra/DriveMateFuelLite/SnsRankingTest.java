/*
 * Walks the ranking sign-in and upload on a Japanese device against a local RankingService that
 * accepts one account. Each test starts the app with refuels, opens the screens by tapping through
 * Graph, the sub menu and the account screen, then drives login and upload. Network callbacks are
 * fired by hand after each screen opens, because a screen only hears about a network if it has
 * already registered. Dialogs that come from the sending thread are waited for in real time by
 * polling, and each check reads the app's preferences, its database or what the service stored.
 */
package jp.co.galrotra.DriveMateFuelLite;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetwork;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;

import jp.co.galrotra.DriveMateFuelLite.SNS.server.RankingService;
import jp.co.galrotra.DriveMateFuelLite.data2.Columns.ColumnName;
import jp.co.galrotra.DriveMateFuelLite.data2.Key;
import jp.co.galrotra.DriveMateFuelLite.util.AppUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J14: fuel ranking on a Japanese device against the replacement service on loopback. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ja")
public class SnsRankingTest {

    private RankingService service;

    @Before
    public void startService() throws Exception {
        // The service holds the only account it accepts, and its base URL reaches the app through
        // the drivemate.sns.base property. A test that needs another account must stop this one
        // and set the property again.
        service = new RankingService(0, "taro@example.jp", "secret");
        System.setProperty("drivemate.sns.base", service.baseUrl());
        // CMActivity asks the activity for its display, which Robolectric gives only to activity contexts
        System.setProperty("robolectric.createActivityContexts", "true");
    }

    @After
    public void stopService() {
        // The properties are cleared before the service stops, so no later test inherits this
        // test's URL or activity-context setting.
        System.clearProperty("drivemate.sns.base");
        System.clearProperty("robolectric.createActivityContexts");
        service.stop();
    }

    @Test
    public void loginUploadAndLogout() throws Exception {
        Intent graphIntent = TestApp.start();
        // These are two full tanks on car 1, 40 L at 1000 km and then 35 L at 1500 km, and the
        // last upload check relies on them.
        TestApp.refuel(1000, 40, 150, true, "2026/01/05");
        TestApp.refuel(1500, 35, 152, true, "2026/01/20");
        Activity graph = TestApp.open(graphIntent);
        // Lets the Graph screen's startup work on the main looper finish before its sub menu is
        // tapped.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Activity intro = next(graph, R.id.sub_menu_btn);
        Activity account = next(intro, R.id.button_add_ranking);
        Activity login = next(account, R.id.button_have_account);
        // The login screen registers its network callback when it is created, so the network is
        // announced only now, after it opens.
        networkUp();

        login.findViewById(R.id.button_login).performClick();
        // With both fields empty, the app reports the missing password at once without sending
        // anything, so the latest dialog can be read directly.
        assertEquals(login.getString(R.string.string_no_pass), message(ShadowAlertDialog.getLatestAlertDialog()));

        ((EditText) login.findViewById(R.id.edittext_login_account)).setText("taro@example.jp");
        ((EditText) login.findViewById(R.id.edittext_login_pass)).setText("wrong");
        // A wrong password gets the rejection text in Japanese, which follows from the ja
        // qualifier.
        assertEquals("メールアドレスまたはパスワードが正しくありません。", message(await(login, R.id.button_login)));
        // After a failed login no member id is stored, so the default of 0 comes back.
        assertEquals(0, prefs().getInt("mamber_id", 0));

        ((EditText) login.findViewById(R.id.edittext_login_pass)).setText("secret");
        TestApp.ok(await(login, R.id.button_login));
        assertEquals(RankingService.MEMBER_ID, prefs().getInt("mamber_id", 0));
        Activity upload = TestApp.next(login);
        // The upload screen registers its own callback, which the earlier call could not reach.
        networkUp();

        // The first reply marks the car as sent; the records follow on the sender's thread after
        // OK.
        AlertDialog carDone = await(upload, R.id.button_add_ranking);
        assertEquals(upload.getString(R.string.string_dialog_title_succeed_1), shadowOf(carDone).getTitle().toString());
        TestApp.ok(carDone);
        TestApp.ok(await(carDone)); // the records are in; OK asks whether to open the ranking page
        AlertDialog ranking = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(upload.getString(R.string.string_dialog_title_succeed_3), message(ranking));
        TestApp.ok(ranking);
        // Confirming the last dialog starts a view intent for the fuel ranking anchor on the
        // service's own base URL.
        assertEquals(service.baseUrl() + "/ranking/#fuel-top", shadowOf(upload).getNextStartedActivity().getDataString());

        // Car 1 keeps the nickname the splash seeded, and it arrives as NickName under the
        // account's member id.
        assertEquals("My Car", service.car(RankingService.MEMBER_ID, 1).get("NickName"));
        TreeSet<Integer> ids = new TreeSet<Integer>();
        for (HashMap<Key, Object> row : TestApp.records()) {
            ids.add(AppUtils.getInt(row, ColumnName.primaryKey));
            // An Update_Flag of 0 means each local record has been uploaded.
            assertEquals(0, AppUtils.getInt(row, ColumnName.Update_Flag));
        }
        assertEquals(ids, service.recordIds(RankingService.MEMBER_ID, 1));
        // The highest local key is expected to be the later refuel, and its 35 L are stored by the
        // service as the text "35".
        assertEquals("35", service.record(RankingService.MEMBER_ID, 1, ids.last()).get("Quantity"));

        upload.findViewById(R.id.button_logout).performClick();
        // The -1 default shows that logout writes 0 into mamber_id rather than removing the key.
        assertEquals(0, prefs().getInt("mamber_id", -1));
        assertTrue(upload.isFinishing());
    }

    @Test
    public void marksInTextAfterSwitchingNetworks() throws Exception {
        service.stop();
        // The account and password hold +, &, = and %, which break a form body unless each is
        // encoded.
        service = new RankingService(0, "taro+1@example.jp", "p&ss=w+rd%1");
        System.setProperty("drivemate.sns.base", service.baseUrl());
        Intent graphIntent = TestApp.start();
        // The added car becomes car 2, and its nickname mixes characters that are special in URLs
        // and markup.
        TestApp.addCar(Map.of(ColumnName.Nickname, "Tom & Jerry's <Car>+1"));
        TestApp.refuel(2, 500, 40, 150, true, "2026/01/10");
        TestApp.refuel(2, 900, 32, 150, true, "2026/01/25");
        Activity graph = TestApp.open(graphIntent);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // Index 1 of the car picker selects car 2, so the upload sends that car.
        TestApp.pick(graph, R.id.my_car_btn, R.id.text_picker, 1);
        Activity login = next(next(next(graph, R.id.sub_menu_btn), R.id.button_add_ranking), R.id.button_have_account);
        networkUp();
        // Wi-Fi (1) to mobile data (0, Robolectric's active network): the new one comes before the old one goes
        ConnectivityManager cm = (ConnectivityManager) TestApp.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks()) {
            callback.onAvailable(ShadowNetwork.newInstance(0));
            callback.onLost(ShadowNetwork.newInstance(1));
        }

        ((EditText) login.findViewById(R.id.edittext_login_account)).setText("taro+1@example.jp");
        ((EditText) login.findViewById(R.id.edittext_login_pass)).setText("p&ss=w+rd%1");
        TestApp.ok(await(login, R.id.button_login));
        Activity upload = TestApp.next(login);
        networkUp();
        TestApp.ok(await(upload, R.id.button_add_ranking));
        // The nickname has to come back unchanged, which proves the encoding round trip.
        assertEquals("Tom & Jerry's <Car>+1", service.car(RankingService.MEMBER_ID, 2).get("NickName"));
    }

    /**
     * This is the preference file where the app keeps mamber_id.
     */
    private static SharedPreferences prefs() {
        return TestApp.app().getSharedPreferences("DriveMateFuelLite", Context.MODE_PRIVATE);
    }

    /** Clicks the button and opens the screen it starts. */
    private static Activity next(Activity from, int button) {
        from.findViewById(button).performClick();
        return TestApp.next(from);
    }

    /** Robolectric's ConnectivityManager only stores the callbacks: tell them the network is there. */
    private static void networkUp() {
        ConnectivityManager cm = (ConnectivityManager) TestApp.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only the callbacks registered so far are told; network 1 is announced as available.
        for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks()) {
            callback.onAvailable(ShadowNetwork.newInstance(1));
        }
    }

    /** Clicks the button, then waits (real time for the sender's thread) for the next alert. */
    private static AlertDialog await(Activity screen, int button) throws InterruptedException {
        // The dialog that was already showing is remembered, so it is not taken for the reply to
        // this click.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        screen.findViewById(button).performClick();
        return await(before);
    }

    private static AlertDialog await(AlertDialog before) throws InterruptedException {
        // The loop runs 100 rounds of 200 ms of looper time and 100 ms of real sleep, about 10 s
        // of real waiting in all before it gives up.
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
            // The progress dialog shown while sending is skipped, so only the result alert is
            // returned.
            if (latest != null && latest != before && !(latest instanceof android.app.ProgressDialog)) {
                return latest;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no reply shown");
    }

    private static String message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }
}
