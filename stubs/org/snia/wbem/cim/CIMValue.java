/* Stand-in for the SNIA CIMOM's CIM object model (org.snia.wbem.cim): written for this project's callers only. */
package org.snia.wbem.cim;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.math.BigInteger;
import java.util.Vector;

/**
 * A value and its CIM data type. Arrays (int[], String[], UnsignedInt16[] ...) are kept as a
 * Vector, so getValue() of any array value is a Vector. Given a type, numbers are converted to
 * its Java class (uint16 UnsignedInt16, uint32 UnsignedInt32, uint64 UnsignedInt64, sint8 Byte,
 * sint16 and uint8 Short, sint32 Integer, sint64 Long, real32 Float, real64 Double) and text to
 * datetime (CIMDateTime), char16 (Character) and reference (CIMObjectPath). Without a type, the type
 * follows the value's class. A CIMValue given as the value is unwrapped.
 */
public class CIMValue implements Serializable
{
	private static final long serialVersionUID = 1L;

	private Object m_Value;
	private CIMDataType m_Type;

	public CIMValue(Object value)
	{
		this(value, null);
	}

	public CIMValue(Object value, CIMDataType type)
	{
		if (value instanceof CIMValue)
		{
			if (type == null)
				type = ((CIMValue)value).m_Type;
			value = ((CIMValue)value).m_Value;
		}
		if (value != null && value.getClass().isArray())
		{
			Vector v = new Vector(Array.getLength(value));
			for (int i = 0; i < Array.getLength(value); i++)
				v.addElement(Array.get(value, i));
			value = v;
		}
		if (type != null && value != null)
		{
			if (value instanceof Vector)
			{
				Vector in = (Vector)value;
				Vector out = new Vector(in.size());
				for (int i = 0; i < in.size(); i++)
					out.addElement(convert(in.elementAt(i), type.getElementType()));
				value = out;
			}
			else
				value = convert(value, type.getElementType());
		}
		m_Value = value;
		m_Type = type != null ? type : typeOf(value);
	}

	/**
	 * value in the Java class of the scalar type code, where it is a number or text that converts.
	 */
	private static Object convert(Object value, int type)
	{
		if (value instanceof Number)
		{
			Number n = (Number)value;
			switch (type)
			{
				case CIMDataType.UINT8:
				case CIMDataType.SINT16:
					return Short.valueOf(n.shortValue());
				case CIMDataType.SINT8:
					return Byte.valueOf(n.byteValue());
				case CIMDataType.UINT16:
					return value instanceof UnsignedInt16 ? value : new UnsignedInt16(n.longValue());
				case CIMDataType.UINT32:
					return value instanceof UnsignedInt32 ? value : new UnsignedInt32(n.longValue());
				case CIMDataType.UINT64:
					if (value instanceof UnsignedInt64)
						return value;
					return new UnsignedInt64(value instanceof BigInteger ? (BigInteger)value : BigInteger.valueOf(n.longValue()));
				case CIMDataType.SINT32:
					return Integer.valueOf(n.intValue());
				case CIMDataType.SINT64:
					return Long.valueOf(n.longValue());
				case CIMDataType.REAL32:
					return Float.valueOf(n.floatValue());
				case CIMDataType.REAL64:
					return Double.valueOf(n.doubleValue());
			}
		}
		else if (value instanceof String)
		{
			String s = (String)value;
			if (type == CIMDataType.DATETIME)
				return new CIMDateTime(s);
			if (type == CIMDataType.CHAR16 && s.length() == 1)
				return Character.valueOf(s.charAt(0));
			if (type == CIMDataType.REFERENCE)
			{
				CIMObjectPath path = new CIMObjectPath();
				path.parse(s);
				return path;
			}
		}
		return value;
	}

	/**
	 * The type that the value's class implies; null for null, an empty Vector or an unknown class.
	 */
	private static CIMDataType typeOf(Object value)
	{
		if (value instanceof Vector)
		{
			Vector v = (Vector)value;
			for (int i = 0; i < v.size(); i++)
			{
				CIMDataType t = typeOf(v.elementAt(i));
				if (t != null)
					return t.getType() == CIMDataType.OBJECT ? null : new CIMDataType(t.getType() + CIMDataType.ARRAY, t.getRefClassName());
			}
			return null;
		}
		if (value instanceof CIMObjectPath)
			return new CIMDataType(CIMDataType.REFERENCE, ((CIMObjectPath)value).getObjectName());
		int code = 0;
		if (value instanceof String)
			code = CIMDataType.STRING;
		else if (value instanceof Boolean)
			code = CIMDataType.BOOLEAN;
		else if (value instanceof UnsignedInt16)
			code = CIMDataType.UINT16;
		else if (value instanceof UnsignedInt32)
			code = CIMDataType.UINT32;
		else if (value instanceof UnsignedInt64)
			code = CIMDataType.UINT64;
		else if (value instanceof Byte)
			code = CIMDataType.SINT8;
		else if (value instanceof Short)
			code = CIMDataType.SINT16;
		else if (value instanceof Integer)
			code = CIMDataType.SINT32;
		else if (value instanceof Long)
			code = CIMDataType.SINT64;
		else if (value instanceof Float)
			code = CIMDataType.REAL32;
		else if (value instanceof Double)
			code = CIMDataType.REAL64;
		else if (value instanceof Character)
			code = CIMDataType.CHAR16;
		else if (value instanceof CIMDateTime)
			code = CIMDataType.DATETIME;
		else if (value instanceof CIMInstance)
			code = CIMDataType.OBJECT;
		return code == 0 ? null : new CIMDataType(code);
	}

	public Object getValue()
	{
		return m_Value;
	}

	/** The value's type; null when it is not known (a null value or an empty untyped array). */
	public CIMDataType getType()
	{
		return m_Type;
	}

	/**
	 * The bare value ("5", "OK", a path's text); an array as {a,b}; "null" for no value.
	 */
	public String toString()
	{
		if (m_Value instanceof Vector)
		{
			Vector v = (Vector)m_Value;
			StringBuffer sb = new StringBuffer("{");
			for (int i = 0; i < v.size(); i++)
			{
				if (i > 0)
					sb.append(',');
				sb.append(v.elementAt(i));
			}
			return sb.append('}').toString();
		}
		return String.valueOf(m_Value);
	}

	public boolean equals(Object o)
	{
		if (!(o instanceof CIMValue))
			return false;
		CIMValue v = (CIMValue)o;
		if (m_Value == null || v.m_Value == null)
			return m_Value == v.m_Value;
		return m_Value.equals(v.m_Value);
	}

	public int hashCode()
	{
		return m_Value == null ? 0 : m_Value.hashCode();
	}
}
