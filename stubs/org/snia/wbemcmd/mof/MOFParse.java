/* Stand-in for the SNIA CIMOM's MOF compiler (org.snia.wbemcmd.mof): written for this project's callers only. */
package org.snia.wbemcmd.mof;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigInteger;
import java.util.Vector;

import org.snia.wbem.cim.CIMClass;
import org.snia.wbem.cim.CIMDataType;
import org.snia.wbem.cim.CIMException;
import org.snia.wbem.cim.CIMMethod;
import org.snia.wbem.cim.CIMNameSpace;
import org.snia.wbem.cim.CIMObjectPath;
import org.snia.wbem.cim.CIMParameter;
import org.snia.wbem.cim.CIMProperty;
import org.snia.wbem.cim.CIMQualifier;
import org.snia.wbem.cim.CIMValue;
import org.snia.wbem.client.CIMClient;

/**
 * A small compiler for DMTF MOF as the schema uses it. It reads // and / * * / comments,
 * #pragma include("file") (relative to the directory given; other pragmas are ignored), qualifier
 * lists on classes, properties, references, methods and parameters (a bare qualifier is true,
 * Name(value) or Name{v1, v2} gives a value, flavors after ':' are ignored), and
 * class Name : Super { ... }; with typed properties, arrays, references (Class REF name), default
 * values and methods with parameters. Qualifier declarations are skipped; instance declarations
 * are skipped with a message. Each class is stored through the client as soon as it is read.
 *
 * An error is reported through MOFStatus.errorHandler as "file, line n: text"; the statement that
 * holds it is skipped (up to its closing ';', or to the line where the next statement begins) and
 * the compiler goes on while errorHandler returns nonzero. A class with an error is not stored.
 */
public class MOFParse
{
	/** A token's kinds. */
	private static final int IDENT = 1;
	private static final int STRING = 2;
	private static final int NUMBER = 3;
	private static final int CHAR = 4;
	private static final int PUNCT = 5;
	private static final int EOF = 6;

	private static class Token
	{
		int m_Kind;
		String m_Text;
		int m_Line;
		int m_Offset;

		Token(int kind, String text, int line, int offset)
		{
			m_Kind = kind;
			m_Text = text;
			m_Line = line;
			m_Offset = offset;
		}
	}

	/** An error at a line of the file being compiled. */
	private static class MOFError extends Exception
	{
		int m_Line;

		MOFError(int line, String message)
		{
			super(message);
			m_Line = line;
		}
	}

	/** Stops the compilation when errorHandler returns 0. */
	private static class Stop extends RuntimeException
	{
	}

	private CIMClient m_Client;
	private String m_NameSpace;
	private MOFStatus m_Status;
	private boolean m_Verbose;
	private int m_Classes;
	private int m_Errors;
	private int m_IncludeDepth;

	/** The file being compiled and its tokens, with the position of the next token. */
	private String m_FileName;
	private Vector m_Tokens;
	private int m_Pos;

	public MOFParse()
	{
	}

	/**
	 * Compiles the file dir + file into namespace ns through client. When verbose, each class
	 * stored is reported through setMessage. Returns the number of errors.
	 */
	public int mofParse(CIMClient client, CIMNameSpace ns, String dir, String file, MOFStatus status, boolean verbose)
	{
		m_Client = client;
		m_NameSpace = ns.getNameSpace();
		m_Status = status;
		m_Verbose = verbose;
		m_Classes = 0;
		m_Errors = 0;
		m_IncludeDepth = 0;
		try
		{
			compileFile(dir, file, true);
		}
		catch (IOException e)
		{
			m_Errors++;
			m_Status.errorHandler(file + ": cannot read " + dir + file + ": " + e.getMessage());
		}
		catch (Stop s)
		{
			m_Status.setMessage("Compilation stopped");
		}
		m_Status.setMessage(file + ": " + m_Classes + " classes stored in " + m_NameSpace + ", " + m_Errors + " errors");
		return m_Errors;
	}

	private void error(String fileName, int line, String message)
	{
		m_Errors++;
		if (m_Status.errorHandler(fileName + ", line " + line + ": " + message) == 0)
			throw new Stop();
	}

