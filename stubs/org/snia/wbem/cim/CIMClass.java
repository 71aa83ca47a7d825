/* Stand-in for the SNIA CIMOM's CIM object model (org.snia.wbem.cim): written for this project's callers only. */
package org.snia.wbem.cim;

import java.util.Vector;

/**
 * A class: name, superclass name (null for a root class), qualifiers, properties and methods.
 * As the MOF compiler builds it a class holds its own (local) properties and methods; the
 * repository, when it stores a class, adds the superclass's properties and methods, each keeping
 * its origin class, so a class read back from the repository holds all of them.
 */
public class CIMClass extends CIMElement
{
	private static final long serialVersionUID = 1L;

	private String m_SuperClass;
	private Vector m_Properties = new Vector();
	private Vector m_Methods = new Vector();

	public CIMClass(String name)
	{
		super(name);
	}

	/** The superclass name, or null. */
	public String getSuperClass()
	{
		return m_SuperClass;
	}

	public void setSuperClass(String superClass)
	{
		m_SuperClass = superClass;
	}

	/** All properties (inherited ones included), a new Vector of CIMProperty. */
	public Vector getAllProperties()
	{
		return new Vector(m_Properties);
	}

	/** The property of that name, ignoring case, or null. */
	public CIMProperty getProperty(String name)
	{
		return findProperty(m_Properties, name);
	}

	static CIMProperty findProperty(Vector properties, String name)
	{
		for (int i = 0; i < properties.size(); i++)
		{
			CIMProperty p = (CIMProperty)properties.elementAt(i);
			if (p.getName().equalsIgnoreCase(name))
				return p;
		}
		return null;
	}

	/** Adds the property, replacing one of the same name (ignoring case) in its place. */
	public void addProperty(CIMProperty property)
	{
		for (int i = 0; i < m_Properties.size(); i++)
		{
			if (((CIMProperty)m_Properties.elementAt(i)).getName().equalsIgnoreCase(property.getName()))
			{
				m_Properties.setElementAt(property, i);
				return;
			}
		}
		m_Properties.addElement(property);
	}

	/** The key properties, a new Vector of CIMProperty in declaration order. */
	public Vector getKeys()
	{
		Vector keys = new Vector();
		for (int i = 0; i < m_Properties.size(); i++)
		{
			CIMProperty p = (CIMProperty)m_Properties.elementAt(i);
			if (p.isKey())
				keys.addElement(p);
		}
		return keys;
	}

	/** All methods (inherited ones included), a new Vector of CIMMethod. */
	public Vector getMethods()
	{
		return new Vector(m_Methods);
	}

	/** The method of that name, ignoring case, or null. */
	public CIMMethod getMethod(String name)
	{
		for (int i = 0; i < m_Methods.size(); i++)
		{
			CIMMethod m = (CIMMethod)m_Methods.elementAt(i);
			if (m.getName().equalsIgnoreCase(name))
				return m;
		}
		return null;
	}

	/** Adds the method, replacing one of the same name (ignoring case) in its place. */
	public void addMethod(CIMMethod method)
	{
		for (int i = 0; i < m_Methods.size(); i++)
		{
			if (((CIMMethod)m_Methods.elementAt(i)).getName().equalsIgnoreCase(method.getName()))
			{
				m_Methods.setElementAt(method, i);
				return;
			}
		}
		m_Methods.addElement(method);
	}

	/**
	 * A new instance of this class holding a copy of each of its properties, set to its default
	 * value (null when the schema gives none).
	 */
	public CIMInstance newInstance()
	{
		CIMInstance ci = new CIMInstance(m_Name);
		for (int i = 0; i < m_Properties.size(); i++)
			ci.getProperties().addElement(((CIMProperty)m_Properties.elementAt(i)).copy());
		return ci;
	}

	/** A copy that shares no list with this class. */
	public CIMClass copy()
	{
		CIMClass c = new CIMClass(m_Name);
		c.m_SuperClass = m_SuperClass;
		c.m_Qualifiers = new Vector(m_Qualifiers);
		for (int i = 0; i < m_Properties.size(); i++)
			c.m_Properties.addElement(((CIMProperty)m_Properties.elementAt(i)).copy());
		for (int i = 0; i < m_Methods.size(); i++)
			c.m_Methods.addElement(((CIMMethod)m_Methods.elementAt(i)).copy());
		return c;
	}
}
