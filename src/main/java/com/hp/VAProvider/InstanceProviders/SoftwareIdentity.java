/*
 * Serves CIM software-identity records for the firmware of array controllers and disks. Each
 * record's InstanceID joins a component class name, the array WWN and the component WWN with dots.
 * getInstance splits that ID, looks up the matching controller or disk descriptor and builds one
 * instance. The enumerations walk every array WWN in the mapping table, load its controllers and
 * disks, and return either object paths or filled instances. getCIMInstance and setAllProperties
 * read the component kind from m_Component and the descriptor from m_spdi or m_sddi, so callers
 * set these fields first; m_Component is static and so shared by every object of this provider.
 */
package com.hp.VAProvider.InstanceProviders;

import com.hp.HpPanDev.Array2001Obj.ArrayController;
import com.hp.HpPanDev.Array2001Obj.ArrayDiskMech;
import com.hp.VAProvider.DI.ArrayDOMappingTable;
import com.hp.VAProvider.DI.StorageDiskDI;
import com.hp.VAProvider.DI.StorageProcessorDI;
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

public class SoftwareIdentity extends GenericInstanceProvider
{
	/**
	 * CIM class this provider answers for; init copies it into CIM_CLASS_NAME, which getInstance
	 * compares against case-insensitively.
	 */
	private final static String CLASSNAME = "HPVA_SoftwareIdentity";
	// Key properties for SoftwareIdentity
	public static final String[] keyNames = {"InstanceID"};
    // Component Types
    private static final String CONTROLLER_FIRMWARE = "HPVA_ControllerFirmwareIdentity";
    private static final String DISK_FIRMWARE = "HPVA_DiskFirmwareIdentity";
    private static final String CVSDM_SW = "HPVA_CVSDMSoftware";
    
    /**
     * Static, so one value is shared by all provider objects: getInstance sets it from the parsed
     * ID, the filled enumeration sets it before each loop, and getCIMInstance and setAllProperties
     * read it.
     */
    private static String m_Component = null;
    private static String m_Version = null;

    /**
     * Descriptor for the controller or disk currently being built; setAllProperties reads
     * whichever one matches m_Component.
     */
    private StorageProcessorDI m_spdi;
    private StorageDiskDI m_sddi;    
    
    CIMObjectPath m_StorageDiskDriveCop;
    CIMObjectPath m_StorageSystemCop;
    
    
	/**
	 * Fills the base-class fields that name the class and namespace this provider serves.
	 */
	public void init()
	{
		CIM_CLASS_NAME = CLASSNAME;
		m_NameSpace = Common.NAMESPACE;
	}

		
	static int osType = -1;
	
	/**
	 * Returns null for another class, for an InstanceID without a dot, for an unknown component
	 * prefix, or when no descriptor is found.
	 */
	public CIMInstance getInstance(CIMObjectPath cop,
	                               CIMClass cimClass,
	                               boolean localOnly)
	                                 throws CIMException
	{
        String askedSystemWWN = new String();
        String askedCompWWN = new String();
        
		if (!cimClass.getName().equalsIgnoreCase(CIM_CLASS_NAME))
		{
			return null;
		}

		// Worked example: "HPVA_DiskFirmwareIdentity.A1.D7" gives firstIndex 25 and nextIndex 28,
		// so the component is "HPVA_DiskFirmwareIdentity", the array WWN "A1" and the component
		// WWN "D7".
		String instanceID = (String)CIMUtils.getValueFromCIMObjectPath(cop, "InstanceID");
        // instanceID is of the form Component.ArrayWWN.ComponentWWN
        int firstIndex = instanceID.indexOf(".");
        if (firstIndex == -1)
			return null;
		
		m_Component = instanceID.substring(0, firstIndex);
		int nextIndex = instanceID.indexOf(".", firstIndex+1);
		askedSystemWWN = instanceID.substring(firstIndex+1, nextIndex);
				
		// Takes everything after the second dot, so a component WWN may contain dots but an array
		// WWN may not.
		askedCompWWN = instanceID.substring(nextIndex+1);
		
		// Get controller/disk instance of proper type.
		m_spdi = null;
		m_sddi = null;
        // The prefix comparisons ignore case; any other prefix leaves both descriptors null, and
        // the check below then returns null.
        if(m_Component.equalsIgnoreCase(CONTROLLER_FIRMWARE))
        {
	        m_spdi = StorageProcessorDI.getStorageProcessor(askedSystemWWN, askedCompWWN, true);
	        if ( m_spdi == null )
	            System.out.println("Ctrlr DI is null");
        }
        else if(m_Component.equalsIgnoreCase(DISK_FIRMWARE))
        {
	        m_sddi = StorageDiskDI.getStorageDisk(askedSystemWWN, askedCompWWN, true);
        }
        
		// Both fields are cleared before the lookup, so only a lookup made for this request
		// can let this check pass.
		if ((m_spdi == null) && (m_sddi == null))
			return null;

		// The key is rebuilt from the parsed component and the two WWNs, so the returned
		// InstanceID matches the requested one.
		CIMInstance siInstance = getCIMInstance(askedSystemWWN, askedCompWWN);		
		setAllProperties(siInstance);
		if(localOnly)
		{
			// With localOnly set, only the class's local elements are returned.
			return siInstance.localElements();
		}
		else
		{
			return siInstance;
		}
		

	}


