/*
 * Publishes each known array's storage enclosures as CIM instances keyed by a Tag that joins the
 * array WWN and the enclosure WWN with a colon. getInstance splits a requested Tag to look up one
 * enclosure. Both enumInstances overloads walk every WWN from ArrayDOMappingTable and each
 * enclosure listed for it. Each path stores the enclosure in the shared m_sedi before
 * setAllProperties reads it, so the lookup must come first.
 */
package com.hp.VAProvider.InstanceProviders;

import com.hp.HpPanDev.Array2001Obj.ArrayEnclosure;
import com.hp.VAProvider.DI.ArrayDOMappingTable;
import com.hp.VAProvider.DI.StorageEnclosureDI;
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

public class StorageEnclosure extends GenericInstanceProvider {
   
  private static final String CLASSNAME = "HPVA_StorageEnclosure";
	/**
	 * Enclosure most recently looked up by getInstance or an enumeration loop; setAllProperties
	 * reads every value from it.
	 */
	private StorageEnclosureDI m_sedi;
  /**
   * Key property names, in the same order as the key values built in getCIMInstance and the
   * object-path enumeration.
   */
  public static final String[] keyNames = {"Tag", "CreationClassName"};

  /**
   * getInstance compares the requested class against the name set here.
   */
  public void init() {
    super.CIM_CLASS_NAME = CLASSNAME;
    super.m_NameSpace = Common.NAMESPACE;
  }
  
	public CIMInstance getInstance(CIMObjectPath cop, CIMClass cimClass, boolean localOnly) throws CIMException {
    
    if (!cimClass.getName().equalsIgnoreCase(CIM_CLASS_NAME))
      return null;
		
    // Tag is "<array WWN>:<enclosure WWN>"
    String tag = (String) CIMUtils.getValueFromCIMObjectPath(cop, "Tag");
    String askedSystemWWN;
    String askedEnclWWN;
		// Only the first colon splits the Tag: "A:B:C" gives system "A" and enclosure "B:C", and a
		// Tag with no colon yields null.
		int index = tag.indexOf(":");
    
    if (index == -1) 
      return null;
		else {
			askedSystemWWN = tag.substring(0, index);
			askedEnclWWN = tag.substring(index+1);
		}
		
		m_sedi = StorageEnclosureDI.getStorageEnclosure(askedSystemWWN, askedEnclWWN, true);
    
		// No matching enclosure gives a null result rather than an error.
		if (m_sedi == null) 
			return null;
    
    CIMInstance seInstance = getCIMInstance(askedSystemWWN, askedEnclWWN);
		setAllProperties(seInstance);
		if (localOnly)
			return seInstance.localElements();
		else
			return seInstance;
  }
  
  /**
   * Returns object paths only; the Tag is arrayWWN + ":" + the enclosure identification, the form
   * getInstance splits.
   */
  public Vector enumInstances( CIMObjectPath cop, boolean deep, CIMClass cimClass ) throws CIMException {
		
		Vector seInstances = new Vector(20, 10);
    Vector arrayList = ArrayDOMappingTable.getWwns();
    
		// Any exception in the loops is traced and rethrown as CIM_ERR_FAILED, so no partial list
		// comes back.
		try {
			for (int i=0; i < arrayList.size(); i++) {
				String arrayWWN = (String) arrayList.elementAt(i);
				// getAllEnclosureObjects takes no array argument, so the call for this array stays
				// right before it in each outer iteration.
				StorageEnclosureDI.getAllStorageEnclosures(arrayWWN);
				Vector enclList = StorageEnclosureDI.getAllEnclosureObjects();
				for (int j=0; j < enclList.size(); j++) {
					ArrayEnclosure encl = (ArrayEnclosure) enclList.elementAt(j);   
					String enclWWN = encl.getIdentification();
          m_sedi = StorageEnclosureDI.getStorageEnclosure(arrayWWN, enclWWN, false);

					Object[] keys = new Object[] { arrayWWN + ":" + enclWWN, CLASSNAME };
					CIMObjectPath seCOP = getCIMObjectPath(m_CIMOMHandle, keyNames, keys);
					seInstances.add(seCOP);
				}
			}
			return seInstances;
		}
		catch (Exception e) {
			VAProvider.m_Trace.println( e, "An error occured while getting the enclosure info");
			throw new CIMException(CIMException.CIM_ERR_FAILED);
		}
	}

  public Vector enumInstances( CIMClass cimClass, String[] propertyList ) throws CIMException {
		
		Vector seInstances = new Vector(20, 10);
    Vector arrayList = ArrayDOMappingTable.getWwns();
    
		try {
			for (int i=0; i < arrayList.size(); i++) {
				String arrayWWN = (String) arrayList.elementAt(i);
				StorageEnclosureDI.getAllStorageEnclosures(arrayWWN);
				Vector enclList = StorageEnclosureDI.getAllEnclosureObjects();
				for (int j=0; j < enclList.size(); j++) {
					ArrayEnclosure encl = (ArrayEnclosure) enclList.elementAt(j);   
					String enclWWN = encl.getIdentification();
					// m_sedi must point at this enclosure before setAllProperties below reads it.
					m_sedi = StorageEnclosureDI.getStorageEnclosure(arrayWWN, enclWWN, false);
					
					CIMInstance seInstance = getCIMInstance(arrayWWN, enclWWN);
					setAllProperties(seInstance);
					seInstances.add(seInstance);
				}
			}
			return seInstances;
		}
		catch (Exception e) {
			VAProvider.m_Trace.println( e, "An error occured while getting the enclosure info");
			throw new CIMException(CIMException.CIM_ERR_FAILED);
		}
	}

  public void setPropertyValue() {}

  private CIMInstance getCIMInstance(String arrayWWN, String enclWWN) {
		
    CIMInstance tempInstance = m_cimClass.newInstance();
    Object[] keys = new Object[] { arrayWWN + ":" + enclWWN, CLASSNAME };
    setAllKeys(tempInstance, keyNames, keys);
    return tempInstance;
  }
  
  public void setAllProperties(CIMInstance ci) {
		
    // Pairs share a source: Model and PartNumber take the product number, Name and ElementName the
    // name, OperationalStatus and OtherStatusDescription the same status.
    ci.setProperty("Caption", new CIMValue(m_sedi.getCaption()));
		ci.setProperty("Version", new CIMValue(m_sedi.getVersion()));
    ci.setProperty("Model", new CIMValue(m_sedi.getProductNumber()));
    ci.setProperty("PartNumber", new CIMValue(m_sedi.getProductNumber()));
    ci.setProperty("Name", new CIMValue(m_sedi.getName()));
    ci.setProperty("ElementName", new CIMValue(m_sedi.getName()));
    ci.setProperty("Manufacturer", new CIMValue(m_sedi.getVendorName()));
    ci.setProperty("SerialNumber", new CIMValue(m_sedi.getSerialNo()));
    
    // ChassisTypes is an array property, so its single fixed code goes into a one-element Vector.
    Vector chTypes = new Vector(1, 1);
		chTypes.add(new Integer(22));
		ci.setProperty("ChassisTypes", new CIMValue(chTypes));
		
    ci.setProperty("LockPresent", CommonCIMConstants.CIM_VALUE_FALSE);
    ci.setProperty("HotSwappable", CommonCIMConstants.CIM_VALUE_FALSE);
		ci.setProperty("NumberOfPowerCords", new CIMValue(new Integer(2)));
    ci.setProperty("OperationalStatus", new CIMValue(m_sedi.getOperationalStatus()));
		ci.setProperty("OtherStatusDescription", new CIMValue(m_sedi.getOperationalStatus()));
  }

}
