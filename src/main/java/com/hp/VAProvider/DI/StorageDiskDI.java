/*
 * Finds one disk mechanism of a storage array and answers CIM-style property queries about it. The
 * static getAllStorageDisks loads the array's settings and enclosure data into the shared
 * m_ArrayDO. getStorageDisk then walks those enclosures to build an instance, while
 * getStorageDiskDI builds one directly from an array and disk already in hand. Each instance keeps
 * its own array and settings references, so later reloads of the static fields do not change what
 * it reports. Instance getters read the disk mechanism, log failures through VAProvider.m_Trace
 * and fall back to defaults such as -1, 0, an empty string or null.
 */
package com.hp.VAProvider.DI;

import com.hp.HpPanDev.Array2001Obj.Array;
import com.hp.HpPanDev.Array2001Obj.ArrayDiskMech;
import com.hp.HpPanDev.Array2001Obj.ArrayEnclosure;
import com.hp.HpPanDev.Array2001Obj.ArrayFruLocation;
import com.hp.HpPanDev.Array2001Obj.ArraySettings;
import com.hp.HpPanDev.SanDevice.FruIdentifier;
import com.hp.VAProvider.Util.Common;
import com.hp.VAProvider.VAProvider;
import com.hp.cimutils.CommonCIMConstants;

import java.util.Vector;

import org.snia.wbem.cim.UnsignedInt16;
import org.snia.wbem.cim.UnsignedInt64;

/**
 * Wraps one disk mechanism of an array for CIM reporting; instances come only from getStorageDisk
 * or getStorageDiskDI, and each instance keeps the array and settings that were current when
 * it was created.
 */
public class StorageDiskDI
{
	/**
	 * Replaced by each discovery or getStorageDiskDI call; existing objects keep their own
	 * reference to the array they were created for.
	 */
	public static Array m_ArrayDO;
	
	/**
	 * Settings of the array in m_ArrayDO; getStorageDisk and getStorageDiskDI refresh it and copy
	 * it into each new instance.
	 */
	private static ArraySettings m_ArraySettings;
	/**
	 * The disk this instance reports on; every per-disk getter reads from it.
	 */
	private ArrayDiskMech m_arrayDiskMech;
	/**
	 * Identification of the enclosure holding the disk; only getStorageDisk sets it, so it stays
	 * null for objects built by getStorageDiskDI.
	 */
	private String m_enclWWN;
	/**
	 * The array this instance was built from; getFirmwareVersion uses it to look up the FRU
	 * identifier of the disk's slot.
	 */
	private Array m_instArrayDO;
	/**
	 * Settings captured at creation; getRAIDLevel reads the box-level RAID value from here rather
	 * than from the shared static.
	 */
	private ArraySettings m_instArraySettings;
	
	/**
	 * These flags give fixed answers for the removable, replaceable, hot-swappable, write-protect,
	 * sequential-access and redundancy properties, so no disk data is read for them.
	 */
	private static final boolean REMOVABLE = true;
	private static final boolean REPLACEABLE = true;
	private static final boolean HOT_SWAPPABLE = true;
	private static final boolean WRITE_PROTECT_ON = false;
	//TODO: Check if sequential access is true or false
	private static final boolean SEQUENTIAL_ACCESS = false;
	private static final boolean IS_BASED_ON_UNDERLYING_REDUNDANCY = false;
	

	/**
	 * The constructor is private so that instances come only from the two factory methods, which
	 * fill in the fields.
	 */
	private StorageDiskDI(){ }

    /**
     * Reads the settings and enclosure info of the given array.
     * @param arrayWWN WWN of the array
     * @throws Exception
     */
    public  synchronized static void getAllStorageDisks(String arrayWWN) throws Exception
    {
    	// Opens the array, reads settings and then enclosure info, and closes it; getStorageDisk
    	// and getAllStorageDiskObjects read what these calls load. Errors are logged and not
    	// rethrown, and the error path also closes the array.
    	try
        {
    		m_ArrayDO = ArrayDOMappingTable.getDObj(arrayWWN);
    		m_ArrayDO.open();
			m_ArrayDO.readSettings();
			m_ArrayDO.readEnclosureInfo();
			m_ArrayDO.close();
        }
    	catch (Exception e)
    	{
    		VAProvider.m_Trace.println(e, "An error occured while getting array info");
    		m_ArrayDO.close();
    	}
    }
    
