/*
 * Serves HPVA_DiskExtent data to a CIM object manager for every array WWN in ArrayDOMappingTable
 * and each disk the storage disk layer reports for that array. Both enumInstances overloads run
 * the same loop. They load the array's disks and read each disk's WWN. They then fetch its
 * StorageDiskDI record into the shared static m_sddi and build either a full instance or only an
 * object path. getInstance reverses this by reading DeviceID and SystemName from the path.
 * setAllProperties reads everything from m_sddi, so the record must be loaded immediately before
 * it is called.
 */
package com.hp.VAProvider.InstanceProviders;

import com.hp.HpPanDev.Array2001Obj.ArrayDiskMech;
import com.hp.VAProvider.DI.ArrayDOMappingTable;
import com.hp.VAProvider.DI.StorageDiskDI;
import com.hp.VAProvider.Util.Common;
import com.hp.VAProvider.VAProvider;
import com.hp.cimutils.CIMUtils;
import com.hp.cimutils.CommonCIMConstants;

import java.util.Vector;

import org.snia.wbem.cim.CIMClass;
import org.snia.wbem.cim.CIMDataType;
import org.snia.wbem.cim.CIMException;
import org.snia.wbem.cim.CIMInstance;
import org.snia.wbem.cim.CIMObjectPath;
import org.snia.wbem.cim.CIMValue;
import org.snia.wbem.cim.UnsignedInt16;
import org.snia.wbem.cim.UnsignedInt64;

/**
 * This class is used to enumerate the names instances 
 * and get properties for HPVA_DiskExtent objects.
 * 
 */
public class DiskExtent extends GenericInstanceProvider {

	/**
	 * Disk record fetched last, shared by all objects of this class and read by setAllProperties,
	 * so each fetch must be followed directly by the property fill that uses it.
	 */
	private static StorageDiskDI m_sddi = null;
    
	static final String CLASSNAME = "HPVA_DiskExtent";

	/**
	 * Values in both key arrays below are listed in this same order: device ID, class name, array
	 * WWN, then the fixed system class name.
	 */
	public static final String[] keyNames = {
		"DeviceID",
		"CreationClassName",
		"SystemName",
		"SystemCreationClassName"};

	/**
	 * CIM_CLASS_NAME, used in the keys and in the getInstance class check, takes its value from
	 * this call.
	 */
	public void init() {
    	super.CIM_CLASS_NAME = CLASSNAME;
    	super.m_NameSpace = Common.NAMESPACE;
	} 

	static {
		VAProvider.m_Trace.println(0, 
    			"----------->DiskExtent InstanceProvider : Provider Loaded");
	}

	/* Gets the list of instances of DiskExtent and corresponding
	 * keys
	 */
	public Vector enumInstances(CIMClass cimClass,
								String properties[])
		throws CIMException {

		Vector deInstances = new Vector(20, 10);
		// Each WWN in this list is one array; an empty list yields an empty result vector.
		Vector arrayWWNs = ArrayDOMappingTable.getWwns ();
		try {
			for (int i = 0; i < arrayWWNs.size (); i++) {
				String arrayWWN = (String) arrayWWNs.elementAt (i); 
				// getAllStorageDiskObjects below takes no array argument, so this per-array call
				// precedes it in every pass.
				StorageDiskDI.getAllStorageDisks (arrayWWN);
				//array of ArrayDiskMech
    			Vector StorageDiskObjects = 
    					StorageDiskDI.getAllStorageDiskObjects ();
    			for (int j = 0; j < StorageDiskObjects.size (); j++) {
    				ArrayDiskMech arrayDiskMech = (ArrayDiskMech)
    						StorageDiskObjects.elementAt(j);
    				String diskWWN = null;
					try {
    					diskWWN = arrayDiskMech.getWWN ();
					} catch (Exception ex) {
						// This exception is caught by the outer handler, which logs it and throws
						// a plain CIM_ERR_FAILED, so this message does not reach the caller.
						throw new CIMException ("CIM_ERR_FAILED",
							new String ("Unable to retrieve the disk WWN"));
					}
    				m_sddi = StorageDiskDI.getStorageDisk(arrayWWN,
    					diskWWN, false);
    				// The DeviceID key comes from the fetched record's getDeviceID, not from the
    				// disk WWN read above.
    				CIMInstance ci = getCIMInstance(arrayWWN,
    					m_sddi.getDeviceID ());
    				setAllProperties(ci);
    				deInstances.add(ci);
                }
			}                           		
			return deInstances;
    	} catch(Exception e) {
            // Any failure for any disk of any array discards the whole partial list.
            VAProvider.m_Trace.println (e,
      "An error occured while getting the disk extent info"
      );
			throw new
				CIMException("CIM_ERR_FAILED");
		}
	}

