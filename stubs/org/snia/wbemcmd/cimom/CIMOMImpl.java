/* Stand-in for the SNIA CIMOM's request dispatch and provider handle (org.snia.wbemcmd.cimom): written for this project's callers only. */
package org.snia.wbemcmd.cimom;

import java.lang.reflect.InvocationTargetException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.snia.wbem.cim.CIMClass;
import org.snia.wbem.cim.CIMElement;
import org.snia.wbem.cim.CIMException;
import org.snia.wbem.cim.CIMInstance;
import org.snia.wbem.cim.CIMMethod;
import org.snia.wbem.cim.CIMObjectPath;
import org.snia.wbem.cim.CIMProperty;
import org.snia.wbem.cim.CIMQualifier;
import org.snia.wbem.cim.CIMValue;
import org.snia.wbem.client.ProviderCIMOMHandle;
import org.snia.wbem.provider.CIMProvider;
import org.snia.wbem.provider.InstanceProvider;
import org.snia.wbem.provider.MethodProvider;
import org.snia.wbem.provider.PropertyProvider;
import org.snia.wbem.provider20.AssociatorProvider;
import org.snia.wbem.provider20.EventProvider;

/**
 * The CIMOM's dispatch over the classes of the repository, and the handle its providers get.
 *
 * The provider of a class is named by the class's Provider qualifier ("java:" prefix optional),
 * or by that of its nearest ancestor having one; the provider of a method by the method's Provider
 * qualifier, else by the class's. A provider is created once per (namespace, class carrying the
 * qualifier) - per (namespace, class, method) for a method-level one - with its no-argument
 * constructor, and initialized with this object as its handle. Requests and the handle's
 * call-backs take the same path, from any thread and from inside provider calls: no lock is held
 * across a provider call except while that provider is being created. Instances of classes that
 * have no provider (indication filters, handlers and subscriptions) are kept here, in memory.
 * Failures reach the caller as CIMException; anything else a provider throws becomes
 * CIM_ERR_FAILED naming the exception and where it was thrown.
 */
public class CIMOMImpl implements ProviderCIMOMHandle
{
	public static final String DEFAULT_NAMESPACE = "root/va";
	private static final String PROVIDER = "Provider";
	private static final String JAVA_PREFIX = "java:";

	private CIMRepository m_Repository;
	/** Provider key (lower case) to ProviderSlot. */
	private Hashtable m_Providers = new Hashtable();
	/** Stored instances (StoredInstance), kept for classes without a provider. */
	private Vector m_Stored = new Vector();
	private Subscriptions m_Subscriptions;

	/** One provider: created and initialized once; m_Creator is the thread initializing it. */
	private static class ProviderSlot
	{
		Object m_Provider;
		boolean m_Ready;
		Thread m_Creator;
	}

	private static class StoredInstance
	{
		CIMObjectPath m_Path;
		CIMInstance m_Instance;

		StoredInstance(CIMObjectPath path, CIMInstance instance)
		{
			m_Path = path;
			m_Instance = instance;
		}
	}

	public CIMOMImpl(CIMRepository repository)
	{
		m_Repository = repository;
		m_Subscriptions = new Subscriptions(this);
	}

	public CIMRepository getRepository()
	{
		return m_Repository;
	}

	public Subscriptions getSubscriptions()
	{
		return m_Subscriptions;
	}

	/** The namespace name without surrounding '/'; the default one for null or empty. */
	public static String nameSpace(String ns)
	{
		String s = ns == null ? "" : ns.trim();
		while (s.startsWith("/"))
			s = s.substring(1);
		while (s.endsWith("/"))
			s = s.substring(0, s.length() - 1);
		return s.length() == 0 ? DEFAULT_NAMESPACE : s;
	}

	/** A copy of the path carrying the namespace ns. */
	private static CIMObjectPath inNameSpace(CIMObjectPath path, String ns)
	{
		CIMObjectPath p = new CIMObjectPath(path.getObjectName(), ns);
		p.setHost(path.getHost());
		p.setKeys(path.getKeys());
		return p;
	}

	/** The class from the repository; an unknown one throws CIM_ERR_INVALID_CLASS. */
	public CIMClass getCIMClass(String ns, String name) throws CIMException
	{
		if (name == null || name.trim().length() == 0)
			throw new CIMException(CIMException.CIM_ERR_INVALID_CLASS, "no class name");
		return m_Repository.getClass(nameSpace(ns), name.trim());
	}