	private static String readFile(File f) throws IOException
	{
		Reader in = new InputStreamReader(new FileInputStream(f), "UTF-8");
		StringBuffer sb = new StringBuffer();
		try
		{
			char[] buf = new char[8192];
			int n;
			while ((n = in.read(buf)) > 0)
				sb.append(buf, 0, n);
		}
		finally
		{
			in.close();
		}
		return sb.toString();
	}

	/** Compiles dir + file; top is the file given (whose progress is reported). */
	private void compileFile(String dir, String file, boolean top) throws IOException
	{
		File f = new File(dir + file);
		String text = readFile(f);
		m_Status.fileOpened(f.getPath());
		String savedName = m_FileName;
		Vector savedTokens = m_Tokens;
		int savedPos = m_Pos;
		m_FileName = file;
		m_Tokens = tokenize(text);
		m_Pos = 0;
		try
		{
			while (peek().m_Kind != EOF)
			{
				int start = m_Pos;
				try
				{
					statement(dir);
				}
				catch (MOFError e)
				{
					error(m_FileName, e.m_Line, e.getMessage());
					skipStatement(start);
				}
				if (top)
					m_Status.filePercent(text.length() == 0 ? 100 : peek().m_Offset * 100 / text.length());
			}
		}
		finally
		{
			m_FileName = savedName;
			m_Tokens = savedTokens;
			m_Pos = savedPos;
		}
	}

	/**
	 * Moves past the statement that starts at token start: a pragma to the end of its line, any
	 * other to its first ';' outside braces, or to the '}' that closes its body when a new
	 * statement follows it without the ';'. A 'class', 'instance', 'qualifier' or '#' that begins
	 * a line (with the qualifier list before it) starts a new statement even inside unclosed braces.
	 */
	private void skipStatement(int start)
	{
		m_Pos = start;
		Token first = peek();
		if (isPunct(first, "#"))
		{
			while (peek().m_Kind != EOF && peek().m_Line == first.m_Line)
				next();
			return;
		}
		int depth = 0;
		while (peek().m_Kind != EOF)
		{
			int restart = statementStart(m_Pos);
			if (restart > start)
			{
				m_Pos = restart;
				return;
			}
			Token t = next();
			if (isPunct(t, "{"))
				depth++;
			else if (isPunct(t, "}"))
			{
				if (--depth <= 0)
				{
					Token after = peek();
					if (isPunct(after, ";"))
					{
						next();
						return;
					}
					if (isPunct(after, "[") || isPunct(after, "#") || isWord(after, "class") || isWord(after, "instance") || isWord(after, "qualifier"))
						return;
				}
			}
			else if (isPunct(t, ";") && depth <= 0)
				return;
		}
	}

	/**
	 * When the token at pos begins a line and starts a statement, the position where that
	 * statement begins (before its qualifier list); else -1.
	 */
	private int statementStart(int pos)
	{
		Token t = (Token)m_Tokens.elementAt(pos);
		if (pos == 0 || ((Token)m_Tokens.elementAt(pos - 1)).m_Line == t.m_Line)
			return -1;
		if (isPunct(t, "#"))
			return pos;
		if (!isWord(t, "class") && !isWord(t, "instance") && !isWord(t, "qualifier"))
			return -1;
		if (!isPunct((Token)m_Tokens.elementAt(pos - 1), "]"))
			return pos;
		int depth = 0;
		for (int i = pos - 1; i >= 0; i--)
		{
			Token b = (Token)m_Tokens.elementAt(i);
			if (isPunct(b, "]"))
				depth++;
			else if (isPunct(b, "[") && --depth == 0)
				return i;
		}
		return pos;
	}

	// ---- lexer ----

