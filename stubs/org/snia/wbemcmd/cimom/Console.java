/* Stand-in for the SNIA CIMOM's request interface (org.snia.wbemcmd.cimom): a line console, written for this project's callers only. */
package org.snia.wbemcmd.cimom;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.math.BigInteger;
import java.util.Vector;

import org.snia.wbem.cim.CIMClass;
import org.snia.wbem.cim.CIMDataType;
import org.snia.wbem.cim.CIMException;
import org.snia.wbem.cim.CIMInstance;
import org.snia.wbem.cim.CIMMethod;
import org.snia.wbem.cim.CIMObjectPath;
import org.snia.wbem.cim.CIMParameter;
import org.snia.wbem.cim.CIMProperty;
import org.snia.wbem.cim.CIMValue;
import org.snia.wbem.cim.UnsignedInt64;

/**
 * The CIMOM's console: one request a line, results printed as text. See HELP for the commands.
 * Class names and paths may start with a namespace ("root/interop:HPVA_HostServer"); without one
 * they are in root/va. Paths are written as the console prints them (CIMObjectPath text form). An
 * error prints "error: <CIMException id>: <message>" and the console goes on.
 */
public class Console
{
	private static final String[] HELP =
	{
		"enum <class>                         instances of the class and its subclasses",
		"names <class>                        their paths",
		"get <path>                           one instance",
		"set <path> <Property>=<value>        writes one property",
		"associators <assocClass> <path> [resultClass=C] [role=R] [resultRole=R]",
		"associatornames <assocClass> <path> [resultClass=C] [role=R] [resultRole=R]",
		"references <assocClass> <path> [role=R]",
		"referencenames <assocClass> <path> [role=R]",
		"invoke <path> <Method> [name=value ...]   values typed by the declaration; arrays {a,b}",
		"subscribe <WQL query>                indications printed as they come; gives an id",
		"unsubscribe <id>",
		"wait <seconds>",
		"help",
		"quit",
	};

	private CIMOMImpl m_CIMOM;
	private boolean m_Done = false;

	/** A console on the CIMOM; delivered indications are printed on indications. */
	public Console(CIMOMImpl cimom, PrintStream indications)
	{
		m_CIMOM = cimom;
		m_CIMOM.getSubscriptions().setOutput(indications);
	}

	/** The CIMOM of the repository of the working directory, its console on standard input. */
	public static void main(String[] args) throws IOException
	{
		CIMRepository repository = CIMRepository.getRepository();
		if (!repository.namespaceExists(CIMOMImpl.DEFAULT_NAMESPACE))
			System.out.println("warning: no namespace " + CIMOMImpl.DEFAULT_NAMESPACE
				+ " in the repository of " + System.getProperty("user.dir") + ": load the schema with com.hp.cimutils.LoadMofs first");
		Console console = new Console(new CIMOMImpl(repository), System.out);
		console.run(new BufferedReader(new InputStreamReader(System.in)), System.out, System.console() != null);
		System.exit(0);
	}

	/**
	 * Reads and carries out requests until quit or the end of the input. Interactive, it prompts;
	 * otherwise it echoes each request before its result.
	 */
	public void run(BufferedReader in, PrintStream out, boolean interactive) throws IOException
	{
		while (!m_Done)
		{
			if (interactive)
			{
				out.print("> ");
				out.flush();
			}
			String line = in.readLine();
			if (line == null)
			{
				execute("quit");
				break;
			}
			if (!interactive && line.trim().length() > 0 && !line.trim().startsWith("#"))
				out.println("> " + line.trim());
			String result = execute(line);
			synchronized (out)
			{
				out.print(result);
				out.flush();
			}
		}
	}

