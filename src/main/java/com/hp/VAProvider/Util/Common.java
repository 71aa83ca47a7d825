/*
 * Holds the shared constants and static conversion helpers of a CIM storage provider. These cover
 * CIM class and association names, the namespace, file paths built from the platform file
 * separator, CIMValue return codes, CIM data types and many numeric codes. The helpers use switch
 * tables to turn integer enclosure, severity, array, component and disk codes into CIM values,
 * copy arrays into Vectors, and walk a class's superclass chain through a CIMOMHandle. NAMESPACE
 * is shared state that setNamespace writes and isAncestorClass reads on every lookup, so the
 * namespace should be set before any class lookups. localIPAddress is filled once, when the class
 * loads.
 */
package com.hp.VAProvider.Util;

import com.hp.Array2001Mgr.common.Utilities;
import com.hp.cimutils.CommonCIMConstants;
import com.hp.utils.Trace;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Vector;

import org.snia.wbem.cim.CIMClass;
import org.snia.wbem.cim.CIMDataType;
import org.snia.wbem.cim.CIMObjectPath;
import org.snia.wbem.cim.CIMValue;
import org.snia.wbem.cim.UnsignedInt16;
import org.snia.wbem.cim.UnsignedInt32;
import org.snia.wbem.client.CIMOMHandle;

/**
 * All members are static, so callers use them through the class name and never need an instance.
 */
public class Common {
    
    public static final String HOST = "localhost";
    public static final String PROVIDER_VERSION = "1.09.02";//Current Version number 
    /**
     * This field is not final: setNamespace replaces it, and every later isAncestorClass call
     * reads the current value, so "root/va" holds only until a non-blank namespace is set.
     */
    public static String NAMESPACE = "root/va";
    
    // CIM Class Names
    public static final String STORAGE_SYSTEM = "HPVA_StorageSystem";
    public static final String STORAGE_ENCLOSURE = "HPVA_StorageEnclosure";
    public static final String STORAGE_POOL = "HPVA_StoragePool";
    public static final String PRIMORDIAL_POOL = "HPVA_StoragePrimordialPool";
    public static final String WEB_ACCESS = "HPVA_WebAccessPoint";
    public static final String STORAGE_PROC_SYS = "HPVA_StorageProcessorSystem";
    public static final String STORAGE_PROC_CARD = "HPVA_StorageProcessorCard";
    public static final String STORAGE_CONFIG_SERVICE = "HPVA_StorageConfigurationService";
    public static final String STORAGE_CONFIG_CAP = "HPVA_StorageConfigurationCapabilities";
    public static final String CONFIG_REPORT_SERVICE = "HPVA_ConfigurationReportingService";
    public static final String STORAGE_CAPABILITIES = "HPVA_StorageCapabilities";
    public static final String STORAGE_VOLUME = "HPVA_StorageVolume";
    public static final String STORAGE_PRODUCT = "HPVA_StorageProduct";
    public static final String STORAGE_SETTING = "HPVA_StorageSetting";
    public static final String SUBSYSTEM_LOCATION = "HPVA_SubSystemLocation";
    public static final String EXTRA_CAPACITY_SET = "HPVA_ExtraCapacityGroup";
    public static final String STORAGE_DISK_MEDIA = "HPVA_DiskMedia";
    public static final String STORAGE_DISK_DRIVE = "HPVA_DiskDrive";
    public static final String STORAGE_DISK_EXTENT = "HPVA_DiskExtent";
    public static final String STORAGE_DISK_MODULE = "HPVA_DiskModule";
    public static final String STORAGE_HOST_PORT = "HPVA_HostPort";
    public static final String STORAGE_BACKEND_PORT = "HPVA_BackendPort";
    public static final String BACKEND_PORT_PROTOCOL_CONTROLLER = "HPVA_BackendPortProtocolController";
    public static final String HOST_PORT_PROTOCOL_CONTROLLER = "HPVA_HostPortProtocolController";
    public static final String SOFTWARE_IDENTITY = "HPVA_SoftwareIdentity";
    public static final String REGISTERED_PROFILE = "HPVA_RegisteredProfile";
    public static final String REGISTERED_SUB_PROFILE = "HPVA_RegisteredSubProfile";
    public static final String STORAGE_FC_PORT_STATISTICS = "HPVA_FCPortStatistics";
    public static final String MEDIA_ACCESS_STAT_DATA = "HPVA_MediaAccessStatData";
    public static final String STORAGE_CLIENT_SETTING_DATA = "HPVA_StorageClientSettingData";
    public static final String CIM_NAMESPACE = "HPVA_NameSpace";
    public static final String HOST_SERVER = "HPVA_HostServer";
    public static final String OBJECT_MANAGER = "HPVA_ObjectManager";
    public static final String XMLCOMMUNICATION_MECHANISM = "HPVA_CIMXMLCommunicationMechanism";
    public static final String PRIVILEGE_MANAGEMENT_SERVICE = "HPVA_PrivilegeManagementService";
    public static final String PRIVILEGE = "HPVA_Privilege";
    public static final String AUTHORIZED_PRIVILEGE = "HPVA_AuthorizedPrivilege";
    public static final String VIEW_PROTOCOL_CONTROLLER = "HPVA_ViewProtocolController";
    public static final String STORAGE_HARDWARE_ID = "HPVA_StorageHardwareID";
    public static final String STORAGE_HARDWARE_ID_MGMT_SERVICE = "HPVA_StorageHardwareIDManagementService";
    public static final String LUN_MASKING_CAPABILITIES = "HPVA_LunMaskingCapabilities";
    public static final String PROTOCOL_CNTLR_MASKING_CAP = "HPVA_ProtocolControllerMaskingCapabilities";
    public static final String CONTROLLER_CONFIG_SERVICE = "HPVA_ControllerConfigurationService";
	/**
	 * ALERT_INDICATION, LIFECYCLE_INDICATION and LOCKING_SERVICE are not final, unlike the class
	 * names around them, so any code can reassign them and later readers see the new value.
	 */
	public static String ALERT_INDICATION = "HPVA_AlertIndication";
    public static String LIFECYCLE_INDICATION = "HPVA_LifeCycleIndication";
    public static String LOCKING_SERVICE= "HPVA_LockingService";
    public static final String SOFTWARE_INSTALLATION_SERVICE = "HPVA_SoftwareInstallationService";
    public static final String SOFTWARE_INSTALLATION_SERVICE_CAPABILITIES = "HPVA_SoftwareInstallationServiceCapabilities";
    public static final String SERVICE_AVAILABLE_TO_ELEMENT = "HPVA_ServiceAvailableToElement";
    