	/* Gets the list of Object path of DiskExtent instances 
	 * and corresponding keys
	 */
	public Vector enumInstances(CIMObjectPath cop,
								boolean deep,
                                CIMClass cimClass)
		throws CIMException {

        Vector deInstances = new Vector(20, 10);
		Vector arrayWWNs = ArrayDOMappingTable.getWwns();
		try {
			for (int i = 0; i < arrayWWNs.size(); i++) {
				String arrayWWN = (String) arrayWWNs.elementAt(i); 
				StorageDiskDI.getAllStorageDisks(arrayWWN);
				Vector StorageDiskObjects = 
						StorageDiskDI.getAllStorageDiskObjects();
				for (int j = 0; j < StorageDiskObjects.size(); j++) {
					ArrayDiskMech arrayDiskMech = (ArrayDiskMech)
							StorageDiskObjects.elementAt(j);
					String diskWWN = null;
					try {
    					diskWWN = arrayDiskMech.getWWN ();
					} catch (Exception ex) {
						throw new CIMException ("CIM_ERR_FAILED",
							new String ("Unable to retrieve the disk WWN"));
					}
					m_sddi = StorageDiskDI.getStorageDisk(arrayWWN,
						diskWWN, false);
					// Same key values getCIMInstance builds, so a returned path carries the
					// DeviceID and SystemName that getInstance reads back.
					Object keys[] = { m_sddi.getDeviceID(), CIM_CLASS_NAME,
						                       arrayWWN, "HPVA_StorageSystem"};
					CIMObjectPath deCOP =
						getCIMObjectPath(m_CIMOMHandle,
						                 keyNames, keys);
					deInstances.add(deCOP);
				}
			}             
			return deInstances;
		} catch(Exception e) {
            VAProvider.m_Trace.println (e,
      "An error occured while getting the disk extent info"
      );
			throw new
				CIMException("CIM_ERR_FAILED");
		}
	}

	/**
	 * The second parameter becomes the DeviceID key; callers pass either the record's device ID or
	 * the DeviceID taken from a path.
	 */
	private CIMInstance getCIMInstance(String arrayWWN,
										String diskWWN) { 
		CIMInstance ci = m_cimClass.newInstance();
		Object[] keys = {diskWWN, CIM_CLASS_NAME, 
		                      arrayWWN, "HPVA_StorageSystem"};
		setAllKeys(ci, keyNames, keys);
		return ci;
	}

