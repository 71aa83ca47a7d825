/*
 * Implements the CIM ConcreteComponent association between storage pools (GroupComponent) and disk
 * extents (PartComponent) for one array, linking each disk to the pool whose redundancy-group
 * number matches the disk's. The shared InstanceID format "HPVA_StoragePool_<arrayWWN>.<rg>"
 * drives both directions: handleStoragePool parses the array WWN and group out of a pool path and
 * filters the array's disks, while handleStorageDiskExtent reads a disk's group and rebuilds the
 * pool path. Both directions turn each matched pair into one of four result kinds selected by the
 * request code. enumInstances reuses the pool-to-disk path in association-name mode for every pool
 * whose group part is not "Primordial Pool".
 */
package com.hp.VAProvider.AssociationProviders;

import com.hp.HpPanDev.Array2001Obj.ArrayDiskMech;
import com.hp.VAProvider.DI.StorageDiskDI;
import com.hp.VAProvider.InstanceProviders.DiskExtent;
import com.hp.VAProvider.InstanceProviders.StoragePool;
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

public class HPVA_ConcreteComponent extends GenericAssociationProvider {
    private static final String CLASSNAME = "HPVA_ConcreteComponent";
    private static final String[] keyNames = { "GroupComponent", "PartComponent" };
    private static final String[] assocNames = { "HPVA_StoragePool", "HPVA_DiskExtent" };
    private final String PRIMORDIAL_POOL = "Primordial Pool";
    
    static {
        // Runs once at class load, registering the pool/extent role pair in the inherited
        // m_Associations list before any instance exists.
        VAProvider.m_Trace.println(0, "HPVA_ConcreteComponent AssociationProvider : Provider loaded..");
	m_Associations.add(new AssociatedPair(CLASSNAME, Common.NAMESPACE, assocNames[0], keyNames[0], assocNames[1], keyNames[1]));
    }

    public HPVA_ConcreteComponent() {
	super();
    }
    
    public void init() {
	// Must run before any request, since the ancestry check and every association object built
	// below read CIM_ASSOC_NAME and m_NameSpace.
	super.CIM_ASSOC_NAME = CLASSNAME;
	super.m_NameSpace = Common.NAMESPACE;
    }

    public CIMInstance getInstance(CIMObjectPath cop, CIMClass cimClass, boolean localOnly) throws CIMException {
        if(!CIMUtils.isAncestorClass(cimClass.getName(), CIM_ASSOC_NAME, cimomHandle, m_NameSpace)) {
        	VAProvider.m_Trace.println("Incorrect CIM classname");
            return null;
        }
	CIMInstance ci = null;
	// The instance is built only from the two reference keys carried in cop; no array data is read
	// here.
	ci = Associate.createAssociationCIMInstanceFromCIMObjectPath(cimomHandle,m_NameSpace,cop,keyNames[0],keyNames[1]);
	return ci;
    }

    public Vector enumInstances(CIMObjectPath cop, boolean deep, CIMClass cimClass) throws CIMException {

        Vector ccInstances = new Vector();

	try{
            CIMObjectPath spCop = new CIMObjectPath(assocNames[0]);
            spCop.setNameSpace(m_NameSpace);
            // Names of every HPVA_StoragePool instance; each is sent through handleStoragePool
            // with code 3 so ccInstances collects association object paths.
            Enumeration enumSP = cimomHandle.enumInstances(spCop, true);

            while(enumSP.hasMoreElements()) {
                spCop = (CIMObjectPath)enumSP.nextElement();
                if(isPrimordialPool(spCop))
                {
                        // skip handling this storage pool as it is a primordial pool
                }
                else
                {
            	        handleStoragePool(spCop, (byte) 3, ccInstances);
                }
            }
        } catch(CIMException ce) {
            // Rethrown as is so that only non-CIM failures are converted to CIM_ERR_FAILED by the
            // next handler.
            throw ce;
        }
        catch(Exception e) {
            VAProvider.m_Trace.println(e, "An error occured while getting ConcreteComponent assoc info");
            throw new CIMException(CIMException.CIM_ERR_FAILED);
        }
	return ccInstances;
    }

