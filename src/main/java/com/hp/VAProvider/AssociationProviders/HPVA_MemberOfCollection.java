/*
 * Serves the HPVA_MemberOfCollection association, which places each HPVA_StorageProcessorSystem
 * (Member) in the HPVA_ExtraCapacityGroup (Collection) of its array. A static block registers the
 * pair at class load, and init sets the association name and namespace that later calls read. The
 * two ends are linked only through their Name keys. A processor system's Name has the form
 * array:enclosure.controller, while the group's Name is "HP:" followed by the array part. Each
 * handler derives the other end's path by parsing or building these strings. No extra properties
 * are set on association instances.
 */
package com.hp.VAProvider.AssociationProviders;

import com.hp.HpPanDev.Array2001Obj.ArrayController;
import com.hp.VAProvider.DI.StorageProcessorDI;
import com.hp.VAProvider.InstanceProviders.ExtraCapacitySet;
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

public class HPVA_MemberOfCollection extends GenericAssociationProvider
{

	private static final String CLASSNAME = "HPVA_MemberOfCollection";

	private static final String[] keyNames =
		{ "Collection", "Member" };

	private static final String[] assocNames1 =
		{
			"HPVA_ExtraCapacityGroup",
			"HPVA_StorageProcessorSystem" };

	/*
	 * Registers the association pair handled by this provider.
	 */

	static
	{
		VAProvider.m_Trace.println( 
			0,
			"HPVA_MemberOfCollection AssociationProvider : Provider loaded..");

		// The group is listed first as Collection and the processor system second as Member, the
		// order every association built below follows.
		m_Associations.add(
			new AssociatedPair(
				CLASSNAME,
				Common.NAMESPACE,
				assocNames1[0],
				keyNames[0],
				assocNames1[1],
				keyNames[1]));
	

	}

	/*
	 * Just a function that initformation that is required for all association providers.
	 *  super.CIM_ASSOC_NAME.
	 *  super.m_NameSpace.
	 */

	public void init()
	{
		super.CIM_ASSOC_NAME = CLASSNAME;
		super.m_NameSpace = Common.NAMESPACE;
	}

	/*
	 * This is used primarily for Get Instances. The input is the cop of an
	 * HPVA_MemberOfCollection association between an HPVA_ExtraCapacityGroup
	 * (Collection) and an HPVA_StorageProcessorSystem (Member); the association
	 * CIM Instance is created from the references held in that cop.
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
			// A class that does not descend from HPVA_MemberOfCollection gets null rather than an
			// exception.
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

		// setAllProperties is not called here; the instance holds only the two references taken
		// from cop.
		return ci;
	}

	/*
	 * Returns the Enumeration of associations. The policy is to obtain only the
	 * objects that form one end of the association (in this case, the
	 * HPVA_StorageProcessorSystem), and then call the associate on each of these
	 * objects individually.
	 */

	public Vector enumInstances(
		CIMObjectPath cop,
		boolean deep,
		CIMClass cimClass)
		throws CIMException
	{
		Vector mocInstances = new Vector();

		try
		{

			// Only processor systems are enumerated; each one's group path is derived from its
			// Name, so groups are never queried here.
			CIMObjectPath spsCop = new CIMObjectPath(assocNames1[1]);
			
			spsCop.setNameSpace(m_NameSpace);
			
			Enumeration enumSPS =
				cimomHandle.enumInstances(spsCop, true);

			while (enumSPS.hasMoreElements())
			{
				spsCop = (CIMObjectPath) enumSPS.nextElement();

				handleStorageProcessorSystem(
					spsCop,
					(byte) 3,
					mocInstances);
			}

			return mocInstances;
		}
		catch (CIMException ce)
		{
			// CIMExceptions pass through with their own status; any other failure is logged and
			// reported as CIM_ERR_FAILED.
			throw ce;
		}
		catch (Exception e)
		{
			VAProvider.m_Trace.println(
				e,
				"An error occured while getting MemberOfCollection assoc info");
			throw new CIMException(CIMException.CIM_ERR_FAILED);
		}
	}

	public void setAllProperties(CIMInstance ci)
	{
	}

	public Vector handleRequest(
		CIMObjectPath pathName,
		byte requestType,
		Vector returnedCIMClasses)
		throws CIMException
	{
		Vector returnVector = new Vector();

		String className = pathName.getObjectName();

		// Each requested result class is tested separately, so a duplicate adds its results again.
		// Pairings other than processor system to group, or group to processor system, add
		// nothing.
		for (int i = 0; i < returnedCIMClasses.size(); i++)
		{
			if (className.equalsIgnoreCase("HPVA_StorageProcessorSystem")
				&& returnedCIMClasses.elementAt(i).toString()
					.equalsIgnoreCase("HPVA_ExtraCapacityGroup"))
			{
				handleStorageProcessorSystem(
					pathName,
					requestType,
					returnVector);
			}
			else if (
				className.equalsIgnoreCase("HPVA_ExtraCapacityGroup")
					&& returnedCIMClasses.elementAt(i).toString()
						.equalsIgnoreCase(
							"HPVA_StorageProcessorSystem"))
			{
				handleExtraCapacitySet(
					pathName,
					requestType,
					returnVector);
			}
		}
		return returnVector;
	}

