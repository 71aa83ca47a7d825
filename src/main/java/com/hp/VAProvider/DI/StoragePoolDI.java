package com.hp.VAProvider.DI;

import com.hp.HpPanDev.Array2001Obj.Array;
import com.hp.HpPanDev.Array2001Obj.ArrayDiskMech;
import com.hp.HpPanDev.Array2001Obj.ArrayEnclosure;
import com.hp.HpPanDev.Array2001Obj.ArrayLunInfo;
import com.hp.HpPanDev.Array2001Obj.ArrayRemainingCapacity;
import com.hp.HpPanDev.Array2001Obj.ArrayStatus;
import com.hp.VAProvider.Util.Common;
import com.hp.VAProvider.VAProvider;
import com.hp.cimutils.CommonCIMConstants;

import java.util.Vector;

/**
 * The <CODE>StoragePoolDI</CODE> class represents the Data Implementation class for the
 * CIM Storage Pool object.
 * It relies on the Data Objects layer to retrieve the actual Storage Pool data
 * from the Array during its invocation for various operations.
 */
public class StoragePoolDI
{
	
	/**
	 * An object of <CODE>LunInfo</CODE> class in the DO
	 */
	private static ArrayLunInfo m_LunInfo;
	
	/**
	 * An instance of the <CODE>Array</CODE> DO that this
	 * class interacts to get the required Data.
	 */
	private static Array m_ArrayDO;
	
	/**
	 * An object of ArrayStatus class in the DO for
	 * Array related info.
	 */
	private static ArrayStatus m_ArrayStatus;

	/**
	 * An object of ArrayRemainingCapacity class in
	 * the DO for Array Remaining Capacity related info.
	 */
	private ArrayRemainingCapacity m_ArrayRemainingCapacity = null;

	/**
	 * The array this pool belongs to.
	 */
	private Array m_PoolArrayDO = null;

	/**
	 * An instance to reserve Array Operational status.
	 */
	private int m_OperationalStatus = -1;

	/**
	 * An instance to reserve Capacity of the Array.
	 */
	private long capacity = -1;

	/**
	 * An instance to reserve AllocatedSpace of the Array
	 */
	private long allocatedSpace = -1;

	/**
	 * The constructor for the StoragePoolDI class
	 *
	 */
	private StoragePoolDI()
	{
		
	}
	
	/**
	 * Get all the DO objects (Array, ArrayRemainingCapacity) for
	 * retrieval of pools in this array.
	 * 
	 * @param	arrayWWN	WWN of the array on which the redundancy group has to be identified
	 */	
	public synchronized static void getAllStoragePools(String arrayWWN)
			throws Exception
	{
		try
		{
			m_ArrayDO  = ArrayDOMappingTable.getDObj(arrayWWN);
			m_ArrayDO.open();
			/* Read the array status */
			m_ArrayDO.readStatus();
			m_ArrayStatus = m_ArrayDO.getArrayStatus();
			/* Read the enclosure information */
			m_ArrayDO.readEnclosureInfo(); 
			/* Read LUN level info */
			m_ArrayDO.readLUNinfo();
			m_ArrayDO.close();
		}
		catch(Exception ex)
		{
			m_ArrayDO.close();
			VAProvider.m_Trace.println(ex,"An error occurred while " +
									"retrieving enclosure info from the array");
		}
	}

	/**
	 * Gets the corresponding StoragePoolDI instance to the specified
	 * Redundancy Group. The array is always read again before the lookup.
	 * @param	arrayWWN	WWN of the array on which the redundancy group has to be identified
	 * @param 	RG			Redundancy Group for which the pool is desired
	 * @param 	discover 	Not used
	 * @return 				StoragePoolDI instance corresponding to the Redundancy group
	 */
	public synchronized static StoragePoolDI getStoragePool(String arrayWWN, int RG, boolean discover)
	{
		try
		{
			// The array is read again on every call whatever discover is, and this replaces the
			// shared static array used by all other methods.
			getAllStoragePools(arrayWWN);
			if(m_ArrayDO != null)
			{
				m_ArrayStatus = m_ArrayDO.getArrayStatus();
				int rgCount = m_ArrayDO.getArrayRGIDCount();
				for(int i = 0; i < rgCount; i++)
				{
					ArrayRemainingCapacity temp = m_ArrayDO.getArrayRemainingCapacityInfo(i);
					// The first remaining-capacity entry whose redundancy group equals RG is
					// returned; later entries with the same group are ignored.
					if(temp.getRedundancyGroupID() == RG)
					{
						StoragePoolDI spdi = new StoragePoolDI();
						// The remaining-capacity record and the array are kept per instance; the
						// array's status and LUN info are static and shared by all pools.
						spdi.m_ArrayRemainingCapacity = temp;
						spdi.m_PoolArrayDO = m_ArrayDO;
						return spdi;
					}
				}
				VAProvider.m_Trace.println("No matching pool in the array");
				return null;
			}
			VAProvider.m_Trace.println("No matching array with WWN " + arrayWWN);
			return null;
		}
		catch(Exception e)
		{
			VAProvider.m_Trace.println(e,"Error occured while trying to retrieve info from the array");
			return null;
		}
	}
	
