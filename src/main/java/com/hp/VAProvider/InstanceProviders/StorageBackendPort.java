/*
 * Serves CIM instances of HPVA_BackendPort, one per backend Fibre Channel port of each array
 * listed in ArrayDOMappingTable, with port type 13 selecting the ports. Enumeration walks every
 * array WWN, loads its ports through StorageFCPortDI, and builds either object paths or full
 * instances. getInstance and setPropertyValue instead take the port WWN out of the DeviceID key
 * and look up that one port. The instance field m_sfcpdi carries the looked-up port into
 * setAllProperties, so every caller must assign it before properties are filled. Only Speed can be
 * written.
 */
package com.hp.VAProvider.InstanceProviders;

import com.hp.HpPanDev.Array2001Obj.ArrayPort;
import com.hp.VAProvider.DI.ArrayDOMappingTable;
import com.hp.VAProvider.DI.StorageFCPortDI;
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
import org.snia.wbem.provider.PropertyProvider;

public class StorageBackendPort extends GenericInstanceProvider implements PropertyProvider {

    /**
     * Holds the port from the latest lookup by any method of this provider; setAllProperties reads
     * every port-specific value from it.
     */
    private StorageFCPortDI m_sfcpdi = null;
    private static final String CLASSNAME = "HPVA_BackendPort";
    private static final String SYSTEM_CREATION_CLASS = "HPVA_StorageProcessorSystem";
    /**
     * Every key array built in this class lists its values in this same order, so reordering these
     * names means reordering those arrays too.
     */
    public static final String[] keyNames = new String[]{
        "DeviceID",
        "CreationClassName",
        "SystemName",
        "SystemCreationClassName"};
    /**
     * Static, so it is shared by every instance of this provider; the lookups below use locals of
     * the same name, and getCIMInstance uses its own arrayWWN argument.
     */
    private static String m_SystemName;

    public void init() {
        this.CIM_CLASS_NAME = CLASSNAME;
        this.m_NameSpace = Common.NAMESPACE;
    }

    public CIMInstance getInstance(CIMObjectPath cop, CIMClass cimClass, boolean localOnly) throws CIMException {
        if (!cimClass.getName().equalsIgnoreCase(CIM_CLASS_NAME)) {
            return (null);
        }

        //get the keys and find the class
        String deviceID = (String) (CIMUtils.getValueFromCIMObjectPath(cop, "DeviceID"));
        // Held in a local that shadows the static field, so getCIMInstance below builds the key
        // from this SystemName.
        String m_SystemName = (String) (CIMUtils.getValueFromCIMObjectPath(cop, "SystemName"));
        //deviceID would be controllerIdentification:storageFCPortWWN
        int index = deviceID.indexOf(":");
        // DeviceID must contain a colon between the controller identification and the port WWN.
        // For "ctrlA:pw", indexOf gives 5 and the substring after it is "pw". Without a colon the
        // path is rejected with null.
        if (index == -1) {
            VAProvider.m_Trace.println("Invalid Storage HostPort COP");
            return (null);
        }

        String askedPortWWN = deviceID.substring(index + 1);
        // The 13 here is the same port type that setAllProperties writes as PortType. A null
        // result means the array has no such port, and null is returned.
        m_sfcpdi = StorageFCPortDI.getStorageFCPort(m_SystemName, askedPortWWN, 13, true);

        if (m_sfcpdi == null) {
            return (null);
        }

        // The instance is keyed by the SystemName from the request and the full DeviceID, so its
        // keys echo the path that was asked for.
        CIMInstance sfcpInstance = getCIMInstance(m_SystemName, deviceID);
        setAllProperties(sfcpInstance);
        if (localOnly == true) {
            return (sfcpInstance.localElements());
        }
        return (sfcpInstance);
    }

