/* Stand-in for the array device library (com.hp.PanDevice.PerfDB): written for this project's callers only. */
package com.hp.PanDevice.PerfDB;

import com.hp.HpPanDev.Array2001Obj.ArrayDataFile;

import java.util.Date;
import java.util.Vector;

/**
 * Hands out the performance database of a device. The samples are those of the array data file
 * (see ArrayDataFile), taken as polled when the data was loaded.
 */
public class PerfMetricServerFactory
{
	private static String s_statusMessage = "";

	private PerfMetricServerFactory()
	{
	}

	/** The database of the device with this unique ID (the array's WWN); null, with a status message, if unknown. */
	public static synchronized PerfMetric_IF getPerfMetricServer(String uniqueID, String host)
	{
		if (ArrayDataFile.getArray(uniqueID) == null)
		{
			s_statusMessage = "No performance data for device " + uniqueID + " on " + host;
			return null;
		}
		s_statusMessage = "Performance data for device " + uniqueID + " on " + host;
		return new ArrayPerfMetrics(ArrayDataFile.getPerfSamples(uniqueID));
	}

	/** What the last getPerfMetricServer call found. */
	public static synchronized String getStatusMessage()
	{
		return s_statusMessage;
	}
}

/**
 * The performance database of one simulated array.
 */
class ArrayPerfMetrics implements PerfMetric_IF
{
	private Vector m_samples;	// ArrayDataFile.PerfSample

	ArrayPerfMetrics(Vector samples)
	{
		m_samples = samples;
	}

	public Vector getComponentList(Date[] range, int componentType)
	{
		Vector v = new Vector();
		for (int i = 0; i < m_samples.size(); i++)
		{
			ArrayDataFile.PerfSample s = (ArrayDataFile.PerfSample)m_samples.elementAt(i);
			if (s.type == componentType && inRange(s, range) && !v.contains(s.component))
				v.addElement(s.component);
		}
		return v;
	}

	public Vector getMetricNames(int componentType)
	{
		Vector v = new Vector();
		for (int i = 0; i < m_samples.size(); i++)
		{
			ArrayDataFile.PerfSample s = (ArrayDataFile.PerfSample)m_samples.elementAt(i);
			if (s.type == componentType && !v.contains(s.metric))
				v.addElement(s.metric);
		}
		return v;
	}

	public Vector getMetricSeries(int componentType, Vector metricIndexes, Date[] range, int mode, Vector components)
	{
		if (mode != 0)
			throw new IllegalArgumentException("Only mode 0 (samples as polled) is kept");
		Vector names = getMetricNames(componentType);
		Vector all = new Vector();
		for (int m = 0; m < metricIndexes.size(); m++)
		{
			int index = ((Integer)metricIndexes.elementAt(m)).intValue();
			if (index < 0 || index >= names.size())
				throw new IllegalArgumentException("No metric " + index + " for component type " + componentType);
			String metric = (String)names.elementAt(index);
			for (int c = 0; c < components.size(); c++)
			{
				String component = ((String)components.elementAt(c)).trim();
				Vector series = new Vector();
				for (int i = 0; i < m_samples.size(); i++)
				{
					ArrayDataFile.PerfSample s = (ArrayDataFile.PerfSample)m_samples.elementAt(i);
					if (s.type == componentType && s.metric.equals(metric) && s.component.equals(component)
						&& inRange(s, range))
					{
						if (series.isEmpty())
							series.addElement(new MetricHeader(metric));
						series.addElement(new MetData(s.value));
					}
				}
				all.addElement(series);
			}
		}
		return all;
	}

	private static boolean inRange(ArrayDataFile.PerfSample s, Date[] range)
	{
		return (range[0] == null || !s.time.before(range[0])) && (range[1] == null || !s.time.after(range[1]));
	}
}
