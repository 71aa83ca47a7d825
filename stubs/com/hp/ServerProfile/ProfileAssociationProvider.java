/* Stand-in for HP's ServerProfile library (com.hp.ServerProfile): written for this project's callers only. */
package com.hp.ServerProfile;

import com.hp.wbem.provider.HPInstanceProvider;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.snia.wbem.cim.CIMClass;
import org.snia.wbem.cim.CIMException;
import org.snia.wbem.cim.CIMInstance;
import org.snia.wbem.cim.CIMObjectPath;
import org.snia.wbem.cim.CIMProperty;
import org.snia.wbem.cim.CIMValue;
import org.snia.wbem.client.CIMOMHandle;
import org.snia.wbem.provider20.AssociatorProvider;

/**
 * Common part of the interop-namespace associations: one pair of end classes (first and second
 * end, each in its namespace, each with its role), every object of the first end associated
 * with every object of the second.
 * An end's objects are the object paths enumerated by the instance providers named for it
 * (addLCFileName, addRCFileName, addAssocClassFileName), created and initialized with the
 * CIMOM handle at request time; an end with no provider named is found by a deep enumeration
 * of its class through the handle.
 */
abstract class ProfileAssociationProvider extends HPInstanceProvider implements AssociatorProvider
{
	CIMOMHandle m_handle = null;
	private String m_assocName = null;
	private String m_firstRole;
	private String m_secondRole;
	private String m_firstClass = null;
	private String m_firstNameSpace = Constants.INTEROP_NAMESPACE;
	private String m_secondClass = null;
	private String m_secondNameSpace = Constants.INTEROP_NAMESPACE;
	private Vector m_firstProviders = new Vector(1, 1);
	private Vector m_secondProviders = new Vector(1, 1);
	/** Instance providers created so far, by class name. */
	private Hashtable m_providers = new Hashtable();

	ProfileAssociationProvider(String firstRole, String secondRole)
	{
		m_firstRole = firstRole;
		m_secondRole = secondRole;
	}

	public void setAssociationName(String assocName)
	{
		m_assocName = assocName;
	}

	/** Both ends in the interop namespace. */
	public void addAssociatedPair(String firstClass, String secondClass)
	{
		addAssociatedPair(firstClass, Constants.INTEROP_NAMESPACE, secondClass, Constants.INTEROP_NAMESPACE);
	}

	/** The association has one pair of ends: a later call replaces the earlier one. */
	public void addAssociatedPair(String firstClass, String firstNameSpace, String secondClass, String secondNameSpace)
	{
		m_firstClass = firstClass;
		m_firstNameSpace = firstNameSpace;
		m_secondClass = secondClass;
		m_secondNameSpace = secondNameSpace;
	}

	public void addLCFileName(String providerClassName)
	{
		m_firstProviders.addElement(providerClassName);
	}

	public void addRCFileName(String providerClassName)
	{
		m_secondProviders.addElement(providerClassName);
	}

	/** The provider of the class associated with the first end: the second end. */
	public void addAssocClassFileName(String providerClassName)
	{
		m_secondProviders.addElement(providerClassName);
	}

	public void initialize(CIMOMHandle ch) throws CIMException
	{
		m_handle = ch;
	}

	public void cleanup() throws CIMException
	{
	}

	// ---- the ends

	Vector firstPaths() throws CIMException
	{
		return withNameSpace(endPaths(m_firstClass, m_firstNameSpace, m_firstProviders), m_firstNameSpace);
	}

	Vector secondPaths() throws CIMException
	{
		return withNameSpace(secondEndPaths(), m_secondNameSpace);
	}

	/** Object paths of the objects at the second end; a subclass may find them otherwise. */
	Vector secondEndPaths() throws CIMException
	{
		return endPaths(m_secondClass, m_secondNameSpace, m_secondProviders);
	}

