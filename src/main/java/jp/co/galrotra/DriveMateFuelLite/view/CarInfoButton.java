/*
 * A card view that shows a car's maker, name, tank capacity with units, and a picture. The
 * constructor inflates car_info_button_layout and caches the child views, and each setter writes
 * to one of them. setFuelCapacity also switches between the tank row and a hint text. recycleImage
 * frees the current bitmap.
 */
package jp.co.galrotra.DriveMateFuelLite.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.co.galrotra.DriveMateFuelLite.R;
import jp.co.galrotra.DriveMateFuelLite.util.AppUtils;

public class CarInfoButton extends LinearLayout {
    private TextView carMaker;
    private TextView carName;
    private TextView fuelCapacity;
    private TextView capacityUnit;
    private TextView tankSideUnit;
    private ImageView carImage;

    public CarInfoButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOrientation(LinearLayout.VERTICAL);

        inflate(context, R.layout.car_info_button_layout, this);

        carMaker = (TextView) AppUtils.findChildView(this, R.id.car_info_car_maker);
        carName = (TextView) AppUtils.findChildView(this, R.id.car_info_car_name);
        fuelCapacity = (TextView) AppUtils.findChildView(this, R.id.car_info_fuel_capacity);
        capacityUnit = (TextView) AppUtils.findChildView(this, R.id.car_info_capacity_unit);
        tankSideUnit = (TextView) AppUtils.findChildView(this, R.id.car_info_tank_side_unit);
        carImage = (ImageView) AppUtils.findChildView(this, R.id.car_info_car_image);
    }

    /**
     * Any exception is swallowed, for example when there is no drawable or it is not a
     * BitmapDrawable, so the call then does nothing. After recycling, the bitmap cannot be drawn,
     * so it must not still be shown anywhere else.
     */
    public void recycleImage() {
        try {
            BitmapDrawable drawable = (BitmapDrawable) carImage.getDrawable();
            drawable.getBitmap().recycle();
            carImage.setImageBitmap(null);
            System.gc();
        } catch(Exception e) {
        }
    }

    /**
     * Appends a trailing space. A blank unit leaves the previous text in place.
     */
    public void setCapacityUnit(String unit) {
        if(AppUtils.isBlank(unit) == false) {
            capacityUnit.setText(unit + " ");
        }
    }

    public void setCarImage(Bitmap bitmap) {
        carImage.setImageBitmap(bitmap);
    }

    public void setCarMaker(String name) {
        carMaker.setText(name);
    }

    public void setCarName(String name) {
        carName.setText(name);
    }

    public void setFuelCapacity(String capacity) {
        // "45" shows "45 " and the tank row. A blank value, "0" or a negative value hides the row
        // and shows tank_hint instead. Non-numeric text makes parseDouble throw
        // NumberFormatException, which is not caught here.
        if (AppUtils.isBlank(capacity) == false && Double.parseDouble(capacity) > 0) {
            fuelCapacity.setText(capacity + " ");
            ((LinearLayout) AppUtils.findChildView(this, R.id.tank_layout)).setVisibility(VISIBLE);
            ((TextView) AppUtils.findChildView(this, R.id.tank_hint)).setVisibility(GONE);
        } else {
            ((LinearLayout) AppUtils.findChildView(this, R.id.tank_layout)).setVisibility(GONE);
            ((TextView) AppUtils.findChildView(this, R.id.tank_hint)).setVisibility(VISIBLE);
        }
    }

    public void setScalType(ImageView.ScaleType scalType) {
        carImage.setScaleType(scalType);
    }

    /**
     * Wraps the unit in parentheses, so "L" becomes "(L)". A blank unit leaves the old text.
     */
    public void setTankSideUnit(String unit) {
        if(AppUtils.isBlank(unit) == false) {
            tankSideUnit.setText("(" + unit + ")");
        }
    }
}
