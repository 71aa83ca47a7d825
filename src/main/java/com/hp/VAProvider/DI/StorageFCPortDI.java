package com.hp.VAProvider.DI;

import com.hp.HpPanDev.Array2001Obj.Array;
import com.hp.HpPanDev.Array2001Obj.ArrayController;
import com.hp.HpPanDev.Array2001Obj.ArrayEnclosure;
import com.hp.HpPanDev.Array2001Obj.ArrayFruLocation;
import com.hp.HpPanDev.Array2001Obj.ArrayPort;
import com.hp.HpPanDev.Array2001Obj.ArraySettings;
import com.hp.VAProvider.VAProvider;
import com.hp.cimutils.CommonCIMConstants;

import java.util.Vector;

import org.snia.wbem.cim.CIMException;
import org.snia.wbem.cim.CIMValue;
import org.snia.wbem.cim.UnsignedInt16;

/**
 * The <CODE>StorageFCPortDI</CODE> class represents the class containing
 * the implementation for accessing properties belonging to the 
 * CIM Storage Fibre Channel Port object. This class relies on the
 * Data Object layer to provide the actual properties data from the Array (Storage system).
 * 
 * The <CODE>StorageFCPortDI</CODE> class will be accessed to get 
 * information pertaining to the CIM Storage Fibre Channel port object. This class when needed
 * will invoke the appropriate methods in the Array DO to get the required data.
 */
public class StorageFCPortDI
{

	/**
	 * The instance of the <CODE>Array</CODE> DO that this
	 * class interacts to get the required Data.
	 */
	public static Array m_ArrayDO;
	
	/** 
	 * The Instance of <CODE>ArrayPort</CODE> class in the DO: the port this instance stands for.
	 */
	private ArrayPort m_ArrayPort;
	
	/** 
	 * The Instance of <CODE>ArraySettings</CODE> class in the DO.
	 */
	private static ArraySettings m_ArraySettings;
	
	/**
	 * private constructor for the instance of this class.
	 */
	private StorageFCPortDI()
	{

	}

