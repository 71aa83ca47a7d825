/*
 * Holds shared, prebuilt CIM data types and values that other classes pass to the CIM client
 * library, so each is built once when the class loads rather than on every call. The type
 * descriptors are declared first, and later value fields reuse them. Declaration order therefore
 * matters: a value that refers to a descriptor declared below it would see null during static
 * initialisation. The class declares no methods, so it serves only as a holder for static fields.
 */
package com.hp.cimutils;

import org.snia.wbem.cim.CIMDataType;
import org.snia.wbem.cim.CIMValue;
import org.snia.wbem.cim.UnsignedInt16;
import org.snia.wbem.cim.UnsignedInt64;

/**
 * will hold all the common constants that will be used by most of the classes.
 */
public final class CommonCIMConstants {

	/**
	 * Each data type is built by passing a numeric type code to the CIMDataType constructor. The
	 * typed values further down reuse these shared instances instead of building their own.
	 */
	public static final CIMDataType CIM_DATA_TYPE_UINT16 = new CIMDataType(3);
	public static final CIMDataType CIM_DATA_TYPE_STRING = new CIMDataType(9);
    public static final CIMDataType CIM_DATA_TYPE_BOOLEAN = new CIMDataType(10);
    public static final CIMDataType CIM_DATA_TYPE_UINT16_ARRAY = new CIMDataType(23);
    public static final CIMDataType CIM_DATA_TYPE_UINT64 = new CIMDataType(7);
    public static final CIMDataType CIM_DATA_TYPE_UINT32 = new CIMDataType(5);
	public static final CIMDataType CIM_DATA_TYPE_STRING_ARRAY = new CIMDataType(29);
    /**
     * These are plain Java int and String values rather than CIMValue objects, so callers can
     * compare or display them directly.
     */
    public static final int UNKNOWN = -1;
    public static final String NOT_AVAILABLE = "Not available";
    /**
     * Both boolean values carry an explicit data type, so they depend on CIM_DATA_TYPE_BOOLEAN
     * being initialised above them.
     */
    public static final CIMValue CIM_VALUE_TRUE = new CIMValue(new Boolean(true), CommonCIMConstants.CIM_DATA_TYPE_BOOLEAN);
    public static final CIMValue CIM_VALUE_FALSE = new CIMValue(new Boolean(false), CommonCIMConstants.CIM_DATA_TYPE_BOOLEAN);

    /**
     * Unlike the status strings below, these string values are built without an explicit data
     * type, which leaves the type to the CIMValue constructor.
     */
    public static final CIMValue NAMEFORMAT_WWN = new CIMValue("WWN");
    public static final CIMValue NAMEFORMAT_IP = new CIMValue("IP");
    public static final CIMValue NAMEFORMAT_OTHER = new CIMValue("Other");

	/**
	 * The number 100 is wrapped in UnsignedInt16 so that the value carries an unsigned 16-bit type
	 * rather than a Java int.
	 */
	public static final CIMValue DELTA_RESERVATION_DEFAULT = new CIMValue(new UnsignedInt16(100));

	/**
	 * Every status string names its type through the same CIM_DATA_TYPE_STRING instance.
	 */
	public static final CIMValue CIM_STATUS_OK = new CIMValue("OK", CommonCIMConstants.CIM_DATA_TYPE_STRING);
	public static final CIMValue CIM_STATUS_ERROR = new CIMValue("Error", CommonCIMConstants.CIM_DATA_TYPE_STRING);
	public static final CIMValue CIM_STATUS_UNKNOWN = new CIMValue("Unknown", CommonCIMConstants.CIM_DATA_TYPE_STRING);
	public static final CIMValue CIM_STATUS_DEGRADED = new CIMValue("Degraded", CommonCIMConstants.CIM_DATA_TYPE_STRING);
	public static final CIMValue CIM_STATUS_STARTING = new CIMValue("Starting", CommonCIMConstants.CIM_DATA_TYPE_STRING);
	public static final CIMValue CIM_STATUS_STOPPING = new CIMValue("Stopping", CommonCIMConstants.CIM_DATA_TYPE_STRING);
	public static final CIMValue CIM_STATUS_STOPPED = new CIMValue("Stopped", CommonCIMConstants.CIM_DATA_TYPE_STRING);
	public static final CIMValue CIM_STATUS_STRESSED = new CIMValue("Stressed", CommonCIMConstants.CIM_DATA_TYPE_STRING);

