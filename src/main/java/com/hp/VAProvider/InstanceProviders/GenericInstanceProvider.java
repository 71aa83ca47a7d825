/*
 * Base class for the array instance providers. initialize stores the CIMOM handle, lets the
 * subclass's init set the class name and namespace, and then loads that class definition into
 * m_cimClass, which subclasses use to create new instances. Subclasses supply init and
 * setAllProperties. setAllKeys and getCIMObjectPath turn parallel arrays of key names and values
 * into instance properties or path keys, and each path gets the local host address.
 */
package com.hp.VAProvider.InstanceProviders;

import com.hp.VAProvider.Util.Common;
import com.hp.wbem.provider.HPInstanceProvider;

import java.util.Vector;

import org.snia.wbem.cim.CIMClass;
import org.snia.wbem.cim.CIMException;
import org.snia.wbem.cim.CIMInstance;
import org.snia.wbem.cim.CIMObjectPath;
import org.snia.wbem.cim.CIMValue;
import org.snia.wbem.client.CIMOMHandle;

public abstract class GenericInstanceProvider extends HPInstanceProvider {

	public  CIMOMHandle 		m_CIMOMHandle				= null;
	public CIMClass 			m_cimClass 					= null;
	public String m_NameSpace 								= Common.NAMESPACE;
	/**
	 * Holds this placeholder until a subclass's init replaces it; any lookup made before that uses
	 * this name.
	 */
	public String CIM_CLASS_NAME 							= "$$CIM_CLASS_NAME_NOTSET$$";
	
	
	public void initialize (CIMOMHandle ch) 
	throws CIMException {
		
		m_CIMOMHandle = ch;
		// Must come before getClass, because init sets the class name and namespace that the
		// lookup uses.
		init();
		m_cimClass = ch.getClass( new CIMObjectPath( CIM_CLASS_NAME, m_NameSpace ), 
									false );
	}
	
	public void cleanup() 
	throws CIMException {
	}

	
	public CIMObjectPath createInstance( CIMObjectPath path,
		 								 CIMInstance ci)
	throws CIMException {
		return null;
	}
	
	public void setInstance(CIMObjectPath path, CIMInstance ci)
	throws CIMException
	{
	}
	
	public void deleteInstance( CIMObjectPath path )
	throws CIMException 
	{
	}
	
	public Vector execQuery (CIMObjectPath path, 
							 String query, 
							 int q1,
							 CIMClass cls )
	throws CIMException {
		return null;
	}
	
	public abstract void init();
	
	/**
	 * Pairs names and values by position, so keyValues must have at least as many entries as
	 * keyNames or the loop throws ArrayIndexOutOfBoundsException.
	 */
	public void setAllKeys(CIMInstance ci, String [] keyNames, Object [] keyValues)
	{
		for (int i = 0; i < keyNames.length; i++) 
		{
			ci.setProperty(keyNames[i],new CIMValue(keyValues[i]));
		}
	}
	
	public abstract void setAllProperties( CIMInstance ci ) ;
	
	/**
	 * Uses this provider's class name and namespace; the static overload below takes both as
	 * arguments instead.
	 */
	public CIMObjectPath getCIMObjectPath(CIMOMHandle ch, String [] keyNames, Object [] keyValues)
	{
		CIMObjectPath cop = new CIMObjectPath( CIM_CLASS_NAME , m_NameSpace );
		for (int i = 0; i < keyNames.length; i++) {
			cop.addKey( keyNames[i], new CIMValue(keyValues[i]) );
		}
		cop.setHost(Common.localIPAddress); //IP of the host
		return cop;
	}
	
	public static CIMObjectPath getCIMObjectPath(CIMOMHandle ch, String [] keyNames, Object [] keyValues,String NameSpace,String ClassName)
	{
		CIMObjectPath cop = new CIMObjectPath( ClassName , NameSpace );
		for (int i = 0; i < keyNames.length; i++) {
			cop.addKey( keyNames[i], new CIMValue(keyValues[i]) );
		}
		cop.setHost(Common.localIPAddress); //IP of the host
		return cop;
	}
	
	public Vector enumInstances( CIMObjectPath cop, 
								 boolean deep, 
								 CIMClass cls, 
								 boolean localOnly ) 
	throws CIMException 
	{
		// Passes the cached class and a null property list to the two-argument enumInstances,
		// which each subclass supplies.
		return enumInstances( getInvolvedCIMClass(), null );
	}

	/**
	 * Returns null until initialize has loaded the class.
	 */
	public CIMClass getInvolvedCIMClass()
	{
		try
		{
		return m_cimClass;
		}
		catch(Exception ex)
		{
			return null;
		}
	}
}