    /**
     * Each inner array holds exactly one sub-profile name, so a row is read as subProfiles[i][0];
     * there are nine rows.
     */
    public final static String[][] subProfiles={
    {"Access Points"},
    {"Location"},
    {"Software"},
    {"Disk Drive"},
    {"Backend Ports"},
    {"LUN Mapping & Masking"},
    {"LUN Creation"},
    {"Copy Services"},
    {"Cluster"}
    };

    public static final String CV_SDM = "CommandView SDM";
    public static final int DEFAULT_EVENT_PERIODICITY = 60;
    
    /**
     * This is read once from the JVM property when the class loads, for example "/" on Unix-like
     * systems and "\" on Windows, and the path constants below are joined with it. Static fields
     * start in textual order, so this must stay above them, and reassigning it later does not
     * change paths already built.
     */
    public static String fileSeparator = System.getProperty("file.separator");
    /**
     * The path is relative to the process working directory: with a "/" separator it is
     * "../../SMI-S/cimom".
     */
    public final static String CIMOM_DIR =".." +  fileSeparator + ".." + fileSeparator + "SMI-S" + fileSeparator + "cimom";
    /**
     * This is CIMOM_DIR plus "VA_SMI-S_Provider", for example
     * "../../SMI-S/cimom/VA_SMI-S_Provider". It is not final, so it can be pointed elsewhere at
     * runtime.
     */
    public static String vaPersitenceDir = CIMOM_DIR + fileSeparator + "VA_SMI-S_Provider";

    public static final String CONCAT=".";
    /**
     * The literal is one backslash character (the doubled backslash is only Java escaping), and
     * unlike fileSeparator it is the same on every platform.
     */
    public final static String SLASH_CHAR = "\\";
    /**
     * With a "/" separator this gives "../../sanmgr/SMI-S/VAProvider", also relative to the
     * working directory.
     */
    public final static String PROVIDER_DIR = ".." +  fileSeparator + ".." + fileSeparator +  "sanmgr" + fileSeparator
                                  + "SMI-S" + fileSeparator +  "VAProvider" ;
    /**
     * This builds on PROVIDER_DIR, so with "/" it is
     * "../../sanmgr/SMI-S/VAProvider/VAProvider.params".
     */
    public static final String CONFIG_FILE = PROVIDER_DIR + fileSeparator + "VAProvider.params";
    //Provider config file name
	public static String LOCK_CONFIG_FILE = "SMI-S_VA1.08.config";
    public static final String ELEMENT_CAPABILITIES = "HPVA_ElementCapabilities";
    public static final String HOSTED_STORAGE_POOL = "HPVA_HostedStoragePool";
    public static final String AUTHORIZED_SUBJECT = "HPVA_AuthorizedSubject";
    public static final String AUTHORIZED_TARGET = "HPVA_AuthorizedTarget";
    public static final String STORAGE_SYNCHRONIZED = "HPVA_StorageSynchronized";

    // Port Types
    public static final int STORAGE_PORT = 11;
    public static final int HOST_PORT = 12;
    public static final int BACKEND_PORT = 13;
    
