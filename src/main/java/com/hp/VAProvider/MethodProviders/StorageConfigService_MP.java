/*
 * Handles the storage configuration service's extrinsic CIM methods, which create and delete
 * volumes, create snapshot replicas, and resynchronize or restore them. invokeMethod picks a
 * handler by a case-insensitive match on the method name. Each handler first walks the in Vector
 * of CIMProperty parameters, and only after the loop does it check how they fit together. It then
 * derives the array WWN, redundancy group or lun WWN from key strings, calls a static
 * StorageVolumeDI operation, and adds result properties to out. Failures are sorted into
 * INVALID_PARAMETER or METHOD_FAILED. Logging depends on the static methodLog flag, which is read
 * once when the class loads.
 */
package com.hp.VAProvider.MethodProviders;

import com.hp.HpPanDev.Array2001Obj.ArrayLunInfo;
import com.hp.VAProvider.DI.StorageVolumeDI;
import com.hp.VAProvider.InstanceProviders.StorageVolume;
import com.hp.VAProvider.Util.Common;
import com.hp.VAProvider.VAProvider;
import com.hp.cimutils.CIMUtils;

import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

import org.snia.wbem.cim.CIMException;
import org.snia.wbem.cim.CIMObjectPath;
import org.snia.wbem.cim.CIMProperty;
import org.snia.wbem.cim.CIMValue;
import org.snia.wbem.cim.UnsignedInt32;
import org.snia.wbem.cim.UnsignedInt64;

/**
 * This class provides different methods to be invoked as part of the storage configuration service.
 * The methods handled here are as follows:
 *  1. CreateOrModifyElementFromStoragePool -- This is used for creation of the luns in addition to the maintenance of property
 *     information. Currently, it can only be used for creating luns from storage pools.
 *  2. ReturnToStoragePool -- This is used to return (delete) luns to the associated pool
 *  3. CreateReplica -- This is used to create snapshot replicas from a given source element to a particular pool
 *  4. ModifySynchronization -- It is used to resynchronize a given replica with its source element or to
 *     restore the source element from the replica
 *  
 */

public class StorageConfigService_MP extends  GenericMethodProvider
{
    /**
     * Return code for an unsupported volume size
     */
    private static final CIMValue SIZE_NOT_SUPPORTED = new CIMValue( new UnsignedInt32(
            8 ) );

    /**
     * The only ElementType value CreateOrModifyElementFromStoragePool accepts; any other parsed
     * value is rejected with IllegalArgumentException.
     */
    private static final int STORAGE_VOLUME = 2;

    /**
     * Compared case-insensitively with the text after the '.' in a pool InstanceID, where other
     * pools carry a numeric redundancy group. Matching pools are refused for both volume and
     * replica creation.
     */
    private static final String PRIMORDIAL_POOL = "Primordial Pool";

    /**
     * The only CopyType value CreateReplica accepts. It is the same number as RESYNC_REPLICA, but
     * the two are compared against different parameters, so they never conflict.
     */
    private static final int UNSYNC_ASSOC = 4;
    
    /**
     * Operation code that makes ModifySynchronization call StorageVolumeDI.reverseAttach on the
     * replica's lun.
     */
    private static final int RESTORE_FROM_REPLICA = 5;

	/**
	 * Operation code that makes ModifySynchronization call StorageVolumeDI.snapshotAttach with
	 * true on the replica's lun.
	 */
	private static final int RESYNC_REPLICA = 4;
	
    /**
     * Set once in the static initializer, so a later change to VAProvider's method log status does
     * not reach this class.
     */
    private static boolean methodLog = false;

    /**
     * A static Vector shared by every instance of this provider, created with an initial capacity
     * of 2 that grows by 2.
     */
    static Vector inVector = new Vector(2,2);

    static{
            // Runs once at class load, before any instance exists. It also logs the load itself
            // when logging is on.
            methodLog = VAProvider.getMethodLogStatus();

            if(methodLog){
            VAProvider.m_LogTrace.println(0,"StorageConfigService_MP invoked");}
    } 

