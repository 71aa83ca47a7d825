/* Stand-in for the SNIA CIMOM's CIM object model (org.snia.wbem.cim): written for this project's callers only. */
package org.snia.wbem.cim;

import java.io.Serializable;

/**
 * A CIM data type as an int code: scalars 1-15 (see the constants), an array is its scalar code plus
 * ARRAY (23 uint16[], 29 string[]), 43 an embedded instance. A reference type (scalar or array)
 * carries the name of the class it refers to.
 */
public class CIMDataType implements Serializable
{
	private static final long serialVersionUID = 1L;

	public static final int UINT8 = 1;
	public static final int SINT8 = 2;
	public static final int UINT16 = 3;
	public static final int SINT16 = 4;
	public static final int UINT32 = 5;
	public static final int SINT32 = 6;
	public static final int UINT64 = 7;
	public static final int SINT64 = 8;
	public static final int STRING = 9;
	public static final int BOOLEAN = 10;
	public static final int REAL32 = 11;
	public static final int REAL64 = 12;
	public static final int DATETIME = 13;
	public static final int CHAR16 = 14;
	public static final int REFERENCE = 15;
	/** Added to a scalar code to give its array code. */
	public static final int ARRAY = 20;
	public static final int OBJECT = 43;

	/** MOF names of the scalar codes 1-14, by code. */
	private static final String[] NAMES = { null, "uint8", "sint8", "uint16", "sint16", "uint32", "sint32",
		"uint64", "sint64", "string", "boolean", "real32", "real64", "datetime", "char16" };

	private int m_Type;
	private String m_RefClassName;

	public CIMDataType(int type)
	{
		this(type, null);
	}

	/**
	 * A reference type (REFERENCE or REFERENCE + ARRAY) to the class refClassName.
	 */
	public CIMDataType(int type, String refClassName)
	{
		if (getScalar(type) == 0)
			throw new IllegalArgumentException("Unknown CIM data type " + type);
		m_Type = type;
		m_RefClassName = refClassName;
	}

	/**
	 * The type code of a MOF type name ("uint16", "string" ...), ignoring case; 0 when unknown.
	 */
	public static int getTypeCode(String name)
	{
		for (int i = 1; i < NAMES.length; i++)
		{
			if (NAMES[i].equalsIgnoreCase(name))
				return i;
		}
		return 0;
	}

	private static int getScalar(int type)
	{
		if (type == OBJECT)
			return OBJECT;
		if (type > ARRAY && type <= ARRAY + REFERENCE)
			return type - ARRAY;
		if (type >= UINT8 && type <= REFERENCE)
			return type;
		return 0;
	}

	public int getType()
	{
		return m_Type;
	}

	public boolean isArrayType()
	{
		return m_Type > ARRAY && m_Type <= ARRAY + REFERENCE;
	}

	/** The scalar code of an array type; the code itself for a scalar. */
	public int getElementType()
	{
		return getScalar(m_Type);
	}

	public String getRefClassName()
	{
		return m_RefClassName;
	}

	/**
	 * The MOF spelling: "uint16", "string[]", "CIM_System REF", "object".
	 */
	public String toString()
	{
		int scalar = getScalar(m_Type);
		String name;
		if (scalar == OBJECT)
			name = "object";
		else if (scalar == REFERENCE)
			name = (m_RefClassName == null ? "object" : m_RefClassName) + " REF";
		else
			name = NAMES[scalar];
		return isArrayType() ? name + "[]" : name;
	}

	public boolean equals(Object o)
	{
		if (!(o instanceof CIMDataType))
			return false;
		CIMDataType t = (CIMDataType)o;
		if (t.m_Type != m_Type)
			return false;
		if (m_RefClassName == null || t.m_RefClassName == null)
			return m_RefClassName == t.m_RefClassName;
		return m_RefClassName.equalsIgnoreCase(t.m_RefClassName);
	}

	public int hashCode()
	{
		return m_Type;
	}
}
