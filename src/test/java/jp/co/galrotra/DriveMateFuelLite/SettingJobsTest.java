/*
 * Runs the Setting tab's screens under Robolectric and checks both the database rows that TestApp
 * reads back and the summaries the Setting screen shows. Screens are chained by hand. next builds
 * the activity its caller started and stops the caller. close tears down the finished screen and
 * brings its caller back, passing on the result when asked, and result delivers a result between
 * restart and resume. Photo flows go through photoFrom, which captures the picker intent started
 * for a result, and crop, which answers that intent and passes through the crop screen. Each test
 * starts from TestApp.start and the seeded car 1.
 */
package jp.co.galrotra.DriveMateFuelLite;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import com.yalantis.ucrop.UCropActivity;

import jp.co.galrotra.DriveMateFuelLite.data2.Columns.ColumnName;
import jp.co.galrotra.DriveMateFuelLite.data2.Key;
import jp.co.galrotra.DriveMateFuelLite.database.itemquery.CarNameQueries;
import jp.co.galrotra.DriveMateFuelLite.database.itemquery.ManageListQuery;
import jp.co.galrotra.DriveMateFuelLite.database.itemquery.RemindListQuery;
import jp.co.galrotra.DriveMateFuelLite.util.AppUtils;
import jp.co.galrotra.DriveMateFuelLite.util.PrefsStore;
import jp.co.galrotra.DriveMateFuelLite.view.PickerButton;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J9 and J10: the Setting tab's car editing, memo, photo memo, car deletion and renaming a user model. */
@RunWith(RobolectricTestRunner.class)
public class SettingJobsTest {