	private Vector tokenize(String s)
	{
		Vector tokens = new Vector();
		int line = 1;
		int i = 0;
		int n = s.length();
		while (i < n)
		{
			char c = s.charAt(i);
			if (c == '\n')
			{
				line++;
				i++;
			}
			else if (Character.isWhitespace(c))
				i++;
			else if (c == '/' && i + 1 < n && s.charAt(i + 1) == '/')
			{
				while (i < n && s.charAt(i) != '\n')
					i++;
			}
			else if (c == '/' && i + 1 < n && s.charAt(i + 1) == '*')
			{
				int startLine = line;
				i += 2;
				while (i < n && !(s.charAt(i) == '*' && i + 1 < n && s.charAt(i + 1) == '/'))
				{
					if (s.charAt(i) == '\n')
						line++;
					i++;
				}
				if (i >= n)
					error(m_FileName, startLine, "comment not closed");
				i += 2;
			}
			else if (c == '"' || c == '\'')
			{
				int start = i;
				StringBuffer sb = new StringBuffer();
				i++;
				while (i < n && s.charAt(i) != c && s.charAt(i) != '\n')
				{
					if (s.charAt(i) == '\\' && i + 1 < n)
					{
						i++;
						char e = s.charAt(i++);
						switch (e)
						{
							case 'b': sb.append('\b'); break;
							case 't': sb.append('\t'); break;
							case 'n': sb.append('\n'); break;
							case 'f': sb.append('\f'); break;
							case 'r': sb.append('\r'); break;
							case 'x':
							case 'X':
								int h = i;
								while (h < n && h < i + 4 && Character.digit(s.charAt(h), 16) >= 0)
									h++;
								if (h == i)
									sb.append(e);
								else
									sb.append((char)Integer.parseInt(s.substring(i, h), 16));
								i = h;
								break;
							default: sb.append(e);
						}
					}
					else
						sb.append(s.charAt(i++));
				}
				if (i >= n || s.charAt(i) != c)
					error(m_FileName, line, (c == '"' ? "string" : "character") + " not closed");
				else
					i++;
				tokens.addElement(new Token(c == '"' ? STRING : CHAR, sb.toString(), line, start));
			}
			else if (Character.isDigit(c) || ((c == '-' || c == '+' || c == '.') && i + 1 < n && Character.isDigit(s.charAt(i + 1))))
			{
				int start = i;
				i++;
				while (i < n && (Character.isLetterOrDigit(s.charAt(i)) || s.charAt(i) == '.'
					|| ((s.charAt(i) == '+' || s.charAt(i) == '-') && (s.charAt(i - 1) == 'e' || s.charAt(i - 1) == 'E') && !s.substring(start, i).toLowerCase().startsWith("0x"))))
					i++;
				tokens.addElement(new Token(NUMBER, s.substring(start, i), line, start));
			}
			else if (Character.isLetter(c) || c == '_')
			{
				int start = i;
				while (i < n && (Character.isLetterOrDigit(s.charAt(i)) || s.charAt(i) == '_'))
					i++;
				tokens.addElement(new Token(IDENT, s.substring(start, i), line, start));
			}
			else
			{
				tokens.addElement(new Token(PUNCT, String.valueOf(c), line, i));
				i++;
			}
		}
		tokens.addElement(new Token(EOF, "end of file", line, n));
		return tokens;
	}

	// ---- parser ----

	private Token peek()
	{
		return (Token)m_Tokens.elementAt(m_Pos);
	}

	private Token next()
	{
		Token t = (Token)m_Tokens.elementAt(m_Pos);
		if (t.m_Kind != EOF)
			m_Pos++;
		return t;
	}

	private static boolean isPunct(Token t, String p)
	{
		return t.m_Kind == PUNCT && t.m_Text.equals(p);
	}

	private static boolean isWord(Token t, String w)
	{
		return t.m_Kind == IDENT && t.m_Text.equalsIgnoreCase(w);
	}

	private static String describe(Token t)
	{
		switch (t.m_Kind)
		{
			case STRING: return "string \"" + t.m_Text + "\"";
			case EOF: return "end of file";
			default: return "'" + t.m_Text + "'";
		}
	}

	private Token expectPunct(String p) throws MOFError
	{
		Token t = next();
		if (!isPunct(t, p))
			throw new MOFError(t.m_Line, "'" + p + "' expected, found " + describe(t));
		return t;
	}

	private String expectIdent(String what) throws MOFError
	{
		Token t = next();
		if (t.m_Kind != IDENT)
			throw new MOFError(t.m_Line, what + " expected, found " + describe(t));
		return t.m_Text;
	}

