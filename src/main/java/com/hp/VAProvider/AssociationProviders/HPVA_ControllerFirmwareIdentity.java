package com.hp.VAProvider.AssociationProviders;

import com.hp.VAProvider.DI.StorageProcessorDI;
import com.hp.VAProvider.InstanceProviders.SoftwareIdentity;
import com.hp.VAProvider.InstanceProviders.StorageProcessorSystem;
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
 * CIM_SoftwareIdentity StorageProcessor firmware association class.
 * Association can be traversed from HPVA_StorageProcessorSystem to the
 * corresponding HPVA_SoftwareIdentity StorageProcessor firmware related instance(s).
 */
public class HPVA_ControllerFirmwareIdentity extends GenericAssociationProvider
{

	private static final String CLASSNAME = "HPVA_ControllerFirmwareIdentity";

	private static final String[] keyNames =
	{
		"System",
		"InstalledSoftware"
	};
	private static final String[] assocNames =
	{
		"HPVA_StorageProcessorSystem",
		"HPVA_SoftwareIdentity"
	};
	// possible system component entries
	private static final String CONTROLLER_FIRMWARE = "HPVA_ControllerFirmwareIdentity";
	/**
	 * The component prefix of SoftwareIdentity InstanceIDs of this kind has a single dot and so no
	 * second segment to parse.
	 */
	private static final String CVSDM_SW = "HPVA_CVSDMSoftware";

	/**
	 * Registers the StorageProcessorSystem–SoftwareIdentity pair once at class load; keyNames and
	 * assocNames are paired by index.
	 */
	static
	{
		VAProvider.m_Trace.println(0,
			"HPVA_ControllerFirmwareIdentity AssociationProvider : Provider loaded..");

		m_Associations.add(
			new AssociatedPair("HPVA_ControllerFirmwareIdentity", Common.NAMESPACE, assocNames[0],
				keyNames[0], assocNames[1], keyNames[1]));
	}

	/**
	 * Initializes super class attributes
	 */
	public void init()
	{
		super.CIM_ASSOC_NAME = "HPVA_ControllerFirmwareIdentity";
		super.m_NameSpace = Common.NAMESPACE;
	}

	/**
	 * Gets a HPVA_ControllerFirmwareIdentity from its CIMObjectPath. This is only supported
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
	 * To enumerate this class, we take the StorageProcessorSystem classname and get
	 * all instances. Then we add the corresponding SoftwareIdentity
	 * associations for each of them.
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
		Vector cfiInstances = new Vector();

		try
		{
			CIMObjectPath spsCop = null;

			// StorageProcessorSystem
			spsCop = new CIMObjectPath(assocNames[0]);
			spsCop.setNameSpace(m_NameSpace);

			// getting all the instances of StorageProcessorSystem
			Enumeration enumSPS = cimomHandle.enumInstances(spsCop, true);

			while (enumSPS.hasMoreElements())
			{
				// One association name per StorageProcessorSystem; an ill-formed Name aborts the
				// entire enumeration with CIM_ERR_FAILED.
				spsCop = (CIMObjectPath)enumSPS.nextElement();

				// this method will add the association names (request type 3)
				handleStorageProcessorSystem(spsCop, (byte) 3,
											 cfiInstances);
			} // loop through all StorageProcessorSystem

		}
		catch (CIMException ce)
		{
			throw ce;
		}
		catch (Exception e)
		{
			VAProvider.m_Trace.println(e, "An error occured while getting ControllerFirmwareIdentity assoc info");
			throw new CIMException("CIM_ERR_FAILED");
		}

		return cfiInstances;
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
	 * Main association function. Determines whether the request was from a
	 * HPVA_StorageProcessorSystem or HPVA_SoftwareIdentity CIMObjectPath
	 * and calls the respective handle function.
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

		for (int i = 0; i < returnedCIMClasses.size(); i++)
		{
			if (className.equalsIgnoreCase("HPVA_StorageProcessorSystem") &&
				returnedCIMClasses.elementAt(i).toString().equalsIgnoreCase(
					"HPVA_SoftwareIdentity"))
			{
				// requesting from a StorageProcessorSystem cop --> handleStorageProcessorSystem
				handleStorageProcessorSystem(pathName, requestType, returnVector);

			}
			else if (className.equalsIgnoreCase("HPVA_SoftwareIdentity") &&
					 returnedCIMClasses.elementAt(i).toString().equalsIgnoreCase(
						 "HPVA_StorageProcessorSystem"))
			{
				// requesting from a SoftwareIdentity cop --> handleSoftwareIdentity
				handleSoftwareIdentity(pathName, requestType, returnVector);
			}
		}
		return returnVector;
	}

	/**
	 * This method handles requests from a StorageProcessorSystem CIMObjectPath
	 * @param sourceCop The StorageProcessorSystem cop for the request
	 * @param requestType The type of requests
	 * @param returnVector The resulting instances
	 * @throws CIMException
	 */
	private void handleStorageProcessorSystem(
		CIMObjectPath sourceCop,
		byte requestType,
		Vector returnVector)
		throws CIMException
	{
		// StorageProcessorSystem name : <ArrayIdentification>:<EnclosureIdentification>.<Identification>
		String name = (String)CIMUtils.getValueFromCIMObjectPath(sourceCop, "Name");

		// The colon ends the array WWN and the first dot begins the identification. For example,
		// "WWN1:ENC2.SP3" gives WWN "WWN1" and identification "SP3", and the enclosure part is
		// dropped.
		int firstIndex = name.indexOf(":");
		int nextIndex = name.indexOf(".");

		// Both separators are required; the substrings below would otherwise start at the wrong
		// place.
		if ( (firstIndex == -1) || (nextIndex == -1))
		{
			VAProvider.m_Trace.println("Invalid StorageProcessorSystem cop");
			throw new CIMException("CIM_ERR_FAILED");
		}

		String arrayWWN = name.substring(0, firstIndex);
		String identification = name.substring(nextIndex + 1);

		// The InstanceID is built as component.WWN.identification, for example
		// "HPVA_ControllerFirmwareIdentity.WWN1.SP3", which handleSoftwareIdentity parses back.
		Object[] keys =
		{
			CONTROLLER_FIRMWARE + "." + arrayWWN + "." + identification
		};

		CIMObjectPath siCop = SoftwareIdentity.getCIMObjectPath(cimomHandle,
			SoftwareIdentity.keyNames, keys, m_NameSpace, "HPVA_SoftwareIdentity");

		// 3: association names, 4: association instances, 1: target cops, 2: target instances
		if (requestType == 3)
		{
			CIMObjectPath temp = Associate.createAssociatorName(cimomHandle, m_NameSpace,
					CIM_ASSOC_NAME, keyNames[0], sourceCop, keyNames[1], siCop);
			returnVector.addElement(temp);
		}
		else if (requestType == 4)
		{
			CIMInstance temp = Associate.createAssociator(cimomHandle, m_NameSpace, CIM_ASSOC_NAME,
					keyNames[0], sourceCop, keyNames[1], siCop);
			returnVector.addElement(temp);
		}
		else if (requestType == 1)
		{
			returnVector.addElement(siCop);
		}
		else if (requestType == 2)
		{
			CIMInstance temp = cimomHandle.getInstance(siCop, false);
			returnVector.addElement(temp);
		}
	}

