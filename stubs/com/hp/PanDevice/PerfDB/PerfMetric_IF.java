/* Stand-in for the array device library (com.hp.PanDevice.PerfDB): written for this project's callers only. */
package com.hp.PanDevice.PerfDB;

import java.util.Date;
import java.util.Vector;

/**
 * The performance database of one device. Component types: 1 LUN (components are LUN IDs as
 * text), 3 host port and 4 back-end port (components are the ports' FRU location strings).
 * A date range is {from, to}, both included.
 */
public interface PerfMetric_IF
{
	/** The components of a type that have samples in the range (Strings). */
	Vector getComponentList(Date[] range, int componentType);

	/** The metric names (Strings) sampled for a type; series select metrics by index in this list. */
	Vector getMetricNames(int componentType);

	/**
	 * One series for each selected metric (Integer indexes into getMetricNames) and each selected
	 * component (Strings): a Vector of the MetricHeader then the MetData samples in the range, or
	 * an empty Vector when there are none. Mode 0 gives the samples as polled (the only mode).
	 */
	Vector getMetricSeries(int componentType, Vector metricIndexes, Date[] range, int mode, Vector components);
}
