/*
 * Exposes LUNs of a disk array as CIM storage volumes and runs LUN management operations on that
 * array. Static methods look up a device object by array WWN through ArrayDOMappingTable, open it,
 * read or change state, and close it. They store that object and its settings and status in static
 * fields that every instance and later call shares. Instances hold one ArrayLunInfo and answer
 * property getters from it or from the static settings. Most getters catch errors, log them to the
 * trace, and return a fallback value instead of throwing.
 */
package com.hp.VAProvider.DI;

import com.hp.HpPanDev.Array2001Obj.Array;
import com.hp.HpPanDev.Array2001Obj.ArrayLunInfo;
import com.hp.HpPanDev.Array2001Obj.ArraySettings;
import com.hp.HpPanDev.Array2001Obj.ArrayStatus;
import com.hp.VAProvider.VAProvider;
import com.hp.cimutils.CommonCIMConstants;

import java.util.Vector;

import org.snia.wbem.cim.CIMException;
import org.snia.wbem.cim.CIMValue;
import org.snia.wbem.cim.UnsignedInt64;

public class StorageVolumeDI
{
	private int m_SpindleRedundancy;
	/**
	 * These three CIM values are fixed at construction and returned unchanged by their getters.
	 */
	private CIMValue m_NSPOF;
	private CIMValue m_IsBasedOnUnderlyingRedundancy;
	private CIMValue m_SequentialAccess;

	/**
	 * Shared by all instances and static methods; whichever lookup ran last decides which array
	 * the other methods act on.
	 */
	public static Array m_ArrayDO;
	private static ArraySettings m_ArraySettings;
	private static ArrayStatus m_ArrayStatus;
	/**
	 * Set only by the factory methods right after construction, so each instance reports one LUN.
	 */
	private ArrayLunInfo m_LunInfo;

	/**
	 * Private, so instances come only from getStorageVolume or getStorageVolumeDI.
	 */
	private StorageVolumeDI()
	{
		m_SpindleRedundancy = -1;
		m_NSPOF					 = CommonCIMConstants.CIM_VALUE_TRUE;
		m_IsBasedOnUnderlyingRedundancy = CommonCIMConstants.CIM_VALUE_TRUE;
		m_SequentialAccess = CommonCIMConstants.CIM_VALUE_FALSE;
	}
	/**
	 * Refreshes the shared static m_ArrayDO from the array. Each instance keeps its own LUN but reads
	 * the array settings from the statics, so a later call for another array changes the
	 * redundancy that earlier instances report.
	 */
	public static synchronized void getAllStorageVolumes(String arrayWWN) throws Exception
	{
		try
		{
			// Reads status, settings and LUN info while the device is open; callers then read
			// these cached results after close.
			m_ArrayDO = ArrayDOMappingTable.getDObj(arrayWWN);
			m_ArrayDO.open();
			m_ArrayDO.readStatus();
			m_ArrayDO.readSettings();
			m_ArrayDO.readLUNinfo();
			m_ArrayDO.close();
		}
		catch (Exception e)
		{
			// Closes the device before rethrowing, so the caller still gets the original
			// exception.
			m_ArrayDO.close();
			VAProvider.m_Trace.println(e, "An error occurred while retrieving enclosure info from the array");
			throw e;
		}
	}

	/**
	 * Refreshes the array, caches its status and settings, then scans the LUN list for a
	 * case-insensitive WWN match; the first match wins. Returns null when nothing matches or when
	 * any step throws.
	 */
	public static synchronized StorageVolumeDI getStorageVolume(String arrayWWN, String lunWWN, boolean discover)
	{
		try
		{
			getAllStorageVolumes(arrayWWN);
			m_ArrayStatus = m_ArrayDO.getArrayStatus();
			m_ArraySettings = m_ArrayDO.getArraySettings();

			int lunCount = m_ArrayDO.getLUNinfoCount();
			for (int i = 0; i < lunCount; i++)
			{
				// we can match by WWN since we know the array and the lun objects
				if(m_ArrayDO.getArrayLUNinfo(i).getWWN().equalsIgnoreCase(lunWWN))
				{
					StorageVolumeDI svdi = new StorageVolumeDI();
					svdi.m_LunInfo = m_ArrayDO.getArrayLUNinfo(i);
					return svdi;
				}

			}
			VAProvider.m_Trace.println("No matching lun with WWN "+lunWWN+" on array "+arrayWWN);
			return null;

		}
		catch (Exception e)
		{
			VAProvider.m_Trace.println(e, "An error occurred while retrieving info from the array");
			return null;
		}
	}

