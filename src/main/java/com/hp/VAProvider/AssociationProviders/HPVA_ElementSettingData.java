/*
 * Serves the CIM association HPVA_ElementSettingData, which links a managed element to its setting
 * data in four class pairs: storage volume to storage setting, and storage system, hardware ID or
 * view protocol controller to client setting data. handleRequest and enumInstances send each
 * request to a handle* method chosen by the source and target class names. Each handle* method
 * rebuilds the path of the far end from key strings parsed out of the near end's keys. It then
 * emits one of four result kinds picked by requestType: 1 far-end paths, 2 far-end instances, 3
 * association paths, 4 association instances. Instances built here get fixed IsDefault and
 * IsCurrent values from setAllProperties.
 */
package com.hp.VAProvider.AssociationProviders;

import com.hp.HpPanDev.Array2001Obj.ArrayLunInfo;
import com.hp.VAProvider.DI.ArraySecurityTable;
import com.hp.VAProvider.DI.StorageVolumeDI;
import com.hp.VAProvider.InstanceProviders.LunMasking.StorageClientSettingData;
import com.hp.VAProvider.InstanceProviders.LunMasking.StorageHardwareID;
import com.hp.VAProvider.InstanceProviders.LunMasking.ViewProtocolController;
import com.hp.VAProvider.InstanceProviders.StorageSetting;
import com.hp.VAProvider.InstanceProviders.StorageSystem;
import com.hp.VAProvider.InstanceProviders.StorageVolume;
import com.hp.VAProvider.Util.Common;
import com.hp.VAProvider.VAProvider;
import com.hp.cimutils.Associate;
import com.hp.cimutils.AssociatedPair;
import com.hp.cimutils.CIMUtils;

import java.util.Enumeration;
import java.util.Vector;

import org.snia.wbem.cim.CIMClass;
import org.snia.wbem.cim.CIMException;
import org.snia.wbem.cim.CIMInstance;
import org.snia.wbem.cim.CIMObjectPath;
import org.snia.wbem.cim.CIMValue;
import org.snia.wbem.cim.UnsignedInt16;

/**
 * Depends on the inherited fields CIM_ASSOC_NAME, m_NameSpace, cimomHandle and m_Associations; the
 * first two are set only in init, so init must run before any request reaches this provider.
 */
public class HPVA_ElementSettingData extends GenericAssociationProvider
{
   final private static String CLASSNAME="HPVA_ElementSettingData";
   /**
    * Role names of the association; every handler puts the element path in role 0 (ManagedElement)
    * and the setting path in role 1 (SettingData), so order matters.
    */
   final private static String[] keyNames={"ManagedElement", "SettingData"};
   /**
    * IsCurrent is always written as UNKNOWN (0) and IsDefault as DEFAULT_SETTING (1), both as
    * 16-bit unsigned CIM values.
    */
   private static final int UNKNOWN = 0;
   private static final int DEFAULT_SETTING = 1;
   
   /**
    * Each of the four pairs lists the element class first and the setting class second, matching
    * the order of keyNames when the pairs are registered.
    */
   private static final String[] assocNames1 = 
   {
    	"HPVA_StorageVolume",
      "HPVA_StorageSetting"
   };
    
   private static final String[] assocNames2 = 
   {
    	"HPVA_StorageSystem",
      "HPVA_StorageClientSettingData"
   };

   private static final String[] assocNames3 = 
   {
    	"HPVA_StorageHardwareID",
      "HPVA_StorageClientSettingData"
   };
   
   private static final String[] assocNames4 = 
   {
    	"HPVA_ViewProtocolController",
      "HPVA_StorageClientSettingData"
   };
    
    
    /**
     * Runs once at class load and registers all four class pairs with the shared m_Associations
     * list, each pairing index 0 with role ManagedElement and index 1 with role SettingData.
     */
    static
    {
       VAProvider.m_Trace.println(0,CLASSNAME+" AssociationProvider : Provider loaded..");
       m_Associations.add(new AssociatedPair(CLASSNAME, Common.NAMESPACE, assocNames1[0], keyNames[0], 
          																															  assocNames1[1], keyNames[1]));
       m_Associations.add(new AssociatedPair(CLASSNAME, Common.NAMESPACE, assocNames2[0], keyNames[0], 
          																															  assocNames2[1], keyNames[1]));
       m_Associations.add(new AssociatedPair(CLASSNAME, Common.NAMESPACE, assocNames3[0], keyNames[0],
          																															  assocNames3[1], keyNames[1]));
       m_Associations.add(new AssociatedPair(CLASSNAME, Common.NAMESPACE, assocNames4[0], keyNames[0],
          																															  assocNames4[1], keyNames[1]));
    }
    
