/* Stand-in for the SNIA CIMOM's provider interfaces (org.snia.wbem.provider20): written for this project's callers only. */
package org.snia.wbem.provider20;

import org.snia.wbem.cim.CIMException;
import org.snia.wbem.cim.CIMObjectPath;
import org.snia.wbem.provider.CIMProvider;
import org.snia.wbemcmd.query.SelectExp;

/**
 * Serves indication classes. For each subscription whose filter selects from a class it serves,
 * the CIMOM calls authorizeFilter, mustPoll and activateFilter (firstActivation true for the
 * provider's first live filter); when the subscription goes, deActivateFilter (lastActivation
 * true for its last). eventType is the filter's FROM class, path the path of that class. An
 * exception refuses the filter. The provider sends its indications with
 * ProviderCIMOMHandle.deliverEvent.
 */
public interface EventProvider extends CIMProvider
{
	public void authorizeFilter(SelectExp filter, String eventType, CIMObjectPath path, String owner)
		throws CIMException;

	public boolean mustPoll(SelectExp filter, String eventType, CIMObjectPath path) throws CIMException;

	public void activateFilter(SelectExp filter, String eventType, CIMObjectPath path, boolean firstActivation)
		throws CIMException;

	public void deActivateFilter(SelectExp filter, String eventType, CIMObjectPath path, boolean lastActivation)
		throws CIMException;
}
