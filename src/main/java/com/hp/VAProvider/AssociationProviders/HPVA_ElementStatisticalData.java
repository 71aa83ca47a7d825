/*
 * Answers CIM association requests that link statistics objects to the storage elements they
 * measure: media-access statistics to storage volumes, and FC port statistics to host ports and to
 * back-end ports. No link is stored. Each far end is rebuilt by parsing the key of the near end
 * and composing the other end's key, so each parse must stay the inverse of the compose in its
 * partner handler (volume with media statistics, port with port statistics). handleRequest
 * dispatches on the source class and each requested result class, and enumInstances walks every
 * volume and port through the same handlers. Every handler answers in one of four forms, chosen by
 * requestType.
 */
package com.hp.VAProvider.AssociationProviders;

import com.hp.HpPanDev.Array2001Obj.ArrayPort;
import com.hp.VAProvider.DI.ArrayDOMappingTable;
import com.hp.VAProvider.DI.GenericDI;
import com.hp.VAProvider.DI.StorageFCPortDI;
import com.hp.VAProvider.InstanceProviders.FCPortStatistics;
import com.hp.VAProvider.InstanceProviders.MediaAccessStatisticsData;
import com.hp.VAProvider.InstanceProviders.StorageBackendPort;
import com.hp.VAProvider.InstanceProviders.StorageHostPort;
import com.hp.VAProvider.InstanceProviders.StorageVolume;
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
 * @see GenericAssociationProvider
 * 
 */
public class HPVA_ElementStatisticalData extends GenericAssociationProvider
{
	private static final String 	CLASSNAME = "HPVA_ElementStatisticalData"; //$NON-NLS-1$
	/**
	 * Role names of the two references: index 0 always holds the statistics object and index 1 the
	 * managed element, in every pair and every association built below.
	 */
	private static final String 	keyNames[] = {"Stats","ManagedElement"}; //$NON-NLS-1$ //$NON-NLS-2$
	/**
	 * Each of these arrays pairs a statistics class at index 0 with its element class at index 1,
	 * and enumInstances enumerates the class at index 1.
	 */
	private static final String assocNames1[] = {"HPVA_MediaAccessStatData","HPVA_StorageVolume"}; //$NON-NLS-1$ //$NON-NLS-2$
	private static final String assocNames2[] = {"HPVA_FCPortStatistics","HPVA_HostPort"}; //$NON-NLS-1$ //$NON-NLS-2$
	private static final String assocNames3[] = {"HPVA_FCPortStatistics","HPVA_BackendPort"}; //$NON-NLS-1$ //$NON-NLS-2$

	/**
	 * Registers the three pairings once, when the class loads, in the inherited m_Associations
	 * list. Each pair puts the statistics class in the Stats role and the element class in the
	 * ManagedElement role.
	 */
	static
	{
		VAProvider.m_Trace.println(0,CLASSNAME + " AssociationProvider : Provider loaded.."); //$NON-NLS-1$
		m_Associations.add(new AssociatedPair(CLASSNAME,Common.NAMESPACE,assocNames1[0],keyNames[0],
				assocNames1[1],keyNames[1]));
		m_Associations.add(new AssociatedPair(CLASSNAME,Common.NAMESPACE,assocNames2[0],keyNames[0],
				assocNames2[1],keyNames[1]));
		m_Associations.add(new AssociatedPair(CLASSNAME,Common.NAMESPACE,assocNames3[0],keyNames[0],
				assocNames3[1],keyNames[1]));
	}

	public HPVA_ElementStatisticalData()
	{
		super();
	}
	
	/**
	 * getInstance and every handler read CIM_ASSOC_NAME and m_NameSpace, so those fields hold this
	 * class's values only once init has run.
	 */
	public void init()
	{
		super.CIM_ASSOC_NAME = CLASSNAME;
		super.m_NameSpace = Common.NAMESPACE;
	}

	/**
	 * Returns null, after tracing, when the requested class is neither this association nor a
	 * subclass of it. Otherwise it builds the association instance from the Stats and
	 * ManagedElement references carried in cop.
	 */
	public CIMInstance getInstance(CIMObjectPath cop, CIMClass cimClass, boolean localOnly)
		throws CIMException 
	{
		// check if this is a subclass of this class
		if (CIMUtils.isAncestorClass(cimClass.getName(), CIM_ASSOC_NAME,cimomHandle,
			m_NameSpace) == false)
		{
			VAProvider.m_Trace.println("Incorrect CIM classname"); //$NON-NLS-1$
			return null;
		}

		CIMInstance ci = null;
		ci = Associate.createAssociationCIMInstanceFromCIMObjectPath(cimomHandle,
			m_NameSpace,	cop,	keyNames[0],	keyNames[1]);
		return ci;
	}

