/*
 * Carries out RemoveAccess for a storage hardware id and the view of the same name on an array.
 * invokeMethod unwraps the Subject and Target inputs, which arrive as CIMValue wrappers. It checks
 * that Subject is an HPVA_StorageHardwareID and that Target is an HPVA_ViewProtocolController
 * whose DeviceID equals the subject's hyphen-free StorageID, then calls removeAccess. removeAccess
 * finds or creates the hardware id and the view, copies the id's LUNs from the array security
 * table into the view, and updates the table once per LUN. On failure it can delete again what it
 * created. Its result is mapped to a CIM return value.
 */
package com.hp.VAProvider.MethodProviders.LunMasking;

import com.hp.VAProvider.DI.ArraySecurityTable;
import com.hp.VAProvider.MethodProviders.GenericMethodProvider;
import com.hp.VAProvider.Util.HardwareID;
import com.hp.VAProvider.Util.View;
import com.hp.VAProvider.VAProvider;
import com.hp.cimutils.CIMUtils;
import com.hp.cimutils.CommonCIMConstants;

import java.util.Hashtable;
import java.util.Vector;

import org.snia.wbem.cim.CIMException;
import org.snia.wbem.cim.CIMInstance;
import org.snia.wbem.cim.CIMObjectPath;
import org.snia.wbem.cim.CIMProperty;
import org.snia.wbem.cim.CIMValue;
import org.snia.wbem.cim.UnsignedInt32;

public class RemoveAccess extends GenericMethodProvider{
	private static String METHOD_NAME = "RemoveAccess";
	static final CIMValue CIM_UNSUPPORTED_PRIVILEGE =
				new CIMValue(new UnsignedInt32(0x3E80),CommonCIMConstants.CIM_DATA_TYPE_UINT32);
	/**
	 * Returned when the Subject path names another class.
	 */
	static final CIMValue CIM_UNSUPPORTED_SUBJECT = 
				new CIMValue(new UnsignedInt32(0x3E81),CommonCIMConstants.CIM_DATA_TYPE_UINT32);
    /**
     * Returned when the Target path is not an HPVA_ViewProtocolController.
     */
    static final CIMValue CIM_UNSUPPORTED_TARGET   =
				new CIMValue(new UnsignedInt32(0x3E82),CommonCIMConstants.CIM_DATA_TYPE_UINT32);
	static final CIMValue CIM_AUTHORIZATION_FAILURE =
				new CIMValue(new UnsignedInt32(0x3E83),CommonCIMConstants.CIM_DATA_TYPE_UINT32);
	/**
	 * A removeAccess result equal to this maps to CIM_UNSUPPORTED_SUBJECT; other non-zero results
	 * map to METHOD_FAILED.
	 */
	static int INVALID_HARDWARE_ID = 2;
	static final int WRITE_PERMISSION = 1;
		
