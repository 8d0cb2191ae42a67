package jp.co.galrotra.DriveMateFuelLite.csv;

import android.content.Context;

import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;

import jp.co.galrotra.DriveMateFuelLite.R;
import jp.co.galrotra.DriveMateFuelLite.dao.ManageListDao;
import jp.co.galrotra.DriveMateFuelLite.database.itemquery.RemindListQuery;
import jp.co.galrotra.DriveMateFuelLite.data2.Columns;
import jp.co.galrotra.DriveMateFuelLite.data2.Key;
import jp.co.galrotra.DriveMateFuelLite.util.AppUtils;

/**
 * Handles database access to Manage_List, Item_Information and Remind_List tables
 */
public class ItemRepository extends ManageListDao {

    /**
     * Created lazily on first getInstance. The context from that first call is kept for the
     * instance's whole life, and contexts passed later are ignored.
     */
    private static ItemRepository instance;

    private Context context;
    private UnitRepository unitRepository;

    public ItemRepository(Context context) {
        super(context);
        this.context = context;
        unitRepository = UnitRepository.getInstance(context);
        RemindListQuery.getInstance(context);
        RecordManager.getInstance(context);
    }

    /**
     * @return milliseconds since epoch until 23:59:59.999 today
     */
    private Long getEndOfDayMillis() {

        // The cut-off uses the device's default time zone. Anything dated later today still passes
        // "<= end of day", while tomorrow's records do not.
        Long now = System.currentTimeMillis();

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(now);
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 999);

