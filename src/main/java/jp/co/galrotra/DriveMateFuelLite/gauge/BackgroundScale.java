package jp.co.galrotra.DriveMateFuelLite.gauge;

/**
 * List of possible background scale to show.
 */
public enum BackgroundScale {
	/**
	 * Each constant needs its own case in GaugeRenderer.scaleTextureFor; otherwise texture name 0
	 * is drawn.
	 */
	bgTxt_20,
	bgTxt_10,
	bgTxt_8,
	bgTxt_6,
	bgTxt_4,
	bgTxt_2;
}
