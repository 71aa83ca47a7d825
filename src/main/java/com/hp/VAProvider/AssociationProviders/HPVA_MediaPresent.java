/*
 * Serves the HPVA_MediaPresent association, which links each HPVA_DiskDrive (Antecedent) to the
 * HPVA_DiskExtent that shares its DeviceID and SystemName. A static block registers that pair when
 * the class loads, and init sets the association name and namespace that later calls read.
 * Requests from either end go through handleRequest to a per-end handler. The handler rebuilds the
 * opposite end's object path from the source keys, then returns association paths, association
 * instances, the other end's path or its full instance, depending on the request type. Association
 * instances built here carry Fixedmedia set to true.
 */
package com.hp.VAProvider.AssociationProviders;

import com.hp.VAProvider.InstanceProviders.DiskDrive;
import com.hp.VAProvider.InstanceProviders.DiskExtent;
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
import org.snia.wbem.cim.CIMValue;

public class HPVA_MediaPresent extends GenericAssociationProvider
{
	
	private static final String CLASSNAME = "HPVA_MediaPresent";

	private static final String[] keyNames =
		{
			"Antecedent",
			"Dependent",};
	private static final String[] assocNames =
		{
			"HPVA_DiskDrive",
			"HPVA_DiskExtent",};
	private static int STARTING_ADDRESS = 0;
	static
		{

			VAProvider.m_Trace.println(
				0,
				"HPVA_MediaPresent AssociationProvider : Provider loaded..");

			// The drive is listed first as Antecedent and the extent second as Dependent; both
			// handlers build associations in this same order.
			m_Associations.add(
				new AssociatedPair(
					CLASSNAME,
					Common.NAMESPACE,
					assocNames[0],
					keyNames[0],
					assocNames[1],
					keyNames[1]));
		}
	/*
	 * Just a function that initformation that is required for all association providers.
	 *  super.CIM_ASSOC_NAME.
	 *  super.m_NameSpace.
	 */
	public void init()
	{
		// getInstance, enumInstances and both handlers read these two fields, so their results
		// depend on init having run first.
		super.CIM_ASSOC_NAME = CLASSNAME;
		super.m_NameSpace = Common.NAMESPACE;
	}

	/*
	 * This is used primarily for Get Instances. The input is the cop of an
	 * HPVA_MediaPresent association between an HPVA_DiskDrive (Antecedent)
	 * and an HPVA_DiskExtent (Dependent); the association CIM Instance is
	 * created from the references held in that cop.
	 */
	public CIMInstance getInstance(
		CIMObjectPath cop,
		CIMClass cimClass,
		boolean localOnly)
		throws CIMException
	{
		// This function will return the association CIMInstance object. 
		if (CIMUtils.isAncestorClass(cimClass.getName(), CIM_ASSOC_NAME, cimomHandle, m_NameSpace)
			== false)
		{
			// A class that does not descend from HPVA_MediaPresent gets a null result rather than
			// an exception.
			VAProvider.m_Trace.println("Incorrect CIM classname");
			return null;
		}
				CIMInstance ci = null;
		ci =
			Associate.createAssociationCIMInstanceFromCIMObjectPath(
				cimomHandle,
				m_NameSpace,
				cop,
				keyNames[0],
				keyNames[1]);
		// The instance holds only the two references taken from cop; Fixedmedia is added as for
		// associations built by the handlers.
		setAllProperties(ci);
		return ci;
	}

	/*
	 * Returns the Enumeration of associations. The policy is to obtain only the
	 * objects that form one end of the association (in this case, the
	 * HPVA_DiskDrive), and then call the associate on each of these objects
	 * individually.
	 */
	public Vector enumInstances(
		CIMObjectPath cop,
		boolean deep,
		CIMClass cimClass)
		throws CIMException
	{
		Vector mpInstances = new Vector();

		try
		{
			CIMObjectPath ddCop = new CIMObjectPath(assocNames[0]);
			ddCop.setNameSpace(m_NameSpace);
			// Only drive paths are needed, because each drive's extent path is derived from its
			// keys without querying extents.
			Enumeration enumDD = cimomHandle.enumInstances(ddCop, true);

			while (enumDD.hasMoreElements())
			{
				ddCop = (CIMObjectPath) enumDD.nextElement();
				// Request type 3 makes handleDiskDrive add one association path per drive, so N
				// drives give N paths.
				handleDiskDrive(
					ddCop,
					(byte) 3,
					mpInstances);
			}
			return mpInstances;
		}
		catch (Exception ex)
		{
			// Any failure, including a CIMException from handleDiskDrive, is logged and replaced
			// by CIM_ERR_FAILED, so the caller never sees the original status code.
			VAProvider.m_Trace.println(
				ex,
				"An error occured while getting the mp association info");
			throw new CIMException(CIMException.CIM_ERR_FAILED);
		}
	}

	public void setAllProperties(CIMInstance ci)
	{
		ci.setProperty("Fixedmedia",new CIMValue(new Boolean(true)));
	}

