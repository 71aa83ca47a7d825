/* Stand-in for the SNIA CIMOM's WQL parser (org.snia.wbemcmd.query): written for this project's callers only. */
package org.snia.wbemcmd.query;

import java.util.Vector;

/** A parsed SELECT statement: the selected properties, the FROM class and the WHERE clause. */
public class SelectExp
{
	/** Property names, or empty for "*". */
	Vector m_selectList;
	FromExp m_from;
	/** Null when the query has no WHERE clause. */
	WhereExp m_where;

	SelectExp(Vector selectList, FromExp from, WhereExp where)
	{
		m_selectList = selectList;
		m_from = from;
		m_where = where;
	}

	public FromExp getFromClause()
	{
		return m_from;
	}
}