    // Priorities for allocation
    public static final Integer HIGHEST_ACCESS_PRIORITY = new Integer(1);
    /**
     * These are boxed Integer objects made with new Integer, so each is a distinct object; compare
     * them with equals, not ==.
     */
    public static final Integer SECOND_HIGHEST_ACCESS_PRIORITY = new Integer(2);

    //Default replication type supported in VA
    public static final int STORAGE_REPLICA_TYPE = 0;
    // Default Sync State
    public static final int STORAGE_SYNC_STATE = 4;
    public static final int SCSICONTROLLER_OP_STATUS_UNKNOWN = 0;
    
    public static int CIM_STANDARD_OSTYPE = 2; // CIM Opensystems type
    
    //Frontend ports can have following ConnectionRoleValues
    public static final int UNKNOWN_PORT_TYPE = 0;
    public static final int FRONT_END_ONLY = 2;
    public static final int BACK_END_ONLY = 3;
    public static final int NOT_RESTRICTED = 4;

    // Constants for CIMWBEM return values for SMI-S ConfigureService methods
    public static final CIMValue CIM_RETURN_NOTSUPPORTED = new CIMValue(new UnsignedInt32(1));
    /**
     * Each constant is one shared CIMValue wrapping an UnsignedInt32 code: 0 for success, 1 for
     * not supported, 4 for failed and 5 for invalid parameter, as the names state.
     */
    public static final CIMValue CIM_RETURN_WELLDONE = new CIMValue(new UnsignedInt32(0));
    public static final CIMValue CIM_RETURN_INVALID_PARAM = new CIMValue(new UnsignedInt32(5));
    public static final CIMValue CIM_RETURN_FAILED = new CIMValue(new UnsignedInt32(4));

    // CIM Data Types
    public static final CIMDataType CIM_DATA_TYPE_UINT16 = new CIMDataType(3);
    /**
     * Each constant is built from the integer type code that the WBEM library's CIMDataType
     * constructor takes; the field names give the type each code selects.
     */
    public static final CIMDataType CIM_DATA_TYPE_STRING = new CIMDataType(9);
    public static final CIMDataType CIM_DATA_TYPE_BOOLEAN = new CIMDataType(10);
    public static final CIMDataType CIM_DATA_TYPE_UINT16_ARRAY = new CIMDataType(23);
    public static final CIMDataType CIM_DATA_TYPE_UINT64 = new CIMDataType(7);
    public static final CIMDataType CIM_DATA_TYPE_UINT32= new CIMDataType(5);

    // Status Codes
    public static final int SUCCESS_DATA_FOUND = 1;
    public static final int FAILED_NULL_DATA_FOUND = 2;
    public static final int FAILED_ARRAY_COMMUNICATION = 3;

    /**
     * The static block below fills this when the class loads, either with the local host's address
     * as text or with the marker "UNKNOWN" if the name cannot be resolved.
     */
    public static String localIPAddress;

    /**
     * In the shown code only the static block uses this, to log a failed address lookup; it must
     * be declared above that block because static initializers run in textual order.
     */
    private static Trace m_Trace=new Trace();

    static{
        localIPAddress=null;
        try{
            // This resolves the local host and takes its textual IP address. It runs once per
            // class load, so a later change of address is not reflected in localIPAddress.
            localIPAddress = InetAddress.getLocalHost().getHostAddress();
        }catch(UnknownHostException uhe){
            // On failure the marker replaces the address and the exception is traced instead of
            // thrown, so loading the class still succeeds.
            localIPAddress = "UNKNOWN";
            m_Trace.println(uhe,"Could not get the IP Address of the host server");
        }
    }

     /**
      * Each int is wrapped in an UnsignedInt16 and added in the same order; for example {2, 5}
      * gives a Vector holding UnsignedInt16 2 and 5, presized to the array length. An empty array
      * gives an empty Vector, and a null array throws NullPointerException at intArray.length.
      */
     public static Vector getUnsignedIntegerVectorFromIntArray(int [] intArray) {
         Vector retVector = new Vector(intArray.length);
         for(int i=0;i<intArray.length;i++) {
             retVector.add(new UnsignedInt16(intArray[i]));
         }
         return retVector;
     }

     /** Sets the Namespace to be used by Providers */
     public static void setNamespace(String namespace) {
         // A null or blank argument keeps the current value, so the namespace can never be
         // cleared; otherwise the trimmed text is stored, for example " root/va2 " becomes
         // "root/va2". The change is seen by every later caller because NAMESPACE is shared static
         // state.
         Common.NAMESPACE = 
             ((namespace == null) || (namespace.trim().equals("")))?NAMESPACE:namespace.trim();
     }

