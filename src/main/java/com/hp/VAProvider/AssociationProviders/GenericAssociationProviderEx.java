/*
 * Base for CIM association providers whose handleRequest also receives the role and result-role
 * names, so results can depend on which end of the association is asked for. The four association
 * calls (associatorNames, associators, referenceNames, references) each ask AssociatedPair for the
 * classes at the other end, using the static m_Associations list shared by all subclasses, then
 * call handleRequest with request codes 1 to 4. initialize must run first: it keeps the CIMOM
 * handle, runs init and fetches the association class used in enumeration. m_NameSpace is shared
 * mutable state, written by the associator calls and read by the reference calls.
 */
package com.hp.VAProvider.AssociationProviders;

import com.hp.VAProvider.Util.Common;
import com.hp.cimutils.AssociatedPair;
import com.hp.wbem.provider.HPInstanceProvider;

import java.util.Vector;

import org.snia.wbem.cim.CIMClass;
import org.snia.wbem.cim.CIMException;
import org.snia.wbem.cim.CIMInstance;
import org.snia.wbem.cim.CIMObjectPath;
import org.snia.wbem.client.CIMOMHandle;
import org.snia.wbem.provider20.AssociatorProvider;

public abstract class GenericAssociationProviderEx extends HPInstanceProvider implements AssociatorProvider {

	/**
	 * One static list for all instances and subclasses, handed to AssociatedPair on each lookup;
	 * initial room for 5 entries, growing by 5.
	 */
	public static Vector m_Associations = new Vector(5,5);
	/**
	 * Each associatorCalls run overwrites this, while references and referenceNames only read it,
	 * so a reference request uses the namespace left by the latest associator request.
	 */
	public String m_NameSpace = null;
	
	public CIMOMHandle cimomHandle = null;
	public CIMClass m_cimClass = null;
	
	 
	/**
	 * Read by initialize only after init returns, and by getAssociationName; null until something
	 * assigns it.
	 */
	public String CIM_ASSOC_NAME = null; 


	public GenericAssociationProviderEx()
	{
	}
	public abstract void init();
	
	public abstract Vector handleRequest(CIMObjectPath pathName, byte method, Vector result, String roleName, String resultRoleName) throws CIMException;
	
	public void initialize(CIMOMHandle ch) throws CIMException 
	{
		cimomHandle = ch;
		// init is called before getClass so that an association name or namespace it assigns goes
		// into the class path.
		init();
		m_cimClass = ch.getClass(new CIMObjectPath(CIM_ASSOC_NAME, m_NameSpace),false);
	}
	
	public void cleanup() throws CIMException {}
		
	public Vector execQuery(CIMObjectPath objectName, String query, int queryLanguage, CIMClass cimClass)throws CIMException 
	{
		return null;
	}
	

	public CIMObjectPath createInstance(CIMObjectPath cop, CIMInstance cci) throws CIMException
	{
		return null;
	}
	

	public void setInstance(CIMObjectPath cop, CIMInstance cimInstance) throws CIMException
	{
	 	
	}
	
	
	public void deleteInstance(CIMObjectPath objectPath) throws CIMException
	{
		
	}
		
	public Vector enumInstances(CIMClass cimClass, String [] propertyList) throws CIMException
	{
		// The three-argument enumInstances overload returns object paths, and getInstance with
		// localOnly false expands each into a full instance; no paths give an empty Vector.
		Vector tmp = enumInstances(new CIMObjectPath(CIM_ASSOC_NAME),true,cimClass);
		
		Vector retVector = new Vector(5,5);
		for (int i=0; i < tmp.size(); i++) {
			retVector.add(getInstance((CIMObjectPath)tmp.elementAt(i),cimClass,false));
		}
		return retVector;
	}
	
	// enumerates every instance of the association class
	public Vector enumInstances(CIMObjectPath cop, boolean localOnly, CIMClass cimClass, boolean b) throws CIMException 
	{
		
		// Ignores the path, localOnly and flag arguments and uses the cached association class
		// with no property list, so it needs initialize to have set m_cimClass.
		return enumInstances(getInvolvedCIMClass(),null);
	}
	
	/**
	 * Null until initialize has fetched the class.
	 */
	public CIMClass getInvolvedCIMClass()
	{
		try
		{
			return m_cimClass;
		}
		catch(Exception ex)
		{return null;}
	}
	
	
	
