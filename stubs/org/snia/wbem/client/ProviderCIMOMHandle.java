/* Stand-in for the SNIA CIMOM's client API (org.snia.wbem.client): written for this project's callers only. */
package org.snia.wbem.client;

import org.snia.wbem.cim.CIMInstance;

/**
 * The handle the CIMOM gives to providers: the call-backs of CIMOMHandle plus event delivery.
 */
public interface ProviderCIMOMHandle extends CIMOMHandle
{
	/**
	 * Hands an indication, raised in namespace nameSpace, to the CIMOM for its subscribers. Never
	 * throws a checked exception; the CIMOM deals with delivery failures itself.
	 */
	public void deliverEvent(String nameSpace, CIMInstance indication);
}