    /**
     * invokeMethod - executes the input method
     *
     * @param cop a <tt>CIMObjectPath</tt> value
     * @param method a <tt>String</tt> value
     * @param in a <tt>Vector</tt> value
     * @param out a <tt>Vector</tt> value
     * @return the <tt>CIMValue</tt> of the method call
     * @exception CIMException if an error occurs
     */
    public CIMValue invokeMethod(CIMObjectPath cop, String method, Vector in, Vector out) throws CIMException
    {

        if(methodLog) {
                VAProvider.m_LogTrace.println(0,"Inside Invoke Method");
        }

        // The comparisons are case-insensitive, so "returntostoragepool" reaches the same handler
        // as "ReturnToStoragePool".
        if( method.equalsIgnoreCase("CreateOrModifyElementFromStoragePool") )
        {
            return CreateOrModifyElementFromStoragePool(cop, in, out);
        }
        else if( method.equalsIgnoreCase("ReturnToStoragePool") )
        {
            return ReturnToStoragePool(cop, in, out);
        }
        else if( method.equalsIgnoreCase("CreateReplica") )
        {
            return CreateReplica(cop, in, out);
        }
        else if( method.equalsIgnoreCase("ModifySynchronization") )
        {
            return ModifySynchronization(cop, in, out);
        }

        // Any name not matched above gets the inherited METHOD_NOT_SUPPORTED status, and out is
        // left untouched.
        return METHOD_NOT_SUPPORTED;
    } 

    /**
     * This method is used to create storage volumes from a given storage pool. The caller is required
     * to locate a pool with sufficient free space to carry out this operation.
     * 
     * @param scsPath -- CIMObjectPath representing the name/location of the provider in our case
     * @param in -- input parameters, namely the size of the lun and the pool from which it is to be created
     * @param out -- CIMObjectPath of the created Lun
     * @return CIMValue representing the result of the operation
     * @exception CIMException
     */