    /**
     * Convert Command View SDM primitives to SMI-S
     * Convert Command View SDM Enclosure types to SMI-S types
     */
    public static int cvEnclosureTypeToProviderEnclosureType(int encType){
        // Codes 1, 2, 3, 5, 6, 7, 9 and 10 map to JBOD_ENCLOSURE (3), and codes 4 and 8 map to
        // ARRAY_ENCLOSURE (2). Any other value, such as 0 or 11, reaches the default and gives
        // PHANTOM_ENCLOSURE (1), so the result is always one of these three.
        int cvEnclosureType=PHANTOM_ENCLOSURE;
        switch (encType){
            case 1:
            case 2:
            case 3:
            case 5:
            case 6:
            case 7:
            case 9:
            case 10:
                                cvEnclosureType = JBOD_ENCLOSURE;
                                 break;
            case 4:
            case 8:
                                 cvEnclosureType = ARRAY_ENCLOSURE;
                                 break;
            default:cvEnclosureType = PHANTOM_ENCLOSURE;
        }
        return cvEnclosureType;
    }

    /**
     * Convert Command View SDM event severity to SMI-S event severity
     */
     public static int CVtoCIMEventSeverity(int cvSeverity) {
         // Severity 1 maps to CIM_ES_INFORMATIONAL (2), 2 to CIM_ES_MINOR_WARNING (4), 3 to
         // CIM_ES_MAJOR_WARNING (5), and both 4 and 5 to CIM_ES_CRITICAL (6). Anything else,
         // including 0 or a negative value, gives CIM_ES_UNKNOWN (0); for example, 5 falls through
         // case 4 and returns 6.
         int cimSeverity = CIM_ES_UNKNOWN;

         switch(cvSeverity) {
             case 1:
                 cimSeverity = CIM_ES_INFORMATIONAL;
                 break;

             case 2:
                 cimSeverity = CIM_ES_MINOR_WARNING;
                 break;

            case 3:
                 cimSeverity = CIM_ES_MAJOR_WARNING;
                 break;

             case 4:
             case 5:
                 cimSeverity = CIM_ES_CRITICAL;
                 break;

             default:
                 cimSeverity = CIM_ES_UNKNOWN;
         }
         return cimSeverity;
     }

     /**
      * Only codes 0, 1, 5, 6 and 7 have their own status; 2, 3, 4 and every other value reach the
      * default and return CIM_OS_UNKNOWN. The method returns the CommonCIMConstants field itself,
      * and ArrayToStatus uses the same code table, so a change here needs the same change there.
      */
     public static UnsignedInt16 ArrayToOpStatus(int arrayStatus) {
         UnsignedInt16 op_status = CommonCIMConstants.CIM_OS_UNKNOWN;
         switch(arrayStatus) {
             case 0:
                 op_status = CommonCIMConstants.CIM_OS_OK;
                 break;

             case 1:
                 op_status = CommonCIMConstants.CIM_OS_STRESSED;
                 break;

             case 5:
                 op_status = CommonCIMConstants.CIM_OS_STOPPING;
                 break;

             case 6:
                 op_status = CommonCIMConstants.CIM_OS_STOPPED;
                 break;

             case 7:
                 op_status = CommonCIMConstants.CIM_OS_STARTING;
                 break;

             default:
                 op_status = CommonCIMConstants.CIM_OS_UNKNOWN;
                 break;
         }
         return op_status;
     }

     /**
      * This uses the same code table as ArrayToOpStatus but returns the CIMValue status constants;
      * for example, 6 gives CIM_STATUS_STOPPED. No initial value is needed because the default
      * branch assigns status on every path the switch can take.
      */
     public static CIMValue ArrayToStatus(int arrayStatus) {
         CIMValue status;
         
         switch(arrayStatus) {
             case 0:
                 status = CommonCIMConstants.CIM_STATUS_OK;
                 break;

             case 1:
                 status = CommonCIMConstants.CIM_STATUS_STRESSED;
                 break;

             case 5:
                 status = CommonCIMConstants.CIM_STATUS_STOPPING;
                 break;

             case 6:
                 status = CommonCIMConstants.CIM_STATUS_STOPPED;
                 break;

             case 7:
                 status = CommonCIMConstants.CIM_STATUS_STARTING;
                 break;

             default:
                 status = CommonCIMConstants.CIM_STATUS_UNKNOWN;
                 break;
         }
         return status;
     }

