/*
 * Edits one car's information record and saves it as a new row or an update to an existing one.
 * The record is seeded from the launching intent's "ITEM" map and shown in custom buttons. The
 * maker, model and unit fields are picked in child activities, and each returns a whole updated
 * map that replaces the working map `carItem`. Images come from the camera or the gallery and go
 * through a crop step that writes a new file, whose path is held as pending until save. The
 * pending path wins over the stored path, which lives in the button's tag. `selectPhoto` must set
 * `selectedColumn` before the camera or gallery path reaches `startCrop`, because that column
 * decides which image the crop fills.
 */
package jp.co.galrotra.DriveMateFuelLite;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import jp.co.galrotra.DriveMateFuelLite.csv.DefaultRecordSeeder;
import jp.co.galrotra.DriveMateFuelLite.database.itemquery.CarInformationSql;
import jp.co.galrotra.DriveMateFuelLite.database.itemquery.TableDao;
import jp.co.galrotra.DriveMateFuelLite.data2.Key;
import jp.co.galrotra.DriveMateFuelLite.data2.Columns.ColumnName;
import jp.co.galrotra.DriveMateFuelLite.util.AppUtils;
import jp.co.galrotra.DriveMateFuelLite.util.DebugLog;
import jp.co.galrotra.DriveMateFuelLite.util.ImageLoader;
import jp.co.galrotra.DriveMateFuelLite.util.PrefsStore;
import jp.co.galrotra.DriveMateFuelLite.view.CustomEditButton;
import jp.co.galrotra.DriveMateFuelLite.view.CustomImageButton;
import jp.co.galrotra.DriveMateFuelLite.view.CustomTextButton;
import jp.co.galrotra.DriveMateFuelLite.view.DetectableSoftKeyLayout;
import jp.co.galrotra.DriveMateFuelLite.view.TabMenuButton;

import static jp.co.galrotra.DriveMateFuelLite.util.AppUtils.getDouble;

public class SettingCarInfoActivity extends AppCompatActivity {
    /**
     * Image column the current photo flow targets, set by `selectPhoto` and read by `startCrop`,
     * the crop result and `onClickDelete`; any value other than Car_Image sends a crop to the
     * picture memo.
     */
    private Key selectedColumn;
    /**
     * Working copy of the car record keyed by column; child results and `onRestart` replace it
     * whole rather than merging into it.
     */
    private HashMap<Key, Object> carItem;
    private TableDao carQuery;
    private CustomEditButton nicknameButton;
    private CustomImageButton carImageButton;
    private CustomTextButton makerButton;
    private CustomTextButton carNameButton;
    private CustomEditButton fuelCapacityButton;
    private CustomTextButton tankSideButton;
    private CustomTextButton fuelGaugeScaleButton;
    private CustomEditButton insuranceAgencyButton;
    private CustomEditButton insuranceCallButton;
    private CustomEditButton insuranceCertificateButton;
    private CustomTextButton capacityUnitButton;
    private CustomTextButton monetaryUnitButton;
    private CustomTextButton distanceUnitButton;
    private CustomTextButton fuelEfficiencyUnitButton;
    private CustomImageButton pictureMemoButton;
    /**
     * True when saving should insert a new row and seed default records; decided in `onCreate`
     * from the SCROLL extra and restored from saved state.
     */
    private boolean isInsert = false;
    private DefaultRecordSeeder recordSeeder;

    /**
     * Absolute path of a cropped image made in this session and not yet saved; null means no new
     * image. `updateViews` and `saveCar` prefer it over the stored path.
     */
    private String newCarImagePath;
    private String newPictureMemoPath;

    /**
     * View id to scroll to when the window gains focus; -1 means none. Opening a child screen
     * resets it so the return trip does not scroll again.
     */
    private int scrollTargetId = -1;

    /**
     * FileProvider uri the camera writes into; read back both by the launcher callback and by the
     * older request-code path.
     */
    private Uri captureUri;

    /**
     * Gallery picker built on GetContent; the chosen uri goes straight to the crop step.
     */
    ActivityResultLauncher<String> galleryLauncher = registerForActivityResult(new ActivityResultContracts.GetContent(), new ActivityResultCallback<Uri>() {
        @Override
        public void onActivityResult(Uri uri) {
            // uri is null when the picker was cancelled
            if (uri != null) {
                startCrop(uri);
            }
        }
    });

