/*
 * Serves HPVA_DiskMedia data for each physical disk of every array listed in ArrayDOMappingTable.
 * The enumeration overloads load each array's disks and fetch every disk's StorageDiskDI record by
 * its identification into the shared static m_sddi. They key the result by a Tag made of the array
 * WWN, a colon and the disk serial number. getInstance splits that Tag back into its two parts to
 * fetch the record again. In all three request methods, the fetch and the setAllProperties call
 * that reads m_sddi run under a lock on DiskMedia.class, so those requests do not interleave
 * between fetch and use.
 */
package com.hp.VAProvider.InstanceProviders;

import com.hp.HpPanDev.Array2001Obj.ArrayDiskMech;
import com.hp.VAProvider.DI.ArrayDOMappingTable;
import com.hp.VAProvider.DI.StorageDiskDI;
import com.hp.VAProvider.Util.Common;
import com.hp.VAProvider.VAProvider;
import com.hp.cimutils.CIMUtils;

import java.util.Vector;

import org.snia.wbem.cim.CIMClass;
import org.snia.wbem.cim.CIMException;
import org.snia.wbem.cim.CIMInstance;
import org.snia.wbem.cim.CIMObjectPath;
import org.snia.wbem.cim.CIMValue;

/**
 * This class extends GenericInstanceProvider and is used to 
 * enumerate the instances and get properties for HPVA_DiskMedia objects.
 * 
 */
public class DiskMedia extends GenericInstanceProvider {

	private static StorageDiskDI m_sddi = null;

    static final String CLASSNAME = "HPVA_DiskMedia";

	/**
	 * Tag holds arrayWWN:serialNumber and, with the class name, identifies one disk.
	 */
	public static final String[] keyNames = {
		"Tag",
		"CreationClassName"};

	public void init() {
    	super.CIM_CLASS_NAME = CLASSNAME;
    	super.m_NameSpace = Common.NAMESPACE;
	} 

	static {
		VAProvider.m_Trace.println(0, 
    			"----------->DiskMedia InstanceProvider : Provider Loaded");
	}

	/* Gets the list of instances of DiskMedia and corresponding
	 * keys
	 */
	public Vector enumInstances(CIMClass cimClass,
								String properties[])
		throws CIMException {

		Vector dmInstances = new Vector(20, 10);
		Vector arrayWWNs = ArrayDOMappingTable.getWwns();
		try {
			// The lock covers the whole walk because m_sddi is static and is read by
			// setAllProperties after each fetch.
			synchronized (DiskMedia.class) {
			for (int i = 0; i < arrayWWNs.size(); i++) {
				String arrayWWN = (String) arrayWWNs.elementAt(i); 
				StorageDiskDI.getAllStorageDisks (arrayWWN);
				//array of ArrayDiskMech
    			Vector StorageDiskObjects = 
    					StorageDiskDI.getAllStorageDiskObjects ();
    			for (int j = 0; j < StorageDiskObjects.size(); j++) {
    				ArrayDiskMech arrayDiskMech = (ArrayDiskMech)
    						StorageDiskObjects.elementAt(j);
    				String identification = arrayDiskMech.getIdentification ();
    				// The record is fetched by identification, while the Tag built from it uses
    				// the record's serial number.
    				m_sddi = StorageDiskDI.getStorageDisk(arrayWWN,
    					identification, false);
    				CIMInstance ci = getCIMInstance(arrayWWN,
    					m_sddi.getSerialNumber ());
    				setAllProperties(ci);
    				dmInstances.add(ci);
				}
			}             		
			return dmInstances;
			}
    	} catch(Exception e) {
            VAProvider.m_Trace.println (e,
      "An error occured while getting the disk media info"
      );
			throw new
				CIMException("CIM_ERR_FAILED");
		}
	}

	/* Gets the list of Object path of DiskMedia instances 
	 * and corresponding keys
	 */
	public Vector enumInstances(CIMObjectPath cop,
								boolean deep,
								CIMClass cimClass)
		throws CIMException {

		Vector dmInstances = new Vector(20, 10);
		Vector arrayWWNs = ArrayDOMappingTable.getWwns();
		try {
			synchronized (DiskMedia.class) {
			for (int i = 0; i < arrayWWNs.size(); i++) {
				String arrayWWN = (String) arrayWWNs.elementAt(i); 
				StorageDiskDI.getAllStorageDisks(arrayWWN);
				//array of ArrayDiskMech
				Vector StorageDiskObjects = 
						StorageDiskDI.getAllStorageDiskObjects();
				for (int j = 0; j < StorageDiskObjects.size(); j++) {
					ArrayDiskMech arrayDiskMech = (ArrayDiskMech)
							StorageDiskObjects.elementAt(j);
					String identification = arrayDiskMech.getIdentification();
					m_sddi = StorageDiskDI.getStorageDisk(arrayWWN,
						identification, false);
					// Same Tag format as getCIMInstance, e.g. array WWN ARR1 and serial SN42 give
					// ARR1:SN42.
					Object keys[] = { 
						new StringBuffer()
							.append(arrayWWN)
							.append(":")
							.append(m_sddi.getSerialNumber())
							.toString(),
						CIM_CLASS_NAME};
					CIMObjectPath dmCOP =
						getCIMObjectPath(m_CIMOMHandle,
						                 keyNames, keys);
					dmInstances.add(dmCOP);
				}
			}             
			return dmInstances;
			}
		} catch(Exception e) {
            VAProvider.m_Trace.println (e,
      "An error occured while getting the disk media info"
      );
			throw new
				CIMException("CIM_ERR_FAILED");
		}
	}