    /**
     * Must precede every other call: without it CIM_ASSOC_NAME and m_NameSpace stay unset, and
     * both are used in every association path built below.
     */
    public void init() {
       CIM_ASSOC_NAME = CLASSNAME;
       m_NameSpace = Common.NAMESPACE;
    }
    /**
    * getInstance for the HPVA_ElementSettingData Provider
    * @param cop
    * @param cimClass
    * @param localOnly
    * @throws CIMException
    */
    public CIMInstance getInstance(CIMObjectPath cop, CIMClass cimClass, boolean localOnly) throws CIMException
    {
       // Accepts the association class or any subclass of it; any other class yields null, not an
       // exception.
       if(!CIMUtils.isAncestorClass(cimClass.getName(), CIM_ASSOC_NAME, cimomHandle, m_NameSpace)) {
       	VAProvider.m_Trace.println("Incorrect CIM classname");
       	return null;
       }
			CIMInstance ci=null;
			
      // The instance's key references are taken straight from the request path, so no check is
      // made here that the two referenced objects exist.
      ci = Associate.createAssociationCIMInstanceFromCIMObjectPath(cimomHandle, m_NameSpace, cop, keyNames[0], keyNames[1]);
        // Only the two fixed non-key properties are added, so every instance returned has
        // IsDefault 1 and IsCurrent 0.
        setAllProperties(ci);
        return ci;
        
    }
    
    /**
    * enumInstances for the HPVA_ElementSettingData Provider
    * @param cop
    * @param deep
    * @param cimClass
    * @throws CIMException
    */
    public Vector enumInstances (CIMObjectPath cop, boolean deep, CIMClass cimClass) throws CIMException
    {
       Vector esdInstances = new Vector();
       try
       {
          // The first pass walks every storage volume path in the namespace and collects one
          // association per volume.
          CIMObjectPath svCop=new CIMObjectPath(assocNames1[0]);
          svCop.setNameSpace(m_NameSpace);
          Enumeration enumSV = cimomHandle.enumInstances(svCop, true);
          while(enumSV.hasMoreElements())
          {
             svCop = (CIMObjectPath) enumSV.nextElement();
             // Type 3 is passed, so the vector holds association object paths rather than full
             // instances.
             handleStorageVolume(svCop, (byte)3, esdInstances);
          }

          // The second pass starts from each client setting data path and gathers its hardware ID,
          // storage system and controller associations in that order.
          CIMObjectPath scsdCop=new CIMObjectPath(assocNames2[1]);
          scsdCop.setNameSpace(m_NameSpace);
          Enumeration enumSCSD = cimomHandle.enumInstances(scsdCop, true);
          while(enumSCSD.hasMoreElements())
          {
             scsdCop = (CIMObjectPath) enumSCSD.nextElement();
             // A client setting data entry whose InstanceID lacks two colons makes its handler
             // throw, which ends the whole enumeration in the catch below.
             handleClientSettingDataForSHID(scsdCop, (byte)3, esdInstances);
             handleClientSettingDataForSS(scsdCop, (byte)3, esdInstances);
             handleClientSettingDataForVPC(scsdCop, (byte)3, esdInstances);
          }

          return esdInstances;
       }
       catch (Exception ex)
       {
          VAProvider.m_Trace.println(ex, "An error occured while getting the ElementSettingData association info");
          // Any failure, including a CIMException from a handler, is logged and replaced by a
          // generic CIM_ERR_FAILED, and partial results are dropped.
          throw new CIMException(CIMException.CIM_ERR_FAILED);
       }
    }