     /**
      * Component codes follow a different table from the array codes above: 1 is OK, 2 and 3 are
      * stressed, 4 and 10 are error, 6 is no contact and 8 is stopped. Codes 0, 7 and 9 give
      * CIM_OS_UNKNOWN explicitly, and 5 (which has no case) and any out-of-range value reach the
      * default, which gives the same result.
      */
     public static UnsignedInt16 ComponentToOpStatus(int cmpStatus){
         UnsignedInt16 opStatus = CommonCIMConstants.CIM_OS_UNKNOWN;
         switch(cmpStatus){
         case 0:
             opStatus = CommonCIMConstants.CIM_OS_UNKNOWN;
             break;
         case 1:
             opStatus = CommonCIMConstants.CIM_OS_OK;
             break;
         case 2:
         case 3:
            opStatus = CommonCIMConstants.CIM_OS_STRESSED;
             break;
         case 4:
            opStatus = CommonCIMConstants.CIM_OS_ERROR;
             break;
         case 6:
            opStatus = CommonCIMConstants.CIM_OS_NO_CONTACT;
             break;
         case 7:
            opStatus = CommonCIMConstants.CIM_OS_UNKNOWN;
             break;
         case 8:
             opStatus = CommonCIMConstants.CIM_OS_STOPPED;
             break;
         case 9:
             opStatus = CommonCIMConstants.CIM_OS_UNKNOWN;
             break;
         case 10:
             opStatus = CommonCIMConstants.CIM_OS_ERROR;
             break;
         default:
            opStatus = CommonCIMConstants.CIM_OS_UNKNOWN;
             break;
         }
         return opStatus;
     }

    /**
     * Disk codes map as follows: 0 is OK; 1, 4, 7 and 13 are error; 2 is no contact; 3 is stopped;
     * 5, 11, 12, 14, 15, 20, 21 and 22 are other. Codes 6, 8, 9, 10, 16 to 19 and any other value
     * give unknown; for example, diskState 13 returns CIM_OS_ERROR and skips the text step below.
     */
    public static UnsignedInt16 DiskToOpState(int diskState, String otherStatusDescription) {
        UnsignedInt16 opStatus = CommonCIMConstants.CIM_OS_UNKNOWN;
        switch(diskState) {
            case 0:
                opStatus = CommonCIMConstants.CIM_OS_OK;
                break;

            case 1:
                opStatus = CommonCIMConstants.CIM_OS_ERROR;
                break;

            case 2:
                opStatus = CommonCIMConstants.CIM_OS_NO_CONTACT;
                break;

            case 3:
                opStatus = CommonCIMConstants.CIM_OS_STOPPED;
                break;

            case 4:
                opStatus = CommonCIMConstants.CIM_OS_ERROR;
                break;

            case 5:
                opStatus = CommonCIMConstants.CIM_OS_OTHER;
                break;

           case 6:
                opStatus = CommonCIMConstants.CIM_OS_UNKNOWN;
                break;

           case 7:
                opStatus = CommonCIMConstants.CIM_OS_ERROR;
                break;

           case 8:
                opStatus = CommonCIMConstants.CIM_OS_UNKNOWN;
                break;

           case 9:
                opStatus = CommonCIMConstants.CIM_OS_UNKNOWN;
                break;

           case 10:
                opStatus = CommonCIMConstants.CIM_OS_UNKNOWN;
                break;

           case 11:
                opStatus = CommonCIMConstants.CIM_OS_OTHER;
                break;

           case 12:
                opStatus = CommonCIMConstants.CIM_OS_OTHER;
                break;

           case 13:
                opStatus = CommonCIMConstants.CIM_OS_ERROR;
                break;

           case 14:
                opStatus = CommonCIMConstants.CIM_OS_OTHER;
                break;

           case 15:
                opStatus = CommonCIMConstants.CIM_OS_OTHER;
                break;

            case 20:
                opStatus = CommonCIMConstants.CIM_OS_OTHER;
                break;

            case 21:
                opStatus = CommonCIMConstants.CIM_OS_OTHER;
                break;

            case 22:
                opStatus = CommonCIMConstants.CIM_OS_OTHER;
                break;

            default:
                opStatus = CommonCIMConstants.CIM_OS_UNKNOWN;
                break;
        }
        // The reference test matches because every "other" case stores the CIM_OS_OTHER field
        // itself. In that case the disk status text for diskState from Utilities is added to
        // otherStatusDescription after " ; ", or is used alone when it is null.
        if(opStatus == CommonCIMConstants.CIM_OS_OTHER){
            if(otherStatusDescription != null) {
                otherStatusDescription = otherStatusDescription+" ; "+Utilities.getArrayDiskMechStatusString(diskState);
            }
            else {
                otherStatusDescription = new String(Utilities.getArrayDiskMechStatusString(diskState));
            }
        }
        return opStatus;
    }

