/*
 * Serves the HPVA_Realizes association, which links disk modules to disk drives and storage
 * processor cards to their host and backend ports. When the class loads, the static block
 * registers the three class pairs in the inherited m_Associations list. enumInstances walks every
 * disk module and processor card through the CIMOM handle and builds association paths for them.
 * handleRequest picks a helper from the source object's class and each requested result class.
 * Each helper rebuilds the object path of the other endpoint from key strings and then, by request
 * type, adds that endpoint's path (1), its instance (2), the association's path (3) or the
 * association instance (4); any other type adds nothing.
 */
package com.hp.VAProvider.AssociationProviders;

import com.hp.HpPanDev.Array2001Obj.ArrayPort;
import com.hp.VAProvider.DI.StorageDiskDI;
import com.hp.VAProvider.DI.StorageFCPortDI;
import com.hp.VAProvider.DI.StorageProcessorDI;
import com.hp.VAProvider.InstanceProviders.DiskDrive;
import com.hp.VAProvider.InstanceProviders.DiskModule;
import com.hp.VAProvider.InstanceProviders.StorageBackendPort;
import com.hp.VAProvider.InstanceProviders.StorageHostPort;
import com.hp.VAProvider.InstanceProviders.StorageProcessorCard;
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

public class HPVA_Realizes extends GenericAssociationProvider
{
	private static final String CLASSNAME = "HPVA_Realizes";
	/**
	 * Reference property names. Index 0 always holds the module or card side and index 1 the drive
	 * or port side, in every helper.
	 */
	private static final String[] keyNames = {"Antecedent", "Dependent"};
	/**
	 * Each pair lists the antecedent class first and the dependent class second, matching the
	 * order used in the static registration.
	 */
	private static final String[] assocNames1 = {"HPVA_DiskModule", "HPVA_DiskDrive"};
	private static final String[] assocNames2 = {"HPVA_StorageProcessorCard", "HPVA_HostPort"};
	/**
	 * The card class is the same as in assocNames2, so enumInstances enumerates cards once and
	 * covers both port relationships.
	 */
	private static final String[] assocNames3 = {"HPVA_StorageProcessorCard", "HPVA_BackendPort"};

    static
    {
        // Runs once when the class loads, so the three pairs are added to the shared list only
        // once.
        VAProvider.m_Trace.println(0, CLASSNAME + " AssociationProvider : Provider loaded..");
	m_Associations.add(new AssociatedPair(CLASSNAME, Common.NAMESPACE, assocNames1[0], keyNames[0], assocNames1[1], keyNames[1]));
	m_Associations.add(new AssociatedPair(CLASSNAME, Common.NAMESPACE, assocNames2[0], keyNames[0], assocNames2[1], keyNames[1]));
	m_Associations.add(new AssociatedPair(CLASSNAME, Common.NAMESPACE, assocNames3[0], keyNames[0], assocNames3[1], keyNames[1]));
    }

    public void init()
    {
	// Every helper passes CIM_ASSOC_NAME and m_NameSpace to Associate and the CIMOM handle, so
	// these fields must be set before any request is handled.
	CIM_ASSOC_NAME = CLASSNAME;
	m_NameSpace = Common.NAMESPACE;
	return;
    }


    /* -------------------------------------------------------------------------- */
    /* class HPVA_Realizes getInstance : Gets a Specific instance of the subclass */
    /* -------------------------------------------------------------------------- */
    public CIMInstance getInstance (CIMObjectPath cop, CIMClass cimClass, boolean localOnly)
    throws
	CIMException
    {
	// Check for Ancestor
	if (!CIMUtils.isAncestorClass(cimClass.getName(), CIM_ASSOC_NAME, cimomHandle, m_NameSpace))
	{
	    // A class that is neither HPVA_Realizes nor one of its subclasses gets null, not an
	    // exception.
	    VAProvider.m_Trace.println ("Incorrect CIM classname");
	    return (null);
	}

	CIMInstance ci = null;
	// The instance is built only from the Antecedent and Dependent references carried in cop; no
	// array data is read.
	ci = Associate.createAssociationCIMInstanceFromCIMObjectPath (
	    cimomHandle, m_NameSpace, cop, keyNames[0], keyNames[1]);
	return(ci);
    }

