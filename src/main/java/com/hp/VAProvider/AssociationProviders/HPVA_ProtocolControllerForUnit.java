/*
 * Implements a CIM association provider that links view protocol controllers (Antecedent) to
 * storage volumes (Dependent) and sets each association's DeviceNumber to the volume WWN. The
 * static block registers this pair in m_Associations. getInstance rebuilds one association from
 * its object path. enumInstances walks every view protocol controller path known to cimomHandle
 * and expands each one. handleRequest sends a source path to handleViewProtocolController or
 * handleStorageVolume, which use ArraySecurityTable and View to find the linked endpoints. The
 * static m_VolumeWWN carries the WWN into setAllProperties, so each write to it and the following
 * setAllProperties call run inside a lock on the class object.
 */
package com.hp.VAProvider.AssociationProviders;

import com.hp.VAProvider.DI.ArraySecurityTable;
import com.hp.VAProvider.InstanceProviders.LunMasking.ViewProtocolController;
import com.hp.VAProvider.InstanceProviders.StorageVolume;
import com.hp.VAProvider.Util.Common;
import com.hp.VAProvider.Util.View;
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
 * Provider for HPVA_ProtocolControllerForUnit.
 */

public class HPVA_ProtocolControllerForUnit extends com.hp.VAProvider.AssociationProviders.GenericAssociationProvider {
	
	private static final String CLASSNAME = "HPVA_ProtocolControllerForUnit";
	private static final String [] keyNames = {
		"Antecedent",
		"Dependent"
	};
	private static final String [] assocNames = {
		"HPVA_ViewProtocolController",
		"HPVA_StorageVolume"
	};
	
	/**
	 * Shared by all instances and threads; it is only read or written inside synchronized blocks
	 * on HPVA_ProtocolControllerForUnit.class.
	 */
	private static String m_VolumeWWN = null;

	static {
		VAProvider.m_Trace.println(0, CLASSNAME + " AssociationProvider : Provider loaded..");
		// Registers the pair with HPVA_ViewProtocolController under key Antecedent and
		// HPVA_StorageVolume under key Dependent.
		m_Associations.add(new AssociatedPair(CLASSNAME, Common.NAMESPACE, assocNames[0], keyNames[0], assocNames[1], keyNames[1]));
	}
	

	/**
	 * Initialize CIM_ASSOC_NAME and m_NameSpace
	 */
	public void init() {
		CIM_ASSOC_NAME = CLASSNAME;
		m_NameSpace = Common.NAMESPACE;
	}

	
	/** 
	 * Get the ProtocolControllerForUnit Instance.
	 * @param cop Object Path of the instance to be retrieved.
	 * @param cimClass class definition for the requested instance.
	 * @param localOnly boolean which indicates whether we should return all the instance properties or only those with a local origin.
	 * @return instance object for this cop.
	 * @throws CIMException if any error occurs. 
	 */
	public CIMInstance getInstance(CIMObjectPath cop, CIMClass cimClass, boolean localOnly) 
	throws CIMException {
		// A class that is not this association or derived from it gives null rather than an
		// exception.
		if (!CIMUtils.isAncestorClass(cimClass.getName(), CIM_ASSOC_NAME, cimomHandle, m_NameSpace)) {
			VAProvider.m_Trace.println("Incorrect CIM classname");
			return null;
		}

		CIMInstance ci = null;
		ci = Associate.createAssociationCIMInstanceFromCIMObjectPath(cimomHandle, m_NameSpace, cop, keyNames[0], keyNames[1]);
						
		CIMObjectPath lcop = new CIMObjectPath();
		// The Dependent key holds an object path as a string, so it is parsed and placed in this
		// provider's namespace before its class and keys are read.
		lcop.parse(CIMUtils.getValueFromCIMObjectPath(cop, keyNames[1]).toString());
		lcop.setNameSpace(m_NameSpace);
		String className = lcop.getObjectName();
		
		// Only a storage volume is accepted as the Dependent endpoint; anything else returns null.
		if (!className.equalsIgnoreCase(assocNames[1])){
	 	 	VAProvider.m_Trace.println("Invalid ProtocolControllerForPort COP");
	 	 	return null;
		}

		String deviceID = (String)CIMUtils.getValueFromCIMObjectPath(lcop, "DeviceID");
		// DeviceID is expected as "<wwn>:<lun>"; for "W1:5" the index is 2, and the WWN becomes
		// "W1".
		int index = deviceID.indexOf(":");
		if (index == -1) {
	 	 	VAProvider.m_Trace.println("Invalid StorageVolume cop");
	 	 	throw new CIMException(CIMException.CIM_ERR_FAILED);
		}
		// The lock keeps another thread from replacing m_VolumeWWN between the assignment and
		// setAllProperties.
		synchronized (HPVA_ProtocolControllerForUnit.class) {
			m_VolumeWWN = deviceID.substring(0, index);	
			setAllProperties(ci);
		}
		return ci;
	}
	
	
	/** 
	 * Get all possible ProtocolControllerForUnit association instances 
	 */
	public Vector enumInstances(CIMObjectPath cop, boolean deep, CIMClass cimClass)
	throws CIMException {
		Vector pcfuInstances = new Vector();
		CIMObjectPath vpcCop = null;
		try {
			vpcCop = new CIMObjectPath(assocNames[0]);
			vpcCop.setNameSpace(m_NameSpace);
			// With deep set to true, this call yields object paths, which is why each element is
			// cast to CIMObjectPath.
			Enumeration enumVPC = cimomHandle.enumInstances(vpcCop, true);
			while (enumVPC.hasMoreElements()) {
		 	   vpcCop = (CIMObjectPath)enumVPC.nextElement();
		 	   // Request type 3 builds association names, so the returned vector holds object
		 	   // paths rather than full instances.
		 	   handleViewProtocolController(vpcCop, (byte) 3, pcfuInstances);
			}
		}
		catch (Exception e) {
		 	 // Any failure, including a CIMException from the handler, is logged and rethrown as
		 	 // CIM_ERR_FAILED, so partial results are discarded.
		 	 VAProvider.m_Trace.println(e, "An error occured while getting ProtocolControllerForUnit assoc info");
		 	 //if there is a failure catch then cannot continue management
		 	 throw new CIMException(CIMException.CIM_ERR_FAILED);
		}

		return pcfuInstances;
	}
	
	
	/** 
	 * Set properties for an HPVA_ProtocolControllerForUnit instance.  
	 */
	public void setAllProperties(CIMInstance ci) {
		//set the "DeviceNumber" property which corresponds to the wwn of the StorageVolume
		ci.setProperty("DeviceNumber", new CIMValue(m_VolumeWWN));
	}

