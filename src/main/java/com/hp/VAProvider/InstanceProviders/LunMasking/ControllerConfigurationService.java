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

/**
 * Serves HPVA_ControllerConfigurationService with one instance per array WWN, keyed by the four
 * keys in keyNames.
 */
public class ControllerConfigurationService extends GenericInstanceProvider {

    private static final String CLASSNAME = "HPVA_ControllerConfigurationService";
    /**
     * The order of keyNames must match the order of keys in the arrays built below: Name,
     * CreationClassName, SystemName and SystemCreationClassName.
     */
    public static final String[] keyNames = {"Name", "CreationClassName", "SystemName", "SystemCreationClassName" };

    /*
     * Constants
     */

    private int OS_OK = 2;
    private int OS_IN_SERVICE = 11;
    private String AUTOMATIC_MODE = "Automatic";


    /**
     * Static field written by every call; each write and the read that follows it are made under
     * the class lock.
     */
    private static String m_SystemName;
    
    public void init() {
        CIM_CLASS_NAME = CLASSNAME;
        m_NameSpace = Common.NAMESPACE;
    }


    /**
     * This method returns the Controller Configuration 
     * instance corresponding to the CIMObjectPath passed in,
     * or null if the class does not match.
     * 
     * @param cimClass
     *            corresponding to ControllerConfigurationService
     * @return CIMInstance
     * @exception CIMException
     */
    public CIMInstance getInstance(CIMObjectPath cop, CIMClass cimClass, boolean localOnly)
            throws CIMException {
        CIMInstance cmInstance = null;
        // A class mismatch returns null, with no exception and nothing traced.
        if (!cimClass.getName().equalsIgnoreCase(CIM_CLASS_NAME))
              return cmInstance;
		// Only SystemName is read from the path; the other keys are rebuilt as constants, so any
		// other value for them in the path is ignored.
		synchronized (ControllerConfigurationService.class) {
			m_SystemName = (String)CIMUtils.getValueFromCIMObjectPath(cop,"SystemName");
			cmInstance = getCIMInstance();
		}
		setAllProperties(cmInstance);
		if (localOnly) {
			return (cmInstance.localElements());
		}
		return (cmInstance);
    }

    /**
     * This method returns a list of ControllerConfigurationService COP's
     * that will be send back to the client.
     * 
     * @param CIMObjectPath
     * @param boolean
     * @param CIMClass
     * @return List of CIMObjectPath objects
     * @exception CIMException
     */
    public Vector enumInstances(CIMObjectPath cop, boolean deep, CIMClass cimClass)
            throws CIMException {
        Vector ccsInstances = new Vector();
        CIMObjectPath ccsCop = null;
        Vector arrayList = ArrayDOMappingTable.getWwns();
        try {
            for (int i = 0; i < arrayList.size(); i++) {
                String systemName = (String) arrayList.elementAt(i);
				Object []keys = new Object[4];
				// Name and CreationClassName are both the class name, so the WWN alone makes each
				// path unique.
				keys[0] = CLASSNAME;
				keys[1] = CLASSNAME;
				keys[2] = systemName;
				keys[3] = "HPVA_StorageSystem";


                ccsCop = getCIMObjectPath(m_CIMOMHandle, keyNames,keys);
                ccsInstances.add(ccsCop);
            }
            return ccsInstances;
        }catch (Exception e) {
            // Any failure is traced and surfaced as CIM_ERR_FAILED, and no partial list is
            // returned.
            VAProvider.m_Trace.println(e,"An error occured while getting theControllerConfigurationService info");
            throw new CIMException(CIMException.CIM_ERR_FAILED);
        }

    }

	/**
	 * This method is used to enum the Controller Configuration information 
	 * from the storage system.
	 * 
	 * @param cimClass
	 *            corresponding to the ControllerConfigurationService
	 * @return List of CIMInstance objects
	 * @exception CIMException
	 */
     public Vector enumInstances(CIMClass cimClass, String[] propertyList) throws CIMException {
        Vector ccsInstances = new Vector();
        Vector arrayList = ArrayDOMappingTable.getWwns();
		try {
            for (int i = 0; i < arrayList.size(); i++) {
				CIMInstance ccsInstance;
				synchronized (ControllerConfigurationService.class) {
					m_SystemName = (String) arrayList.elementAt(i);
					ccsInstance = getCIMInstance();
				}
				setAllProperties(ccsInstance);
				ccsInstances.add(ccsInstance);
			}
			return ccsInstances;
		}catch (Exception e) {
			VAProvider.m_Trace.println(e,"An error occured while getting theControllerConfigurationService info");
			throw new CIMException(CIMException.CIM_ERR_FAILED);
		}
	}


    private CIMInstance getCIMInstance() {
        CIMInstance tempInstance = null;
        tempInstance = m_cimClass.newInstance();
		// Must stay identical to the keys in enumInstances so that enumerated paths and fetched
		// instances agree.
		Object []keys = new Object[4];
		keys[0] = CLASSNAME;
		keys[1] = CLASSNAME;
		keys[2] = m_SystemName;
		keys[3] = "HPVA_StorageSystem";
        setAllKeys(tempInstance,keyNames,keys);
        return tempInstance;
    }

    /**
     * Method to set valid values for all the property and setting them.
     */
    public void setAllProperties(CIMInstance ci) {
		// OperationalStatus is a Vector of UnsignedInt16 with OK (2) first, followed by In Service
		// (11).
		Vector opStatus = new Vector();
		opStatus.add(new UnsignedInt16(OS_OK));
		opStatus.add(new UnsignedInt16(OS_IN_SERVICE));
		ci.setProperty("OperationalStatus", new CIMValue(opStatus));
		ci.setProperty("PrimaryOwnerContact", new CIMValue("Not available"));
		ci.setProperty("PrimaryOwnerName", new CIMValue("Not available"));
		ci.setProperty("StartMode", new CIMValue(AUTOMATIC_MODE));
		ci.setProperty("Started", new CIMValue(new Boolean(true), CommonCIMConstants.CIM_DATA_TYPE_BOOLEAN));
		ci.setProperty("Status", new CIMValue("OK"));
        ci.setProperty("Description", new CIMValue("Controller configuration service manages the views  present in a storage system"));
        ci.setProperty("Caption", new CIMValue("Controller configuration service manages the views  present in a storage system"));
    }

}
