/*
 * Serves HPVA_ProductParentChild, an association between two HPVA_StorageProduct objects. An
 * enclosure-level product is the Parent and a disk product (Name "Disk") is the Child. Because
 * both ends share one class, handleRequest reads the source's Name to choose a side and checks the
 * roles against it. The enclosure handler lists the disks of the array whose enclosure
 * identification matches. The disk handler looks up the single enclosure holding the disk. Both
 * handlers split the IdentifyingNumber "arrayWWN:id" key and query the disk and enclosure data
 * classes to build the other product's path. enumInstances walks every non-disk product and
 * gathers association names through the enclosure handler.
 */
package com.hp.VAProvider.AssociationProviders;

import com.hp.HpPanDev.Array2001Obj.ArrayDiskMech;
import com.hp.VAProvider.DI.ArrayDOMappingTable;
import com.hp.VAProvider.DI.StorageDiskDI;
import com.hp.VAProvider.DI.StorageEnclosureDI;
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

public class HPVA_ProductParentChild extends GenericAssociationProviderEx {
    private static final String   CLASSNAME   = "HPVA_ProductParentChild";
    /**
     * Index 0 (Parent) is the enclosure-level product and index 1 (Child) is the disk product.
     */
    private static final String[] keyNames    = { "Parent", "Child" };
    /**
     * Both ends name the same class, so the class names alone cannot tell Parent from Child; the
     * Name property decides that in handleRequest.
     */
    private static final String[] assocNames  = {
                                                  "HPVA_StorageProduct",
                                                  "HPVA_StorageProduct"  };
    private static String arrayWWN;
    private static String diskWWN;

    static {
        VAProvider.m_Trace.println(0, "HPVA_ProductParentChild AssociationProvider : Provider loaded..");
        m_Associations.add(new AssociatedPair(CLASSNAME, Common.NAMESPACE,
                                              assocNames[0], keyNames[0],
                                              assocNames[1], keyNames[1]));
    }

    public HPVA_ProductParentChild() {}

    public void init() {
        CIM_ASSOC_NAME = CLASSNAME;
        m_NameSpace = Common.NAMESPACE;
    }

    public CIMInstance getInstance(CIMObjectPath cop, CIMClass cimClass,
                                   boolean localOnly) throws CIMException {
        // A class that does not derive from the association class gives a null result instead of
        // an exception.
        if (!CIMUtils.isAncestorClass(cimClass.getName(), CIM_ASSOC_NAME,
                                      cimomHandle, m_NameSpace)) {
            VAProvider.m_Trace.println("Incorrect CIM classname");
            return null;
        }

        CIMInstance ci = null;

        // The instance is built from the Parent and Child references carried in cop.
        ci = Associate.createAssociationCIMInstanceFromCIMObjectPath(cimomHandle, m_NameSpace, cop, keyNames[0],
                keyNames[1]);

        return ci;
    }

    public void setAllProperties(CIMInstance ci) {
    }

    public Vector enumInstances(CIMObjectPath cop, boolean deep,
                                   CIMClass cimClass) throws CIMException {
        Vector ppcInstances = new Vector();
        ArrayDOMappingTable.getWwns();

        try {
            CIMObjectPath spCop = new CIMObjectPath(assocNames[0]);

            spCop.setNameSpace(m_NameSpace);

            Enumeration enumSP = cimomHandle.enumInstances(spCop, true);

            while (enumSP.hasMoreElements()) {
                spCop = (CIMObjectPath) enumSP.nextElement();

                // Products whose Name is "Disk" are skipped, so each association is reported once,
                // from its Parent side.
                String m_Name = (String) CIMUtils.getValueFromCIMObjectPath(
                                            spCop, "Name");

                if (!m_Name.equalsIgnoreCase("Disk")) {
                    // Passing keyNames[0] as the role lets the enclosure handler's role check
                    // pass.
                    handleStorageProductForEnclosure(spCop, keyNames[0], 
                                                         (byte) 3,
                                                         ppcInstances);
                }
            }

            return ppcInstances;
        } catch (CIMException ce) {
            throw ce;
        } catch (Exception ex) {
            VAProvider.m_Trace.println(ex, "An error occured while getting the" +
                                "HPVA_ProductParentChild association info");

            throw new CIMException("CIM_ERR_FAILED");
        }
    }

