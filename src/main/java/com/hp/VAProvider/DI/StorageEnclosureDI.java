/*
 * Wraps one enclosure of a storage array for CIM reporting. getAllStorageEnclosures loads
 * enclosure info and settings into the class-wide m_ArrayDO. getStorageEnclosure then finds an
 * enclosure by identification and wraps it, and getAllEnclosureObjects lists the raw enclosures.
 * Instances keep only their enclosure: getVersion, getName, getProductNumber and getVendorName
 * read the static m_ArrayDO, so a later load for another array changes what an existing object
 * reports for those properties. Most getters log errors and fall back to "Not available", null or
 * -1.
 */
package com.hp.VAProvider.DI;

import com.hp.Array2001Mgr.common.Utilities;
import com.hp.HpPanDev.Array2001Obj.Array;
import com.hp.HpPanDev.Array2001Obj.ArrayController;
import com.hp.HpPanDev.Array2001Obj.ArrayEnclosure;
import com.hp.HpPanDev.Array2001Obj.ArraySettings;
import com.hp.VAProvider.Util.Common;
import com.hp.VAProvider.VAProvider;
import com.hp.cimutils.CommonCIMConstants;

import java.util.Vector;

public class StorageEnclosureDI {

	private static Array m_ArrayDO;
	private static ArraySettings m_ArraySettings;

	int m_EnclosureType = 0;
	
	private ArrayEnclosure m_ArrayEnclosure;
	
    private boolean m_IsMediaInfo = false;
    private boolean m_IsProcessorInfo = false;

    private Vector m_MediaTagVector = null;
    private Vector m_DiskMechVector = null;

    private Vector m_ProcessorCardTagVector = null;
	private Vector m_ProcessorCardVector = null;

    public static int m_maximunLUNCapacity = -1;


	/**
	 * Private so that instances come only from getStorageEnclosure.
	 */
	private StorageEnclosureDI()
	{
	}

	/**
	 * Follows the same open, read and close sequence as the disk loader, but reads enclosure info
	 * before settings. Errors are logged, not rethrown.
	 */
	public synchronized static void getAllStorageEnclosures(String arrayWWN) throws Exception
	{
	    try
		{		
			m_ArrayDO = ArrayDOMappingTable.getDObj(arrayWWN);
    		m_ArrayDO.open();
			m_ArrayDO.readEnclosureInfo();			
			m_ArrayDO.readSettings();
			m_ArrayDO.close();
		}
    	catch (Exception e)
    	{
    		m_ArrayDO.close();
    		VAProvider.m_Trace.println(e, "An error occurred while retrieving enclosure info from the array");
    	}
	}
	
	/**
	 * Returns a wrapper for the first enclosure, in enclosure order, whose identification equals
	 * enclWWN ignoring case. Returns null when none matches or any exception occurs, including
	 * when no load has set m_ArrayDO yet.
	 */
	public static synchronized StorageEnclosureDI getStorageEnclosure(String arrayWWN, String enclWWN, boolean discover)
	{
		try {
			if (discover) getAllStorageEnclosures(arrayWWN);
			int enclCount = m_ArrayDO.getArrayEnclosureCount();	
			for (int i = 0; i < enclCount; i++)
			{
				if (m_ArrayDO.getArrayEnclosure(i).getIdentification().equalsIgnoreCase(enclWWN))
				{
					StorageEnclosureDI sedi = new StorageEnclosureDI();
					sedi.m_ArrayEnclosure = m_ArrayDO.getArrayEnclosure(i);
					return sedi;
				}
			}
			VAProvider.m_Trace.println("No matching enclosure with WWN " + enclWWN + " on array " + arrayWWN);
			return null;
		}
		catch (Exception e)
		{
			VAProvider.m_Trace.println(e, "An error occurred while retrieving enclosure info from the array");
			return null;
		}
	}
	
    /**
     * Returns all the Enclosure objects from the array.
     * @return Vector Containing all the Enclosure objects.
     */
    public static Vector getAllEnclosureObjects()
    {
    	// Returns the raw ArrayEnclosure objects of the array last loaded; on error, returns those
    	// gathered so far.
    	Vector enclObjects = new Vector();
    	
    	try
    	{
    		for (int i = 0; i < m_ArrayDO.getArrayEnclosureCount(); i++)
	    	{
	    		enclObjects.addElement(m_ArrayDO.getArrayEnclosure(i));
	    	}	    		
    	}
    	catch (Exception e)
    	{
    		VAProvider.m_Trace.println(e, "An error occured while getting Enclosure info from the array");
    	}
    	
    	return enclObjects;
    }
    
	public String getCaption()
	{
	    return getName();
	}
	
	public String getSerialNo()
	{
	    try
		{		
			return m_ArrayEnclosure.getIdentification();
		}
		catch (Exception e)
		{
			VAProvider.m_Trace.println(e, "An error occured while getting identification information for Storage Enclosure ");
		}
		
		return null;
	}	