        return calendar.getTimeInMillis();
    }

    public static ItemRepository getInstance(Context context) {
        if (instance == null) {
            instance = new ItemRepository(context);
        }
        return instance;
    }

    /**
     * @param record data of record of distance unit and action date.
     * @param car    data of car and item for query
     * @return last set distance converted for the given record, or 0 if none is found
     */
    public Double getLatestOdometer(HashMap<Key, Object> record, HashMap<Key, Object> car) {

        // In SQLite, the bare columns next to MAX() come from the row holding that maximum, so
        // this returns the whole latest record. Action_Date is cast to integer so
        // epoch-millisecond strings compare as numbers, not as text.
        LinkedList<HashMap<Key, Object>> lastSetDate = select(String.format(
                        " select MAX(cast( Action_Date as integer)) AS ALIAS_MAX, * " +
                                " from Manage_List" +
                                " where carNo = %s" +
                                " and itemNo = %s" +
                                " and cast (Action_Date as integer) <= %s",
                        AppUtils.getString(car, Columns.ColumnName.carNo),
                        AppUtils.getString(car, Columns.ColumnName.itemNo),
                        String.valueOf(getEndOfDayMillis())));

        // Stays 0 when no record exists on or before today. That means no distance has been set
        // yet.
        double value;
        // if no set distance found, then distance change is 0, (same mileage)
        if (AppUtils.isListEmpty(lastSetDate)) {
            value = 0;
        }
        // else if set found, get that distance and convert it
        else {
            HashMap<Key, Object> lastRecord = lastSetDate.getFirst();
            Double lastSetDistance = AppUtils.getDouble(lastRecord, Columns.ColumnName.Odometer_Value);
            value = RecordManager.getInstance(context).convertDistance(record, lastSetDistance, false);
        }
        return value;
    }


    /**
     * @param car      data of the current car
     * @param allItems false, to only consider records up to the end of today.
     *                 true, to consider all records.
     * @return latest Manage_List record of each item with Item_Name, listName, itemNo, flag,
     * Set_Date (Action_Date) and Set_Distance (Odometer_Value); the first entry is the no item entry
     */
    public LinkedList<HashMap<Key, Object>> getItemList(HashMap<Key, Object> car, boolean allItems) {

        LinkedList<HashMap<Key, Object>> items = new LinkedList<>();
        // Here the car map is read by primaryKey, whereas getLatestOdometer reads its carNo entry.
        String carNo = AppUtils.getString(car, Columns.ColumnName.primaryKey);
        String endOfDayMillisString = String.valueOf(getEndOfDayMillis());

        String getItemName = String.format(
                " SELECT primaryKey, Item_Name, flag" +
                        " FROM Item_Information" +
                        " WHERE carNo = %s",
                carNo);

        LinkedList<HashMap<Key, Object>> itemNameList = select(getItemName);

        for (HashMap<Key, Object> currentItem : itemNameList) {

            String itemNo = AppUtils.getStringOrZero(currentItem, Columns.ColumnName.primaryKey);

            // When allItems is false, records dated after the end of today are left out.
            String getItemList = allItems ?
                    String.format(
                            " select MAX(cast( Action_Date as integer)) AS ALIAS_MAX," +
                                    " * from Manage_List where carNo = %s and itemNo = %s",
                            carNo,
                            itemNo)
                    : String.format(
                            " select MAX(cast( Action_Date as integer)) AS ALIAS_MAX," +
                                    " *  from Manage_List" +
                                    " where carNo = %s" +
                                    " and itemNo = %s" +
                                    " and cast (Action_Date as integer) <= %s",
                            carNo,
                            itemNo,
                            endOfDayMillisString);

            LinkedList<HashMap<Key, Object>> currentItems = select(getItemList);

            // An aggregate query with no GROUP BY always yields exactly one row, so getFirst has a
            // row to return. If the item has no Manage_List record, the other columns of that row
            // are null, and so are Set_Date and Set_Distance below.
            HashMap<Key, Object> item = currentItems.getFirst();

            // put name of item into maintenance item data
            Columns.ColumnName itemNameKey = Columns.ColumnName.Item_Name;
            item.put(itemNameKey, AppUtils.getString(currentItem, itemNameKey));
            // item name is also used as list name
            item.put(Columns.ColumnName.listName,
                    AppUtils.getString(currentItem, Columns.ColumnName.Item_Name));

            item.put(Columns.ColumnName.itemNo, itemNo);

            Columns.ColumnName flagKey = Columns.ColumnName.flag;
            item.put(flagKey, AppUtils.getString(currentItem, flagKey));
            // Action_Date is now set date
            item.put(Columns.ColumnName.Set_Date,
                    AppUtils.getString(item, Columns.ColumnName.Action_Date));
            // Odometer_Value is now set distance
            item.put(Columns.ColumnName.Set_Distance,
                    AppUtils.getString(item, Columns.ColumnName.Odometer_Value));
            items.add(item);
        }

        // now for no item

        String getAllItems = allItems ?
                String.format(
                        " select MAX(cast(Action_Date as integer)) as ALIAS_MAX, * from Manage_List " +
                                "where carNo = %s",
                        carNo)
                : String.format(" select MAX(cast(Action_Date as integer)) as ALIAS_MAX, *" +
                        " from Manage_List" +
                        " where carNo = %s" +
                        " and cast (Action_Date as integer) <= %s",
                carNo,
                endOfDayMillisString);


        LinkedList<HashMap<Key, Object>> allItemsList = select(getAllItems);
        // Same single-row rule: this is the car's latest record across all items, or a row of
        // nulls if the car has none.
        HashMap<Key, Object> noItem = allItemsList.getFirst();
        // Item_Name is the name of the item the latest record belongs to, while listName below is
        // the fixed "no item" label. For real items the two are the same.
        noItem.put(Columns.ColumnName.Item_Name,
                getItemName(AppUtils.getStringOrZero(allItemsList.getFirst(), Columns.ColumnName.itemNo)));
        noItem.put(Columns.ColumnName.listName, context.getString(R.string.no_item));
        // A flag of -1 marks the no-item entry, the same marker used by getItemListWithNone.
        noItem.put(Columns.ColumnName.flag, -1);
        noItem.put(Columns.ColumnName.Set_Date,
                AppUtils.getString(noItem, Columns.ColumnName.Action_Date));
        noItem.put(Columns.ColumnName.Set_Distance,
                AppUtils.getString(noItem, Columns.ColumnName.Odometer_Value));

        // With no record for the car, itemNo is null here, so the entry falls back to the primary
        // key of the car's first Item_Information row.
        if (AppUtils.isBlank(AppUtils.getString(noItem, Columns.ColumnName.itemNo))) {
            // handles case when there are no remind set record existing in the database
            noItem.put(Columns.ColumnName.itemNo, AppUtils.getInt(itemNameList.peekFirst(), Columns.ColumnName.primaryKey));
        }
        // Added last but placed first, so index 0 is always the no-item entry, as documented.
        items.addFirst(noItem);

        return items;
    }

    /**
     * Returns an empty string when no Item_Information row has this primary key.
     */
    public String getItemName(String itemNo) {
        String query = String.format(" select Item_Name from Item_Information where primaryKey = %s",
                itemNo);
        LinkedList<HashMap<Key, Object>> itemNames = select(query);
        return AppUtils.isListEmpty(itemNames) ? "" : AppUtils.getString(itemNames.getFirst(), Columns.ColumnName.Item_Name);
    }

    /**
     * @return List of the car's items, with first item = Item_Name: noItem, flag: -1
     */
    public LinkedList<HashMap<Key, Object>> getItemListWithNone(HashMap<Key, Object> car) {

        // get all items
        LinkedList<HashMap<Key, Object>> items = unitRepository.loadCarItems(car);
        // new none item data
        HashMap<Key, Object> noItem = new HashMap<>();
        noItem.put(Columns.ColumnName.Item_Name, context.getString(R.string.no_item));
        noItem.put(Columns.ColumnName.flag, -1);

        items.addFirst(noItem);
        return items;
    }

    /**
     * @return Columns of remind state id and remind state name
     */
    public LinkedList<HashMap<Key, Object>> getRemindStateList() {

        LinkedList<HashMap<Key, Object>> remindStates = new LinkedList<HashMap<Key, Object>>();
        // This entry has no Remind_State on purpose. Passing it to getRemindList leaves the state
        // blank, which selects every reminder of the car.
        HashMap<Key, Object> allReminder = new HashMap<Key, Object>();
        allReminder.put(Columns.ColumnName.Item_Name, context.getString(R.string.all_reminder));
        remindStates.add(allReminder);

        HashMap<Key, Object> expiredReminder = new HashMap<Key, Object>();
        expiredReminder.put(Columns.ColumnName.Item_Name, context.getString(R.string.expired_reminder));
        // The remind state codes are -1 expired, 0 on going, 1 pending and 2 completed. These
        // values go straight into getRemindList's Remind_State filter.
        expiredReminder.put(Columns.ColumnName.Remind_State, -1);
        remindStates.add(expiredReminder);

        HashMap<Key, Object> onGoing = new HashMap<Key, Object>();
        onGoing.put(Columns.ColumnName.Item_Name, context.getString(R.string.on_going));
        onGoing.put(Columns.ColumnName.Remind_State, 0);
        remindStates.add(onGoing);

        HashMap<Key, Object> onPending = new HashMap<Key, Object>();
        onPending.put(Columns.ColumnName.Item_Name, context.getString(R.string.on_pending));
        onPending.put(Columns.ColumnName.Remind_State, 1);
        remindStates.add(onPending);

        HashMap<Key, Object> completedReminder = new HashMap<Key, Object>();
        completedReminder.put(Columns.ColumnName.Item_Name, context.getString(R.string.completed_reminder));
        completedReminder.put(Columns.ColumnName.Remind_State, 2);
        remindStates.add(completedReminder);


        return remindStates;
    }

    /**
     * @param partialReminder data of car and remind State
     * @return records of all reminder if remind State is blank,
     * else records of specific remind State
     */
    public LinkedList<HashMap<Key, Object>> getRemindList(HashMap<Key, Object> partialReminder) {

        String carNo = AppUtils.getString(partialReminder, Columns.ColumnName.carNo);
        String remindState = AppUtils.getString(partialReminder, Columns.ColumnName.Remind_State);

        // A blank state drops the Remind_State condition, so the query returns all reminders for
        // the car.
        String query = AppUtils.isBlank(remindState) ? String.format(
                " SELECT *  FROM Remind_List WHERE carNo = %s",
                carNo)
                : String.format(" SELECT *  FROM Remind_List WHERE carNo = %s AND Remind_State = %s",
                carNo,
                remindState);

        return select(query);
    }

    /**
     * @return Columnlist for time unit choice (year, month, day, hour)
     */
    public LinkedList<HashMap<Key, Object>> getTimeUnitLabels() {


        Integer[] timeUnitNames = {R.string.year,
                R.string.month,
                R.string.day,
                R.string.hour};

        LinkedList<HashMap<Key, Object>> timeUnits = new LinkedList<HashMap<Key, Object>>();
        for (Integer timeUnitName : timeUnitNames) {

            HashMap<Key, Object> timeUnit = new HashMap<Key, Object>();
            timeUnit.put(Columns.ColumnName.Item_Name, context.getString(timeUnitName));
            timeUnits.add(timeUnit);
        }

        return timeUnits;
    }

    /**
     * @return List of scale representations, with the distance unit symbol appended
     */
    public LinkedList<HashMap<Key, Object>> getUnitScaleLabels(HashMap<Key, Object> unit) {

        HashMap<Key, Object> distanceUnit = unitRepository.findDistanceUnit(unit);

        String distanceUnitSymbol = AppUtils.getString(distanceUnit, Columns.ColumnName.symbol);

        // Scales run from largest to smallest. Each is a multiplication sign plus a factor, so a
        // symbol of "km" gives labels like "×100km".
        String[] unitScaleNames = {"\u00D71000",
                "\u00D7100",
                "\u00D710",
                "\u00D71",
                "\u00D70.1"};

        LinkedList<HashMap<Key, Object>> unitScales = new LinkedList<HashMap<Key, Object>>();
        for (String aUnitScaleName : unitScaleNames) {

            HashMap<Key, Object> unitScale = new HashMap<Key, Object>();
            unitScale.put(Columns.ColumnName.Item_Name, aUnitScaleName + distanceUnitSymbol);
            unitScales.add(unitScale);
        }
        return unitScales;
    }
}
