// Stand-in for AChartEngine's custom pin-detail keys (an addition to the library): keys of the app's pointData
// maps. isShowPin/isShowPoint/x/y are read by the chart; the rest by the app's pin dialog.
package org.achartengine.model;

public enum PinDetail {
	isShowPin, isShowPoint, x, y, catergory, date, price, etc
}
