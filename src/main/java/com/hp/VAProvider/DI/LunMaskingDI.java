package com.hp.VAProvider.DI;

import com.hp.HpPanDev.Array2001Obj.Array;
import com.hp.HpPanDev.Array2001Obj.ArraySecurity;
import com.hp.HpPanDev.Array2001Obj.ArraySettings;
import com.hp.VAProvider.VAProvider;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * 
 * class for lun masking I/I
 */
public class LunMaskingDI
{
	private static Array m_ArrayDO;

	private static ArraySettings m_ArraySettings;

	private static Hashtable m_SecurityTable;

	private static int m_TableCount;

	/**
	 * Constructor for LunMaskingDI.
	 */
	private LunMaskingDI()
	{
		super(  );
	}

	/**
	 * function to return all the lun masking views from the array
	 * @param arrayWWN WWN of the array being queried
	 */
	public synchronized static void getAllLunMaskingViews( String arrayWWN ) throws Exception
	{
		try
		{ 
			m_ArrayDO = ArrayDOMappingTable.getDObj( arrayWWN );
			m_ArrayDO.open();
			m_ArrayDO.readSettings();
			m_ArrayDO.readSecurityTable( VAProvider.m_securityTablePWD );
			// Status 1 means the security table was filled, 3 means reading it failed.
			int status = fillArraySecurityInfo(  );
			m_ArrayDO.close();

			if( m_ArrayDO != null || status != 1 )
			{
				m_ArraySettings = m_ArrayDO.getArraySettings(  );
				
				return;
			}
			
			else
				VAProvider.m_Trace.println( "No matching array with WWN " + arrayWWN );
		}
		catch( Exception excp )
		{
			// m_ArrayDO may be null here when the lookup itself failed, in which case this close
			// throws out of the method.
			m_ArrayDO.close();
			VAProvider.m_Trace.println( excp, "Error occured while trying to retrieve info from the array" );
			throw excp;
		}
	}

	/**
	 * function to return a view of the lun masking details with respect to a particular lun
	 * @param arrayWWN WWN of the array being queried
	 * @param portWWN WWN of the fiber channel port 
	 * @param discover boolean field indicating if the lun masking views should be queried from the array first
	 */
	public synchronized static LunMaskingDI getLunMaskingView( String arrayWWN, String portWWN, boolean discover )
	{
		boolean found = false;

		try
		{
			if( discover == true )
				getAllLunMaskingViews( arrayWWN );

			Enumeration keys = m_SecurityTable.keys(  );
			LunMaskingDI.Key temp;

			while( ( keys.hasMoreElements(  ) == true ) && ( found == false ) )
			{
				temp = ( LunMaskingDI.Key )keys.nextElement(  );
				found = temp.findPortMatch( portWWN );
			}

			if( found == true )
			{
				LunMaskingDI lmdi = new LunMaskingDI();
				return lmdi;
			}

			return null;
		}
		catch( Exception excp )
		{
			VAProvider.m_Trace.println( excp, "Error occured while trying to retrieve info from the array" );
			return null;
		}
	}

	/**
	 * function to return a the masking views for all (precise to one instance)
	 * of the fibre channel ports unique of the array
	 * @param arrayWWN WWN of the array being queried
	 */
	public synchronized static Vector getUniquePortViews( String arrayWWN )
	{
		Vector portViews = new Vector(  );

		try
		{
			getAllLunMaskingViews( arrayWWN );

			// remove multiple entries
			portViews = removeDuplicates(  );
		}
		catch( Exception excp )
		{
			VAProvider.m_Trace.println( excp, "An error occured while creating UniquePortViews vector" );
		}

		return portViews;
	}

	/**
	 * function to get the maximum number of luns that can be created in fibre
	 * channel ports of the array
	 */
	public int getMaximumLunCapacity(  )
	{
		try
		{
			return m_ArraySettings.getMaximumLunCreationLimit(  );
		}
		catch( Exception excp )
		{
			VAProvider.m_Trace.println( excp, "An error occured while getting lun creation limit from the DO" );
			return -1;
		}
	}

	/**
	 * function to get the security table information from the array
	 */
	private static int fillArraySecurityInfo(  )
	{
		try
		{
			m_TableCount = m_ArrayDO.getArraySecurityCount(  );
			// Sized to the entry count so the table does not need to grow while filling.
			m_SecurityTable = new Hashtable( m_TableCount );
			LunMaskingDI.Key key;
			int i;
			ArraySecurity entry;
			for( i = 0; i < m_TableCount; i++ )
			{
				entry = m_ArrayDO.getArraySecurity();
				// principal type 2 identifies a host WWN entry
				if( entry.getPrincipalType(  ) == 2 )
					key = new LunMaskingDI.Key( entry.getNodeWWN(  ), entry.getLunID(  ) );
				else
					key = new LunMaskingDI.Key( "*", entry.getLunID(  ) );

				// Key does not override equals or hashCode, so every put adds a new entry even
				// when port and lun repeat.
				m_SecurityTable.put( key, entry );
			}

			return 1;
		}
		catch( Exception excp )
		{
			VAProvider.m_Trace.println( excp, "An error occured while trying to retrive info from the DO" );
			return 3;
		}
	}

	/**
	 * helper function for removing duplicate entries in the vector
	 */
	private static Vector removeDuplicates(  )
	{
		Vector entries = new Vector(  );
		Vector seenIDs = new Vector(  );
		Enumeration keys = m_SecurityTable.keys(  );
		LunMaskingDI.Key temp;

		while( keys.hasMoreElements(  ) == true )
		{
			temp = ( LunMaskingDI.Key )keys.nextElement(  );

			if( seenIDs.contains( temp.getDeviceID(  ) ) == false )
			{
				seenIDs.addElement( temp.getDeviceID(  ) );
				entries.addElement( m_SecurityTable.get( temp ) );
			}
		}

		return entries;
	}

	/**
	 * Inner class for constructing hashtable keys
	 */
	public static class Key
	{
		private String portWWN;

		private int lunID;

		public Key( String portWWN, int lunID )
		{
			this.portWWN = portWWN;
			this.lunID = lunID;
		}

		public boolean findPortMatch( String portWWN )
		{
			// Matching ignores case because the WWN strings may differ only in letter case.
			if( this.portWWN.equalsIgnoreCase( portWWN ) == true )
				return true;
			else
				return false;
		}

		public String getDeviceID(  )
		{
			return this.portWWN;
		}
	}
}
