/*
 * Reports per-LUN access counters (read and write operations, read and write hits) for the arrays
 * listed in ArrayDOMappingTable. For each array WWN the volumes are loaded. For each LUN, the
 * array's PerformanceMetricsDI is fetched and filled with that LUN's statistics since
 * VAProvider.m_PerfStartDate. Instances are keyed by an InstanceID of the form
 * arrayWWN:lunWWN:lunID, which getInstance splits back apart. The static m_pmdi and the three name
 * fields are shared by all callers, so they are set, and read by setAllProperties, only inside a
 * lock on the class object. Any exception during enumeration is traced and rethrown as
 * CIM_ERR_FAILED.
 */
package com.hp.VAProvider.InstanceProviders;

import com.hp.HpPanDev.Array2001Obj.ArrayLunInfo;
import com.hp.VAProvider.DI.ArrayDOMappingTable;
import com.hp.VAProvider.DI.PerformanceMetricsDI;
import com.hp.VAProvider.DI.StorageVolumeDI;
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

public class MediaAccessStatisticsData extends GenericInstanceProvider {

	/**
	 * Metrics object for the LUN being filled. setAllProperties reads its counters, so it only
	 * holds that LUN's data inside the synchronized block that assigned it.
	 */
	private static PerformanceMetricsDI m_pmdi = null;
	public static final String[] keyNames = new String[] { "InstanceID" };
	static {
		VAProvider.m_Trace
				.println(0,
						"----->MediaAccessStatisticsData InstanceProvider : Provider loaded");
	}
	static final String CLASSNAME = "HPVA_MediaAccessStatData";
	/**
	 * These three feed ElementName in setAllProperties and must be set before it runs; being
	 * static, they are only set and read while holding the class lock.
	 */
	static String m_systemName;
	static String m_lunWWN;
	static int m_lunID;

	public void init() {
		CIM_CLASS_NAME = CLASSNAME;
		m_NameSpace = Common.NAMESPACE;
	}

	public Vector enumInstances(CIMClass cimClass, String[] propertyList)
			throws CIMException {
		CIMInstance masdInstance = null;
		Vector masdInstances = new Vector(20, 10);
		Vector arrayWWNs = ArrayDOMappingTable.getWwns();
		try {
			for (int i = 0; i < arrayWWNs.size(); i++) {
				String arrayWWN = (String) arrayWWNs.elementAt(i);

				// getAllLunInfoObjects takes no array argument, so it is called right after
				// getAllStorageVolumes for the same arrayWWN.
				StorageVolumeDI.getAllStorageVolumes(arrayWWN);
				Vector StorageVolumeObjects = StorageVolumeDI
						.getAllLunInfoObjects();
				for (int j = 0; j < StorageVolumeObjects.size(); ++j) {
					ArrayLunInfo arrayLunInfo = (ArrayLunInfo) StorageVolumeObjects
							.elementAt(j);
					int lunID = arrayLunInfo.getLunID();
					synchronized (MediaAccessStatisticsData.class) {
					// Fresh per LUN, so a LUN without samples shows no counters, not the last LUN's.
					m_pmdi = PerformanceMetricsDI.getPerformanceMetrics(arrayWWN);
					// If the array has no metrics object, this LUN contributes no instance,
					// because continue skips the add below.
					if (m_pmdi == null)
						continue;
					m_pmdi.fillLunStatistics(lunID, VAProvider.m_PerfStartDate);
					masdInstance = getCIMInstance(arrayWWN, arrayLunInfo
							.getWWN(), lunID);
					// Set after the instance is created but before setAllProperties, which builds
					// ElementName from them.
					m_systemName = arrayWWN;
					m_lunWWN = arrayLunInfo.getWWN();
					m_lunID = lunID;
					setAllProperties(masdInstance);
					}

					// Only the add runs outside the lock, since masdInstance is a local variable.
					masdInstances.add(masdInstance);
				}
			}
			return masdInstances;
		} catch (Exception e) {
			VAProvider.m_Trace.println(e,
					"An error occured while getting the lun statistics info");
			throw new CIMException("CIM_ERR_FAILED");
		}
	}

