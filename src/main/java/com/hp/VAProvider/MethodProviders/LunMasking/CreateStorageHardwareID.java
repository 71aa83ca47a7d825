/*
 * Handles CreateStorageHardwareID. StorageID is normalized by removing hyphens, upper-casing and
 * checking for 16 hex digits, while "*" and "" both become the wildcard "*". The ID is then
 * created through HardwareID.createHardwareID with the IDType. If the ID already appears in the
 * array security table, or creation reports error code 1, the path of the existing instance is
 * returned with CIM_ID_NOT_UNIQUE. Each return adds a HardwareID output: either a path keyed
 * "HPVA_StorageHardwareID:<system>:<id>" or the placeholder from getInvalidCIMObjectPath.
 */
package com.hp.VAProvider.MethodProviders.LunMasking;

import com.hp.VAProvider.DI.ArraySecurityTable;
import com.hp.VAProvider.InstanceProviders.LunMasking.StorageHardwareID;
import com.hp.VAProvider.MethodProviders.GenericMethodProvider;
import com.hp.VAProvider.Util.Common;
import com.hp.VAProvider.Util.HardwareID;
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

public class CreateStorageHardwareID extends GenericMethodProvider {
	
	private static String METHOD_NAME = "CreateStorageHardwareID";
	/**
	 * Method-specific return codes, chosen for a duplicate ID and for an unparsable IDType.
	 */
	static final CIMValue CIM_ID_NOT_UNIQUE = 
		new CIMValue(
    			new UnsignedInt32(4096),
    			CommonCIMConstants.CIM_DATA_TYPE_UINT32);
	
	static final CIMValue CIM_IDTYPE_NOT_SUPPORTED = 
		new CIMValue(
				new UnsignedInt32(4097),
				CommonCIMConstants.CIM_DATA_TYPE_UINT32);
	/** 
	 * Creates a storage hardware ID.
	 * @param shIDmsCop	CIMObjectPath of the instance
	 * @param name The method that should be called
	 * @param in			Vector of CIMProperties of the input parameters.
	 * @param out	(Out) Vector of CIMProperties of the output parameters.
	 * @return the method's return code
	 * @throws org.snia.wbem.cim.CIMException
	 */
	public CIMValue invokeMethod(CIMObjectPath shIDmsCop, String name, Vector in, Vector out) throws CIMException {
		// A mismatched method name stops here with METHOD_NOT_SUPPORTED and the placeholder path.
		if(!name.equalsIgnoreCase(METHOD_NAME)){
    		out.add(new CIMProperty("HardwareID", new CIMValue(getInvalidCIMObjectPath())));
	    	return METHOD_NOT_SUPPORTED;
    	}
		try{
   			  String systemName = CIMUtils.getValueFromCIMObjectPath(shIDmsCop, "SystemName").toString();

   			  if(in == null ||  out == null ||  systemName == null){
				VAProvider.m_Trace.println("Returning from "+METHOD_NAME+" as parameters are inappropriate");
			 	out.add(new CIMProperty("HardwareID", new CIMValue(getInvalidCIMObjectPath())));
			 	return INVALID_PARAMETER;
			}
		 
			Hashtable inputProperties = this.getHashtableFromCIMPropertyVector(in);
		 
			Object hwObj = inputProperties.get("StorageID"); 
			
			String hwID = null;
			if (hwObj != null)
				hwID = hwObj.toString();
			 
			if(hwID == null){
				VAProvider.m_Trace.println("Returning from "+METHOD_NAME+" as parameters are inappropriate");
				out.add(new CIMProperty("HardwareID", new CIMValue(getInvalidCIMObjectPath())));
				return INVALID_PARAMETER;
			}
			 
			// The wildcard "*" and the empty string skip hyphen removal and the hex check.
			if(!(hwID.equalsIgnoreCase("*")) && !(hwID.equals(""))) {
				//removing hyphens from hardware id string
				hwID=checkAndRemoveHyphens(hwID);
								
				hwID=hwID.toUpperCase();
					 				
				if(validateForHex(hwID) == false)
				{
					VAProvider.m_Trace.println("Returning from "+METHOD_NAME+" as parameters are inappropriate");
					out.add(new CIMProperty("HardwareID", new CIMValue(getInvalidCIMObjectPath())));
					return INVALID_PARAMETER;
				}
				
			}
			// Empty input is turned into "*" only after validation, so both spellings produce the
			// same stored ID and instance key.
			if(hwID.equals(""))
				hwID = "*";
		 
			int idType = -1;
		 
			try{
				 // The trace names PortWWN(2) and NodeWWN(3), but any integer is accepted here;
				 // only a missing or non-numeric IDType is rejected.
				 idType = new Integer(inputProperties.get("IDType").toString());
			 } catch(Exception e){
				VAProvider.m_Trace.println("\"IDType\" parameter should be PortWWN(2) or NodeWWN(3) but it is "+inputProperties.get("IDType"));
				out.add(new CIMProperty("HardwareID", new CIMValue(getInvalidCIMObjectPath())));
				return CIM_IDTYPE_NOT_SUPPORTED;
			 }
			 
			try{
				ArraySecurityTable astObject = new ArraySecurityTable(systemName);
				Vector shIDVector = astObject.getStorageHardwareIDVector();
				for(int i=0;i<shIDVector.size();i++)
				{
					String shID = (String)shIDVector.elementAt(i);
					// The comparison is case-insensitive; a hit returns the existing instance's
					// path along with CIM_ID_NOT_UNIQUE.
					if(shID.equalsIgnoreCase(hwID))
					{
					   Object[] keys = new Object[1];
	   					keys[0] = "HPVA_StorageHardwareID:"+systemName+":"+hwID;
	   					CIMObjectPath shIDCop = StorageHardwareID.getCIMObjectPath(cimomHandle, StorageHardwareID.keyNames, keys, Common.NAMESPACE, "HPVA_StorageHardwareID");
	   					out.add(new CIMProperty("HardwareID", new CIMValue(shIDCop)));	   				
	   					if(hwID.equalsIgnoreCase("*")){
							VAProvider.m_Trace.println("DEFAULT HardwareID already exists"
									+ "Returning the COP of the existing HardwareID instance");
						}
	   					else
	   					{
	   						VAProvider.m_Trace.println("HardwareID "+hwID+" already exists, Returning the "
	   							    +"COP of the existing HardwareID instance");
	   					}
	   					return CIM_ID_NOT_UNIQUE;				
					}
				} 			
			}catch(Exception ex)
			{
				// A failure reading the table is only traced, and creation is still attempted.
				VAProvider.m_Trace.println(ex, "Exception while getting the HardwareID info from Array Security table");
			}       		
			Object[] keys = new Object[1];
   			keys[0] = "HPVA_StorageHardwareID:"+systemName+":"+hwID;
   			// The path is built before creation so that both success and the already-exists error
   			// can return it.
   			CIMObjectPath shIDCop = StorageHardwareID.getCIMObjectPath(cimomHandle, StorageHardwareID.keyNames, keys, Common.NAMESPACE, "HPVA_StorageHardwareID"); 		
			try
			{
				HardwareID.createHardwareID(systemName,hwID,idType);				
				out.add(new CIMProperty("HardwareID", new CIMValue(shIDCop)));
				return METHOD_SUCCESS;
			}
			catch(HardwareID.HardwareIDException e)
			{
				VAProvider.m_Trace.println(e, "Exception while creating the hardware id");
				// Error code 1 is treated as an existing ID; every other code returns
				// METHOD_FAILED with the placeholder path.
				if(e.errorCode == 1)
				{
					out.add(new CIMProperty("HardwareID", new CIMValue(shIDCop)));					
					
   					VAProvider.m_Trace.println("HardwareID "+hwID+" already exists, Returning the "
   							                            +"COP of the existing HardwareID instance");
					return CIM_ID_NOT_UNIQUE;
				}
				else
				{
					out.add(new CIMProperty("HardwareID", new CIMValue(getInvalidCIMObjectPath())));
					return METHOD_FAILED;
				}
			}
		}catch(Exception e)
		 {
			VAProvider.m_Trace.println("Status- Failed. Exception while creating the hardware id.");
			out.add(new CIMProperty("HardwareID", new CIMValue(getInvalidCIMObjectPath())));
			return METHOD_FAILED;
		 }
		
	}
	/**
	 * Placeholder path with a fixed InstanceID key, returned whenever no real hardware ID instance
	 * applies.
	 */
	public static CIMObjectPath getInvalidCIMObjectPath()
	{
		
    	CIMObjectPath objPath = new CIMObjectPath("HPVA_StorageHardwareID", Common.NAMESPACE);
		objPath.addKey("InstanceID", new CIMValue("$$INVALID_HARDWARE_ID$$"));
		return objPath;
	}
	