    /**
     * Returns object paths only, one per port, without filling properties. The DeviceID is
     * composed the same way getInstance later splits it.
     */
    public Vector enumInstances(CIMObjectPath cop, boolean deep, CIMClass cimClass) throws CIMException {

        Vector hpInstances = new Vector(20, 10);
        Vector arrayList = ArrayDOMappingTable.getWwns();
        try {
            for (int i = 0; i < arrayList.size(); i++) {
                String m_SystemName = (String) arrayList.elementAt(i);

                // Loads this array's ports before the type-filtered list is read. The list call
                // takes no array argument, so this order inside the loop must be kept.
                StorageFCPortDI.getAllStorageFCPorts(m_SystemName);
                Vector portList = StorageFCPortDI.getAllFCPortObjects(13);

                for (int j = 0; j < portList.size(); j++) {
                    ArrayPort port = (ArrayPort) portList.elementAt(j);
                    String portWWN = port.getPortWWN();
                         
			m_sfcpdi = StorageFCPortDI.getStorageFCPort(m_SystemName, portWWN, 13, false);                  										
			Object[] keys = new Object[]{
                        new StringBuffer().append(m_sfcpdi.getControllerIdentification()).append(":").append(portWWN).toString(),
                        CLASSNAME,
                        m_SystemName,
                        SYSTEM_CREATION_CLASS};
                    CIMObjectPath hpCOP = getCIMObjectPath(m_CIMOMHandle, keyNames, keys);
                    hpInstances.add(hpCOP);
                }
            }
        } catch (Exception e) {
            // Any exception in the loops, including one caused by a port lookup that returns null,
            // is traced and turned into CIM_ERR_FAILED. One bad port therefore fails the whole
            // enumeration, and no partial list is returned.
            VAProvider.m_Trace.println(e, "An error occured while getting the backend port info");
            throw new CIMException(CIMException.CIM_ERR_FAILED);
        }
        return (hpInstances);
    }

    /**
     * Walks the arrays the same way as the path enumeration but returns filled instances. m_sfcpdi
     * is reassigned for each port just before setAllProperties reads it, and propertyList is not
     * consulted.
     */
    public Vector enumInstances(CIMClass cimClass, String[] propertyList) throws CIMException {
        Vector hpInstances = new Vector(20, 10);
        Vector arrayList = ArrayDOMappingTable.getWwns();

        try {
            for (int i = 0; i < arrayList.size(); i++) {
                String m_SystemName = (String) arrayList.elementAt(i);

                StorageFCPortDI.getAllStorageFCPorts(m_SystemName);
                Vector portList = StorageFCPortDI.getAllFCPortObjects(13);

                for (int j = 0; j < portList.size(); j++) {
                    ArrayPort port = (ArrayPort) portList.elementAt(j);
                    String portWWN = port.getPortWWN();
                    m_sfcpdi = StorageFCPortDI.getStorageFCPort(m_SystemName, portWWN, 13, false);
                    String deviceID = new StringBuffer().append(m_sfcpdi.getControllerIdentification()).append(":").append(portWWN).toString();
                    CIMInstance hpInstance = getCIMInstance(m_SystemName, deviceID);
                    setAllProperties(hpInstance);
                    hpInstances.add(hpInstance);
                }
            }
        } catch (Exception e) {
            VAProvider.m_Trace.println(e, "An error occured while getting the backend port info");
            throw new CIMException(CIMException.CIM_ERR_FAILED);
        }
        return (hpInstances);
    }

    /**
     * Property reads through this interface always return null; values are served only as part of
     * full instances.
     */
    public CIMValue getPropertyValue(CIMObjectPath cop, String className, String propertyName) {
        return (null);
    }

    /**
     * Accepts only the Speed property of an existing backend port. The checks run in the order
     * class name, port lookup, property name, so an unknown property on a missing port reports
     * CIM_ERR_NOT_FOUND.
     */
    public void setPropertyValue(CIMObjectPath cop, String className, String propertyName, CIMValue propertyValue) throws CIMException {
        if (className.equalsIgnoreCase(CIM_CLASS_NAME)) {
            String askedPortWWN = (String) CIMUtils.getValueFromCIMObjectPath(cop, "DeviceID");
            // With no colon, indexOf returns -1 and substring(0) keeps the whole DeviceID as the
            // WWN. A null DeviceID is passed on to the lookup unchanged.
            if (askedPortWWN != null)
                askedPortWWN = askedPortWWN.substring(askedPortWWN.indexOf(":") + 1);
            String m_SystemName = (String) CIMUtils.getValueFromCIMObjectPath(cop, "SystemName");
            m_sfcpdi = StorageFCPortDI.getStorageFCPort(m_SystemName, askedPortWWN, 13, true);

            if (m_sfcpdi == null) {
                throw new CIMException(CIMException.CIM_ERR_NOT_FOUND, new String("No matching storage port found"));
            } else if (propertyName.equalsIgnoreCase("Speed")) {
                // The new value is parsed from its string form, so a non-numeric value throws
                // NumberFormatException rather than a CIMException.
                Long newValue = new Long(propertyValue.getValue().toString());
                StorageFCPortDI.setSpeed(m_sfcpdi, newValue);

            } // for future properties
            else {
                throw new CIMException(CIMException.CIM_ERR_NOT_SUPPORTED, new String("setProperty not supported on the specified property"));
            }

        } else {
            throw new CIMException(CIMException.CIM_ERR_INVALID_CLASS, new String("Invalid CIM Class Name"));
        }
    }

