/*
 * Exposes the association between the host server and the local CIM object manager in the interop
 * namespace. The static block adds the class pair to the inherited association list when the class
 * loads, and init then points the inherited association name and namespace at this class.
 * handleRequest chooses a handler from the class of the given path. Each handler builds the path
 * of the opposite end from local settings rather than from the given path, then adds a path or an
 * instance to the caller's vector according to the request type. enumInstances builds the
 * association paths by running handleHostServer once for each host server found.
 */
package com.hp.VAProvider.AssociationProviders;

import com.hp.VAProvider.DI.ArrayDOMappingTable;
import com.hp.VAProvider.InstanceProviders.HostServer;
import com.hp.VAProvider.InstanceProviders.ObjectManager;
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
import org.snia.wbemcmd.cimom.CIMServer;

/**
 * Association provider linking the host server to its CIM object manager.
 */
public class HPVA_HostServerHostedService
    extends GenericAssociationProvider {
    private final static String CLASSNAME =
        "HPVA_HostServerHostedService";

    /**
     * keyNames[0] always goes with the host server and keyNames[1] with the object manager, both
     * in the registration and in every Associate call below, so the host server is the Antecedent
     * throughout.
     */
    private final static String[] keyNames = new String[] {
        "Antecedent",
        "Dependent"};
    private final static String[] assocNames = new String[] {
        "HPVA_HostServer", "HPVA_ObjectManager"};

    private static String m_SystemName;

    static {
        VAProvider.m_Trace.println(0,
                                   CLASSNAME + " AssociationProvider" +
                                   " : Provider loaded..");
        // The pair goes into the inherited m_Associations list when the class loads, whether or
        // not any instance exists or init has run.
        m_Associations.add(new AssociatedPair(CLASSNAME,
                CIMServer.m_INTEROP_NAMESPACE,
                assocNames[0], keyNames[0], assocNames[1], keyNames[1]));
    }

    public HPVA_HostServerHostedService() {
    }

    public void init() {
        // Set name of CIM Class this association represents
        super.CIM_ASSOC_NAME = CLASSNAME;
        // Set name space
        super.m_NameSpace = CIMServer.m_INTEROP_NAMESPACE;
    }

    public CIMInstance getInstance(CIMObjectPath cop, CIMClass cimClass,
                                      boolean localOnly) throws CIMException {
        // When the ancestry check against CIM_ASSOC_NAME fails, the method traces and returns null
        // rather than throwing.
        if (!CIMUtils.isAncestorClass(cimClass.getName(), CIM_ASSOC_NAME,
                                      cimomHandle, m_NameSpace)) {
            VAProvider.m_Trace.println(
                "Incorrect CIM classname");
            return null;
        }
        CIMInstance ci = null;
        // The instance is built from cop using the Antecedent and Dependent key names;
        // setAllProperties is not called on this path.
        ci = Associate.
            createAssociationCIMInstanceFromCIMObjectPath(cimomHandle,
                m_NameSpace, cop, keyNames[0], keyNames[1]);
        return ci;
    }

    public Vector enumInstances(CIMObjectPath cop, boolean deep,
                                   CIMClass cimClass) throws
        CIMException {
        Vector hshsInstances = new Vector();
        ArrayDOMappingTable.getWwns();
        try {
            // Enumeration starts from the host server side. Each host server path goes through
            // handleHostServer with request type 3, so the vector gets one association path from
            // createAssociatorName per host server.
            CIMObjectPath hsCop = new CIMObjectPath(assocNames[0]);
            hsCop.setNameSpace(CIMServer.m_INTEROP_NAMESPACE);
            Enumeration enumHS = cimomHandle.enumInstances(hsCop, true);
            while (enumHS.hasMoreElements()) {
                hsCop = (CIMObjectPath) enumHS.nextElement();
                handleHostServer(hsCop, (byte) 3, hshsInstances);
            }
        } catch (Exception ex) {
            // Every failure, a CIMException from a handler included, is traced and replaced by a
            // generic CIM_ERR_FAILED, so the caller never sees the original error code.
            VAProvider.m_Trace.println(
                ex, "An error occured while getting the hshs association info");
            throw new CIMException("CIM_ERR_FAILED");
        }
        return hshsInstances;
    }

    public void setAllProperties(CIMInstance ci) {
    }

    public java.util.Vector handleRequest(CIMObjectPath pathName,
                                             byte requestType,
                                             Vector returnedCIMClasses) throws
        CIMException {

        // the base's retry in root/va leaves m_NameSpace there: this association lives in the interop namespace only
        m_NameSpace = CIMServer.m_INTEROP_NAMESPACE;
        // List of instances which will eventually be returned
        Vector returnVector = new Vector();
        String className = pathName.getObjectName();

        // Each entry of returnedCIMClasses that names the opposite end calls a handler, so a
        // repeated entry adds the same result twice. A path of any other class, or a list with no
        // matching entry, returns an empty vector; class names compare case-insensitively.
        for (int i = 0; i < returnedCIMClasses.size(); i++) {
            if (className.equalsIgnoreCase("HPVA_HostServer") &&
                returnedCIMClasses.elementAt(i).toString().equalsIgnoreCase(
                    "HPVA_ObjectManager")) {
                handleHostServer(pathName, requestType, returnVector);
            } else if (className.equalsIgnoreCase("HPVA_ObjectManager") &&
                       returnedCIMClasses.elementAt(i).toString().
                       equalsIgnoreCase("HPVA_HostServer")) {
                handleObjectManager(pathName, requestType, returnVector);
            }
        }
        return returnVector;
    }

    private void handleHostServer(CIMObjectPath hsCop, byte requestType,
                                  Vector returnVector) throws CIMException {
        Object[] keys = new Object[4];
        // service URL of the local object manager
        keys[0] = new StringBuffer().append("service:wbem:http://").append(
            Common.localIPAddress).append(":").
            append(ObjectManager.m_PortNumber).toString();
        keys[1] = "HPVA_ObjectManager";
        keys[2] = Common.localIPAddress;
        keys[3] = "HPVA_HostServer";
        CIMObjectPath omCop = ObjectManager.getCIMObjectPath(cimomHandle,
            ObjectManager.keyNames, keys, m_NameSpace,
            "HPVA_ObjectManager");

        // Type 3 adds the association path and type 4 the association instance. Type 1 adds the
        // object manager path and type 2 the instance fetched for it from the CIMOM handle; any
        // other type adds nothing.
        if (requestType == 3) {
            CIMObjectPath temp = Associate.createAssociatorName(cimomHandle,
                m_NameSpace, CIM_ASSOC_NAME, keyNames[0], hsCop, keyNames[1],
                omCop);
            returnVector.addElement(temp);
        } else if (requestType == 4) {
            CIMInstance temp = Associate.createAssociator(cimomHandle,
                m_NameSpace, CIM_ASSOC_NAME, keyNames[0], hsCop, keyNames[1],
                omCop);
            returnVector.addElement(temp);
        } else if (requestType == 1) {
            returnVector.addElement(omCop);
        } else if (requestType == 2) {
            CIMInstance temp = cimomHandle.getInstance(omCop, false);
            returnVector.addElement(temp);
        }
    }

    private void handleObjectManager(CIMObjectPath omCop, byte requestType,
                                     Vector returnVector) throws CIMException {
        Object[] keys = new Object[2];
        // The host server path is built from the local host name and ignores the key values of
        // omCop, so any object manager path maps to this one host server.
        keys[0] = VAProvider.getHostName();
        keys[1] = "HPVA_HostServer";
        CIMObjectPath hsCop = HostServer.getCIMObjectPath(cimomHandle,
            HostServer.keyNames, keys, m_NameSpace, "HPVA_HostServer");
        // Same dispatch as handleHostServer, except that types 1 and 2 return the host server end.
        if (requestType == 3) {
            CIMObjectPath temp = Associate.createAssociatorName(
                cimomHandle, m_NameSpace, CIM_ASSOC_NAME, keyNames[0],
                hsCop, keyNames[1], omCop);
            returnVector.addElement(temp);
        } else if (requestType == 4) {
            CIMInstance temp = Associate.createAssociator(
                cimomHandle, m_NameSpace, CIM_ASSOC_NAME, keyNames[0],
                hsCop, keyNames[1], omCop);
            returnVector.addElement(temp);
        } else if (requestType == 1) {
            returnVector.addElement(hsCop);
        } else if (requestType == 2) {
            CIMInstance temp = cimomHandle.getInstance(hsCop, false);
            returnVector.addElement(temp);
        }
    }
}
