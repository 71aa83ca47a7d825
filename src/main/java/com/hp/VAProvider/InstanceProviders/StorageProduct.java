/*
 * Builds HPVA_StorageProduct entries, one for each disk and each enclosure of every array listed
 * by ArrayDOMappingTable. Each entry is keyed by Name ("Disk" or "VA"), IdentifyingNumber
 * ("<arrayWWN>:<id>"), Version and Vendor. The enumerations walk the arrays and load their disks
 * and then their enclosures through StorageDiskDI and StorageEnclosureDI; they build either object
 * paths or full instances. Full instances get their keys from getCIMInstance and their Caption,
 * SKUNumber and ElementName from setAllProperties. Those two helpers read the static m_Name,
 * m_sddi and m_sedi, so each caller sets them just before calling, and as static fields they are
 * shared by all StorageProduct objects.
 */
package com.hp.VAProvider.InstanceProviders;

import com.hp.HpPanDev.Array2001Obj.ArrayDiskMech;
import com.hp.HpPanDev.Array2001Obj.ArrayEnclosure;
import com.hp.VAProvider.DI.StorageDiskDI;
import com.hp.VAProvider.DI.StorageEnclosureDI;
import com.hp.VAProvider.Util.Common;
import com.hp.VAProvider.VAProvider;
import com.hp.cimutils.CIMUtils;

import java.util.Vector;

import org.snia.wbem.cim.CIMClass;
import org.snia.wbem.cim.CIMException;
import org.snia.wbem.cim.CIMInstance;
import org.snia.wbem.cim.CIMObjectPath;
import org.snia.wbem.cim.CIMValue;

public class StorageProduct extends GenericInstanceProvider
{
	static{

		VAProvider.m_Trace.println(0 , "----->StorageProduct : Provider loaded");
	}
	/**
	 * Disk data from the latest lookup; setAllProperties reads it for SKUNumber when m_Name is
	 * "Disk".
	 */
	private static StorageDiskDI m_sddi = null;
	private static StorageEnclosureDI m_sedi = null;
	/**
	 * Selects the branch in setAllProperties and becomes the Name key in getCIMInstance;
	 * enumInstances sets it to "Disk" or "VA", and getInstance sets it to the path's Name.
	 */
	private static String m_Name;
			
	static final String CLASSNAME = "HPVA_StorageProduct";
	/**
	 * Key order matters: every value array passed with these names puts Name, IdentifyingNumber,
	 * Version and Vendor in the same positions.
	 */
	public static final String[] keyNames =
	{
		"Name",
		"IdentifyingNumber",
		"Version",
		"Vendor"
	};
	
	public StorageProduct(){}
	
    public void init()
	{
		super.CIM_CLASS_NAME	= CLASSNAME;
		super.m_NameSpace = Common.NAMESPACE;
	}	

	/**
	 * Full enumeration: for each array, adds every disk's instance and then every enclosure's
	 * instance. Two arrays with 3 disks and 1 enclosure each give 8 instances, grouped by array.
	 */
	public Vector enumInstances(CIMClass cimClass, String[] propertyList) throws CIMException
	{
		CIMInstance ci = null;
		Vector spInstances = new Vector();
		Vector arrayWWNs = com.hp.VAProvider.DI.ArrayDOMappingTable.getWwns();
		try
		{
			for(int i=0; i<arrayWWNs.size();i++)
			{
				String arrayWWN = (String) arrayWWNs.elementAt(i);
				
				// Loads this array's disks before the object list is read on the next line.
				StorageDiskDI.getAllStorageDisks(arrayWWN);
				Vector StorageDiskObjects = StorageDiskDI.getAllStorageDiskObjects();

				for ( int j = 0; j < StorageDiskObjects.size(); ++j ) 
				{
				ArrayDiskMech arrayDiskMech = (ArrayDiskMech) StorageDiskObjects.elementAt(j);
				String identification = null;
				// A failed WWN read is only traced; identification stays null and the loop goes on
				// with it.
				try {
					identification = arrayDiskMech.getWWN();
				} catch (Exception ex ) {
					VAProvider.m_Trace.println(" Unable to retrieve the identification for the Disk Mech");
				}
			
				m_sddi = StorageDiskDI.getStorageDisk(arrayWWN, identification, false);
				// m_Name and m_sddi must both be set before getCIMInstance and setAllProperties,
				// which read them.
				m_Name = "Disk";
				ci = getCIMInstance(identification, m_sddi.getVersion(), m_sddi.getManufacturer(), arrayWWN );
		
				setAllProperties(ci);
				spInstances.add(ci);
				}
				
				StorageEnclosureDI.getAllStorageEnclosures(arrayWWN);
				Vector StorageEnclosureObjects = StorageEnclosureDI.getAllEnclosureObjects();
				for ( int j = 0; j < StorageEnclosureObjects.size(); ++j )
				{
					ArrayEnclosure arrayEnclosure = (ArrayEnclosure) StorageEnclosureObjects.elementAt(j);
					String enclWWN = null;
					try {
						enclWWN = arrayEnclosure.getIdentification();

					} catch (Exception ex) {
						VAProvider.m_Trace.println("Unable to retrieve the Enclosure WWN");
					}
			
					m_sedi = StorageEnclosureDI.getStorageEnclosure(arrayWWN, enclWWN, false);
					m_Name = "VA";
					// Enclosures are keyed by serial number, while the lookup above used the
					// enclosure identification.
					ci = getCIMInstance(m_sedi.getSerialNo(), m_sedi.getVersion(), m_sedi.getVendorName(), arrayWWN );

					setAllProperties(ci);
					spInstances.add(ci);
				}

			}
		}
		catch(Exception e)
		{
			// Any exception from any array ends the whole enumeration with CIM_ERR_FAILED, and the
			// instances already built are dropped.
			VAProvider.m_Trace.println(e, "An error occured while getting the storage product info for disks");
			throw new CIMException(CIMException.CIM_ERR_FAILED);
		}
		return spInstances;
	}
	
