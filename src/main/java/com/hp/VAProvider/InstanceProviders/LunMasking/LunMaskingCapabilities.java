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
 * This class is used to provide instances for HPVA_ProtocolControllerMaskingCapabilities
 * Class.
 */

public class LunMaskingCapabilities extends GenericInstanceProvider {


	private static final String CLASSNAME = "HPVA_ProtocolControllerMaskingCapabilities";
	public static final String[] keyNames = { "InstanceID" };
	private static String m_SystemName;
	/**
	 * This value is written as PortsPerView.
	 */
	private static int ALL_PORTS_SHARE_ONE_VIEW = 4;
    
    public void init() {
        CIM_CLASS_NAME = CLASSNAME;
        m_NameSpace = Common.NAMESPACE;
    }

    
    /**
     * This method returns the LUN Masking capabilities instance
     * corresponding to the CIMObjectPath passed in,
     * or null if the class does not match.
     * 
     * @param cimClass
     *            corresponding to LUN Masking capabilities
     * @return CIMInstance
     * @exception CIMException
     */
     public CIMInstance getInstance(CIMObjectPath cop, CIMClass cimClass, boolean localOnly)
            throws CIMException {
        CIMInstance lmInstance = null;		
        // A mismatched class gives null without tracing.
        if (!cimClass.getName().equalsIgnoreCase(CIM_CLASS_NAME))
              return lmInstance;
		// A missing InstanceID makes indexOf throw instead of reaching the CIM_ERR_FAILED branch.
		String instanceID = (String)CIMUtils.getValueFromCIMObjectPath(cop,"InstanceID");
        int index = instanceID.indexOf(":");
        if(index == -1) {
			VAProvider.m_Trace.println("Invalid instanceID in the LunMaskingCapabilities COP");
			throw new CIMException(CIMException.CIM_ERR_FAILED);
        }
        // The WWN is the text after the first ":", for example
        // "HPVA_ProtocolControllerMaskingCapabilities:ABC" gives "ABC".
        synchronized (LunMaskingCapabilities.class) {
        m_SystemName = instanceID.substring(index+1);
		lmInstance = getCIMInstance();
		setAllProperties(lmInstance);
        }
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
				// Static state is reset for each WWN before the path is built; an empty WWN list
				// returns an empty Vector.
				synchronized (LunMaskingCapabilities.class) {
				m_SystemName = (String) arrayList.elementAt(i);
				Object []keys = new Object[1];
				keys[0] = CLASSNAME + ":" + m_SystemName;
				lmCop = getCIMObjectPath(m_CIMOMHandle, keyNames, keys);
				}
				lmInstances.add(lmCop);
			}
			return lmInstances;
		} catch (Exception e) {
			VAProvider.m_Trace.println(e, "An error occured while getting the lunmaskingcapabilities info");
			throw new CIMException(CIMException.CIM_ERR_FAILED);
		}

	}

	/**
	 * This method is used to enum the LUN Masking capabilities information from 
	 * the storage system.
	 * 
	 * @param cimClass
	 *            corresponding to the LUN Masking capabilities
	 * @return List of CIMInstance objects
	 * @exception CIMException
	 */
     public Vector enumInstances(CIMClass cimClass, String[] propertyList) throws CIMException {
		Vector lmInstances = new Vector();
		Vector arrayList = ArrayDOMappingTable.getWwns();
		CIMInstance lmInstance = null;
		try {
			for (int i = 0; i < arrayList.size(); i++) {
				synchronized (LunMaskingCapabilities.class) {
				m_SystemName = (String) arrayList.elementAt(i);
				lmInstance = getCIMInstance();
				setAllProperties(lmInstance);
				}
				lmInstances.add(lmInstance);
			}
			return lmInstances;
		} catch (Exception e) {
			VAProvider.m_Trace.println(e, "An error occured while getting the lunmaskprivilegeservice info");
			throw new CIMException(CIMException.CIM_ERR_FAILED);			
				}
	}


	/*
	 * This method creates a new instance and fills in its key
	 * property for this class.
	 * 
	 */
	private CIMInstance getCIMInstance() {
		CIMInstance tempInstance = null;
		tempInstance = m_cimClass.newInstance();
		Object []keys = new Object[1];
		// Must match the InstanceID format parsed in getInstance, with the class name, ":" and
		// then the WWN.
		keys[0] = CLASSNAME + ":" + m_SystemName;
		setAllKeys(tempInstance,keyNames,keys);
		return tempInstance;
	}

    /**
     * Method to set valid values for all the properties.
     */
    public void setAllProperties(CIMInstance ci) {
		// ElementName puts the WWN first ("<wwn>.<class>"), the reverse of the order in
		// AuthorizedPrivilege.
		ci.setProperty("ElementName", new CIMValue(new String(m_SystemName + "." + CLASSNAME)));
		ci.setProperty("Caption", new CIMValue("Gives information about the lun masking capabilities of a storage system"));
		ci.setProperty("Description", new CIMValue("Gives information about the lun masking capabilities of a storage system"));
        
        // Only hardware ID type 1 is advertised, converted to a Vector of unsigned values.
        int[] validHardwareIdTypes = {1};
		ci.setProperty("ValidHardwareIdTypes", new CIMValue(Common.getUnsignedIntegerVectorFromIntArray(validHardwareIdTypes)));
		// These flags are fixed for every array and do not depend on the WWN.
		ci.setProperty("AccessControlByPorts", CommonCIMConstants.CIM_VALUE_FALSE);
		ci.setProperty("ClientSelectableDeviceNumbers", CommonCIMConstants.CIM_VALUE_FALSE);
		ci.setProperty("AttachDeviceSupported", CommonCIMConstants.CIM_VALUE_TRUE);
		ci.setProperty("OneHardwareIDPerView", CommonCIMConstants.CIM_VALUE_TRUE);
		ci.setProperty("PortsPerView", new CIMValue(new UnsignedInt16(ALL_PORTS_SHARE_ONE_VIEW)));
		ci.setProperty("UniqueUnitNumbersPerPort", CommonCIMConstants.CIM_VALUE_FALSE);
		ci.setProperty("PrivilegeDeniedSupported", CommonCIMConstants.CIM_VALUE_FALSE);
		ci.setProperty("ProtocolControllerRequiresAuthorizedIdentity", CommonCIMConstants.CIM_VALUE_FALSE);
    }
}