    public void setAllProperties(CIMInstance s) {
    }

    /**
     * For each requested result class that is the opposite end of the source class, the matching
     * handler appends to the same vector, so a repeated class name yields repeated results and an
     * empty list yields an empty vector.
     */
    public Vector handleRequest(CIMObjectPath cop, byte requestType, Vector returnedClasses) throws CIMException {
	Vector returnVector = new Vector();
	String className = cop.getObjectName();
	for(int i=0;i<returnedClasses.size();i++) {
	    
	    if(className.equalsIgnoreCase(assocNames[0])
	    	&& returnedClasses.elementAt(i).toString().equalsIgnoreCase(assocNames[1]))
	    	handleStoragePool(cop, requestType, returnVector); 
	    else if(className.equalsIgnoreCase(assocNames[1]) &&
		returnedClasses.elementAt(i).toString().equalsIgnoreCase(assocNames[0]))
	    	handleStorageDiskExtent(cop, requestType, returnVector);
	}
	return returnVector;
    }
    
    private void handleStoragePool(CIMObjectPath sourceCop, byte requestType, Vector returnVector) throws CIMException {

	Vector diskList = new Vector();
	String instanceID = (String)CIMUtils.getValueFromCIMObjectPath(sourceCop, "InstanceID");
	int firstIndex, secondIndex, thirdIndex;
	// For "HPVA_StoragePool_ABC.2" the indexes are 4, 16 and 20, so the substring below gives
	// arrayWWN "ABC".
	firstIndex = instanceID.indexOf("_");
	secondIndex = instanceID.indexOf("_", firstIndex+1);
	thirdIndex = instanceID.indexOf(".");
	if(firstIndex==-1 || secondIndex==-1 || thirdIndex==-1) {
	    VAProvider.m_Trace.println("Invalid StoragePool cop");
	    throw new CIMException(CIMException.CIM_ERR_FAILED);
	}
	String arrayWWN = instanceID.substring(secondIndex+1, thirdIndex);
        try {
            // getAllStorageDiskObjects takes no array argument, and its list is read here straight
            // after getAllStorageDisks(arrayWWN).
            StorageDiskDI.getAllStorageDisks(arrayWWN);
            diskList = StorageDiskDI.getAllStorageDiskObjects();
	    // One key array is reused for every matching disk; each DiskExtent path is built from its
	    // current contents before the next disk overwrites them.
	    Object keys[] = new Object[4];
            for(int j=0;j<diskList.size();j++) {
                ArrayDiskMech disk = (ArrayDiskMech)diskList.elementAt(j);
                int rg = disk.getRedundancyGroup();
                // getRG reparses the same InstanceID on every pass; a non-numeric group part
                // throws NumberFormatException, which the general catch turns into CIM_ERR_FAILED.
                if(rg == getRG(sourceCop)) {
                    keys[0] = disk.getWWN();
                    keys[1] = assocNames[1];
		    keys[2] = arrayWWN;
		    keys[3] = "HPVA_StorageSystem";
		    CIMObjectPath sdeCop = DiskExtent.getCIMObjectPath(cimomHandle, DiskExtent.keyNames, keys, m_NameSpace, assocNames[1]);
		    // 3: association names, 4: association instances, 1: associated object paths, 2: associated instances
		    if(requestType == 3) {
			CIMObjectPath temp = Associate.createAssociatorName(cimomHandle,m_NameSpace, CIM_ASSOC_NAME ,keyNames[0],sourceCop,keyNames[1],sdeCop);
			returnVector.addElement(temp);
		    }
		    else if(requestType == 4) {
			CIMInstance temp = Associate.createAssociator(cimomHandle,m_NameSpace, CIM_ASSOC_NAME ,keyNames[0],sourceCop,keyNames[1],sdeCop);
			returnVector.addElement(temp);
		    }
		    else if(requestType == 1)
			returnVector.addElement(sdeCop);
		    else if(requestType == 2) {
			CIMInstance temp = cimomHandle.getInstance(sdeCop,false);
			returnVector.addElement(temp);
		    }
                }
            }
        }
        catch(CIMException ce) {
            throw ce;
        }
        catch(Exception e) {
            VAProvider.m_Trace.println(e, "An error occured in handleStoragePool");
            throw new CIMException(CIMException.CIM_ERR_FAILED);
        }
    }
    