		/**
		 * Overwrites IsDefault and IsCurrent on the given instance; callers pass only instances
		 * that this class just built.
		 */
		public void setAllProperties(CIMInstance ci)
		{
				ci.setProperty("IsDefault", new CIMValue(new UnsignedInt16(DEFAULT_SETTING)));
				ci.setProperty("IsCurrent", new CIMValue(new UnsignedInt16(UNKNOWN)));
		}

    /**
    * handleRequest for the HPVA_ElementSettingData Provider
    * @param pathName
    * @param requestType
    * @param returnedCIMClasses
    * @throws CIMException
    */
    public Vector handleRequest(CIMObjectPath pathName, byte requestType, Vector returnedCIMClasses) throws CIMException
    {
       // Collects results from every matching branch across all requested result classes; if no
       // pair matches, an empty vector is returned.
       Vector returnVector = new Vector();
       String className=pathName.getObjectName();
       
       // Each entry is checked against the source class independently, so a result class listed
       // twice runs its handler twice and adds duplicate entries.
       for(int i=0; i<returnedCIMClasses.size(); i++)
       {  
          if(className.equalsIgnoreCase("HPVA_StorageVolume") && returnedCIMClasses.elementAt(i).toString().equalsIgnoreCase("HPVA_StorageSetting"))
          {
             handleStorageVolume(pathName, requestType, returnVector);  
          }
          else if(className.equalsIgnoreCase("HPVA_StorageSetting") && returnedCIMClasses.elementAt(i).toString().equalsIgnoreCase("HPVA_StorageVolume"))
          {
             handleStorageSetting(pathName, requestType, returnVector);
          }
          else if(className.equalsIgnoreCase("HPVA_StorageClientSettingData") && returnedCIMClasses.elementAt(i).toString().equalsIgnoreCase("HPVA_ViewProtocolController"))
          {
             handleClientSettingDataForVPC(pathName, requestType, returnVector);
          }
          else if(className.equalsIgnoreCase("HPVA_StorageClientSettingData") && returnedCIMClasses.elementAt(i).toString().equalsIgnoreCase("HPVA_StorageHardwareID"))
          {
             handleClientSettingDataForSHID(pathName, requestType, returnVector);
          }
          else if(className.equalsIgnoreCase("HPVA_StorageClientSettingData") && returnedCIMClasses.elementAt(i).toString().equalsIgnoreCase("HPVA_StorageSystem"))
          {
             handleClientSettingDataForSS(pathName, requestType, returnVector);
          }
          else if((className.equalsIgnoreCase("HPVA_ViewProtocolController") || className.equalsIgnoreCase("HPVA_StorageHardwareID") || className.equalsIgnoreCase("HPVA_StorageSystem")) && returnedCIMClasses.elementAt(i).toString().equalsIgnoreCase("HPVA_StorageClientSettingData"))
          {
             // Handles all three element classes the same way, since each one maps to a single
             // client setting data object for its array.
             handleManagedElements(pathName, requestType, returnVector);
          }
      }
      return returnVector;
    }