    /**
     * Utility to check if a class is other Class is its ancestor
     */
    public static boolean isAncestorClass(String parentClass, String otherClass, CIMOMHandle ch) {
    	// The method returns true when the two names match ignoring case, or when parentClass
    	// names some superclass of otherClass. It returns false when the chain ends without a
    	// match, or when any CIMOM call throws, in which case the stack trace is printed. Each
    	// class definition is fetched from the CIMOM in the current NAMESPACE.
    	try{
        	if (parentClass.equalsIgnoreCase(otherClass) ) {
            		return true;
        	}
       
        	if (parentClass == null || otherClass== null)
        		return false;

        	//Now get class definitions from CIMOM
        	CIMObjectPath tempCOP = new CIMObjectPath(otherClass);
	    	tempCOP.setNameSpace(NAMESPACE);
        	// Despite its name, parentCIMClass holds the class currently being examined, starting
        	// with otherClass itself, and its superclass name drives the loop.
        	CIMClass parentCIMClass = (CIMClass) ch.getClass(tempCOP, false);
	    	String parentClassString = parentCIMClass.getSuperClass();
        	// Each pass climbs one superclass, until getSuperClass returns null at the root. For
        	// example, if C extends B and B extends A, asking whether A is an ancestor of C
        	// fetches C, sees B, fetches B, sees A and returns true after two CIMOM round trips.
        	while (parentClassString != null) {
	    		if (parentClass.equalsIgnoreCase(parentClassString)) {
            			return true;
	    		} else {
					tempCOP = new CIMObjectPath(parentClassString);
		    			tempCOP.setNameSpace(NAMESPACE);
            			parentCIMClass = (CIMClass) ch.getClass(tempCOP, false);
	    			parentClassString = parentCIMClass.getSuperClass();
	    		}
        	} //end of while
    	}catch (Exception e) {
        	e.printStackTrace();
        	return false;
    	}
        return false;
    }

    /**
     * Element references are copied in order into a Vector presized to the array length. The
     * elements are shared, not cloned, so changes to a mutable element show through both. Null
     * elements are stored as they are, and a null array throws NullPointerException.
     */
    public static Vector getVectorFromArray(Object [] array) {
        Vector retVector = new Vector(array.length);
        for(int i=0;i<array.length;i++) {
            retVector.add(array[i]);
        }
        return retVector;
    }

    public static final String MEMBER_OF_COLLECTION = "HPVA_MemberOfCollection";
    public static final String HOSTED_SERVICE = "HPVA_HostedService";
    public static final String SYSTEM_DEVICE = "HPVA_SystemDevice";
    public static final String CONCRETE_COMPONENT = "HPVA_ConcreteComponent";
    public static final String INSTALLED_SOFTWARE_IDENTITY = "HPVA_InstalledSoftwareIdentity";
    public static final String PROTOCOL_CNTLR_ACCESSES_UNIT = "HPVA_ProtocolControllerAccessesUnit";
    public static final String ALLOCATED_FROM_SP = "HPVA_AllocatedFromStoragePool";
    public static final String ELEMENT_SETTING_DATA = "HPVA_ElementSettingData";

    public static final String COMM_MECHANISM_FOR_MANAGER = "HPVA_CommMechanismForManager";
    public static final String SUB_PROFILE_REQUIRES_PROFILE = "HPVA_SubProfileRequiresProfile";
    public static final String SAP_AVAILABLE_FOR_ELEMENT = "HPVA_SAPAvailableForElement";
    public static final String REFERENCED_PROFILE = "HPVA_ReferencedProfile";
    public static final String PRODUCT_PARENT_CHILD = "HPVA_ProductParentChild";
    public static final String PHYSICAL_ELEMENT_LOCATION = "HPVA_PhysicalElementLocation";
    public static final String NAMESPACE_IN_MANAGER = "HPVA_NamespaceInManager";
    public static final String HOST_SERVER_HOSTED_SERVICE = "HPVA_HostServerHostedService";
    public static final String HOST_SERVER_HOSTED_ACCESS_POINT = "HPVA_HostServerHostedAccessPoint";
    public static final String  HOSTED_ACCESS_POINT= "HPVA_HostedAccessPoint";
    /*  Class For StorageSystem=>StatisticalData => HPVA_FCPortStatistics/MediaAccessStatData */
    public static final String ELEMENT_STATISTICAL_DATA  = "HPVA_ElementStatisticalData";
    public static final String ELEMENT_CONFORMS_TO_PROFILE    = "HPVA_ElementConformsToProfile";
    public static final String PRODUCT_PHYSICAL_COMPONENT  = "HPVA_ProductPhysicalComponent";
    
    public static final String MEDIA_PRESENT  = "HPVA_MediaPresent";
    public static final String REALIZES_EXTENT = "HPVA_RealizesExtent";
    public static final String PACKAGED_COMPONENT = "HPVA_PackagedComponent";
    public static final String REALIZES = "HPVA_Realizes";
    public static final String CONCRETE_DEPENDENCY = "HPVA_ConcreteDependency";

     public static final String CONCRETE_IDENTITY = "HPVA_ConcreteIdentity";
     public final static String HOSTED_DEPENDENCY = "HPVA_HostedDependency";
     public final static String PROTOCOL_CNTLR_FOR_UNIT = "HPVA_ProtocolControllerForUnit";
    
