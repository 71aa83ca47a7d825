/*
 * Publishes one HPVA_StorageHardwareID instance per hardware ID of each storage system listed by
 * ArrayDOMappingTable.getWwns. A system's IDs are the ArraySecurityTable list plus the port IDs of
 * hardware IDs persisted for that system, which getStorageHWIDsFromPersistence appends. Keys have
 * the form "HPVA_StorageHardwareID:<system>:<id>", and getInstance parses one back and rebuilds
 * the same combined list to confirm the ID. The system and ID reach getCIMInstance and
 * setAllProperties through static fields set under the class lock. A wrong class or malformed key
 * returns null, while errors reading the table become CIM_ERR_FAILED.
 */
package com.hp.VAProvider.InstanceProviders.LunMasking;

import com.hp.VAProvider.DI.ArrayDOMappingTable;
import com.hp.VAProvider.DI.ArraySecurityTable;
import com.hp.VAProvider.InstanceProviders.GenericInstanceProvider;
import com.hp.VAProvider.Util.Common;
import com.hp.VAProvider.Util.HardwareID;
import com.hp.VAProvider.VAProvider;
import com.hp.cimutils.CIMUtils;

import java.util.Vector;

import org.snia.wbem.cim.CIMClass;
import org.snia.wbem.cim.CIMException;
import org.snia.wbem.cim.CIMInstance;
import org.snia.wbem.cim.CIMObjectPath;
import org.snia.wbem.cim.CIMValue;

public class StorageHardwareID extends GenericInstanceProvider 
{
   /**
    * Prefix of every InstanceID; getInstance skips it by searching for the first colon.
    */
   private static final String       CLASSNAME               = "HPVA_StorageHardwareID";
   public static      final String[] keyNames                = {"InstanceID"};

   /**
    * Static and shared by every call, so they are only used while holding the class lock, between
    * building the key and setting properties.
    */
   private static String m_SystemName                         = null;
   private static String m_shID                               = null;
		 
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
		CIMInstance lmInstance = null;
		if (!cimClass.getName().equalsIgnoreCase(this.CIM_CLASS_NAME))
		{
		    return null;
		}

		//get the value of the key properties of interest
		String instanceID = (String)CIMUtils.getValueFromCIMObjectPath(cop,"InstanceID");

		// For "HPVA_StorageHardwareID:SYS1:WWN1" this gives system "SYS1" and ID "WWN1"; the ID
		// takes everything after the second colon.
		int firstIndex = instanceID.indexOf(":");
		int nextIndex = instanceID.indexOf(":", firstIndex+1);

		if(firstIndex == -1 || nextIndex == -1)
		{
		    VAProvider.m_Trace.println("Invalid cop from client");
		    return null;
	    }

