/*
 * Declares the HPVA_ElementConformsToProfile association between the registered profile in the
 * interop namespace and the storage systems in the provider namespace, and supplies one storage
 * system path per known array to the inherited profile logic.
 */
package com.hp.VAProvider.AssociationProviders;

import com.hp.ServerProfile.Constants;
import com.hp.ServerProfile.HP_ElementConformsToProfile;
import com.hp.VAProvider.DI.ArrayDOMappingTable;
import com.hp.VAProvider.InstanceProviders.StorageSystem;
import com.hp.VAProvider.Util.Common;

import java.util.Vector;

import org.snia.wbem.cim.CIMObjectPath;
import org.snia.wbem.client.CIMOMHandle;

public class HPVA_ElementConformsToProfile extends HP_ElementConformsToProfile {
	String m_cimClassName = "HPVA_ElementConformsToProfile";
	String m_lcClass = "HPVA_RegisteredProfile";
	String m_rcClass = "HPVA_StorageSystem";

    /**
     * Registers the association name, the class pair with the namespace of each end, and the
     * provider classes for both ends.
     */
    public HPVA_ElementConformsToProfile () {
        setAssociationName(m_cimClassName);
		addAssociatedPair(m_lcClass,Constants.INTEROP_NAMESPACE,
						  m_rcClass,Common.NAMESPACE);
		addLCFileName("com.hp.VAProvider.InstanceProviders.RegisteredProfile");
		addRCFileName("com.hp.VAProvider.InstanceProviders.StorageSystem");
    }

	/**
	 * Appends one HPVA_StorageSystem path to input for each WWN in ArrayDOMappingTable, keyed by
	 * the WWN and the class name; with no known arrays, input is left unchanged.
	 */
	public void getElementCIMObjectPaths(Vector input,CIMOMHandle ch) {
		Object[] keys = new Object[2];
		//get entire list of arrays
		Vector arrayList = ArrayDOMappingTable.getWwns();
		for (int i=0;i<arrayList.size();i++) {
			String arrayWWN = (String)arrayList.elementAt(i);
			keys[0] = arrayWWN;
			keys[1] = "HPVA_StorageSystem";

			//construct cop from array wwn
			CIMObjectPath ssCop =
				StorageSystem.getCIMObjectPath(
					ch,
					StorageSystem.keyNames,
					keys,
					Common.NAMESPACE,
					"HPVA_StorageSystem");
			input.addElement(ssCop);
		}
	}
}
