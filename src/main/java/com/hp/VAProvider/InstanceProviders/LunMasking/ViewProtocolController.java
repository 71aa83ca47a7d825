/*
 * Serves CIM instances and object paths for view protocol controllers, one per device ID. A
 * storage system's device IDs are its write-type storage hardware IDs from ArraySecurityTable,
 * followed by the names of its persistent views. getInstance and both enumInstances methods first
 * set the shared fields m_SystemName, m_astObject and m_shID, then call getCIMInstance and
 * setAllProperties. Those two read the fields instead of taking arguments, so the fields must be
 * set before each instance is built. The three provider entry points are synchronized so that one
 * call cannot overwrite another call's field values partway through building an instance.
 */
package com.hp.VAProvider.InstanceProviders.LunMasking;

import com.hp.VAProvider.DI.ArrayDOMappingTable;
import com.hp.VAProvider.DI.ArraySecurityTable;
import com.hp.VAProvider.InstanceProviders.GenericInstanceProvider;
import com.hp.VAProvider.Util.Common;
import com.hp.VAProvider.Util.View;
import com.hp.VAProvider.VAProvider;
import com.hp.cimutils.CIMUtils;
import com.hp.cimutils.CommonCIMConstants;

import java.util.Vector;

import org.snia.wbem.cim.CIMClass;
import org.snia.wbem.cim.CIMException;
import org.snia.wbem.cim.CIMInstance;
import org.snia.wbem.cim.CIMObjectPath;
import org.snia.wbem.cim.CIMValue;
import org.snia.wbem.cim.UnsignedInt32;

/**
 * This class implements enuminstances and getinstance
 * methods for the ViewProtocolController class.
 */
public class ViewProtocolController extends GenericInstanceProvider {
    /**
     * Class name this provider answers for, and also the CreationClassName key value.
     */
    private final static String CLASSNAME = "HPVA_ViewProtocolController";
    private final static String SYSTEM_CREATION_CLASS = "HPVA_StorageSystem";
    /**
     * Key property names, in the same order as the key value arrays built in enumInstances and
     * getCIMInstance. Index 3, DeviceID, carries the hardware ID or view name.
     */
    public final static String[] keyNames =  {"CreationClassName",
                                           "SystemName",
                                           "SystemCreationClassName",
                                           "DeviceID"};
    /**
     * Working state for the current call, shared with getCIMInstance and setAllProperties. Each
     * entry point overwrites it before building an instance.
     */
    private String m_SystemName;
    private String m_shID;
    private ArraySecurityTable m_astObject;
    public ViewProtocolController() {
    }

    /**
     * CIM_CLASS_NAME must be set here before getInstance, which compares the requested class
     * against it.
     */
    public void init() {
        CIM_CLASS_NAME = CLASSNAME;
        m_NameSpace=Common.NAMESPACE;
    }

    public synchronized CIMInstance getInstance(CIMObjectPath cop,
                                   CIMClass cimClass,
                                   boolean localOnly)
    throws CIMException {
        CIMInstance ci;
        // Class names are compared case-insensitively, and any other class yields null rather than
        // an error.
        if(!cimClass.getName().equalsIgnoreCase(CIM_CLASS_NAME))
            return null;
        // The requested DeviceID and SystemName come from the path's keys; the other two keys are
        // not checked.
        m_shID = (String)CIMUtils.getValueFromCIMObjectPath(cop, "DeviceID");
        m_SystemName = (String)CIMUtils.getValueFromCIMObjectPath(cop, "SystemName");
        try {
            m_astObject = new ArraySecurityTable(m_SystemName);
            Vector shIDs = m_astObject.getWRITETypeStorageHardwareIDVector();
            // Persistent view names are appended to the same vector, so a DeviceID matches whether
            // it is a write-type hardware ID or a view name.
            getProtocolControllersFromPersistence(shIDs, m_SystemName);
            for(int i=0;i<shIDs.size(); i++) {
                String shID = (String)shIDs.elementAt(i);
                // The first case-insensitive match wins; if nothing matches, the loop ends and
                // null is returned.
                if(shID.equalsIgnoreCase(m_shID)) {
                    ci = getCIMInstance();
                    setAllProperties(ci);
                    if(localOnly)
                        return ci.localElements();
                    return ci;
                }
            }
        }
        catch(Exception ex) {
            // Any failure while reading the table or building the instance is logged and reported
            // to the client as CIM_ERR_FAILED.
            VAProvider.m_Trace.println(ex," Exception while reading the "+
            "Hardware ID info from the Security table");
            throw new CIMException(CIMException.CIM_ERR_FAILED);
        }
        return null;

    }

