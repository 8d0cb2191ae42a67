/*
 * Static helpers for the Key-keyed row maps the app passes around, plus number and date
 * formatting, view lookup and app information. In getString a missing map or key gives "". The
 * numeric getters build on getString and give zero for text that does not parse. Numbers are
 * formatted with DecimalFormat, and dates with SimpleDateFormat from epoch milliseconds held as
 * strings. The only state is the yen unit constant.
 */
package jp.co.galrotra.DriveMateFuelLite.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import jp.co.galrotra.DriveMateFuelLite.data2.Columns.ColumnName;
import jp.co.galrotra.DriveMateFuelLite.data2.Key;

/** Static helpers: map values, blank checks, number and date formatting, views, app and device info. */
public class AppUtils {

	/** The currency unit (tUnit) whose amounts have no decimals. */
	private static final int YEN_UNIT_NO = 40;

	public static String getString(Map<?, ?> map, Key key) {
		Object value = (map == null) ? null : map.get(key);
		// Any non-null value is turned into text with toString.
		return (value == null) ? "" : value.toString();
	}

	public static String getStringOrZero(Map<?, ?> map, Key key) {
		String value = getString(map, key);
		// Whitespace-only text also gives "0".
		return isBlank(value) ? "0" : value;
	}

	/** The value as an SQL literal: quoted with its quotes doubled, NULL when missing. */
	public static String getSqlValue(Map<?, ?> map, Key key) {
		Object value = (map == null) ? null : map.get(key);
		if (value == null) {
			return "NULL";
		}
		// For example, the text it's becomes 'it''s'.
		return "'" + value.toString().replace("'", "''") + "'";
	}

	public static Double getDouble(Map<?, ?> map, Key key) {
		try {
			// The text is trimmed before parsing, and "" or other non-numbers give 0.0. Exponent
			// text such as "1e3" parses to 1000.
			return Double.valueOf(getString(map, key).trim());
		} catch (NumberFormatException e) {
			return 0.0;
		}
	}

	public static int getInt(Map<?, ?> map, Key key) {
		// Truncates toward zero: "3.9" gives 3 and "-3.9" gives -3.
		return getDouble(map, key).intValue();
	}

	public static Long getLong(Map<?, ?> map, Key key) {
		try {
			// Parsing as a Long first keeps large integers exact. Decimal text such as "12.7"
			// fails this parse and goes through getDouble, giving 12.
			return Long.valueOf(getString(map, key).trim());
		} catch (NumberFormatException e) {
			return getDouble(map, key).longValue();
		}
	}

	public static float getFloat(Map<?, ?> map, Key key) {
		return getDouble(map, key).floatValue();
	}

	public static Double getMaxDouble(List<HashMap<Key, Object>> list, Key key) {
		// Starts at 0, so an empty list or a list of only negative values gives 0.0.
		double max = 0;
		for (HashMap<Key, Object> row : list) {
			max = Math.max(max, getDouble(row, key));
		}
		return max;
	}

	public static boolean isBlank(String value) {
		return value == null || value.trim().length() == 0;
	}

	public static boolean isEmpty(Object value) {
		if (value instanceof CharSequence) {
			// Unlike isBlank, whitespace counts as content here.
			return ((CharSequence) value).length() == 0;
		}
		if (value instanceof Collection) {
			return ((Collection<?>) value).isEmpty();
		}
		// Any other non-null object counts as not empty.
		return value == null;
	}

	public static boolean isEmptyValue(Object value) {
		return value == null;
	}

	public static boolean isListEmpty(List<?> list) {
		return list == null || list.size() == 0;
	}

	/** Display form with grouping, up to two decimals. */
	public static String formatNumber(double value) {
		// Uses the device locale's separators. For example, 1234.5 gives "1,234.5" and 0.456 gives
		// "0.46".
		return new DecimalFormat("#,##0.##").format(value);
	}

	/** DecimalFormat with the pattern, '.' as separator and no grouping, so the result parses back. */
	public static String formatWithPattern(String value, String pattern) {
		try {
			// Text that is not a number is returned unchanged.
			return new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(Locale.US)).format(Double.valueOf(value));
		} catch (NumberFormatException e) {
			return value;
		}
	}

	/** The form in which computed values are stored. */
	public static String formatDefault(String value) {
		// Up to six decimals, with trailing zeros dropped: "2.50" gives "2.5" and "1.23456789"
		// gives "1.234568".
		return formatWithPattern(value, "0.######");
	}

	/** An amount rounded as the car's currency counts it. */
	public static double formatAmount(Map<?, ?> car, double amount) {
		// With yen, amounts round to whole numbers. Otherwise they round to cents: 12.346 becomes
		// 1234.6, then 1235, then 12.35.
		if (getInt(car, ColumnName.Monetary_Unit_No) == YEN_UNIT_NO) {
			return Math.round(amount);
		}
		return Math.round(amount * 100) / 100.0;
	}

	public static String formatUnitPrice(Map<?, ?> car, Double price) {
		// Always gives two decimals, for example 150.0 becomes "150.00".
		return formatWithPattern(String.valueOf(price), "0.00");
	}

	public static String formatMillis(String millis, String pattern) {
		// millis must be integer text, or parseLong throws. The format uses the device's default
		// time zone, and Locale.US keeps the digits ASCII.
		return new SimpleDateFormat(pattern, Locale.US).format(new Date(Long.parseLong(millis)));
	}

	public static String formatDate(String millis) {
		return formatMillis(millis, "yyyy/MM/dd");
	}

	public static String formatDateTime(String millis) {
		return formatMillis(millis, "yyyy-MM-dd HH:mm:ss");
	}

	/** Local midnight of a "yyyy/M/d" date, in milliseconds. */
	public static Long parseDateToMillis(String date) {
		try {
			// Single-digit month and day also parse, and the default lenient parsing rolls an
			// out-of-range day into a later month. Unparseable text gives 0.
			return new SimpleDateFormat("yyyy/MM/dd", Locale.US).parse(date).getTime();
		} catch (ParseException e) {
			return 0L;
		}
	}

	public static String dateToMillis(String date) {
		// Gives "0" when parsing fails.
		return String.valueOf(parseDateToMillis(date));
	}

	@SuppressWarnings("unchecked")
	public static <T extends View> T findActivityView(Activity activity, int id) {
		// The cast is unchecked, so a view of another type fails only where the result is
		// assigned.
		return (T) activity.findViewById(id);
	}

	@SuppressWarnings("unchecked")
	public static <T extends View> T findChildView(View parent, int id) {
		return (T) parent.findViewById(id);
	}

	public static String getResString(Context context, int id) {
		return context.getString(id);
	}

	public static String getAppVersion(Context context) {
		try {
			// Returns the installed package's versionName, or "" when the lookup fails.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/** Device, OS and app version, for the body of an inquiry mail. */
	public static String buildDeviceInfo(Context context) {
		// The blank lines and the separator keep this block apart from any text written before it.
		return "\n\n----\nModel: " + Build.MODEL + "\nAndroid: " + Build.VERSION.RELEASE
				+ "\nVersion: " + getAppVersion(context) + "\n";
	}

	public static String readFile(File file) throws IOException {
		// Reads the whole file at once and decodes it as UTF-8.
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}
}
