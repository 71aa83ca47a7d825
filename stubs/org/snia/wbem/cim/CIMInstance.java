/* Stand-in for the SNIA CIMOM's CIM object model (org.snia.wbem.cim): written for this project's callers only. */
package org.snia.wbem.cim;

import java.io.Serializable;
import java.util.Vector;

/**
 * An instance: its class name and its properties. Property names are matched ignoring case;
 * setting a property the class does not declare adds it.
 */
public class CIMInstance implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String m_ClassName;
	private Vector m_Properties = new Vector();

	public CIMInstance(String className)
	{
		m_ClassName = className;
	}

	public String getClassName()
	{
		return m_ClassName;
	}

	/** The properties, a Vector of CIMProperty (the instance's own list). */
	public Vector getProperties()
	{
		return m_Properties;
	}

	/** The property of that name, ignoring case, or null. */
	public CIMProperty getProperty(String name)
	{
		return CIMClass.findProperty(m_Properties, name);
	}

	/** Sets the value of the property of that name (ignoring case), adding the property if missing. */
	public void setProperty(String name, CIMValue value)
	{
		CIMProperty p = getProperty(name);
		if (p != null)
			p.setValue(value);
		else
			m_Properties.addElement(new CIMProperty(name, value));
	}

	/**
	 * A copy of this instance with all its properties, inherited ones included: providers return
	 * it from getInstance whatever localOnly asks, so nothing is dropped here (filterProperties
	 * does the filtering).
	 */
	public CIMInstance localElements()
	{
		return filterProperties(null, true, true);
	}

	/**
	 * A copy holding the properties named in propertyList (ignoring case; null keeps all), without
	 * their qualifiers unless includeQualifiers, without their origin class unless
	 * includeClassOrigin.
	 */
	public CIMInstance filterProperties(String[] propertyList, boolean includeQualifiers, boolean includeClassOrigin)
	{
		CIMInstance ci = new CIMInstance(m_ClassName);
		for (int i = 0; i < m_Properties.size(); i++)
		{
			CIMProperty p = ((CIMProperty)m_Properties.elementAt(i)).copy();
			if (propertyList != null && !listed(propertyList, p.getName()))
				continue;
			if (!includeQualifiers)
				p.getQualifiers().removeAllElements();
			if (!includeClassOrigin)
				p.setOriginClass(null);
			ci.m_Properties.addElement(p);
		}
		return ci;
	}

	private static boolean listed(String[] list, String name)
	{
		for (int i = 0; i < list.length; i++)
		{
			if (name.equalsIgnoreCase(list[i]))
				return true;
		}
		return false;
	}

	/** MOF-like text: instance of Class { Name=value; ... }. */
	public String toString()
	{
		StringBuffer sb = new StringBuffer("instance of " + m_ClassName + " {");
		for (int i = 0; i < m_Properties.size(); i++)
			sb.append(' ').append(m_Properties.elementAt(i)).append(';');
		return sb.append(" }").toString();
	}
}
