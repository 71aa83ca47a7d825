/*
 * Turns each disk of each known array into an HPVA_DiskDrive CIM instance built from a
 * StorageDiskDI. The enumerations walk ArrayDOMappingTable's array WWNs, load that array's disks,
 * and look up a StorageDiskDI per disk WWN. Each DI becomes either a full instance or an object
 * path. getInstance does a single lookup from the DeviceID and SystemName keys. setAllProperties
 * reads the m_sddi field, so every path stores the DI there before calling it;
 * getCIMInstanceWithAllProperties does the same for a DI supplied by the caller.
 */
package com.hp.VAProvider.InstanceProviders;

import com.hp.HpPanDev.Array2001Obj.ArrayDiskMech;
import com.hp.VAProvider.DI.ArrayDOMappingTable;
import com.hp.VAProvider.DI.StorageDiskDI;
import com.hp.VAProvider.Util.Common;
import com.hp.VAProvider.VAProvider;
import com.hp.cimutils.CIMUtils;

import java.util.Vector;

import org.snia.wbem.cim.CIMClass;
import org.snia.wbem.cim.CIMException;
import org.snia.wbem.cim.CIMInstance;
import org.snia.wbem.cim.CIMObjectPath;
import org.snia.wbem.cim.CIMValue;
import org.snia.wbem.cim.UnsignedInt16;
import org.snia.wbem.cim.UnsignedInt64;

public class DiskDrive extends GenericInstanceProvider {

	/**
	 * Held per provider object, not static. It is the last DI looked up and is the only source
	 * setAllProperties reads.
	 */
	private StorageDiskDI m_sddi = null;
	final static String CLASSNAME = "HPVA_DiskDrive";
	/**
	 * Key property names, matched by position to the key value arrays built below.
	 */
	public static final String[] keyNames = { "DeviceID", "CreationClassName",
			"SystemName", "SystemCreationClassName" };
	static {
		VAProvider.m_Trace
				.println(0,
						"----------->DiskDrive InstanceProvider : Provider Loaded");
	}

	public void init() {
		super.CIM_CLASS_NAME = CLASSNAME;
		super.m_NameSpace = Common.NAMESPACE;
	}

	public Vector enumInstances(CIMClass cimClass, String[] propertyList)
			throws CIMException {

		Vector ddInstances = new Vector(20, 10);
		String arrayWWN = null;
		String diskWWN = null;

		// get  the array DOs wwns
		Vector arrayWWNs = ArrayDOMappingTable.getWwns();

		try {
			for (int i = 0; i < arrayWWNs.size(); i++) {
				arrayWWN = (String) arrayWWNs.elementAt(i);

				// get all the disk IDs for the current array
				StorageDiskDI.getAllStorageDisks(arrayWWN);
				// get the disk drive objects
				Vector storageDiskObjects = StorageDiskDI.getAllStorageDiskObjects();
				
				// getAllStorageDiskObjects takes no array WWN, and the getAllStorageDisks result
				// is ignored. The list therefore depends on that call having just run for this
				// array.
				for (int j = 0; j < storageDiskObjects.size(); j++) {
					ArrayDiskMech arrayDiskMech = (ArrayDiskMech) storageDiskObjects.elementAt(j);
					diskWWN = null;

					diskWWN = arrayDiskMech.getWWN();
					this.m_sddi = StorageDiskDI.getStorageDisk(arrayWWN,diskWWN, false);

					// Here DeviceID is the disk's device ID alone, with no array prefix;
					// SystemName carries the array WWN.
					CIMInstance ci = getCIMInstance(arrayWWN, m_sddi.getDeviceID());
					setAllProperties(ci);

					ddInstances.add(ci);
				}
			}
			return ddInstances;

		} catch (Exception ex) {
			// Any failure discards the partial list; it is logged and rethrown as CIM_ERR_FAILED.
			VAProvider.m_Trace.println(ex,"An error occured while getting the disk drive information");
			throw new CIMException(CIMException.CIM_ERR_FAILED);
		}
	}

	public Vector enumInstances(CIMObjectPath cop, boolean deep,CIMClass cimClass) throws CIMException {

		Vector ddInstances = new Vector(20, 10);
		
		String arrayWWN = null;
		String diskWWN = null;
		Vector arrayWWNs = ArrayDOMappingTable.getWwns();
		try {
			for (int i = 0; i < arrayWWNs.size(); i++) {
				arrayWWN = (String) arrayWWNs.elementAt(i);

				StorageDiskDI.getAllStorageDisks(arrayWWN);
				Vector storageDiskObjects = StorageDiskDI.getAllStorageDiskObjects();

				for (int j = 0; j < storageDiskObjects.size(); j++) {
					ArrayDiskMech arrayDiskMech = (ArrayDiskMech) storageDiskObjects.elementAt(j);

					// get the disk WWN
					diskWWN = null;
					// A failure reading the WWN is rethrown with its own message. The outer catch
					// then logs it and replaces it with a plain CIM_ERR_FAILED, so callers see
					// only the generic failure.
					try {
						diskWWN = arrayDiskMech.getWWN();

					} catch (Exception ex) {
						throw new CIMException(CIMException.CIM_ERR_FAILED,
								new String("Unable to retrieve the disk WWN"));
					}

					m_sddi = StorageDiskDI.getStorageDisk(arrayWWN, diskWWN,false);
					CIMObjectPath ddCOP = null;

					// Same key layout as getCIMInstance, so these paths match the full instances
					// from the other enumeration.
					Object[] keys = { m_sddi.getDeviceID(), CIM_CLASS_NAME,
							arrayWWN, "HPVA_StorageSystem" };
					ddCOP = getCIMObjectPath(m_CIMOMHandle, keyNames, keys);
					ddInstances.add(ddCOP);
				}
			}
			return ddInstances;
		} catch (Exception e) {
			VAProvider.m_Trace.println(e,"An error occured while getting the disk drive info");
			throw new CIMException(CIMException.CIM_ERR_FAILED);
		}
	}

