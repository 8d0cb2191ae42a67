/*
 * Checks the splash screen's first start. It seeds car 1 and its items, and its next intent opens
 * the Graph screen. A second splash, run without resetting the app, adds no rows to any table. Two
 * more tests start the app under a Japanese and an English qualifier and check that the language
 * picked at start decides how item names are localized.
 */
package jp.co.galrotra.DriveMateFuelLite;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.LinkedList;

import jp.co.galrotra.DriveMateFuelLite.dao.ManageListDao;
import jp.co.galrotra.DriveMateFuelLite.database.itemquery.RemindListQuery;
import jp.co.galrotra.DriveMateFuelLite.data2.Columns.ColumnName;
import jp.co.galrotra.DriveMateFuelLite.data2.Key;
import jp.co.galrotra.DriveMateFuelLite.util.AppUtils;

import static org.junit.Assert.assertEquals;

/** J1: the splash seeds the database once and opens the Graph screen; texts follow the device's language. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void firstStartSeedsOnceAndOpensGraph() throws Exception {
        Intent next = TestApp.start();
        // The intent the splash fires names GraphActivity as the next screen.
        assertEquals(GraphActivity.class.getName(), next.getComponent().getClassName());

        LinkedList<HashMap<Key, Object>> items = ManageListDao.getInstance(TestApp.app()).listItemsByCar("1");
        // Seeding gives car 1 fourteen items, and the refueling item has key 1.
        assertEquals(14, items.size());
        HashMap<Key, Object> refueling = ManageListDao.getInstance(TestApp.app()).getRefuelingItem("1");
        assertEquals("1", AppUtils.getString(refueling, ColumnName.primaryKey));
        assertEquals("Refueling", AppUtils.getString(refueling, ColumnName.Item_Name));
        assertEquals(1, TestApp.count("SELECT * FROM Car_Information"));

        // a second start keeps what the first one wrote and seeds nothing again
        TestApp.refuel(1000, 40, 150, true, "2026/01/05");
        // A reminder for car 1's item 2 gives Remind_List a row that a second seeding could
        // duplicate or wipe out.
        HashMap<Key, Object> reminder = new HashMap<Key, Object>();
        reminder.put(ColumnName.Remind_Name, "Engine Oil");
        reminder.put(ColumnName.carNo, 1);
        reminder.put(ColumnName.itemNo, 2);
        RemindListQuery.getInstance(TestApp.app()).insert(reminder);
        // The splash is built directly rather than through TestApp.start, so the same database and
        // singletons stay in place for the second start.
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(1, TestApp.count("SELECT * FROM Car_Information"));
        assertEquals(14, TestApp.count("SELECT * FROM Item_Information"));
        // The single refuel is still the only Manage_List row, and the seeded tables keep their
        // first counts.
        assertEquals(1, TestApp.count("SELECT * FROM Manage_List"));
        assertEquals(1, TestApp.count("SELECT * FROM Remind_List"));
    }

    @Test
    @Config(qualifiers = "ja")
    public void japaneseDeviceGetsJapaneseTexts() {
        TestApp.start();
        // A second splash runs after start, then the static language is read from BaseActivity.
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(ColumnName.ja, BaseActivity.appLanguage);
        // In Japanese, "Refueling" is localized to the Japanese item name.
        assertEquals("給油", BaseActivity.localize("Refueling"));
    }

    @Test
    @Config(qualifiers = "en")
    public void englishDeviceGetsEnglishTexts() {
        TestApp.start();
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(ColumnName.en, BaseActivity.appLanguage);
        // In English, localize returns the key text as it is.
        assertEquals("Refueling", BaseActivity.localize("Refueling"));
    }
}
