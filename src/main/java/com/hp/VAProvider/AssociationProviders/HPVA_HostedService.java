/*
 * Answers queries for the association that links each storage system (the Antecedent end) to four
 * dependent services: storage configuration, hardware ID management, controller configuration and
 * privilege management. A static block records the four class pairs in the m_Associations list
 * inherited from GenericAssociationProvider. init must run before the query methods, because
 * getInstance, enumInstances and handleRequest read the association name and namespace it sets.
 * handleRequest and enumInstances both fan out to one handler per pair. Each handler builds the
 * far end's object path from a key value of the path it is given, then adds one result to a
 * caller-supplied Vector in the form chosen by requestType.
 */
package com.hp.VAProvider.AssociationProviders;

import com.hp.VAProvider.InstanceProviders.LunMasking.ControllerConfigurationService;
import com.hp.VAProvider.InstanceProviders.LunMasking.LunMaskPrivilegeService;
import com.hp.VAProvider.InstanceProviders.LunMasking.StorageHardwareIDMgmtService;
import com.hp.VAProvider.InstanceProviders.StorageConfigService;
import com.hp.VAProvider.InstanceProviders.StorageSystem;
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

public class HPVA_HostedService extends GenericAssociationProvider
{
    /**
     * Association class name. init copies it into CIM_ASSOC_NAME, which getInstance checks
     * incoming classes against and which every handler passes when it builds an association path
     * or instance.
     */
    private static final String CLASSNAME = "HPVA_HostedService";

    /**
     * Reference property names, used the same way by every pair: index 0 names the storage system
     * end and index 1 the service end. Each handler therefore passes the system path with
     * keyNames[0] and the service path with keyNames[1], whichever side the request started from.
     */
    private static final String[] keyNames = {
        "Antecedent",
        "Dependent"
    };

    /**
     * One array per supported pair, with element 0 the antecedent class and element 1 the
     * dependent. Outside the static block only assocNames1[0] is read, as the class that
     * enumInstances walks.
     */
    private static final String assocNames1[] = {
        "HPVA_StorageSystem", // Antecedent
        "HPVA_StorageConfigurationService" // Dependent
    };
    private static final String assocNames2[] = {
        "HPVA_StorageSystem", // Antecedent
        "HPVA_StorageHardwareIDManagementService" // Dependent
    };
    private static final String assocNames3[] = {
        "HPVA_StorageSystem", // Antecedent
        "HPVA_ControllerConfigurationService" // Dependent
    };
    private static final String assocNames4[] = {
        "HPVA_StorageSystem", // Antecedent
        "HPVA_PrivilegeManagementService" // Dependent
    };


    /**
     * Runs once when the class loads, before any instance exists. It appends four entries to
     * m_Associations, a static list that other providers' static blocks, such as the hosted
     * storage pool one, also append to, so registrations from all of them accumulate in one place.
     */
    static
    {
        VAProvider.m_Trace.println(0,CLASSNAME+" AssociationProvider : Provider loaded..");
        // Each pair is given the association name and namespace, then the antecedent class with
        // its role, then the dependent class with its role. The four calls differ only in the
        // dependent service class.
        m_Associations.add(new AssociatedPair(CLASSNAME, Common.NAMESPACE,
                                assocNames1[0], keyNames[0],
                                assocNames1[1], keyNames[1]));

        m_Associations.add(new AssociatedPair(CLASSNAME, Common.NAMESPACE,
                                assocNames2[0], keyNames[0],
                                assocNames2[1], keyNames[1]));

        m_Associations.add(new AssociatedPair(CLASSNAME, Common.NAMESPACE,
                                assocNames3[0], keyNames[0],
                                assocNames3[1], keyNames[1]));

        m_Associations.add(new AssociatedPair(CLASSNAME, Common.NAMESPACE,
                                assocNames4[0], keyNames[0],
                                assocNames4[1], keyNames[1]));


    }
    public HPVA_HostedService() {}

