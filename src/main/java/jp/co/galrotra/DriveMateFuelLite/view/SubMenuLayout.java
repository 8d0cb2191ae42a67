/*
 * Inflates a sub-menu with delete, sort and edit buttons and forwards their taps to a
 * SubMenuCallback. The edit button works as a toggle: its current text decides whether a tap
 * starts or ends editing, and its text and background are swapped to match. The visibility methods
 * let the owner show only the buttons a screen needs.
 */
package jp.co.galrotra.DriveMateFuelLite.view;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import jp.co.galrotra.DriveMateFuelLite.R;
import jp.co.galrotra.DriveMateFuelLite.util.AppUtils;

public class SubMenuLayout extends LinearLayout {

    /**
     * Kept so the edit and done strings can be looked up on each edit tap.
     */
    private Context context;
    private ImageView deleteButton;
    private Button sortButton, editButton;
    private SubMenuCallback subMenuCallback;

    public interface SubMenuCallback {
        void onSortClicked();
        void onEditStarted();
        void onEditEnded();
        void onDeleteClicked();
    }

    /**
     * The listener calls subMenuCallback without a check, so setOnSubMenuCallback has to be called
     * before any button is tapped.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.delete_btn:
                    subMenuCallback.onDeleteClicked();
                    break;

                case R.id.sort_btn:
                    subMenuCallback.onSortClicked();
                    break;

                case R.id.edit_btn:
                    String edit = context.getString(R.string.edit_item);
                    String done = context.getString(R.string.done);
                    String title = editButton.getText().toString();

                    // The label is the state. The edit string starts editing and switches the
                    // label to done, and done ends editing and switches back; any other label
                    // leaves the button unchanged.
                    if(title.equals(edit)) {
                        editButton.setText(done);
                        editButton.setBackgroundResource(R.xml.blue_btn_selector);
                        subMenuCallback.onEditStarted();
                    }else if(title.equals(done)) {
                        editButton.setText(edit);
                        editButton.setBackgroundResource(R.xml.black_btn_selector);
                        subMenuCallback.onEditEnded();
                    }

                    break;
            }
        }
    };

    public SubMenuLayout(Context context) {
        super(context);

        this.context = context;

        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOrientation(LinearLayout.VERTICAL);

        inflate(context, R.layout.sub_menu_layout, this);

        deleteButton = AppUtils.findChildView(this, R.id.delete_btn);
        sortButton = AppUtils.findChildView(this, R.id.sort_btn);
        editButton = AppUtils.findChildView(this, R.id.edit_btn);

        deleteButton.setOnClickListener(clickListener);
        sortButton.setOnClickListener(clickListener);
        editButton.setOnClickListener(clickListener);
    }

    public void showSortButton() {
        sortButton.setVisibility(View.VISIBLE);
        // GONE takes the edit button out of the layout, leaving sort as the only one of the two
        // shown.
        editButton.setVisibility(View.GONE);
    }

    public void hideMenuButtons() {
        sortButton.setVisibility(View.GONE);
        editButton.setVisibility(View.GONE);
    }

    public void setDeleteVisible(boolean visible) {
        deleteButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setOnSubMenuCallback(SubMenuCallback callback) {
        subMenuCallback = callback;
    }
}