	/** Object paths of the objects at an end, from its providers or a deep enumeration. */
	private Vector endPaths(String cls, String ns, Vector providerNames) throws CIMException
	{
		Vector paths = new Vector();
		CIMObjectPath classPath = new CIMObjectPath(cls, ns);
		if (providerNames.size() == 0)
		{
			Enumeration e = m_handle.enumInstances(classPath, true);
			while (e.hasMoreElements())
			{
				paths.addElement(e.nextElement());
			}
		}
		else
		{
			CIMClass cimClass = m_handle.getClass(classPath, false);
			for (int i = 0; i < providerNames.size(); i++)
			{
				paths.addAll(provider((String) providerNames.elementAt(i)).enumInstances(classPath, true, cimClass));
			}
		}
		return paths;
	}

	/** Each reference keeps its own namespace: paths without one get their end's. */
	private static Vector withNameSpace(Vector paths, String ns)
	{
		for (int i = 0; i < paths.size(); i++)
		{
			CIMObjectPath p = (CIMObjectPath) paths.elementAt(i);
			if (bare(p.getNameSpace()).length() == 0)
			{
				p.setNameSpace(ns);
			}
		}
		return paths;
	}

	private HPInstanceProvider provider(String className) throws CIMException
	{
		HPInstanceProvider p = (HPInstanceProvider) m_providers.get(className);
		if (p == null)
		{
			try
			{
				p = (HPInstanceProvider) Class.forName(className).getDeclaredConstructor().newInstance();
			}
			catch (Exception e)
			{
				throw new CIMException(CIMException.CIM_ERR_FAILED, "cannot create provider " + className + ": " + e);
			}
			p.initialize(m_handle);
			m_providers.put(className, p);
		}
		return p;
	}

	// ---- class and namespace tests

	private static String bare(String ns)
	{
		if (ns == null)
		{
			return "";
		}
		String s = ns.trim();
		while (s.startsWith("/"))
		{
			s = s.substring(1);
		}
		while (s.endsWith("/"))
		{
			s = s.substring(0, s.length() - 1);
		}
		return s;
	}

	/** Whether cls is ancestor or one of its subclasses, following the superclass chain in ns. */
	boolean isa(String cls, String ancestor, String ns)
	{
		if (cls == null || ancestor == null)
		{
			return false;
		}
		try
		{
			String c = cls;
			while (c != null)
			{
				if (c.equalsIgnoreCase(ancestor))
				{
					return true;
				}
				c = m_handle.getClass(new CIMObjectPath(c, ns), false).getSuperClass();
			}
		}
		catch (CIMException e)
		{
			// a class unknown in ns is not a subclass of anything there
		}
		return false;
	}

	/** Whether the association asked for (null for any) is this one or one of its bases. */
	private boolean isThisAssociation(CIMObjectPath assocName)
	{
		if (assocName == null || assocName.getObjectName() == null || assocName.getObjectName().length() == 0)
		{
			return true;
		}
		String name = assocName.getObjectName();
		return isa(m_assocName, name, m_firstNameSpace) || isa(m_assocName, name, m_secondNameSpace);
	}

	/** Whether the object path can be an object of the end (its class and namespace). */
	private boolean fitsEnd(CIMObjectPath cop, String endClass, String endNameSpace)
	{
		String ns = bare(cop.getNameSpace());
		if (ns.length() > 0 && !ns.equalsIgnoreCase(bare(endNameSpace)))
		{
			return false;
		}
		return isa(cop.getObjectName(), endClass, endNameSpace);
	}

	/** The known path naming the object cop names, or null. */
	private static CIMObjectPath find(Vector known, CIMObjectPath cop)
	{
		for (int i = 0; i < known.size(); i++)
		{
			if (ProfileInstanceProvider.samePath((CIMObjectPath) known.elementAt(i), cop))
			{
				return (CIMObjectPath) known.elementAt(i);
			}
		}
		return null;
	}

	// ---- association objects

	private String assocNameSpace(CIMObjectPath assocName, CIMObjectPath objectName)
	{
		if (assocName != null && bare(assocName.getNameSpace()).length() > 0)
		{
			return assocName.getNameSpace();
		}
		if (objectName != null && bare(objectName.getNameSpace()).length() > 0)
		{
			return objectName.getNameSpace();
		}
		return m_firstNameSpace;
	}

