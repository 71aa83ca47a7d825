/* Stand-in for HP's ServerProfile library (com.hp.ServerProfile): written for this project's callers only. */
package com.hp.ServerProfile;

import java.util.Enumeration;
import java.util.Vector;

import org.snia.wbem.cim.CIMClass;
import org.snia.wbem.cim.CIMException;
import org.snia.wbem.cim.CIMInstance;
import org.snia.wbem.cim.CIMObjectPath;
import org.snia.wbem.cim.CIMProperty;
import org.snia.wbem.cim.CIMValue;

/**
 * Provider of the namespace a subclass names (setNamespace), one instance for each object
 * manager found by a deep enumeration of HP_ObjectManager in the interop namespace; the
 * object manager's keys give the namespace's system and object manager keys.
 */
public class HP_Namespace extends ProfileInstanceProvider
{
	static final String OBJECT_MANAGER_CLASS = "HP_ObjectManager";
	private static final String[] KEYS = { "SystemCreationClassName", "SystemName",
		"ObjectManagerCreationClassName", "ObjectManagerName", "CreationClassName", "Name" };

	private String m_namespace = null;

	public HP_Namespace()
	{
	}

	public void setNamespace(String namespace)
	{
		m_namespace = namespace;
	}

	String[] keyNames()
	{
		return KEYS;
	}

	Vector buildInstances(CIMClass cls) throws CIMException
	{
		Vector instances = new Vector(1, 1);
		Enumeration oms = m_handle.enumInstances(new CIMObjectPath(OBJECT_MANAGER_CLASS, m_nameSpace), true);
		while (oms.hasMoreElements())
		{
			CIMObjectPath om = (CIMObjectPath) oms.nextElement();
			CIMInstance ci = cls.newInstance();
			ci.setProperty("SystemCreationClassName", keyValue(om, "SystemCreationClassName"));
			ci.setProperty("SystemName", keyValue(om, "SystemName"));
			ci.setProperty("ObjectManagerCreationClassName", keyValue(om, "CreationClassName"));
			ci.setProperty("ObjectManagerName", keyValue(om, "Name"));
			ci.setProperty("CreationClassName", new CIMValue(m_className));
			ci.setProperty("Name", new CIMValue(m_namespace));
			ci.setProperty("ElementName", new CIMValue(m_namespace));
			instances.addElement(ci);
		}
		return instances;
	}

	private static CIMValue keyValue(CIMObjectPath cop, String name) throws CIMException
	{
		Vector keys = cop.getKeys();
		for (int i = 0; i < keys.size(); i++)
		{
			CIMProperty p = (CIMProperty) keys.elementAt(i);
			if (p.getName().equalsIgnoreCase(name))
			{
				return p.getValue();
			}
		}
		throw new CIMException(CIMException.CIM_ERR_FAILED, "object manager " + cop + " has no key " + name);
	}
}