    /**
     * The SystemName key comes from the arrayWWN argument.
     */
    private CIMInstance getCIMInstance(String arrayWWN, String deviceID) {
        // Creates an empty instance of the provider's class and sets only the four keys;
        // properties are added afterwards by setAllProperties.
        CIMInstance tempInstance = m_cimClass.newInstance();

        // deviceID = controllerIdentification:storageFCPortWWN
        Object[] keys = new Object[]{
            deviceID,
            CLASSNAME,
            arrayWWN,
            SYSTEM_CREATION_CLASS};
        setAllKeys(tempInstance, keyNames, keys);

        return (tempInstance);
    }

    /**
     * Copies the port held in m_sfcpdi into the instance, so the caller must set m_sfcpdi first.
     * Port type, link technology, maximum speed, name, caption and usage restriction are the same
     * for every port.
     */
    public void setAllProperties(CIMInstance ci) {
        ci.setProperty("ElementName", new CIMValue(m_sfcpdi.getElementName()));
        ci.setProperty("PortType", new CIMValue(new UnsignedInt16(13)));
        ci.setProperty("LinkTechnology", new CIMValue(new UnsignedInt16(4)));
        ci.setProperty("PortNumber", new CIMValue(new UnsignedInt16(m_sfcpdi.getPortNumber())));
        ci.setProperty("MaxSpeed", CommonCIMConstants.FCPORT_SPEED_TWO_GIGA_BIT);
        ci.setProperty("FullDuplex", new CIMValue(new Boolean(m_sfcpdi.getFullDuplex())));
        ci.setProperty("Speed", m_sfcpdi.getSpeed());
        ci.setProperty("OperationalStatus", new CIMValue(m_sfcpdi.getOperationalStatus()));

        //NetworkAddresses are expected to have -:-:-:-:-:-:-:- and not -:--:--:--:--:--:--
        Vector networkAddresses = new Vector(1, 1);
        // The numeric address becomes lower-case hex without leading zeros (255 becomes "ff") and
        // is then reformatted by getFCPortString. The result is the only element of
        // NetworkAddresses.
        networkAddresses.addElement(new String(m_sfcpdi.getFCPortString(Integer.toHexString(m_sfcpdi.getNetworkAddress()))));
        ci.setProperty("NetworkAddresses", new CIMValue(networkAddresses));

        ci.setProperty("PermanentAddress", new CIMValue(m_sfcpdi.getPermanentAddress()));
        ci.setProperty("Name", new CIMValue("HPVA Backend Port"));
        ci.setProperty("Caption", new CIMValue("HPVA Backend Port"));

        ci.setProperty("UsageRestriction", new CIMValue(new UnsignedInt16(3)));
    }

    /**
     * Builds a filled instance from a port the caller already holds, and leaves m_sfcpdi set to
     * that port until the next lookup. SystemName comes from the mapping-table entry for the
     * port's array object, and the DeviceID suffix is the port's unique ID.
     */
    public CIMInstance getCIMInstanceWithAllProperties(StorageFCPortDI sfcpdi) {
        m_sfcpdi = sfcpdi;
	String arrayMDSWWN = ArrayDOMappingTable.getArrayWWN(m_sfcpdi.m_ArrayDO);
        String portWWN = m_sfcpdi.getUniqueID();
        String deviceID = new StringBuffer().append(m_sfcpdi.getControllerIdentification()).append(":").append(portWWN).toString();

        CIMInstance ci = (CIMInstance) getCIMInstance(arrayMDSWWN, deviceID);

        setAllProperties(ci);
        return ( ci);
    }
};
