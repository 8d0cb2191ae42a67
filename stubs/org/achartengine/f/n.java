// Stand-in for the obfuscated AChartEngine PointStyle (org.achartengine.f.n): the marker drawn at each point.
package org.achartengine.f;

public enum n {
	POINT, CIRCLE
}
