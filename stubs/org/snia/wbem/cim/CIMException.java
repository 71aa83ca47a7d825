/* Stand-in for the SNIA CIMOM's CIM object model (org.snia.wbem.cim): written for this project's callers only. */
package org.snia.wbem.cim;

/**
 * A CIM error: a String id (the DMTF error name, e.g. "CIM_ERR_NOT_FOUND") and an optional detail.
 * Each id constant is equal to its own name, so callers may use the constant or the literal.
 */
public class CIMException extends Exception
{
	private static final long serialVersionUID = 1L;

	public static final String CIM_ERR_FAILED = "CIM_ERR_FAILED";
	public static final String CIM_ERR_INVALID_NAMESPACE = "CIM_ERR_INVALID_NAMESPACE";
	public static final String CIM_ERR_INVALID_PARAMETER = "CIM_ERR_INVALID_PARAMETER";
	public static final String CIM_ERR_INVALID_CLASS = "CIM_ERR_INVALID_CLASS";
	public static final String CIM_ERR_NOT_FOUND = "CIM_ERR_NOT_FOUND";
	public static final String CIM_ERR_NOT_SUPPORTED = "CIM_ERR_NOT_SUPPORTED";
	public static final String CIM_ERR_ALREADY_EXISTS = "CIM_ERR_ALREADY_EXISTS";
	public static final String CIM_ERR_NO_SUCH_PROPERTY = "CIM_ERR_NO_SUCH_PROPERTY";
	public static final String CIM_ERR_INVALID_SUPERCLASS = "CIM_ERR_INVALID_SUPERCLASS";
	public static final String CIM_ERR_METHOD_NOT_FOUND = "CIM_ERR_METHOD_NOT_FOUND";

	private String m_ID;
	private Object m_Detail;

	public CIMException(String id)
	{
		this(id, null);
	}

	public CIMException(String id, Object detail)
	{
		super(id);
		m_ID = id;
		m_Detail = detail;
	}

	public String getID()
	{
		return m_ID;
	}

	/**
	 * The id, then the detail when there is one: "CIM_ERR_NOT_FOUND: No matching storage port found".
	 */
	public String getMessage()
	{
		if (m_Detail == null)
			return m_ID;
		return m_ID + ": " + m_Detail;
	}
}