    public static final String PROTOCOL_CNTLR_FOR_PORT = "HPVA_ProtocolControllerForPort";
    public static final String DISK_FIRMWARE_IDENTITY = "HPVA_DiskFirmwareIdentity";
    public static final String CTRLR_FIRMWARE_IDENTITY = "HPVA_ControllerFirmwareIdentity";
    public static final String COMPUTER_SYSTEM_PACKAGE = "HPVA_ComputerSystemPackage";
    public static final String PACKAGE_IN_CHASSIS = "HPVA_PackageInChassis";

    public static final String COMPONENT_CS = "HPVA_ComponentCS";

    // Use the following Volume Name format.
    public static final int CIM_VOLUME_NAMEFORMAT= 6;
    
    // Some Other Constants
    public static final int CIM_ES_UNKNOWN=0;
    /**
     * These are the values that CVtoCIMEventSeverity returns; that mapping never produces 1 or 3.
     */
    public static final int CIM_ES_INFORMATIONAL=2;
    public static final int CIM_ES_MINOR_WARNING=4;
    public static final int CIM_ES_MAJOR_WARNING=5;
    public static final int CIM_ES_CRITICAL=6;
    public static final int CIM_ALERT_TYPE_DEVICE=5;
    public static final int CIM_ALERT_TYPE_OTHER=1;
    public static final int CIM_PROBABLE_CAUSE_EVENT_OTHER=1;
    public static final int ALERT_TYPE=1;
    public static final int LIFECYCLE_TYPE=2;
    public static final int ALL_TYPE=100;
    
    public static final int CIM_SC_INSTANCE_TYPE_VOLUME=2;
    public static final int CIM_DISK_MEDIA_HARD_DISK=29;
    public static final int CIM_ACCESS_INFO_URL=200;
    public static final int CIM_CHASSIS_TYPES_STORAGE_CHASSIS=22;

    // Enabled/Available State for LogicalDevices
    public static final int CIM_LD_STATUS_INFO_UNKNOWN                  =2;
    public static final int CIM_LD_STATUS_INFO_ENABLED                  =3;
    public static final int CIM_LD_STATUS_INFO_DISABLED                 =4;
    public static final int CIM_LD_STATUS_INFO_NOT_APPLICABLE           =5;
    public static final int CIM_LD_AVAILABILITY_RUNNING                 =3;
    public static final int CIM_LD_AVAILABILITY_OFF_LINE                =8;
    public static final int CIM_LD_AVAILABILITY_UNKNOWN                 =2;
    public static final int CIM_LD_AVAILABILITY_NOT_READY               =19;
    public static final int CIM_LD_AVAILABILITY_NOT_APPLICABLE          =6;
    public static final int CIM_LD_AVAILABILITY_INSTALL_ERROR           =6;

    
    // CIM Redundancy Status constants
    
    public static final int CIM_RS_UNKNOWN = 0;
    public static final int CIM_RS_OTHER = 1;
    public static final int CIM_RS_FULL_REDUNDANT = 2;
    public static final int CIM_RS_DEGRADED_REDUNDANCY = 3;
    public static final int CIM_RS_REDUNDANCY_LOST = 4;


    // Disk Capabilities
    public static final int CIM_DISK_CAPABILITIES_RANDOM_ACCESS=3;

    // DataRedundancy Maximum values
    public static final int DATA_REDUNDANCY_MAX_AUTORAID = 1;
    /**
     * For each RAID type the maximum, default and minimum are the same number, so the allowed
     * redundancy is a single value: 1 for AutoRAID and 2 for RAID 0+1, matching
     * DATA_REDUNDANCY_AUTORAID and DATA_REDUNDANCY_RAID_0_1.
     */
    public static final int DATA_REDUNDANCY_MAX_RAID_0_1 = 2;        
    
    // DataRedundancy Default values
    public static final int DATA_REDUNDANCY_DEFAULT_AUTORAID = 1;
    public static final int DATA_REDUNDANCY_DEFAULT_RAID_0_1 = 2; 
    
    // DataRedundancy Minimum values
    public static final int DATA_REDUNDANCY_MIN_AUTORAID = 1;
    public static final int DATA_REDUNDANCY_MIN_RAID_0_1 = 2;

    // DataRedundancy values
    public static final int DATA_REDUNDANCY_AUTORAID = 1;
    public static final int DATA_REDUNDANCY_RAID_0_1 = 2;
    
    // Copy Type
    public static final int CIM_COPY_TYPE_UN_SYNC_ASSOCIATION=4;
    
    // Other Constants
    public static final int REDUNDANCY_UNKNOWN=-1;    
   
   // ReservationGranularity for Delta Reservation Elemente
    public static final int DELTA_RESERVATION_MIN = 100;
    /**
     * The minimum, maximum and default are all 100, so the reservation granularity range collapses
     * to one value.
     */
    public static final int DELTA_RESERVATION_MAX = 100;
    public static final int DELTA_RESERVATION = 100;
    
