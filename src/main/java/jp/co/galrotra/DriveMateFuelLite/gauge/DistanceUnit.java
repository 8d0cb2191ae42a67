package jp.co.galrotra.DriveMateFuelLite.gauge;

/**
 * List of possible units to show as distance units.
 */
public enum DistanceUnit {
	/**
	 * GaugeRenderer draws a unit label only for ml and km.
	 */
	ml, // miles
	km; // kilometers
}
