package com.hp.VAProvider.AssociationProviders;

import com.hp.HpPanDev.Array2001Obj.ArrayDiskMech;
import com.hp.HpPanDev.Array2001Obj.ArrayPort;
import com.hp.VAProvider.DI.StorageDiskDI;
import com.hp.VAProvider.DI.StorageFCPortDI;
import com.hp.VAProvider.InstanceProviders.BackendPortSCSIController;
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

/**
 * A CIM Provider for HPVA_ProtocolControllerAccessesUnit Class.
 * This Association class provides the association between 
 * BackendPortProtocolController and DiskExtent
 *
 */
public class HPVA_ProtocolControllerAccessesUnit extends GenericAssociationProvider {
   
	private static final String CLASSNAME = "HPVA_ProtocolControllerAccessesUnit";

	// These are the names of the forign keys of objects being associated
    private static final String[] keyNames = { "Antecedent", "Dependent" };
    /**
     * Index 0 (controller) pairs with keyNames[0] "Antecedent", and index 1 (disk extent) pairs
     * with "Dependent".
     */
    private static final String[] assocNames = { "HPVA_BackendPortProtocolController", "HPVA_DiskExtent" };

	static {
	    VAProvider.m_Trace.println(0,"HPVA_ProtocolControllerAccessesUnit AssociationProvider : Provider loaded..");
		m_Associations.add(new AssociatedPair(CLASSNAME,Common.NAMESPACE, assocNames[0],keyNames[0], assocNames[1], keyNames[1]));
	}

	/**
	 * Initialize this class with the names of the association class name and namespace.
	 */
	public void init() {
		super.CIM_ASSOC_NAME = CLASSNAME;
		super.m_NameSpace = Common.NAMESPACE;
	}

	/**
	 * Returns the Instance requested.
	 */
	public CIMInstance getInstance(CIMObjectPath cop, CIMClass cimClass, boolean localOnly) throws CIMException {
		if (!CIMUtils.isAncestorClass(cimClass.getName(), CIM_ASSOC_NAME, cimomHandle, m_NameSpace)) {
			VAProvider.m_Trace.println("Incorrect CIM classname");
			return null;
		}

		CIMInstance ci = null;
		ci = Associate.createAssociationCIMInstanceFromCIMObjectPath(cimomHandle, m_NameSpace, cop, keyNames[0], keyNames[1]);
		// Unlike the instance returned in enumInstances, this instance gets the fixed access
		// properties set on it.
		setAllProperties(ci);
		return ci;
	}

	/**
	 * Returns the instances requested.
	 */
	public Vector enumInstances(CIMObjectPath cop, boolean deep, CIMClass cimClass) throws CIMException {

		// initialise the result vector.
		Vector pcfuInstances = new Vector();	
		try {

        		// Enumerate storageDiskExtents and for each DE , construct the key
				// for BackendPortProtocolController and add this to pcfuInstances.    
				CIMObjectPath sdeCop  = new CIMObjectPath(assocNames[1]);
        		sdeCop.setNameSpace(m_NameSpace);
        		Enumeration enumSDE  = cimomHandle.enumInstances(sdeCop, true);
        		while (enumSDE.hasMoreElements()) {
            	    	sdeCop = (CIMObjectPath) enumSDE.nextElement();
                		// Every disk extent is paired with every back-end port controller of its
                		// array, so the result size is extents times ports.
                		handleStorageDiskExtent(sdeCop, (byte) 3, pcfuInstances);
            	}   
            	return pcfuInstances;
		
        }
        catch (CIMException ce) {
            throw ce;
        }
        catch (Exception e) {
            VAProvider.m_Trace.println(e,"An error occured while getting ProtocolControllerAccessesUnit assoc info");
            throw new CIMException("CIM_ERR_FAILED");
        }
	}

	/**
	 * Sets AccessPriority, AccessState and DeviceNumber on the association instance.
	 */
	public void setAllProperties(CIMInstance ci) {
	    
	    // All three properties take the same Common constant, HIGHEST_ACCESS_PRIORITY.
	    ci.setProperty("AccessPriority",new CIMValue(Common.HIGHEST_ACCESS_PRIORITY));
	    ci.setProperty("AccessState",new CIMValue(Common.HIGHEST_ACCESS_PRIORITY));
	    ci.setProperty("DeviceNumber",new CIMValue(Common.HIGHEST_ACCESS_PRIORITY));
		
	}

	public Vector handleRequest(CIMObjectPath pathName, byte requestType, Vector returnedCIMClasses) throws CIMException {

		Vector returnVector = new Vector();
		String className = pathName.getObjectName();

		for (int i = 0; i < returnedCIMClasses.size(); i++) {

			if (className.equalsIgnoreCase(assocNames[1])) {
				if (((returnedCIMClasses.elementAt(i)).toString()).equalsIgnoreCase(assocNames[0])) {
					handleStorageDiskExtent(pathName, requestType, returnVector);
				}
			} else if (className.equalsIgnoreCase(assocNames[0])) {
				if (((returnedCIMClasses.elementAt(i)).toString()).equalsIgnoreCase(assocNames[1])) {
					handleBackendPortProtocolController(pathName, requestType, returnVector);
				}
			}
		}
		return returnVector;
	}
	
	/**
	 * Gets the arrayWWN from sourceCop and calls DI method to get StorageFCPort to populate 
	 * NextKeys array. 
	 * Construct spcCop object path by calling BackendPortSCSIController.getCIMObjectPath passing NextKeys array.
	 * Construct pcfu by passing spcCop as Antecedent & sourceCop as Dependent.
	 * requestType: 3 association name, 4 association instance, 1 spcCop, 2 its instance.
	 */
	
