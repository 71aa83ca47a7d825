/*
 * Publishes each known array's host ports as CIM instances and lets one property, Speed, be
 * written back. The DeviceID key joins a controller identification and the port WWN with a colon,
 * and SystemName carries the array WWN. getInstance and setPropertyValue parse a requested path to
 * look up one port. The two enumInstances overloads walk every WWN from ArrayDOMappingTable and
 * the ports listed for it. Each path stores the port in m_sfcpdi before setAllProperties reads it,
 * and getCIMInstanceWithAllProperties builds a full instance from a port object it is handed.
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

public class StorageHostPort extends GenericInstanceProvider implements PropertyProvider {

  private static final String CLASSNAME = "HPVA_HostPort";
	private static final String SYSTEM_CREATION_CLASS = "HPVA_StorageProcessorSystem";
  /**
   * Key names, in the order of the key arrays built in getCIMInstance and the object-path
   * enumeration.
   */
  public static final String[] keyNames = {"DeviceID", "CreationClassName", "SystemName", "SystemCreationClassName"};
	/**
	 * Port most recently looked up; setAllProperties and the enumeration DeviceIDs read from it.
	 */
	private StorageFCPortDI m_sfcpdi = null;
  /**
   * Static, so every instance of this provider shares it; getInstance overwrites it per request
   * and the enumerations overwrite it once per array.
   */
  private static String m_SystemName;

  public void init() {
    super.CIM_CLASS_NAME = CLASSNAME;
    super.m_NameSpace = Common.NAMESPACE;
  }

  public CIMInstance getInstance(CIMObjectPath cop, CIMClass cimClass, boolean localOnly) throws CIMException {
      
    if (!cimClass.getName().equalsIgnoreCase(CIM_CLASS_NAME))
      return null;
		
    // DeviceID is "<controller id>:<port WWN>"
    String deviceID = (String) CIMUtils.getValueFromCIMObjectPath(cop, "DeviceID");
    m_SystemName = (String) CIMUtils.getValueFromCIMObjectPath(cop, "SystemName");
    String askedPortWWN = null;
    // Only the text after the first colon is looked up. For example, DeviceID "C1:P1" looks up
    // port "P1" on the array named by SystemName, while the instance keeps the full DeviceID.
    int index = deviceID.indexOf(":");
    
    if (index == -1) {
			VAProvider.m_Trace.println("Invalid Storage HostPort COP");
      return null;
		}
    else
       askedPortWWN = deviceID.substring(index + 1);
           
    // Passes the same 12 used in every lookup here and in the PortType property.
    m_sfcpdi = StorageFCPortDI.getStorageFCPort( m_SystemName, askedPortWWN, 12, true );
    
		if (m_sfcpdi == null) 
			return null;
    
    CIMInstance sfcpInstance = getCIMInstance(m_SystemName, deviceID);
    setAllProperties(sfcpInstance);
    if (localOnly)
      return sfcpInstance.localElements();
    else
      return sfcpInstance;
  }

	/**
	 * Returns object paths only; the DeviceID needs the looked-up port's controller
	 * identification, so the lookup must precede the key array.
	 */
	public Vector enumInstances( CIMObjectPath cop, boolean deep, CIMClass cimClass ) throws CIMException {
 		
    Vector hpInstances = new Vector(20, 10);
    Vector arrayList = ArrayDOMappingTable.getWwns();
    
		
		// Any exception in the loops is traced and rethrown as CIM_ERR_FAILED, discarding ports
		// already collected.
		try {
			for (int i=0; i < arrayList.size(); i++) {
				m_SystemName = (String) arrayList.elementAt(i);
				// getAllFCPortObjects takes no array argument, so this call for the current array
				// stays right before it.
				StorageFCPortDI.getAllStorageFCPorts( m_SystemName );
				Vector portList = StorageFCPortDI.getAllFCPortObjects( 12 );
				for (int j=0; j < portList.size(); j++) {
					ArrayPort port = (ArrayPort) portList.elementAt(j);   
					String portWWN = port.getPortWWN();
          m_sfcpdi = StorageFCPortDI.getStorageFCPort(m_SystemName, portWWN, 12, false);
          Object[] keys = new Object[] { m_sfcpdi.getControllerIdentification() + ":" + portWWN, CLASSNAME,
                                         m_SystemName, SYSTEM_CREATION_CLASS};
          CIMObjectPath hpCOP = getCIMObjectPath(m_CIMOMHandle, keyNames, keys);
					hpInstances.add(hpCOP);
				}
			}
			return hpInstances;
		}
		catch (Exception e) {
			VAProvider.m_Trace.println( e, "An error occured while getting the host port info");
			throw new CIMException(CIMException.CIM_ERR_FAILED);
		}
	}

  public Vector enumInstances( CIMClass cimClass, String[] propertyList ) throws CIMException {
		
		Vector hpInstances = new Vector(20, 10);
    Vector arrayList = ArrayDOMappingTable.getWwns();
    
		try {
			for (int i=0; i < arrayList.size(); i++) {
        m_SystemName = (String) arrayList.elementAt(i);
				StorageFCPortDI.getAllStorageFCPorts( m_SystemName );
				Vector portList = StorageFCPortDI.getAllFCPortObjects( 12 );
				for (int j=0; j < portList.size(); j++) {
					ArrayPort port = (ArrayPort) portList.elementAt(j);   
					String portWWN = port.getPortWWN();
          m_sfcpdi = StorageFCPortDI.getStorageFCPort( m_SystemName, portWWN, 12, false );
          String deviceID = m_sfcpdi.getControllerIdentification() + ":" + portWWN;
					CIMInstance hpInstance = getCIMInstance(m_SystemName, deviceID);
					setAllProperties(hpInstance);
					hpInstances.add(hpInstance);
				}
			}
			return hpInstances;
		}
		catch (Exception e) {
			VAProvider.m_Trace.println( e, "An error occured while getting the host port info");
			throw new CIMException(CIMException.CIM_ERR_FAILED);
		}
	}
  
  /**
   * Returns null for every class and property.
   */
  public CIMValue getPropertyValue( CIMObjectPath cop, String className, String propertyName ) {
        return null;
  }
  
  public void setPropertyValue( CIMObjectPath cop, String className, 
        						               String propertyName, CIMValue propertyValue ) throws CIMException {
    
    // Checks run in this order: class name, port lookup, property name. So an unsupported property
    // on a missing port reports CIM_ERR_NOT_FOUND.
    if (className.equalsIgnoreCase(CIM_CLASS_NAME)) {
      String askedPortWWN = (String) CIMUtils.getValueFromCIMObjectPath(cop, "DeviceID");
      if (askedPortWWN != null)
        askedPortWWN = askedPortWWN.substring(askedPortWWN.indexOf(":") + 1);
      // This local shadows the static m_SystemName, so the shared field stays unchanged here.
      String m_SystemName = (String) CIMUtils.getValueFromCIMObjectPath(cop, "SystemName");
      
      m_sfcpdi = StorageFCPortDI.getStorageFCPort( m_SystemName, askedPortWWN, 12, true );
      if (m_sfcpdi == null)
        throw new CIMException( CIMException.CIM_ERR_NOT_FOUND, new String("No matching storage port found") );      
      
      // Speed is the only writable property.
      if (propertyName.equalsIgnoreCase("Speed")) {
        // The value goes through its text form into a Long; text that is not a decimal long makes
        // the constructor throw NumberFormatException, which is not caught here.
        Long newValue = new Long(propertyValue.getValue().toString());
        StorageFCPortDI.setSpeed(m_sfcpdi, newValue);
      }
      else
        throw new CIMException( CIMException.CIM_ERR_NOT_SUPPORTED, new String("setProperty not supported on the specified property") );
    }
    else
      throw new CIMException( CIMException.CIM_ERR_INVALID_CLASS, new String("Invalid CIM Class Name") );
  }
  
  private CIMInstance getCIMInstance(String arrayWWN, String deviceID) {
		
    CIMInstance tempInstance = m_cimClass.newInstance();
    // Keys follow keyNames order: DeviceID, class name, the array WWN as SystemName, then the
    // system class.
    Object[] keys = new Object[] { deviceID, CLASSNAME, arrayWWN,
                                   SYSTEM_CREATION_CLASS};
    setAllKeys(tempInstance, keyNames, keys);
    return tempInstance;
  }
  
  public void setAllProperties(CIMInstance ci) {
    
    ci.setProperty( "ElementName", new CIMValue(m_sfcpdi.getElementName()) );  
    // PortType, LinkTechnology, MaxSpeed, Name, Caption and UsageRestriction are fixed values; the
    // rest come from m_sfcpdi.
    ci.setProperty( "PortType", new CIMValue(new UnsignedInt16(12)) );
    ci.setProperty( "LinkTechnology", new CIMValue(new UnsignedInt16(4)) );
    ci.setProperty( "PortNumber", new CIMValue(new UnsignedInt16(m_sfcpdi.getPortNumber())) );
    ci.setProperty( "MaxSpeed", CommonCIMConstants.FCPORT_SPEED_TWO_GIGA_BIT );
    ci.setProperty( "FullDuplex",  new CIMValue(new Boolean(m_sfcpdi.getFullDuplex())) );
    // getSpeed already yields the CIMValue, so it is set without a new wrapper.
    ci.setProperty( "Speed", m_sfcpdi.getSpeed() );
    ci.setProperty( "OperationalStatus",  new CIMValue(m_sfcpdi.getOperationalStatus()) );  
    
    Vector networkAddresses = new Vector(1, 1);
    // Integer.toHexString gives lowercase hex without leading zeros, so 0x10A00 becomes "10a00"
    // before getFCPortString formats it; the result is the only element of NetworkAddresses.
    networkAddresses.addElement(new String( m_sfcpdi.getFCPortString(Integer.toHexString(m_sfcpdi.getNetworkAddress())) ));
    ci.setProperty( "NetworkAddresses", new CIMValue(networkAddresses) );
    ci.setProperty( "PermanentAddress", new CIMValue( m_sfcpdi.getPermanentAddress() ) );
    ci.setProperty( "Name", new CIMValue("HPVA Host Port") );
    ci.setProperty( "Caption", new CIMValue("HPVA Host Port") );
    ci.setProperty( "UsageRestriction", new CIMValue( new UnsignedInt16( 2 ) ) );
  }
	
	public CIMInstance getCIMInstanceWithAllProperties(StorageFCPortDI sfcpdi) {
		
    // This replaces the shared m_sfcpdi, which later setAllProperties calls will read.
    m_sfcpdi = sfcpdi;
		// The array WWN comes from the static StorageFCPortDI.m_ArrayDO, not from sfcpdi, so it
		// reflects whichever array that field holds at call time.
		String arrayWWN = ArrayDOMappingTable.getArrayWWN(StorageFCPortDI.m_ArrayDO); 
    // The port WWN here comes from getUniqueID, whereas the enumerations use ArrayPort.getPortWWN.
    String portWWN = m_sfcpdi.getUniqueID();
    String deviceID = m_sfcpdi.getControllerIdentification() + ":" + portWWN;
		
		CIMInstance ci = getCIMInstance(arrayWWN, deviceID);
		setAllProperties(ci);
		return ci;
	}
  
}