    /* -------------------------------------------------------------------------- */
    /* HPVA_Realizes enumInstances : Enumerates all instances of the association  */
    /* -------------------------------------------------------------------------- */
    public Vector enumInstances(CIMObjectPath cop, boolean deep, CIMClass cimClass)
	throws CIMException
    {
	// Request type 3 is passed to each helper below, so this vector collects association object
	// paths, not instances.
	Vector rInstances = new Vector();

	try
	{

	    /* The HPVA_DiskModule to HPVA_DiskDrive association */
	    CIMObjectPath dmCop = new CIMObjectPath(HPVA_Realizes.assocNames1[0]);
	    dmCop.setNameSpace(m_NameSpace);

	    Enumeration enumDM = null;

	    // Each element is cast to CIMObjectPath and reused as dmCop, replacing the class-only path
	    // after the enumeration has started.
	    enumDM = cimomHandle.enumInstances(dmCop, true);
	    while(enumDM.hasMoreElements())
	    {
		dmCop = (CIMObjectPath) enumDM.nextElement();
		handleDiskModule(dmCop, (byte) 3, rInstances);
	    }

	
	    /* The HPVA_StorageProcessorCard to HPVA_HostPort and BackendPort association */
	    CIMObjectPath spcCop = new CIMObjectPath(HPVA_Realizes.assocNames2[0]);
	    spcCop.setNameSpace(m_NameSpace);

	    Enumeration enumSPC = null;

	    enumSPC = cimomHandle.enumInstances(spcCop, true);
	    while(enumSPC.hasMoreElements())
	    {
		spcCop = (CIMObjectPath) enumSPC.nextElement();
		// 12: host ports, 13: backend ports
		handleStorageProcCard(spcCop, (byte) 3, rInstances, 12);
		// Each card is handled twice, so its host-port associations come before its backend-port
		// ones in the result.
		handleStorageProcCard(spcCop, (byte) 3, rInstances, 13);
	    }

	}
	catch (CIMException ce)
	{
	    // A CIMException is rethrown unchanged so its status reaches the caller; any other
	    // exception is traced and reported as CIM_ERR_FAILED.
	    throw ce;
	}
	catch (Exception e)
	{
	    VAProvider.m_Trace.println(e, "An error occured while getting realizes assoc info");
	    throw new CIMException("CIM_ERR_FAILED");
	}
	return(rInstances);
    }

    /**
     * Left empty, so association instances carry only what Associate puts into them.
     */
    public void setAllProperties(CIMInstance ci)
    {
    }

    /* -------------------------------------------------------------------------- */
    /* HPVA_Realizes handleRequest() : Handles all types of Association operation */
    /* -------------------------------------------------------------------------- */
    public Vector handleRequest(CIMObjectPath  pathName, byte requestType, Vector returnedCIMClasses)
	throws CIMException
    {
	Vector returnVector = new Vector();
	String className = pathName.getObjectName();
	// Results are collected per requested class. An empty class list returns an empty vector, and
	// a class listed twice adds its results twice. Any pairing not matched below, including an
	// unknown source class, falls to handleLogicalPort once per element.
	for (int i = 0; i < returnedCIMClasses.size(); i++)
	{
	    if (className.equalsIgnoreCase("HPVA_DiskModule") &&
		returnedCIMClasses.elementAt(i).toString().equalsIgnoreCase("HPVA_DiskDrive"))
		handleDiskModule(pathName, requestType, returnVector);
	    else if (className.equalsIgnoreCase("HPVA_DiskDrive") &&
		returnedCIMClasses.elementAt(i).toString().equalsIgnoreCase("HPVA_DiskModule"))
	    {
		// The drive's SystemName serves as the array WWN for the disk lookups that follow.
		String arrayWWN = (String) CIMUtils.getValueFromCIMObjectPath(
		    pathName, "SystemName");
		try
		{
		    // This is called only for its effect, before handleDiskDrive looks up the single disk.
		    // Its failures are mapped in the same way as in enumInstances.
		    StorageDiskDI.getAllStorageDisks(arrayWWN);
		}
		catch (CIMException ce)
		{
		    throw ce;
		}
		catch (Exception e)
		{
		    VAProvider.m_Trace.println(e, "An error occured in handleRequest for DiskDrive");
		    throw new CIMException("CIM_ERR_FAILED");
		}

		handleDiskDrive(pathName, requestType, returnVector);
	    }
	    else if (className.equalsIgnoreCase("HPVA_StorageProcessorCard") &&
		returnedCIMClasses.elementAt(i).toString().equalsIgnoreCase("HPVA_HostPort"))
		handleStorageProcCard(pathName, requestType, returnVector, 12);
	    else if (className.equalsIgnoreCase("HPVA_StorageProcessorCard") &&
		returnedCIMClasses.elementAt(i).toString().equalsIgnoreCase("HPVA_BackendPort"))
		handleStorageProcCard(pathName, requestType, returnVector, 13);
	    else
		handleLogicalPort(pathName, requestType, returnVector);
	}

	return(returnVector);
    }