    public Vector handleRequest(CIMObjectPath pathName, byte requestType,
                                Vector returnedCIMClasses, String sourceRole, 
                                String targetRole) throws CIMException {
        Vector returnVector = new Vector();
        String className = pathName.getObjectName();

        for (int i = 0; i < returnedCIMClasses.size(); i++) {
            // Both assocNames entries are equal, so this only checks that the source and the
            // requested result are HPVA_StorageProduct. Each matching entry repeats the work and
            // adds duplicates.
            if (className.equalsIgnoreCase(assocNames[0])
                    && returnedCIMClasses.elementAt(i).toString()
                            .equalsIgnoreCase(assocNames[1])) {

                String m_Name = (String) CIMUtils.getValueFromCIMObjectPath(
                                                pathName, "Name");

                // A "Disk" source is a Child and any other source is a Parent; sourceRole is
                // checked against that role and targetRole against the other one.
                if (targetRole != null && !targetRole.equalsIgnoreCase(
                        keyNames[m_Name.equalsIgnoreCase("Disk") ? 0 : 1])) {
                    continue;
                }
                if (m_Name.equalsIgnoreCase("Disk")) {
                	handleStorageProductForDiskModule(pathName, sourceRole, 
                                                       requestType, returnVector);
                } else {
                	handleStorageProductForEnclosure(pathName, sourceRole,
                                                        requestType, returnVector);
                }
            }
        }

        return returnVector;
    }

    private void handleStorageProductForEnclosure(CIMObjectPath spCop, String role, 
    		                               byte requestType, 
                                           Vector returnVector) throws CIMException {
    	// The source here must play Parent; a null role is accepted, and "Child" gives no results.
    	if (role != null && !role.equalsIgnoreCase(keyNames[0])) {
    		return;
        }
        
        Object[] keys = new Object[4];
        // IdentifyingNumber is split at its first colon, so "A1:E5" gives array "A1" and enclosure
        // "E5".
        String identNumber = (String) CIMUtils.getValueFromCIMObjectPath(
                                           spCop, "IdentifyingNumber");
        int index = identNumber.indexOf(":");

        if (index == -1) {
            VAProvider.m_Trace.println("Invalid StorageProduct cop");
            throw new CIMException("CIM_ERR_FAILED");
        }

        String arrayWWN = identNumber.substring(0, index);
        String enclWWN = identNumber.substring(index + 1);

        try {
            // The argument-free call on the next line reads the list this call loads for arrayWWN,
            // so the two calls must keep this order.
            StorageDiskDI.getAllStorageDisks(arrayWWN);

            Vector diskList = StorageDiskDI.getAllStorageDiskObjects();

            for (int i = 0; i < diskList.size(); i++) {
            	ArrayDiskMech disk = (ArrayDiskMech) diskList.elementAt(i);
                String diskWWN = disk.getWWN();
                StorageDiskDI m_sddi = StorageDiskDI.getStorageDisk(arrayWWN, diskWWN,
                                            false);

                // Only disks whose enclosure identification equals this enclosure's id, ignoring
                // case, become Child ends.
                if (m_sddi.getEnclosureIdentification().equalsIgnoreCase(
                            enclWWN)) {
                    // keys[1] takes the "arrayWWN:diskWWN" form that
                    // handleStorageProductForDiskModule splits again. For array "A1" and disk "D7"
                    // it is "A1:D7".
                    keys[0] = "Disk";
                    keys[1] = new StringBuffer().append(arrayWWN).append(":")
                                      .append(diskWWN).toString();
                    keys[2] = m_sddi.getVersion();
                    keys[3] = m_sddi.getManufacturer();

                    CIMObjectPath spDiskCop = StorageProduct.getCIMObjectPath(
                                                  cimomHandle,
                                                  StorageProduct.keyNames, keys,
                                                  m_NameSpace,
                                                  "HPVA_StorageProduct");

                    // requestType: 3 = association names, 4 = association instances,
                    // 1 = associated object names, 2 = associated object instances
                    if (requestType == 3) {
						// The enclosure product fills Parent and the disk product fills Child.
						CIMObjectPath temp = Associate.createAssociatorName(
                                                                            cimomHandle,
                                                                            m_NameSpace,
                                                                            CIM_ASSOC_NAME,
                                                                            keyNames[0],
                                                                            spCop,
                                                                            keyNames[1],
                                                                            spDiskCop);

						returnVector.addElement(temp);
					} else if (requestType == 4) {
                        CIMInstance temp = Associate.createAssociator(
                                                                           cimomHandle,
                                                                           m_NameSpace,
                                                                           CIM_ASSOC_NAME,
                                                                           keyNames[0],
                                                                           spCop,
                                                                           keyNames[1],
                                                                           spDiskCop);

						returnVector.addElement(temp);
					} else if (requestType == 1) {
						returnVector.addElement(spDiskCop);
                    } else if (requestType == 2) {
						// This fetches each matching disk's full instance through the CIMOM, one
						// call per disk.
						CIMInstance temp = cimomHandle.getInstance(
                                                                    spDiskCop,
                                                                    false);
						returnVector.addElement(temp);
					}
                }
            }
        } catch (Exception e) {
            // Any failure inside the loop, including a CIMException, is traced and reported as
            // CIM_ERR_FAILED.
            VAProvider.m_Trace.println(e, "An error occured in handleStorageProductForEnclosure");
            throw new CIMException("CIM_ERR_FAILED");
        }
    }
    
