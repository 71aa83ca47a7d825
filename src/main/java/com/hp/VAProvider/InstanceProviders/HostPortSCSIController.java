/*
 * Publishes the host-facing FC ports (device type 12) of each array in the ADOM WWN table, either
 * as HPVA_HostPortProtocolController instances or as object paths. The DeviceID key is the array
 * WWN, a colon and the port's device ID, and getInstance splits it at the first colon to look the
 * port up again. The looked-up port is kept in the static m_sfcpdi, which setAllProperties reads,
 * so lookup, key building and property filling run together under the class lock.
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

public class HostPortSCSIController extends GenericInstanceProvider {
	
	static {
		VAProvider.m_Trace.println( 0, "----->HostPortSCSIController InstanceProvider : Provider loaded");
	}
	
	/**
	 * Set by each lookup under the class lock and read by setAllProperties for the same instance.
	 */
	private static StorageFCPortDI m_sfcpdi = null;

	static final String CLASSNAME = "HPVA_HostPortProtocolController";
	public static final String [] keyNames = {
												"DeviceID",
												"CreationClassName",
												"SystemName",
												"SystemCreationClassName"
										  	  };

	public void init()
	{
	    //This is the way to set the Class Name of the provider/Instance Provider
		CIM_CLASS_NAME = CLASSNAME;
		m_NameSpace = Common.NAMESPACE;
	}
	
	/**
	 * This method will return all the instances of the class  defined by the provider, on the enumeration. 
	 * @param cls the class of the class being queried
	 * @param propertyList requested properties
	 * @return vector of class instances
	 * @throws CIMException
	 */
	public Vector enumInstances(CIMClass cls, String [] propertyList)
	throws CIMException{
		Vector sscInstances = new Vector(20,10); // 20 initialCapacity, 10 increments
		Vector arrayWWNs = ArrayDOMappingTable.getWwns();
		try{   
			for(int i=0; i < arrayWWNs.size();i++) {
				String arrayWWN = (String)arrayWWNs.elementAt(i);
				// Loads this array's ports; getAllFCPortObjects, called next, takes no array
				// argument, so the two calls must stay paired in this order.
				StorageFCPortDI.getAllStorageFCPorts(arrayWWN);
				// Only the host ports (device type 12)
				Vector cntrlrObjects =  StorageFCPortDI.getAllFCPortObjects(12);
				for(int j=0; j < cntrlrObjects.size(); j++) {
				    ArrayPort arrayPort = (ArrayPort)cntrlrObjects.elementAt(j);
				    String portWWN = arrayPort.getPortWWN();
					// Lookup and setAllProperties share m_sfcpdi, so both run under the lock, and
					// a concurrent request cannot swap the port between them.
					synchronized (HostPortSCSIController.class) {
					// A null result here makes getDeviceID throw, and the catch below turns that
					// into CIM_ERR_FAILED for the whole enumeration.
					m_sfcpdi = StorageFCPortDI.getStorageFCPort(arrayWWN, portWWN, 12, false);
					CIMInstance ci = getCIMInstance( arrayWWN, m_sfcpdi.getDeviceID());	
					setAllProperties( ci );
					sscInstances.add(ci);	
					}
				}
			}

			return sscInstances; 
		}
		catch (Exception e) {
			VAProvider.m_Trace.println( e, "An error occured while getting the scsi controller info");
			throw new CIMException(CIMException.CIM_ERR_FAILED);
		}
	}
	
	/**
	 * Builds only object paths with a local port object and never calls setAllProperties, so it
	 * needs neither m_sfcpdi nor the class lock.
	 */
	public Vector enumInstances( CIMObjectPath cop, 
			boolean deep, 
			CIMClass cls )
	throws CIMException
	{
		Vector sscInstances = new Vector(20,10); // 20 initialCapacity, 10 increments
		Vector arrayWWNs = ArrayDOMappingTable.getWwns();
		try {   
			for(int i=0; i < arrayWWNs.size();i++) {
				String arrayWWN = (String)arrayWWNs.elementAt(i);
				StorageFCPortDI.getAllStorageFCPorts(arrayWWN);
				Vector cntrlrObjects =  StorageFCPortDI.getAllFCPortObjects(12);
				for(int j=0; j < cntrlrObjects.size(); j++) {
					ArrayPort arrayPort = (ArrayPort)cntrlrObjects.elementAt(j);
				    String portWWN = arrayPort.getPortWWN();
					StorageFCPortDI sfcpdi = StorageFCPortDI.getStorageFCPort(arrayWWN, portWWN, 12, false);
					
					// Same four keys, in the same order, as getCIMInstance, so paths from this
					// method match the instances that the other enumeration returns.
					Object [] keys = new Object[4];
					keys[0] = arrayWWN+":"+sfcpdi.getDeviceID();
					keys[1] = CIM_CLASS_NAME;
					keys[2] = arrayWWN;
					keys[3] = "HPVA_StorageSystem";
					CIMObjectPath sscCOP = getCIMObjectPath( m_CIMOMHandle, keyNames, keys );
					sscInstances.add(sscCOP);	
				}
			}
			return sscInstances; 
		}
		catch (Exception e) {
			VAProvider.m_Trace.println( e, "An error occured while getting the scsi controller info");
			throw new CIMException(CIMException.CIM_ERR_FAILED);
		}
	}

	/**
	 * With array "W" and device "D", the keys are DeviceID "W:D", this class's name, SystemName
	 * "W" and SystemCreationClassName "HPVA_StorageSystem".
	 */
	private CIMInstance getCIMInstance( String arrayWWN, String deviceID ) {
		CIMInstance ci = m_cimClass.newInstance();
		Object [] keys = new Object[4];
		keys[0] = arrayWWN+":"+deviceID;
		keys[1] = CIM_CLASS_NAME;
		keys[2] = arrayWWN;
		keys[3] = "HPVA_StorageSystem";
		setAllKeys( ci,	keyNames, keys);
		return ci;
	}

	/**
	 * Reads m_sfcpdi, so the caller must set it for this instance's port first and hold the class
	 * lock.
	 */
	public void setAllProperties (CIMInstance ci) {
		if(ci == null) {
			return;
		}
		ci.setProperty("ElementName", new CIMValue(m_sfcpdi.getElementName()));
		// Wraps the port's max LUN limit as uint32, and OperationalStatus is sent as a uint16
		// array.
		ci.setProperty("MaxUnitsControlled", new CIMValue(new UnsignedInt32(m_sfcpdi.getMaxLunLimit())));
		ci.setProperty("OperationalStatus", new CIMValue(m_sfcpdi.getOperationalStatus(), CommonCIMConstants.CIM_DATA_TYPE_UINT16_ARRAY));
	}

	public CIMInstance getInstance( CIMObjectPath cop, CIMClass cls, boolean localOnly ) throws CIMException
	{
		if(!cls.getName().equalsIgnoreCase(CIM_CLASS_NAME)) {
	        VAProvider.m_Trace.println("Invalid CIM Class Name");
			return null;
		}
		
		String deviceID = (String) CIMUtils.getValueFromCIMObjectPath(cop, "DeviceID");
		
		// A DeviceID with no colon gives null rather than an error.
		int index = deviceID.indexOf(":");
		if (index == -1) {
			return null;
		}
		
		// For "W:D", arrayWWN is "W" and the text after the first colon, "D", is passed as the
		// port argument and reused as the device part of the key.
		String portWWN = deviceID.substring(index+1);
		String arrayWWN = deviceID.substring(0,index);
		CIMInstance ci;
		synchronized (HostPortSCSIController.class) {
		m_sfcpdi = StorageFCPortDI.getStorageFCPort(arrayWWN, portWWN, 12, true);
		// Unlike the enumerations, a port that cannot be found here returns null instead of
		// failing.
		if (m_sfcpdi == null) {
			return null;
		}

		ci = getCIMInstance( arrayWWN, portWWN );
		setAllProperties( ci );
		}
		// localElements trims the instance to its local elements when only those are requested.
		if (localOnly) {
			return ci.localElements();
		}
		else {
			return ci;
		}
	}
}
