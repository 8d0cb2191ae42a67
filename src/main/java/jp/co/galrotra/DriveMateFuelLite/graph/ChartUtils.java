/*
 * Static, stateless helpers for the chart screens. They turn record lists into primitive arrays
 * and find the extremes of a series. The extremes are turned into fuel-efficiency text through
 * RecordManager, using either a car's units or a fixed default unit map. Other helpers find the
 * span of action dates in a record list and show a dialog describing a tapped chart pin.
 */
package jp.co.galrotra.DriveMateFuelLite.graph;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import jp.co.galrotra.DriveMateFuelLite.R;
import jp.co.galrotra.DriveMateFuelLite.csv.RecordManager;
import jp.co.galrotra.DriveMateFuelLite.data2.Columns.ColumnName;
import jp.co.galrotra.DriveMateFuelLite.data2.Key;
import jp.co.galrotra.DriveMateFuelLite.exception.DataException;
import jp.co.galrotra.DriveMateFuelLite.util.AppUtils;

import org.achartengine.model.PinDetail;

public class ChartUtils {

    /**
     * Copies elements into a new array in iteration order; an empty list gives an empty array.
     */
    public static Date[] toDateArray(List<Date> dateList) {
        Date[] dateArray = new Date[dateList.size()];
        int i = 0;
        for (Date date : dateList) {
            dateArray[i] = date;
            i++;
        }
        return dateArray;
    }

    /**
     * Unboxes each element into a primitive array in iteration order; a null element throws
     * NullPointerException during unboxing.
     */
    public static double[] toDoubleArray(List<Double> doubleList) {
        double[] resultArray = new double[doubleList.size()];
        int i = 0;
        for (double d : doubleList) {
            resultArray[i] = d;
            i++;
        }
        return resultArray;
    }

    /**
     * The linear scan is seeded with the first element rather than 0, so all-negative data still
     * works; an empty array yields 0. For {3.5, 1.2, 4.8} the result is 4.8.
     */
    private static double maxValue(double[] array) {
        if (array.length == 0) {
            return 0;
        }
        double max = array[0];
        for (double d : array) {
            if (d > max) {
                max = d;
            }
        }
        return max;
    }

    /**
     * Mirror of maxValue: {3.5, 1.2, 4.8} gives 1.2, and an empty array yields 0.
     */
    public static double minValue(double[] array) {
        if (array.length == 0) {
            return 0;
        }
        double min = array[0];
        for (double d : array) {
            if (d < min) {
                min = d;
            }
        }
        return min;
    }

    /**
     * Takes the largest value, converts it through RecordManager using the unit numbers held in
     * myCar, and formats the result with pattern 0.00.
     */
    public static String maxValueText(double[] array, Context context,
                                      HashMap<Key, Object> myCar) {
        RecordManager unitConverter = RecordManager.getInstance(context);
        double max = maxValue(array);

        // This text is kept when conversion throws DataException, so the result is then built from
        // "0.0" instead of the method failing.
        String maxString = "0.0";
        try {
            maxString = String.valueOf(unitConverter.convertFuelEfficiency(myCar,
                    String.valueOf(max)));
        } catch (DataException e) {
        }

        return AppUtils.formatWithPattern(maxString, "0.00");
    }

    /**
     * Same steps as maxValueText, applied to the smallest value.
     */
    public static String minValueText(double[] array, Context context,
                                      HashMap<Key, Object> myCar) {
        RecordManager unitConverter = RecordManager.getInstance(context);
        double min = minValue(array);

        String minString = "0.0";
        try {
            minString = String.valueOf(unitConverter.convertFuelEfficiency(myCar,
                    String.valueOf(min)));
        } catch (DataException e) {
        }

        return AppUtils.formatWithPattern(minString, "0.00");
    }

    /**
     * Converts with defaultUnitMap rather than a car's own units; if conversion throws
     * DataException, the input value is returned unchanged.
     */
    public static Double convertValue(Double value, Context context) {
        RecordManager unitConverter = RecordManager.getInstance(context);
        try {
            value = unitConverter.convertFuelEfficiency(defaultUnitMap(),
                    String.valueOf(value));
        } catch (DataException e) {
        }
        return value;
    }

    /**
     * Returns a new map on every call, so a caller changing it does not affect later calls.
     */
    public static HashMap<Key, Object> defaultUnitMap() {
        HashMap<Key, Object> unitMap = new HashMap<Key, Object>();
        unitMap.put(ColumnName.Fuel_Efficiency_Unit_No, 43);
        unitMap.put(ColumnName.Capacity_Unit_No, 17);
        unitMap.put(ColumnName.Distance_Unit_No, 2);
        unitMap.put(ColumnName.Monetary_Unit_No, 40);
        return unitMap;
    }

    /**
     * Scans every record's Action_Date, starting from the first record, and keeps the largest.
     * When AppUtils.isListEmpty reports the list empty, 0 is returned. For dates 5, 9 and 2 the
     * result is 9.
     */
    public static Long latestActionDate(LinkedList<HashMap<Key, Object>> list) {
        if (AppUtils.isListEmpty(list)) {
            return 0l;
        }
        Long latestDate = AppUtils.getLong(list.getFirst(), ColumnName.Action_Date);
        for (HashMap<Key, Object> hashMap : list) {
            Long actionDate = AppUtils.getLong(hashMap, ColumnName.Action_Date);
            if (actionDate > latestDate) {
                latestDate = actionDate;
            }
        }
        return latestDate;
    }

    /**
     * Same scan as latestActionDate, keeping the smallest value: dates 5, 9 and 2 give 2.
     */
    public static Long earliestActionDate(LinkedList<HashMap<Key, Object>> list) {
        if (AppUtils.isListEmpty(list)) {
            return 0l;
        }
        Long earliestDate = AppUtils.getLong(list.getFirst(), ColumnName.Action_Date);
        for (HashMap<Key, Object> hashMap : list) {
            Long actionDate = AppUtils.getLong(hashMap, ColumnName.Action_Date);
            if (actionDate < earliestDate) {
                earliestDate = actionDate;
            }
        }
        return earliestDate;
    }

    /**
     * Fills the pin dialog layout from the PinDetail entries and shows it with a single OK button
     * that has no listener, so pressing it only closes the dialog.
     */
    public static void showPinDialog(HashMap<PinDetail, String> hashMap, Context context) {
        final AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
        LayoutInflater inflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent because the dialog builder attaches the view itself.
        View view = inflater.inflate(R.layout.pin_dialog_layout, null);
        TextView dateText = (TextView) AppUtils.findChildView(view, R.id.alert_date);
        TextView categoryText = (TextView) AppUtils.findChildView(view, R.id.alert_category);
        TextView priceText = (TextView) AppUtils.findChildView(view, R.id.alert_price);
        TextView etcText = (TextView) AppUtils.findChildView(view, R.id.alert_memo);
        dateText.setText(hashMap.get(PinDetail.date));
        categoryText.setText(hashMap.get(PinDetail.catergory));
        priceText.setText(hashMap.get(PinDetail.price));
        String memo = hashMap.get(PinDetail.etc);
        // The memo row is made visible only when there is memo text; otherwise it keeps the
        // visibility set in the layout.
        if (!AppUtils.isBlank(memo)) {
            etcText.setVisibility(View.VISIBLE);
            etcText.setText(memo);
        }
        alertBuilder.setView(view);
        alertBuilder.setPositiveButton("OK", null);
        alertBuilder.show();
    }
}