    private void handleStorageProductForDiskModule(CIMObjectPath spCop, 
    		                String role, byte requestType, 
                                    Vector returnVector) throws CIMException {
    
    	// The source here must play Child; a null role is accepted.
    	if (role != null && !role.equalsIgnoreCase(keyNames[1])) {
    		return;
        }
        
        Object[] keys = new Object[4];
        String identNumber = (String) CIMUtils.getValueFromCIMObjectPath(
                                            spCop, "IdentifyingNumber");
        int index = identNumber.indexOf(":");

        if (index == -1) {
            VAProvider.m_Trace.println("Invalid StorageProduct cop");
            throw new CIMException("CIM_ERR_FAILED");
        }

        String arrayWWN = identNumber.substring(0, index);
        String diskWWN = identNumber.substring(index + 1);
        // The disk record supplies the enclosure identification used to look up the enclosure.
        // Failures here are not wrapped and reach the caller as thrown.
        StorageDiskDI sddi = StorageDiskDI.getStorageDisk(arrayWWN, diskWWN,
                                 true);
        StorageEnclosureDI m_sedi = StorageEnclosureDI.getStorageEnclosure(arrayWWN,
                                       sddi.getEnclosureIdentification(),
                                       true);
        // The Name "VA" is not "Disk", so when this path is later used as a source, handleRequest
        // treats it as a Parent.
        keys[0] = "VA";
        // The enclosure's IdentifyingNumber is built from the array WWN and the enclosure serial
        // number. It keeps the "arrayWWN:id" form that handleStorageProductForEnclosure splits.
        keys[1] = new StringBuffer().append(arrayWWN).append(":").append(
                	m_sedi.getSerialNo()).toString();
        keys[2] = m_sedi.getVersion();
        keys[3] = m_sedi.getVendorName();

        CIMObjectPath spEnclCop = StorageProduct.getCIMObjectPath(cimomHandle,
                                     StorageProduct.keyNames, keys,
                                     m_NameSpace, "HPVA_StorageProduct");

        // The arguments are ordered so that the enclosure stays Parent and this disk stays Child,
        // which makes the association names match those built from the enclosure side.
        if (requestType == 3) {
            CIMObjectPath temp = Associate.createAssociatorName(cimomHandle,
                                               m_NameSpace, CIM_ASSOC_NAME,
                                               keyNames[0], spEnclCop,
                                               keyNames[1], spCop);

            returnVector.addElement(temp);
        } else if (requestType == 4) {
            CIMInstance temp = Associate.createAssociator(cimomHandle,
                                            m_NameSpace, CIM_ASSOC_NAME,
                                            keyNames[0], spEnclCop,
                                            keyNames[1], spCop);

            returnVector.addElement(temp);
        } else if (requestType == 1) {
            returnVector.addElement(spEnclCop);
        } else if (requestType == 2) {
            CIMInstance temp = cimomHandle.getInstance(spEnclCop, false);
            returnVector.addElement(temp);
        }

    }
}
