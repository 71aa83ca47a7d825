package com.hp.VAProvider.AssociationProviders;

import com.hp.HpPanDev.Array2001Obj.ArrayLunInfo;
import com.hp.VAProvider.DI.StorageVolumeDI;
import com.hp.VAProvider.InstanceProviders.StorageVolume;
import com.hp.VAProvider.Util.Common;
import com.hp.VAProvider.VAProvider;
import com.hp.cimutils.Associate;
import com.hp.cimutils.AssociatedPair;
import com.hp.cimutils.CIMUtils;
import com.hp.cimutils.CommonCIMConstants;

import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

import org.snia.wbem.cim.CIMClass;
import org.snia.wbem.cim.CIMDateTime;
import org.snia.wbem.cim.CIMException;
import org.snia.wbem.cim.CIMInstance;
import org.snia.wbem.cim.CIMObjectPath;
import org.snia.wbem.cim.CIMValue;
import org.snia.wbem.cim.UnsignedInt16;

/**
 * HPVA_StorageSynchronized is a snapshot to source lun association.
 * Every Snapshot Lun has a one-to-one association with the original source lun.
 *
 */
public class HPVA_StorageSynchronized extends GenericAssociationProvider {
	/**
	 * HPVA_StorageSynchronized Constant ClassName
	 */
	private final static String CLASSNAME = "HPVA_StorageSynchronized";

	/**
    * Array of key names for this association
    */
   private static final String[] keyNames = {"SystemElement", "SyncedElement"};

	/**
	 * Array of associated CIMClass pair for this class
	 */
	private static final String[] assocNames = { "HPVA_StorageVolume","HPVA_StorageVolume"};

	static {
	    // Registers the volume-to-volume pair once when the class loads, before any instance is
	    // created.
	    VAProvider.m_Trace.println(0, CLASSNAME + " AssociationProvider : Provider loaded..");

	    // add the association class names to Association Vector
	    m_Associations.add(new AssociatedPair(CLASSNAME,
	    	    Common.NAMESPACE,
	    	    assocNames[0],
	    	    keyNames[0],
	    	    assocNames[1],
	    	    keyNames[1]));

	}
	
	/**
	 * Initializes the Association Provider 
	 */
	public void init(){
		// Sets the association name and namespace that the other methods use to build paths and to
		// check class ancestry.
		CIM_ASSOC_NAME = CLASSNAME;
		m_NameSpace 	= Common.NAMESPACE;
		
	}
	
	
	/* (non-Javadoc)
	 * @see com.hp.VAProvider.AssociationProviders.GenericAssociationProvider#getInstance(org.snia.wbem.cim.CIMObjectPath, org.snia.wbem.cim.CIMClass, boolean)
	 */
	public CIMInstance getInstance(CIMObjectPath cop, 
    		CIMClass cimClass,
    		boolean localOnly) throws CIMException {
		//Check whether this is an ancestor class 
		if ( !CIMUtils.isAncestorClass(cimClass.getName(), CIM_ASSOC_NAME, cimomHandle, m_NameSpace)){
			// Requests for classes outside this association's hierarchy return null instead of an
			// error.
			VAProvider.m_Trace.println("Incorrect CIM classname");
            return null;
		}
		CIMInstance ci = null;
		// Keys come straight from the request path; the LUNs are not checked against the array
		// here.
		ci = Associate.createAssociationCIMInstanceFromCIMObjectPath(cimomHandle, m_NameSpace, cop, keyNames[0], keyNames[1] );
		setAllProperties(ci);
		return ci;
	}

	/**
	 * Enumerates snapshot associations from the provider
	 * @param cop 
	 * @param deep boolean indicating if CIMObjectPaths of Instances of all
	 * Subclasses needs to be enumerated 
	 * @param cimClass CIMClass represents the Class  
	 * @throws CIMException if the enumerated Instances cant be returned 
	 * @return Vector of association CIMObjectPaths 
	 */
	public Vector enumInstances(CIMObjectPath cop, boolean deep, CIMClass cimClass) throws CIMException {
		Vector ssInstances = new Vector();
	    try {
	    	CIMObjectPath svCop = new CIMObjectPath(assocNames[0]);
	    	svCop.setNameSpace(m_NameSpace);
	    	// Every storage volume is treated as a possible source; associations come from its
	    	// snapshots, so each snapshot pair appears once.
	    	Enumeration enumSV = cimomHandle.enumInstances(svCop, true); 
	    	while(enumSV.hasMoreElements()) {
	    		svCop = (CIMObjectPath) enumSV.nextElement();
	    		// request type 3: association names
	    		handleStorageVolumeForEnumInstances(svCop, 
	    				(byte) 3, ssInstances);
	    	}
	    } catch (CIMException ce) {
	    	// CIM errors pass through unchanged; any other failure is logged and reported as
	    	// CIM_ERR_FAILED.
	    	throw ce;
	    } catch (Exception e) {
	        VAProvider.m_Trace.println(e, "An error occured while getting ss assoc info");
	        throw new CIMException("CIM_ERR_FAILED");
	    }
	    return ssInstances;	
	}
	
