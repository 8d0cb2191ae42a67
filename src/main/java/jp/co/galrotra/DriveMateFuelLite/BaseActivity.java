/*
 * Shared base for the app's screens. onCreate gets the local query store, picks a display language
 * from the device's first locale, and loads that language's string table into a static map that
 * localize reads. Because the language and table are static, every screen shares them, and each
 * screen's onCreate replaces them. The class also finds the user's selected car in the car list,
 * formats a date some days back, deletes files, shows alerts and toasts, hides the keyboard,
 * toggles view visibility and switches between the five main tabs.
 */
package jp.co.galrotra.DriveMateFuelLite;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;

import jp.co.galrotra.DriveMateFuelLite.data2.Columns.ColumnName;
import jp.co.galrotra.DriveMateFuelLite.data2.Key;
import jp.co.galrotra.DriveMateFuelLite.database.itemquery.LocalQueries;
import jp.co.galrotra.DriveMateFuelLite.csv.UnitRepository;
import jp.co.galrotra.DriveMateFuelLite.util.AppUtils;
import jp.co.galrotra.DriveMateFuelLite.util.DebugLog;
import jp.co.galrotra.DriveMateFuelLite.util.PrefsStore;

public class BaseActivity extends Activity
{
	/**
	 * Maps a source string to its translation. detectLanguage fills it, and it must be loaded
	 * before localize is called.
	 */
	private static HashMap<String, String> localizedStrings;
	public static ColumnName appLanguage;
	
	private LocalQueries dataStore = null;
	protected Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * Returns the translation when one exists and is not blank, and otherwise the input itself, so
	 * strings with no entry are shown unchanged.
	 */
	public static String localize(String pString)
	{
		String value = localizedStrings.get(pString);
		if ( AppUtils.isBlank(value) ){
			return pString;
		}

		return value;
	}

	/**
	 * Reads the record's value for the key as a string, then translates it through localize.
	 */
	public static String getLocalizedValue(HashMap<Key, Object> pRecord, Key pKey)
	{
		String val = AppUtils.getString(pRecord, pKey);
		return localize(val);
	}

	/**
	 * Only the first configured locale counts. Chinese maps to traditional only for country TWN
	 * and to simplified only for CHN, so Chinese with any other country falls to English, as does
	 * every language not listed.
	 */
	private void detectLanguage()
	{
		String lang = getResources().getConfiguration().getLocales().get(0).getLanguage();
		String country = getResources().getConfiguration().getLocales().get(0).getISO3Country();

		if ( "ja".equals(lang) ){
			appLanguage = ColumnName.ja;
		} else if ( "zh".equals(lang) && "TWN".equals(country) ) {
			appLanguage = ColumnName.zhHant;
		} else if ( "zh".equals(lang) && "CHN".equals(country) ) {
			appLanguage = ColumnName.zhHans;
		} else if ( "ko".equals(lang) ) {
			appLanguage = ColumnName.ko;
		} else if ( "fr".equals(lang) ) {
			appLanguage = ColumnName.fr;
		} else if ( "ru".equals(lang) ) {
			appLanguage = ColumnName.ru;
		} else {
			appLanguage = ColumnName.en;
		}
		
		// This reads dataStore, so it must run after onCreate has assigned it.
		localizedStrings = dataStore.getSymbolValues(appLanguage);
	}

	/**
	 * Loads every car and returns the first whose primary key equals the stored SELECT_CAR_ID,
	 * which defaults to 1 when unset. Returns null when no car matches.
	 */
	protected HashMap<Key, Object> getSelectedCar()
	{
		LinkedList<HashMap<Key, Object>> list = UnitRepository.getInstance(getApplicationContext()).loadCars();

		int selectedCarId = PrefsStore.getPrefInt(getApplicationContext(), "SELECT_CAR_ID", 1);

		for ( HashMap<Key, Object> map : list ){
			if ( selectedCarId == AppUtils.getInt(map, ColumnName.primaryKey) ){
				return map;
			}
		}
		return null;
	}

	/**
	 * Same lookup as getSelectedCar, but the repository and the preference are reached through the
	 * given context.
	 */
	protected HashMap<Key, Object> getSelectedCarFor(Context c)
	{
		LinkedList<HashMap<Key, Object>> list = UnitRepository.getInstance(c).loadCars();

		int selectedCarId = PrefsStore.getPrefInt(c, "SELECT_CAR_ID", 1);

		for ( HashMap<Key, Object> map : list ){
			if ( selectedCarId == AppUtils.getInt(map, ColumnName.primaryKey) ){
				return map;
			}
		}
		return null;
	}