	private CIMInstance getCIMInstance(String arrayWWN, String diskWWN) {

		CIMInstance ci = m_cimClass.newInstance();
		Object[] keys = { diskWWN, CIM_CLASS_NAME, arrayWWN,"HPVA_StorageSystem" };
		setAllKeys(ci, keyNames, keys);

		return ci;
	}

	public void setAllProperties(CIMInstance ci) {

		if (ci == null)
			return;

		ci.setProperty("ElementName", new CIMValue(m_sddi.getElementName()));
		// Each size is turned into a decimal string by appending an empty string, since these
		// UnsignedInt64 values are built from text. For example, 512 becomes "512".
		ci.setProperty("MaxBlockSize",new CIMValue(new UnsignedInt64(m_sddi.getMaxBlockSize() + "")));
		ci.setProperty("MinBlockSize",new CIMValue(new UnsignedInt64(m_sddi.getMinBlockSize() + "")));
		ci.setProperty("DefaultBlockSize",new CIMValue(new UnsignedInt64(m_sddi.getDefaultBlockSize() + "")));
		ci.setProperty("Capabilities", new CIMValue(m_sddi.getCapabilitiesVector()));
		ci.setProperty("MaxMediaSize",new CIMValue(new UnsignedInt64(m_sddi.getMaxMediaSize() + "")));
		// Availability and StatusInfo each have their own try. If either value fails to build,
		// only a message is logged and that property stays unset, while the remaining properties
		// are still filled.
		try {
			ci.setProperty("Availability", new CIMValue(new UnsignedInt16(m_sddi.getAvailability())));
		
		} catch (Exception ex) {
			VAProvider.m_Trace.println("Availability not set for Disk Drive");
		}
		try {
			ci.setProperty("StatusInfo", new CIMValue(new UnsignedInt16(m_sddi.getStatusInfo())));
		} catch (Exception ex) {
			VAProvider.m_Trace.println("Status Info not set for Disk Drive");
		}
		ci.setProperty("Name", new CIMValue("HPVA Disk Drive"));
		ci.setProperty("Caption", new CIMValue(m_sddi.getCaption()));
		ci.setProperty("OperationalStatus", new CIMValue(m_sddi.getOperationalStatusVector()));

	}

	public CIMInstance getInstance(CIMObjectPath cop, CIMClass cimClass,boolean localOnly) throws CIMException {

		if (!cimClass.getName().equalsIgnoreCase(CIM_CLASS_NAME)) {
			VAProvider.m_Trace.println("Invalid CIM Class Name");
			return null;
		}

		String diskWWN = (String) CIMUtils.getValueFromCIMObjectPath(cop,"DeviceID");
		
		// The DeviceID value is passed to the lookup as the disk WWN, and SystemName as the array
		// WWN. Unlike the enumerations, this lookup passes true.
		String arrayWWN = 	(String) CIMUtils.getValueFromCIMObjectPath( cop,"SystemName");
		//get the disk drive DI
		
		m_sddi = StorageDiskDI.getStorageDisk(arrayWWN, diskWWN, true);

		// An unknown disk yields a null instance rather than an exception.
		if (m_sddi == null)
			return null;

		CIMInstance ci = getCIMInstance(arrayWWN, diskWWN);
		setAllProperties(ci);

		if (localOnly) {
			return ci.localElements();
		}
		return ci;
	}

	/**
	 * Builds a full instance for a DI the caller already holds, replacing m_sddi. The array WWN
	 * comes from the class-wide StorageDiskDI.m_ArrayDO rather than from sddi, so it reflects
	 * whichever array that field was last set to.
	 */
	public CIMInstance getCIMInstanceWithAllProperties(StorageDiskDI sddi) {

		this.m_sddi = sddi;
		String arrayWWN = ArrayDOMappingTable.getArrayWWN(StorageDiskDI.m_ArrayDO);
		String diskWWN = m_sddi.getDeviceID();

		CIMInstance ci = getCIMInstance(arrayWWN, diskWWN);
		setAllProperties(ci);
		return ci;
	}
}