	/** CIM_ERR_FAILED for an exception that is not a CIMException. */
	static CIMException failed(Throwable t)
	{
		if (t instanceof CIMException)
			return (CIMException)t;
		return new CIMException(CIMException.CIM_ERR_FAILED, describe(t));
	}

	/** The exception (unwrapped from reflection and class initialization) and where it was thrown. */
	public static String describe(Throwable t)
	{
		while ((t instanceof InvocationTargetException || t instanceof ExceptionInInitializerError) && t.getCause() != null)
			t = t.getCause();
		StackTraceElement[] trace = t.getStackTrace();
		for (int i = 0; i < trace.length; i++)
		{
			String c = trace[i].getClassName();
			if (!c.startsWith("java.") && !c.startsWith("jdk.") && !c.startsWith("sun."))
				return t + " (at " + c + "." + trace[i].getMethodName() + ":" + trace[i].getLineNumber() + ")";
		}
		return t.toString();
	}

	// ---------------------------------------------------------------------------------------
	// Providers
	// ---------------------------------------------------------------------------------------

	/** The provider class named by the element's Provider qualifier, or null. */
	private static String providerName(CIMElement e)
	{
		CIMQualifier q = e.getQualifier(PROVIDER);
		if (q == null || q.getValue() == null || q.getValue().getValue() == null)
			return null;
		String name = q.getValue().getValue().toString().trim();
		if (name.regionMatches(true, 0, JAVA_PREFIX, 0, JAVA_PREFIX.length()))
			name = name.substring(JAVA_PREFIX.length()).trim();
		return name.length() == 0 ? null : name;
	}

	/** The provider of the class, through its own or its nearest ancestor's qualifier; null when none. */
	Object classProvider(String ns, String className) throws CIMException
	{
		String name = className;
		while (name != null)
		{
			CIMClass c = getCIMClass(ns, name);
			String provider = providerName(c);
			if (provider != null)
				return provider(ns + ":" + c.getName(), provider);
			name = c.getSuperClass();
		}
		return null;
	}

	/** The provider of the method: its own Provider qualifier, from the class up; else the class's. */
	private Object methodProvider(String ns, CIMClass cc, CIMMethod method) throws CIMException
	{
		Object p = null;
		String name = cc.getName();
		while (p == null && name != null)
		{
			CIMClass c = getCIMClass(ns, name);
			CIMMethod m = c.getMethod(method.getName());
			String provider = m == null ? null : providerName(m);
			if (provider != null)
			{
				String origin = m.getOriginClass() != null ? m.getOriginClass() : c.getName();
				p = provider(ns + ":" + origin + "." + m.getName(), provider);
			}
			name = c.getSuperClass();
		}
		if (p == null)
			p = classProvider(ns, cc.getName());
		if (!(p instanceof MethodProvider))
			throw new CIMException(CIMException.CIM_ERR_NOT_SUPPORTED, "no method provider for " + cc.getName() + "." + method.getName());
		return p;
	}

	/**
	 * The provider of the key, created and initialized on first use. Only the slot of that key is
	 * locked meanwhile; a call back from the provider's own initialize gets the provider itself.
	 */
	private Object provider(String key, String className) throws CIMException
	{
		ProviderSlot slot;
		synchronized (m_Providers)
		{
			slot = (ProviderSlot)m_Providers.get(key.toLowerCase());
			if (slot == null)
			{
				slot = new ProviderSlot();
				m_Providers.put(key.toLowerCase(), slot);
			}
		}
		synchronized (slot)
		{
			if (slot.m_Provider != null && (slot.m_Ready || slot.m_Creator == Thread.currentThread()))
				return slot.m_Provider;
			Object p;
			try
			{
				p = Class.forName(className).getDeclaredConstructor().newInstance();
			}
			catch (Throwable t)
			{
				throw new CIMException(CIMException.CIM_ERR_FAILED, "cannot create provider " + className + ": " + describe(t));
			}
			if (!(p instanceof CIMProvider))
				throw new CIMException(CIMException.CIM_ERR_FAILED, className + " is not a provider");
			slot.m_Provider = p;
			slot.m_Creator = Thread.currentThread();
			try
			{
				((CIMProvider)p).initialize(this);
				slot.m_Ready = true;
			}
			catch (Throwable t)
			{
				slot.m_Provider = null;
				throw failed(t);
			}
			finally
			{
				slot.m_Creator = null;
			}
			return p;
		}
	}

