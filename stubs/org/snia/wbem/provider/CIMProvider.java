/* Stand-in for the SNIA CIMOM's provider interfaces (org.snia.wbem.provider): written for this project's callers only. */
package org.snia.wbem.provider;

import org.snia.wbem.cim.CIMException;
import org.snia.wbem.client.CIMOMHandle;

/**
 * What every provider has: the CIMOM creates it with its no-argument constructor, calls
 * initialize once with a handle (a ProviderCIMOMHandle) before any request, and cleanup at
 * shutdown.
 */
public interface CIMProvider
{
	public void initialize(CIMOMHandle ch) throws CIMException;

	public void cleanup() throws CIMException;
}