		synchronized (StorageHardwareID.class) {
		m_SystemName = instanceID.substring(firstIndex+1, nextIndex);
		m_shID = instanceID.substring(nextIndex+1);

		try {
        ArraySecurityTable astObject = new ArraySecurityTable(m_SystemName);
        Vector shIDVector = null;

        // The persisted port IDs are appended to this same vector, so the search below covers both
        // sources.
        shIDVector =		astObject.getStorageHardwareIDVector();
		
		
		//get the persisted hardware id's 
	    getStorageHWIDsFromPersistence(shIDVector, m_SystemName);

        	for(int i=0; i<shIDVector.size(); i++)
		    {
        		String shID = null;
        		shID = (String)shIDVector.elementAt(i);
  
				// The first case-insensitive match wins; the key keeps the ID as the client sent
				// it.
				if(shID.equalsIgnoreCase(m_shID))
                {


                   	      lmInstance = getCIMInstance();
       					  setAllProperties(lmInstance);

				          if (localOnly)
				          {
                               // localElements is returned when the client asked for local
                               // properties only; otherwise the full instance is returned.
                               return lmInstance.localElements();
		      	          }
		                  else	
			              {

							  

	                             return lmInstance;
		                  }
		        }
		    }
		      // An ID found in neither source gives null rather than an exception.
		      return null;
	 }
		 catch (Exception ex) {
		    	VAProvider.m_Trace.println(ex, " Exception while reading the Hardware ID info from the Security table");
			throw new CIMException(CIMException.CIM_ERR_FAILED);
		    }
		}
   }

   /**
    * Returns object paths only; an ID held by both the table and persistence appears once per
    * occurrence in the combined list.
    */
   public Vector enumInstances(CIMObjectPath cop, boolean deep, CIMClass cimClass) throws CIMException 
   {
         Vector         lmInstances       = new Vector();
         Vector         arrayList = ArrayDOMappingTable.getWwns();

         try
             {  
                CIMObjectPath lmCop     = null;

                // The lock covers the whole walk, because each path is built from the static
                // system and ID.
                synchronized (StorageHardwareID.class) {
                for (int i=0; i < arrayList.size(); i++)
                {
                	m_SystemName = (String)arrayList.elementAt(i);
                   	        ArraySecurityTable astObject = new ArraySecurityTable(m_SystemName);
                   	  	    Vector  shIDVector = null;
                               		

                   	        shIDVector = astObject.getStorageHardwareIDVector();
				
							  //get the persisted hardware id's 
							  getStorageHWIDsFromPersistence(shIDVector, m_SystemName);

				     	        for(int j=0; j<shIDVector.size(); j++)
                           	    {
                        	         Object[]  keys = new Object[1];

                		    		 m_shID = (String)shIDVector.elementAt(j);
	                                 // The key uses the same colon-separated form that
	                                 // getCIMInstance builds and getInstance parses.
	                                 keys[0] = new StringBuffer().append(CLASSNAME).append(":").append(m_SystemName).append(":").append(m_shID).toString();
                               	     lmCop = getCIMObjectPath(m_CIMOMHandle, keyNames, keys);
                               	     lmInstances.add(lmCop);
                               	}
                }
                }

       		return lmInstances;

        } catch (Exception e)
               {
                     // Any failure ends the enumeration with CIM_ERR_FAILED, and the trace keeps
                     // the cause.
                     VAProvider.m_Trace.println(e,"An error occured while getting the storagehardwareID info");
                     throw new CIMException(CIMException.CIM_ERR_FAILED);
               }
   }
   	 /**
   	  * Builds full instances over the same combined lists as the path enumeration.
   	  */
   	 public Vector enumInstances(CIMClass cimClass, String[] propertyList) throws CIMException 
  	 {
             Vector         lmInstances       = new Vector();
       		 Vector         arrayList = ArrayDOMappingTable.getWwns();

             try
             {  
                CIMInstance    lmInstance           = null;

                synchronized (StorageHardwareID.class) {
                for (int i=0; i<arrayList.size(); i++)
                {
                       m_SystemName = (String)arrayList.elementAt(i);

                   	   ArraySecurityTable astObject = new ArraySecurityTable(m_SystemName);
                   	   Vector  shIDVector = null;

               		   shIDVector = astObject.getStorageHardwareIDVector();

					   //get the persisted hardware id's 
					   getStorageHWIDsFromPersistence(shIDVector, m_SystemName);
				   
				    		for(int j=0; j<shIDVector.size(); j++)
					       {
							   m_shID = (String)shIDVector.elementAt(j);
							   
						       // getCIMInstance and setAllProperties read the m_SystemName and
						       // m_shID stored just above.
						       lmInstance = getCIMInstance();
                               setAllProperties(lmInstance);
                               lmInstances.add(lmInstance);
						   
						   }
                }
                }

		return lmInstances;

             } catch (Exception e)
               {
                     VAProvider.m_Trace.println(e,"An error occured while getting the storagehardwareID info");
                     throw new CIMException(CIMException.CIM_ERR_FAILED);
               }
          } 
		  
    /*=====================================================================
 *  METHOD: getStorageHWIDsFromPersistence
 *
 * PURPOSE: to append the port IDs of the hardware IDs persisted for
 *          the given storage system to shIDVector
 *=====================================================================*/
public static void getStorageHWIDsFromPersistence(Vector shIDVector, String systemName)
{
   // Starts with room for 10 entries and grows by 10 at a time.
   Vector     persistentSHIDs = new Vector(10, 10);
   HardwareID hID;
   String     shID;

      try
      {
         // If the lookup throws, the method traces and returns with shIDVector unchanged, so
         // callers still list the table's IDs.
         HardwareID.getAllPersistedHardwareIDsForAStorageSystem(persistentSHIDs, systemName);
      }
      catch(Exception ex)
      {
         VAProvider.m_Trace.println(ex, "Couldn't get the list of persistent hardware ID's");
         return;
      }

	  
      for(int i=0; i<persistentSHIDs.size(); i++)
      {
         hID = (HardwareID)persistentSHIDs.elementAt(i);
         // Only the port ID of each persisted entry is appended; its other fields are not used.
         shID = hID.m_PortID;
	 shIDVector.add(shID);
      }
	
}		  

         /**
          * Creates an empty instance keyed from the current static system and ID; the caller must
          * hold the class lock and have set both.
          */
         private CIMInstance getCIMInstance()
         {
            CIMInstance   tempInstance      = m_cimClass.newInstance();

		    Object[]       keys              = new Object[1];
	       keys[0] = new StringBuffer().append(CLASSNAME).append(":").append(m_SystemName).append(":").append(m_shID).toString();

            setAllKeys(tempInstance, keyNames, keys); 

            return tempInstance;
         }

         /**
          * StorageID and ElementName hold the bare ID, not the full InstanceID; IDType is the same
          * fixed number for every instance.
          */
         public void setAllProperties(CIMInstance ci)
         {
               ci.setProperty("IDType",                    new CIMValue(new Integer(2)));
		 
               ci.setProperty("StorageID",                 new CIMValue(m_shID));

			
			ci.setProperty("ElementName",               new CIMValue(m_shID));         
			ci.setProperty("Description",               new CIMValue("Represents a port wwn of an FC adapter")); 
   			ci.setProperty("Caption",                   new CIMValue("Represents a port wwn of an FC adapter"));  
         }
}