    /**
     * Sets the inherited fields that the query methods read. If it has not run, the class check in
     * getInstance and every association built by the handlers use whatever values those fields
     * held before.
     */
    public void init()
    {
        super.CIM_ASSOC_NAME = CLASSNAME;
        super.m_NameSpace = Common.NAMESPACE;
    }

    public void setAllProperties(CIMInstance ci){}


    /**
    * Gets the instance of an assocation
    */
    public CIMInstance getInstance(
                            CIMObjectPath cop,
                            CIMClass cop_cimClass,
                            boolean deep)  throws CIMException
    {
        // When CIMUtils.isAncestorClass rejects the requested class against the association name,
        // the method traces the problem and returns null rather than throwing.
        if(!CIMUtils.isAncestorClass(cop_cimClass.getName(),
                    CIM_ASSOC_NAME, cimomHandle, m_NameSpace))
        {
            VAProvider.m_Trace.println("Incorrect CIM classname");
            return null;
        }

        CIMInstance ci = null;
        // The instance is built from the two reference values carried in cop under the names in
        // keyNames, Antecedent first and Dependent second.
        ci = Associate.createAssociationCIMInstanceFromCIMObjectPath(
                    cimomHandle, m_NameSpace, cop, keyNames[0], keyNames[1]);
        return ci;
    }


    public Vector enumInstances(
                    CIMObjectPath cop,
                    boolean deep, CIMClass classDef_in)
                    throws CIMException
    {
        // Results for every storage system are collected here. With two systems it ends with eight
        // entries: one per system for each of the four services.
        Vector ssInstances = new Vector();

        try
        {
            // Starts as a class-only path, so the CIMOM enumerates storage system paths. The same
            // variable is then reused to hold each returned system path.
            CIMObjectPath ssCop = new CIMObjectPath(assocNames1[0]);
            ssCop.setNameSpace(m_NameSpace);
            Enumeration enumSS = cimomHandle.enumInstances(ssCop, true);
            while (enumSS.hasMoreElements())
            {
                // Request type 3 is passed to every handler, so each adds an association object
                // path built by Associate.createAssociatorName rather than an instance.
                ssCop   =  (CIMObjectPath)enumSS.nextElement();
                // get SCS
                handleStorageSystemForSCS(ssCop, (byte) 3,
                                                ssInstances);
                // get SHIDMS
                handleStorageSystemForSHIDMS(ssCop, (byte) 3,
                                                ssInstances);
                // get CCS
                handleStorageSystemForCCS(ssCop, (byte) 3,
                                                ssInstances);

                // get LMPS
                handleStorageSystemForLMPS(ssCop, (byte) 3,
                                                ssInstances);

            }
            return ssInstances;
        }
        catch(CIMException ce)
        {
            // A CIMException passes through unchanged, so its status reaches the caller. Any other
            // failure, including a bad cast of an enumerated element, is traced and replaced by a
            // generic CIM_ERR_FAILED.
            throw ce;
        }
        catch(Exception e)
        {
            VAProvider.m_Trace.println(e,"An error occured while getting HostedService assoc info");
            throw new CIMException(CIMException.CIM_ERR_FAILED);
        }
    }

