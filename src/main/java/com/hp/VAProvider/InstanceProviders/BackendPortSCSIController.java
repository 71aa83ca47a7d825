/*
 * Publishes HPVA_BackendPortProtocolController CIM instances, one for each port that
 * StorageFCPortDI returns for selector 13 on each array WWN listed by ArrayDOMappingTable. Both
 * enumerations walk arrays and then ports. For each port they load a StorageFCPortDI into the
 * shared static m_sfcpdi and build either a full instance or an object path. getInstance splits
 * the DeviceID key to find a single port. Each write and later read of m_sfcpdi sits in a block
 * synchronized on the class, because setAllProperties takes its values from that field rather than
 * from a parameter.
 */
package com.hp.VAProvider.InstanceProviders;

import com.hp.HpPanDev.Array2001Obj.ArrayPort;
import com.hp.VAProvider.DI.ArrayDOMappingTable;
import com.hp.VAProvider.DI.StorageFCPortDI;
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
import org.snia.wbem.cim.UnsignedInt32;

public class BackendPortSCSIController extends GenericInstanceProvider {
	
	/**
	 * Static, so it is shared by every provider object. It is written just before getCIMInstance
	 * and setAllProperties read it, which is why each write-then-read sequence holds the class
	 * lock.
	 */
	private static StorageFCPortDI m_sfcpdi = null;
	/**
	 * Key property names. The key value arrays built below are matched to these by position.
	 */
	public static final String[] keyNames = { "DeviceID", "CreationClassName","SystemName", "SystemCreationClassName" };
	final static String CLASSNAME = "HPVA_BackendPortProtocolController";
	
	
	static {
		VAProvider.m_Trace.println(0,"----->BackendPortSCSIController InstanceProvider : Provider loaded");
	}

	public void init() {
		super.CIM_CLASS_NAME = CLASSNAME;
		super.m_NameSpace = Common.NAMESPACE;
	}

	public Vector enumInstances(CIMClass cimClass, String[] propertyList)
			throws CIMException {

		Vector sscInstances = new Vector(20, 10);
		// get all the storage system WWNS
		Vector arrayWWNs = ArrayDOMappingTable.getWwns();
		try {
			for (int i = 0; i < arrayWWNs.size(); i++) {
				String arrayWWN = (String) arrayWWNs.elementAt(i);

				// get all the storage FC ports for the array
				StorageFCPortDI.getAllStorageFCPorts(arrayWWN);
				// get all the backend fiber channel ports
				Vector cntrlrObjects = StorageFCPortDI.getAllFCPortObjects(13);

				// getAllFCPortObjects is not given the array WWN, and the getAllStorageFCPorts
				// result is ignored. cntrlrObjects therefore depends on that call having just run
				// for this array, so the two calls must stay in this order.
				for (int j = 0; j < cntrlrObjects.size(); j++) {
					ArrayPort arrayPort = (ArrayPort) cntrlrObjects.elementAt(j);
					String portWWN = arrayPort.getPortWWN();

					// The lock is held from fetching the port DI through filling the instance, so
					// a concurrent request cannot replace m_sfcpdi between those steps.
					synchronized (BackendPortSCSIController.class) {
					m_sfcpdi = StorageFCPortDI.getStorageFCPort(arrayWWN,
							portWWN, 13, false);

					CIMInstance ci = getCIMInstance(arrayWWN, m_sfcpdi
							.getDeviceID());
					setAllProperties(ci);
					sscInstances.add(ci);
					}
				}
			}
			return sscInstances;

		} catch (Exception e) {
			// A failure on any array or port discards the instances gathered so far. The cause is
			// logged and surfaces as CIM_ERR_FAILED.
			VAProvider.m_Trace.println(e,
					"An error occured while getting the scsi controller info");
			throw new CIMException(CIMException.CIM_ERR_FAILED);
		}
	}