	public CIMValue invokeMethod(CIMObjectPath op,String name,Vector in,Vector out) throws CIMException {
		try
		{
		
			if(!(name.equalsIgnoreCase(METHOD_NAME)))
			{
				/*
				 *Error,we have invoked a wrong method provider
				 */
				VAProvider.m_Trace.println("Invoked method ("+name+")failed because the given method is not handled by "+ METHOD_NAME +" provider");
				// A foreign method name gives METHOD_NOT_SUPPORTED rather than INVALID_PARAMETER.
				return METHOD_NOT_SUPPORTED;
			}
			VAProvider.m_Trace.println(op.getObjectName()+"."+ METHOD_NAME +"()  called");
					
			if((in==null)|| (out == null)) 
			{
				VAProvider.m_Trace.println("RemoveAccess: in/out is null");
				
				return INVALID_PARAMETER;
			}
			//Hashtable input vector contains following properties to be passed		
			//------------------------------------------------------------------------------------------
			//Mandatory: PROPERTY.COP:Subject=<CIMObjectPath>
			//Mandatory: PROPERTY.COP:Target=<CIMObjectPath>
			
			Hashtable inputProperties = getHashtableFromCIMPropertyVector(in);
			String systemName = CIMUtils.getValueFromCIMObjectPath(op,"SystemName").toString();
			if( systemName == null)
			{
				VAProvider.m_Trace.println("Returning from "+ METHOD_NAME+" as parameters are appropriate");
				return INVALID_PARAMETER;
			}
			
			//code to fetch Subject from in vector
			Object obj = ((CIMValue)inputProperties.get("Subject")).getValue();
			if (obj == null)
			{
				VAProvider.m_Trace.println("RemoveAccess: Subject is null");
				
				return (INVALID_PARAMETER);
			}
			CIMObjectPath hardwareIDCOP = null;
			if (obj instanceof CIMObjectPath)
			{
				hardwareIDCOP = (CIMObjectPath)obj;
			}
			else
			{
				hardwareIDCOP = getCIMObjectPathFromString(obj.toString().trim());
			}
			if( hardwareIDCOP == null)
			{
				VAProvider.m_Trace.println("RemoveAccess: HardwareIDCOP is null");
				return (INVALID_PARAMETER);
			}
			
			
			if(!( hardwareIDCOP.getObjectName().equalsIgnoreCase("HPVA_StorageHardwareID")))
			{
				VAProvider.m_Trace.println("RemoveAccess: Invalid Subject");
				return (CIM_UNSUPPORTED_SUBJECT);
			}
						
			// The subject's IDType and StorageID are read from the instance fetched through
			// cimomHandle, not from the path.
			CIMInstance hwCimInstance = cimomHandle.getInstance(hardwareIDCOP,false);
			obj = hwCimInstance.getProperty("StorageID");
			
			int idType = -1;
			
			String tempIDType = hwCimInstance.getProperty("IDType").getValue().toString();
			
			if(tempIDType == null)
			{
				VAProvider.m_Trace.println("Remove Access: Invalid Subject");
				return (CIM_UNSUPPORTED_SUBJECT);
			}
			
			// IDType must be an integer string; anything else throws and ends as METHOD_FAILED.
			idType = (Integer.parseInt(tempIDType));
			
			String hardwareID = ((CIMProperty)obj).getValue().getValue().toString();
			if(hardwareID == null)
			{
				VAProvider.m_Trace.println("Remove Access: Invalid Subject");
				return (CIM_UNSUPPORTED_SUBJECT);
			}
			// Hyphens are removed from StorageID so it can be compared with the Target's DeviceID
			// below.
			hardwareID = CreateStorageHardwareID.checkAndRemoveHyphens(hardwareID);
				
			/* example of a Target:
			 * HPVA_ViewProtocolController.CreationClassName="HPVA_ViewProtocolController",
			 * DeviceID="LUN_00000000000000:LUN_00000000000011:HP_LunTester:T3:P4",
			 * SystemCreationClassName="HPVA_ArraySystem",SystemName=<array name>,
			 * SystemKey="HP_LunTester"
			 */
			//code to fetch Target from in vector
			obj = inputProperties.get("Target");
			// A missing Target gives METHOD_FAILED, unlike the INVALID_PARAMETER of a missing
			// Subject.
			if (obj == null)
			{
				VAProvider.m_Trace.println("RemoveAccess: Target is null");
				
				return (METHOD_FAILED);
			}
			CIMObjectPath targetCOP = (CIMObjectPath)((CIMValue)(obj)).getValue();
			if(!(targetCOP.getObjectName().equalsIgnoreCase("HPVA_ViewProtocolController")))
			{
				VAProvider.m_Trace.println("RemoveAccess: Invalid Target");
				
				return (CIM_UNSUPPORTED_TARGET);
			}
			String viewName = CIMUtils.getValueFromCIMObjectPath(targetCOP,"DeviceID").toString();
			// The Target's DeviceID must equal the hyphen-free hardware id, ignoring case, so
			// removeAccess receives view and hardware id names that match.
			if(!(viewName.equalsIgnoreCase(hardwareID)))
			{
				VAProvider.m_Trace.println("RemoveAccess: Target does not match the Subject");
				
				return (METHOD_FAILED);
			}
			
			int retValue = removeAccess(systemName,hardwareID,idType,viewName);
			VAProvider.m_Trace.println("RemoveAccess returned "+retValue);
			
			if(retValue == INVALID_HARDWARE_ID)
				return CIM_UNSUPPORTED_SUBJECT;
			else if (retValue != 0)
			 		return METHOD_FAILED;
			
		}
	
		catch(Exception e)
		{
			VAProvider.m_Trace.println(e,"Exception in method provider for "+ METHOD_NAME);
			return METHOD_FAILED;
		}
		// Reached only when removeAccess returned 0.
		return METHOD_SUCCESS;
	}
		
