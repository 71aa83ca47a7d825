/*
 * Polls every array listed by ArrayDOMappingTable on a background thread and turns differences
 * from the previous poll into CIM creation, deletion and modification indications for storage
 * systems, controllers (storage processor systems), front and back ports, disks and volumes.
 * initialize runs once: it starts the single worker thread and stores the CIMOM handle and the
 * indication classes that the send methods need. Each cycle, generateStorageSystemEvents reads
 * each array and pairs it with its cached entry by WWN. It then walks enclosures, controllers,
 * ports, disks and LUNs, comparing them while filling a fresh cache entry, and the fresh vector
 * replaces the static cache at the end. Each propagate method turns cached or current device
 * objects into full CIM instances through a DI wrapper and an instance provider, and one of three
 * send methods wraps them in an indication and delivers it. All state is static, and the event
 * methods are static synchronized, so they serialize on the class object.
 */
package com.hp.VAProvider.IndicationProviders;

import com.hp.HpPanDev.Array2001Obj.Array;
import com.hp.HpPanDev.Array2001Obj.ArrayController;
import com.hp.HpPanDev.Array2001Obj.ArrayDiskMech;
import com.hp.HpPanDev.Array2001Obj.ArrayEnclosure;
import com.hp.HpPanDev.Array2001Obj.ArrayLunInfo;
import com.hp.HpPanDev.Array2001Obj.ArrayPort;
import com.hp.HpPanDev.Array2001Obj.ArraySettings;
import com.hp.HpPanDev.Array2001Obj.ArrayStatus;
import com.hp.HpPanDev.SanDevice.DeviceException;
import com.hp.VAProvider.DI.ArrayDOMappingTable;
import com.hp.VAProvider.DI.StorageDiskDI;
import com.hp.VAProvider.DI.StorageFCPortDI;
import com.hp.VAProvider.DI.StorageProcessorDI;
import com.hp.VAProvider.DI.StorageSystemDI;
import com.hp.VAProvider.DI.StorageVolumeDI;
import com.hp.VAProvider.InstanceProviders.DiskDrive;
import com.hp.VAProvider.InstanceProviders.StorageBackendPort;
import com.hp.VAProvider.InstanceProviders.StorageHostPort;
import com.hp.VAProvider.InstanceProviders.StorageProcessorSystem;
import com.hp.VAProvider.InstanceProviders.StorageSystem;
import com.hp.VAProvider.InstanceProviders.StorageVolume;
import com.hp.VAProvider.Util.Common;
import com.hp.VAProvider.VAProvider;

import java.util.Hashtable;
import java.util.Vector;

import org.snia.wbem.cim.CIMClass;
import org.snia.wbem.cim.CIMDataType;
import org.snia.wbem.cim.CIMDateTime;
import org.snia.wbem.cim.CIMException;
import org.snia.wbem.cim.CIMInstance;
import org.snia.wbem.cim.CIMObjectPath;
import org.snia.wbem.cim.CIMValue;
import org.snia.wbem.client.CIMOMHandle;
import org.snia.wbem.client.ProviderCIMOMHandle;