	private void handleStorageDiskExtent(CIMObjectPath sourceCop,byte requestType,Vector returnVector) throws CIMException {
		String arrayWWN = (String) CIMUtils.getValueFromCIMObjectPath(sourceCop, "SystemName");
		
		// Key order is DeviceID, CreationClassName, SystemName, SystemCreationClassName; slot 0 is
		// filled for each item in the loop.
		Object nextKeys[] = new Object[4];
		nextKeys[1] = assocNames[0];
		nextKeys[2] = arrayWWN;
		nextKeys[3] = "HPVA_StorageSystem";

		try{
			// get WWN's of all FCPorts
			StorageFCPortDI.getAllStorageFCPorts(arrayWWN);	
			// 13 is passed to select the port objects; the ports that come back are the ones
			// linked to the extent.
			Vector portObjects = StorageFCPortDI.getAllFCPortObjects(13);
			System.out.println(portObjects.size());

			for(int i=0;i<portObjects.size();i++){
				ArrayPort port = (ArrayPort)portObjects.elementAt(i);
				// Controller DeviceID has the form "arrayWWN:portWWN".
				nextKeys[0] = arrayWWN+":"+port.getPortWWN();
				System.out.println(nextKeys[0].toString());
				CIMObjectPath spcCop = BackendPortSCSIController.getCIMObjectPath(cimomHandle,BackendPortSCSIController.keyNames, nextKeys,m_NameSpace,assocNames[0]);

				if (requestType == 3) {
					// The controller goes in keyNames[0] and the extent in keyNames[1].
					CIMObjectPath temp = Associate.createAssociatorName(cimomHandle, m_NameSpace, CIM_ASSOC_NAME, keyNames[0], spcCop, keyNames[1], sourceCop);
					returnVector.addElement(temp);
				} else if (requestType == 4) {
					CIMInstance temp = Associate.createAssociator(cimomHandle, m_NameSpace, CIM_ASSOC_NAME, keyNames[0], spcCop, keyNames[1], sourceCop);
					setAllProperties(temp);
					returnVector.addElement(temp);
				} else if (requestType == 1) {
					returnVector.addElement(spcCop);
				} else if (requestType == 2) {
					CIMInstance temp = cimomHandle.getInstance(spcCop, false);
					returnVector.addElement(temp);
				}
			}
        }catch (CIMException ce) {
            throw ce;
        } catch (Exception e) {
            VAProvider.m_Trace.println(e, "An error occured in handleStorageDiskDrive");
            throw new CIMException("CIM_ERR_FAILED");
        }
	}

	/**
	 * Gets the system name from the DeviceID of sourceCop and calls DI method to get the storage disks
	 * and populate NextKeys array. 
	 * Construct sdeCop object path by calling DiskExtent.getCIMObjectPath passing NextKeys array.
	 * Construct pcfu by passing sourceCop as Antecedent & sdeCop as Dependent.
	 * requestType: 3 association name, 4 association instance, 1 sdeCop, 2 its instance.
	 */
	
	private void handleBackendPortProtocolController(CIMObjectPath sourceCop, byte requestType, Vector returnVector) throws CIMException {
		String deviceID = (String) CIMUtils.getValueFromCIMObjectPath(sourceCop, "DeviceID");				
		// The system name is the part of DeviceID before the first colon; without a colon,
		// substring throws StringIndexOutOfBoundsException, which is reported as CIM_ERR_FAILED.
		String m_SystemName = deviceID.substring(0,deviceID.indexOf(":"));
		
		Object nextKeys[] = new Object[4];
        nextKeys[1] = assocNames[1];
        nextKeys[2] = m_SystemName;
        nextKeys[3] = "HPVA_StorageSystem";
        
        try{
		
			// get details of all disks
			StorageDiskDI.getAllStorageDisks(m_SystemName);
			Vector storageDiskObjects = StorageDiskDI.getAllStorageDiskObjects();

			for(int i=0;i<storageDiskObjects.size();i++){
				ArrayDiskMech arrayDiskMech = (ArrayDiskMech)storageDiskObjects.elementAt(i);
				// The extent DeviceID is the bare disk WWN, with no array prefix.
				nextKeys[0] = arrayDiskMech.getWWN();
				CIMObjectPath sdeCop = DiskExtent.getCIMObjectPath(cimomHandle,DiskExtent.keyNames, nextKeys,m_NameSpace,assocNames[1]);

				if (requestType == 3) {
					CIMObjectPath temp = Associate.createAssociatorName(cimomHandle, m_NameSpace, CIM_ASSOC_NAME, keyNames[0], sourceCop, keyNames[1], sdeCop);
					returnVector.addElement(temp);
				} else if (requestType == 4) {
					CIMInstance temp = Associate.createAssociator(cimomHandle, m_NameSpace, CIM_ASSOC_NAME, keyNames[0], sourceCop, keyNames[1], sdeCop);
					setAllProperties(temp);
					returnVector.addElement(temp);
				} else if (requestType == 1) {
					returnVector.addElement(sdeCop);
				} else if (requestType == 2) {
					CIMInstance temp = cimomHandle.getInstance(sdeCop, false);
					returnVector.addElement(temp);
				}
			}
        }catch (CIMException ce) {
            throw ce;
        } catch (Exception e) {
            VAProvider.m_Trace.println(e, "An error occured in handleBackendPortProtocolController");
            throw new CIMException("CIM_ERR_FAILED");
        }
	}
}
