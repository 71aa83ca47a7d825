/* Stand-in for the SNIA CIMOM's CIM object model (org.snia.wbem.cim): written for this project's callers only. */
package org.snia.wbem.cim;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * A CIM datetime, kept in its CIM text form yyyymmddhhmmss.mmmmmm+UUU (local time, UUU the offset
 * from UTC in minutes) or, for an interval, ddddddddhhmmss.mmmmmm:000.
 */
public class CIMDateTime implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String m_Text;

	/** The current time. */
	public CIMDateTime()
	{
		this(new Date());
	}

	public CIMDateTime(Date date)
	{
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		int offset = TimeZone.getDefault().getOffset(date.getTime()) / 60000;
		StringBuffer sb = new StringBuffer(25);
		pad(sb, c.get(Calendar.YEAR), 4);
		pad(sb, c.get(Calendar.MONTH) + 1, 2);
		pad(sb, c.get(Calendar.DAY_OF_MONTH), 2);
		pad(sb, c.get(Calendar.HOUR_OF_DAY), 2);
		pad(sb, c.get(Calendar.MINUTE), 2);
		pad(sb, c.get(Calendar.SECOND), 2);
		sb.append('.');
		pad(sb, c.get(Calendar.MILLISECOND) * 1000, 6);
		sb.append(offset < 0 ? '-' : '+');
		pad(sb, Math.abs(offset), 3);
		m_Text = sb.toString();
	}

	/**
	 * From the CIM text form (a MOF datetime value); anything else throws IllegalArgumentException.
	 */
	public CIMDateTime(String text)
	{
		boolean valid = text != null && text.length() == 25 && text.charAt(14) == '.'
			&& "+-:".indexOf(text.charAt(21)) >= 0;
		for (int i = 0; valid && i < 25; i++)
		{
			if (i != 14 && i != 21 && !Character.isDigit(text.charAt(i)) && text.charAt(i) != '*')
				valid = false;
		}
		if (!valid)
			throw new IllegalArgumentException("Not a CIM datetime: " + text);
		m_Text = text;
	}

	private static void pad(StringBuffer sb, int value, int width)
	{
		String s = Integer.toString(value);
		for (int i = s.length(); i < width; i++)
			sb.append('0');
		sb.append(s);
	}

	public boolean equals(Object o)
	{
		return (o instanceof CIMDateTime) && ((CIMDateTime)o).m_Text.equals(m_Text);
	}

	public int hashCode()
	{
		return m_Text.hashCode();
	}

	public String toString()
	{
		return m_Text;
	}
}
