/*
 * Handles CreateProtocolControllerWithPorts, which creates a named view on an array and returns an
 * object path for its view protocol controller. The upper-cased ElementName is the view name,
 * Protocol must parse as an integer, and Ports must be absent. The name is rejected as not unique
 * if a stored view or a WRITE-type storage hardware ID already uses it; otherwise View.createView
 * builds the view. The path is then assembled from the new view's system and view names.
 */
package com.hp.VAProvider.MethodProviders.LunMasking;

import com.hp.VAProvider.DI.ArraySecurityTable;
import com.hp.VAProvider.InstanceProviders.LunMasking.ViewProtocolController;
import com.hp.VAProvider.MethodProviders.GenericMethodProvider;
import com.hp.VAProvider.Util.Common;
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

public class CreateProtocolController extends GenericMethodProvider {
	
	private static String METHOD_NAME = "CreateProtocolControllerWithPorts"; 
	
	/**
	 * Method-specific return codes; CIM_RETURN_METHOD_FAILED is used only when View.createView
	 * throws.
	 */
	static final CIMValue CIM_MP_RETURN_ID_NOT_UNIQUE = 
		new CIMValue(
				new UnsignedInt32(16533), 
				CommonCIMConstants.CIM_DATA_TYPE_UINT32);
	static final CIMValue CIM_MP_RETURN_REQUIRES_PORTS_TO_BE_NULL =
		new CIMValue(
				new UnsignedInt32(16535), 
				CommonCIMConstants.CIM_DATA_TYPE_UINT32);
	static final CIMValue CIM_RETURN_METHOD_FAILED =
		new CIMValue(
				new UnsignedInt32(4), 
				CommonCIMConstants.CIM_DATA_TYPE_UINT32);

