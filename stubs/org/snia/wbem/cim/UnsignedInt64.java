/* Stand-in for the SNIA CIMOM's CIM object model (org.snia.wbem.cim): written for this project's callers only. */
package org.snia.wbem.cim;

import java.io.Serializable;
import java.math.BigInteger;

/**
 * A CIM uint64 value (0 to 2^64-1). An out-of-range value throws IllegalArgumentException
 * (NumberFormatException, a subclass, for text that is no number). toString() is the decimal value.
 */
public class UnsignedInt64 extends Number implements Serializable
{
	private static final long serialVersionUID = 1L;

	private static final BigInteger MAX_VALUE = BigInteger.ONE.shiftLeft(64).subtract(BigInteger.ONE);

	private BigInteger m_Value;

	public UnsignedInt64(BigInteger value)
	{
		if (value.signum() < 0 || value.compareTo(MAX_VALUE) > 0)
			throw new IllegalArgumentException("uint64 out of range: " + value);
		m_Value = value;
	}

	public UnsignedInt64(String value)
	{
		this(new BigInteger(value.trim()));
	}

	public int intValue()
	{
		return m_Value.intValue();
	}

	public long longValue()
	{
		return m_Value.longValue();
	}

	public float floatValue()
	{
		return m_Value.floatValue();
	}

	public double doubleValue()
	{
		return m_Value.doubleValue();
	}

	public boolean equals(Object o)
	{
		return (o instanceof UnsignedInt64) && ((UnsignedInt64)o).m_Value.equals(m_Value);
	}

	public int hashCode()
	{
		return m_Value.hashCode();
	}

	public String toString()
	{
		return m_Value.toString();
	}
}