	/** The class and its subclasses (all descendants), names as stored. */
	private Vector classAndSubclasses(String ns, String className, boolean deep) throws CIMException
	{
		CIMClass c = getCIMClass(ns, className);
		Vector classes = new Vector();
		classes.addElement(c.getName());
		if (deep)
			classes.addAll(m_Repository.getSubclassNames(ns, c.getName(), true));
		return classes;
	}

	private static boolean containsSame(Vector v, Object o)
	{
		for (int i = 0; i < v.size(); i++)
		{
			if (v.elementAt(i) == o)
				return true;
		}
		return false;
	}

	/**
	 * The distinct event providers of the class and its subclasses, with the class each serves:
	 * Object[] { EventProvider, class name }. One provider class is taken once.
	 */
	Vector eventProviders(String ns, String className) throws CIMException
	{
		ns = nameSpace(ns);
		Vector classes = classAndSubclasses(ns, className, true);
		Vector result = new Vector();
		Vector names = new Vector();
		for (int i = 0; i < classes.size(); i++)
		{
			Object p = classProvider(ns, (String)classes.elementAt(i));
			if (p instanceof EventProvider && !names.contains(p.getClass().getName()))
			{
				names.addElement(p.getClass().getName());
				result.addElement(new Object[] { p, classes.elementAt(i) });
			}
		}
		return result;
	}

	/** Calls cleanup on every provider created; failures are printed. */
	public void cleanup()
	{
		Vector slots;
		synchronized (m_Providers)
		{
			slots = new Vector(m_Providers.values());
		}
		for (int i = 0; i < slots.size(); i++)
		{
			ProviderSlot slot = (ProviderSlot)slots.elementAt(i);
			if (slot.m_Ready)
			{
				try
				{
					((CIMProvider)slot.m_Provider).cleanup();
				}
				catch (Throwable t)
				{
					System.err.println("cleanup of " + slot.m_Provider.getClass().getName() + ": " + describe(t));
				}
			}
		}
	}

	// ---------------------------------------------------------------------------------------
	// Instances
	// ---------------------------------------------------------------------------------------

	/** The instances (CIMInstance) of the class, and of its subclasses when deep. */
	public Vector enumerateInstances(String ns, String className, boolean deep) throws CIMException
	{
		return enumerate(ns, className, deep, false);
	}

	/** The object paths (CIMObjectPath) of the instances of the class, and of its subclasses when deep. */
	public Vector enumerateInstanceNames(String ns, String className, boolean deep) throws CIMException
	{
		return enumerate(ns, className, deep, true);
	}

	/** Each class through its provider (each provider asked once) or from the store. */
	private Vector enumerate(String ns, String className, boolean deep, boolean names) throws CIMException
	{
		try
		{
			ns = nameSpace(ns);
			Vector classes = classAndSubclasses(ns, className, deep);
			Vector result = new Vector();
			Vector asked = new Vector();
			for (int i = 0; i < classes.size(); i++)
			{
				String c = (String)classes.elementAt(i);
				Object p = classProvider(ns, c);
				if (p == null)
				{
					result.addAll(stored(ns, c, names));
					continue;
				}
				if (!(p instanceof InstanceProvider) || containsSame(asked, p))
					continue;
				asked.addElement(p);
				CIMClass cc = getCIMClass(ns, c);
				CIMObjectPath cop = new CIMObjectPath(cc.getName(), ns);
				Vector v = names ? ((InstanceProvider)p).enumInstances(cop, deep, cc)
					: ((InstanceProvider)p).enumInstances(cop, deep, cc, false);
				for (int j = 0; v != null && j < v.size(); j++)
				{
					Object o = v.elementAt(j);
					if (o instanceof CIMObjectPath && ((CIMObjectPath)o).getNameSpace() == null)
						((CIMObjectPath)o).setNameSpace(ns);
					if (o != null)
						result.addElement(o);
				}
			}
			return result;
		}
		catch (Throwable t)
		{
			throw failed(t);
		}
	}

