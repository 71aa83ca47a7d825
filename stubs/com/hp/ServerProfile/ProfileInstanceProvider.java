/* Stand-in for HP's ServerProfile library (com.hp.ServerProfile): written for this project's callers only. */
package com.hp.ServerProfile;

import com.hp.wbem.provider.HPInstanceProvider;

import java.util.Vector;

import org.snia.wbem.cim.CIMClass;
import org.snia.wbem.cim.CIMException;
import org.snia.wbem.cim.CIMInstance;
import org.snia.wbem.cim.CIMObjectPath;
import org.snia.wbem.cim.CIMProperty;
import org.snia.wbem.cim.CIMValue;
import org.snia.wbem.client.CIMOMHandle;

/**
 * Common part of the interop-namespace instance providers: a subclass builds its instances
 * (keys and properties) at request time; names and getInstance are derived from them.
 */
abstract class ProfileInstanceProvider extends HPInstanceProvider
{
	CIMOMHandle m_handle = null;
	String m_className = null;
	String m_nameSpace = Constants.INTEROP_NAMESPACE;
	private CIMClass m_cimClass = null;

	/** Names of the key properties of the instances built. */
	abstract String[] keyNames();

	/** Builds every instance this provider serves, from a fresh copy of the class. */
	abstract Vector buildInstances(CIMClass cls) throws CIMException;

	public void setCIMClassName(String className)
	{
		m_className = className;
	}

	public void initialize(CIMOMHandle ch) throws CIMException
	{
		m_handle = ch;
	}

	public void cleanup() throws CIMException
	{
	}

	/** The class the instances are made from: the one asked for when it is ours, else ours from the CIMOM. */
	CIMClass involvedClass(CIMClass cls) throws CIMException
	{
		if (m_className == null && cls != null)
		{
			m_className = cls.getName();
		}
		if (cls != null && cls.getName().equalsIgnoreCase(m_className))
		{
			return cls;
		}
		if (m_cimClass == null)
		{
			m_cimClass = m_handle.getClass(new CIMObjectPath(m_className, m_nameSpace), false);
		}
		return m_cimClass;
	}

	CIMObjectPath pathOf(CIMInstance ci)
	{
		CIMObjectPath cop = new CIMObjectPath(m_className, m_nameSpace);
		String[] keys = keyNames();
		for (int i = 0; i < keys.length; i++)
		{
			CIMProperty p = ci.getProperty(keys[i]);
			if (p != null)
			{
				cop.addKey(keys[i], p.getValue());
			}
		}
		return cop;
	}

	public Vector enumInstances(CIMClass cls, String[] propertyList) throws CIMException
	{
		Vector instances = buildInstances(involvedClass(cls));
		if (propertyList == null)
		{
			return instances;
		}
		Vector filtered = new Vector(instances.size());
		for (int i = 0; i < instances.size(); i++)
		{
			filtered.addElement(((CIMInstance) instances.elementAt(i)).filterProperties(propertyList, false, false));
		}
		return filtered;
	}

	public Vector enumInstances(CIMObjectPath cop, boolean deep, CIMClass cls) throws CIMException
	{
		Vector instances = buildInstances(involvedClass(cls));
		Vector paths = new Vector(instances.size());
		for (int i = 0; i < instances.size(); i++)
		{
			paths.addElement(pathOf((CIMInstance) instances.elementAt(i)));
		}
		return paths;
	}

	public CIMInstance getInstance(CIMObjectPath cop, CIMClass cls, boolean localOnly) throws CIMException
	{
		Vector instances = buildInstances(involvedClass(cls));
		for (int i = 0; i < instances.size(); i++)
		{
			CIMInstance ci = (CIMInstance) instances.elementAt(i);
			if (samePath(pathOf(ci), cop))
			{
				return localOnly ? ci.localElements() : ci;
			}
		}
		throw new CIMException(CIMException.CIM_ERR_NOT_FOUND, cop.toString());
	}

	/** Whether asked names the object known names: same class, and every key of known has an equal value in asked. */
	static boolean samePath(CIMObjectPath known, CIMObjectPath asked)
	{
		if (known == null || asked == null || !known.getObjectName().equalsIgnoreCase(asked.getObjectName()))
		{
			return false;
		}
		Vector knownKeys = known.getKeys();
		Vector askedKeys = asked.getKeys();
		for (int i = 0; i < knownKeys.size(); i++)
		{
			CIMProperty k = (CIMProperty) knownKeys.elementAt(i);
			CIMProperty a = null;
			for (int j = 0; j < askedKeys.size() && a == null; j++)
			{
				if (((CIMProperty) askedKeys.elementAt(j)).getName().equalsIgnoreCase(k.getName()))
				{
					a = (CIMProperty) askedKeys.elementAt(j);
				}
			}
			if (a == null || !sameValue(k.getValue(), a.getValue()))
			{
				return false;
			}
		}
		return true;
	}

	private static boolean sameValue(CIMValue known, CIMValue asked)
	{
		Object k = (known == null) ? null : known.getValue();
		Object a = (asked == null) ? null : asked.getValue();
		if (k == null || a == null)
		{
			return k == a;
		}
		if (k instanceof CIMObjectPath && a instanceof CIMObjectPath)
		{
			return samePath((CIMObjectPath) k, (CIMObjectPath) a);
		}
		return k.toString().equals(a.toString());
	}
}