	private CIMObjectPath assocPath(String ns, CIMObjectPath first, CIMObjectPath second)
	{
		CIMObjectPath cop = new CIMObjectPath(m_assocName, ns);
		cop.addKey(m_firstRole, new CIMValue(first));
		cop.addKey(m_secondRole, new CIMValue(second));
		return cop;
	}

	private CIMInstance assocInstance(CIMClass cls, CIMObjectPath first, CIMObjectPath second)
	{
		CIMInstance ci = cls.newInstance();
		ci.setProperty(m_firstRole, new CIMValue(first));
		ci.setProperty(m_secondRole, new CIMValue(second));
		return ci;
	}

	/** The association class: the one given when it is ours, else from ns, else from an end's namespace. */
	private CIMClass assocClass(String ns, CIMClass cls) throws CIMException
	{
		if (cls != null && cls.getName().equalsIgnoreCase(m_assocName))
		{
			return cls;
		}
		String[] spaces = { ns, m_firstNameSpace, m_secondNameSpace };
		CIMException notFound = null;
		for (int i = 0; i < spaces.length; i++)
		{
			try
			{
				return m_handle.getClass(new CIMObjectPath(m_assocName, spaces[i]), false);
			}
			catch (CIMException e)
			{
				notFound = (notFound == null) ? e : notFound;
			}
		}
		throw notFound;
	}

	/**
	 * The associations that hold the object: for each end the object fits, with the role
	 * (when given) naming that end and the result role (when given) naming the other end,
	 * one {first end path, second end path, far end path} for each object of the other end.
	 * An object that is not one of its end's objects has none.
	 */
	private Vector links(CIMObjectPath assocName, CIMObjectPath objectName, String role, String resultRole) throws CIMException
	{
		Vector links = new Vector();
		if (objectName == null || !isThisAssociation(assocName))
		{
			return links;
		}
		for (int side = 0; side < 2; side++)
		{
			boolean first = (side == 0);
			String nearClass = first ? m_firstClass : m_secondClass;
			String nearNs = first ? m_firstNameSpace : m_secondNameSpace;
			String nearRole = first ? m_firstRole : m_secondRole;
			String farRole = first ? m_secondRole : m_firstRole;
			if ((role != null && !role.equalsIgnoreCase(nearRole))
				|| (resultRole != null && !resultRole.equalsIgnoreCase(farRole))
				|| !fitsEnd(objectName, nearClass, nearNs))
			{
				continue;
			}
			CIMObjectPath near = find(first ? firstPaths() : secondPaths(), objectName);
			if (near == null)
			{
				continue;
			}
			Vector far = first ? secondPaths() : firstPaths();
			for (int i = 0; i < far.size(); i++)
			{
				CIMObjectPath f = (CIMObjectPath) far.elementAt(i);
				links.addElement(first ? new CIMObjectPath[] { near, f, f } : new CIMObjectPath[] { f, near, f });
			}
		}
		return links;
	}

	private boolean fitsResultClass(CIMObjectPath far, String resultClass)
	{
		return resultClass == null || isa(far.getObjectName(), resultClass, far.getNameSpace());
	}

	public Vector associatorNames(CIMObjectPath assocName, CIMObjectPath objectName, String resultClass, String role, String resultRole) throws CIMException
	{
		Vector links = links(assocName, objectName, role, resultRole);
		Vector result = new Vector(links.size());
		for (int i = 0; i < links.size(); i++)
		{
			CIMObjectPath far = ((CIMObjectPath[]) links.elementAt(i))[2];
			if (fitsResultClass(far, resultClass))
			{
				result.addElement(far);
			}
		}
		return result;
	}

	public Vector associators(CIMObjectPath assocName, CIMObjectPath objectName, String resultClass, String role, String resultRole, boolean includeQualifiers, boolean includeClassOrigin, String[] propertyList) throws CIMException
	{
		Vector names = associatorNames(assocName, objectName, resultClass, role, resultRole);
		Vector result = new Vector(names.size());
		for (int i = 0; i < names.size(); i++)
		{
			CIMInstance ci = m_handle.getInstance((CIMObjectPath) names.elementAt(i), false);
			result.addElement(ci.filterProperties(propertyList, includeQualifiers, includeClassOrigin));
		}
		return result;
	}

