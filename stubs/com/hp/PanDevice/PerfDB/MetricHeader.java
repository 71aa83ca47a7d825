/* Stand-in for the array device library (com.hp.PanDevice.PerfDB): written for this project's callers only. */
package com.hp.PanDevice.PerfDB;

/**
 * Heads a metric series: which metric of which component.
 */
public class MetricHeader
{
	private String m_name;

	MetricHeader(String name)
	{
		m_name = name;
	}

	/** The metric's name, for example "Host Reads". */
	public String getName()
	{
		return m_name;
	}
}
