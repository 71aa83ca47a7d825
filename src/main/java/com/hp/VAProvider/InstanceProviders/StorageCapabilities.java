/*
 * Serves one HPVA_StorageCapabilities instance per array in ArrayDOMappingTable, keyed by an
 * InstanceID made of the class name and the array WWN joined by a colon. Full instances are filled
 * from a StorageCapabilitiesDI fetched for each array into the static m_scdi, which
 * setAllProperties reads. Both full-instance paths hold the class lock across fetch and fill. Path
 * enumeration builds only the key.
 */
package com.hp.VAProvider.InstanceProviders;

import com.hp.VAProvider.DI.ArrayDOMappingTable;
import com.hp.VAProvider.DI.StorageCapabilitiesDI;
import com.hp.VAProvider.Util.Common;
import com.hp.VAProvider.VAProvider;
import com.hp.cimutils.CIMUtils;
import com.hp.cimutils.CommonCIMConstants;

import java.util.Vector;

import org.snia.wbem.cim.CIMClass;
import org.snia.wbem.cim.CIMException;
import org.snia.wbem.cim.CIMInstance;
import org.snia.wbem.cim.CIMObjectPath;
import org.snia.wbem.cim.CIMValue;
import org.snia.wbem.cim.UnsignedInt16;

public class StorageCapabilities extends GenericInstanceProvider {

	static final String CLASSNAME = "HPVA_StorageCapabilities";
	/**
	 * Static, so it is shared by all instances of this provider; it is written only inside blocks
	 * synchronized on StorageCapabilities.class.
	 */
	private static StorageCapabilitiesDI m_scdi = null;
	public static final String[] keyNames = new String[] {
		"InstanceID"
	};

	static {
		VAProvider.m_Trace.println(0, "Instance Provider Loaded----->StorageCapabilities");
	}

	private final String PRIMORDIAL_POOL = "Primordial Pool";

	public void init() {
		this.CIM_CLASS_NAME = CLASSNAME;
		this.m_NameSpace = Common.NAMESPACE;
	}

	public Vector enumInstances(CIMObjectPath cop, boolean deep, CIMClass cimClass) throws CIMException {
		Vector scInstances = new Vector(1, 1);

		Vector arrayWWNs = ArrayDOMappingTable.getWwns();
		try {
			// One key array is reused for every array WWN; only its single element changes on each
			// pass.
			Object[] keys = new Object[1];
			for (int i = 0; i < arrayWWNs.size(); i++) {
				String arrayWWN = (String) arrayWWNs.elementAt(i);
				StorageCapabilitiesDI.getStorageCapabilities(arrayWWN);
				keys[0] = new String(new StringBuffer().append(CIM_CLASS_NAME).append(":").append(arrayWWN).toString());
				CIMObjectPath scCOP = getCIMObjectPath(m_CIMOMHandle, keyNames, keys);
				scInstances.add(scCOP);
			}
		}
		catch (Exception e) {
			// An exception for any one array, from the lookup or from path building, discards all
			// paths and is reported as CIM_ERR_FAILED.
			VAProvider.m_Trace.println(e, "An error occured while getting the storage capabilities info");
			throw new CIMException(CIMException.CIM_ERR_FAILED);
		}
		return (scInstances);
	}

	public Vector enumInstances(CIMClass cimClass, String[] propertyList) throws CIMException {

		Vector scInstances = new Vector(1, 1);

		Vector arrayWWNs = ArrayDOMappingTable.getWwns();

		try {
			for (int i = 0; i < arrayWWNs.size(); i++) {
				String arrayWWN = (String) arrayWWNs.elementAt(i);
				CIMInstance ci;
				// Fetch and fill stay under one lock because setAllProperties reads the static
				// m_scdi instead of taking the fetched object as an argument. Another call can
				// therefore not replace m_scdi between the two steps.
				synchronized (StorageCapabilities.class) {
					m_scdi = StorageCapabilitiesDI.getStorageCapabilities(arrayWWN);
					ci = getCIMInstance(arrayWWN);

					setAllProperties(ci);
				}
				scInstances.add(ci);
			}
		}
		catch (Exception e) {
			VAProvider.m_Trace.println(e, "An error occured while getting the storage capabilities info");
			throw new CIMException(CIMException.CIM_ERR_FAILED);
		}
		return (scInstances);
	}

