/*
 * A settings row that shows a bitmap next to an arrow icon. The constructor inflates
 * setting_image_button_layout and caches both image views. setImage, getImage and clearImage work
 * on the item image, and recycleImage frees its bitmap.
 */
package jp.co.galrotra.DriveMateFuelLite.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import jp.co.galrotra.DriveMateFuelLite.R;
import jp.co.galrotra.DriveMateFuelLite.util.AppUtils;

public class CustomImageButton extends LinearLayout {
    private ImageView itemImage;
    private ImageView arrowImage;

    public CustomImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOrientation(LinearLayout.VERTICAL);

        inflate(context, R.layout.setting_image_button_layout, this);

        itemImage = (ImageView) AppUtils.findChildView(this, R.id.item_image);
        arrowImage = (ImageView) AppUtils.findChildView(this, R.id.arrow);
    }

    /**
     * Any exception, such as a missing or non-bitmap drawable, is swallowed. Unlike clearImage,
     * this makes the bitmap unusable everywhere.
     */
    public void recycleImage() {
        try {
            BitmapDrawable drawable = (BitmapDrawable) itemImage.getDrawable();
            drawable.getBitmap().recycle();
            itemImage.setImageBitmap(null);
            System.gc();
        } catch(Exception e) {
        }
    }

    /**
     * Only detaches the bitmap; it stays valid for other holders.
     */
    public void clearImage() {
        itemImage.setImageBitmap(null);
    }

    /**
     * Expects the current drawable to be a BitmapDrawable, as set by setImage; the cast is not
     * guarded.
     */
    public Bitmap getImage() {
        return ((BitmapDrawable)this.itemImage.getDrawable()).getBitmap();
    }

    public void setArrowView(boolean visible) {
        // false uses INVISIBLE, so the arrow keeps its space and the row layout does not shift.
        this.arrowImage.setVisibility((visible == true)?ImageView.VISIBLE:ImageView.INVISIBLE);
    }

    public void setImage(Bitmap bitmap) {
        itemImage.setImageBitmap(bitmap);
    }

}
