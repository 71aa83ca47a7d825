/*
 * Reads an array's enclosure data through a shared data object, finds one controller by its
 * identification, and reports its slot, status, product and firmware details.
 * getAllStorageProcessors loads the data object from ArrayDOMappingTable and reads enclosure info
 * into it. getStorageProcessor can call that first, then walks enclosures and their controllers
 * for a match. Each instance keeps its controller, its enclosure identification and the data
 * object it came from, so its getters are not affected when a later lookup replaces the static
 * field. Most getters trace a failure and return a fallback such as -1, null or "Not available"
 * instead of throwing.
 */
package com.hp.VAProvider.DI;

import com.hp.HpPanDev.Array2001Obj.Array;
import com.hp.HpPanDev.Array2001Obj.ArrayController;
import com.hp.HpPanDev.Array2001Obj.ArrayEnclosure;
import com.hp.HpPanDev.Array2001Obj.ArrayFruLocation;
import com.hp.HpPanDev.Array2001Obj.ArrayPort;
import com.hp.HpPanDev.SanDevice.FruIdentifier;
import com.hp.VAProvider.Util.Common;
import com.hp.VAProvider.VAProvider;
import com.hp.cimutils.CommonCIMConstants;

import java.util.Vector;

import org.snia.wbem.cim.UnsignedInt16;

/**
 * Wraps one array controller. The array data object is a static field shared by every instance, so
 * each lookup that reloads it replaces it for the static lookups; each instance keeps its own reference.
 */
public class StorageProcessorDI
{
	/** Data object of Array2001.jar for the class */
	public static Array m_ArrayDO;

/**
 * Private, so instances come only from getStorageProcessor or getStorageProcessorDI.
 */
private StorageProcessorDI(){};

/**
 * Opens the data object, reads the enclosure info and closes it again. A failed read is traced
 * instead of rethrown, and the close in the handler releases the data object if the failure came
 * after open. Only an exception thrown by that close leaves the method.
 */
public static synchronized void getAllStorageProcessors(String _array_wwn) throws Exception
{
	try
	{
		m_ArrayDO = ArrayDOMappingTable.getDObj(_array_wwn); // get DO for the array
		m_ArrayDO.open();
	    m_ArrayDO.readEnclosureInfo();
		m_ArrayDO.close();
	}
	catch(Exception e)
	{
		m_ArrayDO.close();
		VAProvider.m_Trace.println (e, "Error occured while trying to retrieve info from the array");
	}
}


/**
 * With bDiscover false, no read happens, so the search runs on whatever array the last load left
 * in the static field; the caller must have loaded the same array before. The scan goes from
 * enclosure 0 upward and through each enclosure's controllers, and the first match wins. It
 * returns null when nothing matches and on any exception.
 */
public static synchronized StorageProcessorDI getStorageProcessor(String _array_wwn,String _storage_processor_wwn,boolean bDiscover) 
	{
		StorageProcessorDI spcdi;
		
		try
		{
			if (bDiscover)
		    getAllStorageProcessors(_array_wwn);

			int enclosureCount = m_ArrayDO.getArrayEnclosureCount();
				for(int i = 0; i < enclosureCount; ++i)
				{
					ArrayController arrayController = null;
					ArrayEnclosure arrayEnclosure = m_ArrayDO.getArrayEnclosure(i);
					int controllerCount = arrayEnclosure.getControllerCount();
					
					for(int j = 0; j < controllerCount; j++)
					{
					// The match ignores case, so a request for "AB12" finds a controller
					// identified as "ab12".
					if(arrayEnclosure.getController(j).getIdentification().equalsIgnoreCase(_storage_processor_wwn))
					{
						arrayController = arrayEnclosure.getController(j);
						spcdi = new StorageProcessorDI();
						spcdi.m_ArrayController = arrayController;
						// The instance keeps its own reference to the data object, so
						// getFirmwareVersion still reads this array after another lookup replaces
						// m_ArrayDO.
						spcdi.m_spArrayDO = m_ArrayDO;
						spcdi.m_enclWWN = arrayEnclosure.getIdentification();
						return( spcdi );
					}
					}
				}

		// This is reached only after every enclosure and controller has been checked without a
		// match.
		VAProvider.m_Trace.println ("No matching processor (controller) with WWN "+ _storage_processor_wwn +" on array "+ _array_wwn  );  
		
		return(null);
		
		}
		catch(Exception e)
		{
		VAProvider.m_Trace.println (e,"Error occured while trying to retrieve info from the array" );
		return(null);
		}
		
	}
	
