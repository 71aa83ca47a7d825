/* Stand-in for the SNIA CIMOM's CIM object model (org.snia.wbem.cim): written for this project's callers only. */
package org.snia.wbem.cim;

import java.io.Serializable;

/**
 * A host and a namespace name such as "root/va" (absolute: a leading '/' is allowed and ignored
 * by the repository).
 */
public class CIMNameSpace implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String m_Host;
	private String m_NameSpace;

	public CIMNameSpace(String host, String nameSpace)
	{
		m_Host = host;
		m_NameSpace = nameSpace;
	}

	public String getHost()
	{
		return m_Host;
	}

	public String getNameSpace()
	{
		return m_NameSpace;
	}

	public String toString()
	{
		return "//" + m_Host + "/" + m_NameSpace;
	}
}
