/*
 * Exposes the association between each storage system and its web access point in the
 * Common.NAMESPACE namespace. The pair is registered when the class loads, and init sets the
 * inherited association name and namespace. handleRequest sends a storage system path or a web
 * access point path to a handler. That handler rebuilds the opposite end's path from a key of the
 * given path and adds a path or an instance according to the request type. enumInstances runs
 * every storage system through handleStorageSystem, so each storage system yields one association
 * path.
 */
package com.hp.VAProvider.AssociationProviders;

import com.hp.VAProvider.DI.GenericDI;
import com.hp.VAProvider.InstanceProviders.StorageSystem;
import com.hp.VAProvider.InstanceProviders.WebAccessPoint;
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
 * Association provider linking a storage system to its web access point.
 */
public class HPVA_HostedAccessPoint
    extends GenericAssociationProvider {
    private final static String CLASSNAME = "HPVA_HostedAccessPoint";

    /**
     * The order here is Dependent first, so keyNames[0] always goes with the web access point and
     * keyNames[1] with the storage system. In every Associate call below, the web access point is
     * therefore the Dependent and the storage system the Antecedent.
     */
    private final static String[] keyNames = new String[] {
        "Dependent", "Antecedent"
    };
    private final static String[] assocNames = new String[] {
        "HPVA_WebAccessPoint", "HPVA_StorageSystem"
    };

    static {
        VAProvider.m_Trace.println(0,
                                   CLASSNAME + " AssociationProvider" +
                                   " : Provider loaded..");

        m_Associations.add(new AssociatedPair(CLASSNAME,
                                              Common.NAMESPACE, assocNames[0],
                                              keyNames[0], assocNames[1],
                                              keyNames[1]));
    }

    public HPVA_HostedAccessPoint() {
    }

    public void init() {
        // Set name of CIM Class this association represents
        super.CIM_ASSOC_NAME = CLASSNAME;
        super.m_NameSpace = Common.NAMESPACE;
    }

    public CIMInstance getInstance(CIMObjectPath cop, CIMClass cimClass,
                                      boolean localOnly) throws CIMException {
        // If the ancestry check fails, the method traces and returns null rather than throwing.
        if (!CIMUtils.isAncestorClass(cimClass.getName(), CIM_ASSOC_NAME,
                                      cimomHandle, m_NameSpace)) {
            VAProvider.m_Trace.println(
                "Incorrect CIM classname");
            return null;
        }
        CIMInstance ci = null;
        ci = Associate.
            createAssociationCIMInstanceFromCIMObjectPath(cimomHandle,
                m_NameSpace, cop, keyNames[0], keyNames[1]);
        return ci;
    }

    public Vector enumInstances(CIMObjectPath cop, boolean deep,
                                   CIMClass cimClass) throws
        CIMException {
        Vector hapInstances = new Vector();
        try {
            // assocNames[1] is the storage system class. Each path found goes through
            // handleStorageSystem with type 3, adding one association path per storage system.
            CIMObjectPath ssCop = new CIMObjectPath(assocNames[1]);
            ssCop.setNameSpace(m_NameSpace);
            Enumeration enumSS = cimomHandle.enumInstances(ssCop, true);
            while (enumSS.hasMoreElements()) {
                ssCop = (CIMObjectPath) enumSS.nextElement();
                handleStorageSystem(ssCop, (byte) 3,
                                    hapInstances);
            }
        } catch (Exception ex) {
            // Any exception, CIMException included, is traced and replaced by CIM_ERR_FAILED,
            // which hides the original error code.
            VAProvider.m_Trace.println(
                ex, "An error occured while getting the hap association info");
            throw new CIMException("CIM_ERR_FAILED");
        }
        return hapInstances;
    }

    public void setAllProperties(CIMInstance ci) {
    }

    public java.util.Vector handleRequest(CIMObjectPath pathName,
                                             byte requestType,
                                             Vector returnedCIMClasses) throws
        CIMException {

        // List of instances which will eventually be returned
        Vector returnVector = new Vector();
        String className = pathName.getObjectName();

        // A handler runs once for each matching entry in returnedCIMClasses, so repeated entries
        // repeat results. Unmatched classes give an empty vector; names compare
        // case-insensitively.
        for (int i = 0; i < returnedCIMClasses.size(); i++) {
            if (className.equalsIgnoreCase("HPVA_WebAccessPoint") &&
                returnedCIMClasses.elementAt(i).toString().equalsIgnoreCase(
                    "HPVA_StorageSystem")) {
                handleWebAccessPoints(pathName, requestType, returnVector);
            } else if (className.equalsIgnoreCase("HPVA_StorageSystem") &&
                       returnedCIMClasses.elementAt(i).toString().
                       equalsIgnoreCase("HPVA_WebAccessPoint")) {
                handleStorageSystem(pathName, requestType, returnVector);
            }
        }
        return returnVector;
    }

    private void handleWebAccessPoints(CIMObjectPath wapCop, byte requestType,
                                       Vector returnVector) throws
        CIMException {

        Object[] keys = new Object[2];

        // The web access point's SystemName key becomes the storage system's first key, with the
        // class name as the second. A web access point path from a client must therefore carry
        // SystemName.
        String arrayWWN = (String) CIMUtils.getValueFromCIMObjectPath(wapCop,
            "SystemName");
        keys[0] = arrayWWN;
        keys[1] = "HPVA_StorageSystem";
        CIMObjectPath ssCop = StorageSystem.getCIMObjectPath(cimomHandle,
            StorageSystem.keyNames, keys, m_NameSpace,
            "HPVA_StorageSystem");
        // Types 3 and 4 build the association path or instance. Types 1 and 2 return the storage
        // system path or the instance fetched for it; other types add nothing.
        if (requestType == 3) {
            CIMObjectPath temp = Associate.createAssociatorName(
                cimomHandle, m_NameSpace, CIM_ASSOC_NAME, keyNames[0],
                wapCop, keyNames[1], ssCop);
            returnVector.addElement(temp);
        } else if (requestType == 4) {
            CIMInstance temp = Associate.createAssociator(
                cimomHandle, m_NameSpace, CIM_ASSOC_NAME, keyNames[0],
                wapCop, keyNames[1], ssCop);
            returnVector.addElement(temp);
        } else if (requestType == 1) {
            returnVector.addElement(ssCop);
        } else if (requestType == 2) {
            CIMInstance temp = cimomHandle.getInstance(ssCop, false);
            returnVector.addElement(temp);
        }
    }

    private void handleStorageSystem(CIMObjectPath ssCop, byte requestType,
                                     Vector returnVector) throws CIMException {
        Object[] keys = new Object[4];

        // The storage system's Name key supplies the array identifier. It is used both to look up
        // the management URL label and as the third web access point key.
        String arrayWWN = (String) CIMUtils.getValueFromCIMObjectPath(ssCop,
            "Name");

        String name = null;
        name = GenericDI.getManagementURLLabel(arrayWWN);
        // A null or empty label falls back to a fixed default name, so the web access point's
        // first key is never empty.
        if (name == null || name.equals("")) {
            name = "CommandView SDM";
        }

        // Keys are positional for WebAccessPoint.keyNames: label, web access point class, array
        // identifier, storage system class. For example, Name ABC with no stored label gives the
        // default label, HPVA_WebAccessPoint, ABC, HPVA_StorageSystem.
        keys[0] = name;
        keys[1] = "HPVA_WebAccessPoint";
        keys[2] = arrayWWN;
        keys[3] = "HPVA_StorageSystem";

        CIMObjectPath wapCop = WebAccessPoint.getCIMObjectPath(cimomHandle,
            WebAccessPoint.keyNames, keys, m_NameSpace, "HPVA_WebAccessPoint");
        // Types 1 and 2 return the web access point end; types 3 and 4 return the association,
        // exactly as in handleWebAccessPoints.
        if (requestType == 3) {
            CIMObjectPath temp = Associate.createAssociatorName(
                cimomHandle, m_NameSpace, CIM_ASSOC_NAME, keyNames[0],
                wapCop, keyNames[1], ssCop);
            returnVector.addElement(temp);
        } else if (requestType == 4) {
            CIMInstance temp = Associate.createAssociator(
                cimomHandle, m_NameSpace, CIM_ASSOC_NAME, keyNames[0],
                wapCop, keyNames[1], ssCop);
            returnVector.addElement(temp);
        } else if (requestType == 1) {
            returnVector.addElement(wapCop);
        } else if (requestType == 2) {
            CIMInstance temp = cimomHandle.getInstance(wapCop, false);
            returnVector.addElement(temp);
        }
    }
}