	/** The instance at the path; none throws CIM_ERR_NOT_FOUND. */
	public CIMInstance getInstance(CIMObjectPath path, boolean localOnly) throws CIMException
	{
		try
		{
			String ns = nameSpace(path.getNameSpace());
			CIMClass cc = getCIMClass(ns, path.getObjectName());
			Object p = classProvider(ns, cc.getName());
			CIMInstance ci;
			if (p == null)
			{
				StoredInstance s = findStored(inNameSpace(path, ns));
				ci = s == null ? null : s.m_Instance;
			}
			else if (p instanceof InstanceProvider)
				ci = ((InstanceProvider)p).getInstance(inNameSpace(path, ns), cc, localOnly);
			else
				throw new CIMException(CIMException.CIM_ERR_NOT_SUPPORTED, "the provider of " + cc.getName() + " has no instances");
			if (ci == null)
				throw new CIMException(CIMException.CIM_ERR_NOT_FOUND, path.toString());
			return ci;
		}
		catch (Throwable t)
		{
			throw failed(t);
		}
	}

	/** The property's value: from the provider when it gives one, else from the whole instance. */
	public CIMValue getProperty(CIMObjectPath path, String propertyName) throws CIMException
	{
		try
		{
			String ns = nameSpace(path.getNameSpace());
			CIMClass cc = getCIMClass(ns, path.getObjectName());
			Object p = classProvider(ns, cc.getName());
			if (p instanceof PropertyProvider)
			{
				CIMValue v = ((PropertyProvider)p).getPropertyValue(inNameSpace(path, ns), cc.getName(), propertyName);
				if (v != null)
					return v;
			}
			CIMProperty prop = getInstance(path, false).getProperty(propertyName);
			if (prop == null)
				throw new CIMException(CIMException.CIM_ERR_NO_SUCH_PROPERTY, propertyName);
			return prop.getValue();
		}
		catch (Throwable t)
		{
			throw failed(t);
		}
	}

	/** Writes one property through the class's PropertyProvider, which checks the name. */
	public void setProperty(CIMObjectPath path, String propertyName, CIMValue value) throws CIMException
	{
		try
		{
			String ns = nameSpace(path.getNameSpace());
			CIMClass cc = getCIMClass(ns, path.getObjectName());
			Object p = classProvider(ns, cc.getName());
			if (!(p instanceof PropertyProvider))
				throw new CIMException(CIMException.CIM_ERR_NOT_SUPPORTED, "the properties of " + cc.getName() + " cannot be set");
			((PropertyProvider)p).setPropertyValue(inNameSpace(path, ns), cc.getName(), propertyName, value);
		}
		catch (Throwable t)
		{
			throw failed(t);
		}
	}

	// ---------------------------------------------------------------------------------------
	// Instances kept by the CIMOM
	// ---------------------------------------------------------------------------------------

	/** The path of the instance in the namespace: its class and the values of the class's keys. */
	public CIMObjectPath pathOf(String ns, CIMInstance ci)
	{
		ns = nameSpace(ns);
		CIMObjectPath path = new CIMObjectPath(ci.getClassName(), ns);
		Vector keys;
		try
		{
			keys = getCIMClass(ns, ci.getClassName()).getKeys();
		}
		catch (CIMException e)
		{
			keys = new Vector();
		}
		for (int i = 0; i < keys.size(); i++)
		{
			String name = ((CIMProperty)keys.elementAt(i)).getName();
			CIMProperty p = ci.getProperty(name);
			path.addKey(name, p == null ? null : p.getValue());
		}
		return path;
	}

	/**
	 * Keeps an instance of a class that has no provider and gives its path. One with the same path
	 * throws CIM_ERR_ALREADY_EXISTS.
	 */
	public CIMObjectPath createInstance(String ns, CIMInstance ci) throws CIMException
	{
		ns = nameSpace(ns);
		CIMClass cc = getCIMClass(ns, ci.getClassName());
		if (classProvider(ns, cc.getName()) != null)
			throw new CIMException(CIMException.CIM_ERR_NOT_SUPPORTED, "instances of " + cc.getName() + " are made by its provider");
		CIMObjectPath path = pathOf(ns, ci);
		synchronized (m_Stored)
		{
			if (findStored(path) != null)
				throw new CIMException(CIMException.CIM_ERR_ALREADY_EXISTS, path.toString());
			m_Stored.addElement(new StoredInstance(path, ci));
		}
		return path;
	}