	public Vector referenceNames(CIMObjectPath assocName, CIMObjectPath objectName, String role) throws CIMException
	{
		Vector links = links(assocName, objectName, role, null);
		String ns = assocNameSpace(assocName, objectName);
		Vector result = new Vector(links.size());
		for (int i = 0; i < links.size(); i++)
		{
			CIMObjectPath[] link = (CIMObjectPath[]) links.elementAt(i);
			result.addElement(assocPath(ns, link[0], link[1]));
		}
		return result;
	}

	public Vector references(CIMObjectPath assocName, CIMObjectPath objectName, String role, boolean includeQualifiers, boolean includeClassOrigin, String[] propertyList) throws CIMException
	{
		Vector links = links(assocName, objectName, role, null);
		Vector result = new Vector(links.size());
		if (links.size() == 0)
		{
			return result;
		}
		CIMClass cls = assocClass(assocNameSpace(assocName, objectName), null);
		for (int i = 0; i < links.size(); i++)
		{
			CIMObjectPath[] link = (CIMObjectPath[]) links.elementAt(i);
			result.addElement(assocInstance(cls, link[0], link[1]).filterProperties(propertyList, includeQualifiers, includeClassOrigin));
		}
		return result;
	}

	// ---- the association class's own instances: every pair of ends

	public Vector enumInstances(CIMObjectPath cop, boolean deep, CIMClass cls) throws CIMException
	{
		String ns = assocNameSpace(cop, null);
		Vector firsts = firstPaths();
		Vector seconds = secondPaths();
		Vector result = new Vector(firsts.size() * seconds.size());
		for (int i = 0; i < firsts.size(); i++)
		{
			for (int j = 0; j < seconds.size(); j++)
			{
				result.addElement(assocPath(ns, (CIMObjectPath) firsts.elementAt(i), (CIMObjectPath) seconds.elementAt(j)));
			}
		}
		return result;
	}

	public Vector enumInstances(CIMClass cls, String[] propertyList) throws CIMException
	{
		CIMClass assoc = assocClass(m_firstNameSpace, cls);
		Vector firsts = firstPaths();
		Vector seconds = secondPaths();
		Vector result = new Vector(firsts.size() * seconds.size());
		for (int i = 0; i < firsts.size(); i++)
		{
			for (int j = 0; j < seconds.size(); j++)
			{
				CIMInstance ci = assocInstance(assoc, (CIMObjectPath) firsts.elementAt(i), (CIMObjectPath) seconds.elementAt(j));
				result.addElement(propertyList == null ? ci : ci.filterProperties(propertyList, false, false));
			}
		}
		return result;
	}

	/** The association named by the path's two references, when both name objects of their ends. */
	public CIMInstance getInstance(CIMObjectPath cop, CIMClass cls, boolean localOnly) throws CIMException
	{
		CIMObjectPath first = find(firstPaths(), reference(cop, m_firstRole));
		CIMObjectPath second = find(secondPaths(), reference(cop, m_secondRole));
		if (first == null || second == null)
		{
			throw new CIMException(CIMException.CIM_ERR_NOT_FOUND, cop.toString());
		}
		CIMInstance ci = assocInstance(assocClass(assocNameSpace(cop, null), cls), first, second);
		return localOnly ? ci.localElements() : ci;
	}

	private static CIMObjectPath reference(CIMObjectPath cop, String role)
	{
		Vector keys = cop.getKeys();
		for (int i = 0; i < keys.size(); i++)
		{
			CIMProperty p = (CIMProperty) keys.elementAt(i);
			if (p.getName().equalsIgnoreCase(role) && p.getValue() != null && p.getValue().getValue() instanceof CIMObjectPath)
			{
				return (CIMObjectPath) p.getValue().getValue();
			}
		}
		return null;
	}
}
