/*
 * Serves the HPVA_PhysicalElementLocation association, which links an HPVA_StorageEnclosure in the
 * Element role to an HPVA_SubSystemLocation in the PhysicalLocation role. The static block
 * registers that class pair once, and init sets the association name and namespace that every
 * other method reads. enumInstances lists every enclosure through the CIMOM and asks
 * handleStorageEnclosure for association names. handleRequest starts from either end and picks the
 * handler that builds the other end's object path from string keys: an enclosure Tag of the form
 * "system:wwn" and a location Name of the form "system:wwn.location".
 */
package com.hp.VAProvider.AssociationProviders;

import com.hp.VAProvider.DI.ArrayDOMappingTable;
import com.hp.VAProvider.DI.GenericDI;
import com.hp.VAProvider.InstanceProviders.StorageEnclosure;
import com.hp.VAProvider.InstanceProviders.SubSystemLocation;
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

public class HPVA_PhysicalElementLocation extends GenericAssociationProvider {
    private static final String   CLASSNAME   = "HPVA_PhysicalElementLocation";
    /**
     * Index 0 is the enclosure's role and index 1 is the location's role; assocNames below uses
     * the same index order.
     */
    private static final String[] keyNames    = { "Element", "PhysicalLocation" };
    private static final String[] assocNames  = {
                                                  "HPVA_StorageEnclosure",
                                                  "HPVA_SubSystemLocation"     };
    /**
     * Shared static field; each handle call keeps the system name in a local variable of the
     * same name, so this field is not written per request.
     */
    private static String m_SystemName;

    static {
        VAProvider.m_Trace.println(0, "HPVA_PhysicalElementLocation AssociationProvider : Provider loaded..");
        // Adds this class pair to the shared m_Associations list when the class loads.
        m_Associations.add(new AssociatedPair(CLASSNAME, Common.NAMESPACE,
                                              assocNames[0], keyNames[0],
                                              assocNames[1], keyNames[1]));
    }

    public HPVA_PhysicalElementLocation() {}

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

        // The instance is built from the two reference keys carried in cop.
        ci = Associate.createAssociationCIMInstanceFromCIMObjectPath(cimomHandle, m_NameSpace, cop, keyNames[0],
                keyNames[1]);

