/* Stand-in for the SNIA CIMOM's CIM object model (org.snia.wbem.cim): written for this project's callers only. */
package org.snia.wbem.cim;

import java.io.Serializable;

/**
 * A qualifier: a name and a value. A qualifier written bare in MOF ([Key], [IN]) has the value
 * true; Values{...} and ValueMap{...} hold a Vector of String.
 */
public class CIMQualifier implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String m_Name;
	private CIMValue m_Value;

	public CIMQualifier(String name, CIMValue value)
	{
		m_Name = name;
		m_Value = value;
	}

	public String getName()
	{
		return m_Name;
	}

	public CIMValue getValue()
	{
		return m_Value;
	}

	public String toString()
	{
		return m_Name + "(" + m_Value + ")";
	}
}
