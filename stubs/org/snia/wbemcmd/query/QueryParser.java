/* Stand-in for the SNIA CIMOM's WQL parser (org.snia.wbemcmd.query): written for this project's callers only. */
package org.snia.wbemcmd.query;

import java.util.Vector;

import org.snia.wbem.cim.CIMException;

/**
 * Parses a WQL query of the form
 * SELECT * | prop [, prop]... FROM class [WHERE condition]
 * where a condition joins tests with AND, OR, NOT and parentheses; a test is
 * "operand ISA class", "operand IS [NOT] NULL" or "operand op operand" with op one of
 * = <> != < <= > >=, and an operand is a property path (SourceInstance.OperationalStatus), a
 * quoted string, a number, TRUE, FALSE or NULL. Keywords are matched ignoring case.
 * A query that does not follow this form throws CIM_ERR_INVALID_QUERY.
 */
public class QueryParser
{
	private static final int IDENT = 0;
	private static final int STRING = 1;
	private static final int NUMBER = 2;
	private static final int SYMBOL = 3;
	private static final int END = 4;

	private String m_query;
	private Vector m_tokenTypes = new Vector();
	private Vector m_tokens = new Vector();
	private int m_pos = 0;
	private SelectExp m_selectExp;

	/**
	 * Parses the query at once. The flag is accepted for the CIMOM's signature; this stand-in
	 * speaks WQL only, so it does not change the parse.
	 */
	public QueryParser(String query, boolean wql) throws CIMException
	{
		if (query == null)
		{
			throw new CIMException("CIM_ERR_INVALID_QUERY", "no query");
		}
		m_query = query;
		tokenize();
		m_selectExp = parseSelect();
	}

	public SelectExp getSelectExp()
	{
		return m_selectExp;
	}

	private CIMException error(String what)
	{
		return new CIMException("CIM_ERR_INVALID_QUERY", what + " in query: " + m_query);
	}

	private void tokenize() throws CIMException
	{
		String q = m_query;
		int i = 0;
		int n = q.length();
		while (i < n)
		{
			char c = q.charAt(i);
			if (Character.isWhitespace(c))
			{
				i++;
			}
			else if (Character.isLetter(c) || c == '_')
			{
				int start = i;
				while (i < n && (Character.isLetterOrDigit(q.charAt(i)) || q.charAt(i) == '_'))
				{
					i++;
				}
				add(IDENT, q.substring(start, i));
			}
			else if (Character.isDigit(c) || ((c == '-' || c == '+') && i + 1 < n && Character.isDigit(q.charAt(i + 1))))
			{
				int start = i;
				i++;
				while (i < n && (Character.isDigit(q.charAt(i)) || q.charAt(i) == '.'))
				{
					i++;
				}
				add(NUMBER, q.substring(start, i));
			}
			else if (c == '\'' || c == '"')
			{
				StringBuffer sb = new StringBuffer();
				i++;
				boolean closed = false;
				while (i < n)
				{
					char d = q.charAt(i);
					if (d == c)
					{
						// a doubled quote stands for one quote
						if (i + 1 < n && q.charAt(i + 1) == c)
						{
							sb.append(c);
							i += 2;
							continue;
						}
						closed = true;
						i++;
						break;
					}
					sb.append(d);
					i++;
				}
				if (!closed)
				{
					throw error("unterminated string");
				}
				add(STRING, sb.toString());
			}
			else if (c == '<' || c == '>' || c == '!')
			{
				if (i + 1 < n && (q.charAt(i + 1) == '=' || (c == '<' && q.charAt(i + 1) == '>')))
				{
					add(SYMBOL, q.substring(i, i + 2));
					i += 2;
				}
				else if (c == '!')
				{
					throw error("unexpected '!'");
				}
				else
				{
					add(SYMBOL, String.valueOf(c));
					i++;
				}
			}
			else if (c == '=' || c == '*' || c == ',' || c == '(' || c == ')' || c == '.')
			{
				add(SYMBOL, String.valueOf(c));
				i++;
			}
			else
			{
				throw error("unexpected character '" + c + "'");
			}
		}
		add(END, "");
	}

	private void add(int type, String text)
	{
		m_tokenTypes.addElement(Integer.valueOf(type));
		m_tokens.addElement(text);
	}

	private int type()
	{
		return ((Integer) m_tokenTypes.elementAt(m_pos)).intValue();
	}

	private String text()
	{
		return (String) m_tokens.elementAt(m_pos);
	}

	private boolean isKeyword(String keyword)
	{
		return type() == IDENT && text().equalsIgnoreCase(keyword);
	}