	/**
	 * Sets all the properties for CIMInstance supplied for this instance
	 * @param ci CIMInstance adapter
	 */
	public void setAllProperties(CIMInstance ci) {
		
		// Fixed values for every instance; WhenSynced is the time the instance is built, not when
		// the snapshot was taken.
		ci.setProperty("CopyType",
                new CIMValue(new UnsignedInt16(4)));
		
		ci.setProperty("ReplicaType",
                new CIMValue(new UnsignedInt16(0)));
		
		ci.setProperty("SyncState",
                new CIMValue(new UnsignedInt16(4)));
		
		ci.setProperty("SyncMaintained",CommonCIMConstants.CIM_VALUE_FALSE);
		
		// Each call stamps the current time, so repeated queries return different WhenSynced
		// values.
		java.util.Date whenSynced = new java.util.Date();
		ci.setProperty("WhenSynced",
                new CIMValue(new CIMDateTime(whenSynced)));		
		
	}
	
	/**
	 * Returns CIMObjectPath or CIMInstance(s) for Associators and AssociatorNames
	 * queries.
	 * 
	 * @param  pathName (CIMObjectPath) associators query
	 * @param  requestType (byte) type of enumeration request
	 * @param  returnedCIMClasses (Vector)
	 * @return (Vector) Vector of CIMObjectPath or Instances
	 */
    public Vector handleRequest(CIMObjectPath pathName, byte requestType,
	    	Vector returnedCIMClasses) throws CIMException {
    	Vector returnVector = new Vector();
	    String className = pathName.getObjectName();
	    
	    for(int i=0;i<returnedCIMClasses.size();i++){
	        // Only volume-to-volume queries are handled; the loop may call handleStorageVolume
	        // once per matching class entry, so a duplicated entry duplicates the results.
	        if(className.equalsIgnoreCase("HPVA_StorageVolume") &&
	            returnedCIMClasses.elementAt(i).toString().equalsIgnoreCase("HPVA_StorageVolume")){
	        	handleStorageVolume(pathName, requestType, returnVector);        
	        }
	    }
	    
	    return returnVector;
	}

/**
 * Returns an Associator/Association(CIMObjectPath/CIMInstance) for a given source LUN to all
 * snapshot LUNs whose parent is that source LUN.
 * 
 * @param requestType (byte)         :type of enumeration request
 * @param sourceCop (CIMObjectPath)  :Path of the CIMObject from which the association is to be found
 * @param returnVector (Vector) 	 : returned Vector of CIMObjectPath or CIMInstance
 */ 	
private void handleStorageVolumeForEnumInstances(CIMObjectPath sourceCop, byte requestType,
	     Vector returnVector) throws CIMException {
	   
	CIMObjectPath svCop = null;
	boolean matchFound = false;
	Vector lunList = new Vector();
	
	//HPVA_StorageVolume
	String arrayWWN = (String) CIMUtils.getValueFromCIMObjectPath(sourceCop,"SystemName");

	String deviceID = (String) CIMUtils.getValueFromCIMObjectPath(sourceCop,"DeviceID");
	// Find the LUN in the device id.
	int index = deviceID.indexOf(":");
	// A DeviceID without a colon cannot yield a LUN WWN, so the path is rejected rather than
	// looked up.
	if (index == -1) {
	   VAProvider.m_Trace.println("Invalid StorageVolume cop");
	   throw new CIMException("CIM_ERR_FAILED");
	}

	// The LUN WWN is the DeviceID text before the first colon, e.g. "ABC:5" gives "ABC"; the rest
	// is not read here.
	String lunWWN = deviceID.substring(0, index);
	
	// Source lun info
	StorageVolumeDI svdi = StorageVolumeDI.getStorageVolume(arrayWWN, lunWWN, true);
	int srclunId = svdi.getLunID();
	int srcParent = -1;
	if(svdi.getIsSnapshot())
		srcParent = svdi.getParentLunID();
	
	try {
	    lunList = StorageVolumeDI.getAllLunInfoObjects();
	    // Slot 2 is filled per matching LUN inside the loop; the other three slots stay fixed for
	    // the whole array.
	    Object[] keys = new Object[4];
	    keys[0] = "HPVA_StorageSystem";
	    keys[1] = "HPVA_StorageVolume";
	    keys[3] = arrayWWN;
	    
	    for(int j = 0; j < lunList.size(); j++) {
	    	// Reset per LUN so a match from an earlier entry does not reuse a stale svCop.
	    	matchFound = false;
	    	ArrayLunInfo lun = (ArrayLunInfo) lunList.elementAt(j);
	    	int targetlunId = lun.getLunID();
	    	String lwwn = lun.getWWN();
	    	if(lun.getIsSnapshot()) {
		    	int parentId = lun.getParentLunID();
		    	// Only snapshots of the source are collected here; unlike handleStorageVolume, the
		    	// reverse link to a parent is not added, so each pair is listed once, from its
		    	// source side.
		    	if(parentId == srclunId) {
		    		matchFound = true;
		    		// DeviceID for the target is WWN plus colon plus LUN ID, e.g. "ABC:12".
		    		keys[2] = lwwn + ":" + targetlunId;
		    		svCop = StorageVolume.getCIMObjectPath(cimomHandle, StorageVolume.keyNames, keys, 
		    		m_NameSpace, "HPVA_StorageVolume");
		    	}
	    	}
	    	if(matchFound){
	        	// Request types: 1 associator paths, 2 associator instances, 3 association paths,
	        	// 4 association instances; any other value adds nothing.
	        	if (requestType == 3) {
	        		CIMObjectPath temp = Associate.createAssociatorName(cimomHandle, m_NameSpace, CIM_ASSOC_NAME, keyNames[0], sourceCop, 
	        				keyNames[1], svCop);
	        		returnVector.addElement(temp);  
	        	} else if (requestType == 4) {
	        		CIMInstance tempIns = Associate.createAssociator(cimomHandle, m_NameSpace, CIM_ASSOC_NAME, keyNames[0], sourceCop, 
	        				keyNames[1], svCop);
	        		setAllProperties(tempIns);
	        		returnVector.addElement(tempIns);
	            } else if (requestType == 1) {
	                returnVector.addElement(svCop);
	            } else if (requestType == 2) {
	            	// Reads the full volume instance from the CIMOM once per match; a failed read
	            	// stops the whole enumeration.
	            	CIMInstance tempIns = cimomHandle.getInstance(svCop, false);
	            	returnVector.addElement(tempIns);
	            }
	    	}
	    }
	} catch (CIMException ce) {
	    throw ce;
	} catch (Exception e) {
	    VAProvider.m_Trace.println(e, "An error occured in handleStorageVolumeForEnumInstances");
	    throw new CIMException("CIM_ERR_FAILED");
	}
}

/**
 * Returns an Associator/Association(CIMObjectPath/CIMInstance) for a given LUN to its
 * snapshot LUNs, or to its source LUN if it is itself a snapshot.
 * 
 * @param requestType (byte)         :type of enumeration request
 * @param sourceCop (CIMObjectPath)  :Path of the CIMObject from which the association is to be found
 * @param returnVector (Vector) 	 : returned Vector of CIMObjectPath or CIMInstance
 */ 
private void handleStorageVolume(CIMObjectPath sourceCop, byte requestType,
	     Vector returnVector) throws CIMException {
	   
	CIMObjectPath svCop = null;
	boolean matchFound = false;
	// Holds keyNames[0] when the source LUN is the parent and keyNames[1] when it is the snapshot.
	String srcLunRole = new String(); // Designates the role of the source lun (SystemElement or SyncedElement)
	Vector lunList = new Vector();
	
	//HPVA_StorageVolume
	String arrayWWN = (String) CIMUtils.getValueFromCIMObjectPath(sourceCop,"SystemName");
	String deviceID = (String) CIMUtils.getValueFromCIMObjectPath(sourceCop,"DeviceID");
	// Find the LUN in the device id.
	int index = deviceID.indexOf(":");
	if (index == -1) {
	   VAProvider.m_Trace.println("Invalid StorageVolume cop");
	   throw new CIMException("CIM_ERR_FAILED");
	}

	String lunWWN = deviceID.substring(0, index);
	
	// Source lun info
	StorageVolumeDI svdi = StorageVolumeDI.getStorageVolume(arrayWWN, lunWWN, true);
    // LUN ID of the source lun,
	int srclunId = svdi.getLunID();
	// LUN ID of the source lun's parent.
	int srcParent = -1;
	if(svdi.getIsSnapshot())
		srcParent = svdi.getParentLunID();
	
	try {
	    lunList = StorageVolumeDI.getAllLunInfoObjects();
	    Object[] keys = new Object[4];
	    keys[0] = "HPVA_StorageSystem";
	    keys[1] = "HPVA_StorageVolume";
	    keys[3] = arrayWWN;	    
	    for(int j = 0; j < lunList.size(); j++) {
	    	matchFound = false;
	    	ArrayLunInfo lun = (ArrayLunInfo) lunList.elementAt(j);
	    	int targetlunId = lun.getLunID();
	    	// Target DeviceID is rebuilt as WWN, colon, LUN ID, e.g. WWN "ABC" with LUN 12 gives
	    	// "ABC:12", matching the form parsed from the source DeviceID above.
	    	String lwwn = lun.getWWN() + ":" + targetlunId;	    	
	    	if(lun.getIsSnapshot()) {
		    	int parentId = lun.getParentLunID(); 
		    	// A snapshot whose parent is the source LUN makes the source the SystemElement and
		    	// the snapshot the SyncedElement.
		    	if(parentId == srclunId) {
		    		matchFound = true;
		    		srcLunRole = keyNames[0];
		    		keys[2] = lwwn;
		    		svCop = StorageVolume.getCIMObjectPath(cimomHandle, StorageVolume.keyNames, keys, 
		    		m_NameSpace, "HPVA_StorageVolume");
		    	}
	    	} else {
	    		// A non-snapshot matches only when it is the source's parent; srcParent stays -1
	    		// when the source is not a snapshot, so this branch never matches then unless a
	    		// LUN ID is -1.
	    		if (targetlunId == srcParent) {
	    			matchFound = true;
	    			srcLunRole = keyNames[1];
	    			keys[2] = lwwn;
	    			svCop = StorageVolume.getCIMObjectPath(cimomHandle, StorageVolume.keyNames, keys, 
		    		m_NameSpace, "HPVA_StorageVolume");
	    		}
	    	}
	    	if(matchFound){
	        	if (requestType == 3) {
	        		CIMObjectPath temp;
	        		// Key order follows the role found above, so the association always names the
	        		// original LUN as SystemElement whichever end the query started from.
	        		if (srcLunRole.equals(keyNames[0])) {
	        			temp = Associate.createAssociatorName(cimomHandle, m_NameSpace, CIM_ASSOC_NAME, keyNames[0], sourceCop, 
	        					keyNames[1], svCop);
	        		} else {
	        			temp = Associate.createAssociatorName(cimomHandle, m_NameSpace, CIM_ASSOC_NAME, keyNames[0], svCop, 
	        					keyNames[1], sourceCop);
	        		}
	        		returnVector.addElement(temp);  
	        	} else if (requestType == 4) {
	        		CIMInstance tempIns;
	        		if (srcLunRole.equals(keyNames[0])) {
	        			tempIns = Associate.createAssociator(cimomHandle, m_NameSpace, CIM_ASSOC_NAME, keyNames[0], sourceCop, 
	        					keyNames[1], svCop);
	        		} else {
	        			tempIns = Associate.createAssociator(cimomHandle, m_NameSpace, CIM_ASSOC_NAME, keyNames[0], svCop, 
	        					keyNames[1], sourceCop);
	        		}
	        		setAllProperties(tempIns);	
	        		returnVector.addElement(tempIns);
	            } else if (requestType == 1) {
	                returnVector.addElement(svCop);
	            } else if (requestType == 2) {
	            	CIMInstance tempIns = cimomHandle.getInstance(svCop, false);
	            	returnVector.addElement(tempIns);
	            }
	    	}
	    }
	} catch (CIMException ce) {
	    throw ce;
	} catch (Exception e) {
	    VAProvider.m_Trace.println(e, "An error occured in handleStorageVolume");
	    throw new CIMException("CIM_ERR_FAILED");
	}
}
}