	/**
	 * Path-only enumeration: follows the same array, disk and enclosure order as the full one, but
	 * builds the key path directly without touching m_Name or any instance properties.
	 */
	public Vector enumInstances(CIMObjectPath cop, boolean deep, CIMClass cimClass) throws CIMException
	{
		Vector spInstances = new Vector(20,10);
		Vector arrayWWNs = com.hp.VAProvider.DI.ArrayDOMappingTable.getWwns();
		try
		{
			for(int i=0; i<arrayWWNs.size();i++)
			{
	        	 	String arrayWWN = (String) arrayWWNs.elementAt(i);
				StorageDiskDI.getAllStorageDisks(arrayWWN);
				Vector StorageDiskObjects = StorageDiskDI.getAllStorageDiskObjects();

				for ( int j = 0; j < StorageDiskObjects.size(); ++j ) 
				{
				ArrayDiskMech arrayDiskMech = (ArrayDiskMech) StorageDiskObjects.elementAt(j);
				String identification = null;
				try {
					identification = arrayDiskMech.getWWN();
				} catch (Exception ex ) {
					VAProvider.m_Trace.println(" Unable to retrieve the identification for the Disk Mech");
				}
			
				m_sddi = StorageDiskDI.getStorageDisk(arrayWWN, identification, false);

				CIMObjectPath spCOP = getCIMObjectPath(m_CIMOMHandle, keyNames,
													new Object[]
													{
														"Disk", 
														arrayWWN + ":"+ identification, 
														m_sddi.getVersion(), 
														m_sddi.getManufacturer()
													});
				spInstances.add(spCOP);
				}
				StorageEnclosureDI.getAllStorageEnclosures(arrayWWN);
				Vector StorageEnclosureObjects = StorageEnclosureDI.getAllEnclosureObjects();
				for ( int j = 0; j < StorageEnclosureObjects.size(); ++j )
				{
				ArrayEnclosure arrayEnclosure = (ArrayEnclosure) StorageEnclosureObjects.elementAt(j);
					String enclWWN = null;
					try {
						enclWWN = arrayEnclosure.getIdentification();
					} catch (Exception ex) {
						VAProvider.m_Trace.println("Unable to retrieve the Enclosure WWN");
					}
			
				m_sedi = StorageEnclosureDI.getStorageEnclosure(arrayWWN, enclWWN, false);

				CIMObjectPath spCOP = getCIMObjectPath(m_CIMOMHandle, keyNames,
														new Object[]
														{
															"VA",
															arrayWWN + ":"  + m_sedi.getSerialNo(),
															m_sedi.getVersion(),
															m_sedi.getVendorName()
														});
				spInstances.add(spCOP);
				}
			}
		}
		catch(Exception e)
		{
			VAProvider.m_Trace.println(e, "An error occured while getting the storage product info");
			throw new CIMException(CIMException.CIM_ERR_FAILED);
		}

		return spInstances;
	}
	
