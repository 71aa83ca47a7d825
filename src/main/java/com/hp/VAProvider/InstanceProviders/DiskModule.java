/*
 * Serves HPVA_DiskModule data, one instance per disk of each array listed in ArrayDOMappingTable.
 * Enumeration loads each array's disks, reads every disk WWN and fetches the StorageDiskDI record
 * into m_sddi. It then builds a Tag of array WWN, colon, enclosure identification, dot and disk
 * WWN. getInstance parses that Tag, fetches the record by array and disk WWN, and rebuilds the key
 * with the enclosure identification taken from the record. setAllProperties reads m_sddi, which
 * here is a per-object field, so it must be loaded just before that call.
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
import org.snia.wbem.cim.CIMException;
import org.snia.wbem.cim.CIMInstance;
import org.snia.wbem.cim.CIMObjectPath;
import org.snia.wbem.cim.CIMValue;

/**
 * This class extends GenericInstanceProvider and is used to 
 * enumerate the instances and get properties for HPVA_DiskModule objects.
 * 
 */
public class DiskModule extends GenericInstanceProvider {
	private StorageDiskDI m_sddi = null;
	static final String CLASSNAME = "HPVA_DiskModule";
	public static final String[] keyNames = {
		"Tag",
		"CreationClassName"};

	/**
	 * Single status text reported in StatusDescriptions for every module.
	 */
	static final String OS_STATUS_OK = "OK";

	public void init() {
    	super.CIM_CLASS_NAME = CLASSNAME;
    	super.m_NameSpace = Common.NAMESPACE;
	} 

	static {
		VAProvider.m_Trace.println(0, 
    			"----------->DiskModule InstanceProvider : Provider Loaded");
	}
   
    public Vector enumInstances(CIMClass cimClass, String properties[])
                                throws CIMException {
		Vector dmInstances = new Vector (20, 10);
        Vector arrayWWNs = ArrayDOMappingTable.getWwns ();
		try {
			for (int i = 0; i < arrayWWNs.size (); i++) {
                String arrayWWN = (String) arrayWWNs.elementAt (i);
                // getAllStorageDiskObjects takes no array argument, so this call precedes it for
                // each array.
                StorageDiskDI.getAllStorageDisks (arrayWWN);
                //array of ArrayDiskMech
                Vector storageDiskObjects =
                        StorageDiskDI.getAllStorageDiskObjects ();
                for (int j = 0; j < storageDiskObjects.size (); j++) {
                    ArrayDiskMech arrayDiskMech = (ArrayDiskMech)
                            storageDiskObjects.elementAt(j);
                    String diskWWN = null;
                    // An exception from getWWN is not wrapped separately and goes straight to the
                    // outer handler.
                    diskWWN = arrayDiskMech.getWWN ();
                    m_sddi = StorageDiskDI.getStorageDisk (arrayWWN,
                        diskWWN, false);
					CIMInstance ci = getCIMInstance(arrayWWN,
    					m_sddi.getEnclosureIdentification (),
						diskWWN);
    				setAllProperties (ci);
    				dmInstances.add (ci);
                }
            }
            return dmInstances;
    	} catch (Exception ex) {
     		// Any failure discards the instances gathered so far and is reported as a plain
     		// CIM_ERR_FAILED.
     		VAProvider.m_Trace.println(ex,
      	           	 "An error occured while getting the disk module information");
     		throw new CIMException("CIM_ERR_FAILED");
   		}
	}

	public Vector enumInstances (CIMObjectPath cop,
								 boolean deep,
								 CIMClass cimClass) throws CIMException {
		Vector dmInstances = new Vector (20, 10);
        Vector arrayWWNs = ArrayDOMappingTable.getWwns ();
		try {
			for (int i = 0; i < arrayWWNs.size (); i++) {
                String arrayWWN = (String) arrayWWNs.elementAt (i);
                StorageDiskDI.getAllStorageDisks (arrayWWN);
				Vector storageDiskObjects =
	                StorageDiskDI.getAllStorageDiskObjects ();
				for (int j = 0; j < storageDiskObjects.size (); j++) {
					ArrayDiskMech arrayDiskMech = (ArrayDiskMech)
							storageDiskObjects.elementAt (j);
                    String diskWWN = null;
                    diskWWN = arrayDiskMech.getWWN ();
					m_sddi = StorageDiskDI.getStorageDisk (arrayWWN,
						diskWWN, false);
					// Example: array A1, enclosure E2 and disk D3 give A1:E2.D3, the same format
					// getCIMInstance produces.
					Object[] keys = { 
						new StringBuffer().append (arrayWWN)
						    .append (":")
							.append (m_sddi.getEnclosureIdentification ())
							.append (".")
							.append (diskWWN).toString (),
                            CIM_CLASS_NAME};
                    CIMObjectPath dmCOP =
                        getCIMObjectPath (m_CIMOMHandle,
                        keyNames, keys);
                    dmInstances.add (dmCOP);
	            }
		    }
    	    return dmInstances; 
		} catch (Exception e) {
            VAProvider.m_Trace.println (e,
      "An error occured while getting the disk module info"
      );
   			throw new CIMException ("CIM_ERR_FAILED");
		}
	}

