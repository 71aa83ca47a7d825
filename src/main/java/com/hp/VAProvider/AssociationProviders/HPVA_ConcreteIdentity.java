package com.hp.VAProvider.AssociationProviders;

import com.hp.VAProvider.InstanceProviders.ExtraCapacitySet;
import com.hp.VAProvider.InstanceProviders.StorageSystem;
import com.hp.VAProvider.Util.Common;
import com.hp.VAProvider.VAProvider;
import com.hp.cimutils.Associate;
import com.hp.cimutils.AssociatedPair;
import com.hp.cimutils.CIMUtils;

import java.util.Enumeration;
import java.util.Vector;

import org.snia.wbem.cim.CIMClass;
import org.snia.wbem.cim.CIMException;
import org.snia.wbem.cim.CIMInstance;
import org.snia.wbem.cim.CIMObjectPath;

/**
 * Association class between StorageSystem and ExtraCapacitySet.
 *
 */
public class HPVA_ConcreteIdentity extends GenericAssociationProvider
{

	private static final String CLASSNAME = "HPVA_ConcreteIdentity";

	/**
	 * Key property names of the association, in order; index 0 always refers to the assocNames[0]
	 * end and index 1 to the assocNames[1] end.
	 */
	private static final String[] keyNames =
	{
		"SystemElement",
		"SameElement"
	};
	/**
	 * Class names of the two ends, paired by index with keyNames: the StorageSystem fills
	 * SystemElement and the ExtraCapacityGroup fills SameElement.
	 */
	private static final String[] assocNames =
	{
		"HPVA_StorageSystem",
		"HPVA_ExtraCapacityGroup"
	};

	/**
	 * Runs once when the class loads, so the pair is registered in the shared m_Associations
	 * before any request reaches this provider.
	 */
	static
	{
		VAProvider.m_Trace.println(0,
			"HPVA_ConcreteIdentity AssociationProvider : Provider loaded..");

		// The pair registered here uses the same name, namespace and key order that init() and the
		// handlers use; if they differ, the registration and the built paths no longer match.
		m_Associations.add(
			new AssociatedPair("HPVA_ConcreteIdentity", Common.NAMESPACE, assocNames[0], keyNames[0],
				assocNames[1], keyNames[1]));
	}

	/**
	 * Initializes super class attributes
	 */
	public void init()
	{
		super.CIM_ASSOC_NAME = "HPVA_ConcreteIdentity";
		super.m_NameSpace = Common.NAMESPACE;
	}

	/**
	 * Gets a HPVA_ConcreteIdentity from its CIMObjectPath. This is only supported
	 * for HPVA classnames which CIMUtils checks.
	 *
	 * @param cop The CIMObjectPath of the instance to get
	 * @param cimClass The properties to get
	 * @param localOnly Only local properties?
	 * @return The instance
	 * @throws CIMException
	 */
	public CIMInstance getInstance(
		CIMObjectPath cop,
		CIMClass cimClass,
		boolean localOnly)
		throws CIMException
	{
		// Stays null when the class check fails, so callers get null rather than an exception for
		// a foreign class.
		CIMInstance ci = null;

		// CIMUtils will check if this is the correct classname
		if (CIMUtils.isAncestorClass(cimClass.getName(), CIM_ASSOC_NAME, cimomHandle, m_NameSpace)
			== false)
		{
			VAProvider.m_Trace.println("Incorrect CIM classname");
			return ci;
		}

		ci = Associate.createAssociationCIMInstanceFromCIMObjectPath(cimomHandle, m_NameSpace, cop,
			keyNames[0], keyNames[1]);

		return ci;
	}

	/**
	 * To enumerate this class, we take the StorageSystem and ExtraCapacitySet
	 * classnames. Then we get all instances from StorageSystem, and
	 * add the corresponding ExtraCapacitySet instances
	 *
	 * @param cop Only for instances namespace
	 * @param deep unused
	 * @param cimClass The properties to enum
	 * @return The instances
	 * @throws CIMException
	 */
	public Vector enumInstances(
		CIMObjectPath cop,
		boolean deep,
		CIMClass cimClass)
		throws CIMException
	{
		Vector ccsInstances = new Vector();
		try
		{
			CIMObjectPath ssCop = null;

			// The path starts out as a class path and is then reused for each enumerated
			// StorageSystem path inside the loop.
			ssCop = new CIMObjectPath(assocNames[0]);
			ssCop.setNameSpace(m_NameSpace);

			// getting all instances of StorageSystem
			Enumeration enumSS = cimomHandle.enumInstances(ssCop, true);

			while (enumSS.hasMoreElements())
			{
				// Each StorageSystem yields exactly one association name, so the result has one
				// entry per StorageSystem; with no StorageSystems it is empty.
				ssCop = (CIMObjectPath)enumSS.nextElement();

				// this method will add the association names (request type 3)
				handleStorageSystem(ssCop, (byte) 3, ccsInstances);
			}
		}
		catch (CIMException ce)
		{
			// Rethrown unchanged so a CIM error keeps its own code instead of being folded into
			// the generic failure below.
			throw ce;
		}
		catch (Exception e)
		{
			VAProvider.m_Trace.println(e, "An error occured while getting ComponentCS assoc info");
			// Any other failure, such as a bad cast or a missing Name key, is traced and reported
			// as a generic CIM_ERR_FAILED.
			throw new CIMException("CIM_ERR_FAILED");
		}
		return ccsInstances;
	}

	/**
	 * This is a 1:1 relationship. No class attributes
	 * @inheritdoc
	 */
	public void setAllProperties(CIMInstance ci)
	{
		// this is a 1:1 relationship. No class attributes
	}