    //LUN binding 
    public static final int DISK_BLOCK_SIZE_UNKNOWN=-1;
    
    /**
     * No single point of failure flags.
     */
    public static final boolean NSPOF = true;
    public static final boolean NSPOF_DEFAULT = true;
    
    // Storage Enclosure Type constants
    public static final int PHANTOM_ENCLOSURE=1;
    /**
     * cvEnclosureTypeToProviderEnclosureType returns these values. It refers to them above their
     * declaration, which Java allows because they are constant static fields read inside a method
     * body.
     */
    public static final int ARRAY_ENCLOSURE=2;
    public static final int JBOD_ENCLOSURE=3;
    
    /**
     * 19327352832 is 18 × 1,073,741,824, that is 18 units of 2^30 bytes. The L suffix is required
     * because the value is beyond the int range.
     */
    public static final long ONE_DISK_CAPACITY = 19327352832L;  // 18 GB in bytes

    public static final int CIM_DISK_DATA_ORGANIZATION_FIXED_BLOCK=2;
    
    // USAGE TYPES
    public static final int CIM_ACCESS_READ_WRITE=3;
    
    public static final String CIM_PURPOSE_USER_DATA="Used for storing User Data";
    public static final String CIM_PURPOSE_META_DATA="Used for storing Meta Data";
    public static final String CIM_PURPOSE_UNAVAILABLE="Not Known";


    public static final int FABRIC_ELEMENT_PORT_ARBITRATED_LOOP = 306;

    // FC port constants
    public static final int LINK_TECHNOLOGY_FC = 4;

    public final static int CIM_PORT_CONNECTION_ROLE_STORAGECONNECTION = 3;
    public final static int CIM_PORT_CONNECTION_ROLE_HOSTCONNECTION = 5;
    
    // Port Connection roles
    public final static int CIM_PORT_CONNECTION_ROLE_UNKNOWN = 0;
    public final static int CIM_PORT_CONNECTION_ROLE_SERVER = 2;
    public final static int CIM_PORT_CONNECTION_ROLE_CLIENT = 3;   
    
    // Lock feature messages
    public static final String LOCK_FCPORT_STATISTICS = "Not populating FCPort performance statistics, as this feature not supported.";
    public static final String LOCK_VOL_STATISTICS = "Not populating Storage Volume performance statistics, as this feature not supported.";
    
    /**
     *  Front end port of Provider
     */
    public static final int PROVIDER_FRONT_END_PORT=1;
    /**
     *  Backend port of Provider
     */
     public static final int PROVIDER_BACK_END_PORT=2;
    /* Front end port supports fc port protocol */
    public static final int CIM_CONTROLLER_PROTOCOL_SUPPORTED_FC_PORT = 10;
    
    /**
     * Raid Types 
     */
     public static final String RAID_AUTORAID = "AutoRAID";
     public static final String RAID_1 = "RAID1+0";

    // Constants for CIMWBEM return values for SMI-S MaskingProfile methods
    public static final CIMValue CIM_MP_RETURN_NOTSUPPORTED = new CIMValue(new UnsignedInt32(1));
    /**
     * These hold the same UnsignedInt32 codes as CIM_RETURN_WELLDONE and its siblings (0, 1, 5 and
     * 4), but each is a separate object created with new, so a reference comparison between the
     * two sets never matches.
     */
    public static final CIMValue CIM_MP_RETURN_WELLDONE = new CIMValue(new UnsignedInt32(0));
    public static final CIMValue CIM_MP_RETURN_INVALID_PARAM = new CIMValue(new UnsignedInt32(5));
    public static final CIMValue CIM_MP_RETURN_FAILED = new CIMValue(new UnsignedInt32(4));

    /**
     * Port masking hardware ID types.
     */
    public static final int HARDWARE_ID_TYPE_PORTWWN = 1;
    public static final int HARDWARE_ID_TYPE_NODEWWN = 2;


    // Constants for Synch Operations
    public static final byte ASSOCIATOR_NAMES= 1;
    /**
     * There are four distinct byte codes, 1 to 4, one for each kind of association query named.
     */
    public static final byte ASSOCIATORS = 2;
    public static final byte REFERENCE_NAMES = 3;
    public static final byte REFERENCES = 4;

    public final static String LOCKFEATURE_PERFORMANCE = "PERFORMANCEDATA";
																			        					    
    public static final String LINEBORDER ="***************************************************************************";

    /**
     * The side codes start at 0 for NONE_SIDE, so an int field that was never assigned, which Java
     * sets to zero, reads as NONE_SIDE.
     */
    public static final int NONE_SIDE = 0;
    public static final int FRONT_SIDE = 1;
    public static final int BACK_SIDE = 2;
}
