package com.hp.VAProvider.InstanceProviders.LunMasking;

import com.hp.VAProvider.DI.ArrayDOMappingTable;
import com.hp.VAProvider.InstanceProviders.GenericInstanceProvider;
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
import org.snia.wbem.cim.UnsignedInt16;

/*
 * This class is used to provide instances for HPVA_PrivilegeManagementService
 * Service Class.
 */

public class LunMaskPrivilegeService extends GenericInstanceProvider {


private static final String CLASSNAME = "HPVA_PrivilegeManagementService";
/**
 * This constant is not used by the key arrays, which repeat the literal "HPVA_StorageSystem"
 * instead.
 */
private static final String SYSTEM_CREATION_CLASS = "HPVA_StorageSystem";
public static final String[] keyNames = {"Name", "CreationClassName", "SystemName", "SystemCreationClassName" };

    /**
     * Static and shared, so request handling passes the system name to getCIMInstance explicitly.
     */
    private static String m_SystemName;
	private String AUTOMATIC_MODE = "Automatic";

    
    public void init() {
        CIM_CLASS_NAME = CLASSNAME;
        m_NameSpace = Common.NAMESPACE;
    }

    /**
     * This method returns the Privilege management Service 
     * instance corresponding to the CIMObjectPath passed in,
     * or null if the class does not match.
     * 
     * @param cimClass
     *            corresponding to PrivilegeManagementService
     * @return CIMInstance
     * @exception CIMException
     */
    public CIMInstance getInstance(CIMObjectPath cop, CIMClass cimClass, boolean localOnly)
            throws CIMException {
        CIMInstance lmInstance = null;
		// A mismatched class gives null rather than an exception.
		if (!cimClass.getName().equalsIgnoreCase(CIM_CLASS_NAME))
			return lmInstance;
		// Only SystemName is taken from the client path; Name, CreationClassName and
		// SystemCreationClassName are regenerated.
		String systemName = (String)CIMUtils.getValueFromCIMObjectPath(cop,"SystemName");
		lmInstance = getCIMInstance(systemName);
		setAllProperties(lmInstance);
		if (localOnly) {
			return (lmInstance.localElements());
		}
		return (lmInstance);
		}


	/**
	 * This method is used to return the CIMObjectPaths to the client
	 * from enumInstance call.
	 * 
	 * @param cop
	 *            CIMObjectPath object passed by client
	 * @return List of CIMObjectPath objects
	 * @exception CIMException
	 */
     public Vector enumInstances(CIMObjectPath cop, boolean deep, CIMClass cimClass)
			throws CIMException {
		Vector lmInstances = new Vector();
		CIMObjectPath lmCop = null;
		Vector arrayList = ArrayDOMappingTable.getWwns();
		try {
			for (int i = 0; i < arrayList.size(); i++) {
				String systemName = (String) arrayList.elementAt(i);
				Object []keys = new Object[4];
				// Name and CreationClassName repeat the class name; SystemName carries the WWN.
				keys[0] = CLASSNAME;
				keys[1] = CLASSNAME;
				keys[2] = systemName;
				keys[3] = "HPVA_StorageSystem";
				lmCop = getCIMObjectPath(m_CIMOMHandle, keyNames, keys);
				lmInstances.add(lmCop);
			}
			return lmInstances;
		} catch (Exception e) {
			// Any per-WWN failure aborts the whole enumeration with CIM_ERR_FAILED.
			VAProvider.m_Trace.println(e, "An error occured while getting the privilegemanagementservice info");
			throw new CIMException(CIMException.CIM_ERR_FAILED);
		}

	}

	/**
	 * This method returns list of the Privilege management Service instances, that
	 * will be used by client.
	 * 
	 * @param cimClass
	 *            corresponding to PrivilegeManagementService
	 * @return List of CIMInstance objects
	 * @exception CIMException
	 */
     public Vector enumInstances(CIMClass cimClass, String[] propertyList) throws CIMException {
		Vector lmInstances = new Vector();
		Vector arrayList = ArrayDOMappingTable.getWwns();
		CIMInstance lmInstance = null;
		try {
			for (int i = 0; i < arrayList.size(); i++) {
				String systemName = (String) arrayList.elementAt(i);
				lmInstance = getCIMInstance(systemName);
				setAllProperties(lmInstance);
				lmInstances.add(lmInstance);
			}
			return lmInstances;
		} catch (Exception e) {
			VAProvider.m_Trace.println(e, "An error occured while getting the privilegemanagementservice info");
			throw new CIMException(CIMException.CIM_ERR_FAILED);
			}
	}


	/*
	 * This method creates a new instance and fills in its key
	 * properties for this class.
	 * 
	 */
	private CIMInstance getCIMInstance(String systemName) {
		CIMInstance tempInstance = null;
		tempInstance = m_cimClass.newInstance();
		// Keeps the same key layout as enumInstances, which an object path round trip depends on.
		Object []keys = new Object[4];
		keys[0] = CLASSNAME;
		keys[1] = CLASSNAME;
		keys[2] = systemName;
		keys[3] = "HPVA_StorageSystem";
		setAllKeys(tempInstance,keyNames,keys);
		return tempInstance;
	}

    /**
     * Method to set valid values for all the properties.
     */
    public void setAllProperties(CIMInstance ci) {
		ci.setProperty("Caption", new CIMValue("Manages the creation/deletion of privileges"));
		ci.setProperty("Description", new CIMValue("Manages the creation/deletion of privileges"));
		ci.setProperty("ElementName", new CIMValue("PrivilegeManagementService"));
		// OperationalStatus is built from the shared constants as a uint16 array, OK first.
		UnsignedInt16[] op_status = { CommonCIMConstants.CIM_OS_OK ,CommonCIMConstants.CIM_OS_IN_SERVICE };
		ci.setProperty("OperationalStatus", new CIMValue(op_status, CommonCIMConstants.CIM_DATA_TYPE_UINT16_ARRAY));
		// Status is set from a constant that is already a CIMValue, not wrapped in a new one.
		ci.setProperty("Status", CommonCIMConstants.CIM_STATUS_OK);
		ci.setProperty("PrimaryOwnerContact", new CIMValue("Not available"));
		ci.setProperty("PrimaryOwnerName", new CIMValue("Not available"));
		ci.setProperty("StartMode", new CIMValue(AUTOMATIC_MODE));
    }
}
