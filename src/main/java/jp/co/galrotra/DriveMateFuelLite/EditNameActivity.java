/*
 * Edits the name of one car or maker record in the current app language. The caller supplies
 * PREV_ACTIVITY, the class string of the list screen that launched it, and EXTRA_ITEM, the record
 * map. onCreate chooses the matching DAO and fills the text field. Save writes the text back under
 * the appLanguage key and updates the record; back closes without saving.
 */
package jp.co.galrotra.DriveMateFuelLite;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import java.util.HashMap;

import jp.co.galrotra.DriveMateFuelLite.data2.Key;
import jp.co.galrotra.DriveMateFuelLite.database.itemquery.CarMakerQueries;
import jp.co.galrotra.DriveMateFuelLite.database.itemquery.CarNameQueries;
import jp.co.galrotra.DriveMateFuelLite.database.itemquery.TableDao;
import jp.co.galrotra.DriveMateFuelLite.util.AppUtils;

public class EditNameActivity extends BaseActivity {

    private EditText nameEdit;

    /**
     * Compared with Class.toString() of the list screens, which has the form "class " plus the
     * full class name.
     */
    private String previousActivity;

    /**
     * Only the store and item matching previousActivity are set in onCreate; the other pair stays
     * null.
     */
    private TableDao makerStore;
    private HashMap<Key, Object> makerItem;

    private TableDao carStore;
    private HashMap<Key, Object> carItem;


    public void onClickHeader(View v) {
        // Any other view id returns without finishing the screen.
        int id = v.getId();
        switch (id) {
            case R.id.back_btn:
                break;

            case R.id.save_btn:
                if (previousActivity.equals(SettingCarListActivity.class.toString())) {
                    // The edited text replaces only the entry for the current language in the
                    // passed map before the update.
                    carItem.put(appLanguage, nameEdit.getText().toString());
                    carStore.update(carItem);
                } else if (previousActivity.equals(SettingMakerListActivity.class.toString())){
                    makerItem.put(appLanguage, nameEdit.getText().toString());
                    makerStore.update(makerItem);
                }
                break;

            default:
                return;
        }

        // Both back and save reach this point and close the screen.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_name_activity);

        nameEdit = (EditText) AppUtils.findActivityView(this, R.id.name_edit_text);

        Bundle extras = getIntent().getExtras();
        if(extras != null) {
            // The launching screen's class string decides which store and item the rest of this
            // screen uses.
            previousActivity = (String) extras.get("PREV_ACTIVITY");
            if(previousActivity.equals(SettingCarListActivity.class.toString())) {
                carStore = CarNameQueries.getInstance(getApplicationContext());
                carItem = (HashMap<Key, Object>)extras.get("EXTRA_ITEM");
                nameEdit.setText(AppUtils.getString(carItem, appLanguage));
            } else if (previousActivity.equals(SettingMakerListActivity.class.toString())){
                makerStore = CarMakerQueries.getInstance(getApplicationContext());
                makerItem = (HashMap<Key, Object>)extras.get("EXTRA_ITEM");
                nameEdit.setText(AppUtils.getString(makerItem, appLanguage));
            }
        }

    }
}