    /**
    * Method that handles all the StorageVolume requests
    * @param svCop
    * @param requestType
    * @param returnVector
    * @throws CIMException
    */
    private void handleStorageVolume(CIMObjectPath svCop, byte requestType, Vector returnVector) throws CIMException
    {
      // The array's WWN comes from the volume's SystemName key; the storage setting for a volume
      // depends only on the array, not on the LUN.
      String arrayWWN = (String)CIMUtils.getValueFromCIMObjectPath(svCop, "SystemName");
      String deviceID = (String)CIMUtils.getValueFromCIMObjectPath(svCop, "DeviceID");

      // DeviceID is only checked for a colon and is not otherwise used; a DeviceID with no colon
      // fails the request.
      int index = deviceID.indexOf(":");
      if (index == -1) {
         VAProvider.m_Trace.println("Invalid StorageVolume cop");
         throw new CIMException(CIMException.CIM_ERR_FAILED);
      }

      Object[] keys = new Object[1];
      // For a SystemName of W1 the setting key becomes HPVA:W1, the form handleStorageSetting
      // parses back by taking the text after the first colon.
      keys[0]="HPVA:"+arrayWWN;
      
      CIMObjectPath ssCop=StorageSetting.getCIMObjectPath(cimomHandle, StorageSetting.keyNames, keys, m_NameSpace, "HPVA_StorageSetting");
      // Any requestType other than 1 through 4 adds nothing and returns without error.
      if(requestType==3)// association object path
      {
         CIMObjectPath temp = Associate.createAssociatorName(cimomHandle, m_NameSpace, CIM_ASSOC_NAME, keyNames[0], svCop, keyNames[1], ssCop);
         returnVector.addElement(temp);
      }
      else if(requestType==4)// association instance
      {
         CIMInstance temp = Associate.createAssociator(cimomHandle, m_NameSpace, CIM_ASSOC_NAME, keyNames[0], svCop, keyNames[1], ssCop);
         setAllProperties(temp);
         returnVector.addElement(temp);
      }
      else if(requestType==1)// getting ssCops
      {
         returnVector.addElement(ssCop);

      }
      else if(requestType==2)//getting ssCois
      {
         // Type 2 asks the CIMOM for the setting instance without localOnly; a missing instance
         // surfaces as the CIMException this method declares.
         CIMInstance temp = cimomHandle.getInstance(ssCop, false);
         returnVector.addElement(temp);
      }
    }

    /**
    * Method that handles all the StorageSetting requests
    * @param ssCop
    * @param requestType
    * @param returnVector
    * @throws CIMException
    */
    private void handleStorageSetting(CIMObjectPath ssCop, byte requestType, Vector returnVector) throws CIMException
    {
     // The WWN is everything after the first colon, so HPVA:W1 yields W1; an InstanceID without a
     // colon fails the request.
     String instanceID = (String)CIMUtils.getValueFromCIMObjectPath(ssCop, "InstanceID");
     int firstIndex=instanceID.indexOf(":");
     if(firstIndex==-1) {
        VAProvider.m_Trace.println("Invalid StorageSetting cop");
        throw new CIMException(CIMException.CIM_ERR_FAILED);
     }
     String arrayWWN=instanceID.substring(firstIndex+1);
     // Key slot 2 is left empty here and overwritten for each LUN in the loop below, so the same
     // array is reused for every volume path.
     Object[] keys = new Object[4];
     keys[0]="HPVA_StorageSystem";
     keys[1]="HPVA_StorageVolume";
     keys[3]=arrayWWN;
     
     try
     {
       // The call order matters: this loads the array's volumes into StorageVolumeDI, and the next
       // call reads the LUN list from that loaded state.
       StorageVolumeDI.getAllStorageVolumes(arrayWWN);
       Vector lunList = StorageVolumeDI.getAllLunInfoObjects();
       for(int j=0; j<lunList.size(); j++) {
          ArrayLunInfo lun = (ArrayLunInfo)lunList.elementAt(j);
          String lunWWN = lun.getWWN();
          int lunID = lun.getLunID();
          // The volume name joins the LUN's WWN and its numeric ID, so a LUN with WWN L7 and ID 3
          // becomes L7:3.
          String lunName = lunWWN+":"+lunID;
          keys[2]=lunName;
          CIMObjectPath svCop=StorageVolume.getCIMObjectPath(cimomHandle, StorageVolume.keyNames, keys, m_NameSpace, "HPVA_StorageVolume");

          if(requestType==3)// association object path
          {
             CIMObjectPath temp = Associate.createAssociatorName(cimomHandle, m_NameSpace, CIM_ASSOC_NAME, keyNames[0], svCop, keyNames[1], ssCop);
             returnVector.addElement(temp);
          }
          else if(requestType==4)// association instance
          {
             CIMInstance temp = Associate.createAssociator(cimomHandle, m_NameSpace, CIM_ASSOC_NAME, keyNames[0], svCop, keyNames[1], ssCop);
             setAllProperties(temp);
             returnVector.addElement(temp);
          }
          else if(requestType==1)// getting svCops
          {
             returnVector.addElement(svCop);

          }
          else if(requestType==2)//getting svCois
          {
             CIMInstance temp = cimomHandle.getInstance(svCop, false);
             returnVector.addElement(temp);
          }
       }
     }
     catch(Exception ex)
     {
      // Errors from the data layer and from building or fetching volume paths alike end up as a
      // generic CIM_ERR_FAILED.
      VAProvider.m_Trace.println(ex, "Error in the method handleStorageSetting");
      throw new CIMException(CIMException.CIM_ERR_FAILED);
     }
    }