	/**
	 * Does no device I/O: it replaces the shared array object with the one given and reads status
	 * and settings from it.
	 */
	public static synchronized StorageVolumeDI getStorageVolumeDI(Array arrayDO, ArrayLunInfo arrayLunInfo)
	{
		try
		{
			StorageVolumeDI svdi = new StorageVolumeDI();
			m_ArrayDO = arrayDO;
			svdi.m_LunInfo = arrayLunInfo;

			m_ArrayStatus = m_ArrayDO.getArrayStatus();
			m_ArraySettings = m_ArrayDO.getArraySettings();

			return svdi;
		}
		catch (Exception ex)
		{
			VAProvider.m_Trace.println(ex, "An error occurred while retrieving info from the array");
			return null;
		}
	}

	/**
	 * Copies the LUN entries cached in the current shared array object; if reading fails partway,
	 * the entries gathered so far are returned.
	 */
	public static Vector getAllLunInfoObjects()
	{
		Vector lunInfoObjs = new Vector();
		try
		{
			for (int i = 0; i < m_ArrayDO.getLUNinfoCount(); i++)
				lunInfoObjs.addElement(m_ArrayDO.getArrayLUNinfo(i));
		}
		catch (Exception e)
		{
			VAProvider.m_Trace.println(e, "An error occured while getting Storage Volume Objects");
		}
		return lunInfoObjs;
	}

	public String getCaption()
	{
		String caption = "Not available";
		try
		{
			// For example, a LUN ID of 5 gives "LUN 5"; if the read fails the caption stays "Not
			// available".
			caption = new String("LUN " + m_LunInfo.getLunID());
		}
		catch (Exception e)
		{
			VAProvider.m_Trace.println(e, "An error occured while getting LunID");
		}
		return caption;
	}

	public int getDataRedundancy()
	{
		try
		{
			// The box-level RAID setting maps as follows: 0 gives 1, 1 gives 2, and every other
			// level, including 5, gives -1, as does a failed read.
			int raidLevel = m_ArraySettings.getBoxLevelRAID();
			if (raidLevel == 0)
			{
				return 1;
			}
			else if (raidLevel == 1)
			{
				return 2;
			}
			else if (raidLevel == 5)
			{
				return -1;
			}
			else
			{
				return -1;
			}
		}
		catch (Exception e)
		{
			VAProvider.m_Trace.println(e, "An error occured while getting Box Level RAID");
			return -1;
		}
	}

	public String getLunWWN()
	{
		try
		{
			return m_LunInfo.getWWN();

		}
		catch (Exception e)
		{
			VAProvider.m_Trace.println(e, "Unable to read Volume WWN");
			return null;
		}
	}

	public CIMValue getNSPOF()
	{
		return m_NSPOF;
	}
	public CIMValue getIsBasedOnUnderlyingRedundancy()
	{
		return m_IsBasedOnUnderlyingRedundancy;
	}
	public CIMValue getSequentialAccess()
	{
		return m_SequentialAccess;
	}

	/**
	 * Returns 3 for an active LUN, 4 for an inactive one and 2 when the state cannot be read.
	 */
	public int getStatusInfo()
	{
		try
		{
			if (! (m_LunInfo.getActive()))
			{
				// Disabled
				return 4;
			}
			else
			{
				// Enabled
				return 3;
			}
		}
		catch (Exception ex)
		{
			VAProvider.m_Trace.println(ex, "An error occured while getting the Status Info of the LUN");
			return 2;
		}

	}

	/**
	 * Uses the same 3 and 8 codes that setAvailability accepts: 3 for active, 8 for inactive, and
	 * 2 on error.
	 */
	public int getAvailability()
	{
		try
		{
			if (! (m_LunInfo.getActive()))
			{
				// Offline
				return 8;
			}
			else
			{
				// Running/Full Power
				return 3;
			}
		}
		catch (Exception ex)
		{
			VAProvider.m_Trace.println(ex, "An error occured while getting the Active state of the StorageVolume");
			return 2;
		}
	}

