/*
 * Static helpers for charts that turn lists into arrays, work out dates and millisecond timestamps
 * in the default time zone, find extreme values and format numbers. Date arithmetic uses
 * Calendar's lenient set, so an out-of-range month or day rolls into the next or previous month or
 * year, and most results are set to midnight. The min and max helpers look only at the first array
 * in the list, and return null or 0 when the list or that array is empty.
 */
package jp.co.galrotra.DriveMateFuelLite.chart;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;

import org.achartengine.chart.PointStyle;

public class DateUtils {
	/**
	 * listをint[]に変換
	 */
	public static int[] toIntArray(List<Integer> list) {
		// A null element makes the unboxing throw NullPointerException.
		int[] ret = new int[list.size()];
		Iterator<Integer> iterator = list.iterator();
		int i = 0;
		while (iterator.hasNext()) {
			ret[i] = iterator.next().intValue();
			i++;
		}
		return ret;
	}

	/**
	 * listを配列に変換
	 */
	public static PointStyle[] toPointStyleArray(List<PointStyle> list) {
		PointStyle[] ret = new PointStyle[list.size()];
		int i = 0;
		for (PointStyle e : list)
			ret[i++] = e;
		return ret;
	}

	/**
	 * listをString[]に変換
	 */
	public static String[] toStringArray(List<String> list) {
		String[] ret = new String[list.size()];
		int i = 0;
		for (String e : list)
			ret[i++] = e;
		return ret;
	}