    /**
     * Derives the drive endpoint from the module's Tag, which has the form
     * arrayWWN:enclosure.diskWWN. The module is the Antecedent.
     */
    private void handleDiskModule(CIMObjectPath dmCop, byte requestType, Vector returnVector)
	throws CIMException
    {
	String tag = (String) CIMUtils.getValueFromCIMObjectPath(dmCop, "Tag");
	int index 	= tag.indexOf(":");
	int nextIndex 	= tag.indexOf(".");
	// A Tag without both a colon and a dot cannot be split, so the request fails instead of
	// producing a bad path.
	if (index == -1 || nextIndex == -1)
	{
	    VAProvider.m_Trace.println("Invalid StorageDiskModule cop");
	    throw new CIMException("CIM_ERR_FAILED");
	}
	String arrayWWN = tag.substring(0,index);
	// Example: Tag "A1:E2.D3" gives index 1 and nextIndex 4, so arrayWWN is "A1" and diskWWN is
	// "D3". The split uses the first dot, so the enclosure part is skipped.
	String diskWWN = tag.substring(nextIndex + 1);

	// The values are passed by position alongside DiskDrive.keyNames, so their order must match
	// that array.
	Object[] keys = new Object[4];
	keys[0] = diskWWN;
	keys[1] = "HPVA_DiskDrive";
	keys[2] = arrayWWN;
	keys[3] = "HPVA_StorageSystem";

	CIMObjectPath ddCop = DiskDrive.getCIMObjectPath(cimomHandle, DiskDrive.keyNames, keys,
	    m_NameSpace, "HPVA_DiskDrive");

	// The same four-way branch on request type is repeated in every helper. The association paths
	// and instances always place the module first, whatever side the request came from.
	if (requestType == 3)
	{
	    CIMObjectPath temp = Associate.createAssociatorName(cimomHandle,
		m_NameSpace, CIM_ASSOC_NAME, keyNames[0], dmCop, keyNames[1], ddCop);
	    returnVector.addElement(temp);
	}
	else if (requestType == 4)
	{
	    CIMInstance temp = Associate.createAssociator(cimomHandle,
		m_NameSpace, CIM_ASSOC_NAME, keyNames[0], dmCop, keyNames[1], ddCop);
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
	return;
    }

    /**
     * This is the reverse of handleDiskModule. It rebuilds the module Tag from the drive's
     * SystemName and DeviceID plus the enclosure id taken from the disk data.
     */
    private void handleDiskDrive(CIMObjectPath ddCop, byte requestType, Vector returnVector)
	throws CIMException
    {
	String arrayWWN = (String) CIMUtils.getValueFromCIMObjectPath(ddCop, "SystemName");
	String diskWWN = (String)CIMUtils.getValueFromCIMObjectPath(ddCop, "DeviceID");

	Object[] keys = new Object[2];
	StorageDiskDI sddi = StorageDiskDI.getStorageDisk(arrayWWN, diskWWN, false);
	// Example: SystemName "A1", enclosure "E2" and DeviceID "D3" give "A1:E2.D3", the same Tag
	// format that handleDiskModule parses.
	keys[0] = new StringBuffer().append(arrayWWN).append(":").append(
	    sddi.getEnclosureIdentification()).append(".").append(diskWWN).toString();
	keys[1] = "HPVA_DiskModule";

	CIMObjectPath dmCop = DiskModule.getCIMObjectPath(cimomHandle, DiskModule.keyNames, keys,
	    m_NameSpace, "HPVA_DiskModule");

	if (requestType == 3)
	{
	    CIMObjectPath temp = Associate.createAssociatorName(cimomHandle,
		m_NameSpace, CIM_ASSOC_NAME, keyNames[0], dmCop, keyNames[1], ddCop);
	    returnVector.addElement(temp);
	}
	else if (requestType == 4)
	{
	    CIMInstance temp = Associate.createAssociator(cimomHandle,
		m_NameSpace, CIM_ASSOC_NAME, keyNames[0], dmCop, keyNames[1], ddCop);
	    returnVector.addElement(temp);
	}
	else if (requestType == 1)
	{
	    returnVector.addElement(dmCop);
	}
	else if (requestType == 2)
	{
	    CIMInstance temp = cimomHandle.getInstance(dmCop, false);
	    returnVector.addElement(temp);
	}
	return;
    }


    /**
     * Finds the ports of the given type whose controller id matches the card. portType 12 selects
     * host ports and 13 selects backend ports; any other value adds nothing.
     */
    private void handleStorageProcCard(CIMObjectPath spcCop, byte requestType, Vector returnVector, int portType)
	throws CIMException
    {
	try
	{
	    String tag = (String) CIMUtils.getValueFromCIMObjectPath(spcCop, "Tag");
	    Vector portList = new Vector();
            int firstIndex 	= tag.indexOf(":");
	    int nextIndex 	= tag.indexOf(".");
	    // The card Tag uses the same arrayWWN:enclosure.controller form as the disk module Tag,
	    // and it is split the same way.
	    if (firstIndex == -1 || nextIndex == -1)
	    {
		VAProvider.m_Trace.println("Invalid StorageProcessorCard cop");
		throw new CIMException("CIM_ERR_FAILED");
	    }
	    String arrayWWN = tag.substring(0, firstIndex);
	    // Example: Tag "A1:E2.C3" gives arrayWWN "A1" and ctrlrWWN "C3".
	    String ctrlrWWN = tag.substring(nextIndex + 1);

	    Object[] keys = new Object[4];
	    // Called for its effect before the port objects are listed below.
	    StorageFCPortDI.getAllStorageFCPorts(arrayWWN);
	    if (portType == 12)
	    {
		portList = StorageFCPortDI.getAllFCPortObjects(12);
		// Every port of the type is checked, and only those whose controller id equals ctrlrWWN
		// (ignoring case) produce results. A card with no matching port adds nothing.
		for (int j = 0; j < portList.size(); j++)
		{
		    ArrayPort port = (ArrayPort)portList.elementAt(j);
		    StorageFCPortDI sfcpdi = StorageFCPortDI.getStorageFCPort(arrayWWN,
			port.getPortWWN(), 12, false);
		    if (ctrlrWWN.equalsIgnoreCase(sfcpdi.getControllerIdentification()))
		    {
			// The port key is controllerId:portWWN, for example "C3:P7". handleLogicalPort later
			// splits this at the first colon. All four slots of keys are overwritten for each
			// matching port.
			keys[0] = new StringBuffer().append(sfcpdi.getControllerIdentification()
				).append(":").append(port.getPortWWN()).toString();
			keys[1] = "HPVA_HostPort";
			keys[2] = arrayWWN;
			keys[3] = "HPVA_StorageProcessorSystem";

			CIMObjectPath shpCop = StorageHostPort.getCIMObjectPath(
			    cimomHandle, StorageHostPort.keyNames, keys,
			    m_NameSpace, "HPVA_HostPort");
			if (requestType == 3)
			{
			    CIMObjectPath temp = Associate.createAssociatorName(cimomHandle,
				m_NameSpace, CIM_ASSOC_NAME, keyNames[0], spcCop,
				keyNames[1], shpCop);
			    returnVector.addElement(temp);
			}
			else if (requestType == 4)
			{
			    CIMInstance temp = Associate.createAssociator(cimomHandle,
				m_NameSpace, CIM_ASSOC_NAME, keyNames[0], spcCop,
				keyNames[1], shpCop);
			    returnVector.addElement(temp);
			}
			else if (requestType == 1)
			{
			    returnVector.addElement(shpCop);
			}
			else if (requestType == 2)
			{
			    CIMInstance temp = cimomHandle.getInstance(shpCop, false);
			    returnVector.addElement(temp);
			}
		    }
		}
	    }
	    else if (portType == 13)
	    {
		// Same as the host-port branch, but it lists type-13 ports and builds HPVA_BackendPort
		// paths.
		portList = StorageFCPortDI.getAllFCPortObjects(13);
		for (int j = 0; j < portList.size(); j++)
		{
		    ArrayPort port = (ArrayPort)portList.elementAt(j);
		    StorageFCPortDI sfcpdi = StorageFCPortDI.getStorageFCPort(arrayWWN,
			port.getPortWWN(), 13, false);
		    if (ctrlrWWN.equalsIgnoreCase(sfcpdi.getControllerIdentification()))
		    {
			keys[0] = new StringBuffer().append(sfcpdi.getControllerIdentification()
				).append(":").append(port.getPortWWN()).toString();
			keys[1] = "HPVA_BackendPort";
			keys[2] = arrayWWN;
			keys[3] = "HPVA_StorageProcessorSystem";

			CIMObjectPath sbpCop = StorageBackendPort.getCIMObjectPath(
			    cimomHandle, StorageBackendPort.keyNames, keys,
			    m_NameSpace, "HPVA_BackendPort");
			if (requestType == 3)
			{
			    CIMObjectPath temp = Associate.createAssociatorName(cimomHandle,
				m_NameSpace, CIM_ASSOC_NAME, keyNames[0], spcCop,
				keyNames[1], sbpCop);
			    returnVector.addElement(temp);
			}
			else if (requestType == 4)
			{
			    CIMInstance temp = Associate.createAssociator(cimomHandle,
				m_NameSpace, CIM_ASSOC_NAME, keyNames[0], spcCop,
				keyNames[1], sbpCop);
			    returnVector.addElement(temp);
			}
			else if (requestType == 1)
			{
			    returnVector.addElement(sbpCop);
			}
			else if (requestType == 2)
			{
			    CIMInstance temp = cimomHandle.getInstance(sbpCop, false);
			    returnVector.addElement(temp);
			}
		    }
		}
	    }
	}
	catch (CIMException ce)
	{
	    // The same failure mapping as in enumInstances: a CIMException passes through, and any
	    // other exception becomes CIM_ERR_FAILED. This includes the CIMException thrown for a
	    // malformed Tag, which passes through as is.
	    throw ce;
	}
	catch (Exception e)
	{
	    VAProvider.m_Trace.println(e, "An error occured in handleStorageProcCard");
	    throw new CIMException("CIM_ERR_FAILED");
	}
	return;
    }


    /**
     * Handles a host or backend port as the source and rebuilds its processor card path. The card
     * stays the Antecedent and the given port path is the Dependent.
     */
    private void handleLogicalPort(CIMObjectPath lpCop, byte requestType, Vector returnVector)
	throws CIMException
    {
	String arrayWWN = (String) CIMUtils.getValueFromCIMObjectPath(lpCop, "SystemName");
	String deviceID = (String) CIMUtils.getValueFromCIMObjectPath(lpCop, "DeviceID");
	int index = deviceID.indexOf(":");
	if (index == -1)
	{
	    VAProvider.m_Trace.println("Invalid Storage FC Port COP");
	    throw new CIMException("CIM_ERR_FAILED");
	}
	// Example: DeviceID "C3:P7" gives ctrlrWWN "C3". A DeviceID with no colon fails before any
	// lookup is made.
	String ctrlrWWN = deviceID.substring(0, index);

	Object[] keys = new Object[2];
	try
	{
	    StorageProcessorDI spdi = StorageProcessorDI.getStorageProcessor(
		arrayWWN, ctrlrWWN, true);

	    // The card Tag is rebuilt as arrayWWN:enclosure.controller, for example "A1:E2.C3",
	    // matching the form that handleStorageProcCard splits.
	    keys[0] = new StringBuffer().append(arrayWWN).append(":").append(
		spdi.getEnclosureIdentification()).append(".").append(ctrlrWWN).toString();
	    keys[1] = "HPVA_StorageProcessorCard";

	    CIMObjectPath spcCop = StorageProcessorCard.getCIMObjectPath(cimomHandle,
		StorageProcessorCard.keyNames, keys, m_NameSpace, "HPVA_StorageProcessorCard");
	    if (requestType == 3)
	    {
		CIMObjectPath temp = Associate.createAssociatorName(cimomHandle, m_NameSpace,
		    CIM_ASSOC_NAME, keyNames[0], spcCop, keyNames[1], lpCop);
		returnVector.addElement(temp);
	    }
	    else if (requestType == 4)
	    {
	        CIMInstance temp = Associate.createAssociator(cimomHandle, m_NameSpace,
		    CIM_ASSOC_NAME, keyNames[0], spcCop, keyNames[1], lpCop);
		returnVector.addElement(temp);
	    }
	    else if (requestType == 1)
	    {
		returnVector.addElement(spcCop);
	    }
	    else if (requestType == 2)
	    {
		CIMInstance temp = cimomHandle.getInstance(spcCop, false);
		returnVector.addElement(temp);
	    }
	}
	catch (CIMException ce)
	{
	    throw ce;
	}
	catch (Exception e)
	{
	    VAProvider.m_Trace.println(e, "An error occured in handleLogicalPort");
	    throw new CIMException("CIM_ERR_FAILED");
	}
	return;
    }
}
