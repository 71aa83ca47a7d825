/*
 * Builds CIM association objects from two endpoint references, either as an object path keyed by
 * both references or as an instance whose two reference properties are set. The instance builders
 * fetch the association class from the CIMOM and fill in a new in-memory instance; nothing here
 * writes it back.
 */
package com.hp.cimutils;

import com.hp.utils.Trace;

import java.util.Vector;

import org.snia.wbem.cim.CIMClass;
import org.snia.wbem.cim.CIMException;
import org.snia.wbem.cim.CIMInstance;
import org.snia.wbem.cim.CIMObjectPath;
import org.snia.wbem.cim.CIMProperty;
import org.snia.wbem.cim.CIMValue;
import org.snia.wbem.client.CIMOMHandle;

public class Associate {
    private static Trace	m_Trace			= new Trace();
	/** Create the object path of an association instance */
	public static CIMObjectPath createAssociatorName(CIMOMHandle client, String namespace, String assocClass, String leftName, CIMObjectPath leftCop, String rightName, CIMObjectPath rightCop) throws CIMException {
		// Both references become keys, so the path identifies one association instance by its two
		// endpoints; the path is built locally without contacting the CIMOM.
		Vector keys = new Vector(2);
		keys.addElement(new CIMProperty(leftName, new CIMValue(leftCop)));
		keys.addElement(new CIMProperty(rightName, new CIMValue(rightCop)));
		CIMObjectPath cop = new CIMObjectPath(assocClass, namespace);
		cop.setKeys(keys);
		return cop;
	}
	
	public static CIMInstance 
	createAssociator(
			CIMOMHandle client, 
			String namespace, 
			String assocClass, 
			String leftName, CIMObjectPath leftCop, String rightName, CIMObjectPath rightCop) throws CIMException 
	{
		CIMObjectPath nCop = new CIMObjectPath(assocClass, namespace);
		// The class definition comes from the CIMOM so the new instance starts with that class's
		// properties; a failed lookup throws CIMException to the caller.
		CIMClass cl = client.getClass(nCop,false);
		CIMInstance ci = cl.newInstance();
		ci.setProperty(leftName, new CIMValue(leftCop));
		ci.setProperty(rightName, new CIMValue(rightCop));
		// Returned in memory only; creating it on the CIMOM is left to the caller.
		return ci;
	}
	
	public static CIMInstance 
	createAssociationCIMInstanceFromCIMObjectPath(
			CIMOMHandle client, 
			String namespace, 
			CIMObjectPath cop, 
			String role1, 
			String role2)
	{
		try
		{
			CIMClass cl = client.getClass(cop,false);
			CIMInstance ci = cl.newInstance();
			
			CIMObjectPath cop1 = new CIMObjectPath();
			// The role's key value in cop is a reference read back as text, so it is reparsed into
			// a path and given the namespace passed in.
			cop1.parse(CIMUtils.getValueFromCIMObjectPath(cop,role1).toString());
			cop1.setNameSpace(namespace);
			CIMObjectPath cop2 = new CIMObjectPath();
			cop2.parse(CIMUtils.getValueFromCIMObjectPath(cop,role2).toString());
			cop2.setNameSpace(namespace);
			
			ci.setProperty(role1, new CIMValue(cop1));
			ci.setProperty(role2, new CIMValue(cop2));
			return ci;
		}
		catch(Exception e)
		{
			// Any failure, such as an unknown class, a missing role key or an unparsable
			// reference, is printed and traced, and the method returns null.
			e.printStackTrace();
			m_Trace.println(e,"Exception while creating the association instance out of the cim object path");
			return null;
		}
	}

}