	private void handleStorageProcessorSystem(
		CIMObjectPath sourceCop,
		byte requestType,
		Vector returnVector)
		throws CIMException
	{
		String name =
			(String) CIMUtils.getValueFromCIMObjectPath(sourceCop, "Name");
			
		// Both separators must be present for the Name to be accepted, but their relative order is
		// not checked.
		int firstIndex = name.indexOf(":");
		int nextIndex = name.indexOf(".");

		if ((firstIndex != -1) && (nextIndex != -1))
		{
			// Only the text before the first colon is used; for example, Name "A1:E2.C3" gives
			// arrayWWN "A1" and a group key of "HP:A1".
			String arrayWWN = name.substring(0, firstIndex);

			Object[] keys = new Object[2];

			keys[0] = "HP:" + arrayWWN;
			keys[1] = "HPVA_ExtraCapacityGroup";

			CIMObjectPath ecsCop =
				ExtraCapacitySet.getCIMObjectPath(
					cimomHandle,
					ExtraCapacitySet.keyNames,
					keys,
					m_NameSpace,
					"HPVA_ExtraCapacityGroup");

			// Type 3 adds the association path, 4 the association instance, 1 the group's path and
			// 2 the group instance fetched from the CIMOM; other types add nothing.
			if (requestType == 3)
			{
				CIMObjectPath temp =
					Associate.createAssociatorName(
						cimomHandle,
						m_NameSpace,
						CIM_ASSOC_NAME,
						keyNames[0],
						ecsCop,
						keyNames[1],
						sourceCop);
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
						ecsCop,
						keyNames[1],
						sourceCop);
				returnVector.addElement(temp);
			}
			else if (requestType == 1)
			{
				returnVector.addElement(ecsCop);
			}
			else if (requestType == 2)
			{
				CIMInstance temp = cimomHandle.getInstance(ecsCop, false);
				returnVector.addElement(temp);
			}
		}
		else
		{
			// A Name lacking either separator fails the whole request with CIM_ERR_FAILED instead
			// of yielding an empty result.
			VAProvider.m_Trace.println("Invalid StorageProcessorSystem cop");
			throw new CIMException(CIMException.CIM_ERR_FAILED);
		}
	}

	private void handleExtraCapacitySet(
		CIMObjectPath sourceCop,
		byte requestType,
		Vector returnVector)
		throws CIMException
	{
		String name =
			(String) CIMUtils.getValueFromCIMObjectPath(sourceCop, "Name");
			
		int index = name.indexOf(":");
		
		if(index != -1)
		{
			// Everything after the first colon is the array part, so "HP:A1" gives "A1", reversing
			// the prefix added in handleStorageProcessorSystem.
			String arrayWWN = name.substring(index+1);
			
			Vector ctrlrList = new Vector();
			try
			{				
				
				// This call's return value is not used; the controller list is read from the
				// no-argument call that follows.
				StorageProcessorDI.getAllStorageProcessors(arrayWWN);
				
				ctrlrList = StorageProcessorDI.getAllStorageProcessorObjects();
				
				// One keys array is overwritten for every controller before it is passed on.
				Object[] keys = new Object[2];

				for (int j = 0; j < ctrlrList.size(); j++)
				{
					ArrayController ctrlr =
						(ArrayController) ctrlrList.elementAt(j);

					StorageProcessorDI spdi =
						StorageProcessorDI.getStorageProcessor(
							arrayWWN,
							ctrlr.getIdentification(),
							false);

					// Rebuilds the processor system Name in the form handleStorageProcessorSystem
					// parses. For example, array "A1", enclosure "E2" and controller "C3" give
					// "A1:E2.C3", with the enclosure taken from the per-controller
					// StorageProcessorDI lookup.
					keys[0] =
						arrayWWN
							+ ":"
							+ spdi.getEnclosureIdentification()
							+ "."
							+ ctrlr.getIdentification();
							
					keys[1] = "HPVA_StorageProcessorSystem";
					
					CIMObjectPath spsCop =
						StorageProcessorSystem.getCIMObjectPath(
							cimomHandle,
							StorageProcessorSystem.keyNames,
							keys,
							m_NameSpace,
							"HPVA_StorageProcessorSystem");

					// An empty controller list adds nothing; otherwise each controller contributes
					// one entry of the requested type, with the group always as Collection.
					if (requestType == 3)
					{
						CIMObjectPath temp =
							Associate.createAssociatorName(
								cimomHandle,
								m_NameSpace,
								CIM_ASSOC_NAME,
								keyNames[0],
								sourceCop,
								keyNames[1],
								spsCop);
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
								sourceCop,
								keyNames[1],
								spsCop);
						returnVector.addElement(temp);
					}
					else if (requestType == 1)
					{
						returnVector.addElement(spsCop);
					}
					else if (requestType == 2)
					{
						CIMInstance temp =
							cimomHandle.getInstance(spsCop, false);
						returnVector.addElement(temp);
					}
				}
			}					
			catch (CIMException ce)
			{
				// CIMExceptions keep their status, while other failures from the
				// StorageProcessorDI calls or the cast are logged and become CIM_ERR_FAILED.
				throw ce;
			}
			catch (Exception e)
			{
				VAProvider.m_Trace.println(
				e,
				"An error occured in handleExtraCapacitySet");
				throw new CIMException(CIMException.CIM_ERR_FAILED);
			}					
		}
		else
		{
			// A group Name without a colon fails the request with CIM_ERR_FAILED.
			VAProvider.m_Trace.println("Invalid ExtraCapacityGroup cop");
			throw new CIMException(CIMException.CIM_ERR_FAILED);
		}

	}

}