	/** Forgets a kept instance; an unknown path throws CIM_ERR_NOT_FOUND. */
	public void deleteInstance(CIMObjectPath path) throws CIMException
	{
		synchronized (m_Stored)
		{
			StoredInstance s = findStored(inNameSpace(path, nameSpace(path.getNameSpace())));
			if (s == null)
				throw new CIMException(CIMException.CIM_ERR_NOT_FOUND, path.toString());
			m_Stored.removeElement(s);
		}
	}

	private StoredInstance findStored(CIMObjectPath path)
	{
		synchronized (m_Stored)
		{
			for (int i = 0; i < m_Stored.size(); i++)
			{
				StoredInstance s = (StoredInstance)m_Stored.elementAt(i);
				if (s.m_Path.equals(path))
					return s;
			}
		}
		return null;
	}

	/** The kept instances (or their paths) of exactly this class. */
	private Vector stored(String ns, String className, boolean names)
	{
		Vector result = new Vector();
		synchronized (m_Stored)
		{
			for (int i = 0; i < m_Stored.size(); i++)
			{
				StoredInstance s = (StoredInstance)m_Stored.elementAt(i);
				if (s.m_Path.getObjectName().equalsIgnoreCase(className) && nameSpace(s.m_Path.getNameSpace()).equalsIgnoreCase(ns))
					result.addElement(names ? (Object)inNameSpace(s.m_Path, ns) : s.m_Instance);
			}
		}
		return result;
	}

	// ---------------------------------------------------------------------------------------
	// Associations
	// ---------------------------------------------------------------------------------------

	/**
	 * The association providers of the class and its subclasses, each with the class it serves:
	 * Object[] { AssociatorProvider, class name }. None throws CIM_ERR_NOT_SUPPORTED.
	 */
	private Vector associationProviders(String ns, String assocClass) throws CIMException
	{
		Vector classes = classAndSubclasses(ns, assocClass, true);
		Vector result = new Vector();
		Vector asked = new Vector();
		for (int i = 0; i < classes.size(); i++)
		{
			Object p = classProvider(ns, (String)classes.elementAt(i));
			if (p instanceof AssociatorProvider && !containsSame(asked, p))
			{
				asked.addElement(p);
				result.addElement(new Object[] { p, classes.elementAt(i) });
			}
		}
		if (result.size() == 0)
			throw new CIMException(CIMException.CIM_ERR_NOT_SUPPORTED, "no association provider for " + assocClass);
		return result;
	}

	private static final int ASSOCIATORS = 1;
	private static final int ASSOCIATOR_NAMES = 2;
	private static final int REFERENCES = 3;
	private static final int REFERENCE_NAMES = 4;

	/**
	 * One association request through the providers of assocClass (namespace assocNameSpace, or
	 * that of the path when null).
	 */
	private Vector associations(int request, String assocNameSpace, String assocClass, CIMObjectPath path,
		String resultClass, String role, String resultRole) throws CIMException
	{
		try
		{
			if (assocClass == null)
				throw new CIMException(CIMException.CIM_ERR_NOT_SUPPORTED, "an association class must be given");
			String pathNs = nameSpace(path.getNameSpace());
			String ns = assocNameSpace == null ? pathNs : nameSpace(assocNameSpace);
			CIMObjectPath objectName = inNameSpace(path, pathNs);
			Vector providers = associationProviders(ns, assocClass);
			Vector result = new Vector();
			for (int i = 0; i < providers.size(); i++)
			{
				Object[] pc = (Object[])providers.elementAt(i);
				AssociatorProvider p = (AssociatorProvider)pc[0];
				CIMObjectPath assocName = new CIMObjectPath((String)pc[1], ns);
				Vector v;
				if (request == ASSOCIATORS)
					v = p.associators(assocName, objectName, resultClass, role, resultRole, false, false, null);
				else if (request == ASSOCIATOR_NAMES)
					v = p.associatorNames(assocName, objectName, resultClass, role, resultRole);
				else if (request == REFERENCES)
					v = p.references(assocName, objectName, role, false, false, null);
				else
					v = p.referenceNames(assocName, objectName, role);
				for (int j = 0; v != null && j < v.size(); j++)
				{
					if (v.elementAt(j) != null)
						result.addElement(v.elementAt(j));
				}
			}
			return result;
		}
		catch (Throwable t)
		{
			throw failed(t);
		}
	}

