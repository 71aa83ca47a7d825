/* Stand-in for the array device library (com.hp.PanDevice.PerfDB): written for this project's callers only. */
package com.hp.PanDevice.PerfDB;

/**
 * One sample of a metric series: the value one poll found.
 */
public class MetData
{
	private double m_pollValue;

	MetData(double pollValue)
	{
		m_pollValue = pollValue;
	}

	public double getPollValue()
	{
		return m_pollValue;
	}
}