	private void statement(String dir) throws MOFError
	{
		Token t = peek();
		if (isPunct(t, "#"))
		{
			pragma(dir);
			return;
		}
		if (isPunct(t, ";"))
		{
			next();
			return;
		}
		Vector qualifiers = isPunct(t, "[") ? qualifierList() : new Vector();
		t = peek();
		if (isWord(t, "class"))
			classDeclaration(qualifiers);
		else if (isWord(t, "instance"))
		{
			next();
			if (!isWord(next(), "of"))
				throw new MOFError(t.m_Line, "'of' expected after 'instance'");
			String cls = expectIdent("class name");
			m_Status.setMessage(m_FileName + ", line " + t.m_Line + ": instance of " + cls + " skipped (instances are not stored)");
			skipStatement(m_Pos);
		}
		else if (isWord(t, "qualifier"))
			skipStatement(m_Pos);
		else
			throw new MOFError(t.m_Line, "'class', 'instance' or 'qualifier' expected, found " + describe(t));
	}

	private void pragma(String dir) throws MOFError
	{
		Token hash = next();
		if (!isWord(next(), "pragma"))
			throw new MOFError(hash.m_Line, "'pragma' expected after '#'");
		String name = expectIdent("pragma name");
		expectPunct("(");
		Token value = next();
		if (value.m_Kind != STRING)
			throw new MOFError(value.m_Line, "string expected in #pragma " + name);
		expectPunct(")");
		if (name.equalsIgnoreCase("include"))
		{
			if (m_IncludeDepth > 16)
				throw new MOFError(hash.m_Line, "includes nested too deep at " + value.m_Text);
			m_IncludeDepth++;
			try
			{
				compileFile(dir, value.m_Text, false);
			}
			catch (IOException e)
			{
				throw new MOFError(hash.m_Line, "cannot read the included file " + dir + value.m_Text + ": " + e.getMessage());
			}
			finally
			{
				m_IncludeDepth--;
			}
		}
		else if (m_Verbose)
			m_Status.setMessage(m_FileName + ", line " + hash.m_Line + ": #pragma " + name + " ignored");
	}

	/** [Name, Name(value), Name{v, ...}, Name : Flavor ...] */
	private Vector qualifierList() throws MOFError
	{
		Vector qualifiers = new Vector();
		expectPunct("[");
		while (true)
		{
			Token t = peek();
			String name = expectIdent("qualifier name");
			Object value = Boolean.TRUE;
			if (isPunct(peek(), "("))
			{
				next();
				value = constant();
				expectPunct(")");
			}
			else if (isPunct(peek(), "{"))
				value = arrayConstant();
			if (isPunct(peek(), ":"))
			{
				next();
				while (peek().m_Kind == IDENT)
					next();
			}
			for (int i = 0; i < qualifiers.size(); i++)
			{
				if (((CIMQualifier)qualifiers.elementAt(i)).getName().equalsIgnoreCase(name))
					throw new MOFError(t.m_Line, "qualifier " + name + " given twice");
			}
			qualifiers.addElement(new CIMQualifier(name, new CIMValue(value)));
			Token sep = next();
			if (isPunct(sep, "]"))
				return qualifiers;
			if (!isPunct(sep, ","))
				throw new MOFError(sep.m_Line, "',' or ']' expected in qualifier list, found " + describe(sep));
		}
	}

	/**
	 * A constant: a String (adjacent strings joined), a BigInteger, a Double, a Character, a
	 * Boolean or null.
	 */
	private Object constant() throws MOFError
	{
		Token t = next();
		switch (t.m_Kind)
		{
			case STRING:
				StringBuffer sb = new StringBuffer(t.m_Text);
				while (peek().m_Kind == STRING)
					sb.append(next().m_Text);
				return sb.toString();
			case CHAR:
				if (t.m_Text.length() != 1)
					throw new MOFError(t.m_Line, "one character expected in '" + t.m_Text + "'");
				return Character.valueOf(t.m_Text.charAt(0));
			case NUMBER:
				return number(t);
			case IDENT:
				if (t.m_Text.equalsIgnoreCase("true") || t.m_Text.equalsIgnoreCase("false"))
					return Boolean.valueOf(t.m_Text.equalsIgnoreCase("true"));
				if (t.m_Text.equalsIgnoreCase("null"))
					return null;
		}
		throw new MOFError(t.m_Line, "value expected, found " + describe(t));
	}