	/** Carries out one request and gives what it prints. */
	public String execute(String line)
	{
		StringWriter text = new StringWriter();
		PrintWriter out = new PrintWriter(text);
		String s = line == null ? "" : line.trim();
		if (s.length() == 0 || s.startsWith("#"))
			return "";
		try
		{
			int space = s.indexOf(' ');
			String command = (space < 0 ? s : s.substring(0, space)).toLowerCase();
			String rest = space < 0 ? "" : s.substring(space + 1).trim();
			Vector args = tokens(rest);
			if (command.equals("enum"))
				enumInstances(args, out);
			else if (command.equals("names"))
				enumNames(args, out);
			else if (command.equals("get"))
				getInstance(args, out);
			else if (command.equals("set"))
				setProperty(args, out);
			else if (command.equals("associators") || command.equals("associatornames")
				|| command.equals("references") || command.equals("referencenames"))
				associations(command, args, out);
			else if (command.equals("invoke"))
				invoke(args, out);
			else if (command.equals("subscribe"))
			{
				if (rest.length() == 0)
					throw usage("subscribe <WQL query>");
				out.println("subscription " + m_CIMOM.getSubscriptions().subscribe(rest));
			}
			else if (command.equals("unsubscribe"))
			{
				m_CIMOM.getSubscriptions().unsubscribe((int)number(arg(args, 0, "unsubscribe <id>")));
				out.println("unsubscribed " + args.elementAt(0));
			}
			else if (command.equals("wait"))
				Thread.sleep(1000 * number(arg(args, 0, "wait <seconds>")));
			else if (command.equals("help"))
			{
				for (int i = 0; i < HELP.length; i++)
					out.println(HELP[i]);
			}
			else if (command.equals("quit") || command.equals("exit"))
			{
				m_Done = true;
				m_CIMOM.cleanup();
			}
			else
				throw new CIMException(CIMException.CIM_ERR_NOT_SUPPORTED, "unknown command " + command + " (help lists them)");
		}
		catch (CIMException e)
		{
			String m = e.getMessage();
			if (m == null || !m.startsWith(e.getID()))
				m = e.getID() + (m == null ? "" : ": " + m);
			out.println("error: " + m);
		}
		catch (Throwable t)
		{
			out.println("error: " + CIMException.CIM_ERR_FAILED + ": " + CIMOMImpl.describe(t));
		}
		out.flush();
		return text.toString();
	}

	// ---------------------------------------------------------------------------------------
	// Commands
	// ---------------------------------------------------------------------------------------

	private void enumInstances(Vector args, PrintWriter out) throws CIMException
	{
		String[] nc = className(arg(args, 0, "enum <class>"));
		Vector v = m_CIMOM.enumerateInstances(nc[0], nc[1], true);
		for (int i = 0; i < v.size(); i++)
			printInstance(m_CIMOM.pathOf(nc[0], (CIMInstance)v.elementAt(i)), (CIMInstance)v.elementAt(i), out);
		out.println(v.size() + " instance(s)");
	}

	private void enumNames(Vector args, PrintWriter out) throws CIMException
	{
		String[] nc = className(arg(args, 0, "names <class>"));
		printNames(m_CIMOM.enumerateInstanceNames(nc[0], nc[1], true), out);
	}

	private void getInstance(Vector args, PrintWriter out) throws CIMException
	{
		CIMObjectPath path = path(arg(args, 0, "get <path>"));
		printInstance(path, m_CIMOM.getInstance(path, false), out);
	}

	private void setProperty(Vector args, PrintWriter out) throws CIMException
	{
		String usage = "set <path> <Property>=<value>";
		CIMObjectPath path = path(arg(args, 0, usage));
		String[] nv = nameValue(arg(args, 1, usage));
		CIMClass cc = m_CIMOM.getCIMClass(path.getNameSpace(), path.getObjectName());
		CIMProperty property = cc.getProperty(nv[0]);
		CIMDataType type = property == null ? null : property.getType();
		if (type == null)
		{
			// not declared, or declared without a type: the type of the value the instance has
			CIMProperty current = m_CIMOM.getInstance(path, false).getProperty(nv[0]);
			if (property == null && current == null)
				throw new CIMException(CIMException.CIM_ERR_NO_SUCH_PROPERTY, cc.getName() + "." + nv[0]);
			if (property == null)
				property = current;
			type = current == null ? null : current.getType();
		}
		m_CIMOM.setProperty(path, property.getName(), value(nv[1], type, path.getNameSpace()));
		out.println("ok");
	}