	public Vector references(CIMObjectPath assocName, CIMObjectPath qualifiedObjectName, String role, boolean includeQualifiers, boolean includeClassOrigin, java.lang.String[] propertyList) throws CIMException
	{
		// The caller's association path is discarded for one made from CIM_ASSOC_NAME alone, with
		// no namespace; m_NameSpace supplies the namespace for the lookup.
		assocName = new CIMObjectPath(getAssociationName());
		Vector temp = null;
		temp = AssociatedPair.getOtherCIMClassesFromList(cimomHandle,m_NameSpace, m_Associations,assocName, qualifiedObjectName, role, null);

		// request type 4: references
		Vector tempReferences= handleRequest(qualifiedObjectName,(byte) 4, temp, role, null);

		Vector returnedReferences = new Vector(10,10);

		// handleRequest, given the caller's role and a null result role, must return a non-null
		// Vector of CIMInstance objects; filterProperties trims each one to the requested
		// properties, qualifiers and class origin.
		for(int i=0; i<tempReferences.size(); i++)
		{
			CIMInstance tempInstance = (CIMInstance)tempReferences.elementAt(i);
			returnedReferences.add(tempInstance.filterProperties(propertyList, includeQualifiers, includeClassOrigin));
		}
		return returnedReferences;
		
	}
	
	public Vector referenceNames(CIMObjectPath assocName, CIMObjectPath qualifiedObjectName, String role) throws CIMException
	{
		assocName = new CIMObjectPath(getAssociationName());
		Vector temp = null;
		// Same lookup as references; handleRequest gets the role with a null result role, and its
		// result is returned without filtering.
		temp = AssociatedPair.getOtherCIMClassesFromList(cimomHandle,m_NameSpace, m_Associations,assocName, qualifiedObjectName, role, null);

		// request type 3: reference names
		return handleRequest(qualifiedObjectName, (byte) 3, temp, role, null);
	}
	

	
	public Vector associators(CIMObjectPath assocName, CIMObjectPath qualifiedObjectName, String resultClass, String role, String resultRole, boolean includeQualifiers, boolean includeClassOrigin, java.lang.String[] propertyList) throws CIMException
	{
		// m_NameSpace is read from the caller's association path first, and the path is then
		// rebuilt with this provider's association name.
		m_NameSpace = assocName.getNameSpace();
		if(assocName !=null)
			assocName = new CIMObjectPath(getAssociationName(),assocName.getNameSpace());
		else
			assocName = new CIMObjectPath(getAssociationName(),qualifiedObjectName.getNameSpace());
		
		// request type 2: associators
		Vector instances = associatorCalls(assocName, qualifiedObjectName, resultClass, role, resultRole, (byte) 2);
		// A null from handleRequest comes back as null, not as an empty Vector.
		if(instances == null)
			return null;
		Vector returnedInstances = new Vector(5,5);
		
		for(int i=0; i<instances.size(); i++)
		{
			CIMInstance tempInstance = (CIMInstance)instances.elementAt(i);
			CIMInstance ci = tempInstance.filterProperties(propertyList, includeQualifiers, includeClassOrigin);
			returnedInstances.add(ci);
		
		}
		return returnedInstances;
	}
	

	public Vector associatorNames(CIMObjectPath assocName, CIMObjectPath sourcePath, String resultClass, String role, String resultRole) throws CIMException
	{
		// request type 1: associator names
		return associatorCalls(assocName, sourcePath, resultClass, role, resultRole, (byte) 1);		
	}


	private Vector associatorCalls(CIMObjectPath assocName,CIMObjectPath sourcePath,String resultClass, String role,String resultRole, byte requestType) throws CIMException
	{
		// The namespace is taken from the association path if one is given, otherwise from the
		// source path, and saved in m_NameSpace.
		if(assocName !=null)
		{
			assocName = new CIMObjectPath(getAssociationName(),assocName.getNameSpace());
			m_NameSpace = assocName.getNameSpace();
		}
		else
		{
			assocName = new CIMObjectPath(getAssociationName(),sourcePath.getNameSpace());
			m_NameSpace = sourcePath.getNameSpace();
		}
		
		Vector returnedCIMClasses = AssociatedPair.getOtherCIMClassesFromListCheckResultClass(cimomHandle,m_NameSpace, m_Associations,assocName, sourcePath, role,resultRole, resultClass);

		// when nothing was found, retry in the default namespace
		if (returnedCIMClasses.size() == 0) {
			// m_NameSpace stays at the default after this retry, so subsequent reference calls
			// search Common.NAMESPACE too.
			m_NameSpace = Common.NAMESPACE;
			returnedCIMClasses = AssociatedPair.getOtherCIMClassesFromListCheckResultClass(cimomHandle,m_NameSpace, m_Associations,assocName, sourcePath, role,resultRole, resultClass);
		}
		// Both the caller's role and result role are passed through, and the class list goes on
		// even if the retry found nothing.
		Vector retVector = handleRequest(sourcePath, requestType , returnedCIMClasses, role, resultRole);
		
		return retVector;
	}
		

		
	public String getAssociationName()
	{
		// Null until CIM_ASSOC_NAME is assigned.
		return CIM_ASSOC_NAME;
	}
	
	// Abstract functions
	
	public abstract void setAllProperties(CIMInstance ci);

}