    public CIMValue CreateOrModifyElementFromStoragePool(CIMObjectPath scsPath, Vector in, Vector out) 
        throws CIMException {
        CIMProperty cp = null;
        Object temp = null;
        CIMObjectPath settingCop = null;
        CIMObjectPath poolCop = null;
        // -1 marks "Size not supplied". Any supplied value below 1 returns early inside the loop,
        // so after the loop a value below 1 can only mean the parameter was absent.
        long size = -1;
        String ssArrayWWN = new String();
        
        if(methodLog){
            VAProvider.m_LogTrace.println(0,"CreateOrModifyElementFromStoragePool Invoked");
            VAProvider.m_LogTrace.println(0,"TimeStamp:" + new Date().toString());
        }
        // This handler empties out before use, which means its success and failure paths each
        // leave exactly the properties they add. The other handlers append to out without clearing
        // it.
        out.clear();
        try
        {
            // Parameters may come in any order, because checks that involve two parameters
            // (setting versus pool WWN, Size presence) run only after this loop ends.
            Enumeration e = in.elements();
            while(e.hasMoreElements()){
                cp = (CIMProperty)e.nextElement();
                // Null entries in the Vector are skipped rather than rejected.
                if(cp == null){
                    if(methodLog)
                        VAProvider.m_LogTrace.println(0,"Null paramater");
                    continue;
                }
                temp = CIMUtils.getValue(cp);
                if(cp.getName().equalsIgnoreCase("ElementType")){
                    String typeStr = temp.toString().trim();
                    // Integer.parseInt throws NumberFormatException, which is a subclass of
                    // IllegalArgumentException, so a non-numeric ElementType ends in the
                    // INVALID_PARAMETER branch.
                    int elementType = Integer.parseInt(typeStr);
                    if(elementType != STORAGE_VOLUME){
                        throw new IllegalArgumentException("Only StorageVolumes can be created from a Storage Pool.");
                    }
                }
                else if(cp.getName().equalsIgnoreCase("Goal")){
                    if(temp instanceof CIMObjectPath){
                        CIMObjectPath objPath = (CIMObjectPath)temp;
                        if(objPath.getObjectName().equalsIgnoreCase("HPVA_StorageSetting")){
                            settingCop = (CIMObjectPath)temp;
                            // The array WWN is everything after the first ':' in the setting's
                            // InstanceID. For example, "S:5000ABC" gives "5000ABC", which must
                            // later equal the WWN parsed from the pool.
                            String instanceID = (String)CIMUtils.getValueFromCIMObjectPath(settingCop, "InstanceID");
                            int index = instanceID.indexOf(":");
                            if(index == -1){
                                if(methodLog){
                                    VAProvider.m_LogTrace.println("Invalid StorageSetting COP passed.");
                                }
                                throw new IllegalArgumentException("Failed to identify the storage setting.");
                            }
                            ssArrayWWN = instanceID.substring(index+1);
                        }
                        else{
                            throw new IllegalArgumentException("Wrong Parameter passed for " + 
                                cp.getName() + ", CIMObjectPath of " + 
                            "HPVA_StorageSetting expected");
                        }
                    }
                    else{
                        //ignore for now.
                    }
                }
                else if(cp.getName().equalsIgnoreCase("Size")){
                    String sizeStr = temp.toString().trim();
                    // A malformed number throws NumberFormatException, which leads to
                    // INVALID_PARAMETER. A value of 0 or less returns the SIZE_NOT_SUPPORTED
                    // status (8) straight away instead of going through a catch block, so out
                    // stays empty in that case.
                    size = Long.parseLong(sizeStr);
                    if(size < 1){
                        if(methodLog){
                            VAProvider.m_LogTrace.println("Invalid LUN Size passed.");
                        }
                        return SIZE_NOT_SUPPORTED;
                    }
                }
                else if(cp.getName().equalsIgnoreCase("InPool")){
                    if(temp instanceof CIMObjectPath){
                        CIMObjectPath objPath = (CIMObjectPath)temp;
                        if(objPath.getObjectName().equalsIgnoreCase("HPVA_StoragePool")){
                            poolCop = (CIMObjectPath)temp;
                        }
                        else{
                            throw new IllegalArgumentException("Wrong Parameter passed for " + 
                                cp.getName() + ", CIMObjectPath of " + 
                            "HPVA_StoragePool expected");
                        }
                    }
                    else{
                        // ignore for now...
                    }
                }
                else if(cp.getName().equalsIgnoreCase("TheElement")){
                    // Only a null TheElement is accepted. A non-null value would mean modifying an
                    // existing volume, which this handler refuses.
                    if(temp == null){
                        // ignore for now...this should be the case usually..
                    }
                    else
                        throw new IllegalArgumentException("Properties for an existing storage volume cannot be modified");
                }
                else
                    throw new IllegalArgumentException("Invalid or unsupported parameter passed");
            }
            // InPool is read here after all parameters are seen. If no InstanceID comes back, the
            // else branch below reports the pool as unidentified.
            String instanceID = (String)CIMUtils.getValueFromCIMObjectPath(poolCop, "InstanceID");
            if(instanceID != null){
                // The pool InstanceID is split at its first two '_' characters and the first '.'
                // after the second one. For example, "P_Q_5000ABC.3" gives firstIndex 1,
                // secondIndex 3 and nextIndex 11, so arrayWWN is "5000ABC" and rgStr is "3".
                int firstIndex = instanceID.indexOf("_");
                int secondIndex = instanceID.indexOf("_",firstIndex+1);
                int nextIndex = instanceID.indexOf(".", secondIndex+1);
                if((firstIndex == -1) || (nextIndex == -1)){
                    if(methodLog){
                        VAProvider.m_LogTrace.println("Invalid StoragePool COP passed.");
                    }
                    throw new IllegalArgumentException("Failed to identify the storage pool.");
                }
                String arrayWWN = instanceID.substring(secondIndex+1,nextIndex);
                String rgStr = instanceID.substring(nextIndex+1);
                // The setting and the pool must name the same array, compared case-insensitively.
                // Because this check runs after the loop, the setting may appear before or after
                // the pool in the input.
                if(!arrayWWN.equalsIgnoreCase(ssArrayWWN)){
                    if(methodLog){
                        VAProvider.m_LogTrace.println("StorageSetting and StoragePool cops are for different arrays");
                    }
                    throw new IllegalArgumentException("Mismatched StorageSetting and StoragePool COPs passed.");
                }
                // This check runs before rgStr reaches Integer.parseInt. A primordial pool
                // therefore gets its own message here instead of failing as an unparsable number.
                if(rgStr.equalsIgnoreCase(PRIMORDIAL_POOL)){
                    if(methodLog){
                        VAProvider.m_LogTrace.println("Error: Primordial Pool COP passed.");
                    }
                    throw new IllegalArgumentException("Storage Volumes cannot be created from primordial pools.");
                }
                // now invoke the DI method to create the volume...
                if(size < 1){
                    if(methodLog){
                        VAProvider.m_LogTrace.println("LUN Size not passed.");
                    }
                    throw new IllegalArgumentException("Size is required to create a storage volume.");
                }
                // rgStr must be a decimal redundancy group number by now, and size is passed
                // unchanged. The capacity reported back comes from the returned ArrayLunInfo, not
                // from the requested size.
                ArrayLunInfo newLunInfo = StorageVolumeDI.createLUN(arrayWWN, Integer.parseInt(rgStr), size);          
                // The four key values are passed together with StorageVolume.keyNames to build the
                // new volume's object path.
                Object [] keys = new Object[4];        
                keys[0] = "HPVA_StorageSystem";
                keys[1] = "HPVA_StorageVolume";
                // The DeviceID is "<lun WWN>:<lun id>", the same form that ReturnToStoragePool and
                // the other handlers split at the first ':' to get the lun WWN back.
                keys[2] = newLunInfo.getWWN() + ":" + newLunInfo.getLunID();
                keys[3] = arrayWWN;
                CIMObjectPath svCop = StorageVolume.getCIMObjectPath(cimomHandle,
                    StorageVolume.keyNames,keys, Common.NAMESPACE,"HPVA_StorageVolume");
                                    
                // Job is null because the work above finishes before the call returns.
                CIMUtils.addCIMProperty(out, "Job", null);
                // store the size of the volume in the output paramater.
                CIMUtils.addCIMProperty( out, "Size", 
                    new UnsignedInt64("" + new Long(newLunInfo.getCapacity())) );
                    
                // now add the newly created lun's cimobject path in the out vector.
                CIMUtils.addCIMProperty(out, "TheElement", svCop);
            }
            else{
                if(methodLog){
                    VAProvider.m_LogTrace.println("Failed to get the InstanceID of pool.");
                }
                throw new IllegalArgumentException("Failed to identify the pool.");
            }
       }
       catch(IllegalArgumentException iae){
            if(methodLog){
                VAProvider.m_LogTrace.println(iae,
                    "IllegalArgumentException occured in CreateOrModifyElementFromStoragePool");
                iae.printStackTrace();
            }
            // On failure, out still carries all three output names: Size as an Integer 0, and Job
            // and TheElement as null.
            CIMUtils.addCIMProperty(out,"Size",new Integer(0));
            CIMUtils.addCIMProperty(out,"Job", null);
            CIMUtils.addCIMProperty(out,"TheElement", null);                        
            return INVALID_PARAMETER;
        }
       catch(Exception ex){
            if(methodLog){
                VAProvider.m_LogTrace.println(ex,
                    "An exception occured in CreateOrModifyElementFromStoragePool");
                ex.printStackTrace();
            }
            CIMUtils.addCIMProperty(out,"Size",new Integer(0));
            CIMUtils.addCIMProperty(out,"Job", null);
            CIMUtils.addCIMProperty(out,"TheElement", null);                        
            return METHOD_FAILED;
        }
        if(methodLog){
            VAProvider.m_LogTrace.println(0,"Status- Success. " );
        }    
        return METHOD_SUCCESS;       
    }

