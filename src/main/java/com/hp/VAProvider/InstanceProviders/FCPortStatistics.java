package com.hp.VAProvider.InstanceProviders;

import com.hp.HpPanDev.Array2001Obj.ArrayPort;
import com.hp.VAProvider.DI.ArrayDOMappingTable;
import com.hp.VAProvider.DI.PerformanceMetricsDI;
import com.hp.VAProvider.DI.StorageFCPortDI;
import com.hp.VAProvider.Util.Common;
import com.hp.VAProvider.VAProvider;
import com.hp.cimutils.CIMUtils;

import java.util.Date;
import java.util.Vector;

import org.snia.wbem.cim.CIMClass;
import org.snia.wbem.cim.CIMDateTime;
import org.snia.wbem.cim.CIMException;
import org.snia.wbem.cim.CIMInstance;
import org.snia.wbem.cim.CIMObjectPath;
import org.snia.wbem.cim.CIMValue;
import org.snia.wbem.cim.UnsignedInt64;

/**
 * Provider for HPVA_FCPortStatistics, one instance per FC port per array, keyed by InstanceID
 * "<arrayWWN>:<slot>".
 */
public class FCPortStatistics extends GenericInstanceProvider {

	static { 
			VAProvider.m_Trace.println( 0, "----->FCPortStatistics InstanceProvider : Provider loaded" );
	}
	
	private static StorageFCPortDI m_sfcpdi = null;
	private static PerformanceMetricsDI m_pmdi = null;

	public static final String [] keyNames = {
												"InstanceID"
										  	  };

	// Keep these as global values so they can be used in setAllProperties.
	private static String m_SystemName;
	/**
	 * Written just before each setAllProperties call and read there for ElementName; static, so
	 * concurrent requests share it.
	 */
	private static String m_SlotNum;

	public static final int [] portTypes = {
			12,
			13
	};