	private CIMInstance getCIMInstance(String arrayWWN,
										String enclWWN,
										String diskWWN) { 
		CIMInstance ci = m_cimClass.newInstance();
		Object[] keys = {new StringBuffer()
							.append (arrayWWN)
							.append (":")
							.append (enclWWN)
							.append (".")
							.append (diskWWN)
							.toString (),
							CIM_CLASS_NAME};
		setAllKeys(ci, keyNames, keys);
		return ci;
	}

	/* Sets the Properties and their values */
	public void setAllProperties(CIMInstance ci) {
        if (ci == null) {
            return;
        }
		ci.setProperty("Model", new CIMValue(m_sddi.getProductID()));
    	ci.setProperty("ElementName", new CIMValue(m_sddi.getElementName()));
    	// CanBeFRUed is sent as the string "true", not as a Boolean.
    	ci.setProperty("CanBeFRUed", new CIMValue("true"));

		String manufacturer = m_sddi.getManufacturer();
      	ci.setProperty("Manufacturer", new CIMValue(manufacturer));
    	ci.setProperty("Version", new CIMValue(m_sddi.getVersion()));
		// StatusDescriptions always holds the one entry OK, whatever the disk's operational
		// status.
		String[] statusDesc = {OS_STATUS_OK};
		ci.setProperty("StatusDescriptions", new CIMValue(statusDesc, CommonCIMConstants.CIM_DATA_TYPE_STRING_ARRAY));
      	ci.setProperty("OperationalStatus", new CIMValue(m_sddi.getOperationalStatusVector ()));
      	ci.setProperty("SerialNumber", new CIMValue(m_sddi.getSerialNumber()));
      	ci.setProperty("Name", new CIMValue("HPVA Disk Module"));
		ci.setProperty("Caption", new CIMValue("Disk Drive present in a disk enclosure of a HP VA array"));
		ci.setProperty("Description", new CIMValue("Disk Drive present in a disk enclosure of a HP VA array"));
    }

    /* Gets the instance of DiskModule and returns it back */
    public CIMInstance getInstance(CIMObjectPath cop,
                                   CIMClass cimClass,
                                   boolean localOnly)
        throws CIMException {

        if (!cimClass.getName().equalsIgnoreCase (CIM_CLASS_NAME)) {
            VAProvider.m_Trace.println("Invalid CIM Class Name");
            return null;
        }
        String tag = (String)
                         CIMUtils.getValueFromCIMObjectPath (cop, "Tag");
		// Parsing uses the first colon and the first dot of the whole tag: A1:E2.D3 gives array A1
		// and disk D3, and any further dots stay in the disk WWN. If either separator is missing
		// the method returns null; a dot before the colon makes the enclosure substring throw.
		int firstIndex = tag.indexOf (":");
		int nextIndex = tag.indexOf (".");
		if (firstIndex != -1 && nextIndex != -1) {
			String arrayWWN = tag.substring (0, firstIndex); 
			String enclIden = tag.substring (firstIndex + 
											(":").length (), nextIndex);
			String diskWWN = tag.substring (nextIndex + (".").length ());
			// The disk is looked up by array and disk WWN only, with true where enumeration passes
			// false; a null record yields null.
			m_sddi = StorageDiskDI.getStorageDisk (arrayWWN,
				diskWWN, true);
	        if (m_sddi == null) {
    	        return null;
        	}
        	// The key's enclosure part is taken from the fetched record, not from the text parsed
        	// out of the tag.
        	CIMInstance ci = getCIMInstance (arrayWWN,
				m_sddi.getEnclosureIdentification (),
				diskWWN); //instance with keys set 
	        setAllProperties (ci);
	       	if (localOnly) {
    	       return ci.localElements();
			} else {
    	 		return ci;
			}
		} else {
			return null;	
		}
    }
}