    /**
     * This method is used to delete the given storage volume (lun).
     * 
     * @param scsPath -- CIMObjectPath representing the name/location of the provider in our case
     * @param in -- input parameters, namely the CIMObjectPath of the lun that is to be deleted
     * @param out --
     * @return CIMValue representing the result of the operation
     * @exception CIMException
     */

    public CIMValue ReturnToStoragePool(CIMObjectPath scsPath, Vector in, Vector out) 
        throws CIMException {
        CIMProperty cp = null;
        Object temp = null;
        CIMObjectPath svCop = null;
        if(methodLog){
            VAProvider.m_LogTrace.println(0,"ReturnToStoragePool Invoked");
            VAProvider.m_LogTrace.println(0,"TimeStamp:" + new Date().toString());
        }
        try
        {
            // TheElement is the only accepted parameter name. A value that is not an object path
            // is ignored, and null entries are skipped.
            Enumeration e = in.elements();
            while(e.hasMoreElements()){
                cp = (CIMProperty)e.nextElement();
                if(cp == null){
                    if(methodLog)
                        VAProvider.m_LogTrace.println(0,"Null paramater");
                    continue;
                }
                temp = CIMUtils.getValue(cp);
                if(cp.getName().equalsIgnoreCase("TheElement")){
                    if(temp instanceof CIMObjectPath){
                        CIMObjectPath objPath = (CIMObjectPath)temp;
                        if(objPath.getObjectName().equalsIgnoreCase("HPVA_StorageVolume")){
                            svCop = (CIMObjectPath)temp;
                        }
                        else{
                            throw new IllegalArgumentException("Wrong Parameter passed for " + 
                                cp.getName() + ", CIMObjectPath of " + 
                            "HPVA_StorageVolume expected");
                        }
                    }
                    else{
                        // ignore for now.
                    }
                }
                else
                    throw new IllegalArgumentException("Invalid or unsupported parameter passed");
            }
            // The volume path's SystemName key holds the array WWN, and its DeviceID has the "<lun
            // WWN>:<lun id>" form built at creation.
            String arrayWWN = (String)CIMUtils.getValueFromCIMObjectPath(svCop, "SystemName");
            String deviceID = (String)CIMUtils.getValueFromCIMObjectPath(svCop, "DeviceID");
            // Only the lun WWN before the first ':' is used. For example, "600AB:7" gives "600AB",
            // and the lun id is then read from the looked-up volume instead of from this string.
            int index = deviceID.indexOf(":");
            if(index == -1){
                if(methodLog){
                    VAProvider.m_Trace.println("Invalid StorageVolume cop");
                }
                throw new IllegalArgumentException("Failed to identify the storage volume.");
            }
            String lunWWN = deviceID.substring(0,index);
            // The lookup by array WWN and lun WWN confirms that the volume exists and supplies the
            // lun id that deleteLUN needs. A null result is treated as bad input.
            StorageVolumeDI svdi = StorageVolumeDI.getStorageVolume(arrayWWN, lunWWN, true);
            if(svdi == null){
                if(methodLog){
                    VAProvider.m_LogTrace.println("No matching lun found for the COP.");
                }
                throw new IllegalArgumentException("Failed to identify the storage volume.");
            }
            int lunID = svdi.getLunID();
            // now invoke the DI method to delete the volume...
            StorageVolumeDI.deleteLUN(arrayWWN, lunID);          
            // Only Job is returned. On success and on both failure paths it is null.
            CIMUtils.addCIMProperty(out, "Job", null);
       }
       catch(IllegalArgumentException iae){
            if(methodLog){
                VAProvider.m_LogTrace.println(iae,
                    "IllegalArgumentException occured in ReturnToStoragePool");
                iae.printStackTrace();
            }
            CIMUtils.addCIMProperty(out,"Job", null);
            return INVALID_PARAMETER;
        }
       catch(Exception ex){
            if(methodLog){
                VAProvider.m_LogTrace.println(ex,
                    "An exception occured in ReturnToStoragePool");
                ex.printStackTrace();
            }
            CIMUtils.addCIMProperty(out,"Job", null);
            return METHOD_FAILED;
        }
        if(methodLog){
            VAProvider.m_LogTrace.println(0,"Status- Success. " );
        }    
        return METHOD_SUCCESS; 
    }