	public Vector handleRequest(
		CIMObjectPath pathName,
		byte requestType,
		Vector returnedCIMClasses)
		throws CIMException
	{
		Vector returnVector = new Vector();
		String className = pathName.getObjectName();
		// Each requested result class is tested separately, so a class listed twice adds its
		// results twice. Names are compared without regard to case, and any other pairing adds
		// nothing, which can leave the vector empty.
		for (int i = 0; i < returnedCIMClasses.size(); i++)
		{
			if (className.equalsIgnoreCase("HPVA_DiskDrive")
				&& returnedCIMClasses.elementAt(i).toString()
					.equalsIgnoreCase("HPVA_DiskExtent"))
			{
				handleDiskDrive(pathName, requestType, returnVector);
			}
			else if (
				className.equalsIgnoreCase("HPVA_DiskExtent")
					&& returnedCIMClasses.elementAt(i).toString()
						.equalsIgnoreCase("HPVA_DiskDrive"))
			{
				handleDiskExtent(pathName, requestType, returnVector);
			}
		}
		return returnVector;
	}

	private void handleDiskDrive(
		CIMObjectPath ddCop,
		byte requestType,
		Vector returnVector)
		throws CIMException
	{
		// The extent takes the drive's own DeviceID and SystemName; the four values go to
		// DiskExtent.getCIMObjectPath with DiskExtent.keyNames in this order.
		Object[] keys = new Object[4];
		String arrayWWN =
			(String) CIMUtils.getValueFromCIMObjectPath(
				ddCop,
				"SystemName");
		String diskWWN =
			(String) CIMUtils.getValueFromCIMObjectPath(ddCop, "DeviceID");
		keys[0] = diskWWN;
		keys[1] = "HPVA_DiskExtent";
		keys[2] = arrayWWN;
		keys[3] = "HPVA_StorageSystem";

		CIMObjectPath deCop =
			DiskExtent.getCIMObjectPath(
				cimomHandle,
				DiskExtent.keyNames,
				keys,
				m_NameSpace,
				"HPVA_DiskExtent");

		// Type 3 adds the association path, 4 the association instance with its properties set, 1
		// the extent's path and 2 the extent instance fetched from the CIMOM; any other type adds
		// nothing.
		if (requestType == 3)
		{
			CIMObjectPath temp =
				Associate.createAssociatorName(
					cimomHandle,
					m_NameSpace,
					CIM_ASSOC_NAME,
					keyNames[0],
					ddCop,
					keyNames[1],
					deCop);
			returnVector.addElement(temp);
		}
		else if (requestType == 4)
		{
			CIMInstance temp =
				Associate.createAssociator(
					cimomHandle,
					m_NameSpace,
					CIM_ASSOC_NAME,
					keyNames[0],
					ddCop,
					keyNames[1],
					deCop);
			setAllProperties(temp);
			returnVector.addElement(temp);
		}
		else if (requestType == 1)
		{
			returnVector.addElement(deCop);
		}
		else if (requestType == 2)
		{
			CIMInstance temp = cimomHandle.getInstance(deCop, false);
			returnVector.addElement(temp);
		}
	}

	private void handleDiskExtent(
		CIMObjectPath deCop,
		byte requestType,
		Vector returnVector)
		throws CIMException
	{
		Object[] keys = new Object[4];
		String arrayWWN =
			(String) CIMUtils.getValueFromCIMObjectPath(
				deCop,
				"SystemName");
		String diskWWN =
			(String) CIMUtils.getValueFromCIMObjectPath(deCop, "DeviceID");
		// Mirrors handleDiskDrive: the drive path comes from the extent's DeviceID and SystemName,
		// and the drive stays Antecedent below even though the extent is the source.
		keys[0] = diskWWN;
		keys[1] = "HPVA_DiskDrive";
		keys[2] = arrayWWN;
		keys[3] = "HPVA_StorageSystem";

		CIMObjectPath ddCop =
			DiskDrive.getCIMObjectPath(
				cimomHandle,
				DiskDrive.keyNames,
				keys,
				m_NameSpace,
				"HPVA_DiskDrive");

		if (requestType == 3)
		{
			CIMObjectPath temp =
				Associate.createAssociatorName(
					cimomHandle,
					m_NameSpace,
					CIM_ASSOC_NAME,
					keyNames[0],
					ddCop,
					keyNames[1],
					deCop);
			returnVector.addElement(temp);
		}
		else if (requestType == 4)
		{
			CIMInstance temp =
				Associate.createAssociator(
					cimomHandle,
					m_NameSpace,
					CIM_ASSOC_NAME,
					keyNames[0],
					ddCop,
					keyNames[1],
					deCop);
			setAllProperties(temp);
			returnVector.addElement(temp);
		}
		else if (requestType == 1)
		{
			returnVector.addElement(ddCop);
		}
		else if (requestType == 2)
		{
			CIMInstance temp = cimomHandle.getInstance(ddCop, false);
			returnVector.addElement(temp);
		}
	}
}