	public Vector enumInstances(CIMObjectPath cop, boolean deep,
			CIMClass cimClass) throws CIMException {
		Vector sscInstances = new Vector(20, 10);
		Vector arrayWWNs = ArrayDOMappingTable.getWwns();
		try {
			for (int i = 0; i < arrayWWNs.size(); i++) {
				String arrayWWN = (String) arrayWWNs.elementAt(i);

				// get all the storage FC ports for the array
				StorageFCPortDI.getAllStorageFCPorts(arrayWWN);

				// get all the backend fiber channel ports
				Vector cntrlrObjects = StorageFCPortDI.getAllFCPortObjects(13);

				for (int j = 0; j < cntrlrObjects.size(); j++) {
					ArrayPort arrayPort = (ArrayPort) cntrlrObjects.elementAt(j);
					String portWWN = arrayPort.getPortWWN();

					synchronized (BackendPortSCSIController.class) {
					m_sfcpdi = StorageFCPortDI.getStorageFCPort(arrayWWN,
							portWWN, 13, false);
					CIMObjectPath sscCOP = null;

					// This uses the same key layout as getCIMInstance, so paths from this
					// enumeration match the instances from the other one. For example, array A and
					// device ID D give DeviceID A:D.
					Object[] keys = { arrayWWN + ":" + m_sfcpdi.getDeviceID(),
							CIM_CLASS_NAME, arrayWWN, "HPVA_StorageSystem" };
					sscCOP = getCIMObjectPath(m_CIMOMHandle, keyNames, keys);
					sscInstances.add(sscCOP);
					}
				}
			}
			return sscInstances;

		} catch (Exception e) {
			VAProvider.m_Trace.println(e,
					"An error occured while getting the scsi controller info");
			throw new CIMException(CIMException.CIM_ERR_FAILED);
		}
	}

	/**
	 * Creates a keys-only instance from the m_cimClass template. DeviceID joins the array WWN and
	 * the given ID with a colon, and SystemName is the array WWN.
	 */
	private CIMInstance getCIMInstance(String arrayWWN, String deviceID) {

		CIMInstance ci = m_cimClass.newInstance();
		Object[] keys = { arrayWWN + ":" + deviceID, CIM_CLASS_NAME, arrayWWN,
				"HPVA_StorageSystem" };
		setAllKeys(ci, keyNames, keys);
		return ci;
	}

	/**
	 * Copies name, LUN limit and status from m_sfcpdi, so it must run only after m_sfcpdi holds
	 * the port that ci describes. A null ci is ignored.
	 */
	public void setAllProperties(CIMInstance ci) {

		if (ci == null)
			return;

		ci.setProperty("ElementName", new CIMValue(m_sfcpdi.getElementName()));
		ci.setProperty("MaxUnitsControlled", new CIMValue(new UnsignedInt32(m_sfcpdi.getMaxLunLimit())));
		ci.setProperty("OperationalStatus", new CIMValue(m_sfcpdi.getOperationalStatus(), CommonCIMConstants.CIM_DATA_TYPE_UINT16_ARRAY)); 
	}

	public CIMInstance getInstance(CIMObjectPath cop, CIMClass cimClass,	boolean localOnly) throws CIMException {

		if (!cimClass.getName().equalsIgnoreCase(CIM_CLASS_NAME)) {
			VAProvider.m_Trace.println("Invalid CIM Class Name");
			return null;
		}

		String deviceID = (String) CIMUtils.getValueFromCIMObjectPath(cop, "DeviceID");
		// Only the first colon splits the key: A:B:C gives arrayWWN A and portWWN B:C. A key with
		// no colon yields a null result.
		int index = deviceID.indexOf(":");
		if (index == -1)
			return null;

		String portWWN = deviceID.substring(index + 1);
		String arrayWWN = deviceID.substring(0, index);

		synchronized (BackendPortSCSIController.class) {
		// get the FC port DI
		m_sfcpdi = StorageFCPortDI.getStorageFCPort(arrayWWN, portWWN, 13, true);

		// The lookup here passes true, where the enumerations pass false. A null DI is reported as
		// a null instance, not as an exception.
		if (m_sfcpdi == null) {
			return null;
		}

		CIMInstance ci = getCIMInstance(arrayWWN, portWWN);
		setAllProperties(ci);

		if (localOnly) {
			return ci.localElements();
		}

		return ci;
		}
	}
}
