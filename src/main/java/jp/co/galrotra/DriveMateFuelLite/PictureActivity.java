/*
 * Shows the picture saved on one record, which arrives in the intent extra "EXTRA_ITEM", and lets
 * the user delete it. onCreate reads the record's Picture_Memo path and gives the loaded bitmap to
 * a scalable PhotoSorterView. The delete button removes the file, clears that column, writes the
 * record back through CarInformationSql and closes the screen. onPause and onResume pass through
 * to the view only while it is still set. Each pause also stores false under
 * "car_information_update_key".
 */
package jp.co.galrotra.DriveMateFuelLite;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import java.util.HashMap;

import jp.co.galrotra.DriveMateFuelLite.data2.Key;
import jp.co.galrotra.DriveMateFuelLite.data2.Columns.ColumnName;
import jp.co.galrotra.DriveMateFuelLite.database.itemquery.CarInformationSql;
import jp.co.galrotra.DriveMateFuelLite.util.AppUtils;
import jp.co.galrotra.DriveMateFuelLite.util.ImageLoader;
import jp.co.galrotra.DriveMateFuelLite.view.PhotoSorterView;
import jp.co.galrotra.DriveMateFuelLite.view.TabMenuButton;

public class PictureActivity extends BaseActivity {

    private HashMap<Key, Object> item;
    private PhotoSorterView photoView;

    public void onClickHeader(View v) {
        switch (v.getId()) {
            case R.id.back_btn: {
                finish();
                break;
            }
            case R.id.delete_btn: {
                // Nulling the view first means the onPause that follows finish() skips
                // photoView.pause().
                photoView = null;
                String filePath = AppUtils.getString(item, ColumnName.Picture_Memo);
                deleteFileAtPath(filePath);
                // The key stays in the map with a null value, so the update writes the column as
                // empty.
                item.put(ColumnName.Picture_Memo, null);

                CarInformationSql.getInstance(this).update(item);
                finish();
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.picture_activity);
        photoView = (PhotoSorterView) AppUtils.findActivityView(this, R.id.scalable_img);

        Intent i = getIntent();
        Bundle b = i.getExtras();
        // The launching intent must carry extras holding EXTRA_ITEM; without extras, b is null
        // here.
        item = (HashMap<Key, Object>) b.get("EXTRA_ITEM");
        String filePath = AppUtils.getString(item, ColumnName.Picture_Memo);
        photoView.setImage(ImageLoader.loadBitmap(this, filePath));
        TabMenuButton m = (TabMenuButton) AppUtils.findActivityView(this, R.id.setting_btn);
        m.setImageEnabled(false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (photoView != null) {
            photoView.pause();
        }
        // commit() writes synchronously, so the flag is reset before the activity leaves the
        // foreground.
        SharedPreferences prefs = getSharedPreferences("DriveMateFuelLite",
                Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("car_information_update_key", false);
        editor.commit();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (photoView != null) {
            photoView.resume(this);
        }
    }

}
