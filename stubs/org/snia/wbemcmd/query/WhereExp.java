/* Stand-in for the SNIA CIMOM's WQL parser (org.snia.wbemcmd.query): written for this project's callers only. */
package org.snia.wbemcmd.query;

/**
 * A node of a parsed WHERE clause: AND, OR, NOT over sub-expressions, or a test of operands
 * (ISA class, IS [NOT] NULL, or a comparison such as = and <>).
 */
class WhereExp
{
	static final String AND = "AND";
	static final String OR = "OR";
	static final String NOT = "NOT";
	static final String ISA = "ISA";
	static final String IS_NULL = "IS NULL";
	static final String IS_NOT_NULL = "IS NOT NULL";

	/** AND, OR, NOT, ISA, IS NULL, IS NOT NULL or a comparison operator. */
	String m_op;
	/** Sub-expressions of AND, OR (two) and NOT (left only). */
	WhereExp m_left;
	WhereExp m_right;
	/** Operands of a test; m_operand2 is the class name for ISA, null for IS [NOT] NULL. */
	Operand m_operand1;
	Operand m_operand2;

	WhereExp(String op, WhereExp left, WhereExp right)
	{
		m_op = op;
		m_left = left;
		m_right = right;
	}

	WhereExp(String op, Operand operand1, Operand operand2)
	{
		m_op = op;
		m_operand1 = operand1;
		m_operand2 = operand2;
	}

	boolean isTest()
	{
		return m_operand1 != null;
	}

	/** An operand: a property path (such as SourceInstance.OperationalStatus) or a constant. */
	static class Operand
	{
		String m_text;
		boolean m_isProperty;

		Operand(String text, boolean isProperty)
		{
			m_text = text;
			m_isProperty = isProperty;
		}

		public String toString()
		{
			return m_text;
		}
	}
}