    private void handleStorageDiskExtent(CIMObjectPath sourceCop, byte requestType, Vector returnVector) throws CIMException {

	String arrayWWN = (String)CIMUtils.getValueFromCIMObjectPath(sourceCop, "SystemName");
	String diskWWN = (String)CIMUtils.getValueFromCIMObjectPath(sourceCop, "DeviceID");
	// The disk's WWN is the extent's DeviceID and the array WWN is its SystemName; a null lookup
	// fails the whole request.
	StorageDiskDI sddi = StorageDiskDI.getStorageDisk(arrayWWN, diskWWN, true);
	if(sddi == null) {
	    VAProvider.m_Trace.println("Null returned from getStorageDisk()");
	    throw new CIMException(CIMException.CIM_ERR_FAILED);
	}
	int rg  = sddi.getRedundancyGroup();
	Object keys[] = new Object[1];
	// Rebuilds the pool's InstanceID in the format handleStoragePool parses: array "ABC" with
	// group 2 gives "HPVA_StoragePool_ABC.2".
	keys[0] = new StringBuffer().append("HPVA_StoragePool").append("_").append(arrayWWN).append(".").append(Integer.toString(rg)).toString();
	CIMObjectPath spCop = StoragePool.getCIMObjectPath(cimomHandle, StoragePool.keyNames, keys, m_NameSpace, assocNames[0]);
	if(requestType == 3) {
	    // The pool is always passed as GroupComponent and the extent as PartComponent, matching
	    // the order used in handleStoragePool.
	    CIMObjectPath temp = Associate.createAssociatorName(cimomHandle,m_NameSpace, CIM_ASSOC_NAME ,keyNames[0],spCop,keyNames[1],sourceCop);
	    returnVector.addElement(temp);
	}
	else if(requestType == 4) {
	    CIMInstance temp = Associate.createAssociator(cimomHandle,m_NameSpace, CIM_ASSOC_NAME ,keyNames[0],spCop,keyNames[1],sourceCop);
	    returnVector.addElement(temp);
	}
	else if(requestType == 1)
	    returnVector.addElement(spCop);
	else if(requestType == 2) {
	    CIMInstance temp = cimomHandle.getInstance(spCop,false);
	    returnVector.addElement(temp);
	}
    }
    
    private int getRG(CIMObjectPath cop) {

	// Everything after the first "." that follows the first "_" is the group, so
	// "HPVA_StoragePool_ABC.2" yields 2; if either delimiter is missing the result is 0.
	String instanceID = (String)CIMUtils.getValueFromCIMObjectPath(cop, "InstanceID");
	int firstIndex, nextIndex;
	firstIndex = instanceID.indexOf("_");
	nextIndex = instanceID.indexOf(".", firstIndex+1);
	if(firstIndex==-1 || nextIndex==-1) {
	    VAProvider.m_Trace.println("Invalid RG in StoragePool cop");
	    return 0;
	}
	String askedRG = instanceID.substring(nextIndex+1);
	// The primordial pool's group part is text rather than a number, so it is mapped to -1 before
	// parseInt would reject it.
	if (askedRG.equalsIgnoreCase("Primordial Pool"))
	   return -1;
	return Integer.parseInt(askedRG.trim());
    }

    private boolean isPrimordialPool(CIMObjectPath cop)
    {
	// Works only through getRG's -1 result, so a malformed InstanceID (result 0) counts as a
	// normal pool.
	int rg = getRG(cop);
	if(rg==-1)
	  return true;
	else
	  return false;
    }
}