	public Vector getExtentStatus()
	{
		// Always holds exactly one element, the "none" extent status.
		Vector extentStatus = new Vector(1, 1);
		extentStatus.addElement(CommonCIMConstants.CIM_EXTENT_STATUS_NONE);
		return extentStatus;
	}

	public int getAccess()
	{
		return 3;
	}

	/**
	 * Active gives OK and inactive gives Stopped; a failed read adds Unknown instead, so the
	 * vector always has one entry.
	 */
	public Vector getOperationalStatus()
	{
		Vector opStatus = new Vector(1, 1);
		try
		{
			if (m_LunInfo.getActive())
			{
				opStatus.addElement(CommonCIMConstants.CIM_OS_OK);
			}
			else
			{
				opStatus.addElement(CommonCIMConstants.CIM_OS_STOPPED);
			}
		}
		catch (Exception ex)
		{
			VAProvider.m_Trace.println(ex, "Error in retrieving the StorageVolume status from the array");
			opStatus.addElement(CommonCIMConstants.CIM_OS_UNKNOWN);
		}
		return opStatus;
	}

	/**
	 * The device ID is the LUN WWN. getLunWWN catches its own exceptions, so this returns null
	 * rather than throwing when the read fails.
	 */
	public String getDeviceID() throws Exception
	{
		return getLunWWN();
	}

	/**
	 * Same value as getDeviceID, null when the WWN cannot be read.
	 */
	public String getName()
	{
		String name = null;
		try
		{
			name = getLunWWN();
		}
		catch (Exception ex)
		{
			VAProvider.m_Trace.println(ex, "Could'nt get all the info about LUN");
		}
		return name;
	}

	public int getLunID()
	{
		try
		{
			return m_LunInfo.getLunID();

		}
		catch (Exception e)
		{
			VAProvider.m_Trace.println(e, "An error occured while getting LUN ID");
			return -1;
		}
	}

	public long getNumBlocks()
	{
		// The zero check prevents division by zero. For example, a capacity of 1,048,576 with a
		// block size of 512 gives 2048 blocks, and the division truncates any remainder.
		long blockSize = ((UnsignedInt64) CommonCIMConstants.BLOCK_SIZE.getValue()).longValue();
		if (blockSize == 0)
		{
			return 0;
		}
		try
		{
			return ((long)(m_LunInfo.getCapacity())) / blockSize;
		}
		catch (Exception e)
		{
			VAProvider.m_Trace.println(e, "An error occured while getting no. of blocks for the lun");
			return -1;
		}
	}

	public long getCapacity()
	{
		try
		{
			return (long)(m_LunInfo.getCapacity());
		}
		catch (Exception e)
		{
			VAProvider.m_Trace.println(e, "An error occured while getting capacity for the lun");
			return -1;
		}
	}

	public int getRedundancyGroup()
	{
		try
		{
			return m_LunInfo.getRedundancyGroup();
		}
		catch (Exception e)
		{
			VAProvider.m_Trace.println(e, "An error occured while getting RG for the lun");
			return -1;
		}
	}

	// Name and ElementName are the same
	public String getElementName()
	{
		return getName();
	}

	public boolean getIsSnapshot()
	{
		try
		{
			return m_LunInfo.getIsSnapshot();
		}
		catch (Exception e)
		{
			VAProvider.m_Trace.println(e, "An error occured while getting Snapshot info for the lun");
			return false;
		}
	}

