/*
 * Inflates unit_button_layout into itself as a vertical, full-size layout and keeps the four unit
 * text views it finds. Callers then set each unit label through a setter instead of looking up the
 * views.
 */
package jp.co.galrotra.DriveMateFuelLite.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.co.galrotra.DriveMateFuelLite.R;
import jp.co.galrotra.DriveMateFuelLite.util.AppUtils;

public class UnitButton extends LinearLayout {
    private TextView monetaryUnit;
    private TextView capacityUnit;
    private TextView distanceUnit;
    private TextView fuelEfficiencyUnit;

    public UnitButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOrientation(LinearLayout.VERTICAL);

        // The layout's children attach to this view, so the lookups below must come after
        // inflation.
        inflate(context, R.layout.unit_button_layout, this);

        monetaryUnit = (TextView) AppUtils.findChildView(this, R.id.unit_monetary_unit);
        capacityUnit = (TextView) AppUtils.findChildView(this, R.id.unit_capacity_unit);
        distanceUnit = (TextView) AppUtils.findChildView(this, R.id.unit_distance_unit);
        fuelEfficiencyUnit = (TextView) AppUtils.findChildView(this, R.id.unit_fuel_efficiency_unit);
    }

    public void setCapacityUnit(String unit) {
        capacityUnit.setText(unit);
    }

    public void setDistanceUnit(String unit) {
        distanceUnit.setText(unit);
    }

    public void setFuelEfficiencyUnit(String unit) {
        fuelEfficiencyUnit.setText(unit);
    }

    public void setMonetaryUnit(String unit) {
        monetaryUnit.setText(unit);
    }
}
