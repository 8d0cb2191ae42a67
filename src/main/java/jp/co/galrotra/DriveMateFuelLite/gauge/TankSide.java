package jp.co.galrotra.DriveMateFuelLite.gauge;

/**
 * List of possible gas tank fuel side.
 */
public enum TankSide {
	/**
	 * GaugeRenderer rotates the marker for front, back and right; left is drawn unrotated.
	 */
	left, front, back, right;
}
