// Stand-in for the custom AChartEngine pin-detail keys (org.achartengine.g.a_2): keys of the app's pointData
// maps. isShowPin/isShowPoint/x/y are read by the chart; the rest by the app's pin dialog.
package org.achartengine.g;

public enum a_2 {
	isShowPin, isShowPoint, x, y, catergory, date, price, etc
}