	private void associations(String command, Vector args, PrintWriter out) throws CIMException
	{
		String usage = command + " <assocClass> <path> [resultClass=C] [role=R] [resultRole=R]";
		String assocArg = arg(args, 0, usage);
		String[] nc = className(assocArg);
		String assocNs = assocArg.indexOf(':') < 0 ? null : nc[0];
		CIMObjectPath path = path(arg(args, 1, usage));
		String resultClass = null;
		String role = null;
		String resultRole = null;
		for (int i = 2; i < args.size(); i++)
		{
			String[] nv = nameValue((String)args.elementAt(i));
			String v = unquote(nv[1]);
			if (nv[0].equalsIgnoreCase("resultClass") && command.startsWith("associator"))
				resultClass = v;
			else if (nv[0].equalsIgnoreCase("role"))
				role = v;
			else if (nv[0].equalsIgnoreCase("resultRole") && command.startsWith("associator"))
				resultRole = v;
			else
				throw usage(usage);
		}
		if (command.equals("associators"))
			printInstances(m_CIMOM.associators(assocNs, nc[1], path, resultClass, role, resultRole), path.getNameSpace(), out);
		else if (command.equals("associatornames"))
			printNames(m_CIMOM.associatorNames(assocNs, nc[1], path, resultClass, role, resultRole), out);
		else if (command.equals("references"))
			printInstances(m_CIMOM.references(assocNs, nc[1], path, role), assocNs != null ? assocNs : path.getNameSpace(), out);
		else
			printNames(m_CIMOM.referenceNames(assocNs, nc[1], path, role), out);
	}

	private void invoke(Vector args, PrintWriter out) throws CIMException
	{
		String usage = "invoke <path> <Method> [name=value ...]";
		CIMObjectPath path = path(arg(args, 0, usage));
		String methodName = arg(args, 1, usage);
		CIMClass cc = m_CIMOM.getCIMClass(path.getNameSpace(), path.getObjectName());
		CIMMethod method = cc.getMethod(methodName);
		if (method == null)
			throw new CIMException(CIMException.CIM_ERR_METHOD_NOT_FOUND, cc.getName() + "." + methodName);
		Vector in = new Vector();
		for (int i = 2; i < args.size(); i++)
		{
			String[] nv = nameValue((String)args.elementAt(i));
			CIMParameter declared = method.getParameter(nv[0]);
			if (declared == null)
				throw new CIMException(CIMException.CIM_ERR_INVALID_PARAMETER, "no parameter " + nv[0] + " in " + cc.getName() + "." + method.getName());
			if (!declared.isIn())
				throw new CIMException(CIMException.CIM_ERR_INVALID_PARAMETER, declared.getName() + " is an output parameter");
			CIMProperty p = new CIMProperty(declared.getName(), value(nv[1], declared.getType(), path.getNameSpace()));
			p.setType(declared.getType());
			in.addElement(p);
		}
		Vector outParams = new Vector();
		CIMValue result = m_CIMOM.invokeMethod(path, method.getName(), in, outParams);
		out.println("return = " + MofText.value(result, ""));
		for (int i = 0; i < outParams.size(); i++)
		{
			Object o = outParams.elementAt(i);
			if (o instanceof CIMProperty)
				out.println(((CIMProperty)o).getName() + " = " + MofText.value(((CIMProperty)o).getValue(), ""));
			else
				out.println(String.valueOf(o));
		}
	}

	// ---------------------------------------------------------------------------------------
	// Output
	// ---------------------------------------------------------------------------------------

	private static void printInstance(CIMObjectPath path, CIMInstance ci, PrintWriter out)
	{
		out.println("path: " + MofText.path(path));
		out.println(MofText.instance(ci, "") + ";");
	}

	/** The instances with their paths, each in ns or, when its class is not there, in root/va or the interop namespace. */
	private void printInstances(Vector v, String ns, PrintWriter out)
	{
		String[] spaces = { ns, CIMOMImpl.DEFAULT_NAMESPACE, CIMServer.m_INTEROP_NAMESPACE };
		for (int i = 0; i < v.size(); i++)
		{
			CIMInstance ci = (CIMInstance)v.elementAt(i);
			String in = ns;
			for (int j = spaces.length - 1; j >= 0; j--)
			{
				try
				{
					m_CIMOM.getCIMClass(spaces[j], ci.getClassName());
					in = spaces[j];
				}
				catch (CIMException e)
				{
					// not in that namespace
				}
			}
			printInstance(m_CIMOM.pathOf(in, ci), ci, out);
		}
		out.println(v.size() + " instance(s)");
	}

