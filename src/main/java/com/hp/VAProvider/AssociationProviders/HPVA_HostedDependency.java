/*
 * Exposes the association between a privilege management service and the authorized privilege of
 * the same array in Common.NAMESPACE. The two ends are tied by a shared array identifier. The
 * privilege's InstanceID is the privilege class name, a colon and the identifier, and the service
 * carries the identifier in its SystemName key. handleRequest sends a path of either class to a
 * handler that builds the opposite end's path from that identifier and adds a path or an instance
 * according to the request type. enumInstances runs every privilege management service through
 * handlePrivilegeMgmtService, giving one association path per service.
 */
package com.hp.VAProvider.AssociationProviders;

import com.hp.VAProvider.InstanceProviders.LunMasking.AuthorizedPrivilege;
import com.hp.VAProvider.InstanceProviders.LunMasking.LunMaskPrivilegeService;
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
 * Association provider linking a privilege management service to its
 * authorized privileges.
 */
public class HPVA_HostedDependency
    extends GenericAssociationProvider {
    private final static String CLASSNAME = "HPVA_HostedDependency";

    /**
     * keyNames[0] always goes with the privilege management service and keyNames[1] with the
     * authorized privilege, so in every Associate call the service is the Antecedent and the
     * privilege the Dependent.
     */
    private final static String[] keyNames = new String[] {
        "Antecedent",
        "Dependent"
    };
    private final static String[] assocNames1 = new String[] {
        "HPVA_PrivilegeManagementService",
        "HPVA_AuthorizedPrivilege"};

    static {
        VAProvider.m_Trace.println(0,
                                   CLASSNAME + " AssociationProvider" +
                                   " : Provider loaded..");

        m_Associations.add(new AssociatedPair(CLASSNAME,
                                              Common.NAMESPACE, assocNames1[0],
                                              keyNames[0], assocNames1[1],
                                              keyNames[1]));
    }

    public HPVA_HostedDependency() {
    }

    public void init() {
        // Set name of CIM Class this association represents
        super.CIM_ASSOC_NAME = CLASSNAME;
        super.m_NameSpace = Common.NAMESPACE;
    }

    public CIMInstance getInstance(CIMObjectPath cop, CIMClass cimClass,
                                      boolean localOnly) throws CIMException {
        // If the ancestry check fails, the method traces and returns null instead of throwing.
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

        // setAllProperties has an empty body in this class, so this call leaves ci exactly as
        // built from the path keys.
        setAllProperties(ci);

        return ci;
    }

    public Vector enumInstances(CIMObjectPath cop, boolean deep,
                                   CIMClass cimClass) throws
        CIMException {

        Vector hdInstances = new Vector();

        try {
            // Enum CIM class provided as first association name
            CIMObjectPath pmsCop = new CIMObjectPath(assocNames1[0]);
            pmsCop.setNameSpace(m_NameSpace);

            // Each service path goes through handlePrivilegeMgmtService with type 3, so the vector
            // gets one association path per service.
            Enumeration enumPMS = this.cimomHandle.enumInstances(pmsCop, true);

            while (enumPMS.hasMoreElements()) {
                pmsCop = (CIMObjectPath) enumPMS.nextElement();
                handlePrivilegeMgmtService(pmsCop, (byte) 3, hdInstances);
            }

        } catch (Exception e) {
            // Every exception, a CIMException from a handler included, is traced and replaced by a
            // generic CIM_ERR_FAILED.
            VAProvider.m_Trace.println(e,
                "An error occured while getting HostedDependency assoc info");
            throw new CIMException("CIM_ERR_FAILED");
        }
        return hdInstances;
    }

    public void setAllProperties(CIMInstance ci) {
    }

    public Vector handleRequest(CIMObjectPath pathName,
                                             byte requestType,
                                             Vector returnedCIMClasses) throws
        CIMException {

        // List of instances which will eventually be returned
        Vector returnVector = new Vector();

        String className = pathName.getObjectName();

        // A handler runs once for each matching entry of returnedCIMClasses, so a repeated entry
        // repeats the result. A path of any other class gives an empty vector; names compare
        // case-insensitively.
        for (int i = 0; i < returnedCIMClasses.size(); i++) {
            //this assoc joins AuthorizedPrivileges to parent PrivilegeManagementService
            if (className.equalsIgnoreCase("HPVA_AuthorizedPrivilege") &&
                returnedCIMClasses.elementAt(i).toString().equalsIgnoreCase(
                    "HPVA_PrivilegeManagementService")) {

                handleAuthorizedPrivilege(pathName, requestType, returnVector);
            } else if (className.equalsIgnoreCase(
                "HPVA_PrivilegeManagementService") &&
                       returnedCIMClasses.elementAt(i).toString()
                       .equalsIgnoreCase("HPVA_AuthorizedPrivilege")) {
                handlePrivilegeMgmtService(pathName, requestType, returnVector);
            }
        }
        return returnVector;
    }

    private void handleAuthorizedPrivilege(CIMObjectPath privCop,
                                           byte requestType,
                                           Vector returnVector) throws
        CIMException {
        int index;
        String instanceID = (String)CIMUtils.getValueFromCIMObjectPath(privCop, "InstanceID");
        //instanceID has colon separated values.  the wwn is everything after the first colon
        index = instanceID.indexOf(":");
        // Without a colon no identifier can be taken out, so the request fails with CIM_ERR_FAILED
        // instead of building a service path from the whole value.
        if(index == -1) {
            VAProvider.m_Trace.println("Invalid cop from client");
            throw new CIMException("CIM_ERR_FAILED");
        }
        // Everything after the first colon is kept, further colons included:
        // HPVA_AuthorizedPrivilege:50:01 yields 50:01.
        String arrayWWN = instanceID.substring(index +1);

        // The service keys are positional for LunMaskPrivilegeService.keyNames: the service class
        // name twice, the array identifier and the storage system class. Only the identifier
        // varies, so each array maps to a single service path.
        Object[] keys = new Object[4];
        keys[0] = "HPVA_PrivilegeManagementService";
        keys[1] = "HPVA_PrivilegeManagementService";
        keys[2] = arrayWWN;
        keys[3] = "HPVA_StorageSystem";

        CIMObjectPath pmsCop = LunMaskPrivilegeService.getCIMObjectPath(cimomHandle,
            LunMaskPrivilegeService.keyNames, keys, m_NameSpace,
            "HPVA_PrivilegeManagementService");
        // Type 3 adds the association path and type 4 the association instance. Types 1 and 2
        // return the service path or the instance fetched for it; other types add nothing.
        if (requestType == 3) {
            CIMObjectPath temp = Associate.createAssociatorName(
                cimomHandle, m_NameSpace, CIM_ASSOC_NAME, keyNames[0],
                pmsCop, keyNames[1], privCop);
            returnVector.addElement(temp);
        } else if (requestType == 4) {
            CIMInstance temp = Associate.createAssociator(
                cimomHandle, m_NameSpace, CIM_ASSOC_NAME, keyNames[0],
                pmsCop, keyNames[1], privCop);
            returnVector.addElement(temp);
        } else if (requestType == 1) {
            returnVector.addElement(pmsCop);
        } else if (requestType == 2) {
            CIMInstance temp = cimomHandle.getInstance(pmsCop, false);
            returnVector.addElement(temp);
        }
    }

    private void handlePrivilegeMgmtService(CIMObjectPath pmsCop,
                                            byte requestType,
                                            Vector returnVector) throws
        CIMException {

        // The service's SystemName is read as the array identifier. The privilege InstanceID is
        // rebuilt in the class-name, colon, identifier form that handleAuthorizedPrivilege parses,
        // so the two handlers invert each other: SystemName 50:01 gives
        // HPVA_AuthorizedPrivilege:50:01, which parses back to 50:01.
        String arrayWWN = (String)CIMUtils.getValueFromCIMObjectPath(pmsCop, "SystemName");
        Object[] keys = new Object[1];
        keys[0] = (new StringBuffer().append("HPVA_AuthorizedPrivilege").append(":").append(arrayWWN)).toString();
        // One privilege path is built per service, so through this provider each service
        // associates with exactly one authorized privilege.
        CIMObjectPath privCop =
            AuthorizedPrivilege.getCIMObjectPath(cimomHandle, AuthorizedPrivilege.keyNames, keys,
                                                         m_NameSpace,
                "HPVA_AuthorizedPrivilege");

        // Types 1 and 2 return the privilege end; types 3 and 4 return the association with the
        // service as the Antecedent.
        if (requestType == 3) {

            CIMObjectPath temp = Associate.createAssociatorName(
                cimomHandle, m_NameSpace, CIM_ASSOC_NAME, keyNames[0],
                pmsCop, keyNames[1], privCop);
            returnVector.addElement(temp);
        } else if (requestType == 4) {

            CIMInstance temp = Associate.createAssociator(cimomHandle,
                m_NameSpace, CIM_ASSOC_NAME, keyNames[0], pmsCop, keyNames[1],
                privCop);
            returnVector.addElement(temp);
        } else if (requestType == 1) {
            returnVector.addElement(privCop);
        } else if (requestType == 2) {

            CIMInstance temp = cimomHandle.getInstance(privCop, false);
            returnVector.addElement(temp);
        }
    }
}