	/**
	 * Method to retrieve all the remaining capacity objects in the array
	 * @return remCapObjects Vector containing all the redundancy group DO Objects
	 */
	public static Vector getAllRemainingCapObjects()
	{
		Vector remCapObjects = new Vector();
		try
		{
			// Uses the array from the most recent getAllStoragePools call. If none has been set,
			// the exception is caught and the Vector comes back empty.
			for (int i = 0; i < m_ArrayDO.getArrayRGIDCount(); i++)
			{
				remCapObjects.addElement(m_ArrayDO.getArrayRemainingCapacityInfo(i));
			}
		}
		catch (Exception ex)
		{
			VAProvider.m_Trace.println(ex,"An error occured while getting Storage Pool Objects");
		}
		return remCapObjects;
	}

	/** 
	 * Method to access Redundancy Group of a pool.
	 * @returns m_ArrayRemainingCapacity.getRedundancyGroupID()
	 *            The redundancy group id of that pool
	 */
	public int getRedundancyGroup()
	{
		try
		{
			return m_ArrayRemainingCapacity.getRedundancyGroupID();
		}
		catch(Exception e)
		{
			VAProvider.m_Trace.println(e,"An error occured while getting Storage Pool Objects");
			// -1 is returned when no capacity record is held, so getElementName would then read
			// "RAID Group -1".
			return -1;
		}
	}

	/** 
	 * Method to access Pool Identification (Element Name) of the pool.
	 * @returns Pool Identification (Element Name) of the pool
	 */
	public String getElementName()
	{
		return new String("RAID Group "+getRedundancyGroup());
	}

	/** 
	 * Method to access RemainingManagedSpace field of a pool.
	 * @returns m_ArrayRemainingCapacity.getRemainingCapacity()
	 *            get the remaining capacity of that pool
	 */
	public long getRemainingManagedSpace()
	{
		try
		{
			return m_ArrayRemainingCapacity.getRemainingCapacity();
		}
		catch(Exception e)
		{
			VAProvider.m_Trace.println(e," An error occured while getting the ArrayRemainingCapacity");
			return -1;
		}
	}
	
	/** 
	 * Method to access TotalManagedSpace field of the pool.
	 * @param specRG The Redundancy Group whose total managed space is to be retrieved.
	 * @returns value The total managed space of the pool.
	 */
	public long getTotalManagedSpace(int specRG)
	{
		long value = 0;
		// This pool's own array, not the one read last for any pool.
		Array m_ArrayDO = m_PoolArrayDO;
		try
		{
			int enclCount = m_ArrayDO.getArrayEnclosureCount();
			for (int i = 0; i < enclCount; i++)
			{
				/* Examine each enclosure */
				ArrayEnclosure arrayEnclosure = m_ArrayDO.getArrayEnclosure(i);
				int diskDriveCount = arrayEnclosure.getDiskMechCount();
				for (int j = 0; j < diskDriveCount; j++)
				{
					/* Examine each diskDrive */
					ArrayDiskMech arrayDiskMech = arrayEnclosure.getDiskMech(j);
					int diskRG = arrayDiskMech.getRedundancyGroup();
					// Only disks assigned to the given group are summed. A group with no disks
					// gives 0, and -1 signals a read failure.
					if(specRG == diskRG)
					{
						value += arrayDiskMech.getCapacity();
					}
				}
			}
			return value;
		}
		catch(Exception e)
		{
			VAProvider.m_Trace.println(
					e,"Unable to calculate the total managed space for Redundancy Grounp " + specRG);
			return -1;
		}
	}
	