	/**
	 * date_orgに指定した月数を加算したのち、0時0分0秒0ミリ秒をmsecで返す.
	 * 
	 * @return date_orgがnullの場合:0
	 */
	public static double addMonthsMillis(Date date_org, int i) {
		if (date_org == null) {
			return 0;
		}

		Calendar calOrg = Calendar.getInstance();
		Calendar calSet = Calendar.getInstance();
		calOrg.setTime(date_org);

		// Calendar normalises month overflow: Jan 31 plus 1 month becomes Feb 31, which rolls to
		// Mar 3, or Mar 2 in a leap year.
		calSet.set(calOrg.get(Calendar.YEAR), calOrg.get(Calendar.MONTH) + i,
				calOrg.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
		// set(y, m, d, h, mi, s) keeps the milliseconds from getInstance, so they have to be
		// cleared separately.
		calSet.set(Calendar.MILLISECOND, 0);

		return calSet.getTimeInMillis();
	}

	/**
	 * date_orgに指定した月数を加算したのち、その月の1日の0時0分0秒0ミリ秒をmsecで返す.
	 * 
	 * @return date_orgがnullの場合:0
	 */
	public static double addMonthsFirstDayMillis(Date date_org, int i) {
		if (date_org == null) {
			return 0;
		}

		Calendar calOrg = Calendar.getInstance();
		Calendar calSet = Calendar.getInstance();
		calOrg.setTime(date_org);

		// The day is fixed at 1, so any offset lands on the first of a month, e.g. November plus 3
		// gives Feb 1 of the next year.
		calSet.set(calOrg.get(Calendar.YEAR), calOrg.get(Calendar.MONTH) + i, 1,
				0, 0, 0);
		calSet.set(Calendar.MILLISECOND, 0);

		return calSet.getTimeInMillis();
	}

	/**
	 * 年の年始の0時0分0秒0ミリ秒をmsecで返す.
	 */
	public static double yearStartMillis(int year) {
		Calendar date = Calendar.getInstance();
		// Month indexes start at zero, so 0 is January.
		date.set(year, 0, 1, 0, 0, 0);
		date.set(Calendar.MILLISECOND, 0);
		return date.getTimeInMillis();
	}

	/**
	 * 年の年末の0時0分0秒0ミリ秒をmsecで返す.
	 */
	public static double yearEndMillis(int year) {
		Calendar date = Calendar.getInstance();
		// Gives the start of Dec 31, not its last millisecond.
		date.set(year, 11, 31, 0, 0, 0);
		date.set(Calendar.MILLISECOND, 0);
		return date.getTimeInMillis();
	}

	/**
	 * dateに1日単位でdays分加算する.このとき、時間は0時0分0秒0ミリ秒とする.
	 */
	public static Date addDays(Date date, int days) {
		if (date == null) {
			return null;
		}

		Calendar calOrg = Calendar.getInstance();
		Calendar calSet = Calendar.getInstance();
		calOrg.setTime(date);

		// Extra days roll forward, e.g. Jan 30 plus 5 days gives Feb 4.
		calSet.set(calOrg.get(Calendar.YEAR), calOrg.get(Calendar.MONTH),
				calOrg.get(Calendar.DAY_OF_MONTH) + days, 0, 0, 0);
		calSet.set(Calendar.MILLISECOND, 0);

		return calSet.getTime();
	}

	/**
	 * date_orgに1ヶ月単位でmonth分加算する.このとき、時間は0時0分0秒0ミリ秒とする.
	 */
	public static Date addMonths(Date date_org, int month) {
		if (date_org == null) {
			return null;
		}

		Calendar calOrg = Calendar.getInstance();
		Calendar calSet = Calendar.getInstance();
		calOrg.setTime(date_org);

		calSet.set(calOrg.get(Calendar.YEAR), calOrg.get(Calendar.MONTH)
				+ month, calOrg.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
		calSet.set(Calendar.MILLISECOND, 0);

		return calSet.getTime();
	}

	/**
	 * 引数で渡された年月の、月の開始日付のDateを返します。
	 * 
	 * @param y
	 *            年
	 * @param m
	 *            月
	 */
	public static Date monthStart(int y, int m) {
		Calendar cal = Calendar.getInstance();
		// m starts at zero, like Calendar.MONTH.
		cal.set(y, m, 1, 0, 0, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTime();
	}

	/**
	 * 引数で渡された年月の、月の終端日付のDateを返します。
	 * 
	 * @param y
	 *            年
	 * @param m
	 *            月
	 */
	public static Date monthEnd(int y, int m) {
		// Day 5 only fixes a valid day in the month. This constructor sets the time to zero, so
		// the result is midnight on the last day, e.g. m=1 in 2024 gives Feb 29.
		Calendar cal = new GregorianCalendar(y, m, 5);
		int d = cal.getActualMaximum(Calendar.DATE);
		cal.set(Calendar.DATE, d);
		return cal.getTime();
	}

	/**
	 * 先頭グループの最大日付を取得する.
	 */
	public static Date maxDate(List<Date[]> list) {
		if (list.size() == 0)
			return null;

		Date[] _list = list.get(0);
		if (_list.length == 0) {
			return null;
		}

		Date max = _list[0];
		for (Date d : _list) {
			// max is replaced when it comes before d, and the first of equal dates is kept.
			if (max.compareTo(d) == -1) {
				max = d;
			}
		}

		return max;
	}

	/**
	 * 先頭グループの最小日付を取得する.
	 */
	public static Date minDate(List<Date[]> list) {
		if (list.size() == 0)
			return null;

		Date[] _list = list.get(0);
		if (_list.length == 0) {
			return null;
		}

		Date min = _list[0];
		for (Date d : _list) {
			if (min.compareTo(d) == 1) {
				min = d;
			}
		}

		return min;
	}

	/**
	 * 数値のフォーマッター
	 */
	public static String formatNumber(double number) {
		// e.g. 2.5 gives "2.5" and 3.0 gives "3" rather than "3.0".
		if (hasFraction(number)) {
			return String.valueOf(number);
		} else {
			return String.valueOf((int) number);
		}
	}

	/**
	 * 数値が小数点以下を含むかを判定する。
	 * 
	 * @return true:含む
	 */

	public static boolean hasFraction(double f) {
		// The cast to int cuts toward zero, so -1.5 leaves -0.5 and counts as having a fraction.
		if (f - (int) f != 0) {
			return true;
		}
		return false;
	}

	/**
	 * 指定した年月の日数を取得
	 */
	public static int daysInMonth(int y, int m) {
		Calendar cal = Calendar.getInstance();

		// Day 1 keeps the set from running into the next month before the actual maximum is read.
		cal.set(y, m, 1, // 日
				0, 0, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getActualMaximum(Calendar.DATE);
	}

	/**
	 * グラフの最大数値を取得する.
	 */
	public static double maxValue(List<double[]> list) {
		if (list.size() == 0)
			return 0d;

		double[] _list = list.get(0);
		if (_list.length == 0) {
			return 0d;
		}

		// Starting from the first element means data that is all negative still gives the right
		// maximum.
		double max = _list[0];
		for (double i : _list) {
			if (i > max) {
				max = i;
			}
		}

		return max;
	}

	/**
	 * グラフの最小数値を取得する.
	 */
	public static double minValue(List<double[]> list) {
		if (list.size() == 0)
			return 0d;

		double[] _list = list.get(0);
		if (_list.length == 0) {
			return 0d;
		}

		double min = _list[0];
		for (double i : _list) {
			if (i < min) {
				min = i;
			}
		}

		return min;
	}
}
