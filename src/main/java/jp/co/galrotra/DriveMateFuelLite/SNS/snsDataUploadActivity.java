/*
 * Uploads the selected car's details and its fuel log to a remote ranking service, then lets the
 * user open the ranking page. Pressing the add-ranking button builds the device description, shows
 * a progress dialog and starts a worker thread. That thread waits briefly and signals a
 * main-thread handler, which loads the car, item and record data from the local stores and, when a
 * network is available, posts a car check. Every server reply comes back through onPostResponse,
 * which uses the pending flags and the reply's "type" value to move to the next step: car upload,
 * fuel-list upload, then the result dialogs. The shared fields (carNo, itemNo, memberId,
 * deviceInfo, selectedCar) carry state between these asynchronous steps, and onStop detaches both
 * senders from the activity.
 */
package jp.co.galrotra.DriveMateFuelLite.SNS;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Xml;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.StringReader;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Map;

import jp.co.galrotra.DriveMateFuelLite.GraphActivity;
import jp.co.galrotra.DriveMateFuelLite.R;
import jp.co.galrotra.DriveMateFuelLite.database.FuelDatabase;
import jp.co.galrotra.DriveMateFuelLite.dao.ManageListDao;
import jp.co.galrotra.DriveMateFuelLite.data2.Key;
import jp.co.galrotra.DriveMateFuelLite.data2.OrderKey;
import jp.co.galrotra.DriveMateFuelLite.data2.Columns.ColumnName;
import jp.co.galrotra.DriveMateFuelLite.network.NetworkMonitor;
import jp.co.galrotra.DriveMateFuelLite.csv.UnitRepository;
import jp.co.galrotra.DriveMateFuelLite.util.AppUtils;
import jp.co.galrotra.DriveMateFuelLite.util.PrefsStore;
import jp.co.galrotra.DriveMateFuelLite.view.ProgressDialog;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class snsDataUploadActivity extends CMActivity implements View.OnClickListener, Runnable, HttpPostSender.UploadCallback {
  RelativeLayout naviBar;
  TextFitButton addRankingButton;
  TextFitButton logoutButton;
  TextFitButton howToPlayButton;
  TextFitButton deleteAccountButton;
  TextFitTextView naviTitle;
  TextView rankingTitleView;
  TextView aboutRankingView;
  TextView rankingNotesView;

  private SharedPreferences prefs;

  private UnitRepository carStore;
  private ManageListDao dataStore;
  private Thread worker;

  /**
   * Flat map from tag name to text, rebuilt by parseResponse for each reply and read by
   * onPostResponse.
   */
  private Map<String, String> responseValues = null;
  /**
   * Name of the latest start tag that has not yet been given text; parseResponse clears it after
   * storing one text value.
   */
  private String currentKey = null;
  /**
   * Read only by loadFuelRecords; buildFuelXml passes its own newest-first order instead.
   */
  private Key orderBy = OrderKey.ORDERBY_NEW_DATE;
  private String gradeId = null;
  private String carNameId = null;
  private String makerId = null;
  /**
   * Primary key of the selected car, set while loadCarData scans the car rows; it is unboxed when
   * passed to the request and XML builders.
   */
  private Integer carNo = null;
  private String deviceInfo = null;
  /**
   * Primary key of the first Item_Information row for this car with flag 0; refreshed by
   * uploadCarInfo and loadItemNo, and used both to filter uploaded records and to clear their
   * flags.
   */
  int itemNo = 0;
  private LinkedList<HashMap<Key, Object>> fuelRecords;
  private LinkedList<HashMap<Key, Object>> itemRows;
  private LinkedList<HashMap<Key, Object>> carRows;
  /**
   * Car XML body built once per handler run in loadCarData, or the error sentinel string if
   * building failed.
   */
  private String carInfoXml = null;
  private String fuelXml = null;

  private HashMap<Key, Object> selectedCar;
  private HashMap<Key, Object> selectedItem;

  /**
   * Member id from the "mamber_id" preference; a value of 0 or less is treated as not signed in.
   */
  private int memberId;

  private final NetworkMonitor connection = new NetworkMonitor();

  /**
   * Kept so that onStop can clear the callback on any request still in flight.
   */
  private HttpPostSender carCheckTask = null;
  private HttpPostSender uploadTask = null;

  /**
   * Both requests report to the same callback, so these flags tell onPostResponse which request a
   * reply may belong to; postUpload sets uploadPending for both the car and the fuel-list uploads.
   */
  private boolean carCheckPending = false;
  private boolean uploadPending = false;

  /**
   * Runs on the main looper and receives the empty message that run() sends from the worker
   * thread.
   */
  private Handler handler = new Handler(Looper.getMainLooper()) {
    @Override
    public void handleMessage(Message msg) {
      // Data is loaded before the progress dialog is dismissed, so the dialog stays up during the
      // database reads.
      loadCarData();
      ProgressDialog.getInstance().dismiss();

      // Without a connection, isNetworkAvailable shows a toast and the flow ends here with the
      // progress dialog already closed.
      if (isNetworkAvailable()) {
        ServiceUrls urls = new ServiceUrls();
        urls.initUrls();
        requestCarCheck(urls.checkCarUrl, memberId, carNo);
      }
    }
  };

  /**
   * Builds the item list for the selected car with a synthetic first entry that holds only the
   * localized refueling name and no primary key.
   */
  private void loadItemList() {
    HashMap<Key, Object> allFuel = new HashMap<>();
    allFuel.put(ColumnName.Item_Name, getString(R.string.refueling));
    itemRows = carStore.loadCarItems(selectedCar);
    // The synthetic entry is added only when the store returns a list.
    if (itemRows != null) {
      itemRows.addFirst(allFuel);
    }
  }

  /**
   * Filters by the selected car's and item's primary keys, both passed as strings, in the order
   * given by orderBy.
   */
  private void loadFuelRecords() {
    HashMap<Key, Object> filter = new HashMap<>();
    filter.put(ColumnName.carNo, AppUtils.getString(selectedCar, ColumnName.primaryKey));
    filter.put(ColumnName.itemNo, AppUtils.getString(selectedItem, ColumnName.primaryKey));
    fuelRecords = dataStore.listRecordsOrdered(filter, orderBy);
  }

  private void loadCarData() {
    carStore = UnitRepository.getInstance(getApplicationContext());
    dataStore = ManageListDao.getInstance(getApplicationContext());
    carRows = carStore.loadCars();

    // Falls back to car id 1 when the preference has never been saved.
    int selectedCarId = PrefsStore.getPrefInt(getApplicationContext(), "SELECT_CAR_ID", 1);
    for (HashMap<Key, Object> carRecord : carRows) {
      // carNo is overwritten for every row visited, and the break leaves it at the matching row's
      // key.
      carNo = AppUtils.getInt(carRecord, ColumnName.primaryKey);
      if (selectedCarId == AppUtils.getInt(carRecord, ColumnName.primaryKey)) {
        selectedCar = carRecord;
        loadCarFields(carRecord);
        break;
      }
    }

    loadItemList();
    // The first entry is the synthetic refueling item added by loadItemList.
    selectedItem = itemRows.getFirst();
    loadFuelRecords();
    // Must run after selectedCar and carNo are settled, because buildCarXml reads both.
    carInfoXml = buildCarXml();
  }

  /**
   * Called from onResume; when no member id is stored, dialog code 4 appears and its OK button
   * finishes the activity.
   */
  private void checkMembership() {
    memberId = PrefsStore.getPrefInt(this, "mamber_id", 0);
    if (memberId <= 0) {
      showDialog(getString(R.string.string_dialog_title_succeed_4), 4);
    }
  }

  /**
   * Converts a server time of the form "year-month-day hour:minute:second" (one space, three dash
   * parts, three colon parts) into epoch milliseconds as a string. Any other shape falls back to
   * the year 1970, and the year check below then returns "0.0". A part that is not numeric throws
   * NumberFormatException to the caller.
   */
  private String parseDateToMillis(String sourceDate) {
    String[] dateTimeParts = sourceDate.split(" ");
    int year;
    int month;
    int day;
    int hour;
    int minute;
    int second;

    if (dateTimeParts.length == 2) {
      String datePart = dateTimeParts[0];
      String timePart = dateTimeParts[1];
      String[] dateItems = datePart.split("-");
      String[] timeItems = timePart.split(":");

      if (dateItems.length == 3 && timeItems.length == 3) {
        year = Integer.parseInt(dateItems[0]);
        month = Integer.parseInt(dateItems[1]);
        day = Integer.parseInt(dateItems[2]);
        hour = Integer.parseInt(timeItems[0]);
        minute = Integer.parseInt(timeItems[1]);
        second = Integer.parseInt(timeItems[2]);
      } else {
        year = 1970;
        month = 1;
        day = 1;
        hour = 0;
        minute = 0;
        second = 0;
      }
    } else {
      year = 1970;
      month = 1;
      day = 1;
      hour = 0;
      minute = 0;
      second = 0;
    }

    if (year > 1970) {
      Calendar calendar = Calendar.getInstance();
      // Calendar months are zero-based, hence month - 1; the device's default time zone is
      // applied.
      calendar.set(year, month - 1, day, hour, minute, second);
      // Clearing the leftover milliseconds from getInstance makes the result a whole-second value.
      calendar.set(Calendar.MILLISECOND, 0);
      return String.valueOf(calendar.getTimeInMillis());
    }
    // This string is spliced unquoted into the Update_Time of the UPDATE statements in the mark
    // methods.
    return "0.0";
  }

  private void showManageListDone() {
    showDialog(getString(R.string.string_dialog_title_succeed_3), 3);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.sns_data_upload_activity);
    bindViews();
  }

  /**
   * Resets the "car_information_update_key" flag in the app's private preferences whenever the
   * screen loses focus; commit writes it synchronously.
   */
  @Override
  protected void onPause() {
    super.onPause();
    SharedPreferences.Editor editor = getSharedPreferences("DriveMateFuelLite", MODE_PRIVATE).edit();
    editor.putBoolean("car_information_update_key", false);
    editor.commit();
  }

  /**
   * Membership is checked on every resume, and the network monitor is registered here and
   * unregistered in onStop.
   */
  @Override
  protected void onResume() {
    super.onResume();
    checkMembership();
    connection.register(this);
  }

  /**
   * Clears the callback on both senders and drops the references, so a reply arriving after stop
   * is not given this activity as its callback.
   */
  @Override
  protected void onStop() {
    super.onStop();
    connection.unregister();
    if (carCheckTask != null) {
      carCheckTask.setCallback(null);
      carCheckTask = null;
    }

    if (uploadTask != null) {
      uploadTask.setCallback(null);
      uploadTask = null;
    }
  }

  @Override
  public void onClick(View view) {
    Intent intent;
    switch (view.getId()) {
      case R.id.button_add_ranking:
        // deviceInfo must be built before any upload, because postUpload sends it as the info
        // field.
        buildDeviceInfo();
        startUpload();
        break;
      case R.id.button_delete_account:
        showDialog(getString(R.string.string_dialog_message_delete_account), 5);
        break;
      case R.id.button_how_to_play:
        intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.app-vendor.example/fuel_ranking_manual/"));
        startActivity(intent);
        break;
      // Storing 0 makes the next checkMembership treat the user as signed out.
      case R.id.button_logout:
        prefs = getSharedPreferences("DriveMateFuelLite", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("mamber_id", 0);
        editor.commit();
        finish();
        break;
      case R.id.button_return:
        // Opens the graph screen without finishing this one.
        intent = new Intent(getApplicationContext(), GraphActivity.class);
        startActivity(intent);
        break;
    }
  }

  /**
   * Shows the progress dialog, arranges for DialogTimer to cancel it after 60000 ms (60 s) if it
   * is still showing, and starts the worker that leads to the handler.
   */
  private void startUpload() {
    ProgressDialog.getInstance().show(this, getString(R.string.string_load_db));
    DialogTimer.dismissAfter(ProgressDialog.getInstance().dialog, 60000);
    worker = new Thread(this);
    worker.start();
  }

  /**
   * Builds a non-cancelable alert for a dialog code: 0 failure with OK; 1 car upload done, whose
   * OK posts the fuel list; 2 fuel list done, whose OK leads to code 3; 3 yes/no to open the
   * ranking page; 4 not signed in, whose OK finishes the activity; 5 delete account, which opens
   * the login page. Any other code returns without showing anything.
   */
  private void showDialog(String message, int code) {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    String title;
    DialogInterface.OnClickListener callback;
    if (code == 0) {
      builder.setTitle(getString(R.string.string_dialog_title_failure));
      builder.setMessage(message);
      title = getString(R.string.string_dialog_ok);
      callback = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {}
      };
      builder.setPositiveButton(title, callback);
    } else if (code == 1) {
      builder.setTitle(getString(R.string.string_dialog_title_succeed_1));
      builder.setMessage(message);
      title = getString(R.string.string_dialog_ok);
      callback = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          // Built when OK is pressed, so it uses the itemNo that onPostResponse refreshed right
          // after showing this dialog.
          fuelXml = buildFuelXml();
          // The builders signal failure with this exact sentinel string, so an equality check is
          // enough.
          if (fuelXml.equals("updata create error")) {
            Toast.makeText(snsDataUploadActivity.this, "updata create error", Toast.LENGTH_LONG).show();
          } else {
            StringBuilder sb = new StringBuilder();
            sb.append("<?xml version=\"1.0\"?><manage_list>");
            sb.append(fuelXml);
            sb.append("</manage_list>");
            ServiceUrls urls = new ServiceUrls();
            urls.initUrls();
            postUpload(urls.manageListUrl, memberId, carNo, deviceInfo, sb.toString());
            consumeXml(sb);
          }
        }
      };
      builder.setPositiveButton(title, callback);
    } else if (code == 2) {
      builder.setTitle(getString(R.string.string_dialog_title_succeed_2));
      builder.setMessage(message);
      title = getString(R.string.string_dialog_ok);
      callback = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          showManageListDone();
        }
      };
      builder.setPositiveButton(title, callback);
    } else if (code == 3) {
      builder.setMessage(message);
      title = getString(R.string.string_dialog_yes);
      callback = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          ServiceUrls urls = new ServiceUrls();
          urls.initUrls();
          Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urls.rankingUrl));
          startActivity(intent);
        }
      };
      builder.setPositiveButton(title, callback);
      title = getString(R.string.string_dialog_no);
      callback = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {}
      };
      builder.setNegativeButton(title, callback);
    } else if (code == 4) {
      builder.setTitle(getString(R.string.string_dialog_title_4));
      builder.setMessage(message);
      title = getString(R.string.string_dialog_ok);
      callback = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          snsDataUploadActivity.this.finish();
        }
      };
      builder.setPositiveButton(title, callback);
    } else if (code == 5) {

      builder.setTitle(R.string.string_dialog_title_delete_account);
      builder.setMessage(message);
      builder.setPositiveButton(R.string.string_dialog_open, (dialog, which) -> {
        ServiceUrls urls = new ServiceUrls();
        urls.initUrls();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urls.loginUrl));
        startActivity(intent);
      });
      builder.setNegativeButton(R.string.string_dialog_cancel, (dialog, which) -> dialog.dismiss());
    } else {
      return;
    }
    builder.setCancelable(false);
    AlertDialog alertDialog = builder.create();
    alertDialog.show();
  }

  /**
   * Marks one row as uploaded by storing the server time and setting Update_Flag to 0, but only if
   * its flag is still 1. The timestamp goes into the SQL unquoted, so it must be a numeric string
   * such as the output of parseDateToMillis. If open fails, nothing happens.
   */
  private void markCarUploaded(String tableName, String timestamp, int rowId) {
    FuelDatabase database = new FuelDatabase(this);
    if (database.open()) {
      database.beginTransaction();
      try {
        StringBuilder sb = new StringBuilder();
        sb.append("UPDATE ")
          .append(tableName)
          .append(" SET Update_Time = ")
          .append(timestamp)
          .append(",Update_Flag = 0 WHERE primaryKey = ")
          .append(rowId)
          .append(" AND Update_Flag = 1");

        database.execSql(sb.toString());
        // Reached only when execSql does not throw; a failure shows a toast, and the finally block
        // still ends the transaction and closes the database.
        database.setTransactionSuccessful();
      } catch (Exception sqle) {
        String message = sqle.getLocalizedMessage();
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
      } finally {
        database.endTransaction();
        database.close();
      }
    }
  }

  /**
   * Same as markCarUploaded, but it clears the flag on every Manage_List row for the given car and
   * item that still has Update_Flag 1.
   */
  private void markManageListUploaded(String tableName, String timestamp, int carNumber, int itemNumber) {
    FuelDatabase database = new FuelDatabase(this);
    if (database.open()) {
      database.beginTransaction();
      try {
        StringBuilder sb = new StringBuilder();
        sb.append("UPDATE ")
          .append(tableName)
          .append(" SET Update_Time = ")
          .append(timestamp)
          .append(",Update_Flag = 0 WHERE carNo = ")
          .append(carNumber)
          .append(" AND itemNo = ")
          .append(itemNumber)
          .append(" AND Update_Flag = 1");

        database.execSql(sb.toString());
        database.setTransactionSuccessful();
      } catch (Exception sqle) {
        String message = sqle.getLocalizedMessage();
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
      } finally {
        database.endTransaction();
        database.close();
      }
    }
  }

  /**
   * Mode 1 is used when the server's car check returned value "1". It first flags the car row and
   * the first item's Manage_List rows with the current time and Update_Flag 1, so buildFuelXml
   * will pick those records up. Either mode then posts carInfoXml, which was built in loadCarData
   * before this flagging.
   */
  private void uploadCarInfo(int mode) {
    if (mode == 1) {
      Date now = new Date();
      long timestamp = now.getTime();

      ManageListDao manageListDao = ManageListDao.getInstance(this);
      LinkedList<HashMap<Key, Object>> manageList = manageListDao.select("SELECT * FROM Item_Information WHERE carNo = " + carNo + " AND flag = 0");
      int firstItemNo = 0;
      if (manageList.size() > 0) {
        firstItemNo = AppUtils.getInt(manageList.getFirst(), ColumnName.primaryKey);
      }
      // Stays 0 when the car has no item with flag 0, and the Manage_List update below then
      // matches itemNo = 0.
      itemNo = firstItemNo;

      FuelDatabase database = new FuelDatabase(this);
      if (database.open()) {
        database.beginTransaction();
        try {
          StringBuilder sb = new StringBuilder();
          sb.append("UPDATE Car_Information SET Update_Time = ")
            .append(timestamp)
            .append(",Update_Flag = 1 WHERE primaryKey = ")
            .append(carNo);

          database.execSql(sb.toString());
          sb = new StringBuilder();
          sb.append("UPDATE Manage_List SET Update_Time = ")
            .append(timestamp)
            .append(",Update_Flag = 1 WHERE carNo = ")
            .append(carNo)
            .append(" AND itemNo =")
            .append(firstItemNo);

          database.execSql(sb.toString());
          database.setTransactionSuccessful();
        } catch (Exception sqle) {
          String message = sqle.getLocalizedMessage();
          Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        } finally {
          database.endTransaction();
          database.close();
        }
      }
    }

    // A build failure in loadCarData leaves the sentinel here, and the upload is skipped with only
    // a toast.
    if (carInfoXml.equals("updata create error")) {
      Toast.makeText(this, "updata create error", Toast.LENGTH_LONG).show();
      return;
    }

    StringBuilder sb = new StringBuilder();
    sb.append("<?xml version=\"1.0\"?><car_information>");
    sb.append(carInfoXml);
    sb.append("</car_information>");
    ServiceUrls urls = new ServiceUrls();
    urls.initUrls();
    postUpload(urls.uploadCarUrl, memberId, carNo, deviceInfo, sb.toString());
    consumeXml(sb);
  }

  /**
   * Escapes &, " and ' in the whole reply, then flattens it into tag-to-text pairs. For example
   * "<type>upload_car_information</type><status>succeed</status>" gives type and status entries.
   * Nesting is lost, a repeated tag keeps its last value, and whitespace between an outer start
   * tag and an inner one becomes the outer tag's value. Returns false when parsing throws.
   */
  private boolean parseResponse(String payload) {
    String sanitized = payload.replace("&", "&amp;").replace("\"", "&quot;").replace("'", "&apos;");
    responseValues = new HashMap<>();
    XmlPullParser parser = Xml.newPullParser();

    try {
      // A failure here only shows a toast; the loop below still runs and its own catch reports any
      // later error.
      parser.setInput(new StringReader(sanitized));
    } catch (XmlPullParserException xppe) {
      String message = xppe.getLocalizedMessage();
      Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    try {
      int event = parser.getEventType();
      while (event != XmlPullParser.END_DOCUMENT) {
        if (event == XmlPullParser.START_TAG) {
          currentKey = parser.getName();
        } else if (event == XmlPullParser.END_TAG) {
        } else if (event == XmlPullParser.TEXT) {
          // Each tag's first text becomes its value
          if (currentKey != null) {
            responseValues.put(currentKey, parser.getText());
            currentKey = null;
          }
        }
        event = parser.next();
      }
      return true;
    } catch (Exception gle) {
      String message = gle.getLocalizedMessage();
      Toast.makeText(this, message, Toast.LENGTH_LONG).show();
      return false;
    }
  }

  private void consumeXml(StringBuilder payload) {}

  /**
   * The US locale gives a '.' decimal separator on every device, and with grouping off 1234.5
   * prints as "1234.5", not "1,234.5"; up to 16 fraction digits are kept.
   */
  private String xmlDouble(String tag, double value) {
    NumberFormat formatter = NumberFormat.getInstance(Locale.US);
    formatter.setMaximumFractionDigits(16);
    formatter.setGroupingUsed(false);
    StringBuilder sb = new StringBuilder();
    sb.append("<").append(tag).append(">")
      .append(formatter.format(value))
      .append("</").append(tag).append(">");
    return sb.toString();
  }

  private String xmlInt(String tag, int value) {
    StringBuilder sb = new StringBuilder();
    sb.append("<").append(tag).append(">")
      .append(value)
      .append("</").append(tag).append(">");
    return sb.toString();
  }

  /**
   * htmlEncode escapes markup characters in the value; the tag name is inserted as it is.
   */
  private String xmlString(String tag, String value) {
    StringBuilder sb = new StringBuilder();
    sb.append("<").append(tag).append(">")
      .append(TextUtils.htmlEncode(value))
      .append("</").append(tag).append(">");
    return sb.toString();
  }

  /**
   * Produces one updateData element for the selected car, followed by an idList whose single id
   * element joins the primary keys of all local cars with commas, such as "1,3,4". Any exception
   * shows a toast and returns the sentinel string.
   */
  private String buildCarXml() {
    StringBuilder sb = new StringBuilder();
    try {
      sb.append("<updateData>");
      sb.append(xmlInt("CarNo", carNo));
      sb.append(xmlInt("UserID", memberId));
      sb.append(xmlString("NickName", AppUtils.getString(selectedCar, ColumnName.Nickname)));
      sb.append(xmlInt("CarImage", 0));
      sb.append(xmlInt("CarMakerID", AppUtils.getInt(selectedCar, ColumnName.makerID)));
      sb.append(xmlString("CarMakerName", AppUtils.getString(selectedCar, ColumnName.Maker)));
      sb.append(xmlInt("CarNameID", AppUtils.getInt(selectedCar, ColumnName.carNameID)));
      sb.append(xmlString("CarName", AppUtils.getString(selectedCar, ColumnName.Car_Name)));
      sb.append(xmlInt("CarGradeID", AppUtils.getInt(selectedCar, ColumnName.gradeID)));
      sb.append(xmlString("CarGradeName", AppUtils.getString(selectedCar, ColumnName.gradeName)));
      sb.append(xmlString("ModelYear", AppUtils.getString(selectedCar, ColumnName.modelYear)));
      sb.append(xmlString("ModelType", ""));
      sb.append(xmlDouble("FuelCapacity", AppUtils.getDouble(selectedCar, ColumnName.Fuel_Capacity)));
      sb.append("</updateData>");

      if (carRows.size() > 0) {
        sb.append("<idList>");
        sb.append("<id>");
        for (int i = 0; i < carRows.size(); i++) {
          if (i == 0) {
            sb.append(AppUtils.getInt(carRows.get(i), ColumnName.primaryKey));
          } else {
            sb.append("," + AppUtils.getInt(carRows.get(i), ColumnName.primaryKey));
          }
        }

        sb.append("</id>");
        sb.append("</idList>");
      }

      return sb.toString();
    } catch (Exception e) {
      String message = e.getLocalizedMessage();
      Toast.makeText(this, message, Toast.LENGTH_LONG).show();
      return "updata create error";
    }
  }

  /**
   * Stores the app and device description that every upload sends as its info field; DeviceOS is
   * "Android" joined directly to the release string with no space.
   */
  private void buildDeviceInfo() {
    StringBuilder sb = new StringBuilder();
    sb.append("<information>");
    sb.append(xmlString("ApplicationName", getString(R.string.app_name)));
    sb.append(xmlString("ApplicationVersion", AppUtils.getAppVersion(this)));
    sb.append(xmlString("DeviceModel", Build.MODEL));
    String osVersion = "Android" + Build.VERSION.RELEASE;
    sb.append(xmlString("DeviceOS", osVersion));
    sb.append(xmlString("DeviceCarrier", Build.BRAND));
    sb.append("</information>");
    deviceInfo = sb.toString();
    consumeXml(sb);
  }

  /**
   * Refreshes itemNo, reloads the selected car's records newest first, and emits one updateData
   * element for each record whose itemNo matches and whose Update_Flag is 1. It then appends an
   * idList with the comma-joined keys of every record whose Item_Name is "Refueling". Any
   * exception returns the sentinel string.
   */
  private String buildFuelXml() {
    loadItemNo();
    StringBuilder sb = new StringBuilder();
    try {
      HashMap<Key, Object> filter = new HashMap<>();
      filter.put(ColumnName.carNo, AppUtils.getString(selectedCar, ColumnName.primaryKey));
      filter.put(ColumnName.itemNo, AppUtils.getString(selectedItem, ColumnName.primaryKey));
      fuelRecords = dataStore.listRecordsOrdered(filter, OrderKey.ORDERBY_NEW_DATE);
      String fromDate;
      String toDate;
      if (AppUtils.isListEmpty(fuelRecords) || fuelRecords.size() <= 0) {
        fromDate = formatDateDaysAgo(0);
        toDate = formatDateDaysAgo(0);
      } else {
        Long firstTimestamp = AppUtils.getLong(fuelRecords.getLast(), ColumnName.Action_Date);
        Long lastTimestamp = AppUtils.getLong(fuelRecords.getFirst(), ColumnName.Action_Date);
        if (firstTimestamp <= lastTimestamp) {
          fromDate = String.valueOf(firstTimestamp);
          toDate = String.valueOf(lastTimestamp);
        } else {
          fromDate = String.valueOf(lastTimestamp);
          toDate = String.valueOf(firstTimestamp);
        }
      }

      // Stays 0 until the first id is written, so that only later ids get a leading comma.
      int firstRow = 0;
      int total = fuelRecords.size();
      for (int i = 0; i < total; i++) {
        if (AppUtils.getInt(fuelRecords.get(i), ColumnName.itemNo) == itemNo &&
            AppUtils.getInt(fuelRecords.get(i), ColumnName.Update_Flag) == 1) {

          sb.append("<updateData>");
          sb.append(xmlInt("FuelDataID", AppUtils.getInt(fuelRecords.get(i), ColumnName.primaryKey)));
          sb.append(xmlInt("UserID", memberId));
          sb.append(xmlInt("CarNo", AppUtils.getInt(fuelRecords.get(i), ColumnName.carNo)));
          sb.append(xmlInt("ItemNo", AppUtils.getInt(fuelRecords.get(i), ColumnName.itemNo)));
          sb.append(xmlString("CarMakerID", makerId));
          sb.append(xmlString("CarNameID", carNameId));
          sb.append(xmlString("CarGradeID", gradeId));
          sb.append(xmlString("Action_Date", AppUtils.formatDateTime(String.valueOf(AppUtils.getLong(fuelRecords.get(i), ColumnName.Action_Date)))));
          sb.append(xmlDouble("Fuel_Efficiency", AppUtils.getDouble(fuelRecords.get(i), ColumnName.Fuel_Efficiency)));
          sb.append(xmlDouble("Quantity", AppUtils.getDouble(fuelRecords.get(i), ColumnName.Quantity)));
          // The trip meter value is sent only for records with Reset_Flag 1; all others send the
          // literal "0".
          if (AppUtils.getInt(fuelRecords.get(i), ColumnName.Reset_Flag) == 1) {
            sb.append(xmlDouble("Tripmeter_Value", AppUtils.getDouble(fuelRecords.get(i), ColumnName.Tripmeter_Value)));
          } else {
            sb.append(xmlString("Tripmeter_Value", "0"));
          }

          sb.append(xmlDouble("Odometer_Value", AppUtils.getDouble(fuelRecords.get(i), ColumnName.Odometer_Value)));
          sb.append(xmlInt("Odometer_Used", AppUtils.getInt(fuelRecords.get(i), ColumnName.Odometer_Used)));
          sb.append(xmlDouble("Conversion_Factor", AppUtils.getDouble(fuelRecords.get(i), ColumnName.Conversion_Factor)));
          sb.append(xmlDouble("Quantity2", AppUtils.getDouble(fuelRecords.get(i), ColumnName.Quantity2)));
          sb.append(xmlDouble("Total_Price", AppUtils.getDouble(fuelRecords.get(i), ColumnName.Total_Price)));
          sb.append(xmlDouble("Tank_Full", AppUtils.getDouble(fuelRecords.get(i), ColumnName.Tank_Full)));
          sb.append(xmlInt("Reset_Flag", AppUtils.getInt(fuelRecords.get(i), ColumnName.Reset_Flag)));
          sb.append(xmlString("Text_Memo", AppUtils.getString(fuelRecords.get(i), ColumnName.Text_Memo)));
          sb.append(xmlString("Route_Type", ""));
          sb.append(xmlDouble("Location_Latitude", AppUtils.getDouble(fuelRecords.get(i), ColumnName.Location_Latitude)));
          sb.append(xmlDouble("Location_Longitude", AppUtils.getDouble(fuelRecords.get(i), ColumnName.Location_Longitude)));
          sb.append(xmlString("Location_Title", AppUtils.getString(fuelRecords.get(i), ColumnName.Location_Title)));
          sb.append(xmlString("Location_Description", AppUtils.getString(fuelRecords.get(i), ColumnName.Location_Subtitle)));
          sb.append(xmlInt("Delete_Flag", AppUtils.getInt(fuelRecords.get(i), ColumnName.Delete_Flag)));
          sb.append("</updateData>");
        }
      }

      sb.append("<idList>");
      sb.append("<id>");
      for (int i = 0; i < total; i++) {
        // Compares against the fixed text "Refueling", not the localized string that loadItemList
        // uses.
        if (AppUtils.getString(fuelRecords.get(i), ColumnName.Item_Name).equals("Refueling")) {
          if (firstRow == 0) {
            sb.append(AppUtils.getInt(fuelRecords.get(i), ColumnName.primaryKey));
            firstRow = 1;
          } else {
            sb.append("," + AppUtils.getInt(fuelRecords.get(i), ColumnName.primaryKey));
          }
        }
      }

      sb.append("</id>").append("</idList>");
      return sb.toString();
    } catch (Exception e) {
      String message = e.getLocalizedMessage();
      Toast.makeText(this, "stringBuilder:" + message, Toast.LENGTH_LONG).show();
      return "updata create error";
    }
  }

  /**
   * Binds the views and sizes them from screenWidth and unitScale. For example, with a width of
   * 1080 the add-ranking button gets 972 px, the how-to and logout buttons 432 px, and the delete
   * button 540 px, each 44·unitScale high.
   */
  private void bindViews() {
    returnButton = (TextFitButton)findViewById(R.id.button_return);
    returnButton.setOnClickListener(this);

    naviBar = (RelativeLayout)findViewById(R.id.sns_navi_bar);

    addRankingButton = (TextFitButton)findViewById(R.id.button_add_ranking);
    logoutButton = (TextFitButton)findViewById(R.id.button_logout);
    howToPlayButton = (TextFitButton)findViewById(R.id.button_how_to_play);
    deleteAccountButton = (TextFitButton)findViewById(R.id.button_delete_account);
    naviTitle = (TextFitTextView)findViewById(R.id.textview_navi_title);
    rankingTitleView = (TextView)findViewById(R.id.textview_ranking_title);
    aboutRankingView = (TextView)findViewById(R.id.textview_about_ranking);
    rankingNotesView = (TextView)findViewById(R.id.textview_ranking_notes);

    ViewGroup.LayoutParams layoutParams = naviBar.getLayoutParams();
    layoutParams.height = (int)(44.0 * unitScale);
    naviBar.requestLayout();
    naviTitle.setWidth((int)(screenWidth * 0.5));

    layoutParams = addRankingButton.getLayoutParams();
    layoutParams.width = (int)(screenWidth * 0.9);
    layoutParams.height = (int)(44.0 * unitScale);
    addRankingButton.setLayoutParams(layoutParams);

    layoutParams = howToPlayButton.getLayoutParams();
    layoutParams.width = (int)(screenWidth * 0.4);
    layoutParams.height = (int)(44.0 * unitScale);
    howToPlayButton.setLayoutParams(layoutParams);

    layoutParams = logoutButton.getLayoutParams();
    layoutParams.width = (int)(screenWidth * 0.4);
    layoutParams.height = (int)(44.0 * unitScale);
    logoutButton.setLayoutParams(layoutParams);

    layoutParams = deleteAccountButton.getLayoutParams();
    layoutParams.width = (int)(screenWidth * 0.5);
    layoutParams.height = (int)(44.0 * unitScale);
    deleteAccountButton.setLayoutParams(layoutParams);

    addRankingButton.setOnClickListener(this);
    logoutButton.setOnClickListener(this);
    howToPlayButton.setOnClickListener(this);
    deleteAccountButton.setOnClickListener(this);

    layoutParams = rankingTitleView.getLayoutParams();
    ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) layoutParams;
    // Margins are 3% of the content height less 10·unitScale; with a height of 1600 and a scale of
    // 2, that is (1600 − 20) × 0.03 = 47.4, which becomes 47.
    marginParams.topMargin = (int)((contentHeight - 10.0 * unitScale) * 0.03);
    marginParams.leftMargin = (int)((contentHeight - 10.0 * unitScale) * 0.03);
    rankingTitleView.setLayoutParams(marginParams);

    layoutParams = aboutRankingView.getLayoutParams();
    ViewGroup.MarginLayoutParams descParams = (ViewGroup.MarginLayoutParams) layoutParams;
    descParams.topMargin = (int)((contentHeight - 10.0 * unitScale) * 0.03);
    aboutRankingView.setLayoutParams(descParams);

    layoutParams = rankingNotesView.getLayoutParams();
    ViewGroup.MarginLayoutParams notesParams = (ViewGroup.MarginLayoutParams) layoutParams;
    notesParams.topMargin = (int)((contentHeight - 10.0 * unitScale) * 0.03);
    rankingNotesView.setLayoutParams(notesParams);

    layoutParams = howToPlayButton.getLayoutParams();
    ViewGroup.MarginLayoutParams howToParams = (ViewGroup.MarginLayoutParams) layoutParams;
    howToParams.topMargin = (int)(8.0F * unitScale);
    // Adding 0.5 before the int cast rounds to the nearest pixel; at a width of 1070, 53.5 + 0.5
    // gives 54 rather than 53.
    howToParams.leftMargin = (int)(screenWidth * 0.05 + 0.5);
    howToPlayButton.setLayoutParams(howToParams);

    layoutParams = logoutButton.getLayoutParams();
    ViewGroup.MarginLayoutParams logoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
    logoutParams.topMargin = (int)(8.0F * unitScale);
    logoutParams.rightMargin = (int)(screenWidth * 0.05 + 0.5);
    logoutButton.setLayoutParams(logoutParams);

    // setTextSize uses sp by default, so dividing by density turns the 22·unitScale pixel target
    // into sp.
    rankingTitleView.setTextSize( 22.0F * unitScale / displayMetrics.density);
    aboutRankingView.setTextSize( 14.0F * unitScale / displayMetrics.density);
  }

  /**
   * Body of the worker thread: an interrupt only cuts the 500 ms wait short, and the handler is
   * signalled either way.
   */
  @Override
  public void run() {
    try {
      Thread.sleep(500L);
    } catch (InterruptedException ie) {}

    handler.sendEmptyMessage(0);
  }

  /**
   * Posts the member id and car number as form fields and sets carCheckPending, so the reply is
   * routed to the car-check branch.
   */
  private void requestCarCheck(String url, int member_id, int carNo) {
    carCheckPending = true;
    StringBuilder sb = new StringBuilder();
    sb.append("member_id=").append(member_id).append("&carNo=").append(carNo);
    String payload = sb.toString();
    carCheckTask = new HttpPostSender(this, url);
    carCheckTask.setCallback(this);
    carCheckTask.send(payload);
  }

  /**
   * The XML info and data values go through encodeFormValue before being joined with '&', because
   * they contain characters that separate form fields.
   */
  private void postUpload(String url, int member_id, int car_no, String information, String data) {
    uploadPending = true;
    StringBuilder sb = new StringBuilder();
    sb.append("member_id=").append(member_id)
      .append("&carNo=").append(car_no)
      .append("&info=").append(HttpPostSender.encodeFormValue(information))
      .append("&data=").append(HttpPostSender.encodeFormValue(data));
    String payload = sb.toString();
    uploadTask = new HttpPostSender(this, url);
    uploadTask.setCallback(this);
    uploadTask.send(payload);
  }

  @Override
  public void onPostError(String error) {
    String message = getString(R.string.string_post_response_err) + error;
    Toast.makeText(this, message, Toast.LENGTH_LONG).show();
  }

  /**
   * Routes a reply using the pending flags and its "type" value. A car check leads to
   * uploadCarInfo, a car upload leads to dialog 1 and then the fuel list, and a fuel-list upload
   * leads to dialog 2. Replies that fail to parse are dropped without a message.
   */
  @Override
  public void onPostResponse(String response) {
    boolean success = parseResponse(response);
    if (success && responseValues != null) {
      if (carCheckPending) {
        carCheckPending = false;
        if (responseValues.get("type").equals("upload_check_car_information")) {
          if (responseValues.get("status").equals("succeed")) {
            if (responseValues.get("value").equals("1")) {
              uploadCarInfo(1);
            } else {
              uploadCarInfo(0);
            }
          } else {
            showDialog(responseValues.get("message"), 0);
          }
        }
      }
      if (uploadPending) {
        if (responseValues.get("type").equals("upload_car_information")) {
          // With no status in the reply, the fuel list is posted at once, without marking the car
          // row or showing dialog 1.
          if (responseValues.get("status") == null) {
            loadItemNo();
            fuelXml = buildFuelXml();
            if (fuelXml.equals("updata create error")) {
              Toast.makeText(this, "updata create error", Toast.LENGTH_LONG).show();
            } else {
              StringBuilder sb = new StringBuilder();
              sb.append("<?xml version=\"1.0\"?><manage_list>");
              sb.append(fuelXml);
              sb.append("</manage_list>");
              ServiceUrls urls = new ServiceUrls();
              urls.initUrls();
              postUpload(urls.manageListUrl, memberId, carNo, deviceInfo, sb.toString());
              consumeXml(sb);
            }
          } else if (responseValues.get("status").equals("succeed")) {
            // The server's time string is converted to epoch milliseconds before it is stored as
            // Update_Time.
            markCarUploaded("Car_Information", parseDateToMillis(responseValues.get("time")), carNo);
            showDialog(responseValues.get("message"), 1);
            loadItemNo();
          } else {
            showDialog(responseValues.get("message"), 0);
          }
          // Returning here keeps a car-upload reply from also being checked against the
          // manage-list type.
          return;
        }
        if (responseValues.get("type").equals("upload_manage_list")) {
          // With no status in the reply, the flow goes straight to the dialog that offers the
          // ranking page.
          if (responseValues.get("status") == null) {
            showManageListDone();
          } else if (responseValues.get("status").equals("succeed")) {
            markManageListUploaded("Manage_List", parseDateToMillis(responseValues.get("time")), carNo, itemNo);
            showDialog(responseValues.get("message"), 2);
          } else {
            showDialog(responseValues.get("message"), 0);
          }
        }
      }
    }
  }

  /**
   * Keeps the maker, name and grade ids as strings, which buildFuelXml copies into every record
   * element.
   */
  private void loadCarFields(HashMap<Key, Object> carRecord) {
    gradeId = AppUtils.getString(carRecord, ColumnName.gradeID);
    carNameId = AppUtils.getString(carRecord, ColumnName.carNameID);
    makerId = AppUtils.getString(carRecord, ColumnName.makerID);
  }

  /**
   * Leaves itemNo at its previous value when the car has no item with flag 0.
   */
  private void loadItemNo() {
    ManageListDao manageListDao = ManageListDao.getInstance(this);
    LinkedList<HashMap<Key, Object>> manageList = manageListDao.select("SELECT * FROM Item_Information WHERE carNo = " + carNo + " AND flag = 0");
    if (manageList.size() > 0) {
      itemNo = AppUtils.getInt(manageList.getFirst(), ColumnName.primaryKey);
    }
  }

  /**
   * Returns the date daysOffset days before today as zero-padded "yyyy/MM/dd"; the month is
   * shifted from Calendar's zero-based value, so March gives "03".
   */
  protected String formatDateDaysAgo(int daysOffset) {
    Calendar calendar = Calendar.getInstance();
    calendar.add(Calendar.DAY_OF_MONTH, -daysOffset);
    int year = calendar.get(Calendar.YEAR);
    int month = calendar.get(Calendar.MONTH) + 1;
    int day = calendar.get(Calendar.DAY_OF_MONTH);
    return String.format("%04d/%02d/%02d", year, month, day);
  }

  /**
   * Shows a toast as well as returning false, so callers need no message of their own.
   */
  protected boolean isNetworkAvailable() {
    if (!connection.isAvailable()) {
      Toast.makeText(this, getString(R.string.string_isConencted_false), Toast.LENGTH_LONG).show();
      return false;
    }
    return true;
  }


  /**
   * Cancels the dialog after the delay only if it is still showing, so a dialog that was already
   * dismissed is left alone.
   */
  public static class DialogTimer {
    @SuppressLint("HandlerLeak")
    public static void dismissAfter(final Dialog dialog, final long delayMs) {
      new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
        @Override
        public void run() {
          if (dialog.isShowing()) {
            dialog.cancel();
          }
        }
      }, delayMs);
    }
  }
}