    /** Enters the Setting tab from the Graph screen's tab bar, on a device with storage and its permission. */
    private static ActivityController<SettingActivity> openSetting(Intent graphScreen) {
        // Storage is granted and mounted so the photo buttons go straight to their pickers; the
        // permission test builds its screen without this step.
        shadowOf(TestApp.app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        return Robolectric.buildActivity(SettingActivity.class, TestApp.tab(graphScreen, R.id.setting_btn)).setup();
    }

    /** Opens the screen the activity started last; the caller goes to the background. */
    private static <T extends Activity> ActivityController<T> next(ActivityController<?> from, Class<T> type) {
        Intent intent = shadowOf(from.get()).getNextStartedActivity();
        // Fails at once if the caller started a screen other than the one expected.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The caller pauses before the new screen is created and stops after that screen is set
        // up, the order Android follows when one screen covers another.
        from.pause();
        ActivityController<T> opened = Robolectric.buildActivity(type, intent).setup();
        from.stop();
        return opened;
    }

    /** The finished screen closes and its caller comes to the front again (with the result if asked for). */
    private static void close(ActivityController<?> to, ActivityController<?> from, boolean result) {
        Activity done = from.get();
        // Only a screen that has called finish can be closed; any other screen fails the test
        // here.
        assertTrue(done.isFinishing());
        from.pause().stop().destroy();
        if (result) {
            // The finished screen's own intent stands for the request, and its result code and
            // data are what it set before finishing.
            result(to, done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        } else {
            // Without a result, the caller only comes back through restart and resume.
            to.restart().resume();
        }
    }

    private static void result(ActivityController<?> to, Intent request, int code, Intent data) {
        // The result arrives after restart and before resume, the point where a device calls
        // onActivityResult.
        to.restart();
        shadowOf(to.get()).receiveResult(request, code, data);
        to.resume();
    }

    /** In the car editor: taps an image button and a source of the photo menu; returns the picker's intent. */
    private static Intent photoFrom(ActivityController<?> editor, int button, int source) {
        // Children of the photo menu by position: the tests use 0 for the camera, 1 for the
        // gallery and 2 to delete the photo.
        editor.get().findViewById(button).performClick();
        ((ViewGroup) editor.get().findViewById(R.id.select_photo_layout)).getChildAt(source).performClick();
        // The picker was started for a result, and its intent is kept so the answer can be paired
        // with it later.
        Intent picker = shadowOf(editor.get()).getNextStartedActivityForResult().intent;
        // The picker covers the editor, so the editor stays stopped until result brings it back.
        editor.pause().stop();
        return picker;
    }

    /** The picker answers and the editor has the photo cropped. */
    private static void crop(ActivityController<?> editor, Intent picker, Intent answer) {
        result(editor, picker, Activity.RESULT_OK, answer);
        // The editor answers the pick by starting the crop screen; close checks that this screen
        // has already finished after setup and hands its result back.
        close(editor, next(editor, UCropActivity.class), true);
    }

    /** Opens a list from the car editor and taps a row of it. */
    private static void pick(ActivityController<?> editor, int button, Class<? extends Activity> list, String row) {
        editor.get().findViewById(button).performClick();
        ActivityController<? extends Activity> opened = next(editor, list);
        // The row is found by its visible text, and the list screen then returns its choice to the
        // editor as a result.
        tap(opened.get(), row);
        close(editor, opened, true);
    }

    /** Taps the row or button showing the text. */
    private static void tap(Activity activity, String text) {
        // The matching text view may not take clicks, so the loop climbs to its nearest clickable
        // ancestor; if no view matches, find returns null and the climb throws.
        View view = find(activity.getWindow().getDecorView(), text);
        while (!view.isClickable()) view = (View) view.getParent();
        view.performClick();
    }

    private static View find(View view, String text) {
        // Depth-first in child order: the first view whose whole text equals the string wins.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void type(Activity activity, int button, String text) {
        View field = activity.findViewById(button);
        // The field is clicked first, and the text then goes into the item_edit view inside it.
        field.performClick();
        ((EditText) field.findViewById(R.id.item_edit)).setText(text);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString().trim();
    }

    private static File png() throws Exception {
        // One fixed file in the cache, rewritten on each call with the same 8×6 image; its length
        // is therefore the same each time and serves as the expected size of a copied photo.
        File file = new File(TestApp.app().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void editTheCarAndSave() throws Exception {
        ActivityController<SettingActivity> controller = openSetting(TestApp.start());
        SettingActivity setting = controller.get();
        setting.findViewById(R.id.car_info_btn).performClick();
        ActivityController<SettingCarInfoActivity> editor = next(controller, SettingCarInfoActivity.class);
        SettingCarInfoActivity info = editor.get();

        type(info, R.id.nick_name_btn, "Blue Wagon");
        type(info, R.id.fuel_capacity_btn, "42.5");
        // Each pick opens a list screen, taps the row with the given text and returns that choice
        // to the editor.
        pick(editor, R.id.car_maker_btn, SettingMakerListActivity.class, "Honda");
        pick(editor, R.id.car_name_btn, SettingCarListActivity.class, "Fit");
        pick(editor, R.id.distance_unit_btn, SettingUnitActivity.class, "mi");

        // The gallery entry, confirmed by the intent's action.
        Intent gallery = photoFrom(editor, R.id.car_image_btn, 1);
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        // The answer carries the PNG's file uri as its data.
        crop(editor, gallery, new Intent().setData(Uri.fromFile(png())));
        info.findViewById(R.id.regist_btn).performClick();
        // Registering finishes the editor, and its result reaches the Setting screen.
        close(controller, editor, true);

        HashMap<Key, Object> saved = TestApp.car(1);
        assertEquals("Blue Wagon", AppUtils.getString(saved, ColumnName.Nickname));
        assertEquals("Honda", AppUtils.getString(saved, ColumnName.Maker));
        assertEquals("Fit", AppUtils.getString(saved, ColumnName.Car_Name));
        assertEquals(42.5, AppUtils.getDouble(saved, ColumnName.Fuel_Capacity), 0);
        // The picked "mi" is stored as distance unit number 5.
        assertEquals("5", AppUtils.getString(saved, ColumnName.Distance_Unit_No));
        // The stored image path names a file of the PNG's size, a copy of the cropped picture.
        assertEquals(png().length(), new File(AppUtils.getString(saved, ColumnName.Car_Image)).length());

        View carInfo = setting.findViewById(R.id.car_info_btn);
        assertEquals("Honda", text(carInfo, R.id.car_info_car_maker));
        assertEquals("Fit", text(carInfo, R.id.car_info_car_name));
        assertEquals("42.5", text(carInfo, R.id.car_info_fuel_capacity));
        assertEquals("Blue Wagon", ((PickerButton) setting.findViewById(R.id.my_car_btn)).getText());
        assertEquals("mi", text(setting.findViewById(R.id.unit_btn), R.id.unit_distance_unit));
        // The fuel efficiency unit follows the new distance unit.
        assertEquals("mi/L", text(setting.findViewById(R.id.unit_btn), R.id.unit_fuel_efficiency_unit));
        // After this save, the car warning text is hidden.
        assertEquals(View.GONE, setting.findViewById(R.id.warn_car_text).getVisibility());
    }

    @Test
    public void cancelledCropAndDeletedPhotoAreNotSaved() throws Exception {
        ActivityController<SettingActivity> controller = openSetting(TestApp.start());
        controller.get().findViewById(R.id.car_info_btn).performClick();
        ActivityController<SettingCarInfoActivity> editor = next(controller, SettingCarInfoActivity.class);
        crop(editor, photoFrom(editor, R.id.car_image_btn, 1), new Intent().setData(Uri.fromFile(png())));
        editor.get().findViewById(R.id.regist_btn).performClick();
        close(controller, editor, true);
        // The path of the first saved photo, checked again after the later edits.
        String saved = AppUtils.getString(TestApp.car(1), ColumnName.Car_Image);

        // a new photo whose crop the user backs out of
        controller.get().findViewById(R.id.car_info_btn).performClick();
        editor = next(controller, SettingCarInfoActivity.class);
        // The gallery answer makes the editor start the crop screen; that intent is taken by hand
        // instead of going through crop, so the crop can be cancelled.
        result(editor, photoFrom(editor, R.id.car_image_btn, 1), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png())));
        Intent cropping = shadowOf(editor.get()).getNextStartedActivityForResult().intent;
        editor.pause().stop();
        // Cancelling the crop leaves the editor with no new photo.
        result(editor, cropping, Activity.RESULT_CANCELED, null);
        editor.get().findViewById(R.id.regist_btn).performClick();
        close(controller, editor, true);
        // Same path and the file intact: the abandoned photo replaced nothing.
        assertEquals(saved, AppUtils.getString(TestApp.car(1), ColumnName.Car_Image));
        assertEquals(png().length(), new File(saved).length());

        // a new photo, then delete
        controller.get().findViewById(R.id.car_info_btn).performClick();
        editor = next(controller, SettingCarInfoActivity.class);
        crop(editor, photoFrom(editor, R.id.car_image_btn, 1), new Intent().setData(Uri.fromFile(png())));
        // Menu position 2 removes the photo that was just cropped.
        editor.get().findViewById(R.id.car_image_btn).performClick();
        ((ViewGroup) editor.get().findViewById(R.id.select_photo_layout)).getChildAt(2).performClick();
        editor.get().findViewById(R.id.regist_btn).performClick();
        close(controller, editor, true);
        assertEquals("", AppUtils.getString(TestApp.car(1), ColumnName.Car_Image));
        // Deleting clears the column and also removes the file saved by the first edit.
        assertTrue(!new File(saved).exists());
    }

    @Test
    public void permanentlyDeniedStorageLeadsToTheSettings() {
        // Built without openSetting, so the storage permission is not granted.
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class,
                TestApp.tab(TestApp.start(), R.id.setting_btn)).setup();
        SettingActivity setting = controller.get();
        setting.findViewById(R.id.memo_photo_btn).performClick();
        // The first tap asks for the permission.
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(setting).getLastRequestedPermission().requestedPermissions[0]);

        // denied for good: no rationale, and a new request would be denied silently
        setting.findViewById(R.id.memo_photo_btn).performClick();
        // The second tap shows the storage alert instead of asking again, and the alert's OK opens
        // the app's details page in Settings.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, toSettings(setting).getAction());

        setting.findViewById(R.id.car_info_btn).performClick();
        ActivityController<SettingCarInfoActivity> editor = next(controller, SettingCarInfoActivity.class);
        // The car editor's image button leads the same way.
        editor.get().findViewById(R.id.car_image_btn).performClick();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, toSettings(editor.get()).getAction());
    }

    /** Oks the storage permission alert the screen shows; returns the screen started. */
    private static Intent toSettings(Activity activity) {
        // The latest dialog in the process is taken as the screen's alert and checked by its
        // title.
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
        assertEquals(activity.getString(R.string.storage_permission_error_alert_title), shadowOf(alert).getTitle().toString());
        TestApp.ok(alert);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void memoTextShowsInTheSummary() {
        ActivityController<SettingActivity> controller = openSetting(TestApp.start());
        controller.get().findViewById(R.id.memo_text_btn).performClick();
        ActivityController<MemoEditActivity> memo = next(controller, MemoEditActivity.class);
        // The text box is tapped before the text is set, as a user would do.
        memo.get().findViewById(R.id.memo_edit_text).performClick();
        ((EditText) memo.get().findViewById(R.id.memo_edit_text)).setText("Winter tyres in the shed");
        memo.get().findViewById(R.id.edit_btn).performClick();
        memo.get().findViewById(R.id.back_btn).performClick();
        // Back finishes the memo screen with no result, and the Setting screen simply comes back
        // to the front.
        close(controller, memo, false);

        assertEquals("Winter tyres in the shed", AppUtils.getString(TestApp.car(1), ColumnName.Text_Memo));
        // The memo is both stored on car 1 and shown in the Setting summary.
        assertEquals("Winter tyres in the shed", text(controller.get().findViewById(R.id.memo_text_btn), R.id.memo_text));
    }

    @Test
    public void photoMemoFromTheCameraOpensAndIsDeleted() throws Exception {
        ActivityController<SettingActivity> controller = openSetting(TestApp.start());
        // A placeholder camera activity is registered for ACTION_IMAGE_CAPTURE so that the capture
        // intent resolves.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = camera.activityInfo.name = "com.example.camera";
        shadowOf(TestApp.app().getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);

        // no photo yet: the button opens the car editor at the photo memo
        controller.get().findViewById(R.id.memo_photo_btn).performClick();
        ActivityController<SettingCarInfoActivity> editor = next(controller, SettingCarInfoActivity.class);
        // Camera entry 0: the intent carries an output uri in EXTRA_OUTPUT.
        Intent shot = photoFrom(editor, R.id.picture_memo_btn, 0);
        // the camera writes the photo to the uri it was given and answers without data
        try (OutputStream out = TestApp.app().getContentResolver().openOutputStream((Uri) shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            out.write(Files.readAllBytes(png().toPath()));
        }
        // With no answer data, the editor has to read the photo from the uri it gave the camera.
        crop(editor, shot, null);
        editor.get().findViewById(R.id.regist_btn).performClick();
        close(controller, editor, true);
        File photo = new File(AppUtils.getString(TestApp.car(1), ColumnName.Picture_Memo));
        // The stored picture memo is a file of the PNG's size.
        assertEquals(png().length(), photo.length());

        controller.get().findViewById(R.id.memo_photo_btn).performClick();
        // Now that a photo is saved, the same button opens the picture screen instead of the
        // editor.
        ActivityController<PictureActivity> picture = next(controller, PictureActivity.class);
        picture.get().findViewById(R.id.delete_btn).performClick();
        close(controller, picture, false);
        assertEquals("", AppUtils.getString(TestApp.car(1), ColumnName.Picture_Memo));
        // Deleting clears the column and removes the file.
        assertTrue(!photo.exists());
    }

    @Test
    public void deleteTheSecondCarWithItsItemsAndRecords() {
        Intent graph = TestApp.start();
        // A second car, so that there is one to delete.
        TestApp.addCar(Map.of(ColumnName.Nickname, "Second"));
        HashMap<Key, Object> row = new HashMap<Key, Object>();
        row.put(ColumnName.carNo, 2);
        // One record and one reminder for car 2, on item 15, to check that they are removed along
        // with the car.
        row.put(ColumnName.itemNo, 15);
        ManageListQuery.getInstance(TestApp.app()).insert(row);
        RemindListQuery.getInstance(TestApp.app()).insert(row);
        // Car 2 becomes the selected car, the one the delete screen removes.
        PrefsStore.putPrefInt(TestApp.app(), "SELECT_CAR_ID", 2);

        ActivityController<SettingActivity> controller = openSetting(graph);
        View trash = controller.get().findViewById(R.id.sub_menu_btn);
        // The header's trash button shows while more than one car exists.
        assertEquals(View.VISIBLE, trash.getVisibility());
        trash.performClick();
        ActivityController<DeleteActivity> delete = next(controller, DeleteActivity.class);
        delete.get().findViewById(R.id.data_delete_btn).performClick();
        // The delete screen returns its result to the Setting screen, which then asks for
        // confirmation in an alert.
        close(controller, delete, true);
        TestApp.ok(ShadowAlertDialog.getLatestAlertDialog());

        assertEquals(0, TestApp.count("SELECT * FROM Car_Information WHERE primaryKey = 2"));
        assertEquals(0, TestApp.count("SELECT * FROM Item_Information WHERE carNo = 2"));
        assertEquals(0, TestApp.count("SELECT * FROM Manage_List WHERE carNo = 2"));
        assertEquals(0, TestApp.count("SELECT * FROM Remind_List WHERE carNo = 2"));
        // Car 1 keeps all 14 of its items.
        assertEquals(14, TestApp.count("SELECT * FROM Item_Information WHERE carNo = 1"));
        // The selection falls back to car 1, and the header shows that car's name.
        assertEquals(1, PrefsStore.getPrefInt(TestApp.app(), "SELECT_CAR_ID", 0));
        assertEquals("My Car", ((PickerButton) controller.get().findViewById(R.id.my_car_btn)).getText());
        assertEquals(View.INVISIBLE, trash.getVisibility());

        // the sub menu's delete button: the header's one goes too when one car is left
        TestApp.addCar(Map.of(ColumnName.Nickname, "Third"));
        // Pausing and resuming make the Setting screen read the cars again, so the trash button
        // shows once more.
        controller.pause().resume();
        assertEquals(View.VISIBLE, trash.getVisibility());
        // The sub menu's own delete button deletes the selected car after the same kind of
        // confirmation.
        controller.get().findViewById(R.id.sub_menu_view_layout).findViewById(R.id.delete_btn).performClick();
        TestApp.ok(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(1, TestApp.count("SELECT * FROM Car_Information"));
        assertEquals(View.INVISIBLE, trash.getVisibility());
    }

    @Test
    public void renameAUserModel() {
        ActivityController<SettingActivity> controller = openSetting(TestApp.start());
        // A user model row whose English name is the one later tapped in the model list.
        HashMap<Key, Object> model = new HashMap<Key, Object>();
        model.put(ColumnName.carNameID, 9);
        model.put(ColumnName.carNameKanaCheck, 0);
        model.put(ColumnName.carMakerID, 2);
        model.put(ColumnName.ja, "マイフィット");
        model.put(ColumnName.en, "My Fit");
        model.put(ColumnName.flag, 101);
        CarNameQueries.getInstance(TestApp.app()).insert(model);

        controller.get().findViewById(R.id.car_info_btn).performClick();
        ActivityController<SettingCarInfoActivity> editor = next(controller, SettingCarInfoActivity.class);
        pick(editor, R.id.car_maker_btn, SettingMakerListActivity.class, "Honda");
        editor.get().findViewById(R.id.car_name_btn).performClick();
        ActivityController<SettingCarListActivity> models = next(editor, SettingCarListActivity.class);
        // In edit mode, tapping a row opens the name editor only for a user model.
        models.get().findViewById(R.id.edit_btn).performClick();
        tap(models.get(), "Fit");
        // Tapping the built-in model started nothing.
        assertEquals(null, shadowOf(models.get()).peekNextStartedActivity());
        tap(models.get(), "My Fit");
        ActivityController<EditNameActivity> name = next(models, EditNameActivity.class);
        ((EditText) name.get().findViewById(R.id.name_edit_text)).setText("Fit Shuttle");
        name.get().findViewById(R.id.save_btn).performClick();
        // The name editor closes without a result, and the model list then shows the new name in
        // place of the old one.
        close(models, name, false);

        assertTrue(find(models.get().findViewById(R.id.car_list_layout), "Fit Shuttle") != null);
        assertEquals(null, find(models.get().findViewById(R.id.car_list_layout), "My Fit"));
    }
}
