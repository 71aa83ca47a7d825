/*
 * Handles the AttachDevice CIM method. It reads the ProtocolController and Device references from
 * the input and takes their DeviceID keys as the view name and the volume ID, then calls
 * attachDevice. attachDevice records the volume either in a stored View or in the array security
 * table. The LUN number parsed from the volume ID is returned as the DeviceNumber output. On a
 * ViewException, DeviceNumber is "-1" and the exception's error code is mapped to one of the CIM
 * return values below.
 */
package com.hp.VAProvider.MethodProviders.LunMasking;

import com.hp.VAProvider.DI.ArraySecurityTable;
import com.hp.VAProvider.MethodProviders.GenericMethodProvider;
import com.hp.VAProvider.Util.View;
import com.hp.VAProvider.VAProvider;
import com.hp.cimutils.CIMUtils;
import com.hp.cimutils.CommonCIMConstants;

import java.util.Hashtable;
import java.util.Vector;

import org.snia.wbem.cim.CIMException;
import org.snia.wbem.cim.CIMObjectPath;
import org.snia.wbem.cim.CIMProperty;
import org.snia.wbem.cim.CIMValue;
import org.snia.wbem.cim.UnsignedInt32;

public class AttachDevice extends GenericMethodProvider {
	
	private static String METHOD_NAME = "AttachDevice"; 
	
	/**
	 * Method-specific return codes; invokeMethod picks among them by the ViewException error code
	 * in its switch.
	 */
	static final CIMValue CIM_INVALID_VOLUMES =
		new CIMValue(
				new UnsignedInt32(4096),
				CommonCIMConstants.CIM_DATA_TYPE_UINT32);
	
	static final CIMValue CIM_LUN_CONFLICTS =
		new CIMValue(
				new UnsignedInt32(4097),
				CommonCIMConstants.CIM_DATA_TYPE_UINT32);
	static final CIMValue CIM_ALREADY_ATTACHED =
			new CIMValue(
					new UnsignedInt32(32768),
					CommonCIMConstants.CIM_DATA_TYPE_UINT32);
	static final CIMValue CIM_REQUIRES_NULL_DEVICE_NUMBER =
				new CIMValue(
						new UnsignedInt32(4099),
						CommonCIMConstants.CIM_DATA_TYPE_UINT32);
	
