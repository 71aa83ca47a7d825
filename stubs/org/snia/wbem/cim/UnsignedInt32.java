/* Stand-in for the SNIA CIMOM's CIM object model (org.snia.wbem.cim): written for this project's callers only. */
package org.snia.wbem.cim;

import java.io.Serializable;

/**
 * A CIM uint32 value (0 to 4294967295). An out-of-range value throws IllegalArgumentException.
 * toString() is the decimal value.
 */
public class UnsignedInt32 extends Number implements Serializable
{
	private static final long serialVersionUID = 1L;

	private static final long MAX_VALUE = 4294967295L;

	private long m_Value;

	public UnsignedInt32(long value)
	{
		if (value < 0 || value > MAX_VALUE)
			throw new IllegalArgumentException("uint32 out of range: " + value);
		m_Value = value;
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
		return (o instanceof UnsignedInt32) && ((UnsignedInt32)o).m_Value == m_Value;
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
