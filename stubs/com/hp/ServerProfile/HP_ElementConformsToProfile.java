/* Stand-in for HP's ServerProfile library (com.hp.ServerProfile): written for this project's callers only. */
package com.hp.ServerProfile;

import java.util.Vector;

import org.snia.wbem.cim.CIMException;
import org.snia.wbem.client.CIMOMHandle;

/**
 * The association of a registered profile (first end, ConformantStandard) with each element
 * that conforms to it (second end, ManagedElement); the elements come from the hook
 * getElementCIMObjectPaths.
 */
public class HP_ElementConformsToProfile extends ProfileAssociationProvider
{
	public HP_ElementConformsToProfile()
	{
		super("ConformantStandard", "ManagedElement");
	}

	/**
	 * Hook: adds to input the object paths of the conforming elements. By default they are the
	 * objects of the second end, from its providers or a deep enumeration of its class.
	 */
	public void getElementCIMObjectPaths(Vector input, CIMOMHandle ch) throws CIMException
	{
		input.addAll(super.secondEndPaths());
	}

	Vector secondEndPaths() throws CIMException
	{
		Vector paths = new Vector();
		getElementCIMObjectPaths(paths, m_handle);
		return paths;
	}
}