	/**
	 * This method handles requests from a SoftwareIdentity CIMObjectPath
	 * @param sourceCop The SoftwareIdentity cop for the request
	 * @param requestType The type of requests
	 * @param returnVector The resulting instances
	 * @throws CIMException
	 */
	private void handleSoftwareIdentity(
		CIMObjectPath sourceCop,
		byte requestType,
		Vector returnVector)
		throws CIMException
	{
		String m_Component = "";
		int firstIndex = -1;
		int nextIndex = -1;

		// SoftwareIdentity InstanceID : <Component>.<ArrayWWN>.<Identification>
		String instanceID = (String)CIMUtils.getValueFromCIMObjectPath(sourceCop, "InstanceID");

		firstIndex = instanceID.indexOf(".");

		if (firstIndex == -1)
		{
			VAProvider.m_Trace.println("Invalid SoftwareIdentity cop");
			throw new CIMException("CIM_ERR_FAILED");
		}
		// the component precedes the first "."
		m_Component = instanceID.substring(0, firstIndex);
		// get index of the "." after the array identification
		if (m_Component.equalsIgnoreCase(CVSDM_SW) == false)
		{
			nextIndex = instanceID.indexOf(".", firstIndex + 1);
			if (nextIndex == -1)
			{
				VAProvider.m_Trace.println("Invalid SoftwareIdentity cop");
				throw new CIMException("CIM_ERR_FAILED");
			}
		}

		// Only controller firmware IDs map to a storage processor; any other component adds
		// nothing and is not an error.
		if (m_Component.equalsIgnoreCase(CONTROLLER_FIRMWARE))
		{
			String arrayWWN = instanceID.substring(firstIndex + 1, nextIndex);
			// The identification is everything after the second dot, so it may itself contain
			// dots.
			String identification = instanceID.substring(nextIndex + 1);
			// The enclosure identification is not part of the InstanceID, so it is looked up from
			// the processor data to rebuild the full StorageProcessorSystem Name.
			StorageProcessorDI spdi = StorageProcessorDI.getStorageProcessor(arrayWWN,
				identification, true);

			// StorageProcessorSystem Name: <ArrayWWN>:<EnclosureIdentification>.<Identification>
			Object[] keys =
			{
				arrayWWN + ":" + spdi.getEnclosureIdentification() + "." + identification,
				"HPVA_StorageProcessorSystem"
			};

			CIMObjectPath spsCop = StorageProcessorSystem.getCIMObjectPath(cimomHandle,
				StorageProcessorSystem.keyNames, keys, m_NameSpace, "HPVA_StorageProcessorSystem");

			// 3: association names, 4: association instances, 1: target cops, 2: target instances
			if (requestType == 3)
			{
				CIMObjectPath temp = Associate.createAssociatorName(cimomHandle, m_NameSpace,
					CIM_ASSOC_NAME, keyNames[0], spsCop, keyNames[1], sourceCop);
				returnVector.addElement(temp);
			}
			else if (requestType == 4)
			{
				CIMInstance temp = Associate.createAssociator(cimomHandle, m_NameSpace,
					CIM_ASSOC_NAME, keyNames[0], spsCop, keyNames[1], sourceCop);
				returnVector.addElement(temp);
			}
			else if (requestType == 1)
			{
				returnVector.addElement(spsCop);
			}
			else if (requestType == 2)
			{
				CIMInstance temp = cimomHandle.getInstance(spsCop, false);
				returnVector.addElement(temp);
			}
		}
	}

}