	private CIMInstance getCIMInstance(String arrayWWN) {
		CIMInstance ci = m_cimClass.newInstance();

		// Instance ID of HPVA_StorageCapabilities is a concatenation of the
		// class name and array WWN.
		Object[] keys = new Object[] { new StringBuffer().append(CIM_CLASS_NAME).append(":").append(arrayWWN).toString()};
		setAllKeys(ci, keyNames, keys);

		return (ci);
	}

	/**
	 * A null instance is ignored. Otherwise the caller must have set m_scdi, because every
	 * array-specific value is read from it while the remaining values are fixed.
	 */
	public void setAllProperties(CIMInstance ci) {
		if (ci == null) {
			return;
		}

		ci.setProperty("ElementName", new CIMValue(m_scdi.getElementName()));
		ci.setProperty("Caption", new CIMValue("HPVA Storage Capabilities"));
		ci.setProperty("ElementType", new CIMValue(new UnsignedInt16(m_scdi.getInstanceType())));
		ci.setProperty("NoSinglePointOfFailure", new CIMValue(new Boolean(true)));
		ci.setProperty("NoSinglePointOfFailureDefault", new CIMValue(new Boolean(true)));
		ci.setProperty("DataRedundancyMax", new CIMValue(new UnsignedInt16(m_scdi.getDataRedundancyMax())));
		ci.setProperty("DataRedundancyMin", new CIMValue(new UnsignedInt16(m_scdi.getDataRedundancyMin())));
		ci.setProperty("DataRedundancyDefault", new CIMValue(new UnsignedInt16(m_scdi.getDataRedundancyDefault())));
		ci.setProperty("PackageRedundancyMax", new CIMValue(new UnsignedInt16(m_scdi.getDataRedundancyMax())));
		ci.setProperty("PackageRedundancyMin", new CIMValue(new UnsignedInt16(m_scdi.getDataRedundancyMin())));
		ci.setProperty("PackageRedundancyDefault", new CIMValue(new UnsignedInt16(m_scdi.getDataRedundancyDefault())));
		ci.setProperty("DeltaReservationMin", CommonCIMConstants.DELTA_RESERVATION_DEFAULT);
		ci.setProperty("DeltaReservationMax", CommonCIMConstants.DELTA_RESERVATION_DEFAULT);
		ci.setProperty("DeltaReservationDefault", CommonCIMConstants.DELTA_RESERVATION_DEFAULT);
	}

	public CIMInstance getInstance(CIMObjectPath cop, CIMClass cimClass, boolean localOnly) throws CIMException {
		// check if the name is the same or not
		if (cimClass.getName().equalsIgnoreCase(CIM_CLASS_NAME) == false) {
			VAProvider.m_Trace.println("Invalid CIM Class name");
			return (null);
		}

		// get the keys and find the class
		String instanceID = (String) (CIMUtils.getValueFromCIMObjectPath(cop, "InstanceID"));

		int index = instanceID.indexOf(":");
		// The WWN follows the first colon: "HPVA_StorageCapabilities:abc" gives index 24 and
		// "abc". Without a colon, indexOf returns -1 and substring(0) uses the whole InstanceID.
		String arrayWWN = instanceID.substring(index + 1);

		CIMInstance ci;
		synchronized (StorageCapabilities.class) {
			m_scdi = StorageCapabilitiesDI.getStorageCapabilities(arrayWWN);

			// An array with no capabilities object yields null; returning from inside the
			// synchronized block also releases the lock.
			if (m_scdi == null) {
				return (null);
			}

			ci = getCIMInstance(arrayWWN);
			setAllProperties(ci);
		}

		if (localOnly == true) {
			return (ci.localElements());
		}
		else {
			return (ci);
		}
	}
}