    /**
     * Returns a new instance for the disk whose WWN or identification equals diskWWN, ignoring
     * case. With discover false it searches whatever m_ArrayDO already holds, and arrayWWN is then
     * used only in the trace message. If nothing has loaded m_ArrayDO yet, the resulting exception
     * is caught and null is returned.
     */
    public static synchronized StorageDiskDI getStorageDisk(String arrayWWN, String diskWWN, boolean discover)
    {
    	try 
    	{
    		if (discover) getAllStorageDisks(arrayWWN);
    		// Refreshed on every call so each new object captures the settings of its own
    		// array.
    		m_ArraySettings = m_ArrayDO.getArraySettings();
    		// Enclosures are scanned in order, and disks in order within each enclosure. The first
    		// match wins, so when two disks share a WWN the earlier one is returned.
    		int enclosureCount = m_ArrayDO.getArrayEnclosureCount();
    		//find the matching disk
    		for (int i = 0; i < enclosureCount; i++)
    		{
    			ArrayEnclosure m_ArrayEnclosure = m_ArrayDO.getArrayEnclosure(i);
    			int diskMechCount = m_ArrayEnclosure.getDiskMechCount();
    			for (int j = 0; j < diskMechCount; j++)
    			{
    				if (m_ArrayEnclosure.getDiskMech(j).getWWN().equalsIgnoreCase(diskWWN) || m_ArrayEnclosure.getDiskMech(j).getIdentification().equalsIgnoreCase(diskWWN))
    				{	    	    			    			    	
    					// The new object captures the current static array and settings, so a
    					// later reload does not change what it reports.
    					StorageDiskDI sddi = new StorageDiskDI();
	    				sddi.m_enclWWN = m_ArrayEnclosure.getIdentification();
	    				sddi.m_arrayDiskMech = m_ArrayEnclosure.getDiskMech(j);
	    				sddi.m_instArrayDO = m_ArrayDO;
	    				sddi.m_instArraySettings = m_ArraySettings;
						return sddi;
    				}
    			}	
    		}
    	VAProvider.m_Trace.println("No matching disk with WWN " + diskWWN + " on array " + arrayWWN);
		return null;
    	}
    	catch (Exception ex)
		{
			VAProvider.m_Trace.println(ex, "Unable to create StorageDiskDI");
			return null;
		}
    }
    
	/**
	 * Builds an instance from the given array and disk without reading or matching anything. It
	 * also replaces the static m_ArrayDO and m_ArraySettings, which changes what
	 * getAllStorageDiskObjects and later getStorageDisk calls with discover false see. m_enclWWN
	 * stays null here.
	 */
	public static StorageDiskDI getStorageDiskDI(Array arrayDO, ArrayDiskMech arrayDiskMech)
	{
		try 
		{
			StorageDiskDI sddi = new StorageDiskDI();
			m_ArrayDO = arrayDO;
			m_ArraySettings = arrayDO.getArraySettings();
			sddi.m_arrayDiskMech = arrayDiskMech;
			sddi.m_instArrayDO = arrayDO;
			sddi.m_instArraySettings = m_ArraySettings;
			return sddi;
		}
		catch (Exception ex)
		{
			VAProvider.m_Trace.println(ex, "Unable to create StorageDiskDI");
			return null;
		}
	}
	