    /**
     * method for ProtocolControllerForUnit provider	
     */
    public Vector handleRequest(CIMObjectPath pathName, final byte requestType, Vector returnedCIMClasses ) 
		throws CIMException {
	    Vector returnVector = new Vector();
	    String className = pathName.getObjectName();
	     
	    // The handler runs once for each matching entry, so a repeated class name gives repeated
	    // results. A source class with no matching result class leaves the vector empty.
	    for(int i = 0 ; i < returnedCIMClasses.size() ; i++ ) {
		    if( className.equalsIgnoreCase("HPVA_ViewProtocolController") && (returnedCIMClasses.elementAt(i).toString()).equalsIgnoreCase("HPVA_StorageVolume")) 
			    handleViewProtocolController(pathName, requestType, returnVector);
		    else if( className.equalsIgnoreCase("HPVA_StorageVolume") && ((String)returnedCIMClasses.elementAt(i).toString()).equalsIgnoreCase("HPVA_ViewProtocolController"))
			    handleStorageVolume(pathName, requestType, returnVector);
	     	}
	    return returnVector;
    }
	
    /**
     * method for ProtocolControllerForUnit when the source COP is a ViewProtocolController cop	
     */
    private void handleViewProtocolController(CIMObjectPath vpcCop, final byte requestType, Vector returnVector) throws CIMException {
	String arrayWWN = null;
	String shID = null;
	Vector deviceIDVector = null;
	CIMObjectPath svCop = null;				
	
	// SystemName carries the array WWN and DeviceID carries the storage hardware ID, which
	// together select the LUNs.
	arrayWWN = (String) CIMUtils.getValueFromCIMObjectPath(vpcCop, "SystemName");
	shID = (String) CIMUtils.getValueFromCIMObjectPath(vpcCop, "DeviceID");
	
	try {
	    ArraySecurityTable astObject = new ArraySecurityTable(arrayWWN);
	    deviceIDVector = astObject.getLunDeviceIDVector(shID); 
	    // The LUN list from the security table is replaced by the list that View returns for the
	    // same hardware ID and array.
	    deviceIDVector = View.getLunsAttachedToPersistentViews(deviceIDVector , shID , arrayWWN);

	    String deviceID = null;
	    for (int i = 0; i < deviceIDVector.size(); i++) {
				deviceID = (String) deviceIDVector.elementAt(i);
		    // These values must follow the order of StorageVolume.keyNames.
		    Object[] keys = {"HPVA_StorageSystem", "HPVA_StorageVolume",
							     deviceID, arrayWWN};
		    svCop = StorageVolume.getCIMObjectPath(cimomHandle,
					   StorageVolume.keyNames, keys, m_NameSpace, "HPVA_StorageVolume");
				
				// request types: 3 = associator names, 4 = associators, 1 = referenced paths, 2 = referenced instances
				if (requestType == 3) {
		    // Both handlers put the controller under Antecedent and the volume under Dependent, so
		    // the orientation is the same whichever endpoint the request starts from.
		    CIMObjectPath temp = Associate.createAssociatorName(cimomHandle, m_NameSpace, CIM_ASSOC_NAME, keyNames[0], vpcCop, keyNames[1], svCop);
		    returnVector.addElement(temp);
				}	
				else if(requestType == 4) {
		    CIMInstance temp = Associate.createAssociator(cimomHandle, m_NameSpace, CIM_ASSOC_NAME, keyNames[0], vpcCop, keyNames[1], svCop);
		    // The WWN is split out only for type 4. A DeviceID without a colon throws here, and
		    // the catch below turns that into CIM_ERR_FAILED.
		    int index = deviceID.indexOf(":");
		    if (index == -1) {
					VAProvider.m_Trace.println("Invalid StorageVolume cop");
					throw new CIMException(CIMException.CIM_ERR_FAILED);
		    } 
		    synchronized (HPVA_ProtocolControllerForUnit.class) {
		    	m_VolumeWWN = deviceID.substring(0, index);
		    	setAllProperties(temp);
		    }
		    returnVector.addElement(temp);
				}	
				else if (requestType == 1) {
		    // Type 1 adds the volume path itself, and type 2 fetches the full volume instance. Any
		    // other request type adds nothing.
		    returnVector.addElement(svCop);
				}
				else if (requestType == 2) {
		    	CIMInstance temp = (CIMInstance)cimomHandle.getInstance(svCop, false);
		    	returnVector.addElement(temp);
				} 
	    }
	}    
	catch (Exception ex) {
	    VAProvider.m_Trace.println("Error in the method handleViewProtocolController");
	    throw new CIMException(CIMException.CIM_ERR_FAILED);
	}
    }
    
