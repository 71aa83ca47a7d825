/* Stand-in for the SNIA CIMOM's CIM object model (org.snia.wbem.cim): written for this project's callers only. */
package org.snia.wbem.cim;

import java.io.Serializable;

/**
 * A CIM uint16 value (0 to 65535). An out-of-range value throws IllegalArgumentException
 * (NumberFormatException, a subclass, for text that is no number). toString() is the decimal value.
 */
public class UnsignedInt16 extends Number implements Serializable
{
	private static final long serialVersionUID = 1L;

	private static final long MAX_VALUE = 65535L;

	private long m_Value;

	public UnsignedInt16(long value)
	{
		if (value < 0 || value > MAX_VALUE)
			throw new IllegalArgumentException("uint16 out of range: " + value);
		m_Value = value;
	}

	public UnsignedInt16(String value)
	{
		this(Long.parseLong(value.trim()));
	}

	public int intValue()
	{
		return (int)m_Value;
	}

	public long longValue()
	{
		return m_Value;
	}

	public float floatValue()
	{
		return m_Value;
	}

	public double doubleValue()
	{
		return m_Value;
	}

	public boolean equals(Object o)
	{
		return (o instanceof UnsignedInt16) && ((UnsignedInt16)o).m_Value == m_Value;
	}

	public int hashCode()
	{
		return (int)m_Value;
	}

	public String toString()
	{
		return Long.toString(m_Value);
	}
}