	/**
     * Returns all the StorageDisk objects from the array.
     * @return Vector Containing all the StorageDisk objects.
     */
	public static Vector getAllStorageDiskObjects()
	{
		// Collects the raw disk mechanism objects, not StorageDiskDI wrappers, from every
		// enclosure of the array last loaded into m_ArrayDO. If an error occurs, the disks
		// gathered so far are returned.
		Vector storageDiskObjs = new Vector(10,1);
		try
    	{
        	for(int i=0; i < m_ArrayDO.getArrayEnclosureCount(); i++)
            {
        		ArrayEnclosure m_ArrayEnclosure = m_ArrayDO.getArrayEnclosure(i);
        		for(int j=0; j < m_ArrayEnclosure.getDiskMechCount(); j++)
                    storageDiskObjs.addElement(m_ArrayEnclosure.getDiskMech(j));
            }
    	}
    	catch (Exception e)
    	{
    		VAProvider.m_Trace.println(e, "An error occured while getting the StorageDisk Objects");
    	}
		
		return storageDiskObjs;
	}	
	
	/**
	 * Returns -1 when the level cannot be read, and getDataRedundancy passes that on.
	 */
	public int getRAIDLevel()
	{
		int raidLevel = -1;
		
		try
		{
			raidLevel = m_instArraySettings.getBoxLevelRAID();
		}
		catch (Exception ex)
		{
			VAProvider.m_Trace.println(ex, "Could Not get RAID level");
			raidLevel = -1;
		}
		
		return raidLevel;
	}

	public int getDataRedundancy()
	{
		// Maps RAID level 0 to 1 and level 1 to 2; any other level, including the -1 error value,
		// gives -1.
		int raidLevel = getRAIDLevel();
			
		if (raidLevel == 0) return 1;
		else if (raidLevel == 1) return 2;
		else return -1;
	}

	public int getMediaType()
	{
		// Fixed value, the same for every disk.
		return 29;
	}

	/**
	 * Returns the FRU slot id minus 15, so slot id 16 gives disk 1; returns -1 when the slot
	 * cannot be read.
	 */
	private int getSlotNum()
	{
		int slotNum = -1;
		ArrayFruLocation fruLocation = null;
		
		try
		{
			fruLocation = m_arrayDiskMech.getSlot();
			slotNum = fruLocation.getSlotId() - 15;
		}
		catch (Exception ex)
		{
			VAProvider.m_Trace.println(ex, "Could not get Slot info for Disk");
		}
		
		return slotNum;
	}
	
	/**
	 * Uses the adjusted slot number, so a failed slot lookup yields "Disk -1".
	 */
	public String getElementName()
	{
		return new String("Disk " + getSlotNum());
	}
	
	public String getCaption() 
	{
		String caption = new String("");
		
		try
		{
			caption = "Disk in Slot " + getSlotNum();
		}
		catch (Exception ex)
		{
			VAProvider.m_Trace.println(ex, "Could ont get slot details for Disk to fill in caption");
		}
		
		return caption;
	}

	/**
	 * Capacity as the disk mechanism reports it. The value is 0 on error, and getNumberOfBlocks
	 * and getMaxMediaSize then work with that 0.
	 */
	public long getCapacity()
	{
		long capacity = 0;
		try
		{
			capacity = m_arrayDiskMech.getCapacity();
		}
		catch (Exception ex)
		{
			VAProvider.m_Trace.println(ex, "Could not get the Disk Capacity of Disk :" );
		}
		
		return capacity;
	}

	public boolean getRemovable()
	{
		return REMOVABLE;
	}

	public boolean getWriteProtectOn()
	{
		return WRITE_PROTECT_ON; 
	}

	public boolean getReplaceable()
	{
		return REPLACEABLE;
	}

	public boolean getHotSwappable()
	{
		return HOT_SWAPPABLE;
	}

	/**
	 * Returns the disk's identification string, which getStorageDisk also accepts in place of the
	 * WWN; returns null on error.
	 */
	public String getSerialNumber()
	{
		String vDiskSerialNum = null;
		try
		{
			vDiskSerialNum = m_arrayDiskMech.getIdentification();
		}
		catch (Exception ex)
		{
			VAProvider.m_Trace.println(ex, "Could not get Serial Number of Disk");
		}
		
		return vDiskSerialNum;
	}
	