    /**
     * method for ProtocolControllerForUnit when the source COP is a StorageVolume COP
     */
     private void handleStorageVolume(CIMObjectPath svCop, final byte requestType, Vector returnVector)
     throws CIMException {
	String arrayWWN = null;
	String shID = null;
	Vector shIDVector = null;
	CIMObjectPath vpcCop = null;				
	
	arrayWWN = (String) CIMUtils.getValueFromCIMObjectPath(svCop, "SystemName");
	String deviceID = (String) CIMUtils.getValueFromCIMObjectPath(svCop, "DeviceID");
    // This check runs before the try block, so its CIMException reaches the caller directly.
    int index = deviceID.indexOf(":");
    
	if (index == -1) {
	 	 	VAProvider.m_Trace.println("Invalid StorageVolume cop");
	 	 	throw new CIMException(CIMException.CIM_ERR_FAILED);
	 }
	    	
    String lunWWN = deviceID.substring(0, index);
    // For "W1:5", lunWWN is "W1" and tempLunID is "5", which parses to lunID 5.
    String tempLunID = deviceID.substring(index + 1);

    // This parse happens outside the try block, so a non-numeric LUN part raises
    // NumberFormatException and is not converted to a CIMException.
    int lunID = Integer.parseInt(tempLunID);
	
	try {
		ArraySecurityTable astObject = new ArraySecurityTable(arrayWWN);
		shIDVector = astObject.getStorageHardwareIDVectorForLun(lunID);
		// The security table is searched by LUN number alone, and View then receives the full
		// DeviceID and array WWN.
		shIDVector = View.getpersistentViewsVectorForLun(shIDVector,deviceID, arrayWWN);	    	
		for (int i = 0; i < shIDVector.size(); i++) {
			shID = (String) shIDVector.elementAt(i);
			// These values must follow the order of ViewProtocolController.keyNames.
			Object[] keys = {"HPVA_ViewProtocolController", arrayWWN, "HPVA_StorageSystem",  shID};
		    vpcCop = ViewProtocolController.getCIMObjectPath(cimomHandle, ViewProtocolController.keyNames, keys, m_NameSpace, "HPVA_ViewProtocolController");				
		    
			if ( requestType  == 3 ) {
				CIMObjectPath temp = Associate.createAssociatorName(cimomHandle, m_NameSpace, CIM_ASSOC_NAME, keyNames[0], vpcCop, keyNames[1], svCop);
				returnVector.addElement(temp);
			}	
			else if( requestType == 4) {
		    	CIMInstance temp = Associate.createAssociator(cimomHandle, m_NameSpace, CIM_ASSOC_NAME, keyNames[0], vpcCop, keyNames[1], svCop);
				synchronized (HPVA_ProtocolControllerForUnit.class) {
					// All associators built in this loop get the same volume WWN, which was
					// computed once from DeviceID before the loop.
					m_VolumeWWN = lunWWN;
					setAllProperties(temp);
				}
				returnVector.addElement(temp);
			}
			else if (requestType == 1) {
		    	// Type 1 adds the controller path, and type 2 fetches the full controller instance
		    	// with localOnly set to false.
		    	returnVector.addElement(vpcCop);
			} 
			else if (requestType == 2) {
		    	CIMInstance temp = (CIMInstance)cimomHandle.getInstance(vpcCop, false);
		    	returnVector.addElement(temp);
			}
		}
	} catch (Exception ex) {
		VAProvider.m_Trace.println(ex, "Error in the method handleStorageVolume");
		throw new CIMException(CIMException.CIM_ERR_FAILED);
	}
    }
}
