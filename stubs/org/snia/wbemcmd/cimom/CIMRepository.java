/* Stand-in for the SNIA CIMOM's class repository (org.snia.wbemcmd.cimom): written for this project's callers only. */
package org.snia.wbemcmd.cimom;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Hashtable;
import java.util.Vector;

import org.snia.wbem.cim.CIMClass;
import org.snia.wbem.cim.CIMException;
import org.snia.wbem.cim.CIMMethod;
import org.snia.wbem.cim.CIMProperty;
import org.snia.wbem.cim.CIMQualifier;

/**
 * The class store: namespaces and their classes, kept in the folder "repository" of the process
 * working directory (the system property cimom.repository names another folder), in one file of
 * serialized classes written by save(). Namespace and class names are matched ignoring case; a
 * leading or trailing '/' of a namespace is ignored.
 *
 * A class is stored resolved: it holds copies of its superclass's properties and methods (each
 * keeping its origin class) with its own added or overriding them, and its superclass's class
 * qualifiers except Abstract and Provider (a class's Provider qualifier names its own provider
 * only). An overriding property or method keeps the qualifiers of the one it overrides unless it
 * sets them again.
 */
public class CIMRepository
{
	/** The system property naming the repository folder instead of ./repository. */
	public static final String LOCATION_PROPERTY = "cimom.repository";
	private static final String FILE_NAME = "classes.ser";
	/** Class qualifiers a subclass does not take from its superclass. */
	private static final String[] RESTRICTED_QUALIFIERS = { "Abstract", "Provider" };

	private static CIMRepository s_Repository;

	private File m_Dir;
	/** Normalized namespace name to NameSpace. */
	private Hashtable m_NameSpaces = new Hashtable();

	/** One namespace: its classes as given (local) and as stored (resolved), in the order stored. */
	private static class NameSpace implements Serializable
	{
		private static final long serialVersionUID = 1L;

		String m_Name;
		Hashtable m_Local = new Hashtable();
		Hashtable m_Resolved = new Hashtable();
		Vector m_Order = new Vector();

		NameSpace(String name)
		{
			m_Name = name;
		}
	}

	private CIMRepository(File dir)
	{
		m_Dir = dir;
	}

	/**
	 * The repository of the working directory (or of the cimom.repository folder), read from its
	 * file when there is one, else empty. An unreadable file throws IllegalStateException.
	 */
	public static synchronized CIMRepository getRepository()
	{
		String location = System.getProperty(LOCATION_PROPERTY);
		File dir = new File(location != null ? location : "repository").getAbsoluteFile();
		if (s_Repository == null || !s_Repository.m_Dir.equals(dir))
		{
			CIMRepository r = new CIMRepository(dir);
			r.load();
			s_Repository = r;
		}
		return s_Repository;
	}

	private void load()
	{
		File file = new File(m_Dir, FILE_NAME);
		if (!file.exists())
			return;
		try
		{
			ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
			try
			{
				m_NameSpaces = (Hashtable)in.readObject();
			}
			finally
			{
				in.close();
			}
		}
		catch (Exception e)
		{
			throw new IllegalStateException("Cannot read the repository " + file + " (remove it and load the MOF files again): " + e, e);
		}
	}