    /**
     * Dispatches on the class of pathName and on each entry of returnedCIMClasses, compared
     * case-insensitively through toString. Every matching entry triggers one handler call, so a
     * target class listed twice adds its result twice, and a list with no match returns an empty
     * Vector. From a storage system, each service class selects its own handler; from any of the
     * four service classes, a storage system target goes to handleServices.
     */
    public Vector handleRequest(CIMObjectPath pathName,byte requestType,
                                Vector returnedCIMClasses)
                                throws CIMException
    {
        Vector returnVector = new Vector();
        String className =  pathName.getObjectName();
        for (int i=0; i<returnedCIMClasses.size(); i++)
        {
            if (className.equalsIgnoreCase("HPVA_StorageSystem") &&
                returnedCIMClasses.elementAt(i).toString()
                                        .equalsIgnoreCase("HPVA_StorageConfigurationService"))
            {
                handleStorageSystemForSCS(pathName, requestType, returnVector);
            }
            else
            if ((className.equalsIgnoreCase("HPVA_StorageConfigurationService") ||
                className.equalsIgnoreCase("HPVA_StorageHardwareIDManagementService") ||
                className.equalsIgnoreCase("HPVA_ControllerConfigurationService") ||
                className.equalsIgnoreCase("HPVA_PrivilegeManagementService")) &&
                returnedCIMClasses.elementAt(i).toString()
                                        .equalsIgnoreCase("HPVA_StorageSystem"))
            {
                // All four service classes share this one handler because each is read through the
                // same SystemName key.
                handleServices(pathName, requestType, returnVector);
            }
            else
            if (className.equalsIgnoreCase("HPVA_StorageSystem") &&
                returnedCIMClasses.elementAt(i).toString()
                                        .equalsIgnoreCase("HPVA_StorageHardwareIDManagementService"))
            {
                handleStorageSystemForSHIDMS(pathName, requestType, returnVector);
            }
            else
            if (className.equalsIgnoreCase("HPVA_StorageSystem") &&
                returnedCIMClasses.elementAt(i).toString()
                                        .equalsIgnoreCase("HPVA_ControllerConfigurationService"))
            {
                handleStorageSystemForCCS(pathName, requestType, returnVector);
            }
            else
            if (className.equalsIgnoreCase("HPVA_StorageSystem") &&
                returnedCIMClasses.elementAt(i).toString()
                                        .equalsIgnoreCase("HPVA_PrivilegeManagementService"))
            {
                handleStorageSystemForLMPS(pathName, requestType, returnVector);
            }

        }
        return returnVector;
    }

    /**
     * Maps a storage system path to its storage configuration service: the system's Name value
     * becomes one of the service's keys. The resulting service path is then turned into one result
     * chosen by requestType. Type 3 adds the association path and type 4 the association instance;
     * type 1 adds the service path and type 2 the service instance fetched from the CIMOM. Any
     * other requestType adds nothing.
     */
    private void handleStorageSystemForSCS(CIMObjectPath sourceCop, byte requestType,
                                    Vector returnVector)
                                    throws CIMException
    {
        String className = "HPVA_StorageConfigurationService"; // dependent class
        // From the Name property in sourcecop get the SCS cop

        String arrayWWN = (String)CIMUtils.getValueFromCIMObjectPath(
                                                sourceCop,"Name");
        // The four values are filled by position to go with StorageConfigService.keyNames: the
        // service class name twice, then the system's Name, then the storage system class.
        // Changing the order of either array would pair values with the wrong key names.
        Object keys[] = new Object[4];
        keys[0] = className;
        keys[1] = className;
        keys[2] = arrayWWN;
        keys[3] = "HPVA_StorageSystem";
        CIMObjectPath scsCop =
            StorageConfigService.getCIMObjectPath(cimomHandle,
                    StorageConfigService.keyNames, keys,
                    m_NameSpace, className);

        // In types 3 and 4 sourceCop fills the Antecedent role and the service fills the Dependent
        // role. Types 1 and 2 leave the association out and return only the service end.
        if (requestType == 3)
        {
            CIMObjectPath temp = Associate.createAssociatorName(
                                    cimomHandle,
                                    m_NameSpace,
                                    CIM_ASSOC_NAME,
                                    keyNames[0],
                                    sourceCop,
                                    keyNames[1],
                                    scsCop);
            returnVector.addElement(temp);
        }
        else if (requestType == 4)
        {
            CIMInstance temp = Associate.createAssociator(
                                    cimomHandle,
                                    m_NameSpace,
                                    CIM_ASSOC_NAME,
                                    keyNames[0],
                                    sourceCop,
                                    keyNames[1],
                                    scsCop);
            returnVector.addElement(temp);
        }
        else if (requestType == 1)
        {
            returnVector.addElement(scsCop);
        }
        else if (requestType == 2)
        {
            CIMInstance temp = cimomHandle.getInstance(scsCop, false);
            returnVector.addElement(temp);
        }
    }
    /**
     * Same mapping as the storage configuration handler, but to the hardware ID management
     * service. Its path is built by StorageHardwareIDMgmtService from the same four positional key
     * values.
     */
    private void handleStorageSystemForSHIDMS(CIMObjectPath sourceCop,
                                            byte requestType,
                                            Vector returnVector)
                                            throws CIMException
    {
        String className = "HPVA_StorageHardwareIDManagementService";

        String arrayWWN = (String)CIMUtils.getValueFromCIMObjectPath(
                                                sourceCop,"Name");
        // Same layout as in the storage configuration handler: class name twice, the system's
        // Name, then the storage system class.
        Object keys[] = new Object[4];
        keys[0] = className;
        keys[1] = className;
        keys[2] = arrayWWN;
        keys[3] = "HPVA_StorageSystem";
        CIMObjectPath shIDmsCop =
            StorageHardwareIDMgmtService.getCIMObjectPath(cimomHandle,
                StorageHardwareIDMgmtService.keyNames, keys,
                m_NameSpace, className);

        if (requestType == 3)
        {
            CIMObjectPath temp = Associate.createAssociatorName(
                                    cimomHandle,
                                    m_NameSpace,
                                    CIM_ASSOC_NAME,
                                    keyNames[0],
                                    sourceCop,
                                    keyNames[1],
                                    shIDmsCop);
            returnVector.addElement(temp);
        }
        else if (requestType == 4)
        {
            CIMInstance temp = Associate.createAssociator(
                                    cimomHandle,
                                    m_NameSpace,
                                    CIM_ASSOC_NAME,
                                    keyNames[0],
                                    sourceCop,
                                    keyNames[1],
                                    shIDmsCop);
            returnVector.addElement(temp);
        }
        else if (requestType == 1)
        {
            returnVector.addElement(shIDmsCop);
        }
        else if (requestType == 2)
        {
            CIMInstance temp = cimomHandle.getInstance(shIDmsCop, false);
            returnVector.addElement(temp);
        }

    }

