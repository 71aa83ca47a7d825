/*
 * Publishes one HPVA_StorageHardwareIDManagementService instance per storage system listed by
 * ArrayDOMappingTable.getWwns. Its four keys are the class name twice, the system name, and
 * HPVA_StorageSystem. getInstance reads only SystemName from the client's path and rebuilds the
 * other keys from constants, without checking that the system exists. The system name reaches
 * getCIMInstance through a static field set under the class lock. setAllProperties reads no static
 * state, so it runs outside the lock.
 */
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

/* One service per storage system: it is identified by the system name
*  together with fixed creation class names.
*/

public class StorageHardwareIDMgmtService extends GenericInstanceProvider 
{
   /**
    * Used both as the Name key and as the CreationClassName key.
    */
   private static final String       CLASSNAME               = "HPVA_StorageHardwareIDManagementService";
   private static final String       SYSTEM_CREATION_CLASS   = "HPVA_StorageSystem";
   /**
    * The order must match the keys arrays below, which are filled by position.
    */
   public static      final String[] keyNames                = 
                                           {"Name", "CreationClassName", "SystemName", "SystemCreationClassName"};
   /**
    * Static and shared by every call; set and read only while holding the class lock.
    */
   private static String m_SystemName = null;		 
   /**
    * Sets the class name that getInstance checks and the namespace used by the base class.
    */
   public void init()
   {
      super.CIM_CLASS_NAME = CLASSNAME;
      super.m_NameSpace    = Common.NAMESPACE;
   }
   public   CIMInstance getInstance(CIMObjectPath cop, CIMClass cimClass, boolean localOnly) throws CIMException 
   {

		if (!cimClass.getName().equalsIgnoreCase(this.CIM_CLASS_NAME))
		{  
			// A wrong class gives null here, not an exception.
			return null;
		}

        CIMInstance lmInstance           = null;
		synchronized (StorageHardwareIDMgmtService.class)
		{
		// Only SystemName is read from the path; the Name, CreationClassName and
		// SystemCreationClassName the client sent are ignored.
		m_SystemName = (String)CIMUtils.getValueFromCIMObjectPath(cop, "SystemName");	

        lmInstance = getCIMInstance();
		}
		// This runs outside the lock because setAllProperties uses only constants.
		setAllProperties(lmInstance);

		if (localOnly)
		{
           return lmInstance.localElements();
		}
		else	
		{
            return lmInstance;
		}
   }

   /**
    * Returns one object path per system, without setting other properties.
    */
   public Vector enumInstances(CIMObjectPath cop, boolean deep, CIMClass cimClass) throws CIMException 
   {
         Vector         lmInstances       = new Vector();
         Vector         arrayList = ArrayDOMappingTable.getWwns();

       try
       {  
                CIMObjectPath lmCop     = null;

                for (int i=0; i < arrayList.size(); i++)
                {
                        // The lock is taken for each system rather than for the whole loop,
                        // because each pass stores and uses m_SystemName inside one block.
                        synchronized (StorageHardwareIDMgmtService.class)
                        {
                        m_SystemName = (String)arrayList.elementAt(i);
                        Object[]      keys     = new Object[4];
                        keys[0] = CLASSNAME;
                        keys[1] = CLASSNAME;
                        keys[2] = m_SystemName;
                        keys[3] = SYSTEM_CREATION_CLASS;

                        lmCop = getCIMObjectPath(m_CIMOMHandle, keyNames, keys);
                        lmInstances.add(lmCop);
                        }
                 }

		    return lmInstances;

       } catch (Exception e)
       {
                     // Any failure ends the enumeration with CIM_ERR_FAILED, and the trace keeps
                     // the cause.
                     VAProvider.m_Trace.println(e,"An error occured while getting the storagehardwareIDMgmtservice info");
                     throw new CIMException(CIMException.CIM_ERR_FAILED);
       }
   }
   	 /**
   	  * Builds full instances for the same systems as the path enumeration.
   	  */
   	 public Vector enumInstances(CIMClass cimClass, String[] propertyList) throws CIMException 
  	 {
             Vector         lmInstances       = new Vector();
             Vector         arrayList = ArrayDOMappingTable.getWwns();

             try
             {  
                CIMInstance    lmInstance           = null;

                for (int i=0; i<arrayList.size(); i++)
                {
                      synchronized (StorageHardwareIDMgmtService.class)
                      {
                      m_SystemName = (String)arrayList.elementAt(i);

                      lmInstance = getCIMInstance();
                      }
                      setAllProperties(lmInstance);
                      lmInstances.add(lmInstance);
		    }

		return lmInstances;

             } catch (Exception e)
               {
                     VAProvider.m_Trace.println(e,"An error occured while getting the storagehardwareIDMgmtservice info");
                     throw new CIMException(CIMException.CIM_ERR_FAILED);
               }
          } 
   
         /**
          * Creates an empty instance and sets the four keys in keyNames order from the current
          * m_SystemName; the caller must hold the class lock.
          */
         private CIMInstance getCIMInstance()
         {
            CIMInstance   tempInstance      = m_cimClass.newInstance();

		    Object[]       keys              = new Object[4];

          keys[0] = CLASSNAME;
          keys[1] = CLASSNAME;
          keys[2] = m_SystemName;
          keys[3] = SYSTEM_CREATION_CLASS;

          setAllKeys(tempInstance, keyNames, keys); 

            return tempInstance;
         }

         /**
          * Every value set here is a constant, so all service instances differ only in their
          * SystemName key.
          */
         public void setAllProperties(CIMInstance ci)
         {
	
		ci.setProperty("Caption",                  new CIMValue("Manages the creation/deletion of the cim instances for the IO initiators"));         
		ci.setProperty("Description",              new CIMValue("Manages the creation/deletion of the cim instances for the IO initiators")); 
		
		UnsignedInt16 op_status[] = {CommonCIMConstants.CIM_OS_OK, CommonCIMConstants.CIM_OS_IN_SERVICE};

        ci.setProperty("OperationalStatus",        new CIMValue(op_status, CommonCIMConstants.CIM_DATA_TYPE_UINT16_ARRAY));
		ci.setProperty("Status",                   CommonCIMConstants.CIM_STATUS_OK);
		
		ci.setProperty("PrimaryOwnerContact",      new CIMValue("Not available")); 
  		ci.setProperty("PrimaryOwnerName",         new CIMValue("Not available")); 
		ci.setProperty("StartMode",                new CIMValue("Automatic")); 
  		ci.setProperty("Started",                  CommonCIMConstants.CIM_VALUE_TRUE);
         }
}