	/**
	 * Writes the repository to its file (through a temporary file, so a reader never sees half of
	 * it). A write failure throws IllegalStateException.
	 */
	public synchronized void save()
	{
		File file = new File(m_Dir, FILE_NAME);
		File temp = new File(m_Dir, FILE_NAME + ".tmp");
		try
		{
			m_Dir.mkdirs();
			ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(temp));
			try
			{
				out.writeObject(m_NameSpaces);
			}
			finally
			{
				out.close();
			}
			if (!temp.renameTo(file))
			{
				file.delete();
				if (!temp.renameTo(file))
					throw new IOException("cannot rename " + temp + " to " + file);
			}
		}
		catch (IOException e)
		{
			throw new IllegalStateException("Cannot write the repository " + file + ": " + e, e);
		}
	}

	private static String key(String name)
	{
		String s = name == null ? "" : name.trim();
		int b = 0;
		int e = s.length();
		while (b < e && s.charAt(b) == '/')
			b++;
		while (e > b && s.charAt(e - 1) == '/')
			e--;
		return s.substring(b, e).toLowerCase();
	}

	private NameSpace getNameSpace(String ns) throws CIMException
	{
		NameSpace n = (NameSpace)m_NameSpaces.get(key(ns));
		if (n == null)
			throw new CIMException(CIMException.CIM_ERR_INVALID_NAMESPACE, ns);
		return n;
	}

	public synchronized boolean namespaceExists(String ns)
	{
		return m_NameSpaces.containsKey(key(ns));
	}

	/** Creates the namespace; one that exists throws CIM_ERR_ALREADY_EXISTS. */
	public synchronized void createNameSpace(String ns) throws CIMException
	{
		String k = key(ns);
		if (k.length() == 0)
			throw new CIMException(CIMException.CIM_ERR_INVALID_PARAMETER, "empty namespace name");
		if (m_NameSpaces.containsKey(k))
			throw new CIMException(CIMException.CIM_ERR_ALREADY_EXISTS, ns);
		m_NameSpaces.put(k, new NameSpace(ns.trim()));
	}

	/**
	 * Resolves and stores the class, replacing a class of that name (its stored subclasses are
	 * resolved again). The class's own elements are those with no origin class or itself as
	 * origin, so a class read back may be stored again. The superclass must be stored in that
	 * namespace, else CIM_ERR_INVALID_SUPERCLASS.
	 */
	public synchronized void setClass(String ns, CIMClass c) throws CIMException
	{
		NameSpace n = getNameSpace(ns);
		String k = c.getName().toLowerCase();
		String sup = c.getSuperClass();
		if (sup != null && (!n.m_Resolved.containsKey(sup.toLowerCase()) || isSubclassOf(ns, sup, c.getName())))
			throw new CIMException(CIMException.CIM_ERR_INVALID_SUPERCLASS, c.getName() + " : " + sup);
		CIMClass local = c.copy();
		n.m_Resolved.put(k, resolve(n, local));
		if (n.m_Local.put(k, local) == null)
			n.m_Order.addElement(c.getName());
		// The order is that of first storing, superclasses first, so each subclass is resolved
		// after its own superclass.
		for (int i = 0; i < n.m_Order.size(); i++)
		{
			String name = (String)n.m_Order.elementAt(i);
			if (!name.equalsIgnoreCase(c.getName()) && isSubclassOf(ns, name, c.getName()))
				n.m_Resolved.put(name.toLowerCase(), resolve(n, (CIMClass)n.m_Local.get(name.toLowerCase())));
		}
	}

	/** The class with its superclass's elements added; its own elements get it as origin class. */
	private static CIMClass resolve(NameSpace n, CIMClass local)
	{
		CIMClass sup = local.getSuperClass() == null ? null : (CIMClass)n.m_Resolved.get(local.getSuperClass().toLowerCase());
		CIMClass base = sup == null ? new CIMClass(local.getName()) : sup.copy();
		CIMClass resolved = new CIMClass(local.getName());
		if (sup != null)
		{
			resolved.setSuperClass(sup.getName());
			Vector quals = sup.getQualifiers();
			for (int i = 0; i < quals.size(); i++)
			{
				CIMQualifier q = (CIMQualifier)quals.elementAt(i);
				if (!restricted(q.getName()))
					resolved.addQualifier(q);
			}
		}
		addQualifiers(resolved.getQualifiers(), local.getQualifiers());
		Vector props = base.getAllProperties();
		for (int i = 0; i < props.size(); i++)
			resolved.addProperty((CIMProperty)props.elementAt(i));
		props = local.getAllProperties();
		for (int i = 0; i < props.size(); i++)
		{
			CIMProperty p = ((CIMProperty)props.elementAt(i)).copy();
			if (!isLocal(p.getOriginClass(), local))
				continue;
			CIMProperty inherited = base.getProperty(p.getName());
			if (inherited != null)
			{
				Vector quals = new Vector(inherited.getQualifiers());
				addQualifiers(quals, p.getQualifiers());
				p.getQualifiers().removeAllElements();
				p.getQualifiers().addAll(quals);
				if (p.getType() == null)
					p.setType(inherited.getType());
				if (p.getValue() == null)
					p.setValue(inherited.getValue());
			}
			p.setOriginClass(local.getName());
			resolved.addProperty(p);
		}
		Vector methods = base.getMethods();
		for (int i = 0; i < methods.size(); i++)
			resolved.addMethod((CIMMethod)methods.elementAt(i));
		methods = local.getMethods();
		for (int i = 0; i < methods.size(); i++)
		{
			CIMMethod m = ((CIMMethod)methods.elementAt(i)).copy();
			if (!isLocal(m.getOriginClass(), local))
				continue;
			CIMMethod inherited = base.getMethod(m.getName());
			if (inherited != null)
			{
				Vector quals = new Vector(inherited.getQualifiers());
				addQualifiers(quals, m.getQualifiers());
				m.getQualifiers().removeAllElements();
				m.getQualifiers().addAll(quals);
			}
			m.setOriginClass(local.getName());
			resolved.addMethod(m);
		}
		return resolved;
	}

	/** An element of the class itself: no origin class yet (as compiled) or the class. */
	private static boolean isLocal(String originClass, CIMClass c)
	{
		return originClass == null || originClass.equalsIgnoreCase(c.getName());
	}

	private static boolean restricted(String qualifier)
	{
		for (int i = 0; i < RESTRICTED_QUALIFIERS.length; i++)
		{
			if (RESTRICTED_QUALIFIERS[i].equalsIgnoreCase(qualifier))
				return true;
		}
		return false;
	}

	/** Adds each qualifier of from to list, replacing one of the same name. */
	private static void addQualifiers(Vector list, Vector from)
	{
		for (int i = 0; i < from.size(); i++)
		{
			CIMQualifier q = (CIMQualifier)from.elementAt(i);
			boolean replaced = false;
			for (int j = 0; j < list.size() && !replaced; j++)
			{
				if (((CIMQualifier)list.elementAt(j)).getName().equalsIgnoreCase(q.getName()))
				{
					list.setElementAt(q, j);
					replaced = true;
				}
			}
			if (!replaced)
				list.addElement(q);
		}
	}

	/**
	 * A copy of the stored class. An unknown namespace throws CIM_ERR_INVALID_NAMESPACE, an unknown
	 * class CIM_ERR_INVALID_CLASS.
	 */
	public synchronized CIMClass getClass(String ns, String name) throws CIMException
	{
		CIMClass c = (CIMClass)getNameSpace(ns).m_Resolved.get(name == null ? "" : name.toLowerCase());
		if (c == null)
			throw new CIMException(CIMException.CIM_ERR_INVALID_CLASS, name);
		return c.copy();
	}

	/** The names of the classes of the namespace (Strings, in the order stored); empty when unknown. */
	public synchronized Vector getClassNames(String ns)
	{
		NameSpace n = (NameSpace)m_NameSpaces.get(key(ns));
		return n == null ? new Vector() : new Vector(n.m_Order);
	}

	/**
	 * The names of the direct subclasses of the class (all its descendants when deep); with a
	 * null name, the root classes (all classes when deep).
	 */
	public synchronized Vector getSubclassNames(String ns, String name, boolean deep)
	{
		Vector result = new Vector();
		NameSpace n = (NameSpace)m_NameSpaces.get(key(ns));
		if (n == null)
			return result;
		for (int i = 0; i < n.m_Order.size(); i++)
		{
			String cls = (String)n.m_Order.elementAt(i);
			String sup = ((CIMClass)n.m_Resolved.get(cls.toLowerCase())).getSuperClass();
			boolean direct = name == null ? sup == null : sup != null && sup.equalsIgnoreCase(name);
			if (direct || (deep && (name == null || (!cls.equalsIgnoreCase(name) && isSubclassOf(ns, cls, name)))))
				result.addElement(cls);
		}
		return result;
	}

	/** True when cls is ancestor or descends from it (names ignoring case); false for unknown classes. */
	public synchronized boolean isSubclassOf(String ns, String cls, String ancestor)
	{
		NameSpace n = (NameSpace)m_NameSpaces.get(key(ns));
		int steps = 0;
		while (cls != null && steps++ <= (n == null ? 0 : n.m_Order.size()))
		{
			if (cls.equalsIgnoreCase(ancestor))
				return true;
			CIMClass c = n == null ? null : (CIMClass)n.m_Resolved.get(cls.toLowerCase());
			cls = c == null ? null : c.getSuperClass();
		}
		return false;
	}
}