    /**
    * @param scsdCop
    * @param requestType
    * @param returnVector
    * @throws CIMException
    */
    private void handleClientSettingDataForVPC(CIMObjectPath scsdCop, byte requestType, Vector returnVector) throws CIMException
    {
      // InstanceID must hold at least two colons; the WWN is the text between the first and
      // second, so HPVA_StorageClientSettingData:W1:Linux gives W1.
      String instanceID=(String)CIMUtils.getValueFromCIMObjectPath(scsdCop, "InstanceID");
      String shID = null;
      int firstIndex=instanceID.indexOf(":");
      // When the first colon is missing the second search starts at index 0, but the combined
      // check below still rejects the path.
      int secondIndex = instanceID.indexOf(":", firstIndex+1);
      if(firstIndex!=-1 && secondIndex!=-1)
      {
       String arrayWWN=instanceID.substring(firstIndex+1, secondIndex);
       Object[] keys = new Object[4];
       
       try
       {
        ArraySecurityTable astObject= new ArraySecurityTable(arrayWWN);
        // fills astObject.vStorageHardwareID
        astObject.getWRITETypeStorageHardwareIDVector();
        // The loop reads the field that the call above filled and ignores that call's return
        // value, producing one controller path per hardware ID.
        for(int j=0; j< astObject.vStorageHardwareID.size(); j++)
        {
          shID = (String) astObject.vStorageHardwareID.elementAt(j);
          keys[0]="HPVA_ViewProtocolController";
          keys[1]=arrayWWN;
          keys[2]="HPVA_StorageSystem";
          keys[3]=shID;
          // A controller is keyed by its class, the array WWN, the storage system class and the
          // hardware ID, so each hardware ID maps to its own controller.
          CIMObjectPath vpcCop=ViewProtocolController.getCIMObjectPath(cimomHandle, ViewProtocolController.keyNames, keys, m_NameSpace, "HPVA_ViewProtocolController");

          if(requestType==3)// association object path
          {
             CIMObjectPath temp = Associate.createAssociatorName(cimomHandle, m_NameSpace, CIM_ASSOC_NAME, keyNames[0], vpcCop, keyNames[1], scsdCop);
             returnVector.addElement(temp);
          }
          else if(requestType==4)// association instance
          {
             CIMInstance temp = Associate.createAssociator(cimomHandle, m_NameSpace, CIM_ASSOC_NAME, keyNames[0], vpcCop, keyNames[1], scsdCop);
             setAllProperties(temp);
             returnVector.addElement(temp);
          }
          else if(requestType==1)// getting vpcCops
          {
             returnVector.addElement(vpcCop);
          }
          else if(requestType==2)//getting vpcCois
          {
             CIMInstance temp = cimomHandle.getInstance(vpcCop, false);
             returnVector.addElement(temp);
          }
        }
       }
       catch (Exception ex)
       {
          VAProvider.m_Trace.println(ex, "Error in the method handleClientSettingDataForVPC");
          throw new CIMException(CIMException.CIM_ERR_FAILED);
       }
      }
      else {
         // A malformed client setting data path always fails here, even when the caller wanted
         // only paths.
         VAProvider.m_Trace.println("Invalid StorageClientSettingData cop");
         throw new CIMException(CIMException.CIM_ERR_FAILED);
      }

    }