	/**
	 * Returns object paths, not instances: one per controller and one per disk of each known
	 * array. The InstanceID format matches what getInstance parses.
	 */
	public Vector enumInstances(CIMObjectPath cop, boolean deep, CIMClass cimClass)
	                    throws CIMException
	{
		Object[] keys = new Object[1];

		Vector siInstances = new Vector(20, 10);
		// Get WWNs from ArrayDOMappingTable
		Vector arrayList = ArrayDOMappingTable.getWwns();

				
		try
		{		
			for (int i = 0; i< arrayList.size(); i++)
			{
				String arrayWWN = (String) arrayList.elementAt(i);

				// The WWN-specific load runs first, and the object list is read right after with
				// no argument. Keep each pair together and in this order for each array.
				StorageProcessorDI.getAllStorageProcessors(arrayWWN);
				Vector ctrlrList = StorageProcessorDI.getAllStorageProcessorObjects();				
				StorageDiskDI.getAllStorageDisks(arrayWWN);
				Vector diskList = StorageDiskDI.getAllStorageDiskObjects();

                int j;
                CIMObjectPath tempCOP;
				// Create COP's for controller firmware
				for (j = 0; j < ctrlrList.size(); j++)
				{
					ArrayController ctrlr = (ArrayController) ctrlrList.elementAt(j);
					String ctrlrWWN = ctrlr.getIdentification();
					m_spdi = StorageProcessorDI.getStorageProcessor(arrayWWN, ctrlrWWN, false);
					// Builds the same Component.ArrayWWN.ComponentWWN form that getInstance splits
					// apart.
					keys[0] = CONTROLLER_FIRMWARE + "." +
                                            arrayWWN  + "." +
                                            ctrlrWWN;
					tempCOP = getCIMObjectPath(m_CIMOMHandle, keyNames, keys);
					// The single-element keys array is reused for every path, because
					// getCIMObjectPath is called before the next overwrite.
					siInstances.add(tempCOP);
				}
				
				// Create COP's for disk firmware
				for (j = 0; j < diskList.size(); j++)
				{
					ArrayDiskMech disk = (ArrayDiskMech) diskList.elementAt(j);
					String diskWWN = disk.getWWN();
					m_sddi = StorageDiskDI.getStorageDisk(arrayWWN, diskWWN, false);
					keys[0] = DISK_FIRMWARE + "." +
							  arrayWWN + "." +
							  diskWWN;
					tempCOP = getCIMObjectPath(m_CIMOMHandle, keyNames, keys);
					siInstances.add(tempCOP);
				}
             
			}
			return siInstances;
		}
		catch(Exception e)
		{
			// Any failure for any array is logged and reported as CIM_ERR_FAILED, and the paths
			// gathered so far are discarded.
			VAProvider.m_Trace.println(e, "An error occured while getting the software identity info");
			throw new CIMException("CIM_ERR_FAILED");
		}

	}