    /**
     * Same mapping again, here to the controller configuration service, whose path comes from
     * ControllerConfigurationService with the same four positional key values.
     */
    private void handleStorageSystemForCCS(CIMObjectPath sourceCop, byte requestType,
                                            Vector returnVector)
                                            throws CIMException
    {
        String className = "HPVA_ControllerConfigurationService"; // dependent class
        // From the Name property in sourcecop get the CCS cop

        String arrayWWN = (String)CIMUtils.getValueFromCIMObjectPath(
                                                sourceCop,"Name");
        Object keys[] = new Object[4];
        keys[0] = className;
        keys[1] = className;
        keys[2] = arrayWWN;
        keys[3] = "HPVA_StorageSystem";
        CIMObjectPath ccsCop =
            ControllerConfigurationService.getCIMObjectPath(cimomHandle,
                ControllerConfigurationService.keyNames, keys,
                m_NameSpace, className);

        if (requestType == 3)
        {
            CIMObjectPath temp = Associate.createAssociatorName(
                                    cimomHandle,
                                    m_NameSpace,
                                    CIM_ASSOC_NAME,
                                    keyNames[0],
                                    sourceCop,
                                    keyNames[1],
                                    ccsCop);
            returnVector.addElement(temp);
        }
        else if (requestType == 4)
        {
            CIMInstance temp = Associate.createAssociator(
                                    cimomHandle,
                                    m_NameSpace,
                                    CIM_ASSOC_NAME,
                                    keyNames[0],
                                    sourceCop,
                                    keyNames[1],
                                    ccsCop);
            returnVector.addElement(temp);
        }
        else if (requestType == 1)
        {
            returnVector.addElement(ccsCop);
        }
        else if (requestType == 2)
        {
            CIMInstance temp = cimomHandle.getInstance(ccsCop, false);
            returnVector.addElement(temp);
        }
    }

