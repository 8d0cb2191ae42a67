/*
 * Named placement slots for layout items: top, center, bottom and column arrangements.
 */
package jp.co.galrotra.DriveMateFuelLite.data2;

public enum LayoutPosition {
	TOP, CENTER, BOTTOM, ONE_COLUMN, TWO_COLUMN_TOP, TWO_COLUMN_BOTTOM;
}