    /**
    * @param scsdCop
    * @param requestType
    * @param returnVector
    * @throws CIMException
    */
    private void handleClientSettingDataForSHID(CIMObjectPath scsdCop, byte requestType, Vector returnVector) throws CIMException
    {
     // Uses the same two-colon InstanceID layout as the controller case to pull the array WWN.
     String instanceID = (String)CIMUtils.getValueFromCIMObjectPath(scsdCop, "InstanceID");
     int firstIndex=instanceID.indexOf(":");
     int secondIndex = instanceID.indexOf(":", firstIndex+1);
     if(firstIndex!=-1 && secondIndex!=-1)
     {
      String arrayWWN=instanceID.substring(firstIndex+1, secondIndex);
      Object[] keys = new Object[1];
      
      try
      {
       ArraySecurityTable astObject= new ArraySecurityTable(arrayWWN);
       // The hardware ID list comes from the array's security table and is then handed to the
       // persistence lookup before the loop reads it.
       Vector shIDVector = astObject.getStorageHardwareIDVector();
       StorageHardwareID.getStorageHWIDsFromPersistence(shIDVector, arrayWWN);
       for(int j=0; j< shIDVector.size(); j++)
       {
         String shID = (String)shIDVector.elementAt(j);
         // The key has the form HPVA_StorageHardwareID:W1:H5; handleManagedElements takes the WWN
         // back out from between its first two colons.
         keys[0]="HPVA_StorageHardwareID:"+arrayWWN+":"+shID;
         
         CIMObjectPath shIDCop=StorageHardwareID.getCIMObjectPath(cimomHandle, StorageHardwareID.keyNames, keys, m_NameSpace, "HPVA_StorageHardwareID");

         if(requestType==3)// association object path
         {
            CIMObjectPath temp = Associate.createAssociatorName(cimomHandle, m_NameSpace, CIM_ASSOC_NAME, keyNames[0], shIDCop, keyNames[1], scsdCop);
            returnVector.addElement(temp);
         }
         else if(requestType==4)// association instance
         {
            CIMInstance temp = Associate.createAssociator(cimomHandle, m_NameSpace, CIM_ASSOC_NAME, keyNames[0], shIDCop, keyNames[1], scsdCop);
            setAllProperties(temp);
            returnVector.addElement(temp);
         }
         else if(requestType==1)// getting shIDCops
         {
            returnVector.addElement(shIDCop);
         }
         else if(requestType==2)//getting shIDCois
         {
            CIMInstance temp = cimomHandle.getInstance(shIDCop, false);
            returnVector.addElement(temp);
         }
       }

      }
      catch (Exception ex)
      {
         VAProvider.m_Trace.println(ex, "Error in the method handleClientSettingDataForSHID");
         throw new CIMException(CIMException.CIM_ERR_FAILED);
      }
     }
     else {
         VAProvider.m_Trace.println("Invalid StorageClientSettingData cop");
         throw new CIMException(CIMException.CIM_ERR_FAILED);
     }

    }

    /**
    * @param scsdCop
    * @param requestType
    * @param returnVector
    * @throws CIMException
    */
    private void handleClientSettingDataForSS(CIMObjectPath scsdCop, byte requestType, Vector returnVector) throws CIMException
    {
      // Unlike the other two client setting data handlers, this one has no try block, so
      // CIMExceptions from the CIMOM propagate unchanged.
      String instanceID = (String)CIMUtils.getValueFromCIMObjectPath(scsdCop, "InstanceID");
      int firstIndex=instanceID.indexOf(":");
      int secondIndex = instanceID.indexOf(":", firstIndex+1);
      if(firstIndex!=-1 && secondIndex!=-1) {
        String arrayWWN=instanceID.substring(firstIndex+1, secondIndex);
        // A storage system is keyed by the array WWN plus its class name, so exactly one system
        // path is produced per setting data object.
        Object[] keys = new Object[2];
        keys[0]=arrayWWN;
        keys[1]="HPVA_StorageSystem";
        CIMObjectPath ssCop=StorageSystem.getCIMObjectPath(cimomHandle, StorageSystem.keyNames, keys, m_NameSpace, "HPVA_StorageSystem");

        if(requestType==3)// association object path
        {
           CIMObjectPath temp = Associate.createAssociatorName(cimomHandle, m_NameSpace, CIM_ASSOC_NAME, keyNames[0], ssCop, keyNames[1], scsdCop);
           returnVector.addElement(temp);
        }
        else if(requestType==4)// association instance
        {
           CIMInstance temp = Associate.createAssociator(cimomHandle, m_NameSpace, CIM_ASSOC_NAME, keyNames[0], ssCop, keyNames[1], scsdCop);
           setAllProperties(temp);
           returnVector.addElement(temp);
        }
        else if(requestType==1)// getting ssCops
        {
           returnVector.addElement(ssCop);
        }
        else if(requestType==2)//getting ssCois
        {
           CIMInstance temp = cimomHandle.getInstance(ssCop, false);
           returnVector.addElement(temp);
        }
      }
      else {
         VAProvider.m_Trace.println("Invalid StorageClientSettingData cop");
         throw new CIMException(CIMException.CIM_ERR_FAILED);
      }
    }
    