    /**
     * Same mapping again, here to the privilege management service, whose path is built by
     * LunMaskPrivilegeService from the same four positional key values.
     */
    private void handleStorageSystemForLMPS(CIMObjectPath sourceCop, byte requestType,
                                            Vector returnVector)
                                            throws CIMException
    {
        String className = "HPVA_PrivilegeManagementService";

        String arrayWWN = (String)CIMUtils.getValueFromCIMObjectPath(
                                                sourceCop,"Name");
        Object keys[] = new Object[4];
        keys[0] = className;
        keys[1] = className;
        keys[2] = arrayWWN;
        keys[3] = "HPVA_StorageSystem";
        CIMObjectPath lmpsCop =
            LunMaskPrivilegeService.getCIMObjectPath(cimomHandle,
                LunMaskPrivilegeService.keyNames, keys,
                m_NameSpace, className);

        if (requestType == 3)
        {
            CIMObjectPath temp = Associate.createAssociatorName(
                                    cimomHandle,
                                    m_NameSpace,
                                    CIM_ASSOC_NAME,
                                    keyNames[0],
                                    sourceCop,
                                    keyNames[1],
                                    lmpsCop);
            returnVector.addElement(temp);
        }
        else if (requestType == 4)
        {
            CIMInstance temp = Associate.createAssociator(
                                    cimomHandle,
                                    m_NameSpace,
                                    CIM_ASSOC_NAME,
                                    keyNames[0],
                                    sourceCop,
                                    keyNames[1],
                                    lmpsCop);
            returnVector.addElement(temp);
        }
        else if (requestType == 1)
        {
            returnVector.addElement(lmpsCop);
        }
        else if (requestType == 2)
        {
            CIMInstance temp = cimomHandle.getInstance(lmpsCop, false);
            returnVector.addElement(temp);
        }
    }
    /**
     * Goes the other way, from any of the four service paths back to its storage system. The
     * service's SystemName value becomes the system's first key. The roles are not swapped for
     * this direction: ssCop still fills Antecedent and sourceCop Dependent, so association results
     * match those from the system-side handlers. Types 1 and 2 return the system end instead of
     * the service end.
     */
    private void handleServices(CIMObjectPath sourceCop, byte requestType,
                                Vector returnVector)
                                throws CIMException
    {
        String className = "HPVA_StorageSystem"; // antecedent class
        // From SystemName property in sourcecop get the ssCop

        String arrayWWN = (String)CIMUtils.getValueFromCIMObjectPath(
                                                sourceCop,"SystemName");
        // The two values go by position with StorageSystem.keyNames: the SystemName value, then
        // the storage system class name.
        Object keys[] = new Object[2];
        keys[0] = arrayWWN;
        keys[1] = "HPVA_StorageSystem";
        CIMObjectPath ssCop =
            StorageSystem.getCIMObjectPath(cimomHandle, StorageSystem.keyNames,
                                            keys, m_NameSpace, className);

        if (requestType == 3)
        {
            CIMObjectPath temp = Associate.createAssociatorName(
                                    cimomHandle,
                                    m_NameSpace,
                                    CIM_ASSOC_NAME,
                                    keyNames[0],
                                    ssCop,
                                    keyNames[1],
                                    sourceCop);
            returnVector.addElement(temp);
        }
        else if (requestType == 4)
        {
            CIMInstance temp = Associate.createAssociator(
                                    cimomHandle,
                                    m_NameSpace,
                                    CIM_ASSOC_NAME,
                                    keyNames[0],
                                    ssCop,
                                    keyNames[1],
                                    sourceCop);
            returnVector.addElement(temp);
        }
        else if (requestType == 1)
        {
            returnVector.addElement(ssCop);
        }
        else if (requestType == 2)
        {
            CIMInstance temp = cimomHandle.getInstance(ssCop, false);
            returnVector.addElement(temp);
        }
    }

}