	/** The instances associated with the one at path through assocClass. */
	public Vector associators(String assocNameSpace, String assocClass, CIMObjectPath path, String resultClass,
		String role, String resultRole) throws CIMException
	{
		return associations(ASSOCIATORS, assocNameSpace, assocClass, path, resultClass, role, resultRole);
	}

	/** The paths of the instances associated with the one at path through assocClass. */
	public Vector associatorNames(String assocNameSpace, String assocClass, CIMObjectPath path, String resultClass,
		String role, String resultRole) throws CIMException
	{
		return associations(ASSOCIATOR_NAMES, assocNameSpace, assocClass, path, resultClass, role, resultRole);
	}

	/** The association instances of assocClass that refer to the one at path. */
	public Vector references(String assocNameSpace, String assocClass, CIMObjectPath path, String role)
		throws CIMException
	{
		return associations(REFERENCES, assocNameSpace, assocClass, path, null, role, null);
	}

	/** The paths of the association instances of assocClass that refer to the one at path. */
	public Vector referenceNames(String assocNameSpace, String assocClass, CIMObjectPath path, String role)
		throws CIMException
	{
		return associations(REFERENCE_NAMES, assocNameSpace, assocClass, path, null, role, null);
	}

	// ---------------------------------------------------------------------------------------
	// Methods
	// ---------------------------------------------------------------------------------------

	/**
	 * Invokes the method of the path's class through its provider. in holds CIMProperty
	 * parameters; the provider adds the output parameters to out.
	 */
	public CIMValue invokeMethod(CIMObjectPath path, String methodName, Vector in, Vector out) throws CIMException
	{
		try
		{
			String ns = nameSpace(path.getNameSpace());
			CIMClass cc = getCIMClass(ns, path.getObjectName());
			CIMMethod m = cc.getMethod(methodName);
			if (m == null)
				throw new CIMException(CIMException.CIM_ERR_METHOD_NOT_FOUND, cc.getName() + "." + methodName);
			MethodProvider p = (MethodProvider)methodProvider(ns, cc, m);
			return p.invokeMethod(inNameSpace(path, ns), m.getName(), in, out);
		}
		catch (Throwable t)
		{
			throw failed(t);
		}
	}

	// ---------------------------------------------------------------------------------------
	// The handle (CIMOMHandle, ProviderCIMOMHandle)
	// ---------------------------------------------------------------------------------------

	/** The class the path names (keys ignored); with localOnly, only the elements it declares itself. */
	public CIMClass getClass(CIMObjectPath path, boolean localOnly) throws CIMException
	{
		CIMClass c = getCIMClass(path.getNameSpace(), path.getObjectName());
		if (!localOnly)
			return c;
		CIMClass local = new CIMClass(c.getName());
		local.setSuperClass(c.getSuperClass());
		local.getQualifiers().addAll(c.getQualifiers());
		Vector v = c.getAllProperties();
		for (int i = 0; i < v.size(); i++)
		{
			if (c.getName().equalsIgnoreCase(((CIMProperty)v.elementAt(i)).getOriginClass()))
				local.addProperty((CIMProperty)v.elementAt(i));
		}
		v = c.getMethods();
		for (int i = 0; i < v.size(); i++)
		{
			if (c.getName().equalsIgnoreCase(((CIMMethod)v.elementAt(i)).getOriginClass()))
				local.addMethod((CIMMethod)v.elementAt(i));
		}
		return local;
	}

	public Enumeration enumClass(CIMObjectPath path, boolean deep) throws CIMException
	{
		String ns = nameSpace(path.getNameSpace());
		CIMClass c = getCIMClass(ns, path.getObjectName());
		return m_Repository.getSubclassNames(ns, c.getName(), deep).elements();
	}

	public Enumeration enumInstances(CIMObjectPath path, boolean deep) throws CIMException
	{
		return enumerateInstanceNames(path.getNameSpace(), path.getObjectName(), deep).elements();
	}

	public Enumeration associatorNames(CIMObjectPath path, String assocClass, String resultClass, String role,
		String resultRole) throws CIMException
	{
		return associatorNames(null, assocClass, path, resultClass, role, resultRole).elements();
	}

	/** Hands the indication to the subscriptions; never throws. */
	public void deliverEvent(String nameSpace, CIMInstance indication)
	{
		try
		{
			m_Subscriptions.deliver(nameSpace(nameSpace), indication);
		}
		catch (Throwable t)
		{
			System.err.println("deliverEvent: " + describe(t));
		}
	}
}