	private static void printNames(Vector v, PrintWriter out)
	{
		for (int i = 0; i < v.size(); i++)
			out.println(MofText.path((CIMObjectPath)v.elementAt(i)));
		out.println(v.size() + " name(s)");
	}

	// ---------------------------------------------------------------------------------------
	// Input
	// ---------------------------------------------------------------------------------------

	private static CIMException usage(String usage)
	{
		return new CIMException(CIMException.CIM_ERR_INVALID_PARAMETER, "usage: " + usage);
	}

	private static String arg(Vector args, int i, String usage) throws CIMException
	{
		if (i >= args.size())
			throw usage(usage);
		return (String)args.elementAt(i);
	}

	private static long number(String s) throws CIMException
	{
		try
		{
			return Long.parseLong(s.trim());
		}
		catch (NumberFormatException e)
		{
			throw new CIMException(CIMException.CIM_ERR_INVALID_PARAMETER, "not a number: " + s);
		}
	}

	/**
	 * The words of the text: separated by blanks outside double quotes and braces; a backslash in
	 * quotes keeps the next character in the quotes.
	 */
	static Vector tokens(String text) throws CIMException
	{
		Vector v = new Vector();
		StringBuffer word = null;
		boolean quoted = false;
		int braces = 0;
		for (int i = 0; i < text.length(); i++)
		{
			char c = text.charAt(i);
			if (!quoted && braces == 0 && Character.isWhitespace(c))
			{
				if (word != null)
					v.addElement(word.toString());
				word = null;
				continue;
			}
			if (word == null)
				word = new StringBuffer();
			word.append(c);
			if (quoted && c == '\\' && i + 1 < text.length())
				word.append(text.charAt(++i));
			else if (c == '"')
				quoted = !quoted;
			else if (!quoted && c == '{')
				braces++;
			else if (!quoted && c == '}')
				braces--;
		}
		if (quoted || braces != 0)
			throw new CIMException(CIMException.CIM_ERR_INVALID_PARAMETER, "unbalanced quotes or braces: " + text);
		if (word != null)
			v.addElement(word.toString());
		return v;
	}

	/** { namespace, class } of "[namespace:]Class". */
	private static String[] className(String s)
	{
		int colon = s.lastIndexOf(':');
		if (colon < 0)
			return new String[] { CIMOMImpl.DEFAULT_NAMESPACE, s };
		return new String[] { CIMOMImpl.nameSpace(s.substring(0, colon)), s.substring(colon + 1) };
	}

	/** The path of the text, in the default namespace unless it names one. */
	private static CIMObjectPath path(String s) throws CIMException
	{
		CIMObjectPath path = new CIMObjectPath();
		path.setNameSpace(CIMOMImpl.DEFAULT_NAMESPACE);
		try
		{
			path.parse(unquote(s));
		}
		catch (RuntimeException e)
		{
			throw new CIMException(CIMException.CIM_ERR_INVALID_PARAMETER, "bad path " + s + ": " + e.getMessage());
		}
		return path;
	}

	/** { name, value text } of "name=value". */
	private static String[] nameValue(String s) throws CIMException
	{
		int eq = s.indexOf('=');
		if (eq <= 0)
			throw new CIMException(CIMException.CIM_ERR_INVALID_PARAMETER, "name=value expected: " + s);
		return new String[] { s.substring(0, eq).trim(), s.substring(eq + 1).trim() };
	}

	/** The text inside double quotes (escapes undone) when it is one quoted string, else as is. */
	private static String unquote(String s)
	{
		if (s.length() < 2 || s.charAt(0) != '"')
			return s;
		StringBuffer sb = new StringBuffer();
		int i = 1;
		for (; i < s.length() && s.charAt(i) != '"'; i++)
		{
			if (s.charAt(i) == '\\' && i + 1 < s.length())
				i++;
			sb.append(s.charAt(i));
		}
		return i == s.length() - 1 ? sb.toString() : s;
	}