/**
* HPVA_GenericLifeCycleIndicationsGenerator 
* This class polls for the array information from the ArrayDOMappingTable
* and Compares the values of array info per polling cycle and If any difference
* is found it propagates the Creation,Deletion and modification indications for
* the StorageSystems, Storage ProcessorsSystems,StorageVolumes,Disks,HostPorts and BackendPorts
*
*/
public class HPVA_GenericLifeCycleIndicationsGenerator 
    extends Thread
{
    /**
     * Poll interval in minutes. run reads it on every pass and sleeps for it times 60 times 1000
     * milliseconds, so the default 1 gives 60000 ms, and a change applies from the next sleep.
     * Zero makes the loop poll without pause. A negative product makes sleep throw
     * IllegalArgumentException, which run logs before polling again at once. The product is int
     * arithmetic, so values above 35791 overflow: 35792 * 60000 exceeds 2147483647 and wraps to a
     * negative number.
     */
    public static int lifeCycleIndicationPollFrequency = 1;

    /**
     * Names of the indication classes that initialize fetches from Common.NAMESPACE; the send
     * methods create one instance of the matching class per event.
     */
    public static final String INST_CREATION_INDICATION_CIM_CLASS_NAME   = "HPVA_InstCreation";
    public static final String INST_DELETION_INDICATION_CIM_CLASS_NAME   = "HPVA_InstDeletion";
    public static final String INST_MODIFICATION_INDICATION_CIM_CLASS_NAME="HPVA_InstModification";

    /**
     * Error raised by readArray, carrying a numeric code next to the message. Within this class it
     * is thrown only with OTHER, when opening the device object fails. The first loop of
     * generateStorageSystemEvents skips the array on it, while the second loop only logs, with a
     * special message for DEVICE_NOT_RESPONDING.
     */
    public static class IndicationException extends Exception{
        public static final byte DEVICE_NOT_RESPONDING=1;
        public static final byte NO_MATCHING_RESOURCE =2;
        public static final byte OTHER=127;
        /**
         * Takes the int passed to the constructor, so the byte constants widen to 1, 2 and 127
         * when compared with it.
         */
        public int errorCode=0;
        public IndicationException(int errorCode,String message){
            super(message);
            this.errorCode=errorCode;
        }
    }
    /**
     * Subscription records keyed by CIM class name, one per instance type, filled by the static
     * initializer below; 5 is only the initial capacity.
     */
    public static Hashtable hashtable=new Hashtable(5);
    /**
     * Cache from the last finished cycle: one EventArrayCache per array that was read or carried
     * over, holding that cycle's Array object with its controllers, ports, disks and LUNs. It
     * starts empty, so the first cycle matches nothing. It is replaced as a whole, never edited in
     * place, at the end of a cycle that completes without exception.
     */
    private static Vector m_vCacheArrayDatabase = new Vector();   
   
    
    /**
     * LifeCycleIndicationsSubscriptions stores the number of subscribers for 
     * creation, deletion and modification indications
     * of every type. It also records the list of  properties which need to be
     * checked for modification when a subscription to modification indication requires a filter 
     * on the properties.
     */
    public static class LifeCycleIndicationsSubscriptions{
        public String className;
        public int creationSubscriptions=0;
        public int deletionSubscriptions=0;
        /**
         * The counters start at zero; this class only reads them, in toString, which also prints
         * the modifitionSubscriptions spelling.
         */
        public int modifitionSubscriptions=0;
        public boolean creationSupported=false;
        public boolean deletionSupported=false;
        public boolean modificationSupported=false;
        /**
         * Property names a modification check may filter on, matched case-insensitively by
         * isSupportedProperty; when null, only a blank property name passes.
         */
        public String[] modifiedProperties=null;
        /**
         * Keeps the given array reference itself, so the five entries made by the static
         * initializer all share one array, and a change to it would show in each of them.
         */
        public LifeCycleIndicationsSubscriptions(String className,boolean creationSupported,boolean deletionSupported,boolean modificationSupported,String[] modifiedProperties){
            this.className=className;
            this.creationSupported=creationSupported;
            this.deletionSupported=deletionSupported;
            this.modificationSupported=modificationSupported;
            this.modifiedProperties=modifiedProperties;
        }
        
        /**
         * isSupportedProperty
         * @param property
         * @return boolean
         */
        boolean isSupportedProperty(String property){
            // A null or blank name counts as supported before the list is looked at; for example "
            // " trims to length 0 and returns true even when modifiedProperties is null.
            if(property==null || property.trim().length()==0)return true;
            if(modifiedProperties!=null){
                for(int i=0;i<modifiedProperties.length;i++){
                    // Case is ignored, so "operationalstatus" matches "OperationalStatus"; the
                    // first hit ends the scan.
                    if(modifiedProperties[i].equalsIgnoreCase(property))
                        return true;
                }
            }
            // Reached when the list is null or no entry matches.
            return false;
        }
        /**
         * modifiedProperties is concatenated as an array, so Java prints its type and hash code,
         * not the names it holds.
         */
        public String toString(){
            return   "\nClassName:"+className
                    +"\nCreationSubscription:"+creationSubscriptions
                    +"\ndeletionSubscriptions:"+deletionSubscriptions
                    +"\nmodifitionSubscriptions:"+modifitionSubscriptions
                    +"\ncreationSupported:"+creationSupported
                    +"\ndeletionSupported:"+deletionSupported 
                    +"\nmodificationSupported:"+modificationSupported
                    +"\nmodifiedProperties:"+modifiedProperties;
        }
    }
    
    static{
        // properties checked for modification indications
        String[] propertiesSupported={"OperationalStatus"};
        // Five classes are registered, each with creation, deletion and modification set to true
        // and the same one-element property list; HPVA_BackendPort gets a class in cimClasses but
        // no record here.
        hashtable.put("HPVA_StorageSystem",new LifeCycleIndicationsSubscriptions("HPVA_StorageSystem",true,true,true,propertiesSupported));
        hashtable.put("HPVA_StorageVolume",new LifeCycleIndicationsSubscriptions("HPVA_StorageVolume",true,true,true,propertiesSupported));
        hashtable.put("HPVA_HostPort",new LifeCycleIndicationsSubscriptions("HPVA_HostPort",true,true,true,propertiesSupported));
        hashtable.put("HPVA_DiskDrive",new LifeCycleIndicationsSubscriptions("HPVA_DiskDrive",true,true,true,propertiesSupported));
        hashtable.put("HPVA_StorageProcessorSystem",new LifeCycleIndicationsSubscriptions("HPVA_StorageProcessorSystem",true,true,true,propertiesSupported));

    }
    
    /**
     * One-shot flag for initialize. It is set before the remote class lookups, so if one of them
     * throws, later calls still skip the whole block.
     */
    private static boolean initialized= false;

    /**
     * Set once by initialize. The propagate methods pass it to every instance provider they
     * initialize, and the send methods cast it to ProviderCIMOMHandle to deliver, which throws
     * ClassCastException for a handle of any other type.
     */
    private static CIMOMHandle m_CIMOMHandle= null;

    // indication CIM classes that we could be propogating
    private static CIMClass instCreationClass=null;
    /**
     * These stay null until initialize fetches them; the send methods call newInstance on them to
     * make each indication.
     */
    private static CIMClass instDeletionClass=null;
    private static CIMClass instModificationClass=null;
    
    /**
     * CIM clases for different types of Instanes to be cloned for response
     */
    private static Hashtable cimClasses= new Hashtable(10);    
         
    /**
     * One-time setup: marks itself done, creates the worker, which starts polling at once, then
     * stores the handle and fetches the three indication classes and six instance classes. A
     * CIMException from any getClass call reaches the caller and leaves every field after it
     * unset.
     */
    public static void initialize(CIMOMHandle cimomHandle)
        throws CIMException
    {
        // Later calls do nothing, even with a different handle; the first handle stays in use.
        if(!initialized){
            initialized=true;

            // start generic life cyle indications generator
            workerThread=new HPVA_GenericLifeCycleIndicationsGenerator();

            // remember passed in CIMOM handle
            m_CIMOMHandle=cimomHandle;

            // get indication CIM classes
            instCreationClass =cimomHandle.getClass(
                new CIMObjectPath(INST_CREATION_INDICATION_CIM_CLASS_NAME,Common.NAMESPACE), false);

            instDeletionClass=cimomHandle.getClass(
                new CIMObjectPath(INST_DELETION_INDICATION_CIM_CLASS_NAME,Common.NAMESPACE), false);
            instModificationClass=cimomHandle.getClass(
                new CIMObjectPath(INST_MODIFICATION_INDICATION_CIM_CLASS_NAME,Common.NAMESPACE), false);
            
            // get the cim classes for the different instance types
           
            cimClasses.put("HPVA_StorageSystem",cimomHandle.getClass(
                new CIMObjectPath("HPVA_StorageSystem",Common.NAMESPACE), false));
                
            cimClasses.put("HPVA_StorageVolume",cimomHandle.getClass(
                new CIMObjectPath("HPVA_StorageVolume",Common.NAMESPACE), false));
            cimClasses.put("HPVA_HostPort",cimomHandle.getClass(
                new CIMObjectPath("HPVA_HostPort",Common.NAMESPACE), false));
            
            cimClasses.put("HPVA_BackendPort",cimomHandle.getClass(
                new CIMObjectPath("HPVA_BackendPort",Common.NAMESPACE), false));                
            cimClasses.put("HPVA_DiskDrive",cimomHandle.getClass(
                new CIMObjectPath("HPVA_DiskDrive",Common.NAMESPACE), false));                
            cimClasses.put("HPVA_StorageProcessorSystem",cimomHandle.getClass(
                new CIMObjectPath("HPVA_StorageProcessorSystem",Common.NAMESPACE), false));          
            

        }        
    }
    
    
    // private constructor to prevent other initialization
    private HPVA_GenericLifeCycleIndicationsGenerator(){
        
        // start the thread
        start();      
    }
    
    /**
     * The single worker, assigned only in initialize.
     */
    private static HPVA_GenericLifeCycleIndicationsGenerator workerThread =null;
    /**
     * Overwritten by every readArray call, so it holds whichever array was read last, not a value
     * per array.
     */
    static Array m_ArrayDO = null;
    private static ArrayLunInfo m_LunInfo;
    private static ArrayDiskMech m_arrayDiskMech;
    private static ArrayPort m_ArrayPort;
    private static ArraySettings m_ArraySettings;
    private static ArrayController m_ArrayController;

    /**
     * True until the end of the first pass of run. It suppresses storage system creation
     * indications while the initial cache is built, so arrays present at startup are not reported
     * as created. run clears it after the first attempt whether or not that attempt succeeded.
     */
    static boolean firstCycle = true;
    
    /**
    * run
    * calls the functino to genrate the different Storage events
    * during the cycle 
    */
    
    public void run() {

        // Never exits: each pass polls once, then sleeps for the poll interval.
        while(true){
            try{
                VAProvider.m_Trace.println("In GenericLifeCycleIndicationGenerator run ..");
                // A CIMException here means the cycle was aborted before the cache was swapped, so
                // the next pass compares against the same earlier cache; it is only logged.
                generateStorageSystemEvents();
            }catch(CIMException cimExcp){
                VAProvider.m_Trace.println( cimExcp,"Exception in run() of GenericLifeCycleIndicationGenerator" );
            }
            // Cleared after each pass; only the first assignment changes anything.
            firstCycle=false;
            // sleep to the next invocation
            try{
                // Thread.sleep is static, so this sleeps the worker itself.
                Thread.currentThread().sleep(lifeCycleIndicationPollFrequency * 60 *1000);
            }
            catch(Exception e) {
                // An interrupt or an invalid sleep time is logged and the loop goes straight to
                // the next poll.
                VAProvider.m_Trace.println( e,"Indication Generator : Unable to generate life cycle indication " );
            }
        }

    }
    
    
    /**
     * Gets the device object for a WWN, opens it, loads status, settings, enclosure and LUN data,
     * closes it and returns it; the comparison code later reads these values through its getters.
     * A WWN with no device object, or a failure while loading, gives CIMException; a
     * DeviceException from open gives IndicationException with OTHER.
     */
    public static Array readArray(String arrayWWN)throws Exception { //create an Array DO corresponding to a Provided ID
        //read Array information
        m_ArrayDO = ArrayDOMappingTable.getDObj(arrayWWN);
        
        if(m_ArrayDO != null) {
            try {
                m_ArrayDO.open();
            }
            catch(DeviceException dEx) {
                dEx.getErrCode();
                VAProvider.m_Trace.println(dEx.getMessage());
                // Converted to IndicationException so that generateStorageSystemEvents can tell an
                // array that cannot be opened from other read errors.
                throw new IndicationException(IndicationException.OTHER,dEx.getMessage());
            }
            catch(Exception ex) {
            }
            try {
                // Read order is status, settings, enclosures, then LUNs; the getArrayStatus
                // result, the enclosure counts and the LUN info used by the comparisons come from
                // these calls.
                m_ArrayDO.readStatus();
                m_ArrayDO.readSettings();
                m_ArrayDO.readEnclosureInfo();

                m_ArrayDO.readLUNinfo();
                // Closed before returning; the comparisons then call getters on the closed object.
                m_ArrayDO.close();
                return m_ArrayDO;

            }
            catch(Exception ex) {
                // Closes on the failure path too before reporting the read as failed.
                m_ArrayDO.close();
                VAProvider.m_Trace.println( "Indication Generator : Unable to read the array information " );
                throw new CIMException(CIMException.CIM_ERR_FAILED);
            }
        } else {
            // Also raised as CIMException, which the first loop of generateStorageSystemEvents
            // catches, leaving arrayDO null for that WWN.
            VAProvider.m_Trace.println( "Indication Generator : Unable to get the Array Device Object " );
            throw new CIMException(CIMException.CIM_ERR_FAILED);
        }

    }
        
    /**
     * One poll cycle. First loop: for each listed WWN, read the array and look for its cache
     * entry. A match with a readable array compares subsystem state, then enclosure contents, then
     * LUNs, filling newArrayCacheDO; a match with an unreadable array keeps the old entry; no
     * match with a readable array sends a creation indication (after the first cycle) and builds a
     * fresh entry. Second loop: each cached entry whose WWN is no longer listed gets a deletion
     * indication. Last, the new vector becomes the cache.
     */
    private static synchronized void generateStorageSystemEvents()
        throws CIMException
    {
        // traverse to the vector to generate events if the new array detected
        // is not present in the vector list and if the array is removed and if
        // details differ

        Vector arrayList = ArrayDOMappingTable.getWwns();
        // Reset after each WWN, so it only reports whether the current WWN was found in the cache.
        boolean storageSystemFound = false;
        // Entries for this cycle. It replaces m_vCacheArrayDatabase only if the whole method
        // finishes; an exception leaves the old cache in place.
        Vector m_vfutureArrayDatabase= new Vector();
        // Generate Events for presence of new arrays and deletion of existing
        // Storage Systems
        try {
            for(int i=0; i< arrayList.size(); i++) {
                String arrayDOWWN=(String)arrayList.elementAt(i);
                Array arrayDO=null;
                try{
                    // An IndicationException skips the WWN outright, so it gets no entry in the
                    // new cache. The second loop still sees the WWN listed and sends no deletion,
                    // and if the array can be read next cycle it is treated as a new array.
                    arrayDO=readArray(arrayDOWWN);
                }catch(IndicationException ix) {
                    VAProvider.m_Trace.println(ix," Array "+arrayDOWWN+" not present");
                    continue;
                }catch(Exception ex){
                    // Any other failure leaves arrayDO null, and the WWN is still matched against
                    // the cache below.
                    VAProvider.m_Trace.println(ex,"Unable to read the Array ");
                }

                /**
                * 1. Try to find the Array in the cahce in that case check if there is any
                * modification  for the subsystem instance being generated
                * 
                * else we can assume that the array has been inserted into the list
                */
                EventArrayCache newArrayCacheDO = new EventArrayCache();                 
               
                if(m_vCacheArrayDatabase != null) {
                    // Linear search; with N listed arrays and M cached entries this loop makes up
                    // to N*M comparisons per cycle.
                    for(int j=0; j< m_vCacheArrayDatabase.size(); j++) {
                        EventArrayCache arrayCacheObj = (EventArrayCache)m_vCacheArrayDatabase.elementAt(j);
                     
                        String cacheArrayWWN = arrayCacheObj.arrayWWN;
                        // WWNs match ignoring case, so a cached "abc" matches a listed "ABC";
                        // entries with a null WWN never match.
                        if(cacheArrayWWN != null &&
                           cacheArrayWWN.equalsIgnoreCase(arrayDOWWN)) {
                            // check for the modification of the storage system
                            storageSystemFound = true;
                            // -1 stands for a state that could not be read. If only one side
                            // reads, say current 2 and cached -1, the states differ and a
                            // modification is sent; if both fail, -1 equals -1 and nothing is
                            // sent.
                            int currentArrayState=-1;
                            int cacheArrayState=-1;
                            if (arrayDO != null) {
                                try {
                                    // get the current array ststus
                                    ArrayStatus arrayStatus = arrayDO.getArrayStatus();
                                    currentArrayState = arrayStatus.getSubsysState();
                                }catch (Exception ex) {

                                    VAProvider.m_Trace.println( ex,"Indication Generator: Unable to read Array StatusFailed to check for modification Indication" );
                                }
                                try {
                                    // get the old array status
                                    ArrayStatus arrayStatus = arrayCacheObj.arrayDO.getArrayStatus();
                                    cacheArrayState = arrayStatus.getSubsysState();
                                }catch (Exception ex) {

                                    VAProvider.m_Trace.println( ex,"Indication Generator: Unable to read Array StatusFailed to check for modification Indication" );
                                }

                                // check if the status is modified
                                if (cacheArrayState != currentArrayState) {
                                    // propogate the modification indication
                                    VAProvider.m_Trace.println("Indication Generator:StorageSystem has been modified");
                                    // Arguments go current first, cached second; the propagate
                                    // method swaps them into previous instance and source
                                    // instance.
                                    propagateStorageSystemModificationIndication(
                                        arrayDO,
                                        arrayCacheObj.arrayDO);

                                }//array status

                                // generate events for the enclosure
                                generateEnclosureRelatedEvents(
                                    arrayDO,newArrayCacheDO,arrayCacheObj);
                                // generateLUNEvents catches its own exceptions, so this handler
                                // only covers what escapes it; either way the entry is still
                                // stored below.
                                try{
                                    // generate LUN related events
                                    generateLUNEvents(arrayDO,newArrayCacheDO,
                                        arrayCacheObj);
                                }catch(Exception ex) {
                                    VAProvider.m_Trace.println( "Indication Generator: Unable to get LUN Events" );
                                }
                                // The entry takes the current Array and WWN after its controller,
                                // disk and volume vectors were filled above.
                                newArrayCacheDO.arrayDO = arrayDO;
                                newArrayCacheDO.arrayWWN=arrayDOWWN;
                            }//array do!=null
                            else {
                                // keep the previous entry while the array cannot be read
                                newArrayCacheDO = arrayCacheObj;
                            }
                            // Stops at the first matching entry; a second cached entry with the
                            // same WWN is not looked at.
                            break;
                        }//array wwn
                     
                    }// for loop //
                }//arrayDatabase != null
                if (!storageSystemFound) {
                    // a new array that could not be read is not cached this cycle
                    if(arrayDO == null) continue;

                    // create a storage system
                    if(!firstCycle) {
                        // propogate the creation indication 
                        VAProvider.m_Trace.println("Indication Generator:StorageSystem has been created");
                        // Skipped on the first cycle, when every array is new to the empty cache.
                        propagateStorageSystemCreationIndication(arrayDO);
                        
                    }
                    // formulate generate array Cache Objec
                    newArrayCacheDO.arrayWWN=arrayDOWWN;
                    // Builds the entry's vectors from the current read. An exception it throws
                    // reaches the outer catch, aborting the cycle with CIMException and keeping
                    // the old cache.
                    formArrayCacheObject(newArrayCacheDO,
                        arrayDO);
                }
                // put them in vector
                m_vfutureArrayDatabase.addElement(newArrayCacheDO);
                // Cleared for the next WWN.
                storageSystemFound = false;
            } // for loop

            /**
            * check for all storage systems which are present in the cache but 
            * not in the current array list
            * and generate a deletion event for them
            */
            storageSystemFound = false;
            // Deletion pass: a cached entry counts as removed only if its WWN is absent from the
            // list itself, whether or not the array could be read.
            if(m_vCacheArrayDatabase != null) {
                for(int j=0; j< m_vCacheArrayDatabase.size(); j++) {
                    EventArrayCache arrayCacheObj = (EventArrayCache)m_vCacheArrayDatabase.elementAt(j);
                    storageSystemFound = false;
                    // Each listed WWN is read again for each cached entry, so 3 cached and 3
                    // listed arrays mean 9 readArray calls here; only the WWN string decides the
                    // match.
                    for(int i=0; i< arrayList.size(); i++) {
                        String arrayDOWWN=(String)arrayList.elementAt(i);
                        Array arrayDO=null;
                        try{
                            arrayDO=readArray(arrayDOWWN);
                        }catch(IndicationException ix) {
                            // Log it as Unable to read the array information
                            if(ix.errorCode==IndicationException.DEVICE_NOT_RESPONDING) {
                                VAProvider.m_Trace.println(" Array "+arrayDOWWN+"not present");
                            }
                            // An IndicationException is only logged. The WWN is still listed, so
                            // it is still compared below.
                        }catch(Exception ex){
                            VAProvider.m_Trace.println(ex," Error while reading the Array");
                        }

                        String cacheArrayWWN = arrayCacheObj.arrayWWN;
                     
                         
                        // Same case-insensitive WWN test as in the first loop.
                        if(cacheArrayWWN != null &&
                           cacheArrayWWN.equalsIgnoreCase(arrayDOWWN)) 
                        {
                            storageSystemFound = true;
                        }
                    }//for loop //
                    if(!storageSystemFound) {
                        // propagate deletion indication for this instance has been deleted from the cache
                        VAProvider.m_Trace.println("Indication Generator:Storage System "+arrayCacheObj.arrayWWN+" has been found to be removed");
                        // Built from the cached Array, the last state known for the removed
                        // system.
                        propagateStorageSystemDeletionIndication(
                            arrayCacheObj.arrayDO);
                    }
                }
            }//cachedatabase
            // put future database in cache so that it can used for next comparison
            m_vCacheArrayDatabase = m_vfutureArrayDatabase;            
        }catch(Exception ex) {

            // Any exception that escapes becomes CIMException for run to log; the cache assignment
            // above is skipped, so the previous cache is kept.
            VAProvider.m_Trace.println( ex,"Indication Generator:Exception while generating events" );
            throw new CIMException(CIMException.CIM_ERR_FAILED);
        }
}

    /**
     * generateEnclosureRelatedEvents
     * @param arrayDO
     * @param newArrayCacheDO
     * @param arrayCacheObj
     * @throws CIMException
     */
    private static synchronized void generateEnclosureRelatedEvents( Array arrayDO,EventArrayCache newArrayCacheDO, EventArrayCache arrayCacheObj)
            throws CIMException
        {
            // Compares one array's enclosures with its cache entry. Controllers and ports, then
            // disks, are checked enclosure by enclosure, with separate handlers so a controller
            // failure does not stop the disk check. Deletions are checked only afterwards, against
            // the new entry's lists for the whole array, so a controller or disk moved to another
            // enclosure is not reported as removed.
            try {
                // An exception here or in the deletion passes is logged by the final catch and not
                // rethrown, so the caller still goes on to LUN events.
                int enclosureCount=arrayDO.getArrayEnclosureCount();
                //generate controller and port events

                for(int i=0;i<enclosureCount;i++) {
                    ArrayEnclosure arrayEnclosure = arrayDO.getArrayEnclosure(i);

                    // A null enclosure is skipped without any comparison.
                    if(arrayEnclosure!=null) {

                        try {
                            // generate the events for the Controllers and Ports
                            generateControllerPortEvents(arrayDO,
                                arrayEnclosure,
                                newArrayCacheDO,
                                arrayCacheObj);
                        } catch(Exception ex) {
                            VAProvider.m_Trace.println( "Indication generator: Unable to get the Controller and Port events" );
                        }
                        try {
                            // generate the disks events
                            generateDisksEvents(arrayDO,
                                arrayEnclosure,
                                newArrayCacheDO,
                                arrayCacheObj);
                        } catch(Exception ex) {
                            VAProvider.m_Trace.println( "Indication generator: Unable to get Disk Events" );
                        }
                    }//arrayEnclosure
                }//for loop //enclosurecount
                // A cached controller or disk is deleted only when it is gone from the whole array:
                // the new cache now holds the controllers and disks of every enclosure.
                //check if any of the cahce objcets is not present in
                //the new presetn array
                for(int j=0; j<arrayCacheObj.m_controller.size();j++) {
                    // Each cached controller is looked up among the controllers collected this
                    // cycle; all of them are scanned even after a match.
                    ControllerArrayCache controllerArrayCache = (ControllerArrayCache)arrayCacheObj.m_controller.elementAt(j);
                    boolean controllerFound=false;
                    for(int c=0;c<newArrayCacheDO.m_controller.size();c++) {
                        ArrayController arrayController = ((ControllerArrayCache)newArrayCacheDO.m_controller.elementAt(c)).cntrl;
                        // Identifications are compared ignoring case.
                        if(arrayController.getIdentification().equalsIgnoreCase(controllerArrayCache.cntrl.getIdentification())) {
                            controllerFound=true;
                        }
                    }//for loop
                    // The deletion is built from the current Array with the cached controller and
                    // its cached enclosure.
                    if(!controllerFound) {
                        VAProvider.m_Trace.println("Indication Generator : The Storage Processor System ( Controller )  has been removed");
                        // propagate a deletion indication for a controller 
                        propagateControllerDeletionIndication(
                            arrayDO,
                            controllerArrayCache.cntrl,
                            controllerArrayCache.arrayEnclosure);
                    }
                }
                /**
                * check if any disk has been deleted 
                */
                for(int i=0; i<arrayCacheObj.m_disk.size(); i++) {
                    // Disks are matched by WWN ignoring case, across every enclosure of the array.
                    ArrayDiskMech cacheArrayDiskMech = (ArrayDiskMech)arrayCacheObj.m_disk.elementAt(i);
                    boolean diskFound=false;
                    for(int j=0; j<newArrayCacheDO.m_disk.size(); j++) {
                        ArrayDiskMech newArrayDiskMech = (ArrayDiskMech)newArrayCacheDO.m_disk.elementAt(j);
                        if(cacheArrayDiskMech.getWWN().equalsIgnoreCase(newArrayDiskMech.getWWN())) {
                            diskFound=true;
                        }
                    }//for loop
                    if(!diskFound) {
                        VAProvider.m_Trace.println("Indication Generator:A Disk has been deleted");
                        // Built from the current Array and the cached disk record.
                        propagateDiskDeletionIndication(
                            arrayDO,
                            cacheArrayDiskMech);
                    }//diskFound == false
                }//cache disks
            }//try
            catch(Exception ex) {
                // Logs the failure and returns normally.
                VAProvider.m_Trace.println(ex," Indication Generator : Unable to get Enclosure information ");
            }//catch
        }//generateEnclosureRelatedEvents(

    /**
     * generateControllerPortEvents
     * pre-condition :-
     * It is assumed that the array will not have an invalid controller object always 
     * @param arrayDO
     * @param arrayEnclosure
     * @param newArrayCacheDO
     * @param arrayCacheObj
     */
    private static synchronized void generateControllerPortEvents(
            Array arrayDO,
            ArrayEnclosure arrayEnclosure,
            EventArrayCache newArrayCacheDO, EventArrayCache arrayCacheObj)
            throws CIMException
        {
            // -1 is never used in the loop: if the count cannot be read the method throws before
            // reaching it.
            int controllerCount=-1;
            // Both identifications are assigned only inside the loop over cached controllers, and
            // they keep their values from one controller of the outer loop to the next.
            String arrayControllerWWN=null;
            String controllerArrayCacheWWN=null;
            boolean controllerFound=false;
            try {
                // A failure here throws CIMException, which generateEnclosureRelatedEvents catches
                // and logs before going on to the disk check.
                controllerCount=arrayEnclosure.getControllerCount();
            }//try
            catch(Exception ex) {
                VAProvider.m_Trace.println(ex," Indication Generator : Unable to get Controller information ");
                throw new CIMException(CIMException.CIM_ERR_FAILED);
             
            }//catch
            // iterate through each of the controller and see if it is a new
            // controller
            // build array cahce accordingl;y
            for(int i=0;i<controllerCount;i++) {
                try {
                    // Controllers are taken by index 0 to controllerCount-1 within this enclosure.
                    ArrayController arrayController = arrayEnclosure.getController(i);
                    controllerFound=false;
                    // Record for this controller in the new cache entry; generatePortEvents fills
                    // its port lists when the controller is matched, and formControllerCacheObject
                    // does when it is new.
                    ControllerArrayCache newControllerArrayCacheDO = new ControllerArrayCache();
                       //iterate through each controller in the cacheobject and copy it
                                              
                    for(int j=0; j<arrayCacheObj.m_controller.size();j++) {
                        ControllerArrayCache controllerArrayCache = (ControllerArrayCache)arrayCacheObj.m_controller.elementAt(j);
                        try{
                            // A failure here is logged, and the identifications keep their earlier
                            // values for the comparison below.
                            controllerArrayCacheWWN = controllerArrayCache.cntrl.getIdentification();
                            arrayControllerWWN = arrayController.getIdentification();
                        }catch(Exception ex){
                            VAProvider.m_Trace.println(ex,"Indication Generator:unable to get the Identification for the controller");
                        }
                        //If a Controllers WWN is NULL that must mean that the controller 
                        //is a invalid one meaning that enough information of it wasn't available so 
                        // it is considered bad controller so we continue to the next controller
                        if(arrayControllerWWN==null)
                            break;
                        // Identifications match ignoring case; a null cached identification does
                        // not match.
                        if(arrayControllerWWN.equalsIgnoreCase(controllerArrayCacheWWN)) {
                             // May be controller is modified - so notify
                            controllerFound=true;
                            // Any status difference sends a modification built from the current
                            // and the cached controller, each with its own enclosure and Array.
                            if(controllerArrayCache.cntrl.getStatus() != arrayController.getStatus()) {
                                VAProvider.m_Trace.println("Indication Generator : The Storage Processor System ( Controller )  has been modified");
                                propagateControllerModificationIndication(
                                    arrayDO,
                                    arrayController,
                                    arrayEnclosure,
                                    arrayCacheObj.arrayDO,
                                    controllerArrayCache.cntrl,
                                    controllerArrayCache.arrayEnclosure);
                            }
                            //generate port events
                            
                            try {
                                // Ports are compared only for a controller found in the cache; a
                                // port failure is logged and does not undo the controller match.
                                generatePortEvents(
                                    arrayDO,
                                    arrayCacheObj.arrayDO,
                                    arrayController,
                                    newControllerArrayCacheDO,
                                    controllerArrayCache);
                            } catch(Exception ex){
                                VAProvider.m_Trace.println( "Indication Generator :An error occurred while reading Port Events" );
                            }
                            // Stops at the first cached controller with the same identification.
                            break;
                        }//controller comparison
                    }//for loop
                    if(!controllerFound) {
                        // A created controller is reported only when arrayControllerWWN is
                        // non-null.
                        if(arrayControllerWWN != null){
                            // a valid controller not present in the cache has been created
                            VAProvider.m_Trace.println("Indication Generator : The Storage Processor System ( Controller )  has been created");
                            propagateControllerCreationIndication(
                                arrayDO,
                                arrayController,
                                arrayEnclosure);
                            // Copies the new controller's ports into the record so the next cycle
                            // can compare them.
                            formControllerCacheObject(newControllerArrayCacheDO,arrayController,arrayEnclosure);
                        }//ArrayControllerWWN != null
                    }//controller not found

                    // an invalid controller is not stored in the cache
                    if(arrayControllerWWN != null){
                        // Set again to the current objects so a matched controller's record points
                        // at this cycle's data. A record is added only when arrayControllerWWN is
                        // non-null, and the collected list drives controller deletion in
                        // generateEnclosureRelatedEvents.
                        newControllerArrayCacheDO.cntrl = arrayController;
                        newControllerArrayCacheDO.arrayEnclosure=arrayEnclosure;
                        newArrayCacheDO.m_controller.addElement(newControllerArrayCacheDO);
                    }
                }//try
                catch(Exception ex) {
                    VAProvider.m_Trace.println(ex," Indication Generator : Unable to get Enclosure information ");
                    // One failing controller aborts the rest of this enclosure's controller check.
                    throw new CIMException(CIMException.CIM_ERR_FAILED);
                }//catch
            }//for loop controller cout in arry
        }//generateControllerPortEvents

    /**
     * formControllerCacheObject
     * @param newControllerArrayCacheDO
     * @param arrayController
     * @param arrayEnclosure
     * @throws Exception
     */
    private static synchronized void formControllerCacheObject(ControllerArrayCache newControllerArrayCacheDO,
            ArrayController arrayController,ArrayEnclosure arrayEnclosure)
            throws Exception
        {
            // Points the record at the controller and enclosure, then copies the front ports and
            // back ports in index order. Any failure is rethrown as CIMException.
            try {
                newControllerArrayCacheDO.cntrl = arrayController;
                newControllerArrayCacheDO.arrayEnclosure = arrayEnclosure;
                int fePortCount=arrayController.getFrontPortCount();
                

                for(int k=0; k<fePortCount; k++) {


                    // Ports are stored by index 0 to fePortCount-1, the order in which
                    // generatePortEvents scans them.
                    newControllerArrayCacheDO.m_FrontPorts.addElement(arrayController.getFrontPort(k));
                }
                int bePortCount = arrayController.getBackPortCount();
                for(int k=0; k<bePortCount; k++) {
                    // Back ports follow the same pattern into their own list.
                    newControllerArrayCacheDO.m_BackPorts.addElement(arrayController.getBackPort(k));
                }
            }catch(Exception ex) {
                VAProvider.m_Trace.println(ex,"Indication Generator : Unable to capture information for the array controllers " );
                throw new CIMException(CIMException.CIM_ERR_FAILED);
            }
        }//formControllerCacheObject

    /**
     * formArrayCacheObject
     * This method is called initialy the very first time until the cahce
     * is built
     * @param newArrayCacheDO
     * @param arrayDO
     * @throws Exception
     */
    private static synchronized void formArrayCacheObject(EventArrayCache newArrayCacheDO,
            Array arrayDO) throws Exception
    {
        // Builds a cache entry for an array not yet cached, with no comparison and no indications.
        // For each enclosure it stores controller records, disks, then the array's LUN info. A
        // failure while reading controllers logs and returns, leaving the entry with what was
        // added so far; a disk or LUN failure throws CIMException, which aborts the caller's
        // cycle.
        newArrayCacheDO.arrayDO = arrayDO;
        int enclosureCount=arrayDO.getArrayEnclosureCount();
        // cache the controllers, disks and LUNs of each enclosure

        for(int i=0;i<enclosureCount;i++) {
            // The enclosure is used without a null check; a null enclosure throws in the block
            // below and ends the method through its return.
            ArrayEnclosure arrayEnclosure = arrayDO.getArrayEnclosure(i);
            try {
                int controllerCount=arrayEnclosure.getControllerCount();
                for(int j=0;j<controllerCount;j++) {
              
                    ControllerArrayCache newControllerArrayCacheDO = new ControllerArrayCache();
                    ArrayController arrayController = arrayEnclosure.getController(j);
                    formControllerCacheObject(newControllerArrayCacheDO,arrayController,arrayEnclosure);
                    newArrayCacheDO.m_controller.addElement(newControllerArrayCacheDO);
                

                }// for loop
            }//try
            catch(Exception ex) {
                VAProvider.m_Trace.println( ex,"Indication Generator:Error occured while trying to retrieve info from the array" );
                // The caller still stores the partly filled entry.
                return;
            }
            try{
                int diskMechCount=arrayEnclosure.getDiskMechCount();
                
     
                for(int j=0;j<diskMechCount;j++) {
                    // Disks of all enclosures go into one list, the list that generateDisksEvents
                    // and the disk deletion pass search.
                    newArrayCacheDO.m_disk.addElement(arrayEnclosure.getDiskMech(j));
                }
            } catch(Exception e) {
                VAProvider.m_Trace.println( e,"Indication Generator :An error occurred while retrieving Disk information from array" );
                throw new CIMException(CIMException.CIM_ERR_FAILED);
            }
            ArrayLunInfo arrayLunInfo;
            try{
                arrayDO.getArraySettings();
                // LUN info belongs to the whole array, not to one enclosure, and is read here
                // inside the enclosure loop.
                int lunCount=arrayDO.getLUNinfoCount();
                
                // copy this into Cache
                for(int j=0;j<lunCount;j++) {
                    arrayLunInfo = arrayDO.getArrayLUNinfo(j);
                    newArrayCacheDO.m_Volume.addElement(arrayLunInfo);
        }
            }catch(Exception e) {
                VAProvider.m_Trace.println( e,"Indication Generator :An error occurred while retrieving LUN information from array" );
                throw new CIMException(CIMException.CIM_ERR_FAILED);
            }
        }// for#2
            
    }// formArrayCacheObject

    /**
     * generatePortEvents
     * @param newArrayDO
     * @param cacheArrayDO
     * @param arrayController
     * @param newCntrlrCache
     * @param cntrlrCacheObj
     * @throws CIMException
     */
    private static synchronized void generatePortEvents( Array newArrayDO,
            Array cacheArrayDO,
            ArrayController arrayController,
            ControllerArrayCache newCntrlrCache,
            ControllerArrayCache cntrlrCacheObj)
            throws CIMException
        {
            // for each controller check if there are any front ports and
            // across each controller for each port check if it is new port or not
            // if it is a new port broad cast it
        
            int frontPortCount=0;
            int backPortCount=0;
            int cacheFrontPortCount=0;
            int cacheBackPortCount=0;
            boolean portFound = false;
            // Front ports first: each current port is matched by WWN with the cached controller's
            // ports; a status change sends a modification, an unmatched port a creation, and every
            // current port is added to the new record. Then each cached port absent from the
            // current list gets a deletion. Back ports follow the same steps in a separate try.
            try {
                frontPortCount=arrayController.getFrontPortCount();
                backPortCount=arrayController.getBackPortCount();
                // The cached counts are read once and serve as fixed bounds for the loops below.
                cacheFrontPortCount=cntrlrCacheObj.m_FrontPorts.size();
                cacheBackPortCount=cntrlrCacheObj.m_BackPorts.size();
                for(int i=0; i<frontPortCount; i++) {

                    ArrayPort newArrayPort = arrayController.getFrontPort(i);
                    portFound=false;
                    for(int j=0; j<cacheFrontPortCount; j++) {
                        ArrayPort cacheArrayPort = (ArrayPort)cntrlrCacheObj.m_FrontPorts.elementAt(j);
                    
                        // Port WWNs match ignoring case.
                        if(newArrayPort.getPortWWN().equalsIgnoreCase(cacheArrayPort.getPortWWN())) {
                        //check if any modifictaion has been done on the port
                            portFound = true;
                            try {
                            
                                // A status read failure is logged for this port alone; the port
                                // still counts as found.
                                if(newArrayPort.getStatus() != cacheArrayPort.getStatus()) {
                                    propagateFrontPortModificationIndication(
                                        newArrayDO,
                                        newArrayPort,
                                        arrayController,
                                        cacheArrayDO,
                                        cacheArrayPort,
                                        cntrlrCacheObj.cntrl);
                                }
                            }catch(Exception ex) {
                                VAProvider.m_Trace.println( "Indication Generator :An error occurred while reading Port Status" );
                            }
                            break;
                        }//if portFound
                    }//cache front port
                    if(!portFound) {
                        // this a new port that needs addition in cache and further 
                        // corresponding indication has to be thrown
                        VAProvider.m_Trace.println("Indication Generator:A new port has been added");
                        // Built only from current objects.
                        propagateFrontPortCreationIndication(
                            newArrayDO,
                            newArrayPort,
                            arrayController
                            );
                    }//if not found
                    // Every current port goes into the new record, matched or not.
                    newCntrlrCache.m_FrontPorts.addElement(newArrayPort);
                
                }// for loop for new controller ports
            ////////////////////
            /**
            * check if any port is removed
            */
                if(cacheFrontPortCount>0) {
                    // Scans the whole current list for each cached port; with 4 cached and 4
                    // current ports that is 16 comparisons.
                    for(int i=0; i<cacheFrontPortCount; i++) {
                        ArrayPort cacheArrayPort = (ArrayPort)cntrlrCacheObj.m_FrontPorts.elementAt(i);
                        portFound=false;
                        for(int j=0; j<frontPortCount; j++) {
                            ArrayPort newArrayPort = arrayController.getFrontPort(j);
                            if(cacheArrayPort.getPortWWN().equalsIgnoreCase(newArrayPort.getPortWWN())) {
                                portFound=true;
                            }
                        }//for loop
                        if(!portFound) {
                            VAProvider.m_Trace.println("Indication Generator:The port "+cacheArrayPort.getPortWWN()+" has been deleted");
                            // Built from the cached Array, port and controller, the last known
                            // state of the port.
                            propagateFrontPortDeletionIndication(
                                cacheArrayDO,
                                cacheArrayPort,
                                cntrlrCacheObj.cntrl);
                        }//portFound == false
                    }//frontportCount<cacheFrontport count
                }//cacheFrontPortCount>0
            }catch(Exception ex){
                // A front-port failure is logged and swallowed; back ports are still compared,
                // though the new record may hold only part of the front ports.
                VAProvider.m_Trace.println(ex,"Indication Generator:Excepton while reading the ArrayPort Info");
            }

            try {
                for(int i=0; i<backPortCount; i++) {

                    // Back ports by index, compared the same way as front ports.
                    ArrayPort newArrayPort = arrayController.getBackPort(i);
                    portFound=false;
                    for(int j=0; j<cacheBackPortCount; j++) {
                        ArrayPort cacheArrayPort = (ArrayPort)cntrlrCacheObj.m_BackPorts.elementAt(j);
                    
                    
                        if(newArrayPort.getPortWWN().equalsIgnoreCase(cacheArrayPort.getPortWWN())) {
                            portFound = true;
                            try {
                            
                                if(newArrayPort.getStatus() != cacheArrayPort.getStatus()) {
                                    propagateBackPortModificationIndication(
                                        newArrayDO,
                                        newArrayPort,
                                        arrayController,
                                        cacheArrayDO,
                                        cacheArrayPort,
                                        cntrlrCacheObj.cntrl);

                                
                                }
                            }catch(Exception ex) {
                                VAProvider.m_Trace.println(ex, "Indication Generator :An error occurred while reading Port Status" );
                            }
                            break;

                        }//if portFound
                     
                    }//cache back port
                    if(!portFound) {
                        VAProvider.m_Trace.println("Indication Generator:A new port has been added");
                        //broadcast addition indication for new port
                        propagateBackPortCreationIndication(
                            newArrayDO,
                            newArrayPort,
                            arrayController
                            );
                    }//if not found
                
                    // Added whether matched or new.
                    newCntrlrCache.m_BackPorts.addElement(newArrayPort);
                }// for loop for new controller ports
            ////////////////////
                if(cacheBackPortCount>0) {
                    // Removal check for back ports, against every current back port.
                    for(int i=0; i<cacheBackPortCount; i++) {
                        ArrayPort cacheArrayPort = (ArrayPort)cntrlrCacheObj.m_BackPorts.elementAt(i);
                        portFound=false;
                        for(int j=0; j<backPortCount; j++) {
                            ArrayPort newArrayPort = arrayController.getBackPort(j);
                            if(cacheArrayPort.getPortWWN().equalsIgnoreCase(newArrayPort.getPortWWN())) {
                            
                                portFound=true;
                            }
                        }//for loop
                        if(!portFound) {
                            // The deletion below is built from the cached Array, port and
                            // controller.
                            VAProvider.m_Trace.println("Indication Generator:The port "+cacheArrayPort.getPortWWN()+" has been deleted");
                            //trigger delete event- indication for plugged out port
                            propagateBackPortDeletionIndication(
                                cacheArrayDO,
                                cacheArrayPort,
                                cntrlrCacheObj.cntrl);
                        }//portFound == false
                    }//backportCount<cacheBackport count
                }//cacheBackPortCount>0
            }catch(Exception ex){
                VAProvider.m_Trace.println(ex,"Indication Generator:Excepton while reading the ArrayPort Info");
                // Unlike the front-port block, a failure here is rethrown;
                // generateControllerPortEvents catches it and logs.
                throw new CIMException(CIMException.CIM_ERR_FAILED);
            }
        }//generatePortEvents

    /**
     * generateDisksEvents
     * @param arrayDO
     * @param arrayEnclosure
     * @param newArrayCacheDO
     * @param arrayCacheObj
     * @throws CIMException
     */
    private static synchronized void generateDisksEvents( Array arrayDO,
            ArrayEnclosure arrayEnclosure,
            EventArrayCache newArrayCacheDO, EventArrayCache arrayCacheObj)
            throws CIMException
        {
            // Compares one enclosure's disks with every disk of the cached entry, by WWN ignoring
            // case. A state change sends a modification, an unmatched disk a creation, and each
            // current disk joins the new entry's disk list; removals are left to
            // generateEnclosureRelatedEvents once all enclosures are done. Any failure is rethrown
            // as CIMException.
            try {
                int diskMechCount=arrayEnclosure.getDiskMechCount();
            
                // Cached disks are not split by enclosure, so a disk that moved to another
                // enclosure still matches here.
                int cacheDisksCount=arrayCacheObj.m_disk.size();
                boolean diskFound=false;
                Array newArrayDO = arrayDO;
            
                for(int i=0; i<diskMechCount; i++) {
                    ArrayDiskMech newArrayDiskMech = arrayEnclosure.getDiskMech(i);
                    diskFound=false;
                    for(int j=0; j<cacheDisksCount; j++) {
                        ArrayDiskMech cacheArrayDiskMech = (ArrayDiskMech)arrayCacheObj.m_disk.elementAt(j);
                    
                        if(newArrayDiskMech.getWWN().equalsIgnoreCase(cacheArrayDiskMech.getWWN())) {
                            diskFound=true;
                            try {
                            
                                // On a state difference the modification gets the current Array
                                // for both Array arguments, with the new and the cached disk
                                // record.
                                if(newArrayDiskMech.getState() != cacheArrayDiskMech.getState()) {
                                    // log : A modification indication request has been issued
                                    VAProvider.m_Trace.println("Indication Generator:A Disk has been Modified ");
                                    // newArrayDO->Array
                                    // newArrayDiskMech -> info in new array
                                    // cachArrayDiskMech- info in old array
                                    propagateDiskModificationIndication(
                                        newArrayDO,
                                        newArrayDiskMech,
                                        newArrayDO,
                                        cacheArrayDiskMech);
                                
                                }
                            }catch(Exception ex) {
                                // A state read failure is logged; the disk still counts as found
                                // and is still cached.
                                VAProvider.m_Trace.println(ex,"Indication Generator: Unable to read Disk StatusFailed to check for modification Indication" );
                            }
                            break;
                        }//if diskFound
                    
                    }//cache disks
                    if(!diskFound) {
                        VAProvider.m_Trace.println("Indication Generator:A Disk has been Created");
                        // Built from the current Array and disk.
                        propagateDiskCreationIndication(
                            newArrayDO,
                            newArrayDiskMech
                            );
                    }//if not found
                    // Added whether matched or new.
                    newArrayCacheDO.m_disk.addElement(newArrayDiskMech);
                  
                }// for loop for new disks
            }catch(Exception ex){
                VAProvider.m_Trace.println(ex,"Indication Generator:Excepton while reading the ArrayDiskMech Info");
                throw new CIMException(CIMException.CIM_ERR_FAILED);
            }
        }//generatediskEvents

    /**
     * generateLUNEvents
     * @param arrayDO
     * @param newArrayCacheDO
     * @param arrayCacheObj
     */
    private static synchronized void generateLUNEvents(Array arrayDO,EventArrayCache newArrayCacheDO,EventArrayCache arrayCacheObj)
            throws CIMException
        {
            // Compares all LUNs of the array with the cached ones by WWN ignoring case: a change
            // in getActive sends a modification, an unmatched LUN a creation, and a cached LUN
            // absent now a deletion; each current LUN joins the new entry. Both modification and
            // deletion use the current Array for the Array arguments.
            try {
                int lunCount=arrayDO.getLUNinfoCount();

                // The cached count is read once and serves as the bound for both loops.
                int cacheLunCount=arrayCacheObj.m_Volume.size();
                boolean lunFound=false;
            
                for(int i=0; i<lunCount; i++) {
                    ArrayLunInfo newArrayLunInfo = arrayDO.getArrayLUNinfo(i);
                    lunFound=false;
                    for(int j=0; j<cacheLunCount; j++) {
                        ArrayLunInfo cacheArrayLunInfo = (ArrayLunInfo)arrayCacheObj.m_Volume.elementAt(j);
                    
                        if(newArrayLunInfo.getWWN().equalsIgnoreCase(cacheArrayLunInfo.getWWN())) {
                            lunFound=true;
                            try {
                            
                                if(newArrayLunInfo.getActive() != cacheArrayLunInfo.getActive()) {
                                    // log : A modification indication request has been issued
                                    VAProvider.m_Trace.println("Indication Generator:A Stroage Volume has been Modified ");
                                    propagateLunModificationIndication(
                                        arrayDO,
                                        newArrayLunInfo,
                                        arrayDO,
                                        cacheArrayLunInfo);
                                }
                            }catch(Exception ex) {
                                VAProvider.m_Trace.println(ex, "Indication Generator: Unable to read Storage Volume StatusFailed to check for modification Indication");

                            }
                            break;
                        }//if lunFound
                    }//cache luns
                    if(!lunFound) {
                        VAProvider.m_Trace.println("Indication Generator: A new Lun has been created");
                        propagateLunCreationIndication(
                            arrayDO,
                            newArrayLunInfo);
                    }//if not found
                    // Every current LUN is cached, so the entry is complete when no read fails.
                    newArrayCacheDO.m_Volume.addElement(newArrayLunInfo);
                }// for loop for new luns
            // Every cached LUN is checked for removal.
            if(cacheLunCount>0) {
                for(int i=0; i<cacheLunCount; i++) {
                    ArrayLunInfo cacheArrayLunInfo = (ArrayLunInfo)arrayCacheObj.m_Volume.elementAt(i);
                    lunFound=false;
                    for(int j=0; j<lunCount; j++) {
                        ArrayLunInfo newArrayLunInfo = arrayDO.getArrayLUNinfo(j);
                        if(cacheArrayLunInfo.getWWN().equalsIgnoreCase(newArrayLunInfo.getWWN())) {
                            lunFound=true;
                        }
                    } // for loop
                    if(!lunFound) {
                        VAProvider.m_Trace.println("Indication Generator: A Lun has been deleted");
                        propagateLunDeletionIndication(
                            arrayDO,
                            cacheArrayLunInfo);

                    }//lun not found
                }//cacheLunCOunt
            }//deletion
            }catch(Exception ex){
                // Failures are logged and not rethrown. The new entry then keeps only the LUNs
                // added before the failure: if reading LUN index 3 of 5 fails, indexes 0 to 2 are
                // cached, and next cycle indexes 3 and 4 are reported as created.
                VAProvider.m_Trace.println(ex,"Indication Generator:Excepton while reading the ArrayLunInfo");

            }
        }//Lunevents


   
    /**
     * propagateStorageSystemModificationIndication
     * @param newArrayDO
     * @param cacheArrayDO
     */
    private static synchronized void propagateStorageSystemModificationIndication(
        Array newArrayDO,
        Array cacheArrayDO)
    {
        
        // traverse for StorageSystem from cacheArrayDO
        StorageSystemDI cacheSSdi = StorageSystemDI.getStorageSystemDI(cacheArrayDO);
        // Each side gets its own provider, initialized with the stored handle before it builds an
        // instance; if either initialization fails the method logs and returns, sending nothing.
        StorageSystem cacheSS = new StorageSystem();
        try{
            cacheSS.initialize(m_CIMOMHandle);
        }catch(Exception ex) {
            VAProvider.m_Trace.println(ex,"Indication Generator:Exception while initializing Storage System");
            return;
        }
        // Cached side first: this instance becomes previousinstance in the indication.
        CIMInstance cacheSSci= cacheSS.getCIMInstanceWithAllProperties(cacheSSdi);
        
        //traverse for the StorageSystem from newArrayDO - 
        StorageSystemDI newSSdi = StorageSystemDI.getStorageSystemDI(newArrayDO);        
        
        StorageSystem newSS = new StorageSystem();
        try{
            newSS.initialize(m_CIMOMHandle);
        }catch(Exception ex) {
            VAProvider.m_Trace.println(ex,"Indication Generator:Exception while initializing Storage System Instance");
            return;
        }
        // Current side, which becomes sourceinstance.
        CIMInstance newSSci = newSS.getCIMInstanceWithAllProperties(newSSdi);
        // put both of them to the sendModificationIndication
        sendModificationIndication(cacheSSci,newSSci);
    }

    /**
     * 
     * @param newArrayDO
     */
    private static synchronized void propagateStorageSystemCreationIndication(Array newArrayDO)
    {
    
        //traverse for the StorageSystem from newArrayDO - 
        StorageSystemDI newSSdi = StorageSystemDI.getStorageSystemDI(newArrayDO);        
        
        // Creation uses only the current Array; a provider initialization failure drops the
        // indication.
        StorageSystem newSS = new StorageSystem();
        try{
            newSS.initialize(m_CIMOMHandle);
        }catch(Exception ex){
            VAProvider.m_Trace.println(ex,"Indication Generator:Exception while initializing Storage System Instance");
            return;
        }
        CIMInstance newSSci = newSS.getCIMInstanceWithAllProperties(newSSdi);
        sendCreationIndication(newSSci);

    }

    /**
     * Builds the removed system's instance from its cached Array and sends a deletion; nothing is
     * sent if provider initialization fails.
     */
    private static synchronized void propagateStorageSystemDeletionIndication(Array cacheArrayDO)

    {
        // traverse for the cacheSS instance 
        StorageSystemDI cacheSSdi = StorageSystemDI.getStorageSystemDI(cacheArrayDO);
        StorageSystem cacheSS = new StorageSystem();
        try{
            cacheSS.initialize(m_CIMOMHandle);
        }catch(Exception ex){
            VAProvider.m_Trace.println(ex,"Indication Generator:Exception while initializing Storage System Instance");
            return;
        }
        CIMInstance cacheSSci = cacheSS.getCIMInstanceWithAllProperties(cacheSSdi);
        sendDeletionIndication(cacheSSci);
    }

    /**
     * Controller counterpart of the storage system modification: both sides go through
     * StorageProcessorDI with their own Array, controller and enclosure, cached side first, and a
     * provider initialization failure on either side ends the method without an indication.
     */
    private static synchronized void propagateControllerModificationIndication(
        Array newArrayDO,
        ArrayController newCntrlrDO,
        ArrayEnclosure newEnclosureDO,
        Array cacheArrayDO,
        ArrayController cacheCntrlrDO, 
        ArrayEnclosure cacheEnclosureDO) 
        
    {
        
        //traverse for the SPS Instance from cacheArrayDO
        StorageProcessorDI cacheSPdi = StorageProcessorDI.getStorageProcessorDI(
            cacheArrayDO,
            cacheCntrlrDO,
            cacheEnclosureDO);
        StorageProcessorSystem cacheSPS = new StorageProcessorSystem();
        try{
            cacheSPS.initialize(m_CIMOMHandle);
        }catch(Exception ex){
            VAProvider.m_Trace.println(ex,"Indication Generator:Exception while initializing Storage Processor System Instance");
            return;
        }
        CIMInstance cacheSPSCi = cacheSPS.getCIMInstanceWithAllProperties(cacheSPdi);
        
        //traverse for SPS Instance from newArrayDO 
        StorageProcessorDI newSPdi = StorageProcessorDI.getStorageProcessorDI(newArrayDO,newCntrlrDO,newEnclosureDO);        
        
        StorageProcessorSystem newSPS = new StorageProcessorSystem();
        try{
            newSPS.initialize(m_CIMOMHandle);
        }catch(Exception ex){
            VAProvider.m_Trace.println(ex,"Indication Generator:Exception while initializing Storage Processor System Instance");
            return;
        }
        CIMInstance newSPSCi = newSPS.getCIMInstanceWithAllProperties(newSPdi);
        // put both of them to the sendModificationIndication
        sendModificationIndication(cacheSPSCi,newSPSCi);

    }

    /**
     * Builds one storage processor instance from the current Array, controller and enclosure and
     * sends a creation indication.
     */
    private static synchronized void propagateControllerCreationIndication(
        Array newArrayDO,
        ArrayController newCntrlrDO, 
        ArrayEnclosure newEnclosureDO)
        
    {  
        StorageProcessorDI newSPdi = StorageProcessorDI.getStorageProcessorDI(
            newArrayDO,
            newCntrlrDO,
            newEnclosureDO);        
        
        StorageProcessorSystem newSPS = new StorageProcessorSystem();
        try{
            newSPS.initialize(m_CIMOMHandle);
        }catch(Exception ex){
            VAProvider.m_Trace.println(ex,"Indication Generator:Exception while initializing Storage Processor System Instance");
            return;
        }
        CIMInstance newSPSCi = newSPS.getCIMInstanceWithAllProperties(newSPdi);
        sendCreationIndication(newSPSCi);

    }

    /**
     * Builds the instance from the cached controller and enclosure with the Array the caller
     * passes, which is the current one, and sends a deletion.
     */
    private static synchronized void propagateControllerDeletionIndication(
        Array cacheArrayDO,
        ArrayController cacheCntrlrDO, 
        ArrayEnclosure cacheEnclosureDO)


    {  
        // traverse for the cacheSPS instance 
        StorageProcessorDI cacheSPdi = StorageProcessorDI.getStorageProcessorDI(
            cacheArrayDO,
            cacheCntrlrDO,
            cacheEnclosureDO);        
        StorageProcessorSystem cacheSPS = new StorageProcessorSystem();
        try{
            cacheSPS.initialize(m_CIMOMHandle);
        }catch(Exception ex){
            VAProvider.m_Trace.println(ex,"Indication Generator:Exception while initializing Storage Processor System Instance");
            return;
        }
        CIMInstance cacheSPSCi = cacheSPS.getCIMInstanceWithAllProperties(cacheSPdi);
        sendDeletionIndication(cacheSPSCi);

    }

    /**
     * 
     * @param newArrayDO
     * @param newArrayPort
     * @param newArrayCntrlr
     * @param cacheArrayDO
     * @param cacheArrayPort
     * @param cacheArrayCntrlr
     */
    private static synchronized void propagateFrontPortModificationIndication(
        Array newArrayDO,
        ArrayPort newArrayPort, 
        ArrayController newArrayCntrlr,
        Array cacheArrayDO,
        ArrayPort cacheArrayPort,
        ArrayController cacheArrayCntrlr)
        
    {

        // Front ports are rendered as instances by StorageHostPort; the cached Array, port and
        // controller give the previous instance.
        StorageFCPortDI cacheFCPdi = StorageFCPortDI.getStorageFCPortDI(cacheArrayDO,cacheArrayPort,cacheArrayCntrlr);        
        StorageHostPort cacheSHP = new StorageHostPort();
        try{
            cacheSHP.initialize(m_CIMOMHandle);
        }catch(Exception ex){
            VAProvider.m_Trace.println(ex,"Indication Generator:Exception while initializing FCPort Instance");
            return;
        }
        CIMInstance cacheFCPci = cacheSHP.getCIMInstanceWithAllProperties(cacheFCPdi);
        
        //traverse for modifid HostPort isntance 
        StorageFCPortDI newFCPdi = StorageFCPortDI.getStorageFCPortDI(newArrayDO,newArrayPort,newArrayCntrlr);        
        
        StorageHostPort newSHP = new StorageHostPort();
        try{
            newSHP.initialize(m_CIMOMHandle);
        }catch(Exception ex){
            VAProvider.m_Trace.println(ex,"Indication Generator:Exception while initializing FCPort Instance");
            return;
        }
        // The current port with its current controller and Array gives the source instance.
        CIMInstance newFCPci = newSHP.getCIMInstanceWithAllProperties(newFCPdi);
        // put both of them to the sendModificationIndication
        sendModificationIndication(cacheFCPci,newFCPci);

    }

    /**
     * Host port creation from current objects only.
     */
    private static synchronized void propagateFrontPortCreationIndication(
        Array newArrayDO,
        ArrayPort newArrayPort, 
        ArrayController newArrayCntrlr    
        )
        
    {
        //traverse for the HostPort from newArrayDO
        StorageFCPortDI newFCPdi = StorageFCPortDI.getStorageFCPortDI(newArrayDO,newArrayPort,newArrayCntrlr);        
        
        StorageHostPort newSHP = new StorageHostPort();
        try{
            newSHP.initialize(m_CIMOMHandle);
        }catch(Exception ex){
            VAProvider.m_Trace.println(ex,"Indication Generator:Exception while initializing FCPort Instance");
            return;
        }
        CIMInstance newFCPci = newSHP.getCIMInstanceWithAllProperties(newFCPdi);
        sendCreationIndication(newFCPci);

    }

    /**
     * Host port deletion from the cached Array, port and controller.
     */
    private static synchronized void propagateFrontPortDeletionIndication(
        Array cacheArrayDO,
        ArrayPort cacheArrayPort,
        ArrayController cacheArrayCntrlr)
        

    {  
        // traverse for the cached HostPort instance 
        StorageFCPortDI cacheFCPdi = StorageFCPortDI.getStorageFCPortDI(cacheArrayDO,cacheArrayPort,cacheArrayCntrlr);        
        StorageHostPort cacheSHP = new StorageHostPort();
        try{
            cacheSHP.initialize(m_CIMOMHandle);
        }catch(Exception ex){
            VAProvider.m_Trace.println(ex,"Indication Generator:Exception while initializing FCPort Instance");
            return;
        }
        CIMInstance cacheFCPci = cacheSHP.getCIMInstanceWithAllProperties(cacheFCPdi);
        sendDeletionIndication(cacheFCPci);
    }

    /**
     * 
     * @param newArrayDO
     * @param newArrayPort
     * @param newArrayCntrlr
     * @param cacheArrayDO
     * @param cacheArrayPort
     * @param cacheArrayCntrlr
     */
    private static synchronized void propagateBackPortModificationIndication(
        Array newArrayDO,
        ArrayPort newArrayPort, 
        ArrayController newArrayCntrlr,
        Array cacheArrayDO,
        ArrayPort cacheArrayPort,
        ArrayController cacheArrayCntrlr)
        
    {

        // Back ports use the same StorageFCPortDI wrapper as front ports but are rendered by
        // StorageBackendPort; the cached side again comes first.
        StorageFCPortDI cacheFCPdi = StorageFCPortDI.getStorageFCPortDI(cacheArrayDO,cacheArrayPort,cacheArrayCntrlr);        
        StorageBackendPort cacheSBP = new StorageBackendPort();
        try{
            cacheSBP.initialize(m_CIMOMHandle);
        }catch(Exception ex){
            VAProvider.m_Trace.println(ex,"Indication Generator:Exception while initializing FCPort Instance");
            return;
        }
        CIMInstance cacheFCPci = cacheSBP.getCIMInstanceWithAllProperties(cacheFCPdi);
        
        //traverse for modified BackendPort instance 
        StorageFCPortDI newFCPdi = StorageFCPortDI.getStorageFCPortDI(newArrayDO,newArrayPort,newArrayCntrlr);        
        
        StorageBackendPort newSBP = new StorageBackendPort();
        try{
            newSBP.initialize(m_CIMOMHandle);
        }catch(Exception ex){
            VAProvider.m_Trace.println(ex,"Indication Generator:Exception while initializing FCPort Instance");
            return;
        }
        CIMInstance newFCPci = newSBP.getCIMInstanceWithAllProperties(newFCPdi);
        // put both of them to the sendModificationIndication
        sendModificationIndication(cacheFCPci,newFCPci);

    }

    /**
     * Backend port creation from the current Array, port and controller.
     */
    private static synchronized void propagateBackPortCreationIndication(
        Array newArrayDO,
        ArrayPort newArrayPort, 
        ArrayController newArrayCntrlr    
        )
        
    {
        //traverse for the BackendPort from newArrayDO
        StorageFCPortDI newFCPdi = StorageFCPortDI.getStorageFCPortDI(newArrayDO,newArrayPort,newArrayCntrlr);        
        StorageBackendPort newSBP = new StorageBackendPort();
        try{
            newSBP.initialize(m_CIMOMHandle);
        }catch(Exception ex){
            VAProvider.m_Trace.println(ex,"Indication Generator:Exception while initializing FCPort Instance");
            return;
        }
        CIMInstance newFCPci = newSBP.getCIMInstanceWithAllProperties(newFCPdi);
        sendCreationIndication(newFCPci);

    }

    /**
     * Backend port deletion built from the cached objects.
     */
    private static synchronized void propagateBackPortDeletionIndication(
        Array cacheArrayDO,
        ArrayPort cacheArrayPort,
        ArrayController cacheArrayCntrlr)
        

    {  
        // traverse for the cached BackendPort instance 
        StorageFCPortDI cacheFCPdi = StorageFCPortDI.getStorageFCPortDI(cacheArrayDO,cacheArrayPort,cacheArrayCntrlr);        
        StorageBackendPort cacheSBP = new StorageBackendPort();
        try{
            cacheSBP.initialize(m_CIMOMHandle);
        }catch(Exception ex){
            VAProvider.m_Trace.println(ex,"Indication Generator:Exception while initializing FCPort Instance");
            return;
        }
        CIMInstance cacheFCPci = cacheSBP.getCIMInstanceWithAllProperties(cacheFCPdi);
        sendDeletionIndication(cacheFCPci);
    }


    /**
     * Disk instances come from StorageDiskDI and DiskDrive; generateDisksEvents passes the current
     * Array as both newArrayDO and cacheArrayDO, so the two instances differ only through the disk
     * records.
     */
    private static synchronized void propagateDiskModificationIndication(
        Array newArrayDO,
        ArrayDiskMech newDiskDO,
        Array cacheArrayDO,
        ArrayDiskMech cacheDiskDO)
        
    {
        StorageDiskDI cacheSDdi = StorageDiskDI.getStorageDiskDI(cacheArrayDO,cacheDiskDO);        
        DiskDrive cacheDD = new DiskDrive();
        try{
            cacheDD.initialize(m_CIMOMHandle);
        }catch(Exception ex){
            VAProvider.m_Trace.println(ex,"Indication Generator:Exception while initializing Disk Drive Instance");
            return;
        }
        CIMInstance cacheDDci = cacheDD.getCIMInstanceWithAllProperties(cacheSDdi);
        
        //traverse for modified DiskDrive instance 
        StorageDiskDI newSDdi = StorageDiskDI.getStorageDiskDI(newArrayDO,newDiskDO);        
        
        DiskDrive newDD= new DiskDrive();
        try{
            newDD.initialize(m_CIMOMHandle);
        }catch(Exception ex){
            VAProvider.m_Trace.println(ex,"Indication Generator:Exception while initializing Disk Drive Instance");
            return;
        }
        CIMInstance newDDci = newDD.getCIMInstanceWithAllProperties(newSDdi);
        // put both of them to the sendModificationIndication
        sendModificationIndication(cacheDDci,newDDci);

    }

    /**
     * Creation from the current Array and disk record.
     */
    private static synchronized void propagateDiskCreationIndication(
        Array newArrayDO,
        ArrayDiskMech newDiskDO)
        
    {
        //traverse for the DiskDrive from newArrayDO
        StorageDiskDI newSDdi = StorageDiskDI.getStorageDiskDI(newArrayDO,newDiskDO);        
        
        DiskDrive newDD = new DiskDrive();
        try{
            newDD.initialize(m_CIMOMHandle);
        }catch(Exception ex){
            VAProvider.m_Trace.println(ex,"Indication Generator:Exception while initializing Disk Drive Instance");
            return;
        }
        CIMInstance newDDci = newDD.getCIMInstanceWithAllProperties(newSDdi);
        sendCreationIndication(newDDci);


    }

    /**
     * Deletion; generateEnclosureRelatedEvents passes the current Array with the cached disk
     * record.
     */
    private static synchronized void propagateDiskDeletionIndication(
        Array cacheArrayDO,
        ArrayDiskMech cacheDiskDO)

    {
        // traverse for the cached DiskDrive instance 
        StorageDiskDI cacheSDdi = StorageDiskDI.getStorageDiskDI(cacheArrayDO,cacheDiskDO);        
        DiskDrive cacheDD = new DiskDrive();
        try{
            cacheDD.initialize(m_CIMOMHandle);
        }catch(Exception ex){
            VAProvider.m_Trace.println(ex,"Indication Generator:Exception while initializing Disk Drive Instance");
            return;
        }
        CIMInstance cacheDDci = cacheDD.getCIMInstanceWithAllProperties(cacheSDdi);
        sendDeletionIndication(cacheDDci);

    }

    /**
     * Volume instances come from StorageVolumeDI and StorageVolume; generateLUNEvents passes the
     * same current Array for both sides, with the new and the cached LUN info.
     */
    private static synchronized void propagateLunModificationIndication(
        Array newArrayDO,
        ArrayLunInfo newLunDO,
        Array cacheArrayDO,
        ArrayLunInfo cacheLunDO)
        
    {
        StorageVolumeDI cacheSVdi = StorageVolumeDI.getStorageVolumeDI(cacheArrayDO,cacheLunDO);        
        StorageVolume cacheSV= new StorageVolume();
        try{
            cacheSV.initialize(m_CIMOMHandle);
        }catch(Exception ex){
            VAProvider.m_Trace.println(ex,"Indication Generator:Indication Generator:Exception while initializing StorageVolume Instance");
            return;
        }
        CIMInstance cacheSVci= cacheSV.getCIMInstanceWithAllProperties(cacheSVdi);
        
        //traverse for modified StorageVolume instance 
        StorageVolumeDI newSVdi = StorageVolumeDI.getStorageVolumeDI(newArrayDO,newLunDO);        
        
        StorageVolume newSV = new StorageVolume();
        try{
            newSV.initialize(m_CIMOMHandle);
        }catch(Exception ex){
            VAProvider.m_Trace.println(ex,"Indication Generator:Indication Generator:Exception while initializing StorageVolume Instance");
            return;
        }
        CIMInstance newSVci = newSV.getCIMInstanceWithAllProperties(newSVdi);
        // put both of them to the sendModificationIndication
        sendModificationIndication(cacheSVci,newSVci);

    }

    /**
     * Creation of one volume from the current Array and LUN info.
     */
    private static synchronized void propagateLunCreationIndication(
        Array newArrayDO,
        ArrayLunInfo newLunDO)
        
    {
        StorageVolumeDI newSVdi = StorageVolumeDI.getStorageVolumeDI(newArrayDO,newLunDO);
        StorageVolume newSV = new StorageVolume();
        try{
            newSV.initialize(m_CIMOMHandle);
        }catch(Exception ex){
            VAProvider.m_Trace.println(ex,"Indication Generator:Indication Generator:Exception while initializing StorageVolume Instance");
            return;
        }
        CIMInstance newSVci = newSV.getCIMInstanceWithAllProperties(newSVdi);
        sendCreationIndication(newSVci);

    }

    /**
     * Deletion; the LUN info is the cached one, the Array the current one.
     */
    private static synchronized void propagateLunDeletionIndication(
        Array cacheArrayDO,
        ArrayLunInfo cacheLunDO)
        
    {
        // traverse for the cached StorageVolume instance 
        StorageVolumeDI cacheSVdi = StorageVolumeDI.getStorageVolumeDI(cacheArrayDO,cacheLunDO);
        StorageVolume cacheSV = new StorageVolume();
        try{
            cacheSV.initialize(m_CIMOMHandle);
        }catch(Exception ex){
            VAProvider.m_Trace.println(ex,"Indication Generator:Exception while initializing StorageVolume Instance");
            return;
        }
        CIMInstance cacheSVci = cacheSV.getCIMInstanceWithAllProperties(cacheSVdi);
        sendDeletionIndication(cacheSVci);

    }


    /**
     * Makes an instance of the modification class, sets indicationtime to a new CIMDateTime,
     * stores the current instance as sourceinstance and the earlier one as previousinstance, each
     * with the CIMDataType code given, and delivers it in Common.NAMESPACE. The deletion and
     * creation senders below follow the same steps with only sourceinstance set. All three need
     * initialize to have filled the class fields, which are otherwise null.
     */
    private static synchronized void sendModificationIndication(CIMInstance previousCIMInstance, CIMInstance currentCIMInstance)
    {

        // create an indication instance
        CIMInstance ci = instModificationClass.newInstance();

        // set the indication time
        ci.setProperty("indicationtime", new CIMValue(new CIMDateTime()));

        // set the source instance property
        ci.setProperty("sourceinstance",
            new CIMValue(currentCIMInstance,
            new CIMDataType(43)));

        // set the previous source instance property
                        
        ci.setProperty("previousinstance",
            new CIMValue(previousCIMInstance,
            new CIMDataType(43)));
        // deliver this indication
        ((ProviderCIMOMHandle)m_CIMOMHandle).deliverEvent(
            Common.NAMESPACE,ci);
    }

    // send a deletion indication
    private static synchronized void sendDeletionIndication(CIMInstance previousCIMInstance)
    {
        // create an indication instance
        CIMInstance ci = instDeletionClass.newInstance();

        // set the indication time
        ci.setProperty("indicationtime", new CIMValue(new CIMDateTime()));

        // set the source instance property
        ci.setProperty("sourceinstance",
            new CIMValue(previousCIMInstance,
            new CIMDataType(43)));

        // deliver this indication
        ((ProviderCIMOMHandle)m_CIMOMHandle).deliverEvent(
            Common.NAMESPACE,ci);
    }

    // send a creation indication
    private static synchronized void sendCreationIndication(CIMInstance newCIMInstance)
    {
        // create an indication instance
        CIMInstance ci = instCreationClass.newInstance();

        // set the indication time
        ci.setProperty("indicationtime", new CIMValue(new CIMDateTime()));

        // set the source instance property
        ci.setProperty("sourceinstance",
            new CIMValue(newCIMInstance,
            new CIMDataType(43)));

        // deliver this indication
        ((ProviderCIMOMHandle)m_CIMOMHandle).deliverEvent(
            Common.NAMESPACE,ci);
    }

}