	/**
	 * Builds an instance from objects the caller already has, without reading the array. It still
	 * replaces the shared data object that the static lookups use.
	 */
	public static synchronized StorageProcessorDI getStorageProcessorDI(Array _ArrayDO, ArrayController _ArrayController, ArrayEnclosure _ArrayEnclosure )
	{
		StorageProcessorDI spcdi;
		try
		{
			m_ArrayDO = _ArrayDO;
			spcdi = new StorageProcessorDI();
			spcdi.m_ArrayController = _ArrayController;
			spcdi.m_spArrayDO = _ArrayDO;
			spcdi.m_enclWWN = _ArrayEnclosure.getIdentification();

			return(spcdi);
		}
		catch(Exception e)
		{
			VAProvider.m_Trace.println (e,"Error occured while trying to retrieve info from the array" );
			return(null);
		}		
	}

	/**
	 * Collects the raw ArrayController objects, not wrapped instances, from the currently loaded
	 * data object, in enclosure order and then controller order. Unlike the lookups, it is not
	 * synchronized. If an enclosure read fails, it returns the controllers gathered up to that
	 * point.
	 */
	public  static Vector getAllStorageProcessorObjects()
	{
		Vector storageProcessorObjs = new Vector(10, 1);
		try
		{
			for (int i = 0; i < m_ArrayDO.getArrayEnclosureCount(); i++)
            {
            ArrayEnclosure arrayEnclosure = m_ArrayDO.getArrayEnclosure(i);
            
		    for( int j = 0; j < arrayEnclosure.getControllerCount(); j++)
            {
            	 storageProcessorObjs.addElement (arrayEnclosure.getController(j));
			}
		    }
        }	
		catch(Exception e)
		{
				VAProvider.m_Trace.println (e,"Error occured while trying to retrieve info from the array" );
		}
		return storageProcessorObjs;
	}

    /** The Controller Board's array identification */
    private ArrayController m_ArrayController;

    /** Vector of ArrayPort WWNs */
    private Vector m_ArrayPortWWNs = null;

    private Vector m_portVector = null;

    private int m_FrontPortCount = 0;

    /** The enclosure WWN that contains this Array Controller */
    private String m_enclWWN;

    /** The array data object this controller was read from */
    private Array m_spArrayDO;
	
	
	/**
	 * Builds the name from getSlot. Because getSlot catches its own errors and returns -1, a
	 * failed slot read yields "Slot -1 Controller board" and not null.
	 */
	public String getName()
	{
		String slotNum = null;
		try
		{			
			slotNum = ""+ this.getSlot();
		}
		catch(Exception e)
		{
			return null; //need to determine if returning null is acceppetable
		}
		if(slotNum == null)
		return null; //need to determine if returning null is acceppetable
		return new String("Slot "+ slotNum +" Controller board" );
	}	
	
	public String getCaption()
	{
		return (this.getName());
	}
	
	public int getSlot()
	{
		int slotNum = -1;
		
		try
		{
		// Adds 1 to the slot id, so a slot id of 0 is reported as 1. On failure the value stays
		// -1.
		slotNum = m_ArrayController.getSlot().getSlotId() + 1;
		}
		catch(Exception e)
		{
		VAProvider.m_Trace.println ( e, "Error occured while trying to retrieve slot info from the array" );
		}
		
		return(slotNum);
	}
	
	/**
	 * Returns a constant true. isRemovable and isHotSwappable do the same.
	 */
	public Boolean isReplaceable()
	{
		return(new Boolean(true));
	}
	
	public Boolean isRemovable()
	{
		return(new Boolean(true));
	}
	
