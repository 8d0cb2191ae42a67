/*
 * Builds an export file from the record map passed in and offers it to other apps through share
 * intents. onCreate chooses what to export. When PREV_ACTIVITY matches RecordActivity it exports
 * the refuelling and shares the text at once; otherwise it exports the car data and waits for one
 * of the buttons. Every share path hands files over as FileProvider URIs under the authority
 * package name plus ".provider". When there is nothing to send, a dialog is shown, and its OK
 * button closes the screen.
 */
package jp.co.galrotra.DriveMateFuelLite;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import jp.co.galrotra.DriveMateFuelLite.csv.FuelCsvExporter;
import jp.co.galrotra.DriveMateFuelLite.data2.Key;
import jp.co.galrotra.DriveMateFuelLite.data2.Columns.ColumnName;
import jp.co.galrotra.DriveMateFuelLite.exception.DataException;
import jp.co.galrotra.DriveMateFuelLite.util.AppUtils;

public class ExportActivity extends BaseActivity {

	private String prevActivity;
	private FuelCsvExporter exporter;
	private HashMap<Key, Object> item;
	/**
	 * Stays null if the exporter throws, and the isEmptyValue checks then choose the "not
	 * available" dialog over sharing.
	 */
	private File exportFile;


	public void onClickCancel(View v){
		finish();
	}

	public void onClickExportAll(View v){
		if(!AppUtils.isEmptyValue(exportFile)){
			Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name) + " Export --- " + AppUtils.getString(item, ColumnName.Nickname));
			String content = "";
			try {
				// If reading fails, the body falls back to an empty string and the attachment is
				// still sent.
				content = AppUtils.readFile(exportFile);
			} catch (Exception e) {}
			intent.putExtra(Intent.EXTRA_TEXT, content);

			// true means the image is left out of the attachments
			boolean skipCarImage = false, skipMemoImage = false;

			String carImage = AppUtils.getString(item, ColumnName.Car_Image);
			skipCarImage = AppUtils.isBlank(carImage);
			Uri carImageUri = null;
			// getUriForFile throws for a path the provider is not configured to serve, and new
			// File throws on a null path; either case only drops this image.
			try {
				carImageUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", new File(carImage));
			} catch (Exception e) {
				skipCarImage = true;
			}

			Uri memoImageUri = null;
			String memoImage = AppUtils.getString(item, ColumnName.Picture_Memo);
			skipMemoImage = AppUtils.isBlank(memoImage);
			try {
				memoImageUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", new File(memoImage));
			} catch (Exception e) {
				skipMemoImage = true;
			}

			// Attachment order is car image, memo image, then the export file, which is always
			// last; for example, with no car image the list is [memo URI, export file URI].
			ArrayList<Uri> uriList = new ArrayList<Uri>();

			if(skipCarImage == false){
				uriList.add(carImageUri);
			}

			if(skipMemoImage == false){
				uriList.add(memoImageUri);
			}

			uriList.add(FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", exportFile));

			intent.putExtra(Intent.EXTRA_STREAM, uriList);

			Intent chooser = Intent.createChooser(intent, "Choose an operation");
			startActivity(chooser);
			// Closes right after the chooser is started, unlike the photo-only export, which
			// leaves this screen open.
			finish();
		}else{
			AlertDialog.Builder b = new AlertDialog.Builder(this);
			b.setTitle(R.string.export);
			b.setMessage(R.string.data_are_not_available);
			b.setPositiveButton(R.string.err_ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					finish();
				}
			});
			b.show();
		}
	}

	public void onClickExportPhoto(View v){

		// The dialog appears only when both image paths are blank; if just one is set, the share
		// goes ahead with that one.
		if(AppUtils.isBlank(AppUtils.getString(item, ColumnName.Car_Image)) && AppUtils.isBlank(AppUtils.getString(item, ColumnName.Picture_Memo)) ){
			AlertDialog.Builder b = new AlertDialog.Builder(this);
			b.setTitle(R.string.export);
			b.setMessage(R.string.data_are_not_available);
			b.setPositiveButton(R.string.err_ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					finish();
				}
			});
			b.show();
		}else{

			Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
			intent.setType("image/jpeg");
			intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name) + " Export --- " + AppUtils.getString(item, ColumnName.Nickname));

			boolean skipCarImage = false, skipMemoImage = false;

			String carImage = AppUtils.getString(item, ColumnName.Car_Image);
			skipCarImage = AppUtils.isBlank(carImage);
			Uri carImageUri = null;

			try {
				carImageUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", new File(carImage));
			} catch (Exception e) {
				skipCarImage = true;
			}

			Uri memoImageUri = null;
			String memoImage = AppUtils.getString(item, ColumnName.Picture_Memo);
			skipMemoImage = AppUtils.isBlank(memoImage);
			try {
				memoImageUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", new File(memoImage));
			} catch (Exception e) {
				skipMemoImage = true;
			}

			ArrayList<Uri> uriList = new ArrayList<Uri>();
			if(skipCarImage == false){
				uriList.add(carImageUri);
			}

			if(skipMemoImage == false){
				uriList.add(memoImageUri);
			}

			intent.putExtra(Intent.EXTRA_STREAM, uriList);

			Intent chooser = Intent.createChooser(intent, "Choose an operation");
			startActivity(chooser);
		}
	}

	/**
	 * onCreate also calls this with a null view, which is harmless because v is never read.
	 */
	public void onClickExportText(View v){

		if(!AppUtils.isEmptyValue(exportFile)){

			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_SEND);
			intent.setType("text/plain");

			String content = "";
			try {
				content = AppUtils.readFile(exportFile);
			} catch (Exception e) {}
			intent.putExtra(Intent.EXTRA_TEXT, content);
			intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name) + " Export --- " + AppUtils.getString(item, ColumnName.Nickname));
			intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", exportFile));
			// Started directly without a chooser, with a single stream extra rather than a list.
			startActivity(intent);
			finish();

		}else{
			AlertDialog.Builder b = new AlertDialog.Builder(this);
			b.setTitle(R.string.export);
			b.setMessage(R.string.data_are_not_available);
			b.setPositiveButton(R.string.err_ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					finish();
				}
			});
			b.show();
		}
	}

	@SuppressWarnings("unchecked")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.export_activity);
        Bundle extras = getIntent().getExtras();

        if(extras != null){

			prevActivity = (String) extras.get("PREV_ACTIVITY");
			item = (HashMap<Key, Object>) extras.get("EXTRA_ITEM");

			exporter = FuelCsvExporter.getInstance(this);
			// Class.toString yields "class " followed by the full class name, so the caller must
			// pass that exact form.
			if(prevActivity.equals(RecordActivity.class.toString())){
				try {
					exportFile = exporter.exportRefueling(item);
				} catch (DataException e) {
					e.printStackTrace();
				}
				onClickExportText(null);
				// Returning here skips the car-data export below, so a record export never also
				// produces a car file.
				return;
			}

			try {
				exportFile = exporter.exportCarData(item);
			} catch (DataException e) {
				e.printStackTrace();
			}
        }else{
        	finish();
        }

	}

	@Override
	protected void onPause() {
		super.onPause();
		SharedPreferences prefs = getSharedPreferences("DriveMateFuelLite", MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		// Cleared on every pause; commit writes the value synchronously before returning.
		editor.putBoolean("car_information_update_key", false);
		editor.commit();
	}

}
