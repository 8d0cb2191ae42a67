/*
 * Period kinds: capitalised spans of months and years, plus lowercase month, day and total.
 */
package jp.co.galrotra.DriveMateFuelLite.chart;

public enum PeriodType {
	OneYear, SixMonth, ThreeMonth, OneMonth, Total,

	month, day, total
}