	/**
	 * Returns 0 on success and 1 on any failure; on failure it tries to delete the hardware id and
	 * the view by viewName, each only when this call created it.
	 */
	int removeAccess(String systemName, String hardwareID, int idType, String viewName)
	{
		View view = null;
		HardwareID hwID = null;
		int success = -1;
		boolean hwIDCreated = false;
		boolean viewCreated = false;
		
		try
		{
			// Existing records are reused; newly created ones set hwIDCreated or viewCreated.
			if(HardwareID.isHardwareIDPresent(hardwareID,systemName) == true)
				hwID = HardwareID.getHardwareID(systemName,hardwareID);
			else
			{
				hwID = HardwareID.createHardwareID(systemName,hardwareID,idType);
				hwIDCreated = true;
			}
			
			if(View.isViewAlreadyPresent(viewName,systemName) == true)
			{
				view = View.readViewFromFile(viewName,systemName);
							
			}
			else
			{
				view = View.createView(viewName,systemName);
				viewCreated = true;
			}
		}
		catch(Exception ex)
		{
			// A failure here is only traced and does not stop the second block.
			VAProvider.m_Trace.println("Exception raised while storing the HardwareID and View in the persistence");
			
		}
		try
		{
			ArraySecurityTable astObject = new ArraySecurityTable(systemName);
			// LUN ids are looked up under hardwareID, which invokeMethod checked equals viewName
			// ignoring case.
			Vector deviceIDVector = astObject.getLunDeviceIDVector(hardwareID);

			// An empty LUN list while vNoneLUNsSHID is non-empty is refused, and the id and view
			// that this call created are removed again.
			if( (deviceIDVector.size() == 0)  && (astObject.vNoneLUNsSHID.size() > 0))
			{
				VAProvider.m_Trace.println("Can not delete an entry for permission NONE");
				if(hwIDCreated)
					HardwareID.deleteHardwareID(systemName,viewName);
				if(viewCreated)
					View.deleteViewFromPersistence(systemName,viewName);
				return 1;
			}
			// The view file gets the id's LUNs appended and is written before any security table
			// change, so a later table failure leaves these entries in the file unless this call
			// created the view.
			for(int i = 0; i < deviceIDVector.size(); i++)
			{
				view.m_Vdisks.add(deviceIDVector.elementAt(i));
			}
			View.writeViewToFile(view);
		
			int participantType = -1;
			String tempLunID = null;
			int lunID = -1;
				
			// Participant type is 1 for a hardware id of "*" or an empty one, and 2 otherwise.
			if((!hardwareID.equalsIgnoreCase("*"))&&(!hardwareID.equalsIgnoreCase("")))
			{
				participantType = 2;
			}
			else
			{
				participantType = 1;
			}

			for(int j = 0; j < deviceIDVector.size(); j++)
			{
				String deviceID = (String)deviceIDVector.elementAt(j);
				// Each LUN id must contain a colon, and the number after the first one is used:
				// "ARR:5" gives lunID 5. A missing colon returns 1 at once.
				int index = deviceID.indexOf(":");
				if(index == -1)
				{
					VAProvider.m_Trace.println("Remove Access: Invalid StorageVolume cop");
					return 1;
				}
				tempLunID = deviceID.substring(index+1);
				lunID=Integer.parseInt(tempLunID);
				// The same viewName goes into every call; only lunID changes.
				success = astObject.ModifySecurityTable(participantType,lunID,viewName,1,systemName,2);
				if(success != ArraySecurityTable.WRITE_SECURITY_SUCCESS)
					break;
			}
			// The loop stops at the first failed call, and an empty LUN list leaves success at -1,
			// so that case also ends here as failure.
			if(success != ArraySecurityTable.WRITE_SECURITY_SUCCESS)
			{
				VAProvider.m_Trace.println("Could not delete the view information for lunID"+ 
				lunID +"from the Security Table ");
				if(hwIDCreated)
					HardwareID.deleteHardwareID(systemName,viewName);
				if(viewCreated)
					View.deleteViewFromPersistence(systemName,viewName);
				return 1;
			}
			
		}
		catch(Exception ex)
		{
			VAProvider.m_Trace.println(ex,"Exception raised while attempting to remove access");
			VAProvider.m_Trace.println("Trying to remove the view and HardwareID from persistence.....");
			// Cleanup has its own try, so a failing delete is traced and 1 is still returned.
			try
			{
				if(hwIDCreated)
					HardwareID.deleteHardwareID(systemName,viewName);
				if(viewCreated)
					View.deleteViewFromPersistence(systemName,viewName);
			}
			catch(Exception e)
			{
				VAProvider.m_Trace.println(e,"Exception while removing the view and hardwareID from persistence");
			
			}
			
			return 1;	
		}
		
		// Reached only when every LUN update returned WRITE_SECURITY_SUCCESS.
		return 0;
	}
}