	public Vector enumInstances(CIMObjectPath cop, boolean deep,
			CIMClass cimClass) throws CIMException {

		Vector masdInstances = new Vector(20, 10);
		Vector arrayWWNs = ArrayDOMappingTable.getWwns();
		try {
			for (int i = 0; i < arrayWWNs.size(); i++) {
				String arrayWWN = (String) arrayWWNs.elementAt(i);

				StorageVolumeDI.getAllStorageVolumes(arrayWWN);
				Vector StorageVolumeObjects = StorageVolumeDI
						.getAllLunInfoObjects();

				for (int j = 0; j < StorageVolumeObjects.size(); ++j) {
					ArrayLunInfo arrayLunInfo = (ArrayLunInfo) StorageVolumeObjects
							.elementAt(j);
					int lunID = arrayLunInfo.getLunID();
					synchronized (MediaAccessStatisticsData.class) {
					m_pmdi = PerformanceMetricsDI
							.getPerformanceMetrics(arrayWWN);
					if (m_pmdi == null)
						continue;
					m_pmdi.fillLunStatistics(lunID, VAProvider.m_PerfStartDate);
					}
					Object[] keys = new Object[1];
					// Uses the same key form as getCIMInstance: array A1, LUN WWN L7 and LUN ID 3
					// give "A1:L7:3".
					keys[0] = arrayWWN + ":" + arrayLunInfo.getWWN() + ":"
							+ lunID;
					CIMObjectPath masdCOP = getCIMObjectPath(m_CIMOMHandle,
							keyNames, keys);
					masdInstances.add(masdCOP);
				}
			}
			return masdInstances;
		} catch (Exception e) {
			VAProvider.m_Trace.println(e,
					"An error occured while getting the lun statistics info");
			throw new CIMException("CIM_ERR_FAILED");
		}

	}
	private CIMInstance getCIMInstance(String arrayWWN, String lunWWN,
			int lunID) {
		CIMInstance ci = m_cimClass.newInstance();
		Object[] keys = new Object[1];
		keys[0] = arrayWWN + ":" + lunWWN + ":" + lunID;
		setAllKeys(ci, keyNames, keys);
		return ci;
	}
	
	/**
	 * A null instance is ignored. Otherwise m_pmdi must already hold the filled statistics for
	 * this LUN.
	 */
	public void setAllProperties(CIMInstance ci) {
		String value;

		if (ci == null)
			return;
    
        ci.setProperty("StartStatisticTime", new CIMValue(new  CIMDateTime(new Date())));
        ci.setProperty("EndStatisticTime", new CIMValue(new  CIMDateTime(new Date())));
    	
		// Each counter is set only when its value is non-null, so a missing count leaves the
		// property unset rather than zero. The decimal string is parsed by UnsignedInt64.
		value =m_pmdi.getReadOperationsCount();
		if(value != null)
			ci.setProperty("ReadOperations",
	    			new CIMValue(new UnsignedInt64(value)));
		value = m_pmdi.getWriteOperationsCount();
		if (value != null)
			ci.setProperty("WriteOperations", new CIMValue(new UnsignedInt64(
					value)));
		value = m_pmdi.getReadHitCount();
		if (value != null)
			ci.setProperty("ReadHit", new CIMValue(new UnsignedInt64(
					value)));
		value = m_pmdi.getWriteHitCount();
		if (value != null)
			ci.setProperty("WriteHit", new CIMValue(new UnsignedInt64(
					value)));
    	
		ci.setProperty("Description", new CIMValue(
				"This has performance metrics data related to Lun"));
		ci.setProperty("Caption", new CIMValue(CIM_CLASS_NAME));
		ci.setProperty("ElementName", new CIMValue(m_systemName+":"+m_lunWWN+":"+m_lunID));
	}

    public CIMInstance getInstance(CIMObjectPath cop, CIMClass cimClass, boolean localOnly) throws CIMException{
    	
        // A mismatch is traced and answered with null, not an exception.
        if(!cimClass.getName().equalsIgnoreCase(CIM_CLASS_NAME)){
           VAProvider.m_Trace.println("Invalid CIM Class Name");
           return null;
        }
        
    	// InstanceID has the form arrayWWN:lunWWN:lunID
    	String instanceID = (String)CIMUtils.getValueFromCIMObjectPath(cop,"InstanceID");
    	String arrayWWN;
    	String lunWWN;
    	String tempLunID;
    	int lunID;
    	// For "A1:L7:3", firstIndex is 2 and secondIndex is 5, so arrayWWN is "A1", lunWWN is "L7"
    	// and lunID is 3. An ID with fewer than two colons fails with CIM_ERR_FAILED.
    	int firstIndex = instanceID.indexOf(":");
    	int secondIndex = instanceID.indexOf(":",firstIndex+1);
		if(firstIndex == -1 ||secondIndex == -1){
    		VAProvider.m_Trace.println("Invalid StorageVolume cop");
    		throw new CIMException("CIM_ERR_FAILED");
    	}

		arrayWWN = instanceID.substring(0, firstIndex);
		lunWWN=instanceID.substring(firstIndex+1,secondIndex);
		tempLunID=instanceID.substring(secondIndex+1);
    	// Everything after the second colon must be a decimal integer; otherwise Integer.parseInt
    	// throws NumberFormatException.
    	lunID =Integer.parseInt(tempLunID);
    	
		CIMInstance ci;
		synchronized (MediaAccessStatisticsData.class) {
		m_pmdi = PerformanceMetricsDI.getPerformanceMetrics(arrayWWN);
		
		// If the array has no metrics, no instance exists and null is returned. The lock is
		// released on return.
		if (m_pmdi ==  null) return null;
		
		m_pmdi.fillLunStatistics(lunID, VAProvider.m_PerfStartDate);
		ci = getCIMInstance(arrayWWN, lunWWN, lunID);
		m_systemName = arrayWWN;
		m_lunWWN = lunWWN;
		m_lunID = lunID;
		setAllProperties(ci);
		}
    	
        if(localOnly)
        	return ci.localElements();
        else
        	return ci;
    }

}