	/**
	 * Builds every association from the element side. Each storage volume, host port and back-end
	 * port found in m_NameSpace goes through its handler with request type 3, so each adds one
	 * association object path. A CIMException from any step passes through unchanged; any other
	 * exception is traced and turned into CIM_ERR_FAILED, and the partial result is dropped.
	 */
	public Vector enumInstances(CIMObjectPath cop, boolean deep, CIMClass cimClass)
		throws CIMException 
	{
		Vector esdInstances = new Vector();
	
		ArrayDOMappingTable.getWwns();

		try
		{
			//Statistics for storage volumes
			CIMObjectPath svCop = new CIMObjectPath(assocNames1[1]);
			svCop.setNameSpace(m_NameSpace);
			
			Enumeration enumSV = cimomHandle.enumInstances(svCop,true);
			while (enumSV.hasMoreElements())
			{
				svCop = (CIMObjectPath)enumSV.nextElement();
				handleStorageVolume(svCop, (byte) 3, esdInstances);
			}

			//Statistics for front-end ports
			CIMObjectPath shpCop = new CIMObjectPath(assocNames2[1]);
			shpCop.setNameSpace(m_NameSpace);
			
			Enumeration enumSHP = cimomHandle.enumInstances(shpCop,true);
			while (enumSHP.hasMoreElements())
			{
				shpCop = (CIMObjectPath)enumSHP.nextElement();
				// 12 is passed for host ports and 13 for back-end ports to the StorageFCPortDI
				// lookup, the same pairing handleRequest uses.
				handleStoragePort(shpCop, (byte) 3, esdInstances,
					12);
			}

			//Statistics for back-end ports
			CIMObjectPath sbpCop = new CIMObjectPath(assocNames3[1]);
			sbpCop.setNameSpace(m_NameSpace);
			
			Enumeration enumSBP = cimomHandle.enumInstances(sbpCop,true);
			while (enumSBP.hasMoreElements())
			{
				sbpCop = (CIMObjectPath)enumSBP.nextElement();
				handleStoragePort(sbpCop, (byte) 3, esdInstances,
					13);
			}

		}
		catch (CIMException ce)
		{
			throw ce;
		}
		catch (Exception e)
		{
			VAProvider.m_Trace.println(e, "An error occured while getting esd assoc info"); //$NON-NLS-1$
			throw new CIMException("CIM_ERR_FAILED"); //$NON-NLS-1$
		}

		return esdInstances;
	}

	public void setAllProperties(CIMInstance ci)
	{
	}


	/**
	 * Loops over each requested result class and calls the handler chosen by the source class of
	 * pathName, matched case-insensitively. A source and target pair that matches no branch adds
	 * nothing, an empty class list gives an empty vector, and a class listed twice adds its
	 * results twice.
	 */
	public Vector handleRequest(CIMObjectPath pathName, byte requestType, Vector returnedCIMClasses)
		throws CIMException
	{
		Vector returnVector = new Vector();
		String className = pathName.getObjectName();

		for (int i=0; i<returnedCIMClasses.size(); i++)
		{
			if (className.equalsIgnoreCase("HPVA_MediaAccessStatData") && //$NON-NLS-1$
				returnedCIMClasses.elementAt(i).toString().equalsIgnoreCase("HPVA_StorageVolume")) //$NON-NLS-1$
			{
				handleMediaAccessStatData(pathName, requestType, returnVector);
			}
			else if (className.equalsIgnoreCase("HPVA_StorageVolume") && //$NON-NLS-1$
				returnedCIMClasses.elementAt(i).toString().equalsIgnoreCase("HPVA_MediaAccessStatData")) //$NON-NLS-1$
			{
				handleStorageVolume(pathName, requestType, returnVector);
			}
			else if (className.equalsIgnoreCase("HPVA_FCPortStatistics") && //$NON-NLS-1$
				(returnedCIMClasses.elementAt(i).toString().equalsIgnoreCase("HPVA_HostPort") || //$NON-NLS-1$
				returnedCIMClasses.elementAt(i).toString().equalsIgnoreCase("HPVA_BackendPort"))) //$NON-NLS-1$
			{
				// Both port classes go to one handler, which reads the real port type from the
				// array and adds a result only when that type matches the class asked for here.
				handleStorageFCPortStat(pathName, requestType, returnVector,
					returnedCIMClasses.elementAt(i).toString());
			}
			else if (className.equalsIgnoreCase("HPVA_HostPort") && //$NON-NLS-1$
				returnedCIMClasses.elementAt(i).toString().equalsIgnoreCase("HPVA_FCPortStatistics")) //$NON-NLS-1$
			{
				handleStoragePort(pathName, requestType, returnVector,
					12);
			}
			else if (className.equalsIgnoreCase("HPVA_BackendPort") && //$NON-NLS-1$
				returnedCIMClasses.elementAt(i).toString().equalsIgnoreCase("HPVA_FCPortStatistics")) //$NON-NLS-1$
			{
				handleStoragePort(pathName, requestType, returnVector,
					13);
			}
		}

		return returnVector;
	}