    /**
    * Method to handle SCSD to the other managed elements ...
    * @param cop
    * @param requestType
    * @param returnVector
    * @throws CIMException
    */
    private void handleManagedElements(CIMObjectPath cop, byte requestType, Vector returnVector) throws CIMException
    {
      // Stays null for a class other than the three handled, which would put the text null into
      // the setting data key; handleRequest only calls this for those three classes.
      String arrayWWN = null;
      if(cop.getObjectName().equalsIgnoreCase("HPVA_StorageSystem")) {
         // A storage system's Name key is the array WWN itself.
         arrayWWN = (String)CIMUtils.getValueFromCIMObjectPath(cop, "Name");
      }
      else if(cop.getObjectName().equalsIgnoreCase("HPVA_StorageHardwareID")) {
         String instanceID = (String)CIMUtils.getValueFromCIMObjectPath(cop, "InstanceID");
         int firstIndex=instanceID.indexOf(":");
         int secondIndex = instanceID.indexOf(":", firstIndex+1);
         // Hardware ID InstanceIDs carry the WWN between the first and second colons, matching the
         // key built in handleClientSettingDataForSHID.
         if(firstIndex!=-1&& secondIndex!=-1) {
            arrayWWN = instanceID.substring(firstIndex+1, secondIndex);
         }
         else {
            VAProvider.m_Trace.println("Invalid StorageHardwareID cop");
            throw new CIMException(CIMException.CIM_ERR_FAILED);
         }
      }
      else if(cop.getObjectName().equalsIgnoreCase("HPVA_ViewProtocolController")) {
         // A controller's SystemName key holds the array WWN.
         arrayWWN = (String)CIMUtils.getValueFromCIMObjectPath(cop, "SystemName");
      }
      Object[] keys = new Object[1];
      // The key ends with the local JVM's os.name, so the setting data path depends on the host
      // OS; with WWN W1 on Linux it reads HPVA_StorageClientSettingData:W1:Linux.
      keys[0]="HPVA_StorageClientSettingData:"+arrayWWN+":"+System.getProperty("os.name");
      
      CIMObjectPath scsdCop = StorageClientSettingData.getCIMObjectPath(cimomHandle, StorageClientSettingData.keyNames, keys, m_NameSpace, "HPVA_StorageClientSettingData");
      
      // The incoming element path is used unchanged as the ManagedElement reference, and only the
      // setting data side is rebuilt.
      if(requestType==3)// association object path
      {
         CIMObjectPath temp = Associate.createAssociatorName(cimomHandle, m_NameSpace, CIM_ASSOC_NAME, keyNames[0], cop, keyNames[1], scsdCop);
         returnVector.addElement(temp);
      }
      else if(requestType==4)// association instance
      {
         CIMInstance temp = Associate.createAssociator(cimomHandle, m_NameSpace, CIM_ASSOC_NAME, keyNames[0], cop, keyNames[1], scsdCop);
         setAllProperties(temp);
         returnVector.addElement(temp);
      }
      else if(requestType==1)// getting SCSDCops
      {
         returnVector.addElement(scsdCop);
      }
      else if(requestType==2)//getting SCSDCois
      {
         // Fetching the setting data instance fails with a CIMException if the CIMOM has no object
         // under this OS-specific key.
         CIMInstance temp = cimomHandle.getInstance(scsdCop, false);
         returnVector.addElement(temp);
      }
    }

}