	/**
	 * Unlike getSerialNumber, this getter and the vendor and revision getters below fall back to
	 * an empty string when the read fails.
	 */
	public String getProductID()
	{
		String productID = new String("");
		
		try
		{
			productID = m_arrayDiskMech.getProductId();
		}
		catch(Exception ex)
		{
			VAProvider.m_Trace.println(ex, "Could not get product ID of Disk");
		}
		
		return productID;
	}
	
	public String getManufacturer()
	{
		String manufacturer = new String("");
		
		try
		{
			manufacturer = m_arrayDiskMech.getVendor();
		}
		catch(Exception ex)
		{
			VAProvider.m_Trace.println(ex, "Could not get Vendor of Disk");
		}
		
		return manufacturer;
	}
	
	public String getVersion()
	{
		String version = new String("");
		
		try
		{
			version = m_arrayDiskMech.getProdRev();
		}
		catch (Exception ex)
		{
			VAProvider.m_Trace.println(ex, "Could not get vendor of Disk :");
		}
		
		return version;
	}
	
	/**
	 * Gets the Operational Status for a Disk
	 * @param otherStatusDescription unused
	 * @return UnsignedInt16
	 */
	private UnsignedInt16 getOperationalStatus(String otherStatusDescription)
	{
       	// Starts as Unknown so that a failed status read still yields a value.
       	UnsignedInt16 opStatus  =  CommonCIMConstants.CIM_OS_UNKNOWN;
		
		try
		{
			// The raw component status is converted with the same Common mapping that
			// StorageEnclosureDI uses.
			int status = m_arrayDiskMech.getStatus();
			opStatus = Common.ComponentToOpStatus(status);
		}
		catch (Exception ex)
		{
			VAProvider.m_Trace.println(ex, "Could not get status for Disk .");
		}
		
		return opStatus;
	}
	
	/**
	 * Returns the raw disk state code, or -1 when it cannot be read. getOperationalStatusVector,
	 * getAvailability and getStatusInfo all consume it.
	 */
	private int getDiskMechState()
	{
		int diskMechState = -1;
		try
		{
			diskMechState = m_arrayDiskMech.getState();
		}
		catch(Exception ex)
		{
			VAProvider.m_Trace.println(ex, "State not got for Array Disk");
		}
		return diskMechState;
	}
	
	/**
	 * Builds a vector of exactly two elements in a fixed order: first the component status mapped
	 * by Common.ComponentToOpStatus, then the disk state mapped by Common.DiskToOpState.
	 */
	public Vector getOperationalStatusVector()
	{
		UnsignedInt16 opStatus = CommonCIMConstants.CIM_OS_UNKNOWN;
		int state = 6;
		Vector operationalStatus = null ; //UnsigedInt16
		// Passed as null to both status conversions.
		String otherStatusDescription = null;
		
		opStatus = getOperationalStatus(otherStatusDescription);
		
		if (operationalStatus != null)
			operationalStatus.clear();
		else
			operationalStatus = new Vector(2,2);
		
		operationalStatus.addElement(opStatus);
		
		// If the state read failed, -1 is handed on to DiskToOpState.
		state = getDiskMechState();
		opStatus = CommonCIMConstants.CIM_OS_UNKNOWN;
		opStatus = Common.DiskToOpState(state,otherStatusDescription);
		operationalStatus.addElement(opStatus);
		
			
		return operationalStatus;
	}
	
	public UnsignedInt16 getExtentStatus()
	{
		// Always returns Unknown.
		return CommonCIMConstants.CIM_EXTENT_STATUS_UNKNOWN;
	}

	/**
	 * Block size from the disk mechanism, 0 on error. The max, min and default block size getters
	 * all return this same value.
	 */
	public long getBlockSize()
	{
		long blockSize = 0;
		try
		{
			blockSize = m_arrayDiskMech.getBlockSize();
		}
		catch (Exception ex)
		{
			VAProvider.m_Trace.println(ex, "Could not get the Block Size for the Disk");
		}
		
		return blockSize;
	}

