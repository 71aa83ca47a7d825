/*
 * Serves CIM association requests for one association class, and subclasses supply the actual
 * pairs. The CIMOM calls initialize, which stores the handle, runs the subclass's init and then
 * looks up the class named by CIM_ASSOC_NAME in m_NameSpace, so both need values once init
 * returns. Associator and reference calls keep only the caller's namespace and swap in this
 * provider's association name. They ask AssociatedPair for the classes at the other end, using the
 * shared m_Associations list, and pass them to handleRequest with a behaviour code. Create, set,
 * delete and query are no-ops.
 */
package com.hp.VAProvider.AssociationProviders;

import com.hp.VAProvider.VAProvider;
import com.hp.cimutils.AssociatedPair;
import com.hp.wbem.provider.HPInstanceProvider;

import java.util.Enumeration;
import java.util.Vector;

import org.snia.wbem.cim.CIMClass;
import org.snia.wbem.cim.CIMException;
import org.snia.wbem.cim.CIMInstance;
import org.snia.wbem.cim.CIMObjectPath;
import org.snia.wbem.client.CIMOMHandle;
import org.snia.wbem.provider20.AssociatorProvider;

/** This is a generalized class used by providers which implement association classes. */
public abstract class GenericAssociationProviderEx1 extends HPInstanceProvider implements AssociatorProvider
{
	/**
	 * Static, so every subclass in the same JVM reads and adds to one list; it starts with room
	 * for 5 and grows by 5.
	 */
	public static Vector m_Associations = new Vector (5, 5);	// Of CIMAssociations
	public String CIM_ASSOC_NAME = null;
	public String m_NameSpace;

	public CIMOMHandle cimomHandle = null;

	/**
	 * The code passes behaviour 1 for associator names, 2 for associators, 3 for reference names
	 * and 4 for references, and keyTokens holds the other-end classes found by AssociatedPair.
	 */
	public abstract Vector handleRequest (CIMObjectPath cop, byte behaviour, Vector keyTokens) throws CIMException; 


	// CIMClass of the Association created.
	public CIMClass m_cimClass = null;

	public void initialize (CIMOMHandle ch) throws CIMException
	{ 
		cimomHandle = ch;
		// init must run before the lookup below, because the lookup builds its path from
		// CIM_ASSOC_NAME and m_NameSpace.
		init ();

		// Now get the CIM Class of the association which the derived class represents.
		CIMObjectPath cop = new CIMObjectPath (CIM_ASSOC_NAME, m_NameSpace);
		m_cimClass = ch.getClass (cop, false);
	}

	// ---------- CleanUp Method
	public void cleanup() throws CIMException {}

	// ---------- Initialization of the derived provider
	public abstract void init ();

	// ---------- execQuery Methods
	public Vector execQuery (CIMObjectPath qualifier, String query, int ql, CIMClass cc) throws CIMException { return null; }

	// ---------- CreateInstance Methods
	public CIMObjectPath createInstance (CIMObjectPath operandName, CIMInstance Instance) throws CIMException { return null; }

	// ---------- Set Methods
	public void setInstance (CIMObjectPath operandName,CIMInstance Instance) throws CIMException { }

	// ---------- Delete Methods
	public void deleteInstance (CIMObjectPath operandName) throws CIMException { }

	public Vector associators (CIMObjectPath assocName, CIMObjectPath pathName, String resultClass,String role,String resultRole,boolean includeQualifiers,boolean includeClassOrigin,String[] propertyList) throws CIMException { 
		// Only the namespace of the incoming association path is kept; with no path, the namespace
		// of the source object is used instead.
		if (assocName != null)
			assocName = new CIMObjectPath (getAssociationName (), assocName.getNameSpace ());
		else
			assocName = new CIMObjectPath (getAssociationName (), pathName.getNameSpace());

		// Behaviour 2 asks handleRequest for full instances, and a null result is passed back as
		// null rather than an empty Vector.
		Vector instances= associatorCalls(assocName,pathName,resultClass,role,resultRole,(byte)2);
		if (instances == null)
			return null;

		Vector returnedInstances = new Vector(5,5);

		for (int i = 0; i < instances.size(); i++) {
			CIMInstance tempInstance = (CIMInstance) instances.elementAt(i);
			// Each instance is trimmed to the requested properties, qualifiers and class origin
			// before it is returned.
			CIMInstance ci = tempInstance.filterProperties(propertyList, includeQualifiers, includeClassOrigin);
			returnedInstances.add(ci);
		}
		return returnedInstances;
	}

	public Vector associatorNames (CIMObjectPath assocName, CIMObjectPath pathName, String resultClass, String role, String resultRole) throws CIMException 
	{ 
		return associatorCalls (assocName, pathName, resultClass, role, resultRole, (byte)1);
	}