	public int getParentLunID()
	{
		try
		{
			return m_LunInfo.getParentLunID();
		}
		catch (Exception e)
		{
			VAProvider.m_Trace.println(e, "An error occured while getting Parent LUN ID");
			return -1;
		}
	}
	// Sets the availability of the lun: 3 activates it, 8 deactivates it.
	public static void setAvailability(int lunID, int state) throws CIMException
	{
		try
		{
			m_ArrayDO.open();
			switch (state)
			{
				case 3:
					m_ArrayDO.setLUNactivation(lunID, true);
					break;

				case 8:

					m_ArrayDO.setLUNactivation(lunID, false);
					break;

				default:
					throw new CIMException("CIM_ERR_INVALID_PARAMETER");
			}
			m_ArrayDO.close();
		}

		catch (Exception e)
		{
			VAProvider.m_Trace.println(e, "An error occured while changing the lun activation state");
			try
			{
				m_ArrayDO.close();
			}
			catch (Exception ex)
			{
				throw new CIMException("CIM_ERR_FAILED");
			}
			throw new CIMException("CIM_ERR_FAILED");
		}
	}

	 /**
	  * Refreshes the LUN list, picks the lowest free LUN ID, and creates the LUN between the
	  * advisoryLock calls. It then rereads the LUN info and returns the entry with the new ID, or
	  * null if it is not there.
	  */
	 public static synchronized ArrayLunInfo createLUN(String arrayWWN,int rg, long size) throws Exception
	 {
			Vector lunList = new Vector();

			try
			{
				// Refresh the lun list from the array
				getAllStorageVolumes(arrayWWN);
				lunList = getAllLunInfoObjects();
			}
			catch (Exception e)
			{
					VAProvider.m_Trace.println(e, "An error occured while getting the lun info from the array");
					throw new CIMException("CIM_ERR_FAILED");
			}

			try
			{
			 int newLunID = getNextAvailableLunID(lunList);
			 m_ArrayDO.open();

			 m_ArrayDO.advisoryLock(1,2);

			 m_ArrayDO.createLUN(rg, newLunID, size);
			 m_ArrayDO.advisoryLock(2,2);
       // This reread is needed for the new LUN to appear in the list searched below.
       m_ArrayDO.readLUNinfo();
			 m_ArrayDO.close();

			 int lunCount = m_ArrayDO.getLUNinfoCount();
			 for (int i = 0; i < lunCount; i++)
			 {
					ArrayLunInfo newLun = m_ArrayDO.getArrayLUNinfo(i);

					if (newLun.getLunID() == newLunID) {
						return newLun;
					}
			 }
			 return null;
			}
			catch (Exception e)
			{
				// Calls advisoryLock(2,2) and closes before reporting, so a failure after the
				// first lock call still gets the second. Every failure reaches the caller as
				// CIM_ERR_FAILED.
				e.printStackTrace();
				VAProvider.m_Trace.println(e, "An error occured while creating the lun");
				try
				{
					m_ArrayDO.advisoryLock(2,2);
					m_ArrayDO.close();
				}
				catch(Exception ex)
				{
					ex.printStackTrace();
					m_ArrayDO.close();
					VAProvider.m_Trace.println(ex, "An error occured while releasing the advisory lock");
					throw new CIMException("CIM_ERR_FAILED");
				}
				throw new CIMException("CIM_ERR_FAILED");
			}
	 }

	 /**
	  * Looks up and replaces the shared array object, so later calls act on this array.
	  */
	 public static void deleteLUN(String arrayWWN, int lunID) throws Exception
	 {
			try
			{
			 m_ArrayDO = ArrayDOMappingTable.getDObj(arrayWWN);
			 m_ArrayDO.open();
			 m_ArrayDO.deleteLUN(lunID);
			 m_ArrayDO.close();
			}
			catch (Exception e)
			{
				e.printStackTrace();
				m_ArrayDO.close();
				VAProvider.m_Trace.println(e, "An error occured while deleting the lun");
				throw new CIMException("CIM_ERR_FAILED");
			}
	 }