	/*
	 * This function should remove the hyphen from the hardwareID string if any
	 */
	public static String checkAndRemoveHyphens(String name)
	{
		// Only strings of 16 or more characters are changed. Indexes 4, 8 and 12 are checked in
		// the buffer as it shrinks, so each deletion shifts the next hyphen into place. For
		// "0123-4567-89AB-CDEF", the hyphens at 4, 8 and 12 are removed in turn. Hyphens in other
		// positions are kept, and validateForHex then rejects the ID.
		StringBuffer sb = new StringBuffer(name);
		
		//only ids of at least 16 characters are checked for
		//hyphens in the XXXX-XXXX-XXXX-XXXX form
		if(name.length() >= 16)
		{
			for(int i=1; i<4; i++)
			{
				// (i*5)-i equals 4*i, giving indexes 4, 8 and 12.
				if(sb.charAt((i*5)-i) == '-')
				{
					sb = sb.deleteCharAt(i*5-i);
				}
			}
		}
		name = sb.toString();
		return name;
		
	}
	
	/*
	 * checks that the storage id consists of exactly 16 hexadecimal digits
	 */
	private boolean validateForHex(String name)
	{
		// The same 16-character hex rule as the check in AttachDevice, but this version traces
		// which rule failed; lowercase letters fail, so the caller upper-cases first.
		char str[] = name.toCharArray();

		if ( str.length != 16 ) {
			VAProvider.m_Trace.println(" StorageID is not of 16 digits");
			return false;
		}

		for ( int i = 0 ; i < str.length ; i ++ )
		{
			if ( ( (str[i] <'0') || (str[i] >'9') ) 
					&& ( (str[i] < 'A') || (str[i] > 'F') ) ) {
				VAProvider.m_Trace.println(" StorageID has non hexadecimal characters");
				return false;
			}
		}

		return true;
	}
}
