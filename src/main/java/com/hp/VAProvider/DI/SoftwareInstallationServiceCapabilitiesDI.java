package com.hp.VAProvider.DI;

import com.hp.HpPanDev.Array2001Obj.Array;
import com.hp.HpPanDev.Array2001Obj.ArraySettings;
import com.hp.VAProvider.VAProvider;

/**
 * 
 * class for Software Installation Service Capabilities I/I
 */
public class SoftwareInstallationServiceCapabilitiesDI
{
	private static Array m_ArrayDO;

	private static ArraySettings m_ArraySettings;

	/**
	 * Constructor for SoftwareInstallationServiceCapabilitiesDI.
	 */
	private SoftwareInstallationServiceCapabilitiesDI()
	{
		super(  );
	}

	/**
	 * Retrieves all the Software Installation Service Capabilities for the cim server
	 */
	public synchronized static SoftwareInstallationServiceCapabilitiesDI getSoftwareInstallationServiceCapabilities( String arrayWWN )
	{
		try
		{
			m_ArrayDO = ArrayDOMappingTable.getDObj( arrayWWN );
			// The null check below comes after open, so an unknown WWN fails here and lands in the
			// catch, not in the else branch.
			m_ArrayDO.open();
			m_ArrayDO.readSettings();
			m_ArrayDO.close();

			if( m_ArrayDO != null )
			{
				m_ArraySettings = m_ArrayDO.getArraySettings(  );
				SoftwareInstallationServiceCapabilitiesDI siscdi = new SoftwareInstallationServiceCapabilitiesDI(  );
				return siscdi;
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
				// When the lookup returned null this close throws too, and only the second message
				// is logged.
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
		// Always 2, whatever array the settings came from.
		return 2;
	}

	/**
	 * helper function to return the supported asynchronous actions
	 */
	public int[] getSupportedAsynchronousActions(  )
	{
		int[] actions =
		{
			0, 1, 2
		};
		return actions;
	}

	/**
	 * helper function to return the supported syncronous actions
	 */
	public int[] getSupportedSynchronousActions(  )
	{
		int[] actions =
		{
			3, 4, 5
		};
		return actions;
	}

	/**
	 * helper function to return supported targets 
	 */
	public String[] getSupportedTargetTypes(  )
	{
		String[] types =
		{
			"disk", "ctrlr"
		};
		return types;
	}

	/**
	 * returns if lun can be added to the collection
	 */
	public boolean CanAddToCollection(  )
	{
		return true;
	}
}