	/** 
	 * Attaches a volume to a view.
	 * @param ccsCop -- CIMObjectPath of the instance
	 * @param name The method that should be called
	 * @param in			Vector of CIMProperties of the input parameters.
	 * @param out	(Out) Vector of CIMProperties of the output parameters.
	 * @return the method's return code
	 * @throws org.snia.wbem.cim.CIMException
	 */
	public CIMValue invokeMethod(CIMObjectPath ccsCop, String name, Vector in, Vector out) throws CIMException {
		
		try{
		if(!name.equalsIgnoreCase(METHOD_NAME)){
    		
			VAProvider.m_Trace.println("Invoked method ("+name+")failed because"
												+"the given method is not handled by "+METHOD_NAME+" provider");
    	}
		else{
			VAProvider.m_Trace.println(ccsCop.getObjectName()+"."+METHOD_NAME+"()  called");
		}
		
				
		// The SystemName key of the invoking object path names the array that View and
		// ArraySecurityTable operate on.
		String systemName = CIMUtils.getValueFromCIMObjectPath(ccsCop, "SystemName").toString();
		if(in == null || out == null ||  systemName == null){
			VAProvider.m_Trace.println("Returning from "+METHOD_NAME+" as parameters are inappropriate");
			return INVALID_PARAMETER;
		}
		
		Hashtable inputProperties = this.getHashtableFromCIMPropertyVector(in);
		
		
		// ProtocolController is looked up by this exact parameter name; if it is absent,
		// DeviceNumber "-1" is added before returning.
		Object obj = inputProperties.get("ProtocolController"); 
		if(obj == null){
			VAProvider.m_Trace.println("1Returning from "+METHOD_NAME+" as input parameters are inappropriate");
			out.add(new CIMProperty("DeviceNumber", new CIMValue("-1")));
			return INVALID_PARAMETER;
		}
		
		CIMObjectPath protocolController = null ;
		
		// A reference parameter may arrive as an object path or in string form; the string is
		// parsed, and a null parse result is handled like a missing parameter.
		if (obj instanceof CIMObjectPath) {
			protocolController = (CIMObjectPath) obj;
		} else {
			protocolController= getCIMObjectPathFromString(obj.toString().trim());
		}
		
		if(protocolController == null){
			VAProvider.m_Trace.println("Returning from "+METHOD_NAME+" as input parameters are inappropriate");
			out.add(new CIMProperty("DeviceNumber", new CIMValue("-1")));
			return INVALID_PARAMETER;
		}
		// The controller's DeviceID is used as the view name; "*" or "" select participant type 1
		// inside attachDevice.
		String viewName = CIMUtils.getValueFromCIMObjectPath(protocolController, "DeviceID").toString();
		
		
		obj = inputProperties.get("Device"); 
		// A missing or unparsable Device reference returns CIM_INVALID_VOLUMES rather than
		// INVALID_PARAMETER.
		if(obj == null){
			VAProvider.m_Trace.println("Returning from "+METHOD_NAME+" as input parameters are inappropriate");
			out.add(new CIMProperty("DeviceNumber", new CIMValue("-1")));
			return CIM_INVALID_VOLUMES;
		}
		
		CIMObjectPath logicalDevice = null;
		
		if (obj instanceof CIMObjectPath) {
			logicalDevice = (CIMObjectPath) obj;
		} else {
			logicalDevice = getCIMObjectPathFromString(obj.toString().trim());
		}
		
		if(logicalDevice == null){
			VAProvider.m_Trace.println("Returning from "+METHOD_NAME+" as input parameters are inappropriate");
			out.add(new CIMProperty("DeviceNumber", new CIMValue("-1")));
			return CIM_INVALID_VOLUMES;
		}
		String vDiskGUID = CIMUtils.getValueFromCIMObjectPath(logicalDevice, "DeviceID").toString();
		String lunNumber = null;
		
		try{
			// Example: a volume DeviceID of "A:12" gives LUN 12, so DeviceNumber is "12" and
			// METHOD_SUCCESS is returned.
			int  tempLunNumber = attachDevice(viewName,systemName,vDiskGUID);
			 lunNumber = String.valueOf(tempLunNumber);
			 out.add(new CIMProperty("DeviceNumber", new CIMValue(lunNumber)));
			 return METHOD_SUCCESS;
		}catch(View.ViewException viewException){
			VAProvider.m_Trace.println("Returning from "+METHOD_NAME+" as exception is raised");
			out.add(new CIMProperty("DeviceNumber", new CIMValue("-1")));
			// Codes 2, 3 and 7 give METHOD_FAILED, 4 gives CIM_LUN_CONFLICTS, 5 gives
			// CIM_ALREADY_ATTACHED and 6 gives CIM_INVALID_VOLUMES; any other code, such as 127,
			// breaks out and ends at METHOD_FAILED.
			switch (viewException.errorCode) {
			
			 case 2 :
			 case 3 :
			 case 7 :
				return METHOD_FAILED;
				
			 case 4 :
				 
				 	return CIM_LUN_CONFLICTS;
				 
			 case 5 :
				 
				 	return CIM_ALREADY_ATTACHED;
			 	
			 case 6 :
				 
				 	return CIM_INVALID_VOLUMES;
			 
			 default :
				 break;
				 
			}
			
		}
		
	}catch(Exception e){
		// Exceptions other than ViewException land here, for example a NumberFormatException from
		// attachDevice; in that case no DeviceNumber is added to the output.
		VAProvider.m_Trace.println(e, "Exception in method provider for "+METHOD_NAME);
	}
	return METHOD_FAILED;
				 
	}
	/**
	 * Returns the LUN number parsed from vDiskGUID once the attachment is recorded. A stored view
	 * with this name takes priority. Otherwise the upper-cased view name must match a storage
	 * hardware ID in the array security table. A duplicate volume throws code 5, an unknown or
	 * malformed view name code 3, a missing colon code 6, and a write or other failure code 127.
	 */
	public int attachDevice(String viewName, String systemName, String vDiskGUID) throws View.ViewException
	{		
		int participantType = -1 ;
		String lunNumber = null;
		String lunWWN = null;
		String tempLunID = null;
		int lunID = -1;
		
		// Participant type 1 stands for the wildcard or empty view name; only type 2 names must
		// pass the 16-digit hex check.
		if(viewName.equalsIgnoreCase("*") || viewName.equalsIgnoreCase(""))
			participantType = 1;
		else
			participantType = 2;
		
		
		int index = vDiskGUID.indexOf(":");
		if(index == -1)
			throw new View.ViewException(6,"Couldn't extract lun number from DeviceID");
		
		tempLunID = vDiskGUID.substring(index+1);
		// The text after the first colon must be a plain integer; "A:B:12" leaves "B:12" and
		// throws NumberFormatException, which this method does not catch.
		lunID = Integer.parseInt(tempLunID);
		try
		{
			View view = View.readViewFromFile(viewName, systemName);
			
			if(view !=null)
			{
				for (int i = 0 ; i < view.m_Vdisks.size()  ; i++)
				{
					String vDiskid = (String)view.m_Vdisks.elementAt(i);
					
					// The duplicate check is case-insensitive, so the same GUID in different case
					// counts as already attached.
					if(vDiskid.equalsIgnoreCase(vDiskGUID))
					{
						throw new View.ViewException(5,"Volume is already attached to the view");
					}
				}//for
				
				view.m_Vdisks.add(vDiskGUID);
				// The view file is rewritten before the LUN is returned, so success means the new
				// entry was persisted.
				View.writeViewToFile(view);
				return lunID;
			}
		
			//no stored view with that name, look it up in the array security table
			else
			{
				// Upper-casing lets lowercase hex digits pass validateForHex and matches the case
				// used when comparing against the table.
				viewName=viewName.toUpperCase();
				
				if(validateForHex(viewName) == false && participantType==2)
				{
					throw new View.ViewException(3,"The viewName is invalid");
				}
				ArraySecurityTable astObject = new ArraySecurityTable(systemName);
				Vector viewList = astObject.getStorageHardwareIDVector();
      
				String viewObj = null;
				for (int i = 0;i<viewList.size();i++)
				{
         
					viewObj = (String) viewList.elementAt(i);
             
					if(viewObj.equalsIgnoreCase(viewName))
					{    Vector deviceIDList = astObject.getLunDeviceIDVector(viewObj);
        
						 String deviceIDNObj = null;
						 for (int j = 0;j<deviceIDList.size();j++)
						 {
							 deviceIDNObj = (String) deviceIDList.elementAt(j);
							 if(deviceIDNObj.equalsIgnoreCase(vDiskGUID))
							 {
								 throw new View.ViewException(5,"Volume is already attached to the view");
							 }
						 }//inner for
            
						// Only WRITE_SECURITY_SUCCESS counts as success; any other status becomes
						// code 127, which invokeMethod maps to METHOD_FAILED through its default
						// branch.
						int success = astObject.ModifySecurityTable(participantType, lunID, viewName,1, systemName, 1);
					        
						if(success != ArraySecurityTable.WRITE_SECURITY_SUCCESS)
						{
							VAProvider.m_Trace.println("Unable to attach the Volume "+ lunID+" to the View "+viewName);
							throw new View.ViewException(127,"Unable to attach the Volume to the specified View");
						}
						else{				
							return lunID;
						}		
					}//outer if
         
				}//outer for
				// Reached when no storage hardware ID in the table matches the view name.
				throw new View.ViewException(3, "The viewName is invalid");
			}//outersmost else
		}// try
		catch(View.ViewException ve)
		{
			// ViewExceptions are rethrown unchanged so their codes reach invokeMethod; any other
			// exception is wrapped as code 127.
			throw ve;
		}
		catch(Exception ex)
		{
			VAProvider.m_Trace.println(ex, "Exception while attaching the lun to the specified view");
			throw new View.ViewException(127,"Unable to attach the Volume to the specified View");
		}
	}//end
	
	/*
	 * checks that the view name consists of exactly 16 hexadecimal digits
	 */
	private boolean validateForHex(String name)
	{
		// Requires exactly 16 characters, each 0-9 or A-F. Lowercase letters fail, so callers
		// upper-case first; "0123456789ABCDEF" passes, while any 15-character string fails.
		char str[] = name.toCharArray();

		if ( str.length != 16 )
			return false;

		for ( int i = 0 ; i < str.length ; i ++ )
		{
			if ( (str[i] <'0') || (str[i] >'9') )
			{
				if ( (str[i] < 'A') || (str[i] > 'F') )
					return false;
			}
		}

		return true;
	}

}