	/**
	 * Expects an InstanceID of the form arrayWWN:lunWWN:lunID and rebuilds the volume's keys from
	 * it. For example, A:B:7 gives keys[2] = B:7 and keys[3] = A; any colon after the second stays
	 * inside lunID.
	 */
	private void handleMediaAccessStatData(CIMObjectPath masdCop, byte requestType,
		Vector returnVector)
		throws CIMException
	{
		CIMObjectPath svCop;
		Object keys[] = new Object[4];

		String instanceID = (String)CIMUtils.getValueFromCIMObjectPath(masdCop,"InstanceID"); //$NON-NLS-1$
		int firstIndex = instanceID.indexOf(":"); //$NON-NLS-1$
		int secondIndex = instanceID.indexOf(":",firstIndex+1); //$NON-NLS-1$
		if (firstIndex == -1 || secondIndex == -1)
		{
			VAProvider.m_Trace.println("Invalid MediaAccessStatData cop"); //$NON-NLS-1$
			throw new CIMException("CIM_ERR_FAILED"); //$NON-NLS-1$
		}
		String arrayWWN = instanceID.substring(0,firstIndex);
		String lunWWN = instanceID.substring(firstIndex+1,secondIndex);
		String lunID = instanceID.substring(secondIndex+1);
		keys[0] = "HPVA_StorageSystem"; keys[1] = "HPVA_StorageVolume"; //$NON-NLS-1$ //$NON-NLS-2$
		keys[2] = new StringBuffer().append(lunWWN).append(":").append(lunID).toString(); //$NON-NLS-1$
		keys[3] = arrayWWN;

		svCop = StorageVolume.getCIMObjectPath(cimomHandle,StorageVolume.keyNames,
			keys,m_NameSpace,"HPVA_StorageVolume"); //$NON-NLS-1$

		// Only the needed data is put in the CIMObjectPath
		// All other values are left empty

		if (requestType == 3)
		{
			// Type 3 adds the path of the association linking the two objects, type 4 the
			// association instance, type 1 the path of the far end, and type 2 the far end's
			// instance fetched from the CIMOM. Any other value adds nothing.
			CIMObjectPath temp = Associate.createAssociatorName(cimomHandle,m_NameSpace,
				CIM_ASSOC_NAME, keyNames[0],masdCop,keyNames[1],svCop);
			returnVector.addElement(temp);
		}
		else if (requestType == 4)
		{
			CIMInstance temp = Associate.createAssociator(cimomHandle,m_NameSpace,
				CIM_ASSOC_NAME, keyNames[0],masdCop,keyNames[1],svCop);
			returnVector.addElement(temp);
		}
		else if (requestType == 1)
			returnVector.addElement(svCop);
		else if (requestType == 2)
		{
			CIMInstance temp = cimomHandle.getInstance(svCop,false);
			returnVector.addElement(temp);
		}
	}

