/*
 * Detaches a volume from a view on an array, using one of two stores. invokeMethod reads the
 * ProtocolController and Device inputs. It takes the controller's DeviceID as the view name and
 * the device's DeviceID as the volume id, then calls detachDevice with the SystemName of the
 * invoked path. detachDevice edits the stored view file when one can be read, and otherwise
 * changes the array's security table through ArraySecurityTable. Its int result is mapped back to
 * a CIM return value.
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
import org.snia.wbem.cim.CIMValue;
import org.snia.wbem.cim.UnsignedInt32;

public class DetachDevice extends GenericMethodProvider{
	private static String METHOD_NAME = "DetachDevice";
	static final CIMValue CIM_VOLUME_NOT_ATTACHED =
			new CIMValue(new UnsignedInt32(0x1000),CommonCIMConstants.CIM_DATA_TYPE_UINT32);
	/**
	 * Result codes of detachDevice; invokeMethod maps SUCCESS to METHOD_SUCCESS, ERROR_BADVOLUME
	 * to CIM_VOLUME_NOT_ATTACHED and anything else to METHOD_FAILED.
	 */
	static final int ERROR_OTHER       = 2;
	static final int ERROR_BADVOLUME   = 1;
	static final int SUCCESS           = 0;

	public CIMValue invokeMethod(CIMObjectPath ccsCop,String name,Vector in,Vector out) throws CIMException 
	{
		try{
			// A mismatched method name is only traced; processing continues either way.
			if(!(name.equalsIgnoreCase(METHOD_NAME)))
			{
				VAProvider.m_Trace.println("Invoked method ("+name+")failed because the "+
				"given method is not handled by "+ METHOD_NAME +" provider");
			}
			else
			{
				VAProvider.m_Trace.println(ccsCop.getObjectName()+"."+METHOD_NAME+"()  called");
			}
						
			if((in==null)|| (out == null)) 
			{
				return INVALID_PARAMETER;
			}
			//Hashtable input vector contains following properties to be passed		
			//------------------------------------------------------------------------------------------
			//Mandatory: PROPERTY.COP:ProtocolController=<CIMObjectPath>
			//Mandatory: PROPERTY.COP:Device=<CIMObjectPath>
			Hashtable inputProperties = getHashtableFromCIMPropertyVector(in);
			//code to fetch ProtocolController from in vector
			Object obj = inputProperties.get("ProtocolController");
			if (obj == null)
			{
				return INVALID_PARAMETER;
			}
			
			String systemName = CIMUtils.getValueFromCIMObjectPath(ccsCop,"SystemName").toString();
			if( systemName == null)
			{
				VAProvider.m_Trace.println("Returning from "+ METHOD_NAME+" as parameters are appropriate");
				return INVALID_PARAMETER;
			}
			
			CIMObjectPath protocolController = null;
			if (obj instanceof CIMObjectPath)
			{
				protocolController = (CIMObjectPath)obj;
			}
			else
			{
				protocolController = getCIMObjectPathFromString(obj.toString().trim());
			}
			if (protocolController == null)
			{
				return INVALID_PARAMETER;
			}
			
			String viewName = CIMUtils.getValueFromCIMObjectPath(protocolController,"DeviceID").toString();
			
			
			obj = inputProperties.get("Device");
			if (obj == null)
			{
				return INVALID_PARAMETER;
			}
			CIMObjectPath logicalDevice = null;
			if (obj instanceof CIMObjectPath)
			{
				logicalDevice = (CIMObjectPath)obj;
			}
			else
			{
				logicalDevice = getCIMObjectPathFromString(obj.toString().trim());
			}
			if(logicalDevice == null)
			{
				return(INVALID_PARAMETER);
			}
			String vDiskGUID = CIMUtils.getValueFromCIMObjectPath(logicalDevice,"DeviceID").toString();
			// Stays -1 if detachDevice throws, so a ViewException with a code other than 2 or 3
			// falls through to the final else and also returns METHOD_FAILED.
			int   errorCode = -1;
			
			try
			{
				errorCode = detachDevice(viewName,systemName,vDiskGUID);
			}
			catch(View.ViewException viewException)
			{
				viewException.printStackTrace();
				// The stack goes to standard error, not to the trace, before codes 2 and 3 return
				// METHOD_FAILED.
				switch(viewException.errorCode)
				{
					case 2:
						return (METHOD_FAILED);
					case 3:
						return (METHOD_FAILED);
				}
				
			}
			
			if(errorCode == SUCCESS)
			{
				return METHOD_SUCCESS;
			}
			else if(errorCode == ERROR_BADVOLUME)
			{
				return CIM_VOLUME_NOT_ATTACHED;
			}
			else
			{
				return METHOD_FAILED;
			}
		}catch(Exception e)
		{
			
			VAProvider.m_Trace.println(e,"Exception in method provider for "+ METHOD_NAME);
			return METHOD_FAILED;
		}	
	}
	
	public static int detachDevice(String viewName, String systemName, String vDiskGUID)throws View.ViewException 
	{
		View view = null;
		try
		{
			// A read failure is traced and swallowed, leaving view null, which sends the call to
			// the security table path below.
			view = View.readViewFromFile(viewName,systemName);
		}
		catch(Exception ex)
		{
			VAProvider.m_Trace.println(ex,"Error while readind the view information from the persistence");
		}
		
		boolean volumeFound = false;
		if(view!=null)
		{
			// Volume ids are compared ignoring case; only the first match is removed, and the
			// shortened list is written back before SUCCESS is returned. An exception from
			// writeViewToFile is not caught here and reaches the caller.
			for(int i=0;i<view.m_Vdisks.size();i++)
			{
				String lun = (String)view.m_Vdisks.elementAt(i);
				if(lun.equalsIgnoreCase(vDiskGUID))
				{
					volumeFound = true;
					view.m_Vdisks.remove(i);
					View.writeViewToFile(view);
					return (SUCCESS);
				}
			}
			if(!volumeFound)
			{
				VAProvider.m_Trace.println(" Invalid input parameters, The volume " +
				vDiskGUID + " is not attached to the view " + viewName);
				return(ERROR_BADVOLUME);
			}
			else
			{
				VAProvider.m_Trace.println("Detach Device: Input parameters are inappropriate");				
				return(ERROR_OTHER);
			}
		}
		else
		{
			try
			{
				ArraySecurityTable astObject = new ArraySecurityTable(systemName);
				Vector deviceIDVector = astObject.getLunDeviceIDVector(viewName);
				
				// An empty LUN list for the view while vNoneLUNsSHID is non-empty is refused as
				// ERROR_OTHER.
				if( (deviceIDVector.size() == 0)  && (astObject.vNoneLUNsSHID.size() > 0))
				{
					VAProvider.m_Trace.println("Can not delete an entry for permission NONE");
					return (ERROR_OTHER);
				}
				
				// The volume must appear in the view's LUN list from the table, matched ignoring
				// case, or ERROR_BADVOLUME is returned.
				for(int i = 0; i < deviceIDVector.size(); i++)
				{
					String deviceID = (String)deviceIDVector.elementAt(i);
					if(deviceID.equalsIgnoreCase(vDiskGUID))
					{
						volumeFound = true;
						break;
					}
				}
				if(!volumeFound)
				{
					VAProvider.m_Trace.println(" Invalid input parameters, The volume " +
					vDiskGUID + " is not attached to the view " + viewName);
					return(ERROR_BADVOLUME);
				}
				String tempLunID = null;
				int lunID = -1;
				int index = vDiskGUID.indexOf(":");
				if(index == -1)
				{
					VAProvider.m_Trace.println("DetachDevice: Invalid StorageVolume reference");
					return(ERROR_OTHER);
				}
		
				// The LUN number is the text after the first colon: a volume id "ARR:12" gives
				// lunID 12. A non-numeric tail throws and is caught below as ERROR_OTHER.
				tempLunID = vDiskGUID.substring(index+1);
				lunID=Integer.parseInt(tempLunID);
				int participantType = -1;
				// A view named "*" or an empty name uses participant type 1; any other name uses
				// type 2.
				if((!viewName.equalsIgnoreCase("*"))&& (!viewName.equalsIgnoreCase("")))
				{
					participantType = 2;
				}
				else
				{
					participantType = 1;
				}
				// Anything but WRITE_SECURITY_SUCCESS from the table update is reported as
				// ERROR_OTHER.
				int success = astObject.ModifySecurityTable(participantType,lunID,viewName,1,systemName,2);
						
				if(success != ArraySecurityTable.WRITE_SECURITY_SUCCESS)
				{
					VAProvider.m_Trace.println("Could not delete the view information for lunID"+ 
					lunID +"from the Security Table ");
					return(ERROR_OTHER);
				}
				return(SUCCESS);
			}
			catch(Exception e)
			{
				VAProvider.m_Trace.println(e,"Exception while modifying the Security table");
				return(ERROR_OTHER);
			}
		}
	}
}