        return ci;
    }

    public Vector enumInstances(CIMObjectPath cop, boolean deep,
                                   CIMClass cimClass) throws CIMException {
        Vector pelInstances = new Vector();
        ArrayDOMappingTable.getWwns();

        try {
            CIMObjectPath seCop = new CIMObjectPath(assocNames[0]);

            seCop.setNameSpace(m_NameSpace);
            // Each element is cast to CIMObjectPath, so this enumeration is used for names only.
            Enumeration enumSE = cimomHandle.enumInstances(seCop, true);

            while (enumSE.hasMoreElements()) {
                seCop = (CIMObjectPath) enumSE.nextElement();
                // Request type 3 makes each enclosure add association object paths, so the
                // returned Vector holds paths, not instances.
                handleStorageEnclosure(seCop, (byte) 3,
                                       pelInstances);
            }

            return pelInstances;
        } catch (Exception ex) {
        	// Any failure, including a CIMException thrown by handleStorageEnclosure, is traced
        	// and replaced by a generic CIM_ERR_FAILED.
        	VAProvider.m_Trace.println(ex, "An error occured while getting the pel association info");

            throw new CIMException("CIM_ERR_FAILED");
        }
    }

    public void setAllProperties(CIMInstance ci) {
    }

    public Vector handleRequest(CIMObjectPath pathName, byte requestType,
                                    Vector returnedCIMClasses) throws CIMException {
        Vector returnVector = new Vector();
        String className = pathName.getObjectName();

        // The handlers run once per matching entry, so a result class listed twice gives duplicate
        // results. A source class other than the two registered ones gives an empty Vector.
        for (int i = 0; i < returnedCIMClasses.size(); i++) {
            // For example, source HPVA_StorageEnclosure with result class HPVA_SubSystemLocation
            // goes to handleStorageEnclosure; the reverse pair goes to handleSubSystemLocation.
            if (className.equalsIgnoreCase(assocNames[0]) &&
        		    returnedCIMClasses.elementAt(i).toString()
        		    .equalsIgnoreCase(assocNames[1])) {
            	handleStorageEnclosure(pathName, requestType, returnVector);
            } else if (className.equalsIgnoreCase(assocNames[1])
                    && returnedCIMClasses.elementAt(i).toString()
                            .equalsIgnoreCase(assocNames[0])) {
            	handleSubSystemLocation(pathName, requestType, returnVector);
            }
        }

        return returnVector;
    }

    
    private void handleStorageEnclosure(CIMObjectPath seCop, byte requestType, 
    		 Vector returnVector) throws CIMException {
    	Object[] keys = new Object[2];
        // The Tag is split at its first colon, so "SYS1:ABC" gives system "SYS1" and enclosure WWN
        // "ABC".
        String tag = (String) CIMUtils.getValueFromCIMObjectPath(seCop, "Tag");
        int index = tag.indexOf(":");

        if (index == -1) {
        	VAProvider.m_Trace.println("Invalid StorageEnclosure cop");
            throw new CIMException("CIM_ERR_FAILED");
        }

        String m_SystemName = tag.substring(0, index);

        String enclWWN = tag.substring(index + 1);
        String name = null;
        String position = null;

		// Location and rack are looked up by system name only, so every enclosure of one system
		// gets the same two values.
		name = GenericDI.getDeviceLocation(m_SystemName);

		// A null or empty value becomes a placeholder, so each key always has text after its dot.
		if (name == null || name.equalsIgnoreCase("")) {
		    name = "Not available";
		}
		
		position = GenericDI.getRackID(m_SystemName);

		if (position == null || position.equalsIgnoreCase("")) {
			position = "Not available";
		}

		// With system "SYS1", WWN "ABC", location "Lab" and rack "R2", the keys are "SYS1:ABC.Lab"
		// and "SYS1:ABC.R2". handleSubSystemLocation parses that form back into system and WWN.
		keys[0] = new StringBuffer().append(m_SystemName).append(":").append(
                enclWWN).append(".").append(name).toString();
		keys[1] = new StringBuffer().append(m_SystemName).append(":").append(
		            enclWWN).append(".").append(position).toString();
		CIMObjectPath sslCop = SubSystemLocation.getCIMObjectPath(
		                                                           cimomHandle,
		                                                           SubSystemLocation.keyNames,
		                                                           keys,
                                                                   m_NameSpace,
                                                                   "HPVA_SubSystemLocation");
		// requestType: 3 = association names, 4 = association instances,
		// 1 = associated object names, 2 = associated object instances
		if (requestType == 3) {
            // The enclosure always fills the Element role and the location fills PhysicalLocation.
            CIMObjectPath temp = Associate.createAssociatorName(cimomHandle, m_NameSpace, CIM_ASSOC_NAME,
                                               keyNames[0], seCop, keyNames[1],
                                               sslCop);
            
            returnVector.addElement(temp);
		} else if (requestType == 4) {
            CIMInstance temp = Associate.createAssociator(cimomHandle,
		                                            m_NameSpace, CIM_ASSOC_NAME,
		                                            keyNames[0], seCop,
		                                            keyNames[1], sslCop);
		    	    
		    returnVector.addElement(temp);
		} else if (requestType == 1) {
		    // Only the path is returned here; type 2 below makes an extra CIMOM call to fetch the
		    // full instance. Any other request type adds nothing.
		    returnVector.addElement(sslCop);
		} else if (requestType == 2) {
		    CIMInstance temp = cimomHandle.getInstance(sslCop, false);
		    returnVector.addElement(temp);
		}
    }
    
    private void handleSubSystemLocation(CIMObjectPath sslCop, byte requestType,
    		Vector returnVector) throws CIMException {
    	Object [] keys = new Object[2];
    	// The dot is searched only after the colon, so "SYS1:ABC.Lab" gives index 4 and nextIndex
    	// 8, and the WWN is "ABC".
    	String name = (String)CIMUtils.getValueFromCIMObjectPath(sslCop, "Name");
    	int index = name.indexOf(":");
    	int nextIndex = name.indexOf(".", (index+1));
        
        if (index == -1 || nextIndex == -1) {
        	VAProvider.m_Trace.println("Invalid SubSystemLocation cop");
            throw new CIMException("CIM_ERR_FAILED");
        }
        
        String m_SystemName = name.substring(0, index);
    
        String enclWWN = name.substring(index + 1, nextIndex);
        
        // keys[0] rebuilds the "system:wwn" Tag form that handleStorageEnclosure splits, and
        // keys[1] is the enclosure class name.
        keys[0] = new StringBuffer().append(m_SystemName).append(":").append(
                enclWWN).toString();
        keys[1] = "HPVA_StorageEnclosure";
        
        CIMObjectPath seCop = StorageEnclosure.getCIMObjectPath(cimomHandle,
                                           StorageEnclosure.keyNames, keys,
                                           m_NameSpace,
                                           "HPVA_StorageEnclosure");
        
        // The roles are passed in the same order as in handleStorageEnclosure, so an association
        // name is the same from either end.
        if (requestType == 3) {
            CIMObjectPath temp = Associate.createAssociatorName(cimomHandle, m_NameSpace, CIM_ASSOC_NAME,
                                               keyNames[0], seCop, keyNames[1],
                                               sslCop);
            
            returnVector.addElement(temp);
		} else if (requestType == 4) {
            CIMInstance temp = Associate.createAssociator(cimomHandle,
		                                            m_NameSpace, CIM_ASSOC_NAME,
		                                            keyNames[0], seCop,
		                                            keyNames[1], sslCop);
		    	    
		    returnVector.addElement(temp);
		} else if (requestType == 1) {
		    returnVector.addElement(seCop);
		} else if (requestType == 2) {
		    CIMInstance temp = cimomHandle.getInstance(seCop, false);
		    returnVector.addElement(temp);
		}
    }
}
