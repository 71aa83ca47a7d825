/* Stand-in for the SNIA CIMOM's WQL parser (org.snia.wbemcmd.query): written for this project's callers only. */
package org.snia.wbemcmd.query;

import org.snia.wbem.cim.CIMException;

/**
 * Reads an indication filter: the indication class (FROM), the class the filter watches
 * ("SourceInstance ISA X") and the property whose change it asks for
 * ("SourceInstance.P <> PreviousInstance.P").
 */
public class IndicationFilterParser
{
	private static final String SOURCE = "SourceInstance";
	private static final String PREVIOUS = "PreviousInstance";

	private String m_indicationClass;
	private String m_targetClass;
	private String m_changingProperty;

	public IndicationFilterParser(SelectExp filter) throws CIMException
	{
		if (filter == null)
		{
			throw new CIMException("CIM_ERR_INVALID_QUERY", "no filter");
		}
		m_indicationClass = filter.getFromClause().toString();
		walk(filter.m_where);
	}

	/** Takes the first ISA on SourceInstance and the first SourceInstance or PreviousInstance property compared. */
	private void walk(WhereExp e)
	{
		if (e == null)
		{
			return;
		}
		if (!e.isTest())
		{
			walk(e.m_left);
			walk(e.m_right);
			return;
		}
		if (WhereExp.ISA.equals(e.m_op))
		{
			if (m_targetClass == null && e.m_operand1.m_isProperty
				&& e.m_operand1.m_text.equalsIgnoreCase(SOURCE))
			{
				m_targetClass = e.m_operand2.m_text;
			}
			return;
		}
		if (m_changingProperty == null)
		{
			m_changingProperty = instanceProperty(e.m_operand1);
		}
		if (m_changingProperty == null)
		{
			m_changingProperty = instanceProperty(e.m_operand2);
		}
	}

	/** P of SourceInstance.P or PreviousInstance.P, else null. */
	private static String instanceProperty(WhereExp.Operand o)
	{
		if (o == null || !o.m_isProperty)
		{
			return null;
		}
		int dot = o.m_text.indexOf('.');
		if (dot < 0)
		{
			return null;
		}
		String owner = o.m_text.substring(0, dot);
		if (owner.equalsIgnoreCase(SOURCE) || owner.equalsIgnoreCase(PREVIOUS))
		{
			return o.m_text.substring(dot + 1);
		}
		return null;
	}

	public String getIndicationCIMClass()
	{
		return m_indicationClass;
	}

	/** The class X of "SourceInstance ISA X", or null. */
	public String getTargetClass()
	{
		return m_targetClass;
	}

	/** The property named with SourceInstance or PreviousInstance in a comparison, or null. */
	public String getChangingProperty()
	{
		return m_changingProperty;
	}

	public String toString()
	{
		return "FROM " + m_indicationClass + ", SourceInstance ISA " + m_targetClass
			+ ", changing property " + m_changingProperty;
	}
}
