/*
 * Publishes one HPVA_StorageClientSettingData instance per storage system listed by
 * ArrayDOMappingTable.getWwns, keyed "HPVA_StorageClientSettingData:<system>:<os>". The
 * enumerations take the OS part from the os.name property of the JVM running the provider, so
 * every system gets the same OS string. getInstance splits both parts out of the client's
 * InstanceID and builds the instance without checking them against any table, so any key with two
 * colons yields an instance. The system and OS are passed to getCIMInstance and setAllProperties
 * through static fields under the class lock.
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

public class StorageClientSettingData extends GenericInstanceProvider 
{
   private static final String       CLASSNAME               = "HPVA_StorageClientSettingData";
   public static      final String[] keyNames                = {"InstanceID"};

                 /**
                  * Static and shared by every call, so each use holds the class lock to keep
                  * concurrent requests from overwriting the system name or OS type between steps.
                  */
                 private static String m_SystemName           = null;
                 private static String m_OSType               = null;
		 
         /**
          * Sets the class name that getInstance checks and the namespace used by the base class.
          */
         public void init()
         {
            super.CIM_CLASS_NAME = CLASSNAME;
            super.m_NameSpace    = Common.NAMESPACE;
         }

          /**
           * A wrong class or a malformed key gives null here, not an exception.
           */
          public   CIMInstance getInstance(CIMObjectPath cop, CIMClass cimClass, boolean localOnly) throws CIMException 
	      {
		    if (!cimClass.getName().equalsIgnoreCase(this.CIM_CLASS_NAME))
		    {
		        return null;
		    }
        
			//get the value of the key properties of interest
			String instanceID = (String)CIMUtils.getValueFromCIMObjectPath(cop,"InstanceID");

			// For "HPVA_StorageClientSettingData:SYS1:Linux" this gives system "SYS1" and OS
			// "Linux"; the OS part is everything after the second colon.
			int firstIndex = instanceID.indexOf(":");
			int secondIndex = instanceID.indexOf(":", firstIndex+1);

			if(firstIndex == -1 || secondIndex == -1)
			{
		     	return null;
	    	}

                     CIMInstance scsdInstance           = null;
			// Only the steps that read the statics are locked; scsdInstance is local, so the
			// localOnly choice can run after the lock is released.
			synchronized (StorageClientSettingData.class)
			{
			m_SystemName = instanceID.substring(firstIndex+1, secondIndex);
		 	m_OSType = instanceID.substring(secondIndex+1);

                    scsdInstance = getCIMInstance();
                    setAllProperties(scsdInstance);
			}
                    if (localOnly)
                    {
                        return scsdInstance.localElements();
                    }
                    else    //return a fully-populated instance
                    {
                        return scsdInstance;
                    }
	 }

     /**
      * Returns one object path per system, without setting other properties.
      */
     public Vector enumInstances(CIMObjectPath cop, boolean deep, CIMClass cimClass) throws CIMException 
     {
             Vector         scsdInstances  = new Vector();
             Vector         arrayList = ArrayDOMappingTable.getWwns();

             try
             {  
                CIMObjectPath scsdCop     = null;

                synchronized (StorageClientSettingData.class)
                {
                for (int i=0; i<arrayList.size(); i++)
                {
                	m_SystemName = (String)arrayList.elementAt(i);

		    	   // The value depends on the provider's host and not on the storage system.
		    	   m_OSType = System.getProperty("os.name");

                	Object[]      keys        = new Object[1];
	                // The key uses the same colon-separated form that getInstance parses back.
	                keys[0] = new StringBuffer().append(CLASSNAME).append(":").append(m_SystemName).append(":").append(m_OSType).toString();
                   	scsdCop = getCIMObjectPath(m_CIMOMHandle, keyNames, keys);
                   	scsdInstances.add(scsdCop);
                }
                }

		        return scsdInstances;

         } catch (Exception e)
           {
                 // Any failure ends the enumeration with CIM_ERR_FAILED, and the trace keeps the
                 // cause.
                 VAProvider.m_Trace.println(e,"An error occured while getting theStorageClientSettingData info");
                 throw new CIMException(CIMException.CIM_ERR_FAILED);
           }
     }

	 /**
	  * Builds full instances for the same systems and keys as the path enumeration.
	  */
	 public Vector enumInstances(CIMClass cimClass, String[] propertyList) throws CIMException 
         {
             Vector         scsdInstances  = new Vector();
             Vector         arrayList = ArrayDOMappingTable.getWwns();

             try
             {  
                 CIMInstance scsdInstance  = null;

                synchronized (StorageClientSettingData.class)
                {
                for (int i=0; i<arrayList.size(); i++)
                {
                	m_SystemName = (String)arrayList.elementAt(i);

		    	m_OSType = System.getProperty("os.name");

                  // getCIMInstance and setAllProperties read the system and OS stored just above,
                  // inside the same lock.
                  scsdInstance = getCIMInstance();
                  setAllProperties(scsdInstance);
                  scsdInstances.add(scsdInstance);
               }
                }

		    return scsdInstances;

             } catch (Exception e)
               {
                     VAProvider.m_Trace.println(e,"An error occured while getting theStorageClientSettingData info");
                     throw new CIMException(CIMException.CIM_ERR_FAILED);
               }
         } 

         /**
          * Creates an empty instance of the provider's class keyed from the current m_SystemName
          * and m_OSType; the caller must hold the class lock and have set both.
          */
         private CIMInstance getCIMInstance()
         {
            CIMInstance   tempInstance      = m_cimClass.newInstance();

		    Object[]       keys              = new Object[1];
	       keys[0] = new StringBuffer().append(CLASSNAME).append(":").append(m_SystemName).append(":").append(m_OSType).toString();

            setAllKeys(tempInstance, keyNames, keys); 

            return tempInstance;
         }

         /**
          * ClientTypes is the same fixed list of four uint16 values for every instance, whatever
          * m_OSType holds.
          */
         public void setAllProperties(CIMInstance ci)
         {
               	 Vector ostypeVector = new Vector();
			 ostypeVector.add(new UnsignedInt16("3"));
			 ostypeVector.add(new UnsignedInt16("4"));
			 ostypeVector.add(new UnsignedInt16("14"));
			 ostypeVector.add(new UnsignedInt16("15"));

			 ci.setProperty("ClientTypes",               new CIMValue(ostypeVector,CommonCIMConstants.CIM_DATA_TYPE_UINT16_ARRAY));
			   
	   		 		// ElementName is the same string as the InstanceID key, including its colons.
	   		 		String instanceName =  new StringBuffer().append(CLASSNAME).append(":").append(m_SystemName).append(":").append(m_OSType).toString();

                     ci.setProperty("ElementName",               new CIMValue(instanceName));
         			   
			 ci.setProperty("Description",               new CIMValue("Gives information about os type of an initiator")); 
   			 ci.setProperty("Caption",                   new CIMValue("Gives information about os type of an initiator"));   
		 
         }
	 
}
