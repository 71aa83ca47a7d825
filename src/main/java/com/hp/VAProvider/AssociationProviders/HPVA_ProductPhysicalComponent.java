package com.hp.VAProvider.AssociationProviders;

import com.hp.VAProvider.DI.StorageDiskDI;
import com.hp.VAProvider.DI.StorageEnclosureDI;
import com.hp.VAProvider.InstanceProviders.DiskModule;
import com.hp.VAProvider.InstanceProviders.StorageEnclosure;
import com.hp.VAProvider.InstanceProviders.StorageProduct;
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
 * A CIM Provider for HPVA_ProductPhysicalComponent Class.
 * This product component association provides the association between 
 * StorageProduct and StorageEnclosure,Disk module.
 *
 */
public class HPVA_ProductPhysicalComponent extends GenericAssociationProvider {
   
	private static final String CLASSNAME = "HPVA_ProductPhysicalComponent";

	// These are the names of the forign keys of objects being associated
    private static final String[] keyNames = { "GroupComponent", "PartComponent" };
    /**
     * Each pair names the group (StorageProduct) then the part class; index 0 matches keyNames[0]
     * and index 1 matches keyNames[1].
     */
    private static final String[] assocNames1 = { "HPVA_StorageProduct","HPVA_DiskModule" };
    private static final String[] assocNames2 = { "HPVA_StorageProduct","HPVA_StorageEnclosure" };

	static {
	    VAProvider.m_Trace.println(0,"HPVA_ProductPhysicalComponent AssociationProvider : Provider loaded..");
		// Registers both pairings under one association class so either part class can be resolved
		// back to a StorageProduct.
		m_Associations.add(new AssociatedPair(CLASSNAME,Common.NAMESPACE, assocNames1[0],keyNames[0], assocNames1[1], keyNames[1]));
		m_Associations.add(new AssociatedPair(CLASSNAME,Common.NAMESPACE, assocNames2[0],keyNames[0], assocNames2[1], keyNames[1]));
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
		// A class that is neither this association nor derived from it gets null rather than an
		// exception.
		if (!CIMUtils.isAncestorClass(cimClass.getName(), CIM_ASSOC_NAME, cimomHandle, m_NameSpace)) {
			VAProvider.m_Trace.println("Incorrect CIM classname");
			return null;
		}

		CIMInstance ci = null;
		// The instance is built only from the two references in cop, so no other property is set
		// here.
		ci = Associate.createAssociationCIMInstanceFromCIMObjectPath(cimomHandle, m_NameSpace, cop, keyNames[0], keyNames[1]);

		return ci;
	}

	/**
	 * Returns the instances requested.
	 */
	public Vector enumInstances(CIMObjectPath cop, boolean deep, CIMClass cimClass) throws CIMException {

		// initialise the result vector.
		Vector ppcInstances = new Vector();

		try {
				// Enumerate disk modules and for each DM , construct the key
				// for StorageProduct and add this to ppcInstances.    
				CIMObjectPath dmCop  = new CIMObjectPath(assocNames1[1]);
        		dmCop.setNameSpace(m_NameSpace);
        		// Each element is treated as an object path and is cast to CIMObjectPath on the
        		// next line.
        		Enumeration enumDM  = cimomHandle.enumInstances(dmCop, true);
        		while (enumDM.hasMoreElements()) {
            	    dmCop = (CIMObjectPath) enumDM.nextElement();
                	// Request type 3 adds association object paths, so the result holds names
                	// rather than full instances.
                	handleDiskModule(dmCop, (byte) 3, ppcInstances);
            	}   

				// Enumerate storage enclosures and for each Enclosure , construct the key
				// for StorageProduct and add this to ppcInstances.    
				CIMObjectPath seCop  = new CIMObjectPath(assocNames2[1]);
        		seCop.setNameSpace(m_NameSpace);
        		Enumeration enumSE  = cimomHandle.enumInstances(seCop, true);
        		while (enumSE.hasMoreElements()) {
					seCop = (CIMObjectPath) enumSE.nextElement();
					// Enclosure associations are appended after all disk module associations, so
					// disk modules always come first in the result.
					handleStorageEnclosure(seCop, (byte) 3, ppcInstances);
        		}   
				
				return ppcInstances;
        }
        catch (CIMException ce) {
            // A CIMException is rethrown unchanged; any other exception is logged and reported as
            // CIM_ERR_FAILED.
            throw ce;
        }
        catch (Exception e) {
            VAProvider.m_Trace.println(e,"An error occured while getting ppc assoc info");
            throw new CIMException("CIM_ERR_FAILED");
        }
	}