	/**
	 * Get all the DO objects (Array, Arraysettings, ArrayEnclosures, ArrayFrontPorts, ArrayBackPorts) for 
	 * retrieval of FC Port objects in the array.
	 * 
	 * @param	arrayWWN	WWN of the array on which the FC Port has to be identified
	 */	
	public synchronized static void getAllStorageFCPorts(String arrayWWN)
			throws Exception
	{
		try
		{
			m_ArrayDO = ArrayDOMappingTable.getDObj(arrayWWN);
			m_ArrayDO.open();
			/* Read the enclosure information */
			m_ArrayDO.readEnclosureInfo();
			/* Read the array settings */
			m_ArrayDO.readSettings();
			// The array is closed on both paths. The error is logged and not rethrown, so callers
			// carry on with whatever data was read before the failure.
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
	 * Gets the corresponding StorageFCPortDI instance to the specified
	 * FC Port and of the specified FC Port Type. If discover is set to true then the
	 * Array enclosure will be examined to retrieve all the FC Ports.
	 * @param	arrayWWN	WWN of the array on which the FC Port has to be identified
	 * @param 	portWWN		Port WWN for the port for which FC PortDI is required
	 * @param	portType	Type of the port for which FC PortDI is required (12 front end, 13 back end)
	 * @param 	discover 	Shows if the FC Port belongings have to be retrieved first
	 * @return 				StorageFCPortDI instance corresponding to the FCPort
	 */
	public synchronized static StorageFCPortDI getStorageFCPort(String arrayWWN, String portWWN, int portType, boolean discover)
	{
		try
		{
			if(discover)
			{
				// When discover is false, the search uses the array data read by an earlier call,
				// and m_ArrayDO must already be set.
				getAllStorageFCPorts(arrayWWN);
			}
			m_ArraySettings = m_ArrayDO.getArraySettings();
			int enclCount = m_ArrayDO.getArrayEnclosureCount();
			for (int i = 0; i < enclCount; i++)
			{
				/* Examine each enclosure */
				ArrayEnclosure tempEncl = m_ArrayDO.getArrayEnclosure(i);
				int ctrlrCount = tempEncl.getControllerCount();
				for (int j = 0; j < ctrlrCount; j++)
				{
					/* Examine each controller */
					ArrayController tempCtrlr = tempEncl.getController(j);
					// Only 12 (front end) and 13 (back end) are matched; any other type searches
					// no ports and ends in the "No matching port" null return.
					if(portType == 12)
					{
						int fePortCount = tempCtrlr.getFrontPortCount();
						for (int k = 0; k < fePortCount; k++)
						{
							// WWNs are compared case-insensitively, so "50:0a" and "50:0A" match
							// the same port.
							if(tempCtrlr.getFrontPort(k).getPortWWN().equalsIgnoreCase(portWWN))
							{
								StorageFCPortDI sfcpdi = new StorageFCPortDI();
								sfcpdi.m_ArrayPort = tempCtrlr.getFrontPort(k);
								sfcpdi.m_ctrlrWWN = tempCtrlr.getIdentification();
								return sfcpdi;
							}
						}
					}
					else if(portType == 13)
					{
						int bePortCount = tempCtrlr.getBackPortCount();
						for(int k = 0; k < bePortCount; k++)
						{
							if(tempCtrlr.getBackPort(k).getPortWWN().equalsIgnoreCase(portWWN))
							{
								StorageFCPortDI sfcpdi = new StorageFCPortDI();
								sfcpdi.m_ArrayPort = tempCtrlr.getBackPort(k);
								sfcpdi.m_ctrlrWWN = tempCtrlr.getIdentification();
								return sfcpdi;
							}
						}
					}
				}
			}
			VAProvider.m_Trace.println("No matching port with WWN " + portWWN + " on array " + arrayWWN);
			// Null means either no matching port or a read failure; callers cannot tell these
			// apart from the return value.
			return null;
		}
		catch (Exception e)
		{
			VAProvider.m_Trace.println(e,"An error occurred while " + 
									"retrieving enclosure info from the array");		
			return null;
		}
	}	

	/**
	 * Gets the corresponding StorageFCPortDI instance to the specified
	 * FC Port. If discover is set to true then the
	 * Array enclosure will be examined to retrieve all the FC Ports.
	 * @param	arrayWWN	WWN of the array on which the FC Port has to be identified
	 * @param 	portWWN		Port WWN for the port for which FC PortDI is required
	 * @param 	discover 	Shows if the FC Port belongings have to be retrieved first
	 * @return 				StorageFCPortDI instance corresponding to the FCPort
	 */
	public synchronized static StorageFCPortDI getStorageFCPort(String arrayWWN, String portWWN, boolean discover)
	{
		try
		{
			if(discover)
			{
				getAllStorageFCPorts(arrayWWN);
			}
			m_ArraySettings = m_ArrayDO.getArraySettings();
			int enclCount = m_ArrayDO.getArrayEnclosureCount();
			for (int i = 0; i < enclCount; i++)
			{
				/* Examine each enclosure */
				ArrayEnclosure tempEncl = m_ArrayDO.getArrayEnclosure(i);
				int ctrlrCount = tempEncl.getControllerCount();
				for (int j = 0; j < ctrlrCount; j++)
				{
					/* Examine each controller */
					ArrayController tempCtrlr = tempEncl.getController(j);
					int fePortCount = tempCtrlr.getFrontPortCount();
					for (int k = 0; k < fePortCount; k++)
					{
						if(tempCtrlr.getFrontPort(k).getPortWWN().equalsIgnoreCase(portWWN))
						{
							StorageFCPortDI sfcpdi = new StorageFCPortDI();
							// Front-end ports are searched before back-end ports on each
							// controller, so if a WWN appears on both, the front-end port is
							// returned.
							sfcpdi.m_ArrayPort = tempCtrlr.getFrontPort(k);
							sfcpdi.m_ctrlrWWN = tempCtrlr.getIdentification();
							return sfcpdi;
						}
					}
					int bePortCount = tempCtrlr.getBackPortCount();
					for(int k = 0; k < bePortCount; k++)
					{
						if(tempCtrlr.getBackPort(k).getPortWWN().equalsIgnoreCase(portWWN))
						{
							StorageFCPortDI sfcpdi = new StorageFCPortDI();
							sfcpdi.m_ArrayPort = tempCtrlr.getBackPort(k);
							sfcpdi.m_ctrlrWWN = tempCtrlr.getIdentification();
							return sfcpdi;
						}
					}
				}
			}
			VAProvider.m_Trace.println("No matching port with WWN " + portWWN + " on array " + arrayWWN);
			return null;
		}
		catch (Exception e)
		{
			VAProvider.m_Trace.println(e,"An error occurred while " + 
									"retrieving enclosure info from the array");		
			return null;
		}
	}	
	
	/**
	 * Gets the corresponding StorageFCPortDI instance to the specified
	 * FC Port.
	 * @param	arrayDO		Array DO the port belongs to
	 * @param 	arrayPort	Port for which FC PortDI is required
	 * @param 	arrayCntrlr	Controller the port belongs to
	 * @return 				StorageFCPortDI instance corresponding to the FCPort
	 */
	public synchronized static StorageFCPortDI getStorageFCPortDI(Array arrayDO, ArrayPort arrayPort, ArrayController arrayCntrlr)
	{
		try
		{
			// The given array replaces the shared static array, so later static lookups and
			// listings in this class use it.
			m_ArrayDO = arrayDO;
			m_ArraySettings = m_ArrayDO.getArraySettings();
			StorageFCPortDI sfcpdi = new StorageFCPortDI();
			sfcpdi.m_ArrayPort = arrayPort;
			sfcpdi.m_ctrlrWWN = arrayCntrlr.getIdentification();
			return sfcpdi;
		}
		catch (Exception e)
		{
			VAProvider.m_Trace.println(e,"An error occurred while " + 
									"retrieving enclosure info from the array");		
			return null;
		}
	}

	/**
	 * Method to retrieve all the FC Port Objects in the array of the specified type
	 * @param portType The type of the port desired (12 FrontEnd, 13 BackEnd)
	 * @return fcPortObjects Vector containing all the FC Port Objects
	 */
	public static Vector getAllFCPortObjects(int portType)
	{
		Vector fcPortObjects = new Vector();
		try
		{
			// Uses the array from the most recent lookup. If none has been set, the exception is
			// caught and an empty Vector is returned; a failure partway through returns only the
			// ports added so far.
			for (int i = 0; i < m_ArrayDO.getArrayEnclosureCount(); i++)
			{
				ArrayEnclosure tempEncl = m_ArrayDO.getArrayEnclosure(i);
				int ctrlrCount = tempEncl.getControllerCount();
				for (int j = 0; j < ctrlrCount; j++)
				{
					ArrayController tempCtrlr = tempEncl.getController(j);
					if(portType == 12)
					{
						int fePortCount = tempCtrlr.getFrontPortCount();
						for (int k = 0; k < fePortCount; k++)
						{
							fcPortObjects.addElement(tempCtrlr.getFrontPort(k));
						}
					}
					else if(portType == 13)
					{
						int bePortCount = tempCtrlr.getBackPortCount();
						for (int k = 0; k < bePortCount; k++)
						{
							fcPortObjects.addElement(tempCtrlr.getBackPort(k));
						}
					}
				}
			}
		}
		catch(Exception e)
		{
			VAProvider.m_Trace.println(e,"An error occured while getting the FC Port Objects");
		}
		return fcPortObjects;
	}

	/**
	 * Method to retrieve all the FC Port Objects in the array
	 * @return fcPortObjects Vector containing all the FC Port Objects
	 */
	public static Vector getAllFCPortObjects()
	{
		Vector fcPortObjects = new Vector();
		try
		{
			for (int i = 0; i < m_ArrayDO.getArrayEnclosureCount(); i++)
			{
				ArrayEnclosure tempEncl = m_ArrayDO.getArrayEnclosure(i);
				int ctrlrCount = tempEncl.getControllerCount();
				for (int j = 0; j < ctrlrCount; j++)
				{
					ArrayController tempCtrlr = tempEncl.getController(j);
					int fePortCount = tempCtrlr.getFrontPortCount();
					for (int k = 0; k < fePortCount; k++)
					{
						fcPortObjects.addElement(tempCtrlr.getFrontPort(k));
					}
					int bePortCount = tempCtrlr.getBackPortCount();
					for (int k = 0; k < bePortCount; k++)
					{
						fcPortObjects.addElement(tempCtrlr.getBackPort(k));
					}
				}
			}
		}
		catch(Exception e)
		{
			VAProvider.m_Trace.println(e,"An error occured while getting the FC Port Objects");
		}
		return fcPortObjects;
	}
	/*** Storage FC Port related instance specific methods start here *****/
	/**
	 * Instance for storing port's controller's identification
	 */
	private String m_ctrlrWWN;
	
	/**
	 * Instance for storing the slot number of the card that the port
	 * belongs to.
	 */
	private int m_SlotNum = -1;

	/**
	 * Method to access the Port Controller Identification.
	 * @return The controller wwn to which this port belongs to
	 */
	public String getControllerIdentification()
	{
		return m_ctrlrWWN;
	}
	
	/**
	 * Method to access the Unique ID of the port which is
	 * the PortWWN.
	 * 
	 * @return The Unique ID of the Port
	 */
	public String getUniqueID()
	{
		try
		{
			return m_ArrayPort.getPortWWN();
		}
		catch(Exception e)
		{
			VAProvider.m_Trace.println(e,"Error in retrieving the Port WWN from the array");
			return null;
		}
	}
	
	/**
	 * Method to access the port Identification.
	 * 
	 * @return The name of the Port
	 */
	public String getElementName()
	{
		try
		{
			int portType = m_ArrayPort.getType();
			ArrayFruLocation portFru = m_ArrayPort.getSlot();
			// Type 0x17 is a host port and 0x18 is a backend port; any other type yields
			// "UNKNOWN".
			if(portType == 0x17) // fibre host port
			{
				// The slot and component ids are shown 1-based: slot 0 with component id 0x71
				// gives "Controller 1 Host Port 2".
				return new String("Controller " + (portFru.getSlotId() + 1) + " Host Port " + ( portFru.getComponentId() - 0x70 + 1));
			}
			else if(portType == 0x18) // fibre backend port
			{
				// Backend numbering starts from 0x80: slot 1 with component id 0x80 gives
				// "Controller 2 Backend Port 1".
				return new String("Controller " + (portFru.getSlotId() + 1) + " Backend Port " + ( portFru.getComponentId() - 0x80 + 1));
			}
			else
			{
				return "UNKNOWN";
			}
		}
		catch(Exception e)
		{
			VAProvider.m_Trace.println(e,"Error in retrieving Port info from the array");
			return null;
		}
	}
	
	/**
	 * Method to access the device ID of the port. For fiber channel
	 * ports it is the Port WWN.
	 * 
	 * @return The device ID of the Port
	 */
	public String getDeviceID()
	{
		try
		{
			// The device ID is the upper-cased WWN, so it may differ in case from getUniqueID,
			// which returns the WWN as the array reports it.
			return m_ArrayPort.getPortWWN().toUpperCase();
		}
		catch(Exception e)
		{
			VAProvider.m_Trace.println(e,"Error in retrieving the Port WWN from the array");
			return null;
		}
	}
	
	/**
	 * Method to access the port identifier of the port
	 *
	 * @return The port number (used to correlate with Array)
	 */
	public int getPortNumber()
	{
		int portNumber = -1;
		try
		{
			portNumber = m_ArrayPort.getPortID();
		}
		catch(Exception ex)
		{
			VAProvider.m_Trace.println(ex,"Could not get the port Identifier for Array Port");
		}
		return portNumber;
	}

	/**
	 * Method to access whether the fcport is set to full duplex or not
	 * 
	 * @return The full duplex state of this port
	 */
	public boolean getFullDuplex()
	{
		return true;
	}
	
	/**
	 * Method to access the network address itself
	 *
	 * @return The network address itself (used to correlate with Array)
	 */
	public int getNetworkAddress()
	{
		int portNumber = -1;
		try
		{
			// This returns the same port ID as getPortNumber; -1 means the ID could not be read.
			portNumber = m_ArrayPort.getPortID();
		}
		catch(Exception ex)
		{
			VAProvider.m_Trace.println(ex,"Could not get the port Identifier for Array Port");
		}
		return portNumber;
	}
	
	/**
	 * Method to access Data Speed field of the port.
	 * 
	 * @return The Data Speed field of the port
	 */
	public CIMValue getSpeed()
	{
		CIMValue cim_DataSpeed = null;
		try
		{
			int dataSpeed = m_ArrayPort.getDataSpeed();
			// Only rates 1 and 2 map to a CIM speed; any other value returns null.
			if(dataSpeed == 1)
			{
				cim_DataSpeed = CommonCIMConstants.FCPORT_SPEED_ONE_GIGA_BIT;
			}
			else if(dataSpeed == 2)
			{
				cim_DataSpeed = CommonCIMConstants.FCPORT_SPEED_TWO_GIGA_BIT;
			}
			else
			{
				cim_DataSpeed = null;
			}
			return cim_DataSpeed;
		}
		catch(Exception e)
		{
			VAProvider.m_Trace.println(e,"Error in retrieving Port speed from the array");
			return null;
		}
	}
	
	/**
	 * Method to access the permanent address of the port.
	 * 
	 * @return The Port WWN in upper case
	 */
	public String getPermanentAddress()
	{
		try
		{
			return (new StringBuffer(m_ArrayPort.getPortWWN() + "")).toString().toUpperCase();
		}
		catch(Exception e)
		{
			VAProvider.m_Trace.println(e,"Error in retrieving the Port's Permanent Address from the array");
			return null;
		}
	}
		
	/**
	 * Method to retrieve the network address of the Port
	 * @param address The address which has to be converted to Port address string
	 * @return The converted network address
	 */
	public String getFCPortString(String address)
	{
		String networkAddr = address;
		int addrlen = 6;	
			
	 	if (networkAddr != null)
		{
			networkAddr = networkAddr.toUpperCase();
			// Addresses longer than six characters are returned upper-cased and unpadded.
			if (networkAddr.length() > 6)
			{
				return networkAddr;
			}
			else
			{
				/* Left-pad with zeros to the address length */
				for (int i = 0; i < addrlen; i++)
				{
					// Stops once the length reaches six: "1a2" becomes "0001A2" and a
					// six-character address is returned unchanged. A null address returns null.
					if(addrlen - networkAddr.length() == 0)
					{
						return networkAddr;
					}
					else
					{
						networkAddr = "0" + networkAddr;
					}
				}
			}
		}
		return null;
    }
	
	/**
	 * Method to access Port Status field of the Port.
	 * 
	 * @return The Port Status field of the port
	 */
	public Vector getOperationalStatus()
	{
		UnsignedInt16 cim_operationalStatus = CommonCIMConstants.CIM_OS_UNKNOWN; 
		Vector opStatus = new Vector(1, 1);
		try
		{
			int operationalStatus = m_ArrayPort.getLinkState();
			// Link state 2 maps to OK, 1 to Stopped and 0 to Dormant; 3, 4 and any other value
			// stay Unknown.
			if(operationalStatus == 2)
			{
				cim_operationalStatus = CommonCIMConstants.CIM_OS_OK;
			}
			else if(operationalStatus == 1)
			{
				cim_operationalStatus = CommonCIMConstants.CIM_OS_STOPPED;
			}
			else if(operationalStatus == 0)
			{
				cim_operationalStatus = CommonCIMConstants.CIM_OS_DORMANT;
				
			}
			else if(operationalStatus == 4)
			{
				cim_operationalStatus = CommonCIMConstants.CIM_OS_UNKNOWN;
			}
			else if(operationalStatus == 3)
			{
				cim_operationalStatus = CommonCIMConstants.CIM_OS_UNKNOWN;
			}
			opStatus.addElement(cim_operationalStatus);
		}
		catch(Exception e)
		{
			VAProvider.m_Trace.println(e,"Error in retrieving the Port Status from the array");
			// A failed read still returns a one-element Vector, so callers always get exactly one
			// status.
			opStatus.addElement(CommonCIMConstants.CIM_OS_UNKNOWN);
		}
		return opStatus;
	}
	
	/**
	 * Method to access the Maximum Allowed Lun Limit from the array
	 * 
	 * @return The Maximum Allowed Lun Limit from the array
	 */
	public int getMaxLunLimit()
	{
		int maxLunLimit = -1;
		try
		{
			// Uses the settings captured at the last lookup; -1 means they could not be read.
			maxLunLimit =  m_ArraySettings.getMaximumLunCreationLimit();
		}
		catch (Exception ex)
		{
			VAProvider.m_Trace.println
					(ex,"Error in retrieving the Maximum Lun Creation Limit from the array");
		}
		return maxLunLimit;
	}
	
	/**
	 * Method to change the data speed of the port
	 * @param  sfcpdi The port whose speed is changed
	 * @param  newSpeed The value of the new Data Speed that needs to be set
	 * @throws CIMException Thrown in case of problem
	 * No reason is provided for the exception.
	 */
	public synchronized static void setSpeed(StorageFCPortDI sfcpdi, long newSpeed) throws CIMException
	{
		// This method is static and acts on the given port with the settings left by the most
		// recent lookup, so that port's getStorageFCPort or getStorageFCPortDI call must come first.
		try
		{
			long ulimit;
			long llimit;
			ulimit = 2 * 1143535043L;
			llimit = 2 * 1073741824L;
			ArrayFruLocation portFru = sfcpdi.m_ArrayPort.getSlot();
			/* Take the advisory lock on the host interface */
			m_ArrayDO.advisoryLock(1, 3);
			// The advisory lock (1, 3) is taken before the data rate is written and released with
			// (2, 3) on both the normal and the failure path, so every exit after this line tries
			// to release it.
			if((newSpeed >= 1073741824L) && 
			   (newSpeed <= 1143535043L))
			{
				m_ArraySettings.setPortDataRate(portFru, 1);
			}
			else if((newSpeed >= llimit) && (newSpeed <= ulimit))
			{
				m_ArraySettings.setPortDataRate(portFru, 2);
			}
			else
			{
				throw new CIMException("CIM_ERR_INVALID_PARAMETER");
			}
			/* Release the advisory lock */
			m_ArrayDO.advisoryLock(2, 3);
		}
		catch(Exception e)
		{
			VAProvider.m_Trace.println(e,"An error occured while changing the port data speed");
			// The lock is released again here because the exception may have been thrown after it
			// was taken; if that release also fails, the method still ends with CIM_ERR_FAILED.
			try
			{
				m_ArrayDO.advisoryLock(2, 3);
			}
			catch(Exception ex)
			{
				VAProvider.m_Trace.println(ex,"An error occured while releasing the advisory lock");
				throw new CIMException("CIM_ERR_FAILED");
			}
			throw new CIMException("CIM_ERR_FAILED");
		}
	}
	
	/**
	 * Method to retrieve the FRU information for the Port
	 * @return fruLocation FRU location For the port
	 */
	public String getFruString()
	{
		try
		{
			return m_ArrayPort.getSlot().getString();
		}
		catch(Exception e)
		{
			VAProvider.m_Trace.println(e,"An error occured while getting fru info from the array");
			return null;
		}
	}
}
