package com.hp.VAProvider.AssociationProviders;

import com.hp.VAProvider.InstanceProviders.DiskDrive;
import com.hp.VAProvider.InstanceProviders.SoftwareIdentity;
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
 * CIM_SoftwareIdentity DiskDrive firmware association class.
 * Association can be traversed from HPVA_DiskDrive to the
 * corresponding HPVA_SoftwareIdentity StorageDrive firmware related instance(s).
 */
public class HPVA_DiskFirmwareIdentity extends GenericAssociationProvider
{

	private static final String CLASSNAME = "HPVA_DiskFirmwareIdentity";

	private static final String[] keyNames =
	{
		"Antecedent",
		"Dependent"
	};

	private static final String[] assocNames =
	{
		"HPVA_DiskDrive",
		"HPVA_SoftwareIdentity"
	};
	// possible system component entries
	private static final String DISK_FIRMWARE = "HPVA_DiskFirmwareIdentity";
	/**
	 * Component prefix whose InstanceIDs have one dot and no device segment, so the second-dot
	 * check is skipped for them.
	 */
	private static final String CVSDM_SW = "HPVA_CVSDMSoftware";

	/**
	 * Registers the DiskDrive–SoftwareIdentity pair at class load; the DiskDrive fills Antecedent
	 * and the SoftwareIdentity fills Dependent.
	 */
	static
	{
		VAProvider.m_Trace.println(0,
			"HPVA_DiskFirmwareIdentity AssociationProvider : Provider loaded..");

		m_Associations.add(
			new AssociatedPair("HPVA_DiskFirmwareIdentity", Common.NAMESPACE, assocNames[0], keyNames[0],
				assocNames[1], keyNames[1]));
	}

	/**
	 * Initializes super class attributes
	 */
	public void init()
	{
		super.CIM_ASSOC_NAME = "HPVA_DiskFirmwareIdentity";
		super.m_NameSpace = Common.NAMESPACE;
	}

	/**
	 * Gets a HPVA_DiskFirmwareIdentity from its CIMObjectPath. This is only supported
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
	 * To enumerate this class, we take the DiskDrive classname and get
	 * all instances. Then we will get all DiskDrive and their
	 * corresponding SoftwareIdentity instances.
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
		Vector dfiInstances = new Vector();
		try
		{
			CIMObjectPath ddCop = null;

			// DiskDrive
			ddCop = new CIMObjectPath(assocNames[0]);
			ddCop.setNameSpace(m_NameSpace);

			// getting all the instances of DiskDrive
			Enumeration enumDD = cimomHandle.enumInstances(ddCop, true);

			while (enumDD.hasMoreElements())
			{
				// One association name is added per DiskDrive, so the result size equals the
				// number of disk drives.
				ddCop = (CIMObjectPath)enumDD.nextElement();

				// this method will add the association names (request type 3)
				handleStorageDiskDrive(ddCop, (byte) 3, dfiInstances);
			} // loop through all DiskDrive

		}
		catch (CIMException ce)
		{
			throw ce;
		}
		catch (Exception e)
		{
			VAProvider.m_Trace.println(e, "An error occured while getting DiskFirmwareIdentity assoc info");
			throw new CIMException("CIM_ERR_FAILED");
		}

		return dfiInstances;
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
	 * HPVA_DiskDrive or HPVA_SoftwareIdentity CIMObjectPath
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
			if (className.equalsIgnoreCase("HPVA_DiskDrive") &&
				returnedCIMClasses.elementAt(i).toString().equalsIgnoreCase(
					"HPVA_SoftwareIdentity"))
			{
				// requesting from a DiskDrive cop --> handleStorageDiskDrive
				handleStorageDiskDrive(pathName, requestType, returnVector);

			}
			else if (className.equalsIgnoreCase("HPVA_SoftwareIdentity") &&
					 returnedCIMClasses.elementAt(i).toString().equalsIgnoreCase(
						 "HPVA_DiskDrive"))
			{
				// requesting from a SoftwareIdentity cop --> handleSoftwareIdentity
				handleSoftwareIdentity(pathName, requestType, returnVector);
			}
		}
		return returnVector;
	}

	/**
	 * This method handles requests from a DiskDrive CIMObjectPath
	 * @param sourceCop The DiskDrive cop for the request
	 * @param requestType The type of requests
	 * @param returnVector The resulting instances
	 * @throws CIMException
	 */
	private void handleStorageDiskDrive(
		CIMObjectPath sourceCop,
		byte requestType,
		Vector returnVector)
		throws CIMException
	{
		// SoftwareIdentity InstanceID : <Component>.<SystemName>.<DeviceID>
		String arrayWWN = (String)CIMUtils.getValueFromCIMObjectPath(sourceCop, "SystemName");
		// DeviceID is used as the disk WWN, for example SystemName "A1" and DeviceID "D9" give the
		// InstanceID "HPVA_DiskFirmwareIdentity.A1.D9".
		String diskWWN = (String)CIMUtils.getValueFromCIMObjectPath(sourceCop, "DeviceID");

		Object[] keys =
		{
			DISK_FIRMWARE + "." + arrayWWN + "." + diskWWN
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

		// SoftwareIdentity InstanceID : <Component>.<ArrayWWN>.<DiskWWN>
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
			// The second dot separates the array WWN from the disk WWN; without it the ID cannot
			// be split and is rejected.
			nextIndex = instanceID.indexOf(".", firstIndex + 1);
			if (nextIndex == -1)
			{
				VAProvider.m_Trace.println("Invalid SoftwareIdentity cop");
				throw new CIMException("CIM_ERR_FAILED");
			}
		}

		// Only disk firmware IDs resolve to a drive; other components return nothing for this
		// association.
		if (m_Component.equalsIgnoreCase(DISK_FIRMWARE))
		{
			String arrayWWN = instanceID.substring(firstIndex + 1, nextIndex);
			// The disk WWN is everything after the second dot, so a WWN that contains dots stays
			// whole, but a dot inside the array WWN would split at the wrong place.
			String diskWWN = instanceID.substring(nextIndex + 1);

			// Keys alternate value and class: the disk is identified by its own WWN together with
			// the WWN of the owning StorageSystem.
			Object[] keys =
			{
				diskWWN, "HPVA_DiskDrive", arrayWWN, "HPVA_StorageSystem"
			};
			CIMObjectPath sddCop = DiskDrive.getCIMObjectPath(cimomHandle, DiskDrive.keyNames, keys,
				m_NameSpace, "HPVA_DiskDrive");

			// 3: association names, 4: association instances, 1: target cops, 2: target instances
			if (requestType == 3)
			{
				CIMObjectPath temp = Associate.createAssociatorName(cimomHandle, m_NameSpace,
						CIM_ASSOC_NAME, keyNames[0], sddCop, keyNames[1], sourceCop);
				returnVector.addElement(temp);
			}
			else if (requestType == 4)
			{
				CIMInstance temp = Associate.createAssociator(cimomHandle, m_NameSpace,
						CIM_ASSOC_NAME, keyNames[0], sddCop, keyNames[1], sourceCop);
				returnVector.addElement(temp);
			}
			else if (requestType == 1)
			{
				returnVector.addElement(sddCop);
			}
			else if (requestType == 2)
			{
				CIMInstance temp = cimomHandle.getInstance(sddCop, false);
				returnVector.addElement(temp);
			}
		}
	}

}
