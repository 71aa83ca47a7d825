/* Stand-in for the SNIA CIMOM's WQL parser (org.snia.wbemcmd.query): written for this project's callers only. */
package org.snia.wbemcmd.query;

/** The FROM clause of a query: one class name. */
public class FromExp
{
	private String m_className;

	FromExp(String className)
	{
		m_className = className;
	}

	/** The class named in the FROM clause. */
	public String toString()
	{
		return m_className;
	}
}