	/** 
	 * Method to access TotalManagedSpace field of a pool.
	 * This method fetches the total managed space for the primordial pool
	 * as the sum of the capacities of all disks in the array.
	 * @returns value  The total managed space of the primordial pool.
	 */
	public static long getTotalManagedSpace()
	{
		long value = 0;
		try
		{
			int enclCount = m_ArrayDO.getArrayEnclosureCount();
			for (int i = 0; i < enclCount; i++)
			{
				/* Examine each enclosure */
				ArrayEnclosure arrayEnclosure = m_ArrayDO.getArrayEnclosure(i);
				int diskDriveCount = arrayEnclosure.getDiskMechCount();
				for (int j = 0; j < diskDriveCount; j++)
				{
					/* Add up the capacities of all disks */
					ArrayDiskMech arrayDiskMech = arrayEnclosure.getDiskMech(j);
					// Every disk is counted whatever its group, giving the primordial pool total;
					// -1 signals a read failure.
					value += arrayDiskMech.getCapacity();
				}
			}
			return value;
		}
		catch(Exception e)
		{
			VAProvider.m_Trace.println(e,"Unable to calculate the storage managed space for the Primordial Pool");
			return -1;
		}
	}
	
	/**
	 * Method to access the Operational status of the Array.
	 * @returns  value  The Operational status of the Array. The operational status
	 * value is a vector of UnsignedInt16
	 */
	public static Vector getOperationalStatus()
	{
		Vector opStatus = new Vector(1, 1);
		try
		{
			// The status is that of the array read last by getAllStoragePools.
			if(m_ArrayStatus == null)
			{
				m_ArrayStatus = m_ArrayDO.getArrayStatus();
			}
			int status = m_ArrayStatus.getSubsysState();
			// Always one element, with Unknown used when the status cannot be read.
			opStatus.addElement(Common.ArrayToOpStatus(status));
		}
		catch(Exception ex)
		{
			VAProvider.m_Trace.println(
				ex,"Could not get the correct status of the Array (Storage System)");
			opStatus.addElement(CommonCIMConstants.CIM_OS_UNKNOWN);
		}
		return opStatus;
	}

	/** 
	 * Method to access TotalManagedSpace field of the pool.
	 * @param getRG The Redundancy Group whose total managed space is to be retrieved.
	 * @returns value The total managed space of the RG.
	 */
	public long getRGTotalManagedSpace(int getRG)
	{
		long value = 0;
		long rgvalue = 0;
		long lvalue = 0;
		// This pool's own array, not the one read last for any pool.
		Array m_ArrayDO = m_PoolArrayDO;
		try
		{
			int enclCount = m_ArrayDO.getArrayEnclosureCount();
			for (int j = 0; j < enclCount; j++)
			{
				// The array is opened and its LUN info read again for each enclosure; each pass
				// sums the group's LUN capacities afresh.
				m_ArrayDO.open();
				lvalue = 0;
				/* Read LUNinfo.    */
				m_ArrayDO.readLUNinfo();
				try
				{
					rgvalue = m_ArrayRemainingCapacity.getRemainingCapacity();
				}
				catch (Exception e)
				{
					VAProvider.m_Trace.println(e," An error occured while getting the ArrayRemainingCapacity");
					// Failing to read this pool's remaining capacity ends the whole calculation
					// with -1.
					m_ArrayDO.close();
					return -1;
				}
				int LUNcount = 0;
				LUNcount = m_ArrayDO.getLUNinfoCount();
				for (int i = 0; i < LUNcount; i++)
				{
					ArrayLunInfo LUNinfo = m_ArrayDO.getArrayLUNinfo(i);
					int rg = LUNinfo.getRedundancyGroup();
					if (rg == getRG)
					{
						lvalue = lvalue + LUNinfo.getCapacity();
					}
				}
				m_ArrayDO.close();
			}
		}
		catch(Exception e)
		{
			if (m_ArrayDO != null)
			{
				m_ArrayDO.close();
			}
			VAProvider.m_Trace.println(e,"Unable to calculate the total managed space for Redundancy Grounp " + getRG );
			return -1;
		}
		// The result is this pool's remaining capacity plus the summed capacity of the group's
		// LUNs.
		value = rgvalue + lvalue;
		return value;
	}

}