	/**
	 * Returns fully filled instances, all controllers of an array first and then its disks, array
	 * by array.
	 */
	public Vector enumInstances( CIMClass cimClass, String[] propertyList )
							throws CIMException
	{		
		Vector siInstances = new Vector(20, 10);
		// Get WWNs from ArrayDOMappingTable
		Vector arrayList = ArrayDOMappingTable.getWwns();

		try
		{
	        for (int i = 0; i< arrayList.size(); i++)
			{
				String arrayWWN = (String) arrayList.elementAt(i);

				StorageProcessorDI.getAllStorageProcessors(arrayWWN);
				Vector ctrlrList = StorageProcessorDI.getAllStorageProcessorObjects();				
				StorageDiskDI.getAllStorageDisks(arrayWWN);
				Vector diskList = StorageDiskDI.getAllStorageDiskObjects();
		
                int j;
				CIMInstance tempInstance;
				// Get all controller firmware
				m_Component = CONTROLLER_FIRMWARE;    // set class var
				for (j = 0; j < ctrlrList.size(); j++)
				{
					ArrayController ctrlr = (ArrayController) ctrlrList.elementAt(j);
					String ctrlrWWN = ctrlr.getIdentification();
					// Sets the shared descriptor before the instance is built, so setAllProperties
					// reports this controller's version and vendor.
					m_spdi = StorageProcessorDI.getStorageProcessor(arrayWWN, ctrlrWWN, false);
					tempInstance = getCIMInstance(arrayWWN, ctrlrWWN);					
					setAllProperties(tempInstance);					
					siInstances.add(tempInstance);					
					
				}

				// Get all disk firmware				
				m_Component = DISK_FIRMWARE;   // set class var
				for (j = 0; j < diskList.size(); j++)
				{
					ArrayDiskMech disk = (ArrayDiskMech) diskList.elementAt(j);
					String diskWWN = disk.getWWN();
					// Same pattern for disks: the descriptor is set first so setAllProperties
					// reads this disk's firmware version and manufacturer.
					m_sddi = StorageDiskDI.getStorageDisk(arrayWWN, diskWWN, false);					
					tempInstance = getCIMInstance(arrayWWN, diskWWN);
					setAllProperties(tempInstance);
					siInstances.add(tempInstance);
				}
             
			}
			return siInstances;
		}
		catch(Exception e)
		{
			VAProvider.m_Trace.println(e, "An error occured while getting the software identity info");
			throw new CIMException("CIM_ERR_FAILED");
		}
		
	}


	/**
	 * Left empty; properties are set through setAllProperties instead.
	 */
	@Override
	public void setPropertyValue()		{
		// Do nothing here
	}

    // use this method only when class vars are already set for 
    // the ctrlr or disk
    private CIMInstance getCIMInstance(String arrayWWN,
                                       String compWWN)
    {
		// m_cimClass is the base-class template; the new instance gets only its key here, and
		// properties are added afterwards by setAllProperties.
		CIMInstance tempInstance = m_cimClass.newInstance();
		
		Object[] keys = new Object[1];
        // e.g. HPVA_DiskFirmwareIdentity.WWN1.WWN2
		keys[0] = (String) m_Component + "." + arrayWWN + "." + compWWN;
		setAllKeys(tempInstance, keyNames, keys);

		return tempInstance;
    }

    
	/**
	 * Classifications is always a one-element uint16 array holding the firmware classification.
	 * The rest depends on m_Component, and if m_Component matches neither kind, only
	 * Classifications is set.
	 */
	public void setAllProperties(CIMInstance ci)
	{		
        Vector classification = new Vector(1, 1);
        classification.addElement(CommonCIMConstants.CIM_FW_CLASSIFICATION);
        ci.setProperty("Classifications", new CIMValue(   classification,
                                                            CommonCIMConstants.CIM_DATA_TYPE_UINT16_ARRAY));

        if(m_Component.equalsIgnoreCase(CONTROLLER_FIRMWARE))
        {
			ci.setProperty("VersionString", new CIMValue(m_spdi.getFirmwareVersion()));	
            ci.setProperty("Manufacturer", new CIMValue(m_spdi.getVendorName()));
			ci.setProperty("Description", new CIMValue("Controller Firmware"));
            ci.setProperty("ElementName", new CIMValue("Software Identity for Storage Controller Firmware"));
            ci.setProperty("Name", new CIMValue("Software Identity for Storage Controller Firmware"));		
        }
        else if(m_Component.equalsIgnoreCase(DISK_FIRMWARE))
        {
			ci.setProperty("VersionString", new CIMValue(m_sddi.getFirmwareVersion()));	
            ci.setProperty("Manufacturer", new CIMValue(m_sddi.getManufacturer()));
			ci.setProperty("Description", new CIMValue("Disk Firmware"));
            ci.setProperty("ElementName", new CIMValue("Software Identity for Storage Disk Firmware"));
            ci.setProperty("Name", new CIMValue("Software Identity for Storage Disk Firmware"));		
        }
	}


}
