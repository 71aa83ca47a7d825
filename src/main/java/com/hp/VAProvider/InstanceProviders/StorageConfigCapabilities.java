/*
 * Serves one HPVA_StorageConfigurationCapabilities instance per array WWN in ArrayDOMappingTable,
 * keyed by an InstanceID of the class name and the WWN joined by a colon. Apart from that key,
 * every property is a constant, so instances for different arrays differ only in InstanceID.
 * getInstance rebuilds the instance from the WWN inside the key without consulting the mapping
 * table or any array data.
 */
package com.hp.VAProvider.InstanceProviders;

import com.hp.VAProvider.DI.ArrayDOMappingTable;
import com.hp.VAProvider.Util.Common;
import com.hp.VAProvider.VAProvider;
import com.hp.cimutils.CIMUtils;
import com.hp.cimutils.CommonCIMConstants;

import java.util.Vector;

import org.snia.wbem.cim.CIMClass;
import org.snia.wbem.cim.CIMException;
import org.snia.wbem.cim.CIMInstance;
import org.snia.wbem.cim.CIMObjectPath;
import org.snia.wbem.cim.CIMValue;

public class StorageConfigCapabilities extends GenericInstanceProvider {

    static final String CLASSNAME = "HPVA_StorageConfigurationCapabilities";
    static final String SYSTEM_NAME = "HPVA_StorageSystem";

    private static final int UN_SYNC_ASSOC = 4;
    /**
     * Written by setAllProperties as the InitialReplicationState value.
     */
    private static final int SYNCHRONIZED = 4;

    public static final String[] keyNames = new String[]{"InstanceID"};

    static {
        VAProvider.m_Trace.println(0, "-----------> StorageConfigCapabilities InstanceProvider : Provider Loaded");
    }

    public void init() {
        this.CIM_CLASS_NAME = CLASSNAME;
        this.m_NameSpace = Common.NAMESPACE;
    }

    /**
     * propertyList is not consulted; each returned instance carries every property set by
     * setAllProperties.
     */
    public Vector enumInstances(CIMClass cimClass, String[] propertyList) throws CIMException {
        Vector sccInstances = new Vector(20, 10);

        Vector arrayWWNs = ArrayDOMappingTable.getWwns();
        for (int i = 0; i < arrayWWNs.size(); i++) {
            String arrayWWN = (String) arrayWWNs.elementAt(i);
            CIMInstance ci = getCIMInstance(arrayWWN);

            setAllProperties(ci);
            sccInstances.add(ci);
        }

        return (sccInstances);
    }

    public Vector enumInstances(CIMObjectPath cop, boolean deep, CIMClass cimClass) throws CIMException {
        Vector sccInstances = new Vector(20, 10);

        Vector arrayWWNs = ArrayDOMappingTable.getWwns();
        for (int i = 0; i < arrayWWNs.size(); i++) {
            // Builds the same InstanceID as getCIMInstance, so getInstance can split the WWN back
            // off any path returned here.
            Object[] keys = new Object[]{new StringBuffer().append(CIM_CLASS_NAME).append(":").append(arrayWWNs.elementAt(i)).toString()};

            CIMObjectPath sccCOP = getCIMObjectPath(m_CIMOMHandle, keyNames, keys);

            sccInstances.add(sccCOP);
        }

        return (sccInstances);
    }

    private CIMInstance getCIMInstance(String arrayWWN) {
        CIMInstance ci = m_cimClass.newInstance();

        // Instance ID is the class name and the array WWN joined by ":".

        Object[] keys = new Object[]{new StringBuffer().append(CIM_CLASS_NAME).append(":").append(arrayWWN).toString()};

        setAllKeys(ci, keyNames, keys);

        return (ci);
    }

    /**
     * Every value is a fixed code list sent with the uint16 array type code; ElementName is simply
     * the class name.
     */
    public void setAllProperties(CIMInstance ci) {
        ci.setProperty("ElementName", new CIMValue(CIM_CLASS_NAME));

        // An empty list reports that no asynchronous actions are offered.
        int[] supportedAsyncActions = new int[0];
        ci.setProperty("SupportedAsynchronousActions", new CIMValue(supportedAsyncActions, CommonCIMConstants.CIM_DATA_TYPE_UINT16_ARRAY));

        // The sums evaluate to 5, 6, 8 and 10.
        int[] supportedSyncActions = {2 + 3, 2 + 4, 2 + 6, 2 + 8};
        ci.setProperty("SupportedSynchronousActions", new CIMValue(supportedSyncActions, CommonCIMConstants.CIM_DATA_TYPE_UINT16_ARRAY));

        int[] supportedStorageElementsTypes = {2};

        ci.setProperty("SupportedStorageElementTypes", new CIMValue(supportedStorageElementsTypes, CommonCIMConstants.CIM_DATA_TYPE_UINT16_ARRAY));

        int[] supportedStoragePoolFeatures = {3};
        ci.setProperty("SupportedStoragePoolFeatures", new CIMValue(supportedStoragePoolFeatures, CommonCIMConstants.CIM_DATA_TYPE_UINT16_ARRAY));

        int[] supportedStorageElementFeatures = {3, 6};
        ci.setProperty("SupportedStorageElementFeatures", new CIMValue(supportedStorageElementFeatures, CommonCIMConstants.CIM_DATA_TYPE_UINT16_ARRAY));

        int[] supportedCopyTypes = {4};
        ci.setProperty("SupportedCopyTypes", new CIMValue(supportedCopyTypes, CommonCIMConstants.CIM_DATA_TYPE_UINT16_ARRAY));

        // The value goes in as the string "4" together with the uint16 type code rather than as a
        // number.
        ci.setProperty("InitialReplicationState", new CIMValue("" + (SYNCHRONIZED), CommonCIMConstants.CIM_DATA_TYPE_UINT16) );

    }

    public CIMInstance getInstance(CIMObjectPath cop, CIMClass cimClass, boolean localOnly) throws CIMException {
        // check if the name is the same or not
        if (cimClass.getName().equalsIgnoreCase(CIM_CLASS_NAME) == false) {
            VAProvider.m_Trace.println("Invalid CIM Class Name");
            return (null);
        }

        // get the keys and find the class
        String instanceID = (String) (CIMUtils.getValueFromCIMObjectPath(cop, "InstanceID"));

        // instanceID is className:arrayWWN
        String arrayMDSWWN = instanceID.substring(instanceID.indexOf(":") + ":".length());

        // The WWN starts one character after the first colon. With no colon, indexOf gives -1, the
        // start becomes 0, and the whole InstanceID is used as the WWN.
        CIMInstance ci = getCIMInstance(arrayMDSWWN);
        setAllProperties(ci);

        if (localOnly == true) {
            return (ci.localElements());
        } else {
            return (ci);
        }
    }
}// end class