	/** Creates a view protocol controller.
	 * @param op				CIMObjectPath of the instance
	 * @param name				The method that should be called
	 * @param in				Vector of CIMProperties of the 
	 * 							input parameters.
	 * @param out				Vector of CIMProperties of the 
	 * 								output parameters.
	 * @return the method's return code
	 * @throws org.snia.wbem.cim.CIMException
	 */
	public CIMValue invokeMethod(CIMObjectPath op, String name, Vector in, Vector out) throws CIMException {
		
		if(!name.equalsIgnoreCase(METHOD_NAME)){
			VAProvider.m_Trace.println("Invoke method failed because the given method name "
					+"in not handled");
		}
		else{
			VAProvider.m_Trace.println(op.getObjectName()+"."+METHOD_NAME+"()  called");
		}
		
		// The SystemName key of the invoking path selects the array for the view lookup, the
		// security table and view creation.
		String systemName = CIMUtils.getValueFromCIMObjectPath(op, "SystemName").toString();
		
		 Hashtable inputProperties = this.getHashtableFromCIMPropertyVector(in);
		 // ElementName is upper-cased before every duplicate check, so names are compared
		 // case-insensitively. A missing ElementName leaves viewName null for the checks below.
		 Object elementName = inputProperties.get("ElementName");
		 String viewName = elementName == null ? null : elementName.toString().toUpperCase();
		
		if(in == null || out == null || viewName == null ||  systemName == null)
		{
			out.add(new CIMProperty("ProtocolController",new CIMValue(buildInvalidVIEWCOP())));
			return Common.CIM_RETURN_INVALID_PARAM;
		}
		/*
		 * check valid parameter for Protocol
		 */
		int protocol=-1;
		
		// A missing or non-numeric Protocol throws into the catch and returns
		// Common.CIM_RETURN_INVALID_PARAM with the placeholder path.
		try
    	{
			protocol = new Integer(inputProperties.get("Protocol").toString());
		}
		catch(Exception e)
		{
			out.add(new CIMProperty("ProtocolController",new CIMValue(buildInvalidVIEWCOP())));
			return Common.CIM_RETURN_INVALID_PARAM;
		}
		
		// Any non-null Ports value is rejected, including an empty one.
		if(inputProperties.get("Ports") != null)
		{
			    out.add(new CIMProperty("ProtocolController",new CIMValue(buildInvalidVIEWCOP())));
                return CIM_MP_RETURN_REQUIRES_PORTS_TO_BE_NULL;
		}
		/*
		 * Check whether ViewName mapped to ProtocolController already exists
		 
		 * if exists send back ID_NOT_UNIQUE
		 */
		CIMObjectPath protocolController = null ;	
		try
		{			
			// An exception from this lookup is only traced, and the method goes on to the security
			// table check.
			if(View.isViewAlreadyPresent(viewName, systemName) == true)
			{ 
				VAProvider.m_Trace.println(" Similar view is already present hence returning from "+METHOD_NAME+"()");
				out.add(new CIMProperty("ProtocolController", new CIMValue(buildInvalidVIEWCOP())));
				return CIM_MP_RETURN_ID_NOT_UNIQUE;
			}
		}
		catch(Exception e)
		{
				VAProvider.m_Trace.println(e, "Exception while getting the view");
		}
    	
		try
    	{
			ArraySecurityTable astObject = new ArraySecurityTable(systemName);
			// View names are compared case-insensitively against WRITE-type hardware IDs, since a
			// matching ID also counts as an existing controller.
			Vector shIDVector = astObject.getWRITETypeStorageHardwareIDVector();
			for(int i=0;i<shIDVector.size();i++)
			{
				String shIDFromAST = (String)shIDVector.elementAt(i);
				System.out.println(" shIDFromAST = "+shIDFromAST);
				if(shIDFromAST.equalsIgnoreCase(viewName))
				{
					VAProvider.m_Trace.println("View Protocol Controller already exists , heance returning "+METHOD_NAME+"()");
					out.add(new CIMProperty("ProtocolController", new CIMValue(buildInvalidVIEWCOP())));
					return CIM_MP_RETURN_ID_NOT_UNIQUE;
				}
			}
		}
		catch(Exception e)
    	{
			VAProvider.m_Trace.println(e, "Exception while getting the view");
			// If reading the table fails, the result is CIM_MP_RETURN_ID_NOT_UNIQUE and no
			// ProtocolController output is added.
			return CIM_MP_RETURN_ID_NOT_UNIQUE;
    	}
		try{
			View view = View.createView(viewName, systemName);
			//now create the View Protocol Controller COP and return to the client
			 Object[] keys = new Object[4];
			 keys[0] = "HPVA_ViewProtocolController";
		     keys[1] = view.m_StorageSystemName;
		     keys[2] = "HPVA_StorageSystem";
		     keys[3] = view.m_ViewName;
		     
		     CIMObjectPath viewCop = ViewProtocolController.getCIMObjectPath(cimomHandle,ViewProtocolController.keyNames, keys, Common.NAMESPACE, "HPVA_ViewProtocolController");
		     out.add(new CIMProperty("ProtocolController",new CIMValue(viewCop)));
		}catch(View.ViewException ve)
		{
			out.add(new CIMProperty("ProtocolController",new CIMValue(buildInvalidVIEWCOP())));
			VAProvider.m_Trace.println(ve, "Exception while creating the view");
			return CIM_RETURN_METHOD_FAILED;
		}
			
		
		// Reached only after the view was created and its path added to the output.
		return Common.CIM_RETURN_WELLDONE;
	}
	
	/**
	 * Builds a placeholder path whose four keys are all "INVALID", so failed calls can still
	 * return a well-formed ProtocolController reference.
	 */
	public static CIMObjectPath buildInvalidVIEWCOP()
	{
		CIMObjectPath objPath = new CIMObjectPath("HPVA_ViewProtocolController", Common.NAMESPACE);
		objPath.addKey("DeviceID", new CIMValue("INVALID"));
		objPath.addKey("CreationClassName", new CIMValue("INVALID"));
		objPath.addKey("SystemName", new CIMValue("INVALID"));
		objPath.addKey("SystemCreationClassName", new CIMValue("INVALID"));
		return objPath;
		
	}
	
	
}