	private static Object number(Token t) throws MOFError
	{
		String s = t.m_Text;
		boolean negative = s.startsWith("-");
		String digits = s.startsWith("-") || s.startsWith("+") ? s.substring(1) : s;
		try
		{
			BigInteger v;
			if (digits.startsWith("0x") || digits.startsWith("0X"))
				v = new BigInteger(digits.substring(2), 16);
			else if (digits.endsWith("b") || digits.endsWith("B"))
				v = new BigInteger(digits.substring(0, digits.length() - 1), 2);
			else if (digits.indexOf('.') >= 0 || digits.indexOf('e') >= 0 || digits.indexOf('E') >= 0)
				return Double.valueOf(s);
			else if (digits.length() > 1 && digits.startsWith("0"))
				v = new BigInteger(digits.substring(1), 8);
			else
				v = new BigInteger(digits);
			return negative ? v.negate() : v;
		}
		catch (NumberFormatException e)
		{
			throw new MOFError(t.m_Line, "bad number " + s);
		}
	}

	/** {v, ...} as a Vector. */
	private Vector arrayConstant() throws MOFError
	{
		Vector v = new Vector();
		expectPunct("{");
		if (isPunct(peek(), "}"))
		{
			next();
			return v;
		}
		while (true)
		{
			v.addElement(constant());
			Token sep = next();
			if (isPunct(sep, "}"))
				return v;
			if (!isPunct(sep, ","))
				throw new MOFError(sep.m_Line, "',' or '}' expected in array value, found " + describe(sep));
		}
	}

	private void classDeclaration(Vector qualifiers) throws MOFError
	{
		Token start = next();
		String name = expectIdent("class name");
		CIMClass c = new CIMClass(name);
		if (isPunct(peek(), ":"))
		{
			next();
			c.setSuperClass(expectIdent("superclass name"));
		}
		for (int i = 0; i < qualifiers.size(); i++)
			c.addQualifier((CIMQualifier)qualifiers.elementAt(i));
		expectPunct("{");
		while (!isPunct(peek(), "}"))
		{
			if (peek().m_Kind == EOF)
				throw new MOFError(peek().m_Line, "'}' expected at the end of class " + name);
			feature(c);
		}
		next();
		expectPunct(";");
		try
		{
			m_Client.setClass(new CIMObjectPath(name, m_NameSpace), c);
		}
		catch (CIMException e)
		{
			throw new MOFError(start.m_Line, "class " + name + " not stored: " + e.getMessage());
		}
		m_Classes++;
		if (m_Verbose)
			m_Status.setMessage("Class " + name + " stored in " + m_NameSpace);
	}

	/** A built-in type by its MOF name, as an array type when array. */
	private CIMDataType type(String typeName, Token at, boolean array) throws MOFError
	{
		int code = CIMDataType.getTypeCode(typeName);
		if (code == 0)
			throw new MOFError(at.m_Line, "unknown type " + typeName);
		return new CIMDataType(array ? code + CIMDataType.ARRAY : code);
	}

	/** [qualifiers] type name [ '[' n ']' ] [= value] ;  or  type name ( parameters ) ; */
	private void feature(CIMClass c) throws MOFError
	{
		Vector qualifiers = isPunct(peek(), "[") ? qualifierList() : new Vector();
		Token typeToken = peek();
		String typeName = expectIdent("type");
		boolean ref = false;
		if (isWord(peek(), "ref"))
		{
			next();
			ref = true;
		}
		Token nameToken = peek();
		String name = expectIdent("property or method name");
		if (!ref && isPunct(peek(), "("))
		{
			CIMMethod m = new CIMMethod(name, type(typeName, typeToken, false));
			next();
			if (!isPunct(peek(), ")"))
			{
				while (true)
				{
					m.addParameter(parameter());
					Token sep = next();
					if (isPunct(sep, ")"))
						break;
					if (!isPunct(sep, ","))
						throw new MOFError(sep.m_Line, "',' or ')' expected in the parameters of " + name + ", found " + describe(sep));
				}
			}
			else
				next();
			expectPunct(";");
			if (c.getMethod(name) != null)
				throw new MOFError(nameToken.m_Line, "method " + name + " declared twice in " + c.getName());
			for (int i = 0; i < qualifiers.size(); i++)
				m.addQualifier((CIMQualifier)qualifiers.elementAt(i));
			m.setOriginClass(c.getName());
			c.addMethod(m);
			return;
		}
		boolean array = arraySuffix();
		CIMDataType type = ref ? new CIMDataType(array ? CIMDataType.REFERENCE + CIMDataType.ARRAY : CIMDataType.REFERENCE, typeName)
			: type(typeName, typeToken, array);
		CIMValue value = null;
		if (isPunct(peek(), "="))
		{
			Token at = next();
			Object v = isPunct(peek(), "{") ? arrayConstant() : constant();
			value = typedValue(v, type, at, name);
		}
		expectPunct(";");
		if (c.getProperty(name) != null)
			throw new MOFError(nameToken.m_Line, "property " + name + " declared twice in " + c.getName());
		CIMProperty p = new CIMProperty(name, value);
		p.setType(type);
		for (int i = 0; i < qualifiers.size(); i++)
			p.addQualifier((CIMQualifier)qualifiers.elementAt(i));
		p.setOriginClass(c.getName());
		c.addProperty(p);
	}