	/**
	 * Main association function. First checks if the source is a StorageSystem or a
	 * ExtraCapacitySet, then requestType determines which function to call.
	 *
	 * @param pathName The source of the request
	 * @param requestType Enum to the type of association request
	 * @param returnedCIMClasses Source filtering
	 * @return The resulting instances
	 * @throws CIMException
	 */
	public Vector handleRequest(
		CIMObjectPath pathName,
		byte requestType,
		Vector returnedCIMClasses)
		throws CIMException
	{
		Vector returnVector = new Vector();
		String className = pathName.getObjectName();

		// One handler call per matching result class, so a class repeated in returnedCIMClasses
		// adds the same result again; class names that match neither direction add nothing.
		for (int i = 0; i < returnedCIMClasses.size(); i++)
		{
			if (className.equalsIgnoreCase("HPVA_StorageSystem") &&
				returnedCIMClasses.elementAt(i).toString().equalsIgnoreCase(
					"HPVA_ExtraCapacityGroup"))
			{
				// requesting from a StorageSystem cop --> handleStorageSystem
				handleStorageSystem(pathName, requestType, returnVector);
			}
			else if (className.equalsIgnoreCase("HPVA_ExtraCapacityGroup") &&
					 returnedCIMClasses.elementAt(i).toString().equalsIgnoreCase(
						 "HPVA_StorageSystem"))
			{
				// requesting from a ExtraCapacitySet cop --> handleExtraCapacitySet
				handleExtraCapacitySet(pathName, requestType, returnVector);
			}
		}

		return returnVector;
	}

	/**
	 * This method handles requests from a StorageSystem CIMObjectPath
	 * @param sourceCop The StorageSystem cop for the request
	 * @param requestType The type of request
	 * @param returnVector The resulting instances, cops, or names
	 * @throws CIMException
	 */
	private void handleStorageSystem(
		CIMObjectPath sourceCop,
		byte requestType,
		Vector returnVector)
		throws CIMException
	{
		// The ExtraCapacityGroup key is derived from the array's Name with the prefix "HP:"; for
		// example, Name "5000ABC" gives "HP:5000ABC".
		String arrayWWN = (String)CIMUtils.getValueFromCIMObjectPath(sourceCop, "Name");
		Object[] keys = {"HP:" + arrayWWN, "HPVA_ExtraCapacityGroup"};
		CIMObjectPath ecsCop = ExtraCapacitySet.getCIMObjectPath(cimomHandle,
			ExtraCapacitySet.keyNames, keys, m_NameSpace, "HPVA_ExtraCapacityGroup");

		// 3: association names, 4: association instances, 1: target cops, 2: target instances
		if (requestType == 3)
		{
			// Request type 3 builds only the association's object path; type 4 builds the full
			// association instance.
			CIMObjectPath temp = Associate.createAssociatorName(cimomHandle, m_NameSpace,
					CIM_ASSOC_NAME, keyNames[0], sourceCop, keyNames[1], ecsCop);
			returnVector.addElement(temp);
		}
		else if (requestType == 4)
		{
			CIMInstance temp = Associate.createAssociator(cimomHandle, m_NameSpace, CIM_ASSOC_NAME,
					keyNames[0], sourceCop, keyNames[1], ecsCop);
			returnVector.addElement(temp);
		}
		else if (requestType == 1)
		{
			returnVector.addElement(ecsCop);
		}
		else if (requestType == 2)
		{
			// Request type 2 fetches the target from the CIMOM, so it can fail where type 1, which
			// only returns the path, would not.
			CIMInstance temp = cimomHandle.getInstance(ecsCop, false);
			returnVector.addElement(temp);
		}
	}

	/**
	 * This method handles requests from a ExtraCapacitySet cop
	 * @param sourceCop The ExtraCapacitySet cop from the request
	 * @param requestType The type of request
	 * @param returnVector The resulting instances, cops, or names
	 * @throws CIMException
	 */
	private void handleExtraCapacitySet(
		CIMObjectPath sourceCop,
		byte requestType,
		Vector returnVector)
		throws CIMException
	{
		String name = (String)CIMUtils.getValueFromCIMObjectPath(sourceCop, "Name");

		// Reverses the "HP:" prefix: the WWN is everything after the first colon, so "HP:5000ABC"
		// gives "5000ABC". A Name without a colon is rejected.
		int index = name.indexOf(":");

		if (index == -1)
		{
			VAProvider.m_Trace.println("Invalid ExtraCapacityGroup cop");
			throw new CIMException("CIM_ERR_FAILED");
		}

		String arrayWWN = name.substring(index + 1);
		Object[] keys =
		{
			arrayWWN, "HPVA_StorageSystem"
		};

		// The rebuilt StorageSystem path goes in the SystemElement role, so both traversal
		// directions produce the same association path.
		CIMObjectPath ssCop = StorageSystem.getCIMObjectPath(cimomHandle,
				StorageSystem.keyNames, keys, m_NameSpace, "HPVA_StorageSystem");
		// 3: association names, 4: association instances, 1: target cops, 2: target instances
		if (requestType == 3)
		{
			CIMObjectPath temp = Associate.createAssociatorName(cimomHandle, m_NameSpace,
					CIM_ASSOC_NAME, keyNames[0], ssCop, keyNames[1], sourceCop);
			returnVector.addElement(temp);
		}
		else if (requestType == 4)
		{
			CIMInstance temp = Associate.createAssociator(cimomHandle, m_NameSpace, CIM_ASSOC_NAME,
					keyNames[0], ssCop, keyNames[1], sourceCop);
			returnVector.addElement(temp);
		}
		else if (requestType == 1)
		{
			returnVector.addElement(ssCop);
		}
		else if (requestType == 2)
		{
			CIMInstance temp = cimomHandle.getInstance(ssCop, false);
			returnVector.addElement(temp);
		}
	}
}