	 /**
	  * Follows the same steps as createLUN, but the new ID receives a read-only snapshot of srcLun
	  * instead of a new LUN.
	  */
	 public static ArrayLunInfo createReplica(String arrayWWN,int srcLun) throws Exception
	 {
				Vector lunList = new Vector();
				try
				{
					// Refresh the lun list from the array
					getAllStorageVolumes(arrayWWN);
					lunList = getAllLunInfoObjects();
				}
				catch (Exception e)
				{
						VAProvider.m_Trace.println(e, "An error occured while getting the lun info from the array");
						throw new CIMException("CIM_ERR_FAILED");
				}

				try
				{
					int newLunID = getNextAvailableLunID(lunList);
					m_ArrayDO.open();

			 		m_ArrayDO.advisoryLock(1,2);

			 		boolean read_only = true;
			 		m_ArrayDO.createSnapShot(newLunID, srcLun, read_only);
			 		m_ArrayDO.advisoryLock(2,2);
					m_ArrayDO.readLUNinfo();
			 		m_ArrayDO.close();

			 		int lunCount = m_ArrayDO.getLUNinfoCount();
			 		for (int i = 0; i < lunCount; i++)
			 		{
							ArrayLunInfo newLun = m_ArrayDO.getArrayLUNinfo(i);

							if (newLun.getLunID() == newLunID) {
								return newLun;
							}
			 		}
			 		return null;
				}
				catch (Exception e)
				{
					e.printStackTrace();
					VAProvider.m_Trace.println(e, "An error occured while creating the snapshot");
					try
					{
						m_ArrayDO.advisoryLock(2,2);
						m_ArrayDO.close();
					}
					catch(Exception ex)
					{
						ex.printStackTrace();
						m_ArrayDO.close();
						VAProvider.m_Trace.println(ex, "An error occured while releasing the advisory lock");
						throw new CIMException("CIM_ERR_FAILED");
					}
					throw new CIMException("CIM_ERR_FAILED");
				}
	 }

	 /**
	  * Looks up the array, opens it, applies the attach flag to the LUN and closes it; on error it
	  * closes and throws CIM_ERR_FAILED.
	  */
	 public static void snapshotAttach(String arrayWWN, int lunID, boolean attach) throws Exception 
	 {
	   try 
		 {
	      m_ArrayDO = ArrayDOMappingTable.getDObj(arrayWWN);
				m_ArrayDO.open();
				m_ArrayDO.snapshotAttach(lunID, attach);
				m_ArrayDO.close();
	   }
	   catch (Exception e) 
		 {
					e.printStackTrace();
					m_ArrayDO.close();
					VAProvider.m_Trace.println(e, "An error occured while attaching the snapshot");
					throw new CIMException("CIM_ERR_FAILED");
			}
	 }

	 /**
	  * Same open, act, close pattern as snapshotAttach, with the same error handling.
	  */
	 public static void reverseAttach(String arrayWWN, int lunID) throws Exception {
	   try 
		 {
	      m_ArrayDO = ArrayDOMappingTable.getDObj(arrayWWN);
				m_ArrayDO.open();
				m_ArrayDO.reverseAttach(lunID);
				m_ArrayDO.close();
	   }
	   catch (Exception e) 
		 {
					e.printStackTrace();
					m_ArrayDO.close();
					VAProvider.m_Trace.println(e, "An error occured while reverse attaching the snapshot");
					throw new CIMException("CIM_ERR_FAILED");
			}
	 }

	 // Returns the lowest LUN ID in 0..LUNcount-1 that is not in use, or LUNcount if all are taken.
	 private static int getNextAvailableLunID(Vector lunList) throws Exception {
	 	  int lunID = -1;
	 		// The count comes from lunList, but the IDs are read by index from the shared array
	 		// object; callers fill both from the same refresh.
	 		int LUNcount = lunList.size();
	 		int lunIDarray[] = new int[LUNcount];
			for (int i = 0; i < LUNcount; i++)
				{
					ArrayLunInfo lunInfo = m_ArrayDO.getArrayLUNinfo(i);
					lunIDarray[i] = lunInfo.getLunID();
				}

				// For example, IDs {0,1,3}: 0 and 1 are found, 2 is not, so 2 is returned. IDs
				// {0,1,2} leave lunID at -1, so 3 is returned, and an empty list gives 0.
				for (int i = 0; i < LUNcount; i++)
				{
					int j;
					// The loop has an empty body: it stops at the first j whose ID equals i, and j
					// reaching LUNcount means i is unused.
					for (j = 0; j < LUNcount && i != lunIDarray[j]; j++);
					if (j == LUNcount)
					{
						lunID = i;
						break;
					}
				}

				if (lunID == -1)
				{
					lunID = LUNcount;
				}
				return lunID;
	 }
}
