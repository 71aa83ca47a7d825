/*
 * Loads an array's settings into static fields and presents its box-level RAID level as a storage
 * setting, with a way to change it under an advisory lock. getStorageSetting must run first,
 * because it fills the static data object and settings that every instance method reads. Since
 * these fields are shared, all instances see the most recently loaded array. The getters map RAID
 * levels 0 and 1 to names and redundancy counts, and return -1 or a null caption when the level
 * cannot be read.
 */
package com.hp.VAProvider.DI;

import com.hp.HpPanDev.Array2001Obj.Array;
import com.hp.HpPanDev.Array2001Obj.ArraySettings;
import com.hp.VAProvider.VAProvider;

import org.snia.wbem.cim.CIMException;

public class StorageSettingDI
{

	/** Data object of Array2001.jar for the class */
	private static Array m_ArrayDO;
	
	private static ArraySettings m_ArraySettings;


	private StorageSettingDI(){};

	/**
	 * Opens the data object, reads its settings, closes it, and then takes the settings object. On
	 * failure it closes the data object and returns null. If that close also fails, it traces the
	 * error and still returns null.
	 */
	public static synchronized StorageSettingDI getStorageSetting(String _array_wwn)
	{
		StorageSettingDI ssdi;
		try
		{
			m_ArrayDO = ArrayDOMappingTable.getDObj(_array_wwn); // get DO for the array
			m_ArrayDO.open();
			m_ArrayDO.readSettings();
			m_ArrayDO.close();
			
			m_ArraySettings = m_ArrayDO.getArraySettings();
			ssdi = new StorageSettingDI ();
			
			return( ssdi ); 
		}
		catch(Exception e)
		{
			try
			{
				m_ArrayDO.close();
				VAProvider.m_Trace.println (e,"Unable to create StorageSettingDI " );
				return null;
			}
			catch(Exception ex)
			{
				VAProvider.m_Trace.println (e,"Unable to close DO scsi gateway " );
				return null;
			}
		}	
		
	}
                  
	/**
	 * Returns -1 when the settings cannot be read, for example when getStorageSetting has not
	 * filled m_ArraySettings yet.
	 */
	public int getRAIDLevel()
	{	
		int raidLevel = -1;
		
		try
		{
			raidLevel = m_ArraySettings.getBoxLevelRAID();
		}
		catch(Exception e)
		{
		VAProvider.m_Trace.println (e,"Could Not get RAID level" );
		
		}
	
		return(raidLevel);	
	
	}
	
	/**
	 * RAID level 0 gives 1, level 1 gives 2, and any other value gives -1.
	 */
	public int getDataRedundancyMax()
	{		
		int raidLevel = getRAIDLevel();
		
		if( raidLevel == 0 )
			return(1);
		else if( raidLevel == 1 )
			return(2);
		else
			return(-1);
	}
	
	/**
	 * Uses the same mapping as getDataRedundancyMax, so the minimum, maximum and default values
	 * always agree.
	 */
	public int getDataRedundancyMin()
	{		
		int raidLevel = getRAIDLevel();
		
		if( raidLevel == 0 )
			return(1);
		else if( raidLevel == 1 )
			return(2);
		else
			return(-1);
	}
	
	public int getDataRedundancyDefault()
	{		
		int raidLevel = getRAIDLevel();
		
		if( raidLevel == 0 )
			return(1);
		else if( raidLevel == 1 )
			return(2);
		else
			return(-1);
	}
	
	

/**
 * Level 0 gives "AutoRAID", level 1 gives "RAID1+0", any other readable level gives "Unknown RAID
 * Level", and -1 gives null. getElementName uses the same mapping.
 */
public String getCaption()
	{
		String caption = null;
		int raidLevel = this.getRAIDLevel();

		if( raidLevel != -1 )
		{
			if( raidLevel == 0 )
				caption =  new String("AutoRAID" );
			else if( raidLevel == 1 )
				caption = new String("RAID1+0" );
			else
				caption = new String("Unknown RAID Level" );
		}
		
		return(caption);
	}



public String getElementName()
	{
		String elementName = null;
		int raidLevel = this.getRAIDLevel();

		if( raidLevel != -1 )
		{
			if( raidLevel == 0 )
				elementName =  new String("AutoRAID" );
			else if( raidLevel == 1 )
				elementName = new String("RAID1+0" );
			else
				elementName = new String("Unknown RAID Level" );
		}
		
		return(elementName);
	}


	/**
	 * Acts on the given array, read again here by getStorageSetting. The lock is released on both
	 * the success path and the failure path, and any failure surfaces as CIM_ERR_FAILED.
	 */
	public static synchronized void setRaidLevel(String _array_wwn, int raidlevel) throws CIMException
	{
	 // Reloading first points the static data object and settings at this array before the lock is
	 // taken and the level is set.
	 if(getStorageSetting(_array_wwn) == null)
			throw new CIMException("CIM_ERR_FAILED");
	 try
	 {
			// acquire (1) and release (2) the array lock (3) around the change
			m_ArrayDO.advisoryLock(1, 3);
			m_ArraySettings.setBoxLevelRAID(raidlevel);
			m_ArrayDO.advisoryLock(2, 3);
	 }
	 catch(Exception e)
	 {
			VAProvider.m_Trace.println (e,"An error occured while changing the array Raid Level" );
			try
			{
				// The release is tried again here, because the failure may have happened after the
				// lock was acquired.
				m_ArrayDO.advisoryLock(2, 3);
			}
			catch(Exception ex)
			{
				VAProvider.m_Trace.println(ex, "An error occured while releasing the advisory lock" );
				throw new CIMException("CIM_ERR_FAILED");
			}
			throw new CIMException("CIM_ERR_FAILED");
	 }

	}
	
}