	public boolean getSequentialAccess()
	{
		return SEQUENTIAL_ACCESS;
	}

	public boolean getIsBasedOnUnderlyingRedundancy()
	{
		return IS_BASED_ON_UNDERLYING_REDUNDANCY;
	}

	public int getDataOrganization()
	{
		return 2;
	}

	/**
	 * Divides capacity by block size using integer division: capacity 1000000 and block size 512
	 * give 1953, with the remainder dropped. If either value is 0, including after a failed read,
	 * the result is 0 and no division is done.
	 */
	public long getNumberOfBlocks()
	{
		long numOfBlocks = 0;
		try
		{
			long capacity = getCapacity();
			long blockSize = getBlockSize();
			
			if (capacity == 0 || blockSize == 0)
			{
				VAProvider.m_Trace.println("Either capacity or Blocksize is equal to zero. Couldn't calculate number of Blocks");
				numOfBlocks = 0;
			}
			else numOfBlocks = capacity / blockSize;
		}
		catch (Exception ex)
		{
			VAProvider.m_Trace.println(ex, "Could calculate the number of blocks");
		}
		
		return numOfBlocks;
	}

	/**
	 * Returns 0 when the redundancy group cannot be read.
	 */
	public int getRedundancyGroup()
	{
		int redundancyGroup =0;
		try
		{
			 redundancyGroup = m_arrayDiskMech.getRedundancyGroup();
		}
		catch (Exception ex)
		{
			VAProvider.m_Trace.println(ex, "Could not get redundancy group for disk");
			redundancyGroup = 0;
		}
		
		return redundancyGroup;
	}

	/**
	 * Returns the disk's WWN, or null on error; only the message is traced, not the exception.
	 */
	public String getDeviceID()
	{
		try
		{
			return m_arrayDiskMech.getWWN();
		}
		catch (Exception ex)
		{
			VAProvider.m_Trace.println("Could not get the WWN of the disk");
			return null;
		}
	}
	

	public long getMaxBlockSize()
	{
		return getBlockSize();
	}
	
	public long getMinBlockSize()
	{
		return getBlockSize();
	}
	
	/*
	* TODO: Possibly we have to get this info from the array?
	* Currently this returns the size of the block.
	*/
	public long getDefaultBlockSize()
	{
		return getBlockSize();
	}

	/**
	 * Returns a one-element vector holding the fixed value 3.
	 */
	public Vector getCapabilitiesVector()
	{
		Vector capabalities = new Vector(1,1);
		// TODO Review this value from the VA
		// set the capabality value to 3 for unknown
		capabalities.add(new UnsignedInt16(3));

		return capabalities;
	}

	/**
	* @return the Availability of the Disk
	*/
	public int getAvailability()
	{		
		// When the state read fails, -1 falls to the default branch of the mapping and gives 2.
		return diskStateToAvailability(getDiskMechState());
	}
	
	/**
	* @return the StatusInfo of the Disk
	*/
	public int getStatusInfo()
	{
		// When the state read fails, -1 falls to the default branch of the mapping and gives 3.
		return diskStatusToStatusInfo(getDiskMechState());
	}
	
	/**
	* Gets the MaxMediaSize of the disk in kilobytes (capacity / 1000).
	*/
	public org.snia.wbem.cim.UnsignedInt64 getMaxMediaSize()
	{
		long capacity = getCapacity();
		// Integer division drops the remainder, so a capacity of 1999 gives 1. The result goes to
		// UnsignedInt64 as a decimal string.
		long kbCapacity = capacity/1000;
		return new UnsignedInt64(kbCapacity+"");
	}
	
	/**
	 * Looks up the FRU identifier for this disk's slot on the instance's own array; returns null
	 * if that lookup or the firmware read fails.
	 */
	public String getFirmwareVersion()
	{
		String fwVersion = null;
		try
		{
			FruIdentifier fru = m_instArrayDO.getFRUIdentifier(m_arrayDiskMech.getSlot());
			fwVersion = fru.getFirmwareRevision();
		}
		catch(Exception ex)
		{
			VAProvider.m_Trace.println(ex,"An error occured while getting disk fw version");
		}
		return fwVersion;
	}
	