	public String getVersion()
	{
		// Stays "Not available" when no controller reports a non-null revision.
		String encRev = "Not available";
		int arrayEnclosureControllerCount = 0;

		try
		{
			int m_EnclType = m_ArrayEnclosure.getEnclosureType();

			// For converted type 2 the array's own product revision is used; other types take the
			// revision of the first controller whose revision is non-null.
			if(Common.cvEnclosureTypeToProviderEnclosureType(m_EnclType) != 2)
			{
				// get any ArrayEnclosure controller from the arrayEnclosure
				arrayEnclosureControllerCount = m_ArrayEnclosure.getControllerCount();

				for (int i = 0; i < arrayEnclosureControllerCount; i++)
				{
					ArrayController tempEnclCtrlr = m_ArrayEnclosure.getController(i);

					// retrieve the Revision from the arrayEnclosureController
					if(tempEnclCtrlr.getProductRev() != null)
					{
						encRev = tempEnclCtrlr.getProductRev(); 
						break;
					}
				}
			}
			else // type 2 reports the array's product revision instead of a controller's
			{
				encRev = m_ArrayDO.getProductRevision();
			}
		}
		catch(Exception ex)
		{
			VAProvider.m_Trace.println(ex, "Version not found for Storage Enclosure");
		}
		return encRev;
	}

	public String getName()
	{
		String name = "Not available";

		try
		{
			// Case 2 uses the array's name. Every other type, including -1 from a failed type
			// lookup, maps the raw enclosure type through Utilities.
			switch(getEnclosureType())
			{
				case 2:
					name = m_ArrayDO.getName();
				break;
				default:
					name = Utilities.getEnclosureTypeString(m_ArrayEnclosure.getEnclosureType());
				break;
			}
		}
		catch(Exception ex)
		{
			VAProvider.m_Trace.println(ex, "Name for Enclosure not found from Utilities");
		}
		
		return name;
	}

	/**
	 * Before reading the name, this reloads enclosure data for arrayWWN, which replaces the shared
	 * m_ArrayDO seen by every existing instance.
	 */
	public static String getName(String arrayWWN)
	{
		String name = "Not available";

		try
		{
			getAllStorageEnclosures(arrayWWN);
			name = m_ArrayDO.getName();
		}
		catch(Exception ex)
		{
			VAProvider.m_Trace.println(ex, "Name for Enclosure not found");
		}

		return name;
	}

	public String getProductNumber()
	{
		String prodName = "Not available";
		int arrayEnclosureControllerCount = 0;

		try
		{
			int m_EnclType = m_ArrayEnclosure.getEnclosureType();
			// For types other than 2, the loop overwrites prodName on each pass, so the last
			// controller's product id wins. With no controllers, the default stays.
			if(Common.cvEnclosureTypeToProviderEnclosureType(m_EnclType) == 2)
				prodName = m_ArrayDO.getProductNumber();
			else
			{
				// get any ArrayEnclosure controller from the arrayEnclosure
				arrayEnclosureControllerCount = m_ArrayEnclosure.getControllerCount();
				for (int i = 0; i < arrayEnclosureControllerCount; i++)
				{
					ArrayController tempEnclCtrlr = m_ArrayEnclosure.getController(i);
					// retrieve the product id
					prodName = tempEnclCtrlr.getProductId();
				}
			}
		}
		catch(Exception ex)
		{
			VAProvider.m_Trace.println(ex, "Product Number not found for Storage Enclosure ");
		}

		return prodName;
	}

	public String getVendorName()
	{
		String vName = "Not available";

		try
		{
			// Type 3 gets a fixed vendor string and type 2 the array's vendor name; types 1, -1
			// and any other keep "Not available".
			switch(getEnclosureType())
			{
				case 1:
					vName = "Not available";
				break;
				case 2:
					vName = m_ArrayDO.getVendorName();
				break;
				case 3:
					vName = "Hewlett-Packard";
				break;
				default:
				break;
			}
		}
		catch(Exception ex)
		{
			VAProvider.m_Trace.println(ex, "Vendor Name not found for Storage Enclosure ");
		}

		return vName;
	}

	/**
	 * The vector always holds exactly one element: the converted status, or Unknown if reading or
	 * converting the status throws.
	 */
	public Vector getOperationalStatus()
	{
		Vector opStatus = new Vector(1,1);
		
		try
		{
			int status = m_ArrayEnclosure.getStatus();
			opStatus.addElement(Common.ComponentToOpStatus(status));
		}
		catch (Exception ex)
		{
			VAProvider.m_Trace.println(ex, "Could not get the correct status of the Storage Enclosure");
			opStatus.addElement(CommonCIMConstants.CIM_OS_UNKNOWN);
		}
		
		return opStatus;
	}	
	
	/**
	 * Returns the raw type converted by Common.cvEnclosureTypeToProviderEnclosureType, or -1 on
	 * error. getName and getVendorName switch on this value, while getVersion and getProductNumber
	 * do the conversion themselves.
	 */
	public int getEnclosureType()
	{
    	try
		{		
			int m_EnclType = m_ArrayEnclosure.getEnclosureType();
			return Common.cvEnclosureTypeToProviderEnclosureType(m_EnclType);
		}
    	catch (Exception e)
    	{
    		VAProvider.m_Trace.println(e, "Error while retrieveing enclosure type info");
    	}
		
    	return -1;
	}
}
