/* Stand-in for the SNIA CIMOM's indication subscriptions (org.snia.wbemcmd.cimom): written for this project's callers only. */
package org.snia.wbemcmd.cimom;

import java.io.PrintStream;
import java.util.Hashtable;
import java.util.Vector;

import org.snia.wbem.cim.CIMException;
import org.snia.wbem.cim.CIMInstance;
import org.snia.wbem.cim.CIMObjectPath;
import org.snia.wbem.cim.CIMProperty;
import org.snia.wbem.cim.CIMValue;
import org.snia.wbem.provider20.EventProvider;
import org.snia.wbemcmd.query.IndicationFilterParser;
import org.snia.wbemcmd.query.QueryParser;
import org.snia.wbemcmd.query.SelectExp;

/**
 * Indication subscriptions of the console. A subscription is a CIM_IndicationFilter (the WQL
 * query) and a CIM_IndicationSubscription tying it to the console's CIM_IndicationHandler, all
 * kept by the CIMOM in the namespace root/va, where providers may enumerate them. Subscribing
 * activates the filter in the event providers of the FROM class and of its subclasses (each
 * provider class once); unsubscribing deactivates it there. mustPoll is asked, but this CIMOM
 * does not poll: the providers deliver from their own threads. A delivered indication is printed once for each live
 * subscription whose filter it matches: its class is the FROM class or under it, and, for a
 * filter with "SourceInstance ISA X", its SourceInstance is an X or under it.
 */
public class Subscriptions
{
	private static final String FILTER_CLASS = "CIM_IndicationFilter";
	private static final String HANDLER_CLASS = "CIM_IndicationHandler";
	private static final String SUBSCRIPTION_CLASS = "CIM_IndicationSubscription";
	private static final String SYSTEM_CLASS = "CIM_ComputerSystem";
	private static final String OWNER = "console";

	private CIMOMImpl m_CIMOM;
	private PrintStream m_Out = System.out;
	private Vector m_Active = new Vector();
	/** Event provider to its number of live filters (Integer). */
	private Hashtable m_FilterCounts = new Hashtable();
	private int m_LastID = 0;
	private CIMObjectPath m_Handler;

	/** One live subscription. */
	private static class Subscription
	{
		int m_ID;
		String m_NameSpace;
		SelectExp m_Select;
		String m_FromClass;
		String m_TargetClass;
		CIMObjectPath m_Filter;
		CIMObjectPath m_Subscription;
		/** The providers it is active in: Object[] { EventProvider, class name }. */
		Vector m_Providers = new Vector();
	}

	Subscriptions(CIMOMImpl cimom)
	{
		m_CIMOM = cimom;
	}

	/** Where delivered indications are printed (standard output at first). */
	public void setOutput(PrintStream out)
	{
		m_Out = out;
	}

	/**
	 * Makes a subscription for the WQL query in the default namespace and gives its id. A query
	 * that does not parse, an unknown class, no event provider for the class, or a provider
	 * refusing the filter throws, leaving nothing behind.
	 */
	public int subscribe(String query) throws CIMException
	{
		String ns = CIMOMImpl.DEFAULT_NAMESPACE;
		Subscription s = new Subscription();
		s.m_NameSpace = ns;
		s.m_Select = new QueryParser(query, true).getSelectExp();
		IndicationFilterParser parser = new IndicationFilterParser(s.m_Select);
		s.m_FromClass = m_CIMOM.getCIMClass(ns, parser.getIndicationCIMClass()).getName();
		if (parser.getTargetClass() != null)
			s.m_TargetClass = m_CIMOM.getCIMClass(ns, parser.getTargetClass()).getName();
		// The providers are created (and initialized) before the instances exist, so a provider
		// counting the subscriptions it finds at start-up does not count this one twice.
		Vector providers = m_CIMOM.eventProviders(ns, s.m_FromClass);
		if (providers.size() == 0)
			throw new CIMException(CIMException.CIM_ERR_NOT_SUPPORTED, "no indication provider for " + s.m_FromClass);
		synchronized (this)
		{
			s.m_ID = ++m_LastID;
		}
		try
		{
			CIMInstance filter = m_CIMOM.getCIMClass(ns, FILTER_CLASS).newInstance();
			filter.setProperty("SystemCreationClassName", new CIMValue(SYSTEM_CLASS));
			filter.setProperty("SystemName", new CIMValue("localhost"));
			filter.setProperty("CreationClassName", new CIMValue(filter.getClassName()));
			filter.setProperty("Name", new CIMValue("console-filter-" + s.m_ID));
			filter.setProperty("Query", new CIMValue(query));
			filter.setProperty("QueryLanguage", new CIMValue("WQL"));
			s.m_Filter = m_CIMOM.createInstance(ns, filter);
			CIMInstance subscription = m_CIMOM.getCIMClass(ns, SUBSCRIPTION_CLASS).newInstance();
			subscription.setProperty("Filter", new CIMValue(s.m_Filter));
			subscription.setProperty("Handler", new CIMValue(handler(ns)));
			s.m_Subscription = m_CIMOM.createInstance(ns, subscription);
			CIMObjectPath classPath = new CIMObjectPath(s.m_FromClass, ns);
			for (int i = 0; i < providers.size(); i++)
			{
				Object[] pc = (Object[])providers.elementAt(i);
				EventProvider p = (EventProvider)pc[0];
				p.authorizeFilter(s.m_Select, s.m_FromClass, classPath, OWNER);
				p.mustPoll(s.m_Select, s.m_FromClass, classPath);
				p.activateFilter(s.m_Select, s.m_FromClass, classPath, count(p, 1) == 1);
				s.m_Providers.addElement(pc);
			}
		}
		catch (Throwable t)
		{
			remove(s);
			throw CIMOMImpl.failed(t);
		}
		m_Active.addElement(s);
		return s.m_ID;
	}