	public Vector associatorCalls (CIMObjectPath assocName, CIMObjectPath pathName, String resultClass,String role, String resultRole, byte behavior) throws CIMException {
		if (assocName != null)
			assocName = new CIMObjectPath (getAssociationName(), assocName.getNameSpace());
		else
			assocName = new CIMObjectPath (getAssociationName(), pathName.getNameSpace());

		// Unlike the reference methods, this lookup also narrows the other-end classes by
		// resultClass.
		Vector returnedCIMClasses=com.hp.cimutils.AssociatedPair.getOtherCIMClassesFromListWithNamespaceCheckResultClass (cimomHandle,m_Associations,assocName,pathName,role,resultRole,resultClass);

		Vector keyVector = pathName.getKeys ();

		VAProvider.m_Trace.println (keyVector.toString ());

		// A path without keys stands for the whole class: handle every instance of it.
		if (keyVector.isEmpty ()) {
			VAProvider.m_Trace.println ("Enumaration for class " + pathName);
			Vector finalVec = new Vector ();

			// The CIMOM yields object paths here; with two instances of the class, handleRequest
			// runs twice and both result Vectors are joined in enumeration order.
			Enumeration e = cimomHandle.enumInstances (pathName, true);
			while (e.hasMoreElements ()) {
				CIMObjectPath cop = (CIMObjectPath) e.nextElement ();
				Vector retVec = handleRequest (cop, behavior, returnedCIMClasses);
				finalVec.addAll (retVec);
			}
			return finalVec;
		} else {
			return handleRequest (pathName, behavior, returnedCIMClasses);
		}
	}

	// ---------- EnumInstance Methods
	public Vector enumInstances (CIMClass Class, String [] propertyList)throws CIMException {
		// The association's own class name, with no namespace, gives the names, and getInstance
		// then builds each full instance from them.
		Vector nameVector=enumInstances(new CIMObjectPath (CIM_ASSOC_NAME), true, Class);
		Vector retVector=new Vector(5,5);
		for (int i=0;i<nameVector.size();i++)
			retVector.add(getInstance((CIMObjectPath) nameVector.elementAt(i),Class,false));
		return retVector;
	}

	public Vector enumInstances (CIMObjectPath cop, boolean b, CIMClass cimClass, boolean f) throws CIMException {
		// All arguments are ignored; the class cached by initialize is used, and a null property
		// list is passed on.
		return enumInstances (getInvolvedCIMClass (), null);
	}

	// ---------- helper methods
	public CIMClass getInvolvedCIMClass () 
	{
		try
		{
		return m_cimClass;
		}
		catch (Exception ex) { 
			return null;
		}
	}


	public Vector references (CIMObjectPath assocName, CIMObjectPath pathName, String role, boolean includeQualifiers, boolean includeClassOrigin, String[] propertyList) throws CIMException 
	{
		if (assocName != null)
			assocName = new CIMObjectPath (getAssociationName (), assocName.getNameSpace ());
		else
			assocName = new CIMObjectPath (getAssociationName (), pathName.getNameSpace ());

		Vector returnedCIMClasses=com.hp.cimutils.AssociatedPair.getOtherCIMClassesFromListWithNamespace (cimomHandle,m_Associations,assocName,pathName,role,null);

		// A keyless path is not expanded into its instances here, unlike in associatorCalls;
		// behaviour 4 requests full reference instances.
		Vector tempReferences=handleRequest (pathName, (byte) 4, returnedCIMClasses);

		Vector returnedReferences = new Vector(10,10);

		for (int i = 0; i < tempReferences.size(); i++) {
			CIMInstance tempInstance = (CIMInstance) tempReferences.elementAt(i);
			returnedReferences.add(tempInstance.filterProperties(propertyList, includeQualifiers, includeClassOrigin));
		}
		return returnedReferences;
	}


	public Vector referenceNames (CIMObjectPath assocName, CIMObjectPath pathName, String role) throws CIMException 
	{
		if (assocName != null)
			assocName = new CIMObjectPath (getAssociationName (), assocName.getNameSpace ());
		else
			assocName = new CIMObjectPath (getAssociationName (), pathName.getNameSpace ());

		Vector returnedCIMClasses=com.hp.cimutils.AssociatedPair.getOtherCIMClassesFromListWithNamespace (cimomHandle,m_Associations,assocName,pathName,role,null);

		VAProvider.m_Trace.println ("referenceNames called\n" 
		+ returnedCIMClasses);

		// Behaviour 3 returns reference paths as handleRequest gives them, with no property
		// filtering.
		return handleRequest (pathName,(byte)3,returnedCIMClasses);
	}


	/**
	 * Every associator and reference method calls this to replace the association class named by
	 * the caller.
	 */
	public String getAssociationName () { return CIM_ASSOC_NAME; }
}
