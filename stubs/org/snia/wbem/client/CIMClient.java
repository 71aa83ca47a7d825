/* Stand-in for the SNIA CIMOM's client API (org.snia.wbem.client): written for this project's callers only. */
package org.snia.wbem.client;

import java.util.Vector;

import org.snia.wbem.cim.CIMClass;
import org.snia.wbem.cim.CIMException;
import org.snia.wbem.cim.CIMMethod;
import org.snia.wbem.cim.CIMNameSpace;
import org.snia.wbem.cim.CIMObjectPath;
import org.snia.wbem.cim.CIMProperty;
import org.snia.wbemcmd.cimom.CIMRepository;

/**
 * A client of the local CIM server: it works on the repository of the working directory directly
 * (user, password and protocol version are not checked). A path without a namespace means the
 * client's namespace. Each change is saved at once.
 */
public class CIMClient
{
	private CIMNameSpace m_NameSpace;
	private CIMRepository m_Repository;

	public CIMClient(CIMNameSpace ns, String user, String password, int version)
	{
		m_NameSpace = ns;
		// Only the namespace name is used: requests go to the repository in this process, unlike
		// the real client, which sends them to a CIMOM server.
		m_Repository = CIMRepository.getRepository();
	}

	private String nameSpace(CIMObjectPath path)
	{
		String ns = path.getNameSpace();
		return ns != null && ns.length() > 0 ? ns : m_NameSpace.getNameSpace();
	}

	/** Creates the namespace (an absolute name such as "root/va"); one that exists throws. */
	public void createNameSpace(CIMNameSpace ns) throws CIMException
	{
		synchronized (m_Repository)
		{
			m_Repository.createNameSpace(ns.getNameSpace());
			m_Repository.save();
		}
	}

	/** Stores the class in the path's namespace, replacing a class of that name. */
	public void setClass(CIMObjectPath path, CIMClass cc) throws CIMException
	{
		synchronized (m_Repository)
		{
			m_Repository.setClass(nameSpace(path), cc);
			m_Repository.save();
		}
	}

	/**
	 * The class the path names, with its inherited properties and methods unless localOnly.
	 */
	public CIMClass getClass(CIMObjectPath path, boolean localOnly) throws CIMException
	{
		CIMClass c = m_Repository.getClass(nameSpace(path), path.getObjectName());
		if (!localOnly)
			return c;
		CIMClass local = new CIMClass(c.getName());
		local.setSuperClass(c.getSuperClass());
		local.getQualifiers().addAll(c.getQualifiers());
		Vector v = c.getAllProperties();
		for (int i = 0; i < v.size(); i++)
		{
			CIMProperty p = (CIMProperty)v.elementAt(i);
			if (c.getName().equalsIgnoreCase(p.getOriginClass()))
				local.addProperty(p);
		}
		v = c.getMethods();
		for (int i = 0; i < v.size(); i++)
		{
			CIMMethod m = (CIMMethod)v.elementAt(i);
			if (c.getName().equalsIgnoreCase(m.getOriginClass()))
				local.addMethod(m);
		}
		return local;
	}
}
