/* Stand-in for the SNIA CIMOM's CIM object model (org.snia.wbem.cim): written for this project's callers only. */
package org.snia.wbem.cim;

import java.util.Vector;

/**
 * A property of a class or an instance, or a key of an object path, or a method parameter value:
 * name, value, declared type (null when undeclared), qualifiers and the class that declares it.
 */
public class CIMProperty extends CIMElement
{
	private static final long serialVersionUID = 1L;

	private CIMValue m_Value;
	private CIMDataType m_Type;
	private String m_OriginClass;

	public CIMProperty(String name, CIMValue value)
	{
		super(name);
		m_Value = value;
	}

	public CIMValue getValue()
	{
		return m_Value;
	}

	public void setValue(CIMValue value)
	{
		m_Value = value;
	}

	/** The declared type; without one, the value's type; null when neither is known. */
	public CIMDataType getType()
	{
		if (m_Type != null)
			return m_Type;
		return m_Value == null ? null : m_Value.getType();
	}

	public void setType(CIMDataType type)
	{
		m_Type = type;
	}

	/** The class that declares (or last overrides) this property; null for an undeclared one. */
	public String getOriginClass()
	{
		return m_OriginClass;
	}

	public void setOriginClass(String originClass)
	{
		m_OriginClass = originClass;
	}

	/** True when the property carries a Key qualifier that is not false. */
	public boolean isKey()
	{
		return hasTrueQualifier("Key");
	}

	/**
	 * A copy: the same value (values are not changed in place) and a copy of the qualifier list.
	 */
	public CIMProperty copy()
	{
		CIMProperty p = new CIMProperty(m_Name, m_Value);
		p.m_Type = m_Type;
		p.m_OriginClass = m_OriginClass;
		p.m_Qualifiers = new Vector(m_Qualifiers);
		return p;
	}

	/** name=value, the value as CIMValue.toString() gives it. */
	public String toString()
	{
		return m_Name + "=" + m_Value;
	}
}