	final static String CLASSNAME = "HPVA_FCPortStatistics";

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
		synchronized (FCPortStatistics.class) {
		Vector fcpsInstances = new Vector(20,10); // 20 initialCapacity, 10 increments
		Vector arrayWWNs = ArrayDOMappingTable.getWwns();
		try{   
			for(int i=0; i < arrayWWNs.size();i++) {
				m_SystemName = (String)arrayWWNs.elementAt(i);
				//Get all the FCPorts associated with the storageSystem
				StorageFCPortDI.getAllStorageFCPorts(m_SystemName);
				Vector storageFCPortObjects =  StorageFCPortDI.getAllFCPortObjects();

				for(int j=0; j < storageFCPortObjects.size(); j++) {
					ArrayPort arrayPort = (ArrayPort) storageFCPortObjects.elementAt(j);
					String portWWN = arrayPort.getPortWWN();
					// Fresh per port, so a port without samples shows no counters, not the last port's.
					m_pmdi = PerformanceMetricsDI.getPerformanceMetrics(m_SystemName);
					if (m_pmdi == null)
						continue;

					// Map the array port type (23/24) to the device type (12/13)
					int portType = 0;
					// Any port type other than 23 or 24 leaves portType 0, so no statistics are
					// filled for that port and it is still added, without counters.
					if (arrayPort.getType() == 23)
						portType = 12;
					else if (arrayPort.getType() == 24)
						portType = 13;

					m_sfcpdi = StorageFCPortDI.getStorageFCPort(m_SystemName, portWWN, portType, false);
					// The FRU string of the port is used as the slot part of the InstanceID.
					String slotNum = m_sfcpdi.getFruString();
					// Statistics must be filled before setAllProperties reads the counters from
					// m_pmdi.
					if (portType == 12)
						m_pmdi.fillFCPortStatistics(slotNum, 23, VAProvider.m_PerfStartDate);
					else if (portType == 13)
						m_pmdi.fillFCPortStatistics(slotNum, 24, VAProvider.m_PerfStartDate);
					CIMInstance ci = getCIMInstance( slotNum );
					m_SlotNum=slotNum;					
					setAllProperties( ci );
					fcpsInstances.add(ci);	
				}
			}

			return fcpsInstances; 
		}
		catch (Exception e) {
			// Any failure, including a null port object, aborts the whole enumeration
			// with CIM_ERR_FAILED.
			VAProvider.m_Trace.println( e, "An error occured while getting the fc port statistics info");
			throw new CIMException(CIMException.CIM_ERR_FAILED);
		}
		}
	}
	
	public Vector enumInstances( CIMObjectPath cop, 
			boolean deep, 
			CIMClass cls )
	throws CIMException
	{
		synchronized (FCPortStatistics.class) {
		Vector fcpsInstances = new Vector(20,10); // 20 initialCapacity, 10 increments
		Vector arrayWWNs = ArrayDOMappingTable.getWwns();
		try {   
			for(int i=0; i<arrayWWNs.size(); i++) {
				String arrayWWN = (String) arrayWWNs.elementAt(i);
				//Get all the FCPorts associated with the storageSystem
				StorageFCPortDI.getAllStorageFCPorts(arrayWWN);
				Vector storageFCPortObjects =  StorageFCPortDI.getAllFCPortObjects();

				m_pmdi = PerformanceMetricsDI.getPerformanceMetrics(arrayWWN);
				if (m_pmdi == null)
					continue;

				for(int j=0; j<storageFCPortObjects.size(); j++) {
					ArrayPort arrayPort = (ArrayPort) storageFCPortObjects.elementAt(j);
					String portWWN = arrayPort.getPortWWN();

					// Map the array port type (23/24) to the device type (12/13)
					int portType = 0;
					if (arrayPort.getType() == 23)
						portType = 12;
					else if (arrayPort.getType() == 24)
						portType = 13;

					m_sfcpdi = StorageFCPortDI.getStorageFCPort(arrayWWN, portWWN, portType, false);
					String slotNum = m_sfcpdi.getFruString();
					if (portType == 12)
						m_pmdi.fillFCPortStatistics(slotNum, 23, VAProvider.m_PerfStartDate);
					else if (portType == 13)
						m_pmdi.fillFCPortStatistics(slotNum, 24, VAProvider.m_PerfStartDate);

					Object [] keys = new Object[1];
					// Builds the same "<arrayWWN>:<slot>" key that getCIMInstance builds, so paths
					// and instances stay aligned.
					keys[0] = arrayWWN+":"+slotNum;
					CIMObjectPath fcpsCOP = getCIMObjectPath( m_CIMOMHandle, keyNames, keys );
					
					fcpsInstances.add(fcpsCOP);	
				}
			}
			return fcpsInstances; 
		}
		catch (Exception e) {
			VAProvider.m_Trace.println(e, "An error occured while getting the fc port statistics info");
			throw new CIMException(CIMException.CIM_ERR_FAILED);
		}
		}
	}

	/**
	 * The parameter holds a slot string, not a port WWN; the key is m_SystemName + ":" + slot, so
	 * m_SystemName must be current.
	 */
	private CIMInstance getCIMInstance(String portWWN)
	{
		CIMInstance ci = m_cimClass.newInstance();
		Object [] keys = new Object[1];
		keys[0] = m_SystemName+":"+portWWN;
		setAllKeys( ci, keyNames, keys );
		return ci;
	}
	
	/**
	 * Reads m_pmdi, m_SystemName and m_SlotNum, which the caller must set for the same port first.
	 */
	public void setAllProperties (CIMInstance ci) {
		//If there are no instance
		if(ci == null)
		{
			return;
		}
		
		//Set the Start Statistics Date for StorageFCPortStatistics
		ci.setProperty( "StartStatisticTime", 
				new CIMValue(new CIMDateTime(new Date())));

		//Set the End Statistics Date for StorageFCPortStatistics
		ci.setProperty( "EndStatisticTime", 
				new CIMValue(new CIMDateTime(new Date())));

		//Set the lossOfSignalCount for StorageFCPortStatistics
		String losc =  m_pmdi.getLossOfSignalCount();
		// A null counter leaves the property out; a non-numeric string makes UnsignedInt64 throw.
		if (losc != null)
		{
			ci.setProperty( "LossOfSignalCounter", 
					new CIMValue(new UnsignedInt64(losc)));
		}

		//Set the lossOfSyncCount for StorageFCPortStatistics
		String loSyncCntr = m_pmdi.getLossOfSyncCount();
		if (loSyncCntr != null)
		{
			ci.setProperty( "LossOfSyncCounter",
					new CIMValue(new UnsignedInt64(loSyncCntr)));
		}

		//Set the crcErrors for StorageFCPortStatistics
		String crcErr =  m_pmdi.getInvalidCRCCount();
		if (crcErr != null)
		{
			ci.setProperty("CRCErrors",
					new CIMValue(new UnsignedInt64(crcErr)));
		}

		String errFrames = m_pmdi.getDiscardedFrameCount();
		if (errFrames != null)
		{
			ci.setProperty("ErrorFrames", 
					new CIMValue(new UnsignedInt64(errFrames)));
		}

		String linkFailure = m_pmdi.getLinkFailureCount();
		if (linkFailure != null)
		{
			ci.setProperty("LinkFailures", 
					new CIMValue(new UnsignedInt64(linkFailure)));
		}
		
		ci.setProperty("Description",
				new CIMValue("This has performance metrics data related to FC Port"));
		
		ci.setProperty("Caption",
				new CIMValue(CIM_CLASS_NAME));
		
		ci.setProperty("ElementName",new CIMValue(m_SystemName +":" +m_SlotNum));
}

	public CIMInstance getInstance( CIMObjectPath cop, CIMClass cls, boolean localOnly )
	throws CIMException
	{
		if( ! cls.getName().equalsIgnoreCase(CIM_CLASS_NAME))
		{
	        VAProvider.m_Trace.println("Invalid CIM Class Name");
			return null;
		}
		synchronized (FCPortStatistics.class) {
		// Get StorageSystemWWN
		String instanceID = (String) CIMUtils.getValueFromCIMObjectPath(cop, "InstanceID");
		// The array WWN is everything before the first colon and the slot everything after, so
		// "5000ABC:2" gives array "5000ABC" and slot "2".
		int index = instanceID.indexOf(":");
		if (index == -1)
		{
			return null;
		}
		String slotNum = instanceID.substring(index + 1);
		m_SystemName = instanceID.substring(0,index);
		
	    m_pmdi = PerformanceMetricsDI.getPerformanceMetrics(m_SystemName);
	    if(m_pmdi == null)
	    {
	    	return null;
	    }

	    //Fill the Performance Metrics Hashtable
	    for( int i=0 ; i< portTypes.length ; i++)
	    {
			// Without the port type in the path, statistics are filled for both the 23 and 24
			// variants of this slot.
			if (portTypes[i] == 12)
				m_pmdi.fillFCPortStatistics(slotNum, 23, VAProvider.m_PerfStartDate);
			else if (portTypes[i] == 13)
				m_pmdi.fillFCPortStatistics(slotNum, 24, VAProvider.m_PerfStartDate);
	    }
	    
		CIMInstance ci = getCIMInstance( slotNum );
		m_SlotNum = slotNum;
		setAllProperties( ci );
		if (localOnly) {
			return ci.localElements();
		}
		else {
			return ci;
		}
		}
	}
}