    /**
     * This method is used to create a replica of the given storage element (lun) into the given
     * destination pool.
     * 
     * @param scsPath -- CIMObjectPath representing the name/location of the provider in our case
     * @param in -- input parameters, namely the CIMObjectPath of the source lun, the name of the
     *             replica, the type of copy to be made and the destination pool to create the replica in
     * @param out --
     * @return CIMValue representing the result of the operation
     * @exception CIMException
     */

    public CIMValue CreateReplica(CIMObjectPath scsPath, Vector in, Vector out) 
        throws CIMException {
        CIMProperty cp = null;
        Object temp = null;
        CIMObjectPath settingCop = null;
        CIMObjectPath poolCop = null;
        CIMObjectPath srcLunCop = null;
        // CopyType is checked only inside the loop. If it is absent, nothing later requires it,
        // and the copy type still passed on is the one fixed by createReplica.
        int copyType = -1;
        String ssArrayWWN = new String();
        if(methodLog){
            VAProvider.m_LogTrace.println(0,"CreateReplica Invoked");
            VAProvider.m_LogTrace.println(0,"TimeStamp:" + new Date().toString());
        }
        try
        {
            Enumeration e = in.elements();
            while(e.hasMoreElements()){
                cp = (CIMProperty)e.nextElement();
                if(cp == null){
                    if(methodLog)
                        VAProvider.m_LogTrace.println(0,"Null paramater");
                    continue;
                }
                temp = CIMUtils.getValue(cp);
                // ElementName may be passed but must be null, because the replica's name cannot be
                // chosen by the caller.
                if(cp.getName().equalsIgnoreCase("ElementName")){
                    if(temp != null)
                        throw new IllegalArgumentException("ElementName cannot be set for the replica being created");
                }
                else if(cp.getName().equalsIgnoreCase("SourceElement")){
                    if(temp instanceof CIMObjectPath){
                        CIMObjectPath objPath = (CIMObjectPath)temp;
                        if(objPath.getObjectName().equalsIgnoreCase("HPVA_StorageVolume")){
                            srcLunCop = (CIMObjectPath)temp;
                        }
                        else{
                            throw new IllegalArgumentException("Wrong Parameter passed for " + 
                                cp.getName() + ", CIMObjectPath of " + 
                            "HPVA_StorageVolume expected");
                        }
                    }
                    else{
                        //ignore for now.
                    }
                }
                else if(cp.getName().equalsIgnoreCase("TargetPool")){
                    if(temp instanceof CIMObjectPath){
                        CIMObjectPath objPath = (CIMObjectPath)temp;
                        if(objPath.getObjectName().equalsIgnoreCase("HPVA_StoragePool")){
                            poolCop = (CIMObjectPath)temp;
                        }
                        else{
                            throw new IllegalArgumentException("Wrong Parameter passed for " + 
                                cp.getName() + ", CIMObjectPath of " + 
                            "HPVA_StoragePool expected");
                        }
                    }
                    else{
                        // ignore for now..
                    }
                }
                else if(cp.getName().equalsIgnoreCase("TargetSettingGoal")){
                    // The target setting is parsed the same way as Goal in
                    // CreateOrModifyElementFromStoragePool: its array WWN is the text after the
                    // first ':' in InstanceID.
                    if(temp instanceof CIMObjectPath){
                        CIMObjectPath objPath = (CIMObjectPath)temp;
                        if(objPath.getObjectName().equalsIgnoreCase("HPVA_StorageSetting")){
                            settingCop = (CIMObjectPath)temp;
                            String instanceID = (String)CIMUtils.getValueFromCIMObjectPath(settingCop, "InstanceID");
                            int index = instanceID.indexOf(":");
                            if(index == -1){
                                if(methodLog){
                                    VAProvider.m_LogTrace.println("Invalid StorageSetting COP passed.");
                                }
                                throw new IllegalArgumentException("Failed to identify the storage setting.");
                            }
                            ssArrayWWN = instanceID.substring(index+1);
                        }
                        else{
                            throw new IllegalArgumentException("Wrong Parameter passed for " + 
                                cp.getName() + ", CIMObjectPath of " + 
                            "HPVA_StorageSetting expected");
                        }
                    }
                    else{
                        // ignore for now...
                    }
                }
                else if(cp.getName().equalsIgnoreCase("CopyType")){
                    // A non-numeric CopyType throws NumberFormatException, which leads to
                    // INVALID_PARAMETER, the same result as any number other than UNSYNC_ASSOC.
                    String copyTypeStr = temp.toString().trim();
                    copyType = Integer.parseInt(copyTypeStr);
                    if(copyType != UNSYNC_ASSOC){
                        // only unsynced association copy type supported at present...
                        throw new IllegalArgumentException("Only UnSynch Association copy type supported");
                    }
                }
                else
                    throw new IllegalArgumentException("Invalid or unsupported parameter passed");
            }
            // this is the target pool COP
            String instanceID = (String)CIMUtils.getValueFromCIMObjectPath(poolCop, "InstanceID");
            if(instanceID != null){
                // The target pool InstanceID is split exactly as in
                // CreateOrModifyElementFromStoragePool: the WWN sits between the second '_' and
                // the next '.', and the redundancy group follows the '.'.
                int firstIndex = instanceID.indexOf("_");
                int secondIndex = instanceID.indexOf("_",firstIndex+1);
                int nextIndex = instanceID.indexOf(".", secondIndex+1);
                if((firstIndex == -1) || (nextIndex == -1)){
                    if(methodLog){
                        VAProvider.m_LogTrace.println("Invalid target StoragePool COP passed.");
                    }
                    throw new IllegalArgumentException("Failed to identify the target storage pool.");
                }
                String poolArrayWWN = instanceID.substring(secondIndex+1,nextIndex);
                String rgStr = instanceID.substring(nextIndex+1);
                // The first of three consistency checks: the target setting and the target pool
                // must be on the same array.
                if(!poolArrayWWN.equalsIgnoreCase(ssArrayWWN)){
                    if(methodLog){
                        VAProvider.m_LogTrace.println("StorageSetting and StoragePool cops are for different arrays");
                    }
                    throw new IllegalArgumentException("Mismatched Target StorageSetting and Target StoragePool COPs passed.");
                }
                if(rgStr.equalsIgnoreCase(PRIMORDIAL_POOL)){
                    if(methodLog){
                        VAProvider.m_LogTrace.println("Error: Primordial Pool COP passed.");
                    }
                    throw new IllegalArgumentException("Replicas cannot be created from primordial pools.");
                }
                // The source volume is identified by its SystemName (array WWN) and the lun WWN
                // before the first ':' in its DeviceID.
                String lunArrayWWN = (String)CIMUtils.getValueFromCIMObjectPath(srcLunCop, "SystemName");
                String deviceID = (String)CIMUtils.getValueFromCIMObjectPath(srcLunCop, "DeviceID");
                int index = deviceID.indexOf(":");
                if(index == -1){
                    if(methodLog){
                        VAProvider.m_Trace.println("Invalid source StorageVolume cop");
                    }
                    throw new IllegalArgumentException("Failed to identify the source storage volume.");
                }
                String srcLunWWN = deviceID.substring(0,index);
                // The second check: the source lun must sit on the same array as the target pool.
                if(!poolArrayWWN.equalsIgnoreCase(lunArrayWWN)){
                    if(methodLog){
                        VAProvider.m_LogTrace.println("Array WWN for the source lun and target pool do not match.");
                    }
                    throw new IllegalArgumentException("Target pool and Source Volume are not from same array.");
                }
                // The lookup supplies both the lun id used for the copy and the redundancy group
                // used in the third check.
                StorageVolumeDI svdi = StorageVolumeDI.getStorageVolume(lunArrayWWN, srcLunWWN, true);
                if(svdi == null){
                    if(methodLog){
                        VAProvider.m_LogTrace.println("No matching lun found for the source volume COP.");
                    }
                    throw new IllegalArgumentException("Failed to identify the source storage volume.");
                }
                int lunID = svdi.getLunID();
                int lunRG = svdi.getRedundancyGroup();
                // The third check: the source lun's redundancy group must equal the pool's. For
                // example, pool "P_Q_5000ABC.2" and a lun in group 3 give INVALID_PARAMETER.
                if(lunRG != Integer.parseInt(rgStr)){
                    if(methodLog){
                        VAProvider.m_LogTrace.println("RG for the source lun and target pool do not match.");
                    }
                    throw new IllegalArgumentException("Target pool and Source Volume are not from same Redundancy Group.");
                }
                // Only the array WWN and the source lun id are passed. The target pool and setting
                // serve solely to validate the request above.
                ArrayLunInfo newLunInfo = StorageVolumeDI.createReplica(lunArrayWWN, lunID);
                Object [] keys = new Object[4];        
                keys[0] = "HPVA_StorageSystem";
                keys[1] = "HPVA_StorageVolume";
                keys[2] = newLunInfo.getWWN() + ":" + newLunInfo.getLunID();
                keys[3] = lunArrayWWN;
                CIMObjectPath svCop = StorageVolume.getCIMObjectPath(cimomHandle,
                    StorageVolume.keyNames,keys, Common.NAMESPACE,"HPVA_StorageVolume");
                    
                // The new replica's path is returned as TargetElement, built with the same key
                // layout as a newly created volume.
                CIMUtils.addCIMProperty(out, "Job", null);
                // now add the newly created lun's cimobject path in the out vector.
                CIMUtils.addCIMProperty(out, "TargetElement", svCop);                
             }
             else{
                 if(methodLog){
                     VAProvider.m_LogTrace.println("Failed to get the InstanceID of the target pool.");
                 }
                 throw new IllegalArgumentException("Failed to identify the target pool.");
             }
       }
       catch(IllegalArgumentException iae){
            // Both failure paths return Job and TargetElement as null, so a caller always finds
            // both output names.
            if(methodLog){
                VAProvider.m_LogTrace.println(iae,
                    "IllegalArgumentException occured in CreateReplica");
                iae.printStackTrace();
            }
            CIMUtils.addCIMProperty(out,"Job", null);
            CIMUtils.addCIMProperty(out,"TargetElement", null);
            return INVALID_PARAMETER;
        }
       catch(Exception ex){
            if(methodLog){
                VAProvider.m_LogTrace.println(ex,
                    "An exception occured in CreateReplica");
                ex.printStackTrace();
            }
            CIMUtils.addCIMProperty(out,"Job", null);
            CIMUtils.addCIMProperty(out,"TargetElement", null);
            return METHOD_FAILED;
        }
        if(methodLog){
            VAProvider.m_LogTrace.println(0,"Status- Success. " );
        }    
        return METHOD_SUCCESS; 
    }

