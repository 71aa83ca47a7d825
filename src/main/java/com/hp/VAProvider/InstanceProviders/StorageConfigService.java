/*
 * Serves one HPVA_StorageConfigurationService instance per array WWN in ArrayDOMappingTable. Name
 * and CreationClassName are both the class name, SystemName is the array WWN and
 * SystemCreationClassName is HPVA_StorageSystem. The only other properties, Caption and
 * ElementName, are also the class name. getInstance reads only SystemName from the path and
 * rebuilds the instance from it.
 */
package com.hp.VAProvider.InstanceProviders;

import com.hp.VAProvider.DI.ArrayDOMappingTable;
import com.hp.VAProvider.Util.Common;
import com.hp.VAProvider.VAProvider;
import com.hp.cimutils.CIMUtils;

import java.util.Vector;

import org.snia.wbem.cim.CIMClass;
import org.snia.wbem.cim.CIMException;
import org.snia.wbem.cim.CIMInstance;
import org.snia.wbem.cim.CIMObjectPath;
import org.snia.wbem.cim.CIMValue;

public class StorageConfigService extends GenericInstanceProvider {

    static final String CLASSNAME = "HPVA_StorageConfigurationService";
    static final String SYSTEM_NAME = "HPVA_StorageSystem";
    public static final String[] keyNames = new String[]{
        "Name",
        "CreationClassName",
        "SystemName",
        "SystemCreationClassName"
    };

    static {
        VAProvider.m_Trace.println(0, "-----------> StorageConfigService InstanceProvider : Provider Loaded");
    }

    public void init() {
        this.CIM_CLASS_NAME = CLASSNAME;
        this.m_NameSpace = Common.NAMESPACE;
    }

    /**
     * propertyList is not consulted; each instance gets both properties.
     */
    public Vector enumInstances(CIMClass cimClass, String[] propertyList) throws CIMException {
        Vector scsInstances = new Vector(20, 10);

        Vector arrayWWNs = ArrayDOMappingTable.getWwns();
        for (int i = 0; i < arrayWWNs.size(); i++) {
            String arrayWWN = (String) arrayWWNs.elementAt(i);
            CIMInstance ci = getCIMInstance(arrayWWN);

            setAllProperties(ci);
            scsInstances.add(ci);
        }

        return (scsInstances);
    }

    public Vector enumInstances(CIMObjectPath cop, boolean deep, CIMClass cimClass) throws CIMException {
        Vector scsInstances = new Vector(20, 10);
        Vector arrayWWNs = ArrayDOMappingTable.getWwns();
        for (int i = 0; i < arrayWWNs.size(); i++) {
            // Key values follow the keyNames order and match getCIMInstance, so any path returned
            // here maps back through getInstance to the same keys.
            Object[] keys = new Object[]{CIM_CLASS_NAME,
                CIM_CLASS_NAME,
                arrayWWNs.elementAt(i),
                SYSTEM_NAME};
            CIMObjectPath scsCOP = getCIMObjectPath(m_CIMOMHandle, keyNames, keys);
            scsInstances.add(scsCOP);

        }

        return (scsInstances);
    }

    private CIMInstance getCIMInstance(String arrayWWN) {
        CIMInstance ci = m_cimClass.newInstance();

        Object[] keys = new Object[]{CIM_CLASS_NAME,
            CIM_CLASS_NAME,
            arrayWWN,
            SYSTEM_NAME};
        setAllKeys(ci, keyNames, keys);

        return (ci);
    }

    public void setAllProperties(CIMInstance ci) {
        ci.setProperty("Caption", new CIMValue(CIM_CLASS_NAME));
        ci.setProperty("ElementName", new CIMValue(CIM_CLASS_NAME));
    }

    public CIMInstance getInstance(CIMObjectPath cop, CIMClass cimClass, boolean localOnly) throws CIMException {
        // check if the name is the same or not
        if (cimClass.getName().equalsIgnoreCase(CIM_CLASS_NAME) == false) {
            VAProvider.m_Trace.println("Invalid CIM Class Name");
            return (null);
        }

        // get the keys and find the class
        String arrayWWN = (String) (CIMUtils.getValueFromCIMObjectPath(cop, "SystemName"));

        // Only SystemName is taken from the path. The other keys are rebuilt as constants, and the
        // WWN is not checked against the mapping table, so any SystemName yields an instance.
        CIMInstance ci = getCIMInstance(arrayWWN);
        setAllProperties(ci);

        if (localOnly == true) {
            return (ci.localElements());
        } else {
            return (ci);
        }
    }
}// end class