	/** Splits "{a, "b", c}" at the commas outside quotes; the elements keep their quotes. */
	private static Vector elements(String s) throws CIMException
	{
		Vector v = new Vector();
		String inner = s.substring(1, s.length() - 1).trim();
		if (inner.length() == 0)
			return v;
		StringBuffer e = new StringBuffer();
		boolean quoted = false;
		for (int i = 0; i < inner.length(); i++)
		{
			char c = inner.charAt(i);
			if (!quoted && c == ',')
			{
				v.addElement(e.toString().trim());
				e = new StringBuffer();
				continue;
			}
			e.append(c);
			if (quoted && c == '\\' && i + 1 < inner.length())
				e.append(inner.charAt(++i));
			else if (c == '"')
				quoted = !quoted;
		}
		v.addElement(e.toString().trim());
		return v;
	}

	/**
	 * The value of the text as the type asks: numbers, booleans, text, datetimes, references (a
	 * path, in ns unless it names one), arrays in braces. NULL gives no value. Without a type the
	 * text says what it is.
	 */
	static CIMValue value(String text, CIMDataType type, String ns) throws CIMException
	{
		if (text.equalsIgnoreCase("null"))
			return new CIMValue(null, type);
		boolean array = text.startsWith("{") && text.endsWith("}");
		if (type != null && type.isArrayType() || type == null && array)
		{
			Vector in = array ? elements(text) : new Vector();
			if (!array)
				in.addElement(text);
			Vector v = new Vector(in.size());
			for (int i = 0; i < in.size(); i++)
				v.addElement(scalar((String)in.elementAt(i), type == null ? 0 : type.getElementType(), ns));
			return typed(v, type, text);
		}
		return typed(scalar(text, type == null ? 0 : type.getType(), ns), type, text);
	}

	/** The value converted to the type (out of range, or not a datetime, throws CIM_ERR_INVALID_PARAMETER). */
	private static CIMValue typed(Object v, CIMDataType type, String text) throws CIMException
	{
		try
		{
			return new CIMValue(v, type);
		}
		catch (RuntimeException e)
		{
			throw new CIMException(CIMException.CIM_ERR_INVALID_PARAMETER, "bad value " + text + ": " + e.getMessage());
		}
	}

	private static Object scalar(String text, int type, String ns) throws CIMException
	{
		boolean quoted = text.startsWith("\"");
		String s = unquote(text);
		try
		{
			switch (type)
			{
				case CIMDataType.UINT8:
				case CIMDataType.SINT8:
				case CIMDataType.UINT16:
				case CIMDataType.SINT16:
				case CIMDataType.UINT32:
				case CIMDataType.SINT32:
				case CIMDataType.UINT64:
				case CIMDataType.SINT64:
					return integer(s.trim(), type);
				case CIMDataType.REAL32:
				case CIMDataType.REAL64:
					return Double.valueOf(s.trim());
				case CIMDataType.BOOLEAN:
					if (s.trim().equalsIgnoreCase("true") || s.trim().equalsIgnoreCase("false"))
						return Boolean.valueOf(s.trim());
					throw new IllegalArgumentException("true or false expected");
				case CIMDataType.REFERENCE:
					return path(s);
				case CIMDataType.STRING:
				case CIMDataType.DATETIME:
				case CIMDataType.CHAR16:
					return s;
				case 0:
					if (quoted)
						return s;
					if (s.equalsIgnoreCase("true") || s.equalsIgnoreCase("false"))
						return Boolean.valueOf(s);
					try
					{
						return integer(s, CIMDataType.SINT64);
					}
					catch (NumberFormatException e)
					{
						return s;
					}
				default:
					throw new IllegalArgumentException("values of type " + new CIMDataType(type) + " cannot be typed in");
			}
		}
		catch (RuntimeException e)
		{
			throw new CIMException(CIMException.CIM_ERR_INVALID_PARAMETER, "bad value " + text + ": " + e.getMessage());
		}
	}

	/** An integer: UnsignedInt64 for uint64 (a range check for all unsigned types), else a Long. */
	private static Object integer(String s, int type)
	{
		BigInteger b = new BigInteger(s);
		if (type == CIMDataType.UINT64)
			return new UnsignedInt64(b);
		if ((type == CIMDataType.UINT8 || type == CIMDataType.UINT16 || type == CIMDataType.UINT32) && b.signum() < 0)
			throw new IllegalArgumentException("negative value for an unsigned type");
		return Long.valueOf(b.longValueExact());
	}
}