	/**
	 * Inverse of handleMediaAccessStatData: splits DeviceID at its first colon and prefixes
	 * SystemName, so a volume on array A with DeviceID B:7 maps to the statistics key A:B:7. Only
	 * keys[0] is filled; the other slots stay null.
	 */
	private void handleStorageVolume(CIMObjectPath svCop, byte requestType,
		Vector returnVector)
		throws CIMException
	{
		CIMObjectPath masdCop;
		Object keys[] = new Object[4];

		String arrayWWN = (String)CIMUtils.getValueFromCIMObjectPath(svCop,"SystemName"); //$NON-NLS-1$

		String deviceID = (String) CIMUtils.getValueFromCIMObjectPath(svCop,"DeviceID"); //$NON-NLS-1$
		int index = deviceID.indexOf(":"); //$NON-NLS-1$
		if (index == -1)
		{
			VAProvider.m_Trace.println("Invalid StorageVolume cop"); //$NON-NLS-1$
			throw new CIMException("CIM_ERR_FAILED"); //$NON-NLS-1$
		}
		String lunWWN = deviceID.substring(0,index);
		String lunID = deviceID.substring(index+1);

		keys[0] = new StringBuffer().append(arrayWWN).append(":").append(lunWWN).append(":").append(lunID).toString(); //$NON-NLS-1$ //$NON-NLS-2$

		masdCop = MediaAccessStatisticsData.getCIMObjectPath(cimomHandle,
			MediaAccessStatisticsData.keyNames,keys,m_NameSpace,
			"HPVA_MediaAccessStatData"); //$NON-NLS-1$

		// Only the needed data is put in the CIMObjectPath
		// All other values are left empty

		if (requestType == 3)
		{
			// The statistics path stays in the Stats role and the volume in ManagedElement,
			// whichever end the request started from.
			CIMObjectPath temp = Associate.createAssociatorName(cimomHandle,m_NameSpace,
				CIM_ASSOC_NAME, keyNames[0],masdCop,keyNames[1],svCop);
			returnVector.addElement(temp);
		}
		else if (requestType == 4)
		{
			CIMInstance temp = Associate.createAssociator(cimomHandle,m_NameSpace,
				CIM_ASSOC_NAME, keyNames[0],masdCop,keyNames[1],svCop);
			returnVector.addElement(temp);
		}
		else if (requestType == 1)
			returnVector.addElement(masdCop);
		else if (requestType == 2)
		{
			CIMInstance temp = cimomHandle.getInstance(masdCop,false);
			returnVector.addElement(temp);
		}
	}

	/**
	 * Splits the InstanceID at its first colon into array WWN and slot, then looks the port up in
	 * that array. The port's keys are rebuilt as controller identification, a colon and the port
	 * WWN, plus the array WWN and the owning system class. A CIMException passes through
	 * unchanged; other exceptions are traced and turned into CIM_ERR_FAILED.
	 */
	private void handleStorageFCPortStat(CIMObjectPath fcpsCop, byte requestType,
		Vector returnVector, String portClass)
		throws CIMException
	{
		CIMObjectPath spCop = null;
		Object keys[] = new Object[4];

		String instanceID = (String)CIMUtils.getValueFromCIMObjectPath(fcpsCop,"InstanceID"); //$NON-NLS-1$

		int index = instanceID.indexOf(":"); //$NON-NLS-1$
		if (index == -1)
		{
			VAProvider.m_Trace.println("Invalid FCPortStatistics cop"); //$NON-NLS-1$
			throw new CIMException("CIM_ERR_FAILED"); //$NON-NLS-1$
		}

		String arrayWWN = instanceID.substring(0,index);
		String slot = instanceID.substring(index+1);

		try
		{
			// A null lookup result is reported the same way as a malformed InstanceID.
			ArrayPort port = (ArrayPort)GenericDI.getArrayComponent(arrayWWN, slot);
			if (port == null)
			{
				VAProvider.m_Trace.println("Invalid FCPortStatistics cop"); //$NON-NLS-1$
				throw new CIMException("CIM_ERR_FAILED"); //$NON-NLS-1$
			}

			StorageFCPortDI sfcpdi = StorageFCPortDI.getStorageFCPort(arrayWWN, port.getPortWWN(),true);

			keys[0] = new StringBuffer().append(sfcpdi.getControllerIdentification()).append(":") //$NON-NLS-1$
				.append(port.getPortWWN()).toString();
			keys[2] = arrayWWN;
			keys[3] = "HPVA_StorageProcessorSystem"; //$NON-NLS-1$
		
			// 23 is a front-end (host) port, 24 a back-end port
			int portType = port.getType();
			if (portType == 23)
			{
				keys[1] = "HPVA_HostPort"; //$NON-NLS-1$
				spCop = StorageHostPort.getCIMObjectPath(cimomHandle,StorageHostPort.keyNames,
					keys,m_NameSpace,"HPVA_HostPort"); //$NON-NLS-1$
			}
			else if (portType == 24)
			{
				keys[1] = "HPVA_BackendPort"; //$NON-NLS-1$
				spCop = StorageBackendPort.getCIMObjectPath(cimomHandle,
					StorageBackendPort.keyNames,keys,m_NameSpace,"HPVA_BackendPort"); //$NON-NLS-1$
			}

			// Called once per port class asked for: answer only for the class of this port.
			if (spCop == null || !portClass.equalsIgnoreCase(spCop.getObjectName()))
				return;

			// Only the needed data is put in the CIMObjectPath
			// All other values are left empty

			if (requestType == 3)
			{
				CIMObjectPath temp = Associate.createAssociatorName(cimomHandle,m_NameSpace,
					CIM_ASSOC_NAME, keyNames[0],fcpsCop,keyNames[1],spCop);
				returnVector.addElement(temp);
			}
			else if (requestType == 4)
			{
				CIMInstance temp = Associate.createAssociator(cimomHandle,m_NameSpace,
					CIM_ASSOC_NAME, keyNames[0],fcpsCop,keyNames[1],spCop);
				returnVector.addElement(temp);
			}
			else if (requestType == 1)
				returnVector.addElement(spCop);
			else if (requestType == 2)
			{
				CIMInstance temp = cimomHandle.getInstance(spCop,false);
				returnVector.addElement(temp);
			}
		}
		catch (CIMException ce)
		{
			throw ce;
		}
		catch (Exception e)
		{
			VAProvider.m_Trace.println(e, "An error occured in handleStorageFCPortStat"); //$NON-NLS-1$
			throw new CIMException("CIM_ERR_FAILED"); //$NON-NLS-1$
		}
	}

