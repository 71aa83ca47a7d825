/* Stand-in for the SNIA CIMOM's CIM object model (org.snia.wbem.cim): written for this project's callers only. */
package org.snia.wbem.cim;

import java.io.Serializable;
import java.util.Vector;

/**
 * A named schema element (class, property, method, parameter) and its qualifiers. Qualifier names
 * are matched ignoring case.
 */
public abstract class CIMElement implements Serializable
{
	private static final long serialVersionUID = 1L;

	protected String m_Name;
	protected Vector m_Qualifiers = new Vector();

	protected CIMElement(String name)
	{
		m_Name = name;
	}

	public String getName()
	{
		return m_Name;
	}

	/** The qualifiers, a Vector of CIMQualifier. */
	public Vector getQualifiers()
	{
		return m_Qualifiers;
	}

	/** The qualifier of that name, ignoring case, or null. */
	public CIMQualifier getQualifier(String name)
	{
		for (int i = 0; i < m_Qualifiers.size(); i++)
		{
			CIMQualifier q = (CIMQualifier)m_Qualifiers.elementAt(i);
			if (q.getName().equalsIgnoreCase(name))
				return q;
		}
		return null;
	}

	/** Adds the qualifier, replacing one of the same name. */
	public void addQualifier(CIMQualifier qualifier)
	{
		for (int i = 0; i < m_Qualifiers.size(); i++)
		{
			if (((CIMQualifier)m_Qualifiers.elementAt(i)).getName().equalsIgnoreCase(qualifier.getName()))
			{
				m_Qualifiers.setElementAt(qualifier, i);
				return;
			}
		}
		m_Qualifiers.addElement(qualifier);
	}

	/**
	 * True when the qualifier is present with a value other than false (a bare [Key] is true).
	 */
	public boolean hasTrueQualifier(String name)
	{
		CIMQualifier q = getQualifier(name);
		return q != null && (q.getValue() == null || !Boolean.FALSE.equals(q.getValue().getValue()));
	}

	public String toString()
	{
		return m_Name;
	}
}
