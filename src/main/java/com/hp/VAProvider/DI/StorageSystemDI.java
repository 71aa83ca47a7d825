/*
 * Loads an array's status and settings into static fields and presents them as a storage system:
 * its alias, status, contact details, and a way to rename it. getStorageSystem reads these through
 * getAllStorageSystems, while getStorageSystemDI takes a data object that was already read. Both
 * fill the shared static status and settings that every instance getter reads, so instances
 * reflect whichever array was loaded last. setElementName is static and acts on that same
 * last-loaded array.
 */
package com.hp.VAProvider.DI;

import com.hp.HpPanDev.Array2001Obj.Array;
import com.hp.HpPanDev.Array2001Obj.ArraySettings;
import com.hp.HpPanDev.Array2001Obj.ArrayStatus;
import com.hp.VAProvider.Util.Common;
import com.hp.VAProvider.VAProvider;
import com.hp.cimutils.CommonCIMConstants;

import java.util.Vector;

import org.snia.wbem.cim.CIMException;
import org.snia.wbem.cim.CIMValue;

public class StorageSystemDI
    {   
    
    /** Data object of Array2001.jar for the class */
	public static Array m_ArrayDO;
    
    private static ArrayStatus m_ArrayStatus;
    
    private static ArraySettings m_ArraySettings;
    
    private StorageSystemDI()
    {
	 
    }
    
    /**
     * Opens the data object, reads both status and settings, and closes it. Unlike the processor
     * version, it traces a failure and then rethrows it to the caller.
     */
    public static synchronized void getAllStorageSystems(String _array_wwn) throws Exception
	{
		try
		{
			m_ArrayDO = ArrayDOMappingTable.getDObj( _array_wwn); // get DO for the array
			m_ArrayDO.open();
			m_ArrayDO.readStatus();
			m_ArrayDO.readSettings();
			m_ArrayDO.close();
			
		}
		catch(Exception e)
		{
			m_ArrayDO.close();
		    VAProvider.m_Trace.println (e,"An error occurred while retrieving Array info from the array" );
		    throw e;
		}
	}

    
    /**
     * Any load failure ends in another close attempt and a null result. If reading the status or
     * settings objects fails, an instance is still returned, and its getters then use whatever
     * those static fields already held.
     */
    public static synchronized StorageSystemDI getStorageSystem(String _array_wwn)
		{
			StorageSystemDI ssdi;
			try
			{
				getAllStorageSystems(_array_wwn);
                if( m_ArrayDO != null )
                {
      				try
      				{
      					m_ArrayStatus = m_ArrayDO.getArrayStatus();
      					m_ArraySettings = m_ArrayDO.getArraySettings();
      				}
      				catch(Exception e)
      				{
      				    VAProvider.m_Trace.println (e,"Error occured while trying to retrieve info from the array" );
      				}
                    ssdi = new StorageSystemDI ();
      				return( ssdi );   
                 }
                 else
                 {
                    VAProvider.m_Trace.println ("No matching array with WWN "+ _array_wwn +"" );
                    return( null );     
                 }                 
			}
			catch(Exception e)
			{
   				try
   				{
                    m_ArrayDO.close();
	                VAProvider.m_Trace.println (e,"Error occured while trying to retrieve info from the array" );
                    return null;
   				}
                catch(Exception ex)
                {
                    VAProvider.m_Trace.println (e, "Error occured while trying to close DO" );
                    return null;
                }                    
			}	
		
		}
		
	/**
	 * Does no reading from the array and is not synchronized. It takes the status and settings
	 * objects the caller's data object already holds, and replaces the shared static fields with
	 * them.
	 */
	public static StorageSystemDI getStorageSystemDI(Array _ArrayDO)
	{
		
		StorageSystemDI ssdi;
		try
		{
			ssdi = new StorageSystemDI();
			
			m_ArrayDO = _ArrayDO;
			
			m_ArrayStatus = m_ArrayDO.getArrayStatus();
			m_ArraySettings = m_ArrayDO.getArraySettings();
			return(ssdi);
		}
		catch(Exception e)
		{
			VAProvider.m_Trace.println (e,"Error occured while trying to retrieve info from the array" );
			return(null);
		}		
	}

	/**
	 * Returns the array's alias name, or null if it cannot be read. getCaption returns the same
	 * value.
	 */
	public String getElementName()
	{
		try
		{
			return (m_ArraySettings.getAliasName());
		}
		catch(Exception e)
		{
			VAProvider.m_Trace.println (e,"Could not get the Caption (Alias) for the storage system" );
			return (null);
		}
			
	}
	
	public String getCaption()
	{
		try
		{
			return (m_ArraySettings.getAliasName());
		}
		catch(Exception e)
		{
			VAProvider.m_Trace.println (e,"Could not get the Caption (Alias) for the storage system" );
			return (null);
		}
			
	}
	

	
	/**
	 * The result always holds exactly one element: the subsystem state mapped through
	 * Common.ArrayToOpStatus, or CIM_OS_UNKNOWN on failure.
	 */
	public Vector getOperationalStatus()
	{
		Vector opStatus = new Vector(1,1);
		
		try
		{
			int status = m_ArrayStatus.getSubsysState();
			opStatus.addElement( Common.ArrayToOpStatus(status) );
		}
		catch(Exception e)
		{
			VAProvider.m_Trace.println(e,"Could not get the correct status of the Array (Storage System)" );
			opStatus.addElement( CommonCIMConstants.CIM_OS_UNKNOWN );
		}
		return(opStatus);
		
	}

	/**
	 * Maps the subsystem state through Common.ArrayToStatus, and falls back to CIM_STATUS_UNKNOWN
	 * on failure.
	 */
	public CIMValue getStatus()
	{
		CIMValue status = null;
		
		try
		{
			status = Common.ArrayToStatus(m_ArrayStatus.getSubsysState());
		}
		catch(Exception e)
		{
			VAProvider.m_Trace.println(e, "Could not get the correct status of the Array (Storage System)" );
			status = CommonCIMConstants.CIM_STATUS_UNKNOWN ;
		}
		return(status);
	
	}
	
	public String getContactPerson()
	{
		try
		{
			return (m_ArrayDO.getContactPerson());
		}
		catch(Exception e)
		{
			VAProvider.m_Trace.println(e,"Could not get the Contact Person for the storage system" );
			return (null);
		}
	
	}

	/**
	 * Each non-empty field gets a label, and empty fields are dropped. For example, email "a@b",
	 * an empty phone and pager "123" give "Email: a@b; Pager Number: 123". All-empty fields give
	 * "". If any getter returns null, new String throws, and the result stays null.
	 */
	public String getOwnerContact()
	{
		String contactEmail = "";
		String contactPhone = "";
		String contactPagerNumber = "";
		String ownerContact = null;
	
		try
		{
			
			contactEmail = new String(m_ArrayDO.getContactEmail());
			contactEmail = (!contactEmail.equals("") ) ? new String("Email: " + contactEmail + "; " ) : contactEmail;
			contactPhone = new String(m_ArrayDO.getContactPhone());
			contactPhone = (!contactPhone.equals(""))  ? new String("Phone: " + contactPhone + "; " ) : contactPhone;
			contactPagerNumber = new String(m_ArrayDO.getContactPagerNumber());
			contactPagerNumber = (!contactPagerNumber.equals("") ) ? new String("Pager Number: " + contactPagerNumber) : contactPagerNumber;
			
			ownerContact = (contactEmail + contactPhone + contactPagerNumber);
		}
		catch(Exception e)
		{
			VAProvider.m_Trace.println(e,"Could not get the contact information" );
		}
		
		return(ownerContact);

	}
	
	
	/**
	 * Does not reload and is not synchronized. It renames the array last loaded into the static
	 * fields, wrapping the change in the same lock steps as setRaidLevel.
	 */
	public static void setElementName(String new_name) throws CIMException
	{
	try
	{
	    // acquire (1) and release (2) the array lock (3) around the change
	    m_ArrayDO.advisoryLock(1, 3);
		m_ArraySettings.setAliasName(new_name);
		m_ArrayDO.advisoryLock(2, 3);
			
	}
	catch(Exception e)
	{
		VAProvider.m_Trace.println(e, "An error occured while changing the array alias name" );
		
		try
		{
		  // The release is tried again, because the failure may have happened after the lock was
		  // acquired.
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