	/* Sets the Properties and their values */
	public void setAllProperties(CIMInstance ci) {
     	if (ci == null) {
        	return;
    	}
    	Vector extentStatus = new Vector(2, 1);
        // ExtentStatus is sent as an array holding the single status value.
        extentStatus.addElement(m_sddi.getExtentStatus());
		ci.setProperty("ExtentStatus",
             		new CIMValue(extentStatus, new CIMDataType(23)));
    	// Unsigned 64-bit values are built from the decimal text of the number, e.g. a block size
    	// of 512 becomes "512".
    	ci.setProperty("BlockSize",
                   	new CIMValue(new UnsignedInt64(
    					new StringBuffer("").append(m_sddi.getBlockSize()).toString()
                    )));
       	ci.setProperty("SequentialAccess",
              	   new CIMValue(new Boolean(m_sddi.getSequentialAccess())));
    	ci.setProperty("IsBasedOnUnderlyingRedundancy",
              	   new CIMValue(new Boolean(m_sddi.getIsBasedOnUnderlyingRedundancy())));
       	ci.setProperty("DataOrganization",
               	   new CIMValue(new UnsignedInt16(m_sddi.getDataOrganization())));
        ci.setProperty("NumberOfBlocks",
                   	new CIMValue(new UnsignedInt64(
    					new StringBuffer("").append(m_sddi.getNumberOfBlocks()).toString()
                    )));
        // ConsumableBlocks reports the same count as NumberOfBlocks.
        ci.setProperty("ConsumableBlocks",
               	   new CIMValue(new UnsignedInt64(
    					new StringBuffer("").append(m_sddi.getNumberOfBlocks()).toString()
                    )));
		ci.setProperty("ElementName",
           		   new CIMValue(m_sddi.getElementName()));
		ci.setProperty("NoSinglePointOfFailure",
				   new CIMValue(new Boolean(true)));
    	ci.setProperty("DeltaReservation",
           		   CommonCIMConstants.DELTA_RESERVATION_DEFAULT);
    	ci.setProperty("DataRedundancy",
				   new CIMValue(new
				   UnsignedInt16(m_sddi.getDataRedundancy())));
    	ci.setProperty("PackageRedundancy",
				   new CIMValue(new
				   UnsignedInt16(m_sddi.getDataRedundancy()))); // same as DataRedundancy
		// Failures reading Availability or StatusInfo are only logged; that property stays unset
		// and the remaining properties are still filled.
		try {
    		ci.setProperty("Availability",
    					   new CIMValue(new
    					   UnsignedInt16(m_sddi.getAvailability())));
		} catch (Exception ex) {
            VAProvider.m_Trace.println (ex,
      	        "Availability not set for Disk Drive"
      	);
		}
		try {
    		ci.setProperty("StatusInfo",
    					   new CIMValue(new
    					   UnsignedInt16(m_sddi.getStatusInfo())));
		} catch (Exception ex) {
            VAProvider.m_Trace.println (ex,
      	        "Status Info not set for Disk Drive"
      	);
		} 
		ci.setProperty("Name", new CIMValue(
      	"HPVA Disk Extent"));
      	ci.setProperty("Caption", new CIMValue(m_sddi.getCaption ()));
      	ci.setProperty("OperationalStatus",new CIMValue(m_sddi.getOperationalStatusVector()));
	}

	/* Gets the instance of DiskExtent and returns it back */
	public CIMInstance getInstance(CIMObjectPath cop,
               			   			CIMClass cimClass,
									boolean localOnly)
		throws CIMException {

		// The class name check ignores case; a mismatch returns null instead of throwing.
		if (!cimClass.getName().equalsIgnoreCase(CIM_CLASS_NAME)) {
			VAProvider.m_Trace.println("Invalid CIM Class Name");
			return null;
		}
		String diskWWN = (String)
						 CIMUtils.getValueFromCIMObjectPath(cop, "DeviceID");
		String arrayWWN = (String)
						 CIMUtils.getValueFromCIMObjectPath(cop, "SystemName");
		// The DeviceID from the path is passed as the disk argument, with true where enumeration
		// passes false; a null record yields a null result.
		m_sddi = StorageDiskDI.getStorageDisk(arrayWWN,
			diskWWN, true);
		if (m_sddi == null) {
			return null;
		}
		CIMInstance ci = getCIMInstance(arrayWWN,
			diskWWN); //instance with keys set 
	    setAllProperties(ci);
	    // With localOnly the caller gets only the class's local elements through localElements.
	    if (localOnly) {
    	    return ci.localElements();
    	} else {
    	 	return ci;
    	}
	}
}