	/**
	 * Method not implemented.
	 */
	public void setAllProperties(CIMInstance ci) {

	}

	public Vector handleRequest(CIMObjectPath pathName, byte requestType, Vector returnedCIMClasses) throws CIMException {

		Vector returnVector = new Vector();
		String className = pathName.getObjectName();

		// The class checks repeat on every pass, so a class listed twice in returnedCIMClasses
		// adds its results twice.
		for (int i = 0; i < returnedCIMClasses.size(); i++) {

			// A StorageProduct whose Name key is "Disk" leads to a disk module; any other Name is
			// taken to belong to an enclosure.
			if (className.equalsIgnoreCase(assocNames1[0])) {
				String name =
					(String) CIMUtils.getValueFromCIMObjectPath(pathName, "Name");
				// Throws NullPointerException if the path has no Name key.
				if (name.equalsIgnoreCase("Disk")) {
					if (((returnedCIMClasses.elementAt(i)).toString()).equalsIgnoreCase(assocNames1[1])) {
						handleStorageProductForDiskModule(pathName, requestType, returnVector);
					}
				} else {
					if (((returnedCIMClasses.elementAt(i)).toString()).equalsIgnoreCase(assocNames2[1])) {
						handleStorageProductForEnclosure(pathName, requestType, returnVector);
					}else{
						VAProvider.m_Trace.println("Invalid StorageProduct cop");
					}
				}
			} else if (className.equalsIgnoreCase(assocNames1[1])) {
				if (((returnedCIMClasses.elementAt(i)).toString()).equalsIgnoreCase(assocNames1[0])) {
					handleDiskModule(pathName, requestType, returnVector);
				}
			} else if (className.equalsIgnoreCase(assocNames2[1])) {
				if (((returnedCIMClasses.elementAt(i)).toString()).equalsIgnoreCase(assocNames2[0])) {
					handleStorageEnclosure(pathName, requestType, returnVector);
				}
			}
		}
		return returnVector;
	}
	
	/**
	 * Builds the enclosure object path from the IdentifyingNumber of the storage product
	 * spCop. requestType selects what is added to returnVector:
	 * 3 the PPC association name, 4 the PPC association instance,
	 * 1 the enclosure object path, 2 the enclosure instance.
	 */
	private void handleStorageProductForEnclosure(CIMObjectPath spCop,byte requestType,Vector returnVector) throws CIMException {
	    String identNumber = (String)CIMUtils.getValueFromCIMObjectPath(spCop, "IdentifyingNumber");
	    // IdentifyingNumber has the form "arrayWWN:identification", split at the first colon;
	    // without a colon the request fails.
	    int index = identNumber.indexOf(":");
	    if(index == -1){
	        VAProvider.m_Trace.println("Invalid StorageProduct cop");
	        throw new CIMException("CIM_ERR_FAILED");
	    }
	    String arrayWWN = identNumber.substring(0,index);
	    String identification = identNumber.substring(index+1);
	    
        Object key3_values[] = new Object[2];
        // Rejoining the halves gives back the IdentifyingNumber unchanged, e.g. "W1:E7" stays
        // "W1:E7", and this becomes the enclosure key.
        key3_values[0] = arrayWWN+":"+identification;
        key3_values[1] = assocNames2[1];
        CIMObjectPath seCop  =StorageEnclosure.getCIMObjectPath(cimomHandle, StorageEnclosure.keyNames, key3_values, m_NameSpace, assocNames2[1]);
        // Any requestType other than 1 to 4 adds nothing.
        if (requestType == 3) {
	        CIMObjectPath temp = Associate.createAssociatorName(cimomHandle, m_NameSpace, CIM_ASSOC_NAME, keyNames[0], spCop, keyNames[1], seCop);
	        returnVector.addElement(temp);
	    } else if (requestType == 4) {
	        CIMInstance temp = Associate.createAssociator(cimomHandle, m_NameSpace, CIM_ASSOC_NAME, keyNames[0], spCop, keyNames[1], seCop);
	        returnVector.addElement(temp);
	    } else if (requestType == 1) {
	        returnVector.addElement(seCop);
	    } else if (requestType == 2) {
	        CIMInstance temp = cimomHandle.getInstance(seCop, false);
	        returnVector.addElement(temp);
	    }
	}
	