	public String getEnclosureIdentification()
	{
		// Null for objects built by getStorageDiskDI, which never sets it.
		return m_enclWWN;
	}

	/* Converts the VA disk state to a CIM availability for the Disk
	 */
	public static int diskStateToAvailability(int diskState)
	{
		// Fixed lookup from disk state code to availability value. Codes 16 to 19 and any unlisted
		// code, including the -1 error value, take the default of 2.
		int availability = -1;

		switch (diskState)
		{
			case 0:
				availability = 3;
				break;
			case 1:
				availability = 19;
				break;
			case 2:
				availability = 19;
				break;
			case 3:
				availability = 8;
				break;
			case 4:
				availability = 19;
				break;
			case 5:
				availability = 19;
				break;
			case 6:
				availability = 6;
				break;
			case 7:
				availability = 6;
				break;
			case 8:
				availability = 2;
				break;
			case 9:
				availability = 2;
				break;
			case 10:
				availability = 2;
				break;
			case 11:
				availability = 2;
				break;
			case 12:
				availability = 2;
				break;
			case 13:
				availability = 2;
				break;
			case 14:
				availability = 2;
				break;
			case 15:
				availability = 19;
				break;
			case 20:
				availability = 2;
				break;
			case 21:
				availability = 19;
				break;
			case 22:
				availability = 2;
				break;
			default:
				availability = 2;
		}

		return availability;
	}

	/* Converts the VA disk state to a CIM statusInfo for the Disk
	 */
	public static int diskStatusToStatusInfo(int diskState)
	{
		// Takes the same state codes as diskStateToAvailability but uses a different table. Codes
		// 16 to 19, -1 and any other unlisted code give 3.
		int statusInfo = -1;

		switch (diskState)
		{
			case 0:
				statusInfo = 3;
				break;
			case 1:
				statusInfo = 4;
				break;
			case 2:
				statusInfo = 3;
				break;
			case 3:
				statusInfo = 3;
				break;
			case 4:
				statusInfo = 4;
				break;
			case 5:
				statusInfo = 3;
				break;
			case 6:
				statusInfo = 5;
				break;
			case 7:
				statusInfo = 4;
				break;
			case 8:
				statusInfo = 2;
				break;
			case 9:
				statusInfo = 2;
				break;
			case 10:
				statusInfo = 2;
				break;
			case 11:
				statusInfo = 3;
				break;
			case 12:
				statusInfo = 3;
				break;
			case 13:
				statusInfo = 4;
				break;
			case 14:
				statusInfo = 3;
				break;
			case 15:
				statusInfo = 3;
				break;
			case 20:
				statusInfo = 3;
				break;
			case 21:
				statusInfo = 4;
				break;
			case 22:
				statusInfo = 3;
				break;
			default:
				statusInfo = 3;
		}

		return statusInfo;
	}
    /**
    * Gets the location of the disk as enclosure and slot
    * @return The location of the disk within its container
    */
    public String getLocationWithinContainer()
    {
    	// Combines the FRU enclosure id with the adjusted slot number, each -1 when unreadable;
    	// enclosure id 1 and slot id 17 give "Enclosure 1, Disk 2".
    	String location = "Enclosure " + getEnclosureID() + ", " + "Disk "+  getSlotNum();
    	return location;
    }

	/**
	 * Reads the enclosure id from the same FRU slot location that getSlotNum uses, with no offset
	 * applied.
	 */
	private int getEnclosureID()
	{
		int enclID = -1;
		ArrayFruLocation fruLocation = null;
		
		try
		{
			fruLocation = m_arrayDiskMech.getSlot();
			enclID = fruLocation.getEnclosureId();
		}
		catch (Exception ex)
		{
			VAProvider.m_Trace.println(ex, "Could not get Slot info for Disk");
		}
		
		return enclID;
	}

}
