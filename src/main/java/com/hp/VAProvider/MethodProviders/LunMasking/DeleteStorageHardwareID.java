/*
 * Deletes a stored hardware id for one array. The array comes from the SystemName key of the path
 * the method is invoked on. The id comes from the HardwareID input, given as an object path or its
 * string form, whose InstanceID carries the id after its second colon. HardwareID.deleteHardwareID
 * does the work, and its exception codes are mapped to CIM return values.
 */
package com.hp.VAProvider.MethodProviders.LunMasking;

import com.hp.VAProvider.MethodProviders.GenericMethodProvider;
import com.hp.VAProvider.Util.HardwareID;
import com.hp.VAProvider.VAProvider;
import com.hp.cimutils.CIMUtils;
import com.hp.cimutils.CommonCIMConstants;

import java.util.Hashtable;
import java.util.Vector;

import org.snia.wbem.cim.CIMException;
import org.snia.wbem.cim.CIMObjectPath;
import org.snia.wbem.cim.CIMValue;
import org.snia.wbem.cim.UnsignedInt32;

public class DeleteStorageHardwareID extends GenericMethodProvider{
	private static String METHOD_NAME = "DeleteStorageHardwareID";
	static final CIMValue CIM_ID_NOTFOUND =
				new CIMValue(new UnsignedInt32(0x1000),CommonCIMConstants.CIM_DATA_TYPE_UINT32);
 
	//OPEN ISSUES? Do we need to check for emptiness of in vector
	public CIMValue invokeMethod(CIMObjectPath shIDmsCop,String name,Vector in,Vector out) throws CIMException {
		if(!(name.equalsIgnoreCase(METHOD_NAME)))
		{
			// A foreign method name yields METHOD_NOT_SUPPORTED and is checked before the try
			// block.
			return METHOD_NOT_SUPPORTED;
		}
		try{
		        String systemName = CIMUtils.getValueFromCIMObjectPath(shIDmsCop,"SystemName").toString();
		    
			if((in==null)||(out==null)|| (systemName == null))
			{
				VAProvider.m_Trace.println("Returning from "+ METHOD_NAME+" as parameters are inappropriate");
				return INVALID_PARAMETER;
			}
			
			Hashtable inputProperties = getHashtableFromCIMPropertyVector(in);
			
			Object obj = inputProperties.get("HardwareID");
			if (obj == null)
			{
				VAProvider.m_Trace.println(METHOD_NAME+": Hardware ID is not provided as input parameter");
				
				return (INVALID_PARAMETER);
			}
			CIMObjectPath hardwareIDToBeDeleted = null;
			if (obj instanceof CIMObjectPath)
			{
				hardwareIDToBeDeleted = (CIMObjectPath)obj;
			}
			else
			{
				hardwareIDToBeDeleted = getCIMObjectPathFromString(obj.toString().trim());
			}
			
			if (hardwareIDToBeDeleted == null)
			{
				return INVALID_PARAMETER;
			}
			String tempInstanceID = CIMUtils.getValueFromCIMObjectPath(hardwareIDToBeDeleted,"InstanceID").toString();
			// Both colons must exist; for InstanceID "sys:type:ABC123" firstIndex is 3, nextIndex
			// is 8 and the id becomes "ABC123". Everything after the second colon is kept, further
			// colons included.
			int firstIndex=tempInstanceID.indexOf(":");
			int	nextIndex = tempInstanceID.indexOf(":",firstIndex+1);
			if(firstIndex == -1 || nextIndex == -1)
			{
				VAProvider.m_Trace.println("Invalid HardwareID cop from client");
				return (INVALID_PARAMETER);
			}
			
			// the hardware id follows the second ':' of the InstanceID
			String hwID = tempInstanceID.substring(nextIndex+1);
			
			
			try{
				HardwareID.deleteHardwareID(systemName,hwID);
			}
			catch(HardwareID.HardwareIDException hardwareIDException)
			{
				// Exception code 3 maps to CIM_ID_NOTFOUND without tracing; every other code is
				// traced and gives METHOD_FAILED.
				if(hardwareIDException.errorCode == 3)
					return CIM_ID_NOTFOUND;
				VAProvider.m_Trace.println(hardwareIDException,"Exception while deleting the hardware id");
				
				return METHOD_FAILED;
			}
		}
		catch(Exception e)
		{
			// Exceptions outside the delete, such as a failing key lookup or parse, end here as
			// METHOD_FAILED without their stack being traced.
			VAProvider.m_Trace.println(" Exception in invoke method ");
			return METHOD_FAILED;
		}
		// Reached only when deleteHardwareID returned without an exception.
		return METHOD_SUCCESS;
	}

}