    /**
     * This method is used to resynchronize a replica (snapshot) with its source element (lun)
     * or to restore the source element from the replica.
     * 
     * @param scsPath -- CIMObjectPath representing the name/location of the provider in our case
     * @param in -- input parameters, namely the operation to perform and the CIMObjectPath of the
     *              storage synchronized association between the replica and its source lun.
     * @param out --
     * @return CIMValue representing the result of the operation
     * @exception CIMException
     */

    public CIMValue ModifySynchronization(CIMObjectPath scsPath, Vector in, Vector out) 
        throws CIMException {
        CIMProperty cp = null;
        Object temp = null;
        CIMObjectPath ssCop = null;
        CIMObjectPath syncCop = null;
        // -1 marks "Operation not supplied". The loop replaces it only with RESYNC_REPLICA or
        // RESTORE_FROM_REPLICA and throws on any other number.
        int op = -1;
        if(methodLog){
            VAProvider.m_LogTrace.println(0,"ModifySynchronization Invoked");
            VAProvider.m_LogTrace.println(0,"TimeStamp:" + new Date().toString());
        }
        try{
            Enumeration e = in.elements();
            while(e.hasMoreElements()){
                cp = (CIMProperty)e.nextElement();
                if(cp == null){
                    if(methodLog)
                        VAProvider.m_LogTrace.println(0,"Null paramater");
                    continue;
                }
                temp = CIMUtils.getValue(cp);
                // A non-numeric Operation throws NumberFormatException, which leads to
                // INVALID_PARAMETER.
                if(cp.getName().equalsIgnoreCase("Operation")){
                    String opStr = temp.toString().trim();
                    op = Integer.parseInt(opStr);
                    if((op != RESYNC_REPLICA) && (op != RESTORE_FROM_REPLICA)){
                        throw new IllegalArgumentException("Only Resync-Replica & Restore-From-Replica operations supported");
                    }
                }
                else if(cp.getName().equalsIgnoreCase("Synchronization")){
                    // A Synchronization value that is not an object path is ignored, and one
                    // naming any class other than HPVA_StorageSynchronized is rejected.
                    if(temp instanceof CIMObjectPath){
                        CIMObjectPath objPath = (CIMObjectPath)temp;
                        if(objPath.getObjectName().equalsIgnoreCase("HPVA_StorageSynchronized")){
                            ssCop = (CIMObjectPath)temp;
                        }
                        else{
                            throw new IllegalArgumentException("Wrong Parameter passed for " + 
                                cp.getName() + ", CIMObjectPath of " + 
                            "HPVA_StorageSynchronized expected");
                        }
                    }
                }
                else
                   throw new IllegalArgumentException("Invalid or unsupported parameter passed");
            }
            // Both act on the replica (SyncedElement), the one volume that names the pair: resync
            // brings it up to date, restore copies it back onto its source. Its lun id is then
            // handed to the matching array call below.
            if((op == RESYNC_REPLICA) || (op == RESTORE_FROM_REPLICA)){
                // The association's SyncedElement key holds the replica's own object path, which
                // is then read like any volume path.
                syncCop = (CIMObjectPath)CIMUtils.getValueFromCIMObjectPath(ssCop, "SyncedElement");               
            }
            // The replica path is split like any volume path: SystemName gives the array WWN, and
            // DeviceID up to the first ':' gives the lun WWN.
            String arrayWWN = (String)CIMUtils.getValueFromCIMObjectPath(syncCop, "SystemName");
            String deviceID = (String)CIMUtils.getValueFromCIMObjectPath(syncCop, "DeviceID");
            int index = deviceID.indexOf(":");
            if(index == -1){
                if(methodLog){
                    VAProvider.m_Trace.println("Invalid StorageVolume cop");
                }
                throw new IllegalArgumentException("Failed to identify the storage volume.");
            }
            String lunWWN = deviceID.substring(0,index);
            // The lookup turns the replica's lun WWN into the lun id that both array operations
            // take.
            StorageVolumeDI svdi = StorageVolumeDI.getStorageVolume(arrayWWN, lunWWN, true);
            if(svdi == null){
                if(methodLog){
                    VAProvider.m_LogTrace.println("No matching lun found for the COP.");
                }
                throw new IllegalArgumentException("Failed to identify the storage volume.");
            }
            int lunID = svdi.getLunID();
            // RESYNC_REPLICA calls snapshotAttach with true on the replica's lun id.
            if(op == RESYNC_REPLICA){
                StorageVolumeDI.snapshotAttach(arrayWWN, lunID, true);
            }
            else if(op == RESTORE_FROM_REPLICA){
                // RESTORE_FROM_REPLICA calls reverseAttach on the replica's lun id.
                StorageVolumeDI.reverseAttach(arrayWWN,lunID);
            }
            // Only Job is returned, null on success and on both failure paths.
            CIMUtils.addCIMProperty(out, "Job", null);
        }
        catch(IllegalArgumentException iae){
            if(methodLog){
                VAProvider.m_LogTrace.println(iae,
                    "IllegalArgumentException occured in ModifySynchronization");
                iae.printStackTrace();
            }
            CIMUtils.addCIMProperty(out,"Job", null);
            return INVALID_PARAMETER;
        }
       catch(Exception ex){
            if(methodLog){
                VAProvider.m_LogTrace.println(ex,
                    "An exception occured in ModifySynchronization");
                ex.printStackTrace();
            }
            CIMUtils.addCIMProperty(out,"Job", null);
            return METHOD_FAILED;
        }
        if(methodLog){
            VAProvider.m_LogTrace.println(0,"Status- Success. " );
        }    
        return METHOD_SUCCESS; 
    }

}
