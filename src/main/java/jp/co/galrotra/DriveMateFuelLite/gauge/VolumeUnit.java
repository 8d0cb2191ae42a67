package jp.co.galrotra.DriveMateFuelLite.gauge;

/**
 * List of possible units to show as volume units.
 */
public enum VolumeUnit {
	/**
	 * A null unit, GaugeRenderer's starting value, draws no volume label.
	 */
	liter, // liters
	gal;   // gallons
}