	/** Ends the subscription with this id; an unknown id throws CIM_ERR_NOT_FOUND. */
	public void unsubscribe(int id) throws CIMException
	{
		Subscription s = null;
		synchronized (m_Active)
		{
			for (int i = 0; i < m_Active.size() && s == null; i++)
			{
				if (((Subscription)m_Active.elementAt(i)).m_ID == id)
					s = (Subscription)m_Active.elementAt(i);
			}
			if (s == null)
				throw new CIMException(CIMException.CIM_ERR_NOT_FOUND, "no subscription " + id);
			m_Active.removeElement(s);
		}
		remove(s);
	}

	/**
	 * Deactivates the filter in the providers it was activated in and deletes its instances. The
	 * first failure is thrown after all of it was tried.
	 */
	private void remove(Subscription s) throws CIMException
	{
		CIMException failure = null;
		CIMObjectPath classPath = new CIMObjectPath(s.m_FromClass, s.m_NameSpace);
		for (int i = 0; i < s.m_Providers.size(); i++)
		{
			EventProvider p = (EventProvider)((Object[])s.m_Providers.elementAt(i))[0];
			try
			{
				p.deActivateFilter(s.m_Select, s.m_FromClass, classPath, count(p, -1) == 0);
			}
			catch (Throwable t)
			{
				if (failure == null)
					failure = CIMOMImpl.failed(t);
			}
		}
		s.m_Providers.removeAllElements();
		CIMObjectPath[] paths = { s.m_Subscription, s.m_Filter };
		for (int i = 0; i < paths.length; i++)
		{
			try
			{
				if (paths[i] != null)
					m_CIMOM.deleteInstance(paths[i]);
			}
			catch (CIMException e)
			{
				if (failure == null)
					failure = e;
			}
		}
		if (failure != null)
			throw failure;
	}

	/** Changes the provider's count of live filters by delta and gives the new count. */
	private synchronized int count(Object provider, int delta)
	{
		Integer n = (Integer)m_FilterCounts.get(provider);
		int count = (n == null ? 0 : n.intValue()) + delta;
		m_FilterCounts.put(provider, Integer.valueOf(count));
		return count;
	}

	/** The console's handler instance, kept by the CIMOM, made on first use. */
	private synchronized CIMObjectPath handler(String ns) throws CIMException
	{
		if (m_Handler == null)
		{
			CIMInstance h = m_CIMOM.getCIMClass(ns, HANDLER_CLASS).newInstance();
			h.setProperty("SystemCreationClassName", new CIMValue(SYSTEM_CLASS));
			h.setProperty("SystemName", new CIMValue("localhost"));
			h.setProperty("CreationClassName", new CIMValue(h.getClassName()));
			h.setProperty("Name", new CIMValue(OWNER));
			m_Handler = m_CIMOM.createInstance(ns, h);
		}
		return m_Handler;
	}

	/** Prints the indication for each live subscription in the namespace whose filter it matches. */
	void deliver(String ns, CIMInstance indication)
	{
		Vector active;
		synchronized (m_Active)
		{
			active = new Vector(m_Active);
		}
		for (int i = 0; i < active.size(); i++)
		{
			Subscription s = (Subscription)active.elementAt(i);
			if (s.m_NameSpace.equalsIgnoreCase(ns) && matches(s, ns, indication))
			{
				synchronized (m_Out)
				{
					m_Out.println("indication for subscription " + s.m_ID + ":");
					m_Out.println(MofText.instance(indication, "") + ";");
					m_Out.flush();
				}
			}
		}
	}

	private boolean matches(Subscription s, String ns, CIMInstance indication)
	{
		CIMRepository r = m_CIMOM.getRepository();
		if (!r.isSubclassOf(ns, indication.getClassName(), s.m_FromClass))
			return false;
		if (s.m_TargetClass == null)
			return true;
		CIMProperty source = indication.getProperty("SourceInstance");
		CIMValue v = source == null ? null : source.getValue();
		if (v == null || !(v.getValue() instanceof CIMInstance))
			return false;
		return r.isSubclassOf(ns, ((CIMInstance)v.getValue()).getClassName(), s.m_TargetClass);
	}
}