	/**
	 * Sets only the four keys, joining serialNo to the WWN: arrayWWN "W1" and serial "S9" give
	 * IdentifyingNumber "W1:S9".
	 */
	private CIMInstance getCIMInstance(String serialNo, String version, String vendor, String arrayWWN)
	{
		CIMInstance ci = m_cimClass.newInstance();
		
		setAllKeys(	ci, keyNames,
					new Object[]
					{
						m_Name,
						arrayWWN + ":" + serialNo,
						version,
						vendor
					});
		
		return ci;
	}
	
	/**
	 * Chooses values from m_Name and the product number. "Disk" always gives Caption "Disk". An
	 * enclosure whose product number is none of the four listed gets Caption "JBOD", and a listed
	 * one gets Caption m_Name. For example, m_Name "VA" with product number "a6189b" matches
	 * case-insensitively and yields Caption "VA".
	 */
	public void setAllProperties(CIMInstance ci)
	{
		if(ci == null)return;
		
		// For disks m_sedi is not read, and the empty string matches none of the listed numbers.
		String prod_No = m_Name.equalsIgnoreCase("Disk") ? "" : m_sedi.getProductNumber();
		boolean isnot_VA = true;	//false when the enclosure product number is one of the VA models below
		// Single | evaluates all four comparisons; the result is the same as with ||.
		if(prod_No.equalsIgnoreCase("A6218A") 	|
			prod_No.equalsIgnoreCase("A6189A") |
			prod_No.equalsIgnoreCase("A6189B") |
			prod_No.equalsIgnoreCase("A6188A"))
		{
			isnot_VA = false;
		}
		
		if(m_Name.equalsIgnoreCase("Disk"))
		{
			ci.setProperty("Caption",
							new CIMValue("Disk"));
							
			ci.setProperty("SKUNumber",
							new CIMValue(m_sddi.getProductID()));
		
			ci.setProperty("ElementName",
							new CIMValue("Disk"));
		}
		else
		if(isnot_VA)
		{
			ci.setProperty("Caption", 
							new CIMValue("JBOD"));
							
			ci.setProperty("SKUNumber",
							new CIMValue(m_sedi.getProductNumber()));
		
			ci.setProperty("ElementName", 
							new CIMValue(m_sedi.getName()));
		}
		else
		{
			ci.setProperty("Caption", 
							new CIMValue(m_Name));
							
			ci.setProperty("SKUNumber",
							new CIMValue(m_sedi.getProductNumber()));
		
			ci.setProperty("ElementName", 
							new CIMValue(m_sedi.getName()));

		}
	}
	
	/**
	 * Rebuilds one instance from its path. It splits IdentifyingNumber at the first colon into
	 * array WWN and device id, then looks the device up. Version and Vendor are echoed from the
	 * path rather than taken from the device data.
	 */
	public CIMInstance getInstance(CIMObjectPath cop, CIMClass cimClass, boolean localOnly) throws CIMException
	{
		//Getting the instance for the specified ObjectPath
		CIMInstance ci = null;
		//Verify CIM class
		if(!cimClass.getName().equalsIgnoreCase(super.CIM_CLASS_NAME))
		{
			VAProvider.m_Trace.println("Invalid CIM Class name");
			return null;
		}
			
		m_Name = (String)CIMUtils.getValueFromCIMObjectPath(cop, "Name");
		
		String identNumber = (String)CIMUtils.getValueFromCIMObjectPath(cop, "IdentifyingNumber");
		String version = (String)CIMUtils.getValueFromCIMObjectPath(cop, "Version");
		String vendor = (String)CIMUtils.getValueFromCIMObjectPath(cop, "Vendor");
		
		// Example: "W1:S9" gives arrayWWN "W1" and identification "S9"; a value with no colon
		// yields null.
		int index = identNumber.indexOf(":");
		if(index == -1)
		{
			return null;
		}
		
		String arrayWWN = identNumber.substring(0, index);
		String identification = identNumber.substring(index+1);
		// Any Name other than "Disk" is treated as an enclosure; for listed product numbers,
		// setAllProperties also uses it as the Caption.
		if(m_Name.equalsIgnoreCase("Disk"))
		{
			m_sddi = StorageDiskDI.getStorageDisk(arrayWWN, identification, true);
			if(m_sddi == null)return null;
		
			ci = getCIMInstance(identification, version, vendor, arrayWWN);
			setAllProperties(ci);
		}
		else
		{
			m_sedi = StorageEnclosureDI.getStorageEnclosure(arrayWWN, identification, true);
			if(m_sedi == null)return null;
		
			ci = getCIMInstance(identification, version, vendor, arrayWWN);
			setAllProperties(ci);
		}
		// localOnly returns only the instance's local elements.
		if(localOnly)
		{
			return ci.localElements();
		}
		return ci;	
	}
}
