/*
 * Handles the DeleteProtocolController call by deleting a stored view. invokeMethod checks the
 * method name and the in/out vectors, then reads the ProtocolController input as an object path or
 * as its string form. That path's DeviceID is used as the view name and its SystemName as the
 * array, and both go to View.deleteViewFromPersistence. Results are METHOD_SUCCESS, METHOD_FAILED
 * or INVALID_PARAMETER, and every exception is caught and becomes METHOD_FAILED.
 */
package com.hp.VAProvider.MethodProviders.LunMasking;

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

public class DeleteProtocolController extends GenericMethodProvider{
	private static String METHOD_NAME = "DeleteProtocolController";
	static final CIMValue CIM_MP_RETURN_REQUIRES_PORTS_TO_BE_NULL =
		new CIMValue(new UnsignedInt32(0x4097),CommonCIMConstants.CIM_DATA_TYPE_UINT32);
	static final CIMValue CIM_MP_RETURN_VOLS_NOT_DELETED =
			new CIMValue(new UnsignedInt32(0x1000),CommonCIMConstants.CIM_DATA_TYPE_UINT32);

	public CIMValue invokeMethod(CIMObjectPath op,String name,Vector in,Vector out) throws CIMException {
		try{
			/*
			 * Here,
			 * op = handle to this provider's logical representation in the CIMOM
			 */
			//Check whether the method invoked is in this providers package
			if(!(name.equalsIgnoreCase(METHOD_NAME))||(in==null)||(out==null)){
				/*
				 *Error,we have invoked a wrong method provider
				 */
				VAProvider.m_Trace.println("Invoked method ("+name+")failed because the given method is not handled by "+ METHOD_NAME +" provider");
				// A wrong name and a null in or out vector are refused alike with
				// INVALID_PARAMETER, before op is used for tracing.
				return INVALID_PARAMETER;
			}
			VAProvider.m_Trace.println(op.getObjectName()+"."+ METHOD_NAME +"()  called");
			Hashtable inputProperties = getHashtableFromCIMPropertyVector(in);
			//code to fetch ProtocolController from in vector
			Object obj = inputProperties.get("ProtocolController");
			if (obj == null)
			{
				return INVALID_PARAMETER;
			}
			CIMObjectPath protocolController = null;
			if (obj instanceof CIMObjectPath)
			{
				protocolController = (CIMObjectPath)obj;
			}
			else
			{
				// A value that is not a path is trimmed and parsed; a parse that yields null is
				// refused just below.
				protocolController = getCIMObjectPathFromString(obj.toString().trim());
			}
			if (protocolController == null)
			{
				return INVALID_PARAMETER;
			}
			// The DeviceID key of the controller path names the view; SystemName picks the array
			// whose persistence holds it.
			String viewName = CIMUtils.getValueFromCIMObjectPath(protocolController,"DeviceID").toString();
			String systemName = CIMUtils.getValueFromCIMObjectPath(protocolController,"SystemName").toString();
			//OPEN ISSUE ? should I ignore, systemName??
			View view = null;
			try
			{
				// A false return from deleteViewFromPersistence gives METHOD_FAILED, as does any
				// exception it raises, which is traced twice, once with its stack.
				if(View.deleteViewFromPersistence(systemName,viewName))
				{
					VAProvider.m_Trace.println("Successfully deleted the view "+ viewName + " in "+ systemName);
					return METHOD_SUCCESS;
				}
				VAProvider.m_Trace.println("Could not delete the view "+ viewName +" in "+systemName);
				return METHOD_FAILED;
			}
			catch(Exception e)
			{
				VAProvider.m_Trace.println(("Could not delete the view "+ viewName +" in "+ systemName));
				VAProvider.m_Trace.println(e,("Could not delete the view "+ viewName +" in "+ systemName));
				return METHOD_FAILED;
			}
		}
		catch(Exception e){
			VAProvider.m_Trace.println(e,"Exception in method provider for "+ METHOD_NAME);
			return METHOD_FAILED;
		}	
	}
}
