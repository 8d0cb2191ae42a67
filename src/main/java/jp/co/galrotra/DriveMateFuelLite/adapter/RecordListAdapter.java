/*
 * Binds a list of record maps to list rows, showing the date, odometer, category, trip, fuel
 * efficiency, price and quantity. Values are converted through RecordManager and labeled with unit
 * symbols that setRecord looks up, so setRecord must run before rows are drawn. getView inflates
 * or reuses a row, fills its ViewHolder and attaches click handlers. bindViews runs once per
 * inflated row and installs a touch handler: a horizontal drag reveals the row's delete controls,
 * and a tap opens EditActivity. The swipe flag and touch start point are adapter fields shared by
 * all rows, and deleting goes through RecordManager.removeRecord before the item leaves the
 * adapter.
 */
package jp.co.galrotra.DriveMateFuelLite.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.LinkedList;

import jp.co.galrotra.DriveMateFuelLite.BaseActivity;
import jp.co.galrotra.DriveMateFuelLite.EditActivity;
import jp.co.galrotra.DriveMateFuelLite.R;
import jp.co.galrotra.DriveMateFuelLite.RecordActivity;
import jp.co.galrotra.DriveMateFuelLite.csv.RecordManager;
import jp.co.galrotra.DriveMateFuelLite.dao.ManageListDao;
import jp.co.galrotra.DriveMateFuelLite.data2.Key;
import jp.co.galrotra.DriveMateFuelLite.data2.Columns.ColumnName;
import jp.co.galrotra.DriveMateFuelLite.exception.DataException;
import jp.co.galrotra.DriveMateFuelLite.util.AppUtils;

public class RecordListAdapter extends ArrayAdapter<HashMap<Key, Object>> {
    /**
     * Raw screen X of the latest ACTION_DOWN on any row; drag distance is measured from it.
     */
    private float touchStartX = 0.0f;
    /**
     * Set once a drag passes 90 pixels. While it is set, later moves and releases are consumed
     * without action, and the next ACTION_DOWN on any row clears it and redraws the list, which
     * hides the revealed delete area.
     */
    private boolean swiping = false;
    /**
     * setEditMode only stores this flag, so rows that are already visible change only when getView
     * next runs for them.
     */
    private boolean editMode = false;
    private RecordManager recordManager;
    private String filter;
    private OnDeleteListener deleteListener;
    /**
     * Map stored by setRecord and passed to every distance, capacity, efficiency and amount
     * conversion; it stays null until setRecord runs.
     */
    private HashMap<Key, Object> record;
    private ManageListDao database;
    private LayoutInflater inflater;
    private Context context;

    /**
     * Unit symbols filled in by setRecord and appended as plain text after the numbers in each
     * row.
     */
    private String distanceUnit;
    private String capacityUnit;
    private String monetaryUnit;
    private String fuelEfficiencyUnit;

    /**
     * Passes resource id 0 to ArrayAdapter because getView inflates record_list_item itself. The
     * given list backs the adapter, so remove in the delete handler shrinks it.
     */
    public RecordListAdapter(Context context,
                             LinkedList<HashMap<Key, Object>> objects, String filter) {
        super(context, 0, objects);
        this.context = context;
        database = ManageListDao.getInstance(context);
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        recordManager = RecordManager.getInstance(context);
        this.filter = filter;
    }

    /**
     * Caches a row's child views. It is stored as the row's tag so that a recycled row skips the
     * lookups in bindViews.
     */
    private class ViewHolder {
        TextView actionDateText;
        TextView tripmeterText;
        TextView odometerText;
        TextView categoryText;
        TextView noRecordText;
        TextView totalPriceText;
        TextView conversionFactorText;
        TextView gasolineText;
        ImageView memoImg;
        ImageView checkImg;
        ImageView fullImg;
        ImageView memo2Img;
        ImageView check2Img;
        TextView odometerUnitText;
        TextView fuelEfficiencyText;
        TextView fuelEfficiencyUnitText;

        Button selectDeleteBtn;
        Button deleteItemBtn;
        RelativeLayout deleteLayout;
    }