	/**
	 * Builds the disk module object path from the IdentifyingNumber of the storage product
	 * spCop and the enclosure of that disk. requestType selects what is added to returnVector:
	 * 3 the PPC association name, 4 the PPC association instance,
	 * 1 the disk module object path, 2 the disk module instance.
	 * Other request types add nothing.
	 */
	
	private void handleStorageProductForDiskModule(CIMObjectPath spCop,byte requestType,Vector returnVector) throws CIMException {
	    String identNumber = (String)CIMUtils.getValueFromCIMObjectPath(spCop, "IdentifyingNumber");
	    int index = identNumber.indexOf(":");
	    if(index == -1){
	        VAProvider.m_Trace.println("Invalid StorageProduct cop");
	        throw new CIMException("CIM_ERR_FAILED");
	    }
	    String arrayWWN = identNumber.substring(0,index);
	    String identification = identNumber.substring(index+1);
	    
	    Object key_values[] = new Object[2];
	    // Looks up the disk using the part after the colon as its identifier.
	    StorageDiskDI sddi = StorageDiskDI.getStorageDisk(arrayWWN,identification,true);
	    // The disk module key adds the enclosure between the halves, e.g. "W1" and "D9" in
	    // enclosure "E2" give "W1:E2.D9".
	    key_values[0]=arrayWWN+":"+sddi.getEnclosureIdentification()+"."+identification;
	    key_values[1]= assocNames1[1];
	    
	    CIMObjectPath dmCop= DiskModule.getCIMObjectPath(cimomHandle, DiskModule.keyNames, key_values, m_NameSpace, assocNames1[1]);

        if (requestType == 3) {
	        CIMObjectPath temp = Associate.createAssociatorName(cimomHandle, m_NameSpace, CIM_ASSOC_NAME, keyNames[0], spCop, keyNames[1], dmCop);
	        returnVector.addElement(temp);
	    } else if (requestType == 4) {
	        CIMInstance temp = Associate.createAssociator(cimomHandle, m_NameSpace, CIM_ASSOC_NAME, keyNames[0], spCop, keyNames[1], dmCop);
	        returnVector.addElement(temp);
	    } else if (requestType == 1) {
	        returnVector.addElement(dmCop);
	    } else if (requestType == 2) {
	        CIMInstance temp = cimomHandle.getInstance(dmCop, false);
	        returnVector.addElement(temp);
	    }
	}

	/**
	 * Builds the storage product object path from the Tag of the disk module dMoCop.
	 * requestType selects what is added to returnVector:
	 * 3 the PPC association name, 4 the PPC association instance,
	 * 1 the storage product object path, 2 the storage product instance.
	 */
	