	private boolean isSymbol(String symbol)
	{
		return type() == SYMBOL && text().equals(symbol);
	}

	private void expectKeyword(String keyword) throws CIMException
	{
		if (!isKeyword(keyword))
		{
			throw error(keyword + " expected");
		}
		m_pos++;
	}

	private void expectSymbol(String symbol) throws CIMException
	{
		if (!isSymbol(symbol))
		{
			throw error("'" + symbol + "' expected");
		}
		m_pos++;
	}

	private static boolean isReserved(String word)
	{
		String[] reserved = { "SELECT", "FROM", "WHERE", "AND", "OR", "NOT", "ISA", "IS", "NULL", "TRUE", "FALSE" };
		for (int i = 0; i < reserved.length; i++)
		{
			if (reserved[i].equalsIgnoreCase(word))
			{
				return true;
			}
		}
		return false;
	}

	/** A plain name: an identifier that is not a keyword. */
	private String name(String what) throws CIMException
	{
		if (type() != IDENT || isReserved(text()))
		{
			throw error(what + " expected");
		}
		String s = text();
		m_pos++;
		return s;
	}

	/** A name with optional dotted parts, such as SourceInstance.OperationalStatus. */
	private String path(String what) throws CIMException
	{
		StringBuffer sb = new StringBuffer(name(what));
		while (isSymbol("."))
		{
			m_pos++;
			sb.append('.').append(name("property name"));
		}
		return sb.toString();
	}

	private SelectExp parseSelect() throws CIMException
	{
		expectKeyword("SELECT");
		Vector selectList = new Vector();
		if (isSymbol("*"))
		{
			m_pos++;
		}
		else
		{
			selectList.addElement(path("property name or '*'"));
			while (isSymbol(","))
			{
				m_pos++;
				selectList.addElement(path("property name"));
			}
		}
		expectKeyword("FROM");
		FromExp from = new FromExp(name("class name"));
		WhereExp where = null;
		if (isKeyword("WHERE"))
		{
			m_pos++;
			where = parseOr();
		}
		if (type() != END)
		{
			throw error("unexpected '" + text() + "'");
		}
		return new SelectExp(selectList, from, where);
	}

	private WhereExp parseOr() throws CIMException
	{
		WhereExp left = parseAnd();
		while (isKeyword("OR"))
		{
			m_pos++;
			left = new WhereExp(WhereExp.OR, left, parseAnd());
		}
		return left;
	}

	private WhereExp parseAnd() throws CIMException
	{
		WhereExp left = parseNot();
		while (isKeyword("AND"))
		{
			m_pos++;
			left = new WhereExp(WhereExp.AND, left, parseNot());
		}
		return left;
	}

	private WhereExp parseNot() throws CIMException
	{
		if (isKeyword("NOT"))
		{
			m_pos++;
			return new WhereExp(WhereExp.NOT, parseNot(), (WhereExp) null);
		}
		if (isSymbol("("))
		{
			m_pos++;
			WhereExp e = parseOr();
			expectSymbol(")");
			return e;
		}
		return parseTest();
	}

	private WhereExp parseTest() throws CIMException
	{
		WhereExp.Operand left = operand();
		if (isKeyword("ISA"))
		{
			m_pos++;
			return new WhereExp(WhereExp.ISA, left, new WhereExp.Operand(name("class name"), false));
		}
		if (isKeyword("IS"))
		{
			m_pos++;
			String op = WhereExp.IS_NULL;
			if (isKeyword("NOT"))
			{
				m_pos++;
				op = WhereExp.IS_NOT_NULL;
			}
			expectKeyword("NULL");
			return new WhereExp(op, left, (WhereExp.Operand) null);
		}
		if (type() == SYMBOL)
		{
			String op = text();
			if (op.equals("=") || op.equals("<>") || op.equals("!=") || op.equals("<")
				|| op.equals("<=") || op.equals(">") || op.equals(">="))
			{
				m_pos++;
				return new WhereExp(op, left, operand());
			}
		}
		throw error("comparison expected");
	}

	private WhereExp.Operand operand() throws CIMException
	{
		if (type() == STRING || type() == NUMBER)
		{
			WhereExp.Operand o = new WhereExp.Operand(text(), false);
			m_pos++;
			return o;
		}
		if (isKeyword("TRUE") || isKeyword("FALSE") || isKeyword("NULL"))
		{
			WhereExp.Operand o = new WhereExp.Operand(text().toUpperCase(), false);
			m_pos++;
			return o;
		}
		return new WhereExp.Operand(path("operand"), true);
	}
}