	public Boolean isHotSwappable()
	{
		return(new Boolean(true));
	}
	
	public UnsignedInt16 getOperationalStatus()
	{
		UnsignedInt16 op_status = CommonCIMConstants.CIM_OS_UNKNOWN;
	
		try
		{
			// Converts the controller's component status through Common.ComponentToOpStatus. The
			// value falls back to CIM_OS_UNKNOWN if reading or converting fails.
			op_status = Common.ComponentToOpStatus(m_ArrayController.getStatus());
		}
		catch(Exception e)
		{
		VAProvider.m_Trace.println (e,"Could not get the correct status of the Array (Storage System)" );
		op_status = CommonCIMConstants.CIM_OS_UNKNOWN;
		}
		
		return(op_status);
	}
	
	public String getSerialNo()
	{
		String sn = "Not available";
		try
		{
			// The serial number is the controller identification, the same value
			// getStorageProcessor matches on.
			sn = m_ArrayController.getIdentification();
		}
		catch(Exception e)
		{
			VAProvider.m_Trace.println(e,"Error occured while trying to controller identification info from the array" );
		}
		
		return(sn);
	}
	
	public String getVersion()
	{
		String acRev = "Not available";
		try
		{
		    acRev = m_ArrayController.getProductRev();
		}
		catch(Exception e)
		{
		VAProvider. m_Trace.println (e,"Version not set for Array Controller" );
		}
		
		return(acRev);
	}
	
	public String getProductNumber()
	{
		String prodName = "Not available";
		try
		{
		   prodName = m_ArrayController.getProductId();
		}
		catch(Exception e)
		{
		VAProvider.m_Trace.println(e," ProductID not found for Processor" );
		}
		
		return(prodName);
	}
	
	public String getVendorName()
	{
		String vName = "Not available";
		
		try
		{
		vName = m_ArrayController.getVendor();
		}
		catch(Exception e)
		{
		VAProvider.m_Trace.println(e,"Vendor not found for Processor" );
		}
		
		return(vName);
	}
	
	/**
	 * Unlike the other getters, this one opens the instance's own data object and queries the FRU
	 * identifier at the controller's slot location. It returns "Not available" if any step fails.
	 */
	public String getFirmwareVersion()
	{
		String fwVersion = "Not available";
		FruIdentifier fru;
		try
		{
			m_spArrayDO.open();
			fru = m_spArrayDO.getFRUIdentifier(m_ArrayController.getSlot());
			fwVersion = fru.getFirmwareRevision();
			m_spArrayDO.close();
		}
		catch(Exception e)
		{
			VAProvider.m_Trace.println(e,"An error occured while getting controller fw version" );
		}
		
		return(fwVersion);
	}
	
	public String getEnclosureIdentification()
	{
		return (m_enclWWN);
	}
	
	public String getLocationWithinContainer()
	{
		// If the enclosure id is 0 and the slot id is 1, the result is "Enclosure 0, Controller
		// 2", because only the slot is shifted by 1.
		String location = new StringBuffer("Enclosure ").append( this.getEnclosureID()).append(", ").append("Controller ").append(this.getSlot()).toString();	
		return (location);
	}	
	
	/**
	 * Reads the enclosure id from the controller's slot location, and returns -1 if that fails.
	 */
	private int getEnclosureID()
	{
		int enclID = -1;
		ArrayFruLocation fruLocation = null;
		try
		{
			fruLocation = m_ArrayController.getSlot();
			enclID = fruLocation.getEnclosureId();
		}
		catch(Exception e)
		{
		VAProvider.m_Trace.println (e,"Could not get Slot info for Controller" );
		}
	
		return (enclID);
	}
	
    public String getPortWWN(ArrayPort _ArrayPort)
    {
		try
		{
			// The WWN is upper-cased before it is returned. A null port or a failed read is
			// caught, and the method then returns null.
			String portWWN = _ArrayPort.getPortWWN().toUpperCase();
			return portWWN;
		}
		catch( Exception e )
		{
			VAProvider.m_Trace.println (e,"Error occured while trying to retrieve portWWN from the array" );
		}

		return (null);
	}

}
