/* Stand-in for the array device library (com.hp.HpPanDev.SanDevice): written for this project's callers only. */
package com.hp.HpPanDev.SanDevice;

import java.util.Date;

/**
 * One entry of a device's event log.
 */
public class Event
{
	private Date m_dateTime;
	private int m_sequence;
	private int m_severity;
	private int m_eventCode;
	private String m_text;
	private FruLocation m_fruLocation;

	/**
	 * @param sequence  position in the device's log, from 1
	 * @param severity  1 information, 2 minor warning, 3 major warning, 4 serious, 5 critical
	 * @param fruLocation the unit the entry is about, or null
	 */
	public Event(Date dateTime, int sequence, int severity, int eventCode, String text, FruLocation fruLocation)
	{
		m_dateTime = new Date(dateTime.getTime());
		m_sequence = sequence;
		m_severity = severity;
		m_eventCode = eventCode;
		m_text = text;
		m_fruLocation = fruLocation;
	}

	public Date getDateTime()
	{
		return new Date(m_dateTime.getTime());
	}

	public int getSequence()
	{
		return m_sequence;
	}

	public int getSeverity()
	{
		return m_severity;
	}

	public int getEventCode()
	{
		return m_eventCode;
	}

	public String getText()
	{
		return m_text;
	}

	public FruLocation getFruLocation()
	{
		return m_fruLocation;
	}
}