	/**
	 * These unsigned 64-bit values are built from decimal strings. The first field and the
	 * one-gigabit speed both hold 1062500000, and the two-gigabit speed is exactly double that,
	 * 2125000000.
	 */
	public static final CIMValue ONE_GIGA_BYTE = new CIMValue(new UnsignedInt64("1062500000"));
	public static final CIMValue FCPORT_SPEED_ONE_GIGA_BIT = new CIMValue(new UnsignedInt64("1062500000"));
	public static final CIMValue FCPORT_SPEED_TWO_GIGA_BIT = new CIMValue(new UnsignedInt64("2125000000"));
	/**
	 * The figure 512 matches Constants.BLK_SIZE, but here it is a typed CIM value rather than a
	 * BigDecimal.
	 */
	public static final CIMValue BLOCK_SIZE = new CIMValue(new UnsignedInt64("512"), CommonCIMConstants.CIM_DATA_TYPE_UINT64);

	/**
	 * These are raw UnsignedInt16 codes rather than CIMValue objects, so callers must wrap or
	 * compare them themselves.
	 */
	public static final UnsignedInt16 DEDICATED_STORAGE = new UnsignedInt16(3);
	public static final UnsignedInt16 DEDICATED_BLOCKSERVER = new UnsignedInt16(15);

	public static CIMValue RESET_CAPABILITY_ENABLED = new CIMValue(new UnsignedInt16(4));

	/**
	 * Small codes repeat across groups: 3 and 4 appear here and in other groups, and 3 and 15
	 * appear above. A value therefore means something only together with the property it is used
	 * for.
	 */
	public static final UnsignedInt16 CIM_CAP_RANDOM_ACCESS = new UnsignedInt16(3);
	public static final UnsignedInt16 CIM_CAP_SUPPORTS_WRITING = new UnsignedInt16(4);
	public static final UnsignedInt16 CIM_CAP_SUPPORTS_REMOVEABLE = new UnsignedInt16(7);
	public static final UnsignedInt16 CIM_CAP_MANUAL_CLEANING = new UnsignedInt16(8);

	public static final UnsignedInt16 CIM_EXTENT_STATUS_UNKNOWN = new UnsignedInt16(1);
	public static final UnsignedInt16 CIM_EXTENT_STATUS_NONE = new UnsignedInt16(2);

	/**
	 * The operational-status codes run from 0 to 15 without gaps, so code n is the (n+1)th field
	 * in this list. For example, 6 is CIM_OS_ERROR.
	 */
	public static final UnsignedInt16 CIM_OS_UNKNOWN = new UnsignedInt16(0);
	public static final UnsignedInt16 CIM_OS_OTHER = new UnsignedInt16(1);
	public static final UnsignedInt16 CIM_OS_OK = new UnsignedInt16(2);
	public static final UnsignedInt16 CIM_OS_DEGRADED = new UnsignedInt16(3);
	public static final UnsignedInt16 CIM_OS_STRESSED = new UnsignedInt16(4);
	public static final UnsignedInt16 CIM_OS_PREDICTIVE_FAILURE = new UnsignedInt16(5);
	public static final UnsignedInt16 CIM_OS_ERROR = new UnsignedInt16(6);
	public static final UnsignedInt16 CIM_OS_NON_RECOVERABLE_ERROR = new UnsignedInt16(7);
	public static final UnsignedInt16 CIM_OS_STARTING = new UnsignedInt16(8);
	public static final UnsignedInt16 CIM_OS_STOPPING = new UnsignedInt16(9);
	public static final UnsignedInt16 CIM_OS_STOPPED = new UnsignedInt16(10);
	public static final UnsignedInt16 CIM_OS_IN_SERVICE = new UnsignedInt16(11);
	public static final UnsignedInt16 CIM_OS_NO_CONTACT = new UnsignedInt16(12);
	public static final UnsignedInt16 CIM_OS_LOST_COMMUNICATION = new UnsignedInt16(13);
	public static final UnsignedInt16 CIM_OS_ABORTED = new UnsignedInt16(14);
	public static final UnsignedInt16 CIM_OS_DORMANT = new UnsignedInt16(15);

	public static final String COMPANY_NAME = "Hewlett-Packard";
	/**
	 * These are plain int selectors. CIM_INSTANCE and COMMUNICATION_MECHANISM both equal 2, so an
	 * int alone does not tell them apart.
	 */
	public static final int CIM_OBJECT_PATH = 1;
	public static final int CIM_INSTANCE = 2;
	public static final int COMMUNICATION_MECHANISM = 2;

	/**
	 * CIM_OS_CLASSIFICATION (8) is listed last even though its value lies between 4 and 10. It is
	 * separate from the CIM_OS_* status codes despite sharing their prefix.
	 */
	public static final UnsignedInt16 CIM_CFGSW_CLASSIFICATION = new UnsignedInt16(3);
	public static final UnsignedInt16 CIM_APPSW_CLASSIFICATION = new UnsignedInt16(4);
	public static final UnsignedInt16 CIM_FW_CLASSIFICATION = new UnsignedInt16(10);
	public static final UnsignedInt16 CIM_OS_CLASSIFICATION = new UnsignedInt16(8);
}