	/**
	 * Calendar.add rolls over month and year boundaries, so 1 day back from the 1st of a month
	 * gives the last day of the previous month. MONTH is zero-based, hence the +1 before
	 * formatting as yyyy/MM/dd.
	 */
	protected String formatDateDaysAgo(int pDays)
	{
		Calendar dtobj = Calendar.getInstance();
		dtobj.add(Calendar.DATE, -(pDays));

    	int year = dtobj.get(Calendar.YEAR);
    	int month = dtobj.get(Calendar.MONTH) + 1;
    	int day = dtobj.get(Calendar.DATE);

    	return String.format("%04d/%02d/%02d", year, month, day);
	}

	/**
	 * Blank paths are skipped. Otherwise the file is deleted, and a path with no file raises no
	 * error.
	 */
	public void deleteFileAtPath(String pFilePath)
	{
		if ( AppUtils.isBlank(pFilePath) ){
			return;
		}

		File del_file = new File(pFilePath);
		del_file.delete();
	}

	/**
	 * Builds a dialog from string resource ids. The OK button has no listener, so it only
	 * dismisses the dialog.
	 */
	protected void showAlert(int pTitleID, int pMessageID)
	{
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle(pTitleID);
		dialog.setMessage(pMessageID);
		dialog.setPositiveButton(R.string.ok, null);
		dialog.show();
	}

	protected void showToast(String pText)
	{
		Toast.makeText(BaseActivity.this, pText, Toast.LENGTH_SHORT).show();
	}

	/**
	 * If no view has focus, getCurrentFocus returns null. The resulting exception, like any other
	 * here, is swallowed, so the call then does nothing.
	 */
	public void keyHide(View view)
	{
		try{
			InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		}catch(Exception e){
		}
	}

	/**
	 * A visible view becomes GONE and drops out of layout. An INVISIBLE or GONE view becomes
	 * VISIBLE, so a view that starts INVISIBLE never returns to INVISIBLE.
	 */
	protected void toggleVisibility(View pView)
	{
		int visibility = pView.getVisibility();

		switch ( visibility ) {
			case View.VISIBLE:
				pView.setVisibility(View.GONE);
				break;

			case View.INVISIBLE:
			case View.GONE:
				pView.setVisibility(View.VISIBLE);
				break;
		}
	}

	/**
	 * Opens the screen for the tapped tab. Any id other than the five tab buttons returns without
	 * starting anything.
	 */
	public void onClickTab(View pView)
	{
		DebugLog.logWithTag("BaseActivity", "onClickTab");

		Intent intent;

		switch ( pView.getId() ) {
		case R.id.meter_btn:
			intent = new Intent(getApplicationContext(),DistanceActivity.class);
			break;

		case R.id.record_btn:
			intent = new Intent(getApplicationContext(),RecordActivity.class);
			break;

		case R.id.graph_btn:
			intent = new Intent(getApplicationContext(),GraphActivity.class);
			break;

		case R.id.setting_btn:
			intent = new Intent(getApplicationContext(),SettingActivity.class);
			break;

		case R.id.other_btn:
			intent = new Intent(getApplicationContext(),OptionActivity.class);
			break;

		default:
			return;
		}

		// CLEAR_TOP finishes the screens above an existing instance of the target in the task, so
		// repeated tab switches do not pile up on the back stack.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle pSavedInstanceState)
	{
		super.onCreate(pSavedInstanceState);
		// The store must be set before detectLanguage, which loads the string table from it.
		dataStore = LocalQueries.getInstance(getApplicationContext());
		detectLanguage();
	}

	/**
	 * Uses the same toggle rule as toggleVisibility, applied to a picker layout.
	 */
	protected void pickerOnOff(View pPickerLayout)
	{
		int  visibility = pPickerLayout.getVisibility();

		switch ( visibility ) {
			case View.VISIBLE:
				pPickerLayout.setVisibility(View.GONE);
				break;

			case View.INVISIBLE:
			case View.GONE:
				pPickerLayout.setVisibility(View.VISIBLE);
				break;
		}
	}

}
