/* Stand-in for the SNIA CIMOM's CIM object model (org.snia.wbem.cim): written for this project's callers only. */
package org.snia.wbem.cim;

import java.util.Vector;

/**
 * A method of a class: name, return type, parameters (CIMParameter, in declaration order),
 * qualifiers (a method-level Provider qualifier among them) and the class that declares it.
 */
public class CIMMethod extends CIMElement
{
	private static final long serialVersionUID = 1L;

	private CIMDataType m_Type;
	private Vector m_Parameters = new Vector();
	private String m_OriginClass;

	public CIMMethod(String name, CIMDataType returnType)
	{
		super(name);
		m_Type = returnType;
	}

	public CIMDataType getType()
	{
		return m_Type;
	}

	public void addParameter(CIMParameter parameter)
	{
		m_Parameters.addElement(parameter);
	}

	/** The parameter of that name, ignoring case, or null. */
	public CIMParameter getParameter(String name)
	{
		for (int i = 0; i < m_Parameters.size(); i++)
		{
			CIMParameter p = (CIMParameter)m_Parameters.elementAt(i);
			if (p.getName().equalsIgnoreCase(name))
				return p;
		}
		return null;
	}

	public String getOriginClass()
	{
		return m_OriginClass;
	}

	public void setOriginClass(String originClass)
	{
		m_OriginClass = originClass;
	}

	/** A copy with its own qualifier and parameter lists (the parameters themselves are shared). */
	public CIMMethod copy()
	{
		CIMMethod m = new CIMMethod(m_Name, m_Type);
		m.m_Parameters = new Vector(m_Parameters);
		m.m_OriginClass = m_OriginClass;
		m.m_Qualifiers = new Vector(m_Qualifiers);
		return m;
	}
}