    /**
     * Returns object paths rather than instances. For every array WWN from ArrayDOMappingTable, it
     * adds one path per write-type hardware ID and persistent view name, keyed as in
     * getCIMInstance.
     */
    public synchronized Vector enumInstances(CIMObjectPath cop, boolean deep,
                                CIMClass cimClass) throws CIMException {
        Vector vpcInstances = new Vector();
        Vector shIDs;
        CIMObjectPath vpcCOP;
        // An empty WWN list yields an empty vector.
        Vector arrayList = ArrayDOMappingTable.getWwns();
        try {
            for(int i=0;i<arrayList.size(); i++) {
                m_SystemName = (String)arrayList.elementAt(i);
                m_astObject = new ArraySecurityTable(m_SystemName);
                shIDs = m_astObject.getWRITETypeStorageHardwareIDVector();
                getProtocolControllersFromPersistence(shIDs, m_SystemName);
                for(int j=0; j <shIDs.size(); j++) {
                    m_shID = (String)shIDs.elementAt(j);
                    Object keys[] = new Object[4];
                    keys[0] = CLASSNAME;
                    keys[1] = m_SystemName;
                    keys[2] = SYSTEM_CREATION_CLASS;
                    keys[3] = m_shID;
                    vpcCOP= getCIMObjectPath(m_CIMOMHandle, keyNames,
                                             keys);
                    vpcInstances.add(vpcCOP);
                }
            }
        }
        catch(Exception e) {
            // A failure on any array discards the paths already collected and fails the whole
            // enumeration.
            VAProvider.m_Trace.println(e,
                                       "An error occured while getting the " +
                                       "view controller info");
            throw new CIMException(CIMException.CIM_ERR_FAILED);
        }
        return vpcInstances;
    }

    /**
     * Same walk over arrays and IDs as the path-returning enumInstances, but builds full
     * instances. The fields are assigned before each getCIMInstance and setAllProperties call,
     * which depend on them.
     */
    public synchronized Vector enumInstances(CIMClass cimClass, String[] propertyList)
    throws CIMException {
        VAProvider.m_Trace.println("entering enumInstances");
        CIMInstance ci;
        Vector vpcInstances = new Vector();
        Vector shIDs;
        Vector arrayList = ArrayDOMappingTable.getWwns();
        try {
            for(int i=0;i<arrayList.size(); i++) {
                m_SystemName = (String)arrayList.elementAt(i);
                m_astObject = new ArraySecurityTable(m_SystemName);
                shIDs = m_astObject.getWRITETypeStorageHardwareIDVector();
                VAProvider.m_Trace.println("in enumInstances, shID"+shIDs);
                getProtocolControllersFromPersistence(shIDs,m_SystemName);
                VAProvider.m_Trace.println("in enumInstances, shID"+shIDs);
                VAProvider.m_Trace.println("in enumInstances, shID"+shIDs.size());
                for(int j=0; j <shIDs.size(); j++) {
                    m_shID = (String)shIDs.elementAt(j);
                    ci = getCIMInstance();
                    setAllProperties(ci);
                    vpcInstances.add(ci);
                    VAProvider.m_Trace.println("Instances "+vpcInstances);
                }
            }
        }
        catch(Exception e) {
            // A failure on any array discards the instances already collected and fails the whole
            // enumeration.
            VAProvider.m_Trace.println(e, "An error occured while" +
                                       " getting the view controller info");
            throw new CIMException(CIMException.CIM_ERR_FAILED);
        }
        VAProvider.m_Trace.println("Instances "+vpcInstances);
        VAProvider.m_Trace.println("exitting enumInstances ");
        return vpcInstances;
    }


    /**
     * Appends the view name of every persistent view for systemName to vpcVector, after whatever
     * it already holds. If reading the views throws, the error is logged and vpcVector is left
     * unchanged, so callers go on with the hardware IDs alone.
     */
    public static void getProtocolControllersFromPersistence(Vector vpcVector,
         String systemName) {

        Vector persistentVPC = new Vector(10,10);
        try {
            View.getPersistentViewsforGivenStorageUnit(persistentVPC,
                systemName);
        } catch (Exception ex) {
            VAProvider.m_Trace.println(ex,
                                       "Couldn't get the list of" +
                                       " persistent Views");
            return;
        }

        for(int i=0; i < persistentVPC.size(); i++) {
            View view = (View)persistentVPC.elementAt(i);
            String viewName = view.m_ViewName;
            vpcVector.add(viewName);
        }
    }

    /**
     * Internal method to create a CIMInstance
     * for the class.
     */
    private CIMInstance getCIMInstance() {
        // m_cimClass is the inherited class definition. Key values come from the current
        // m_SystemName and m_shID, so those must be set first.
        CIMInstance tempInstance = m_cimClass.newInstance();
        Object keys[] = new Object[4];
        keys[0] = CLASSNAME;
        keys[1] = m_SystemName;
        keys[2] = SYSTEM_CREATION_CLASS;
        keys[3] = m_shID;
        setAllKeys(tempInstance, keyNames, keys);
        return tempInstance;
    }

    /**
     * Fills the non-key properties from the current m_astObject and m_shID. MaxUnitsControlled is
     * the array's LUN creation limit as a uint32, and ElementName repeats the device ID.
     */
    public void setAllProperties(CIMInstance ci) {
        UnsignedInt32 maxUnits =
            new UnsignedInt32(m_astObject.m_maxLunCreationLimit);
        ci.setProperty("MaxUnitsControlled", new CIMValue(maxUnits));
        ci.setProperty("ElementName", new CIMValue(m_shID));
        ci.setProperty("Description", new CIMValue("A lun masking view"));
        ci.setProperty("Caption", new CIMValue("A lun masking view"));
        // OperationalStatus is a uint16 array holding the single value 0.
        int[] op_status = {0};
        ci.setProperty("OperationalStatus", new CIMValue(op_status,
            CommonCIMConstants.CIM_DATA_TYPE_UINT16_ARRAY));
    }
}
