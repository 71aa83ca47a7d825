package com.hp.VAProvider.DI;

import com.hp.HpPanDev.Array2001Obj.Array;
import com.hp.HpPanDev.Array2001Obj.ArraySettings;
import com.hp.VAProvider.VAProvider;

/**
 * 
 * class for Storage Capabilities I/I
 */
public class StorageCapabilitiesDI
{
	private static Array m_ArrayDO;

	private ArraySettings m_ArraySettings;

	/**
	 * Constructor for StorageCapabilitiesDI.
	 */
	private StorageCapabilitiesDI()
	{
		super(  );
	}

	/**
	 * Retrieves all the Storage Capabilities for the cim server
	 */
	public synchronized static StorageCapabilitiesDI getStorageCapabilities( String arrayWWN )
	{
		try
		{
			m_ArrayDO = ArrayDOMappingTable.getDObj( arrayWWN );
			// The null check below comes after open, so an unknown WWN is reported through the
			// catch, not the "No matching array" message.
			m_ArrayDO.open();
			m_ArrayDO.readSettings();
			m_ArrayDO.close();

			if( m_ArrayDO != null )
			{
				StorageCapabilitiesDI scdi = new StorageCapabilitiesDI(  );
				scdi.m_ArraySettings = m_ArrayDO.getArraySettings(  );
				return scdi;
			}
			else
			{
				VAProvider.m_Trace.println( "No matching array with WWN " + arrayWWN );
				return null;
			}
		}
		catch( Exception excp )
		{
			try
			{
				m_ArrayDO.close();
				VAProvider.m_Trace.println( excp, "Error occured while trying to retrieve info from the array" );
				return null;
			}
			catch( Exception exp1 )
			{
				VAProvider.m_Trace.println( exp1, "Error occured while trying to close the DO SCSI Gateway" );
				return null;
			}
		}
	}

	/**
	 * helper function to return the instance type
	 */
	public int getInstanceType(  )
	{
		return 2;
	}

	/**
	 *helper function to return the Raid level
	 */
	public int getRAIDLevel(  )
	{
		// Stays -1 when the settings are missing or the call fails.
		int raidLevel = -1;

		try
		{
			raidLevel = m_ArraySettings.getBoxLevelRAID(  );
		}
		catch( Exception excp )
		{
			VAProvider.m_Trace.println( excp, "Could Not get RAID level" );
		}

		return raidLevel;
	}

	/**
	 * helper function to return the Data redundancy max
	 */
	public int getDataRedundancyMax(  )
	{
		int raidLevel = getRAIDLevel(  );

		if( raidLevel == 0 )
			return 1;
		else if( raidLevel == 1 )
			return 2;
		else
			return -1;
	}

	/**
	 * helper function to return the Data redundancy min
	 */
	public int getDataRedundancyMin(  )
	{
		int raidLevel = getRAIDLevel(  );

		if( raidLevel == 0 )
			return 1;
		else if( raidLevel == 1 )
			return 2;
		else
			return -1;
	}

	/**
	 * helper function to return the Data redundancy default
	 */
	public int getDataRedundancyDefault(  )
	{
		int raidLevel = getRAIDLevel(  );

		if( raidLevel == 0 )
			return 1;
		else if( raidLevel == 1 )
			return 2;
		else
			return -1;
	}

	/**
	 * helper function to return the Element name
	 */
	public String getElementName(  )
	{
		int raidLevel = getRAIDLevel(  );

		if( raidLevel == 0 )
			return "AutoRAID";
		else if( raidLevel == 1 )
			return "RAID1+0";
		else
			return new String( "Unknown RAID Level" );
	}
}