    /**
     * Camera launcher; `onClickCamera` uses it only on API 30 and above.
     */
    ActivityResultLauncher<Intent> cameraLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            int resultCode = result.getResultCode();
            if(resultCode == RESULT_OK) {
                Intent data = result.getData();
                // Below API 30 the photo uri comes from the returned intent, so a null intent
                // there starts no crop; on API 30+ the intent may be null because `captureUri` is
                // already known.
                if(data != null || Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    Uri uri;
                    // On API 30+ the photo is written to the uri passed as output
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        uri = captureUri;
                    } else {
                        uri = data.getData();
                    }
                    startCrop(uri);
                }
            }

        }
    });


    /**
     * Returns a fixed temp2.png in picture_temp_files under the app's external files dir, so every
     * capture reuses and overwrites the same file. Missing folders and the file are created; an
     * IOException is only printed and the file is returned anyway.
     */
    private File createCaptureFile() {

        final String dir =  this.getExternalFilesDir(null).getAbsolutePath() + "/picture_temp_files/";
        final String fileName = "temp2.png";
        File file = new File(dir + fileName);
        if (!file.exists()) {
            try {
                file.getParentFile().mkdirs();
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file;
    }

    /**
     * The permission check comes before `selectedColumn` is set, so a refused or pending request
     * keeps the previous column. The user has to tap again once permission is granted.
     */
    private void selectPhoto(Key column) {
        if (!checkStoragePermission()) return;

        this.selectedColumn = column;
        // With removed media an alert is shown instead of the photo source overlay.
        if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_REMOVED)) {
            new BaseActivity().showAlert(R.string.attention, R.string.warn_sd_dialog);
        }
        else{
            showSelectPhotoLayout(true);
        }
    }

    @SuppressWarnings("unchecked")
    private java.util.HashMap<Key, Object> collectInput() {
        try{
            HashMap<Key, Object> data = new HashMap<>();
            data.putAll(this.carItem);
            // Image columns are left as copied here; `saveCar` resolves them separately.
            data.put(ColumnName.primaryKey, carItem.get(ColumnName.primaryKey));
            data.put(ColumnName.Nickname, nicknameButton.getText());
            // Id and number fields are not editable on this screen, so they come from the map the
            // child activities returned, not from views.
            data.put(ColumnName.carNameID, AppUtils.getString(carItem, ColumnName.carNameID));
            data.put(ColumnName.makerID, AppUtils.getString(carItem, ColumnName.makerID));
            data.put(ColumnName.Maker, makerButton.getText());
            data.put(ColumnName.Car_Name, carNameButton.getText());
            data.put(ColumnName.gradeName, AppUtils.getString(carItem, ColumnName.gradeName));
            data.put(ColumnName.Fuel_Capacity, fuelCapacityButton.getText());
            data.put(ColumnName.Tank_Side_No, AppUtils.getString(carItem, ColumnName.Tank_Side_No));
            data.put(ColumnName.Tank_Side, tankSideButton.getText());
            data.put(ColumnName.Fuel_Gauge_Scale_No, AppUtils.getString(carItem, ColumnName.Fuel_Gauge_Scale_No));
            data.put(ColumnName.Fuel_Gauge_Scale, fuelGaugeScaleButton.getText());
            data.put(ColumnName.Car_Insurance_Agency, insuranceAgencyButton.getText());
            data.put(ColumnName.Insurance_Call, insuranceCallButton.getText());
            data.put(ColumnName.Insurance_Certificate_Number, insuranceCertificateButton.getText());
            data.put(ColumnName.Capacity_Unit_No, AppUtils.getString(carItem, ColumnName.Capacity_Unit_No));
            data.put(ColumnName.Capacity_Unit, capacityUnitButton.getText());
            data.put(ColumnName.Monetary_Unit_No,  AppUtils.getString(carItem, ColumnName.Monetary_Unit_No));
            data.put(ColumnName.Monetary_Unit, monetaryUnitButton.getText());
            data.put(ColumnName.Distance_Unit_No, AppUtils.getString(carItem, ColumnName.Distance_Unit_No));
            data.put(ColumnName.Distance_Unit, distanceUnitButton.getText());
            data.put(ColumnName.Fuel_Efficiency_Unit_No, AppUtils.getString(carItem, ColumnName.Fuel_Efficiency_Unit_No));
            data.put(ColumnName.Fuel_Efficiency_Unit, fuelEfficiencyUnitButton.getText());
            data.put(ColumnName.Text_Memo,  AppUtils.getString(carItem, ColumnName.Text_Memo));
            // Every snapshot carries Update_Flag 1, whether it is used for saving or only for
            // restoring state.
            data.put(ColumnName.Update_Flag, 1);
            return data;
        }catch(Exception ex){
            Toast.makeText(this, "2:"+ex.getLocalizedMessage(), Toast.LENGTH_LONG).show();
        }
        return null;
    }

    /**
     * With the id at -1 this lookup gives null, which `scrollToView` treats as nothing to do.
     */
    private View getScrollTarget() {
        return findViewById(this.scrollTargetId);
    }

    /**
     * The model list needs a maker first. A makerID that is empty or equal to "0" shows a dialog
     * instead; for example, makerID "0" opens the dialog and no list.
     */
    private void openCarList() {
        if (!AppUtils.isEmpty(AppUtils.getString(this.carItem, ColumnName.makerID)) && !AppUtils.getString(this.carItem, ColumnName.makerID).equals("0")) {
            this.scrollTargetId = -1;
            Intent intent = new Intent(this, SettingCarListActivity.class);
            // The current map goes out under EXTRA_ITEM, and request code 777 routes the updated
            // map back to `onActivityResult`.
            intent.putExtra("EXTRA_ITEM", this.carItem);

            startActivityForResult(intent, 777);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.no_maker_information);
            builder.setMessage(R.string.input_maker_information);
            builder.setPositiveButton("OK", null);
            builder.create().show();
        }
    }

    /**
     * Request code 274 matches the maker branch of `onActivityResult`, which refreshes only the
     * maker text.
     */
    private void openMakerList() {
        this.scrollTargetId = -1;
        Intent intent = new Intent(this, SettingMakerListActivity.class);
        intent.putExtra("EXTRA_ITEM", this.carItem);
        startActivityForResult(intent, 274);
    }

    /**
     * UNIT_TYPE carries the column name string picked in `onClickSetting`. Request code 8888
     * refreshes all six unit and option texts on return.
     */
    private void openUnitSetting(String unitType) {
        this.scrollTargetId = -1;
        Intent intent = new Intent(this, SettingUnitActivity.class);
        intent.putExtra("EXTRA_ITEM", this.carItem);
        intent.putExtra("UNIT_TYPE", unitType);
        startActivityForResult(intent, 8888);
    }

    /**
     * Copies `carItem` and the pending image paths into the views. Each warning text starts
     * visible and is hidden once an image exists. A pending path wins over the stored one. Only a
     * stored path is written to the button tag, so the tag keeps tracking the saved file.
     */
    private void updateViews() {
        String carImage;
        String pictureMemo;

        View warnCar = findViewById(R.id.warn_car_text);
        warnCar.setVisibility(View.VISIBLE);
        if(newCarImagePath != null) {
            warnCar.setVisibility(View.GONE);
            carImageButton.setImage(ImageLoader.loadBitmap(getApplicationContext(), newCarImagePath));
        } else if(!AppUtils.isEmpty(carImage = AppUtils.getString(this.carItem, ColumnName.Car_Image))) {
            warnCar.setVisibility(View.GONE);
            carImageButton.setImage(ImageLoader.loadBitmap(getApplicationContext(), carImage));
            carImageButton.setTag(carImage);
        }

        View warnPic = findViewById(R.id.warn_pic_text);
        warnPic.setVisibility(View.VISIBLE);
        // Both image columns follow the same rule: the pending file comes first, then the stored
        // path, otherwise the warning stays and the view is left as is.
        pictureMemo = AppUtils.getString(this.carItem, ColumnName.Picture_Memo);
        if(newPictureMemoPath != null) {
            warnPic.setVisibility(View.GONE);
            pictureMemoButton.setImage(ImageLoader.loadBitmap(getApplicationContext(), newPictureMemoPath));
        } else if(!AppUtils.isEmpty(pictureMemo)) {
            warnPic.setVisibility(View.GONE);
            pictureMemoButton.setImage(ImageLoader.loadBitmap(getApplicationContext(), pictureMemo));
            pictureMemoButton.setTag(pictureMemo);
        }

        nicknameButton.setText(AppUtils.getString(this.carItem, ColumnName.Nickname));
        makerButton.setText(AppUtils.getString(this.carItem, ColumnName.Maker));
        carNameButton.setText(AppUtils.getString(this.carItem, ColumnName.Car_Name));
        // Capacity is shown only when positive. For example, 45.0 becomes "45.0", while 0, a
        // negative value or an empty value leaves the button text unchanged. An exception from
        // `getDouble` shows "0".
        try{
            Double fuel_capacity = getDouble(this.carItem, ColumnName.Fuel_Capacity);
            if(AppUtils.isEmptyValue(fuel_capacity) || fuel_capacity <= 0){
            }else {
                fuelCapacityButton.setText (String.valueOf(fuel_capacity));
            }
        }catch (Exception e){
            fuelCapacityButton.setText("0");
        }
        tankSideButton.setText(AppUtils.getString(this.carItem, ColumnName.Tank_Side));
        fuelGaugeScaleButton.setText(AppUtils.getString(this.carItem, ColumnName.Fuel_Gauge_Scale));
        insuranceAgencyButton.setText(AppUtils.getString(this.carItem, ColumnName.Car_Insurance_Agency));
        insuranceCallButton.setText(AppUtils.getString(this.carItem, ColumnName.Insurance_Call));
        insuranceCertificateButton.setText(AppUtils.getString(this.carItem, ColumnName.Insurance_Certificate_Number));
        capacityUnitButton.setText(AppUtils.getString(this.carItem, ColumnName.Capacity_Unit));
        monetaryUnitButton.setText(AppUtils.getString(this.carItem, ColumnName.Monetary_Unit));
        distanceUnitButton.setText(AppUtils.getString(this.carItem, ColumnName.Distance_Unit));
        fuelEfficiencyUnitButton.setText(AppUtils.getString(this.carItem, ColumnName.Fuel_Efficiency_Unit));
    }

    /**
     * Returns true only when read permission is already granted. Otherwise it either asks once or
     * shows a dialog leading to the app settings, and returns false in both cases so the caller
     * stops.
     */
    private boolean checkStoragePermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // once asked for, the settings dialog: a permanent denial answers a new request silently
        if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                && !PrefsStore.getPrefBoolean(this, "STORAGE_PERMISSION_REQUESTED", false)) {
            // The flag is stored before asking, so a later refusal without rationale leads to the
            // settings dialog rather than a silent request.
            PrefsStore.putPrefBoolean(this, "STORAGE_PERMISSION_REQUESTED", true);
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.storage_permission_error_alert_title);
            builder.setMessage(R.string.storage_permission_error_alert_message);
            builder.setPositiveButton(R.string.storage_permission_error_alert_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    // Opens the system app-details page for this package, where the user can grant
                    // storage access by hand.
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.fromParts("package", getPackageName(), null));
                    startActivity(intent);
                }
            });
            builder.setNegativeButton(R.string.storage_permission_error_alert_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                }
            });
            builder.setCancelable(false);
            builder.create().show();
        }
        return false;
    }

    /**
     * Smooth-scrolls the main ScrollView to the view's top edge; a null view does nothing.
     */
    private void scrollToView(final View view) {
        if (view == null) {
            return;
        }
        final ScrollView scrollView = (ScrollView) findViewById(R.id.main_scroll_view);
        scrollView.smoothScrollTo(0, view.getTop());
    }

    @SuppressWarnings("unchecked")
    private void saveCar() {
        // If `collectInput` returned null, the first `data.put` below throws; the catch shows "1:"
        // and the screen finishes without RESULT_OK.
        HashMap<Key, Object> data = collectInput();
        try {
            BaseActivity baseActivity = new BaseActivity();
            Object pictureTag = this.pictureMemoButton.getTag();
            // Picture memo checks the pending path, then the tag, then clears.
            if(!AppUtils.isEmpty(newPictureMemoPath)) {
                baseActivity.deleteFileAtPath(AppUtils.getString(this.carItem, ColumnName.Picture_Memo));
                data.put(ColumnName.Picture_Memo, newPictureMemoPath);
            } else if(!AppUtils.isEmptyValue(pictureTag)) {
                data.put(ColumnName.Picture_Memo, pictureTag.toString());
            } else {
                baseActivity.deleteFileAtPath(AppUtils.getString(this.carItem, ColumnName.Picture_Memo));
                data.put(ColumnName.Picture_Memo, null);

            }
            Object imageTag = this.carImageButton.getTag();
            // Car image tests the empty tag before the kept tag, the reverse of the memo branch,
            // but with the same three outcomes.
            if(!AppUtils.isEmpty(newCarImagePath)) {
                baseActivity.deleteFileAtPath(AppUtils.getString(this.carItem, ColumnName.Car_Image));
                data.put(ColumnName.Car_Image, newCarImagePath);
            } else if(AppUtils.isEmptyValue(imageTag)) {
                baseActivity.deleteFileAtPath(AppUtils.getString(this.carItem, ColumnName.Car_Image));
                data.put(ColumnName.Car_Image, null);
            } else {
                data.put(ColumnName.Car_Image, imageTag.toString());
            }
            if (this.isInsert) {
                this.carQuery.insert(data);
                // After inserting, default records are seeded and the last row from
                // `selectAll(null)` is taken as the new car, whose id is stored as the selected
                // car.
                this.recordSeeder.insertDefaultRecords();
                // select the newly inserted car
                int carId = AppUtils.getInt(this.carQuery.selectAll(null).getLast(), ColumnName.primaryKey);
                PrefsStore.putPrefInt(this.getApplicationContext(), "SELECT_CAR_ID", carId);
            } else {
                this.carQuery.update(data);
            }
            // RESULT_OK is set only when nothing above threw.
            setResult(RESULT_OK);
        }catch(Exception ex){
            Toast.makeText(this, "1:"+ex.getLocalizedMessage(), Toast.LENGTH_LONG).show();
        }
        finish();
    }

    /**
     * Before the photo source overlay appears, the keyboard is hidden and all five edit buttons
     * stop editing, so no edit stays open behind the overlay.
     */
    private void showSelectPhotoLayout(boolean show) {
        View selectPhotoLayout = AppUtils.findActivityView(this, R.id.select_photo_layout);
        if (show) {
            new BaseActivity().keyHide(null);
            nicknameButton.stopEditing();
            fuelCapacityButton.stopEditing();
            insuranceAgencyButton.stopEditing();
            insuranceCallButton.stopEditing();
            insuranceCertificateButton.stopEditing();
        }
        selectPhotoLayout.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Makes a png named after the current millisecond time in picture_temp_files as the crop
     * destination. Its path is recorded as pending for the column in `selectedColumn` before
     * cropping starts, so the crop result only has to clear it on cancel.
     */
    private void startCrop(Uri uri) {
        try {
            final String dir =  this.getExternalFilesDir(null).getAbsolutePath() + "/picture_temp_files/";
            final String fileName = String.valueOf(System.currentTimeMillis()) + ".png";

            File file = new File(dir, fileName);
            if (!file.exists()) {
                try {
                    file.getParentFile().mkdirs();
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if(selectedColumn == ColumnName.Car_Image) {
                this.newCarImagePath = file.getAbsolutePath();
            } else {
                this.newPictureMemoPath = file.getAbsolutePath();
            }
            // UCrop launches its own activity and reports back with UCrop.REQUEST_CROP.
            UCrop.of(uri, Uri.fromFile(file)).start(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        HashMap<Key, Object> item;
        Bundle bundle;
        switch (requestCode) {
            case UCrop.REQUEST_CROP:
                // a cancelled crop leaves its destination empty: it is no new image
                if (resultCode != RESULT_OK) {
                    if (selectedColumn == ColumnName.Car_Image) {
                        this.newCarImagePath = null;
                    } else {
                        this.newPictureMemoPath = null;
                    }
                }
                // The overlay is closed and the views redrawn whether the crop succeeded or not.
                showSelectPhotoLayout(false);
                updateViews();
                return;
            case 274:
                if (resultCode != RESULT_OK) {
                    return;
                }
                // A null `data` with RESULT_OK would throw here.
                bundle = data.getExtras();
                if (bundle == null) {
                    return;
                }
                // The maker list's returned map replaces `carItem` whole, so unsaved edits held
                // only in that map are taken from the child's copy.
                item = (HashMap<Key, Object>) bundle.get("EXTRA_ITEM");
                this.carItem = item;
                this.makerButton.setText(AppUtils.getString(item, ColumnName.Maker));
                return;
            case 777:
                if (resultCode != RESULT_OK) {
                    return;
                }
                bundle = data.getExtras();
                if (bundle == null) {
                    return;
                }
                item = (HashMap<Key, Object>) bundle.get("EXTRA_ITEM");
                this.carItem = item;
                this.carNameButton.setText(AppUtils.getString(item, ColumnName.Car_Name));
                return;
            // Six option texts are refreshed from the returned map; the other views keep their
            // current text.
            case 8888:
                if (resultCode == RESULT_OK) {
                    bundle = data.getExtras();
                    if (bundle == null) {
                        return;
                    }
                    this.carItem = (HashMap<Key, Object>) bundle.get("EXTRA_ITEM");
                    this.tankSideButton.setText(AppUtils.getString(this.carItem, ColumnName.Tank_Side));
                    this.fuelGaugeScaleButton.setText(AppUtils.getString(this.carItem, ColumnName.Fuel_Gauge_Scale));
                    this.capacityUnitButton.setText(AppUtils.getString(this.carItem, ColumnName.Capacity_Unit));
                    this.monetaryUnitButton.setText(AppUtils.getString(this.carItem, ColumnName.Monetary_Unit));
                    this.distanceUnitButton.setText(AppUtils.getString(this.carItem, ColumnName.Distance_Unit));
                    this.fuelEfficiencyUnitButton.setText(AppUtils.getString(this.carItem, ColumnName.Fuel_Efficiency_Unit));
                    return;
                }
                return;
            // Camera result below API 30; the photo was written to `captureUri`, so that uri is
            // cropped and the intent is ignored.
            case 907508:
                if (resultCode == RESULT_OK) {
                    startCrop(captureUri);
                }
                break;
            default:
                // Any other code with OK and an intent replaces the map from its "ITEM" extra and
                // redraws every view.
                if (resultCode == RESULT_OK && data != null) {
                    bundle = data.getExtras();
                    if (bundle == null) {
                        return;
                    }
                    this.carItem = (HashMap<Key, Object>) bundle.get("ITEM");
                    updateViews();
                    return;
                }
                return;
        }
    }

    /**
     * Goes on only if some activity can handle image capture. It creates the shared capture file
     * and a FileProvider uri under authority packageName + ".provider". API 30+ launches through
     * `cameraLauncher`; older versions use request code 907508.
     */
    public void onClickCamera(View view) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        if(intent.resolveActivity(getPackageManager()) != null) {
            File capturedFile = createCaptureFile();
            captureUri = FileProvider.getUriForFile(SettingCarInfoActivity.this, getApplicationContext().getPackageName() + ".provider", capturedFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
        } else {
            // no camera app
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            cameraLauncher.launch(intent);
        } else {
            startActivityForResult(intent, 907508);
        }
    }

    public void onClickCancel(View view) {
        showSelectPhotoLayout(false);
    }

    /**
     * Clears the tag, the image and the pending path for the current column. No file is deleted
     * here: `saveCar` later sees both tag and path empty and deletes the stored file.
     */
    public void onClickDelete(View view) {
        if (this.selectedColumn == ColumnName.Car_Image) {
            this.carImageButton.setTag(null);
            this.carImageButton.clearImage();
            this.newCarImagePath = null;
        } else if (this.selectedColumn == ColumnName.Picture_Memo) {
            this.pictureMemoButton.setTag(null);
            this.pictureMemoButton.clearImage();
            this.newPictureMemoPath = null;
        }
        showSelectPhotoLayout(false);
    }

    /**
     * Any image mime type is accepted; the result arrives in `galleryLauncher`.
     */
    public void onClickGallery(View view) {
        galleryLauncher.launch("image/*");
    }

    public void onClickHeader(View view) {
        switch (view.getId()) {
            case R.id.cancel_btn:
                setResult(RESULT_CANCELED);
                finish();
                return;
            case R.id.regist_btn:
                // The register button is made unclickable before saving so a second tap cannot
                // save twice; `saveCar` always finishes the screen.
                view.setClickable(false);
                saveCar();
                return;
            default:
                return;
        }
    }

    /**
     * Dispatches each setting row by view id. The image rows open the photo flow, the maker and
     * model rows open their lists, and every other row opens the unit screen with its column name.
     */
    public void onClickSetting(View view) {
        switch (view.getId()) {
            case R.id.car_image_btn:
                selectPhoto(ColumnName.Car_Image);
                return;
            case R.id.car_maker_btn:
                openMakerList();
                return;
            case R.id.car_name_btn:
                openCarList();
                return;
            case R.id.capacity_unit_btn:
                openUnitSetting(ColumnName.Capacity_Unit.toString());
                return;
            case R.id.distance_unit_btn:
                openUnitSetting(ColumnName.Distance_Unit.toString());
                return;
            case R.id.fuel_efficiency_unit_btn:
                openUnitSetting(ColumnName.Fuel_Efficiency_Unit.toString());
                return;
            case R.id.fuel_gauge_scale_btn:
                openUnitSetting(ColumnName.Fuel_Gauge_Scale.toString());
                return;
            case R.id.monetary_unit_btn:
                openUnitSetting(ColumnName.Monetary_Unit.toString());
                return;
            case R.id.picture_memo_btn:
                // Only the picture memo row clears the scroll target here; the car image row
                // leaves it as is.
                this.scrollTargetId = -1;
                selectPhoto(ColumnName.Picture_Memo);
                return;
            case R.id.tank_side_btn:
                openUnitSetting(ColumnName.Tank_Side.toString());
                return;
            default:
                return;
        }
    }

    /**
     * Opens a main tab with FLAG_ACTIVITY_CLEAR_TOP, which brings an existing instance of that
     * activity forward and clears the activities above it.
     */
    public void onClickTab(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.graph_btn:
                intent = new Intent(this, GraphActivity.class);
                break;
            case R.id.meter_btn:
                intent = new Intent(this, DistanceActivity.class);
                break;
            case R.id.record_btn:
                intent = new Intent(this, RecordActivity.class);
                break;
            case R.id.setting_btn:
                intent = new Intent(this, SettingActivity.class);
                break;
            default:
                return;
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    public void onClickTmp(View view) {
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_car_info_activity);
        this.carQuery = CarInformationSql.getInstance(this);
        this.recordSeeder = DefaultRecordSeeder.getInstance(this);
        ((TabMenuButton) AppUtils.findActivityView(this, R.id.setting_btn)).setImageEnabled(false);
        this.nicknameButton = (CustomEditButton) findViewById(R.id.nick_name_btn);
        this.carImageButton = (CustomImageButton) AppUtils.findActivityView(this, R.id.car_image_btn);
        this.makerButton = (CustomTextButton) findViewById(R.id.car_maker_btn);
        this.carNameButton = (CustomTextButton) findViewById(R.id.car_name_btn);
        this.fuelCapacityButton = (CustomEditButton) findViewById(R.id.fuel_capacity_btn);
        // TYPE_CLASS_NUMBER without a decimal flag takes digits only.
        this.fuelCapacityButton.setCustomInputType(InputType.TYPE_CLASS_NUMBER);
        this.tankSideButton = (CustomTextButton) findViewById(R.id.tank_side_btn);
        this.fuelGaugeScaleButton = (CustomTextButton) findViewById(R.id.fuel_gauge_scale_btn);
        this.insuranceAgencyButton = (CustomEditButton) findViewById(R.id.insurancy_agency_btn);
        this.insuranceCallButton = (CustomEditButton) findViewById(R.id.insurancy_call_btn);
        // Phone input type for the insurance call number.
        this.insuranceCallButton.setCustomInputType(InputType.TYPE_CLASS_PHONE);
        this.insuranceCertificateButton = (CustomEditButton) findViewById(R.id.insurancy_certificate_number_btn);
        this.capacityUnitButton = (CustomTextButton) findViewById(R.id.capacity_unit_btn);
        this.monetaryUnitButton = (CustomTextButton) findViewById(R.id.monetary_unit_btn);
        this.distanceUnitButton = (CustomTextButton) findViewById(R.id.distance_unit_btn);
        this.fuelEfficiencyUnitButton = (CustomTextButton) findViewById(R.id.fuel_efficiency_unit_btn);
        this.pictureMemoButton = (CustomImageButton) AppUtils.findActivityView(this, R.id.picture_memo_btn);
        Button regist_btn = (Button) AppUtils.findActivityView(this, R.id.regist_btn);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            this.carItem = (HashMap<Key, Object>) bundle.get("ITEM");
            this.scrollTargetId = getIntent().getIntExtra("SCROLL", -1);
            // without a scroll target a new car is being added
            if (this.scrollTargetId != -1) {
                this.isInsert = false;
            } else {
                this.isInsert = true;
            }
        }
        ((TextView) findViewById(R.id.nick_name_text)).setText(AppUtils.getString(this.carItem, ColumnName.Nickname));

        final DetectableSoftKeyLayout main_layout = (DetectableSoftKeyLayout) AppUtils.findActivityView(this, R.id.main_layout);
        // Hides the global menu while the soft keyboard is shown and restores it afterwards,
        // posting the change to the main looper.
        main_layout.setListener(new DetectableSoftKeyLayout.KeyboardVisibilityListener() {
            @Override
            public void onVisibilityChanged(boolean onSoftKeyShown) {
                DebugLog.log("onSoftKeyShown:" + onSoftKeyShown);
                final int vis = onSoftKeyShown ? View.GONE : View.VISIBLE;
                new Handler(Looper.getMainLooper()).post(onSoftKeyShown ? new Runnable() {

                    @Override
                    public void run() {
                        findViewById(R.id.global_menu).setVisibility(vis);
                    }
                } : new Runnable() {

                    @Override
                    public void run() {
                        findViewById(R.id.global_menu).setVisibility(vis);
                    }
                });

            }
        });

        updateViews();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        scrollToView(getScrollTarget());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BaseActivity baseActivity = new BaseActivity();
        HashMap<Key, Object> item = baseActivity.getSelectedCarFor(this);
        String oldPicture = AppUtils.getString(item, ColumnName.Picture_Memo);
        String oldImage = AppUtils.getString(item, ColumnName.Car_Image);
        Object pictureMemo = this.pictureMemoButton.getTag();
        Object carImage = this.carImageButton.getTag();
        if (AppUtils.isEmpty(oldPicture) && !AppUtils.isEmptyValue(pictureMemo)) {
            baseActivity.deleteFileAtPath(pictureMemo.toString());
        }
        if (AppUtils.isEmpty(oldImage) && !AppUtils.isEmptyValue(carImage)) {
            baseActivity.deleteFileAtPath(carImage.toString());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        SharedPreferences pref = getSharedPreferences("DriveMateFuelLite",MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("car_information_update_key", false);
        editor.commit();

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        this.carItem = collectInput();
        updateViews();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        this.carItem = (HashMap)savedInstanceState.get("HASHMAP");
        String columnField = savedInstanceState.getString("COLUMN_FIELD");
        if (columnField != null) {
            this.selectedColumn = ColumnName.valueOf(columnField);
        }
        this.isInsert = savedInstanceState.getBoolean("INSERT_FLAG");

        this.newCarImagePath = savedInstanceState.getString(ColumnName.Car_Image.toString());
        this.newPictureMemoPath = savedInstanceState.getString(ColumnName.Picture_Memo.toString());

        updateViews();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        try {
            outState.putSerializable("HASHMAP", collectInput());
        } catch (Exception e) {
        }

        try {
            outState.putString("COLUMN_FIELD", this.selectedColumn.toString());
        } catch (Exception e) {
        }

        try {
            outState.putBoolean("INSERT_FLAG", this.isInsert);
        } catch (Exception e) {
        }

        try {
            outState.putString(ColumnName.Car_Image.toString(), this.newCarImagePath);
        } catch (Exception e) {
        }

        try {
            outState.putString(ColumnName.Picture_Memo.toString(), this.newPictureMemoPath);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        this.pictureMemoButton.clearImage();
        this.carImageButton.clearImage();
        System.gc();

    }
}