	private void handleDiskModule(CIMObjectPath dMoCop, byte requestType, Vector returnVector) throws CIMException {
		Object key_values[] = new Object[4];
		String tag = (String) CIMUtils.getValueFromCIMObjectPath(dMoCop, "Tag");
		// Tag has the form "arrayWWN:enclosure.diskWWN"; both separators must be present or the
		// request fails.
		int firstIndex = tag.indexOf(":");
		int nextIndex	 = tag.indexOf(".");
		
		if(firstIndex != -1 && nextIndex != -1){
			String arrayWWN = tag.substring(0,firstIndex);
			// The disk WWN is everything after the first dot, so a dot inside the WWN itself stays
			// part of it.
			String diskWWN = tag.substring(nextIndex+1);
			StorageDiskDI sddi = StorageDiskDI.getStorageDisk(arrayWWN,diskWWN,true);
			// StorageProduct key order is Name, IdentifyingNumber, Version, Vendor; Name "Disk" is
			// what handleRequest checks for.
			key_values[0]= "Disk";
			// Dropping the enclosure part of the Tag gives the IdentifyingNumber, e.g. "W1:E2.D9"
			// becomes "W1:D9".
			key_values[1]= arrayWWN+":"+diskWWN;
			key_values[2]= sddi.getVersion();
			key_values[3]= sddi.getManufacturer();
			CIMObjectPath spCop = StorageProduct.getCIMObjectPath(cimomHandle,StorageProduct.keyNames, key_values,m_NameSpace,assocNames1[0]);
		
			if (requestType == 3) {
				CIMObjectPath temp = Associate.createAssociatorName(cimomHandle, m_NameSpace, CIM_ASSOC_NAME, keyNames[0], spCop, keyNames[1], dMoCop);
				returnVector.addElement(temp);
			} else if (requestType == 4) {
				CIMInstance temp = Associate.createAssociator(cimomHandle, m_NameSpace, CIM_ASSOC_NAME, keyNames[0], spCop, keyNames[1], dMoCop);
				returnVector.addElement(temp);
			} else if (requestType == 1) {
				returnVector.addElement(spCop);
			} else if (requestType == 2) {
				CIMInstance temp = cimomHandle.getInstance(spCop, false);
				returnVector.addElement(temp);
			}
		}else{
			VAProvider.m_Trace.println("Invalid DiskModule cop");
			throw new CIMException("CIM_ERR_FAILED");
		}
		
	}
	/**
	 * Builds the storage product object path from the Tag of the enclosure cop.
	 * Calls the DI method to get the enclosure name, serial number, version and vendor
	 * and uses them as the storage product keys.
	 * requestType selects what is added to returnVector:
	 * 3 the PPC association name, 4 the PPC association instance,
	 * 1 the storage product object path, 2 the storage product instance.
	 */
	
	private void handleStorageEnclosure(CIMObjectPath cop, byte requestType, Vector returnVector) throws CIMException {
		Object key_values[] = new Object[4];
		String tag = (String) CIMUtils.getValueFromCIMObjectPath(cop, "Tag");
		// Tag has the form "arrayWWN:enclosureWWN", split at the first colon.
		int index = tag.indexOf(":");
		
		if(index == -1){
			VAProvider.m_Trace.println("Invalid StorageEnclosure cop");
			throw new CIMException("CIM_ERR_FAILED");
		}
		String arrayWWN = tag.substring(0,index);
		String enclWWN = tag.substring(index+1);
		StorageEnclosureDI sedi = StorageEnclosureDI.getStorageEnclosure(arrayWWN,enclWWN,true);
		
		key_values[0] = "VA";
		// IdentifyingNumber uses the serial number reported by the DI rather than the enclosure
		// WWN taken from the Tag.
		key_values[1] = arrayWWN+":"+sedi.getSerialNo();
		key_values[2] = sedi.getVersion();
		key_values[3] = sedi.getVendorName();
		// assocNames1[0] and assocNames2[0] hold the same StorageProduct class name, so either one
		// can be used here.
		CIMObjectPath spCop = StorageProduct.getCIMObjectPath(cimomHandle,StorageProduct.keyNames, key_values,m_NameSpace,assocNames1[0]);
		if (requestType == 3) {
			CIMObjectPath temp = Associate.createAssociatorName(cimomHandle, m_NameSpace, CIM_ASSOC_NAME, keyNames[0], spCop, keyNames[1], cop);
			returnVector.addElement(temp);
		} else if (requestType == 4) {
			CIMInstance temp = Associate.createAssociator(cimomHandle, m_NameSpace, CIM_ASSOC_NAME, keyNames[0], spCop, keyNames[1], cop);
			returnVector.addElement(temp);
		} else if (requestType == 1) {
			returnVector.addElement(spCop);
		} else if (requestType == 2) {
			CIMInstance temp = cimomHandle.getInstance(spCop, false);
			returnVector.addElement(temp);
		}
	}
}