	private CIMInstance getCIMInstance(String arrayWWN,
										String tag) {
		CIMInstance ci = m_cimClass.newInstance();
		// CLASSNAME here equals CIM_CLASS_NAME once init has run, so both key builders produce the
		// same class name.
		Object[] keys = {new StringBuffer()
							.append(arrayWWN)
							.append(":")
							.append(tag)
							.toString(),
							CLASSNAME};
		setAllKeys(ci, keyNames, keys);
		return ci;
	}

	/* Sets the Properties and their values */
	public void setAllProperties(CIMInstance ci) {
     	if (ci == null) {
        	return;
    	}
    	// MediaType and Capacity are passed as signed Integer and Long values.
    	ci.setProperty("MediaType",
		   new CIMValue(new Integer(m_sddi.getMediaType())));
    	ci.setProperty("Capacity",
               new CIMValue(new Long(m_sddi.getCapacity())));
		ci.setProperty("ElementName",
           	   new CIMValue(m_sddi.getElementName()));
		ci.setProperty("Removable",
		   	   	   new CIMValue(new Boolean(m_sddi.getRemovable())));
    	ci.setProperty("Replaceable",
               new CIMValue(new Boolean(m_sddi.getReplaceable())));
    	ci.setProperty("HotSwappable",
               new CIMValue(new Boolean(m_sddi.getHotSwappable())));
    	ci.setProperty("SerialNumber",
               new CIMValue(m_sddi.getSerialNumber()));
    	// PartNumber and Model are both filled from getProductID.
    	ci.setProperty("PartNumber",
               new CIMValue(m_sddi.getProductID()));
		ci.setProperty("Manufacturer",
               new CIMValue(m_sddi.getManufacturer()));
		ci.setProperty("Version",
               new CIMValue(m_sddi.getVersion()));
    	ci.setProperty("Model",
               new CIMValue(m_sddi.getProductID()));
    	ci.setProperty("WriteProtectOn",
               new CIMValue(new Boolean(m_sddi.getWriteProtectOn()))); 
		ci.setProperty("Name", new CIMValue("HPVA Physical Disk Media"));
      	ci.setProperty("Caption", new CIMValue(m_sddi.getCaption ()));
      	ci.setProperty("OperationalStatus", new CIMValue(m_sddi.getOperationalStatusVector()));
		// StatusDescription carries the same vector as OperationalStatus.
		ci.setProperty("StatusDescription", new CIMValue(m_sddi.getOperationalStatusVector()));
	}

	/* Gets the instance of DiskMedia and returns it back */
	public CIMInstance getInstance(CIMObjectPath cop,
               			   			CIMClass cimClass,
									boolean localOnly)
		throws CIMException {

		if (!cimClass.getName().equalsIgnoreCase(CIM_CLASS_NAME)) {
			VAProvider.m_Trace.println("Invalid CIM Class Name");
			return null;
		}
		String tag = (String)
						 CIMUtils.getValueFromCIMObjectPath(cop, "Tag");
		// Splits at the first colon: ARR1:SN42 gives identification SN42 and array ARR1, and any
		// later colons stay in the identification. A tag without a colon makes the array substring
		// throw StringIndexOutOfBoundsException, which nothing here catches.
		String identification = tag.substring (tag.indexOf(":") + 
					                        (":").length ());
		String arrayWWN = tag.substring (0, tag.indexOf (":"));
		synchronized (DiskMedia.class) {
		// The text after the colon, which enumeration took from getSerialNumber, is passed as the
		// identification argument, with true where enumeration passes false.
		m_sddi = StorageDiskDI.getStorageDisk(arrayWWN,
			identification, true);
		// Returning from inside the synchronized block also releases the lock.
		if (m_sddi == null) {
			return null;
		}
		CIMInstance ci = getCIMInstance(arrayWWN,
			identification); //instance with keys set 
	    setAllProperties(ci);
	    if (localOnly) {
    	    return ci.localElements();
    	} else {
    	 	return ci;
    	}
		}
	}

}