	/**
	 * Inverse of handleStorageFCPortStat: takes the port WWN after the first colon of DeviceID,
	 * asks StorageFCPortDI for the port of the given type on the SystemName array, and uses its
	 * FRU string as the slot. For example, array A with slot S gives the statistics key A:S.
	 */
	private void handleStoragePort(CIMObjectPath spCop, byte requestType, Vector returnVector,
		int portType)
		throws CIMException
	{
		CIMObjectPath fcpsCop;
		Object keys[] = new Object[4];
		StorageFCPortDI sfcpdi = null;

		String deviceID = (String) CIMUtils.getValueFromCIMObjectPath(spCop,"DeviceID"); //$NON-NLS-1$
		String arrayWWN = (String) CIMUtils.getValueFromCIMObjectPath(spCop,"SystemName"); //$NON-NLS-1$

		int index = deviceID.indexOf(":"); //$NON-NLS-1$
		if (index == -1)
		{
			VAProvider.m_Trace.println("Invalid Storage FC Port cop"); //$NON-NLS-1$
			throw new CIMException("CIM_ERR_FAILED"); //$NON-NLS-1$
		}

		String portWWN = deviceID.substring(index+1);
		
		sfcpdi = StorageFCPortDI.getStorageFCPort(arrayWWN, portWWN,portType,true);
		String slotNum = sfcpdi.getFruString();

		keys[0] = new StringBuffer().append(arrayWWN).append(":").append(slotNum).toString(); //$NON-NLS-1$

		fcpsCop = FCPortStatistics.getCIMObjectPath(cimomHandle,FCPortStatistics.keyNames,
			keys,m_NameSpace,
			"HPVA_FCPortStatistics"); //$NON-NLS-1$

		// Only the needed data is put in the CIMObjectPath
		// All other values are left empty

		if (requestType == 3)
		{
			// The statistics path is placed in the Stats role even though this request started
			// from the port.
			CIMObjectPath temp = Associate.createAssociatorName(cimomHandle,m_NameSpace,
				CIM_ASSOC_NAME, keyNames[0],fcpsCop,keyNames[1],spCop);
			returnVector.addElement(temp);
		}
		else if (requestType == 4)
		{
			CIMInstance temp = Associate.createAssociator(cimomHandle,m_NameSpace,
				CIM_ASSOC_NAME, keyNames[0],fcpsCop,keyNames[1],spCop);
			returnVector.addElement(temp);
		}
		else if (requestType == 1)
			returnVector.addElement(fcpsCop);
		else if (requestType == 2)
		{
			CIMInstance temp = cimomHandle.getInstance(fcpsCop,false);
			returnVector.addElement(temp);
		}
	}

}