	/** Reads [] or [n] when it follows; true when it did. */
	private boolean arraySuffix() throws MOFError
	{
		if (!isPunct(peek(), "["))
			return false;
		next();
		if (peek().m_Kind == NUMBER)
			next();
		expectPunct("]");
		return true;
	}

	/** [qualifiers] type [REF] name [ '[' ']' ] */
	private CIMParameter parameter() throws MOFError
	{
		Vector qualifiers = isPunct(peek(), "[") ? qualifierList() : new Vector();
		Token typeToken = peek();
		String typeName = expectIdent("parameter type");
		boolean ref = false;
		if (isWord(peek(), "ref"))
		{
			next();
			ref = true;
		}
		String name = expectIdent("parameter name");
		boolean array = arraySuffix();
		CIMDataType type = ref ? new CIMDataType(array ? CIMDataType.REFERENCE + CIMDataType.ARRAY : CIMDataType.REFERENCE, typeName)
			: type(typeName, typeToken, array);
		CIMParameter p = new CIMParameter(name, type);
		for (int i = 0; i < qualifiers.size(); i++)
			p.addQualifier((CIMQualifier)qualifiers.elementAt(i));
		return p;
	}

	/** The default value v as a value of the declared type; a value that does not fit is an error. */
	private static CIMValue typedValue(Object v, CIMDataType type, Token at, String name) throws MOFError
	{
		if (v == null)
			return null;
		if ((v instanceof Vector) != type.isArrayType())
			throw new MOFError(at.m_Line, type.isArrayType() ? "array value expected for " + name : "single value expected for " + name);
		Vector values = v instanceof Vector ? (Vector)v : new Vector();
		if (!(v instanceof Vector))
			values.addElement(v);
		for (int i = 0; i < values.size(); i++)
		{
			if (!fits(values.elementAt(i), type.getElementType()))
				throw new MOFError(at.m_Line, "value " + values.elementAt(i) + " does not fit " + name + " of type " + type);
		}
		try
		{
			return new CIMValue(v, type);
		}
		catch (IllegalArgumentException e)
		{
			throw new MOFError(at.m_Line, "bad value for " + name + ": " + e.getMessage());
		}
	}

	/** Whether a constant suits the scalar type (integers in range for the integer types). */
	private static boolean fits(Object v, int type)
	{
		if (v == null)
			return true;
		switch (type)
		{
			case CIMDataType.UINT8: return inRange(v, 8, false);
			case CIMDataType.SINT8: return inRange(v, 8, true);
			case CIMDataType.UINT16: return inRange(v, 16, false);
			case CIMDataType.SINT16: return inRange(v, 16, true);
			case CIMDataType.UINT32: return inRange(v, 32, false);
			case CIMDataType.SINT32: return inRange(v, 32, true);
			case CIMDataType.UINT64: return inRange(v, 64, false);
			case CIMDataType.SINT64: return inRange(v, 64, true);
			case CIMDataType.REAL32:
			case CIMDataType.REAL64: return v instanceof Number;
			case CIMDataType.BOOLEAN: return v instanceof Boolean;
			case CIMDataType.CHAR16: return v instanceof Character || (v instanceof String && ((String)v).length() == 1);
			default: return v instanceof String;
		}
	}

	private static boolean inRange(Object v, int bits, boolean signed)
	{
		if (!(v instanceof BigInteger))
			return false;
		BigInteger b = (BigInteger)v;
		if (signed)
			return b.bitLength() < bits;
		return b.signum() >= 0 && b.bitLength() <= bits;
	}
}