    /**
     * Runs only for freshly inflated rows. It fills the holder with every child view, applies the
     * asset font to the odometer and installs a touch handler that stays with the view when it is
     * recycled for other items.
     */
    private void bindViews(View v, final HashMap<Key, Object> item, ViewHolder holder) {
        holder.actionDateText = (TextView) AppUtils.findChildView(v, R.id.action_date_text);
        holder.tripmeterText = (TextView) AppUtils.findChildView(v, R.id.tripmeter_text);
        holder.odometerText = (TextView) AppUtils.findChildView(v, R.id.odometer_text);
        // The font is loaded from the assets again for each newly inflated row.
        Typeface face = Typeface.createFromAsset(getContext().getAssets(), "fonts/font.ttf");
        holder.odometerText.setTypeface(face);

        holder.odometerUnitText = (TextView) AppUtils.findChildView(v, R.id.odomter_unit_text);
        holder.categoryText = (TextView) AppUtils.findChildView(v, R.id.category_text);
        holder.noRecordText = (TextView) AppUtils.findChildView(v, R.id.norecord_text);
        holder.totalPriceText = (TextView) AppUtils.findChildView(v, R.id.total_price_text);
        holder.conversionFactorText = (TextView) AppUtils.findChildView(v, R.id.conversion_factor_text);
        holder.gasolineText = (TextView) AppUtils.findChildView(v, R.id.gasoline_text);

        holder.memoImg = (ImageView) AppUtils.findChildView(v, R.id.memo_img);
        holder.memo2Img = (ImageView) AppUtils.findChildView(v, R.id.memo2_img);

        holder.checkImg = (ImageView) AppUtils.findChildView(v, R.id.check_img);
        holder.fullImg = (ImageView) AppUtils.findChildView(v, R.id.full_img);
        holder.check2Img = (ImageView) AppUtils.findChildView(v, R.id.check2_img);

        holder.fuelEfficiencyText = (TextView) AppUtils.findChildView(v, R.id.fuel_efficiency_text);
        holder.fuelEfficiencyUnitText = (TextView) AppUtils.findChildView(v, R.id.fuel_efficiency_unit_text);

        holder.selectDeleteBtn = (Button) AppUtils.findChildView(v, R.id.select_delete_btn);
        holder.deleteItemBtn = (Button) AppUtils.findChildView(v, R.id.delete_item_btn);
        holder.deleteLayout = (RelativeLayout) AppUtils.findChildView(v, R.id.delete_layout);

        // Returning true for every event makes this handler the only one deciding between a tap
        // and a swipe.
        v.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // In edit mode row touches are swallowed, so no tap opens the editor; the delete
                // buttons still receive their own clicks.
                if (editMode){
                    return true;
                }
                float disX = event.getRawX();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        v.setPressed(false);
                        // A release counts as a tap only when no swipe is active and the finger
                        // moved at most 90 pixels horizontally. For example, down at 200 and up at
                        // 250 opens the editor, while up at 320 does nothing.
                        if (swiping || touchStartX - disX > 90 || disX - touchStartX > 90){
                            return true;
                        }

                        RecordActivity.shouldRefresh = false;
                        RelativeLayout delLayout = (RelativeLayout)AppUtils.findChildView(v, R.id.delete_layout);
                        // The record comes from the delete layout's tag, which getView resets on
                        // every bind, because this listener outlives the item the row was first
                        // inflated with.
                        HashMap<Key, Object> map = (HashMap<Key, Object>) delLayout.getTag();
                        Intent intent = new Intent(context, EditActivity.class);
                        intent.putExtra("EXTRA_ITEM", map);
                        context.startActivity(intent);
                        break;
                    case MotionEvent.ACTION_DOWN:
                        touchStartX = event.getRawX();
                        // A touch while a swipe is open only cancels the swipe: the redraw sets
                        // every delete area to GONE again, and the row is not shown as pressed.
                        if (swiping){
                            swiping = false;
                            notifyDataSetChanged();
                        }else{
                            v.setPressed(true);
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (swiping){
                            return true;
                        }

                        // a horizontal swipe reveals the delete controls
                        if ((touchStartX - disX > 90 || disX - touchStartX > 90)){
                            // Example: down at x=300 and a move to x=200 gives a difference of
                            // 100, which is more than 90, so the swipe starts; the check covers
                            // both directions.
                            v.setPressed(false);
                            swiping = true;

                            RelativeLayout delLayout2 = (RelativeLayout)AppUtils.findChildView(v, R.id.delete_layout);
                            delLayout2.setVisibility(View.VISIBLE);
                        }
                        break;
                }
                return true;
            }
        });
        // The holder is stored so that getView can recover it when this view is recycled.
        v.setTag(holder);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        final HashMap<Key, Object> item = getItem(position);

        // A recycled view brings its holder from its tag, so every view below must be set on both
        // paths, or values from the previous item would remain.
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.record_list_item, null);
            bindViews(view, item, holder);
        } else {
            holder = (ViewHolder)view.getTag();
        }

        // A trailing space follows each text value, here and in the other fields of the row.
        holder.actionDateText.setText(AppUtils.formatDate(AppUtils.getString(item, ColumnName.Action_Date)) + " ");

        // The odometer is shown only when the Value_Memo_Title column is not blank, and then in
        // the distance unit chosen by setRecord.
        if (AppUtils.isBlank(AppUtils.getString(item, ColumnName.Value_Memo_Title))){
            holder.odometerText.setVisibility(View.INVISIBLE);
            holder.odometerUnitText.setVisibility(View.INVISIBLE);
        }else{
            Double odometer = AppUtils.getDouble(item, ColumnName.Odometer_Value);
            Double odometer2 = recordManager.convertDistance(record, odometer, false);
            // rounded to the hundredths the edit screen shows before the decimals are cut
            holder.odometerText.setText(Math.round(odometer2 * 100) / 100 + " ");
            holder.odometerUnitText.setText(this.distanceUnit+" ");
            holder.odometerText.setVisibility(View.VISIBLE);
            holder.odometerUnitText.setVisibility(View.VISIBLE);
        }

        // The category label appears only when no filter was given, using the localized name and
        // falling back to the raw Item_Name.
        if (AppUtils.isBlank(this.filter)){
            String category = BaseActivity.getLocalizedValue(item, ColumnName.Item_Name);
            if (AppUtils.isBlank(category)){
                holder.categoryText.setText(AppUtils.getString(item, ColumnName.Item_Name) + " ");
            }else{
                holder.categoryText.setText(category + " ");
            }
            holder.categoryText.setVisibility(View.VISIBLE);
        }else{
            holder.categoryText.setVisibility(View.INVISIBLE);
        }

        // A Reset_Flag of "0" shows the no-record label; for refueling rows it also makes the trip
        // read "+ 0".
        if (AppUtils.getString(item, ColumnName.Reset_Flag).equals("0")){
            holder.noRecordText.setVisibility(View.VISIBLE);
        }else{
            holder.noRecordText.setVisibility(View.GONE);
        }

        // Refueling rows use the first memo and check icons plus the full-tank icon, trip and
        // efficiency. Other rows use memo2 and check2 and hide those fields, so one layout serves
        // both kinds of row.
        if (AppUtils.getString(item, ColumnName.Item_Name).equals("Refueling")){
            if (AppUtils.getString(item, ColumnName.Tank_Full).equals("0")){
                holder.fullImg.setVisibility(View.VISIBLE);
            }else{
                holder.fullImg.setVisibility(View.INVISIBLE);
            }

            if (!AppUtils.isBlank(AppUtils.getString(item, ColumnName.Text_Memo))){
                holder.memoImg.setVisibility(View.VISIBLE);
            }else{
                holder.memoImg.setVisibility(View.INVISIBLE);
            }

            if (AppUtils.getString(item, ColumnName.Event_Check).equals("0")){
                holder.checkImg.setVisibility(View.VISIBLE);
            }else{
                holder.checkImg.setVisibility(View.INVISIBLE);
            }

            holder.memo2Img.setVisibility(View.INVISIBLE);
            holder.check2Img.setVisibility(View.INVISIBLE);

            Double tripmeter = AppUtils.getDouble(item, ColumnName.Tripmeter_Value);
            Double tripmeter2 = this.recordManager.convertDistance(this.record, tripmeter, false);

            holder.tripmeterText.setVisibility(View.VISIBLE);

            if (AppUtils.getString(item, ColumnName.Reset_Flag).equals("0")){
                holder.tripmeterText.setText("+ 0 "+this.distanceUnit + " ");
            }else{
                // Otherwise the converted trip is formatted with pattern "0.0", giving one decimal
                // before the distance symbol.
                holder.tripmeterText.setText("+ " + AppUtils.formatWithPattern(tripmeter2.toString(), "0.0") + " " + this.distanceUnit + " ");
            }

            Double fuelEfficiency = AppUtils.getDouble(item, ColumnName.Fuel_Efficiency);
            // Efficiency is shown only when the stored value is above zero; zero or a negative
            // value hides both the number and its unit.
            if (fuelEfficiency > 0){
                try {
                    fuelEfficiency = this.recordManager.convertFuelEfficiency(this.record, fuelEfficiency.toString());
                    holder.fuelEfficiencyText.setText(AppUtils.formatWithPattern(fuelEfficiency.toString(), "0.00") + " ");
                    holder.fuelEfficiencyText.setVisibility(View.VISIBLE);
                    holder.fuelEfficiencyUnitText.setText(this.fuelEfficiencyUnit);
                    holder.fuelEfficiencyUnitText.setVisibility(View.VISIBLE);
                }catch (DataException e){
                    holder.fuelEfficiencyText.setVisibility(View.INVISIBLE);
                    holder.fuelEfficiencyUnitText.setVisibility(View.INVISIBLE);
                }
            }else{
                holder.fuelEfficiencyText.setVisibility(View.INVISIBLE);
                holder.fuelEfficiencyUnitText.setVisibility(View.INVISIBLE);
            }
        }else{
            holder.fullImg.setVisibility(View.INVISIBLE);
            holder.memoImg.setVisibility(View.INVISIBLE);
            holder.checkImg.setVisibility(View.INVISIBLE);

            if (!AppUtils.isBlank(AppUtils.getString(item, ColumnName.Text_Memo))){
                holder.memo2Img.setVisibility(View.VISIBLE);
            }else{
                holder.memo2Img.setVisibility(View.INVISIBLE);
            }

            if (AppUtils.getString(item, ColumnName.Event_Check).equals("0")){
                holder.check2Img.setVisibility(View.VISIBLE);
            }else{
                holder.check2Img.setVisibility(View.INVISIBLE);
            }

            holder.tripmeterText.setVisibility(View.INVISIBLE);
            holder.fuelEfficiencyText.setVisibility(View.INVISIBLE);
            holder.fuelEfficiencyUnitText.setVisibility(View.INVISIBLE);
        }

        // The total price passes through formatAmount with the settings record, then formatNumber,
        // and is prefixed with the currency symbol.
        Double tpCapacity = AppUtils.getDouble(item, ColumnName.Total_Price);
        tpCapacity = Double.valueOf(AppUtils.formatAmount(this.record, tpCapacity));
        holder.totalPriceText.setText(monetaryUnit + " " + AppUtils.formatNumber(tpCapacity) + " ");

        // The conversion factor is shown only when a Conversion_Name is present, formatted to two
        // decimals with the currency symbol.
        if (AppUtils.isBlank(AppUtils.getString(item, ColumnName.Conversion_Name))){
            holder.conversionFactorText.setVisibility(View.INVISIBLE);
        }else{
            holder.conversionFactorText.setVisibility(View.VISIBLE);

            tpCapacity = Double.valueOf(AppUtils.formatWithPattern(AppUtils.getDouble(item, ColumnName.Conversion_Factor).toString(), "0.00"));
            holder.conversionFactorText.setText(monetaryUnit + " " + AppUtils.formatNumber(tpCapacity) + " ");
        }

        String quantityName;
        int flag = AppUtils.getInt(item, ColumnName.flag);
        quantityName = AppUtils.getString(item, ColumnName.Quantity_Name);

        holder.gasolineText.setVisibility(View.VISIBLE);
        holder.gasolineText.setTextColor(Color.BLACK);

        // Flags 0 and 1 show the quantity converted to the capacity unit in black. Any other flag
        // shows a named quantity in gray, or hides the field.
        if (flag == 0 || flag == 1 ){
            tpCapacity = this.recordManager.convertCapacity(this.record, AppUtils.getDouble(item, ColumnName.Quantity), false);
            holder.gasolineText.setText(AppUtils.formatWithPattern(tpCapacity.toString(), "0.00") + " " + this.capacityUnit + " ");
        }else{
            // With no quantity name the field is GONE and gives up its space. With a name but a
            // zero quantity it is INVISIBLE and keeps its space.
            if (AppUtils.isBlank(quantityName)){
                holder.gasolineText.setVisibility(View.GONE);
            }else{
                if (AppUtils.getDouble(item, ColumnName.Quantity).doubleValue() == 0.0f){
                    holder.gasolineText.setVisibility(View.INVISIBLE);
                }else{
                    holder.gasolineText.setVisibility(View.VISIBLE);
                    holder.gasolineText.setTextColor(Color.GRAY);

                    String cValue = AppUtils.getString(item, ColumnName.Quantity);
                    cValue = AppUtils.formatWithPattern(cValue, "0.00");
                    holder.gasolineText.setText(BaseActivity.getLocalizedValue(item, ColumnName.Quantity_Name) + " " + cValue + " ");
                }
            }
        }

        //背景灰色に
        if (position % 2 == 0){
            // Rows alternate by position: 0 is white, 1 light gray, 2 white again.
            view.setBackgroundResource(R.color.white);
        } else {
            view.setBackgroundResource(R.color.light_gray);
        }

        // This tag is how the touch handler learns which record the row currently shows.
        holder.deleteLayout.setTag(item);
        // Edit mode shows the delete area with the select button and hides the delete button until
        // it is toggled; normal mode keeps the area GONE until a swipe reveals it, and the delete
        // button is then visible at once.
        if (editMode){
            holder.deleteLayout.setVisibility(View.VISIBLE);
            holder.selectDeleteBtn.setVisibility(View.VISIBLE);
            holder.deleteItemBtn.setVisibility(View.INVISIBLE);
        }else{
            holder.deleteLayout.setVisibility(View.GONE);
            holder.selectDeleteBtn.setVisibility(View.GONE);
            holder.deleteItemBtn.setVisibility(View.VISIBLE);
        }

        holder.selectDeleteBtn.setText("－");
        // The select button keeps its row's delete button in its tag. Each press flips that button
        // between visible and invisible and changes its own label to match.
        holder.selectDeleteBtn.setTag(holder.deleteItemBtn);
        holder.selectDeleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Button selBtn = (Button)v;
                Button btn = (Button)v.getTag();
                switch (btn.getVisibility()) {
                    case View.GONE:
                    case View.INVISIBLE:
                        selBtn.setText("｜");
                        btn.setVisibility(View.VISIBLE);
                        break;
                    default:
                        selBtn.setText("―");
                        btn.setVisibility(View.INVISIBLE);
                        break;
                }
            }
        });

        holder.deleteItemBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears any open swipe so that the next touch on a row is not treated as
                // cancelling one.
                swiping = false;
                Integer itemNo = Integer.valueOf(AppUtils.getStringOrZero(item, ColumnName.itemNo));
                LinkedList<HashMap<Key, Object>> list = null;
                try {
                    list = database.listByCarAndItem(AppUtils.getString(item, ColumnName.carNo), AppUtils.getString(item, ColumnName.itemNo));
                }catch (DataException e){
                }
                // The oldest record of item 1 may be deleted only when it is the sole record that
                // listByCarAndItem returns for this car and item. An empty result, a failed lookup
                // or several records shows the error dialog instead.
                if (itemNo == 1 && database.isOldestRecord(item)){
                    if (AppUtils.isEmpty(list) || list.size() != 1){
                        AlertDialog.Builder b = new AlertDialog.Builder(context);
                        b.setTitle(R.string.attention);
                        b.setMessage(R.string.error_save2);
                        b.setPositiveButton(R.string.ok, null);
                        b.show();
                        notifyDataSetChanged();
                        return;
                    }
                }
                // The item leaves the adapter and the listener is told only when storage reports
                // that the removal succeeded.
                if (recordManager.removeRecord(item)){
                    remove(item);
                    if (deleteListener!=null){
                        deleteListener.onDeleted();
                    }
                }
                // Redraws even when removal fails, which also collapses a delete area that a swipe
                // revealed.
                notifyDataSetChanged();
            }
        });

        return view;
    }

    /**
     * Reports the flag that setEditMode stores.
     */
    public boolean getEditMode() {
		return editMode;
	}

	public void setEditMode(boolean mEditMode) {
		this.editMode = mEditMode;
	}

    public void setDeleteListener(OnDeleteListener l){
        deleteListener = l;
    }

    /**
     * Called after a record has been removed from storage and from the adapter, so the host can
     * react.
     */
    public interface OnDeleteListener{
        void onDeleted();
    }

    /**
     * Stores the record used by all conversions and reads the four unit symbols from
     * ManageListDao. The fuel-efficiency symbol is a template in which "D" becomes the distance
     * symbol and "C" the capacity symbol, so "D/C" with "km" and "L" becomes "km/L".
     */
    public void setRecord(HashMap<Key, Object> record){
        this.record = record;
        ManageListDao manage = ManageListDao.getInstance(context);

        HashMap<Key, Object> map;

        map = manage.getUnitSymbol(record, ColumnName.Distance_Unit_No);
        this.distanceUnit = AppUtils.getString(map, ColumnName.symbol);

        map = manage.getUnitSymbol(record, ColumnName.Capacity_Unit_No);
        this.capacityUnit = AppUtils.getString(map, ColumnName.symbol);

        map = manage.getUnitSymbol(record, ColumnName.Monetary_Unit_No);
        this.monetaryUnit = AppUtils.getString(map, ColumnName.symbol);

        map = manage.getUnitSymbol(record, ColumnName.Fuel_Efficiency_Unit_No);
        this.fuelEfficiencyUnit = AppUtils.getString(map, ColumnName.symbol);

        String dUnit = this.distanceUnit;
        String cUnit = this.capacityUnit;

        this.fuelEfficiencyUnit = this.fuelEfficiencyUnit.replace("D", dUnit);
        this.fuelEfficiencyUnit = this.fuelEfficiencyUnit.replace("C", cUnit);

    }
}
