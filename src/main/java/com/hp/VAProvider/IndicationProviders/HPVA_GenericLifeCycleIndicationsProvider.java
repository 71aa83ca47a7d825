/*
 * Serves CIM instance life-cycle indication subscriptions by keeping per-class subscription
 * counters in the shared HPVA_GenericLifeCycleIndicationsGenerator.hashtable. initialize stores
 * the CIMOM handle that every later class-hierarchy check uses, so it must run before the filter
 * methods. activateFilter sorts a filter into creation, deletion or modification by its indication
 * class. It then raises the matching counter on each generator entry tied to the filter's target
 * class, and rejects any kind that entry does not support. deActivateFilter repeats the same sort
 * and lowers the same counters.
 */
package com.hp.VAProvider.IndicationProviders;

import com.hp.VAProvider.Util.Common;
import com.hp.VAProvider.VAProvider;
import com.hp.cimutils.CIMUtils;

import java.util.Enumeration;

import org.snia.wbem.cim.CIMException;
import org.snia.wbem.cim.CIMObjectPath;
import org.snia.wbem.client.CIMOMHandle;
import org.snia.wbem.provider20.EventProvider;
import org.snia.wbemcmd.query.IndicationFilterParser;
import org.snia.wbemcmd.query.SelectExp;

public class HPVA_GenericLifeCycleIndicationsProvider implements
		EventProvider {

	/**
	 * Stays null when initialize receives null; both filter methods pass it as is to every
	 * CIMUtils hierarchy check.
	 */
	CIMOMHandle m_CIMOMHandle = null;

	/**
	 * Initializes the generic life cycle indications provider.
	 * 
	 * @param handle -
	 *            Client handle to the CIMOM. If it is <code>null</code>
	 *            this is only traced.
	 */
    public void initialize(CIMOMHandle handle) throws CIMException {
VAProvider. m_Trace.println("HPVA_GenericLifeCycleIndicationsProvider :: initialize");
        if (handle != null) {
            m_CIMOMHandle = handle;
        } else {
            VAProvider.m_Trace.println("CIMOM Handle Handle is null ");            
        }
    }

	public void cleanup() {
VAProvider. m_Trace.println("HPVA_GenericLifeCycleIndicationsProvider :: cleanup");
 		
    }

    public void authorizeFilter(SelectExp filter, String eventType,
			CIMObjectPath path, String user) throws CIMException {
    	
VAProvider. m_Trace.println("HPVA_GenericLifeCycleIndicationsProvider :: authorizeFilter");
		// The parser is created and discarded; apart from anything its constructor throws,
		// authorization accepts every filter for every user.
		new IndicationFilterParser(filter);

	}


	public boolean mustPoll(SelectExp filter, String eventType,
			CIMObjectPath path) throws CIMException {
	VAProvider. m_Trace.println("\tHPVA_GenericLifeCycleIndicationsProvider :: mustPoll");

		// Returns true for every filter, event type and path.
		return true;
	}


	public void activateFilter(SelectExp filter, String eventType,
			CIMObjectPath path, boolean firstActivation) throws CIMException {
		
		IndicationFilterParser filterparser = new IndicationFilterParser (filter);

VAProvider. m_Trace.println("HPVA_GenericLifeCycleIndicationsProvider:Indication filter:" + filterparser);

		// At most one flag ends up true because the checks below form an if-else chain taken in
		// order; an indication class fitting none leaves all three false, and the loop then
		// changes no counter.
		boolean isInstanceCreation = false;
		boolean isInstanceDeletion = false;
		boolean isInstanceModification = false;

		
		if (CIMUtils.isAncestorClass("CIM_InstCreation", filterparser
				.getIndicationCIMClass(), m_CIMOMHandle, Common.NAMESPACE)) {
			
VAProvider. m_Trace.println("Subscription is for instance creation");
			isInstanceCreation = true;
		} else if (CIMUtils.isAncestorClass("CIM_InstDeletion", filterparser
				.getIndicationCIMClass(), m_CIMOMHandle, Common.NAMESPACE)) {
			
VAProvider. m_Trace.println("Subscription is for instance deletion");
			isInstanceDeletion = true;
		} else if (CIMUtils.isAncestorClass("CIM_InstModification",
				filterparser.getIndicationCIMClass(), m_CIMOMHandle, Common.NAMESPACE)) {
			
VAProvider. m_Trace.println("Subscription is for instance modification");
			isInstanceModification = true;
		} else {
			
VAProvider. m_Trace.println("Subscription " + filterparser.getIndicationCIMClass() + " did not fit into any category");
		}
		
		
		
		// Initializes the generator with the same handle before its hashtable is enumerated;
		// deActivateFilter reads that hashtable without this call, so it relies on an earlier
		// activation having made it.
		HPVA_GenericLifeCycleIndicationsGenerator.initialize(m_CIMOMHandle);
		Enumeration e = HPVA_GenericLifeCycleIndicationsGenerator.hashtable
				.elements();

VAProvider. m_Trace.println("Subscription is for the class :" + filterparser.getTargetClass());
		while (e.hasMoreElements()) {
			HPVA_GenericLifeCycleIndicationsGenerator.LifeCycleIndicationsSubscriptions lcis = 
                (HPVA_GenericLifeCycleIndicationsGenerator.LifeCycleIndicationsSubscriptions) e.nextElement();
			// An entry counts only when isAncestorClass holds with the filter's target class first
			// and the entry's class second, the same order used above with the standard indication
			// class first; other entries are left untouched.
			if (CIMUtils.isAncestorClass(filterparser.getTargetClass(), lcis.className, m_CIMOMHandle, Common.NAMESPACE)) {
				
VAProvider. m_Trace.println("HPVA_GenericLifeCycleIndicationsProvider:Subscription SUPPORTED for the class :" + lcis.className);
			
VAProvider. m_Trace.println("HPVA_GenericLifeCycleIndicationsProvider:Subscription:" + lcis);
				// Each matching entry either gains one subscription of the chosen kind or makes
				// the whole call fail with CIM_ERR_NOT_SUPPORTED naming the filter's target class.
				if (isInstanceCreation) {
					if (lcis.creationSupported) {
						lcis.creationSubscriptions++;
					} else {
						throw new CIMException("CIM_ERR_NOT_SUPPORTED",
								"Instance Creation life cycle indications are not supported for "
										+ filterparser.getTargetClass());
					}
				} else if (isInstanceDeletion) {
					if (lcis.deletionSupported) {
						lcis.deletionSubscriptions++;
					} else {
						throw new CIMException("CIM_ERR_NOT_SUPPORTED",
								"Instance deletion life cycle indications are not supported for "
										+ filterparser.getTargetClass());
					}
				} else if (isInstanceModification) {
					if (lcis.modificationSupported) {
						
VAProvider. m_Trace.println("HPVA_GenericLifeCycleIndicationsProvider:Changing property:" + filterparser.getChangingProperty());
						// Modification also needs the entry to accept the filter's changing
						// property, otherwise the same not-supported error is thrown.
						if (lcis.isSupportedProperty(filterparser.getChangingProperty())) {
							lcis.modifitionSubscriptions++;
							
VAProvider. m_Trace.println("HPVA_GenericLifeCycleIndicationsProvider: Subscription for modification of " + lcis.className);
						} else {
							throw new CIMException("CIM_ERR_NOT_SUPPORTED",
									"Instance modification life cycle indications are not supported for "
											+ filterparser.getTargetClass());
						}
					} else {
						throw new CIMException("CIM_ERR_NOT_SUPPORTED",
								"Instance modification life cycle indications are not supported for "
										+ filterparser.getTargetClass());
					}
				}
			}
		}
	}


	public void deActivateFilter(SelectExp filter, String eventType,
			CIMObjectPath path, boolean lastActivation) throws CIMException {
		
		IndicationFilterParser filterparser = new IndicationFilterParser (filter);

VAProvider. m_Trace.println("HPVA_GenericLifeCycleIndicationsProvider:Indication filter:" + filterparser);

		boolean isInstanceCreation = false;
		boolean isInstanceDeletion = false;
		boolean isInstanceModification = false;

		// Same classification as in activateFilter, without the tracing or the generator
		// initialize call.
		if (CIMUtils.isAncestorClass("CIM_InstCreation", filterparser
				.getIndicationCIMClass(), m_CIMOMHandle, Common.NAMESPACE)) {
			isInstanceCreation = true;
		} else if (CIMUtils.isAncestorClass("CIM_InstDeletion", filterparser
				.getIndicationCIMClass(), m_CIMOMHandle, Common.NAMESPACE)) {
			isInstanceDeletion = true;
		} else if (CIMUtils.isAncestorClass("CIM_InstModification",
				filterparser.getIndicationCIMClass(), m_CIMOMHandle, Common.NAMESPACE)) {
			isInstanceModification = true;
		}
		
		Enumeration e = HPVA_GenericLifeCycleIndicationsGenerator.hashtable
				.elements();

		while (e.hasMoreElements()) {
			HPVA_GenericLifeCycleIndicationsGenerator.LifeCycleIndicationsSubscriptions lcis = (HPVA_GenericLifeCycleIndicationsGenerator.LifeCycleIndicationsSubscriptions) e
					.nextElement();
			// Lowers the counter of the same kind on each entry matching the target class,
			// mirroring the increment in activateFilter; when no kind matched, nothing changes.
			if (CIMUtils.isAncestorClass(filterparser.getTargetClass(), lcis.className, m_CIMOMHandle, Common.NAMESPACE)) {
				if (isInstanceCreation) {
						lcis.creationSubscriptions--;
				} else if (isInstanceDeletion) {
						lcis.deletionSubscriptions--;
				} else if (isInstanceModification) {
						lcis.modifitionSubscriptions--;
				}
			}
		}	
		
	}
	
	 public static void println(String str) {
		}
	
}
