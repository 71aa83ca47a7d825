/* Stand-in for the SNIA CIMOM's CIM object model (org.snia.wbem.cim): written for this project's callers only. */
package org.snia.wbem.cim;

import java.io.Serializable;
import java.math.BigInteger;
import java.util.Vector;
import java.util.regex.Pattern;

/**
 * The path of a class or an instance: host, namespace, class name and key properties.
 *
 * Text form (toString, parse): //host/namespace:Class.Key1="text",Key2=5,Ref="//host/ns:Other.Id=\"a\""
 * The host part appears when a host is set, the namespace part when a namespace is set. Text,
 * datetime and char16 values and references are quoted, with '"' and '\' escaped by '\'; numbers
 * and booleans are not. parse reads a quoted value back as a String, or as a CIMObjectPath when it
 * has the shape [//host/][namespace:]Class.Key=...; an unquoted integer as a Long (an
 * UnsignedInt64 beyond the range of long), a real as a Double, true/false as a Boolean, null as no
 * value. So parse(p.toString()) gives back a path equal to p.
 *
 * Two paths are equal when class names (ignoring case), namespaces (ignoring case and surrounding
 * '/') and keys (names ignoring case, in any order) are equal; the host is not compared. Key
 * values are compared in their text form (a uint16 5 equals a Long 5, not the String "5"),
 * references as paths.
 */
public class CIMObjectPath implements Serializable
{
	private static final long serialVersionUID = 1L;

	private static final Pattern REFERENCE_SHAPE =
		Pattern.compile("^(//[^/\"]*/)?([^:\"=.]*:)?[A-Za-z_][A-Za-z0-9_]*\\.[A-Za-z_][A-Za-z0-9_]*=.*", Pattern.DOTALL);

	private String m_Host;
	private String m_NameSpace;
	private String m_ObjectName;
	private Vector m_Keys = new Vector();

	public CIMObjectPath()
	{
	}

	public CIMObjectPath(String objectName)
	{
		m_ObjectName = objectName;
	}

	public CIMObjectPath(String objectName, String nameSpace)
	{
		m_ObjectName = objectName;
		m_NameSpace = nameSpace;
	}

	public String getHost()
	{
		return m_Host;
	}

	public void setHost(String host)
	{
		m_Host = host;
	}

	public String getNameSpace()
	{
		return m_NameSpace;
	}

	public void setNameSpace(String nameSpace)
	{
		m_NameSpace = nameSpace;
	}

	/** The class name. */
	public String getObjectName()
	{
		return m_ObjectName;
	}

	/** The keys, a Vector of CIMProperty (empty for a class path, never null). */
	public Vector getKeys()
	{
		return m_Keys;
	}

	/** Takes a copy of the Vector of CIMProperty; null clears the keys. */
	public void setKeys(Vector keys)
	{
		m_Keys = keys == null ? new Vector() : new Vector(keys);
	}

	/** Adds a key, replacing a key of the same name (ignoring case). */
	public void addKey(String name, CIMValue value)
	{
		for (int i = 0; i < m_Keys.size(); i++)
		{
			if (((CIMProperty)m_Keys.elementAt(i)).getName().equalsIgnoreCase(name))
			{
				m_Keys.setElementAt(new CIMProperty(name, value), i);
				return;
			}
		}
		m_Keys.addElement(new CIMProperty(name, value));
	}

	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		if (m_Host != null && m_Host.length() > 0)
			sb.append("//").append(m_Host).append('/');
		String ns = trimSlashes(m_NameSpace);
		if (ns.length() > 0)
			sb.append(ns).append(':');
		else if (sb.length() > 0)
			sb.append(':');
		if (m_ObjectName != null)
			sb.append(m_ObjectName);
		for (int i = 0; i < m_Keys.size(); i++)
		{
			CIMProperty key = (CIMProperty)m_Keys.elementAt(i);
			sb.append(i == 0 ? '.' : ',').append(key.getName()).append('=');
			sb.append(valueText(key.getValue()));
		}
		return sb.toString();
	}

	/** A key value as the text form writes it. */
	private static String valueText(CIMValue value)
	{
		Object v = value == null ? null : value.getValue();
		if (v == null)
			return "null";
		if (v instanceof Number || v instanceof Boolean)
			return v.toString();
		String s = v.toString();
		StringBuffer sb = new StringBuffer(s.length() + 2);
		sb.append('"');
		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			if (c == '"' || c == '\\')
				sb.append('\\');
			sb.append(c);
		}
		return sb.append('"').toString();
	}

	private static String trimSlashes(String ns)
	{
		if (ns == null)
			return "";
		int b = 0;
		int e = ns.length();
		while (b < e && ns.charAt(b) == '/')
			b++;
		while (e > b && ns.charAt(e - 1) == '/')
			e--;
		return ns.substring(b, e);
	}

	/**
	 * Sets this path from its text form (see the class comment). A host or namespace set before
	 * stays when the text has none; the keys are replaced. Malformed text throws
	 * IllegalArgumentException.
	 */
	public void parse(String text)
	{
		String s = text.trim();
		if (s.startsWith("//"))
		{
			int slash = s.indexOf('/', 2);
			if (slash < 0)
				throw new IllegalArgumentException("No namespace or class after the host: " + text);
			m_Host = s.substring(2, slash);
			s = s.substring(slash + 1);
		}
		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			if (c == '.' || c == '=' || c == '"')
				break;
			if (c == ':')
			{
				String ns = trimSlashes(s.substring(0, i));
				if (ns.length() > 0)
					m_NameSpace = ns;
				s = s.substring(i + 1);
				break;
			}
		}
		int dot = s.indexOf('.');
		String name = (dot < 0 ? s : s.substring(0, dot)).trim();
		if (name.length() == 0)
			throw new IllegalArgumentException("No class name: " + text);
		Vector keys = new Vector();
		int i = dot + 1;
		while (dot >= 0 && i < s.length())
		{
			int eq = s.indexOf('=', i);
			if (eq < 0)
				throw new IllegalArgumentException("Key without '=' at " + i + ": " + text);
			String keyName = s.substring(i, eq).trim();
			i = eq + 1;
			while (i < s.length() && s.charAt(i) == ' ')
				i++;
			Object value;
			if (i < s.length() && s.charAt(i) == '"')
			{
				StringBuffer sb = new StringBuffer();
				i++;
				while (i < s.length() && s.charAt(i) != '"')
				{
					if (s.charAt(i) == '\\' && i + 1 < s.length())
						i++;
					sb.append(s.charAt(i++));
				}
				if (i >= s.length())
					throw new IllegalArgumentException("Unterminated quoted value of " + keyName + ": " + text);
				i++;
				value = quotedValue(sb.toString());
			}
			else
			{
				int comma = s.indexOf(',', i);
				int end = comma < 0 ? s.length() : comma;
				value = unquotedValue(s.substring(i, end).trim());
				i = end;
			}
			keys.addElement(new CIMProperty(keyName, new CIMValue(value)));
			while (i < s.length() && s.charAt(i) == ' ')
				i++;
			if (i < s.length())
			{
				if (s.charAt(i) != ',')
					throw new IllegalArgumentException("',' expected at " + i + ": " + text);
				i++;
			}
		}
		m_ObjectName = name;
		m_Keys = keys;
	}

	private static Object quotedValue(String s)
	{
		if (REFERENCE_SHAPE.matcher(s).matches())
		{
			try
			{
				CIMObjectPath path = new CIMObjectPath();
				path.parse(s);
				return path;
			}
			catch (IllegalArgumentException e)
			{
				// not a path after all: keep the text
			}
		}
		return s;
	}

	private static Object unquotedValue(String s)
	{
		if (s.equalsIgnoreCase("null"))
			return null;
		if (s.equalsIgnoreCase("true") || s.equalsIgnoreCase("false"))
			return Boolean.valueOf(s);
		try
		{
			BigInteger big = new BigInteger(s);
			if (big.bitLength() < 64)
				return Long.valueOf(big.longValue());
			if (big.signum() > 0)
				return new UnsignedInt64(big);
		}
		catch (IllegalArgumentException e)
		{
			// not an integer (NumberFormatException, or beyond uint64)
		}
		try
		{
			return Double.valueOf(s);
		}
		catch (NumberFormatException e)
		{
			return s;
		}
	}

	public boolean equals(Object o)
	{
		if (!(o instanceof CIMObjectPath))
			return false;
		CIMObjectPath p = (CIMObjectPath)o;
		if (m_ObjectName == null ? p.m_ObjectName != null : !m_ObjectName.equalsIgnoreCase(p.m_ObjectName))
			return false;
		if (!trimSlashes(m_NameSpace).equalsIgnoreCase(trimSlashes(p.m_NameSpace)))
			return false;
		if (m_Keys.size() != p.m_Keys.size())
			return false;
		for (int i = 0; i < m_Keys.size(); i++)
		{
			CIMProperty key = (CIMProperty)m_Keys.elementAt(i);
			CIMProperty other = CIMClass.findProperty(p.m_Keys, key.getName());
			if (other == null || !sameValue(key.getValue(), other.getValue()))
				return false;
		}
		return true;
	}

	private static boolean sameValue(CIMValue a, CIMValue b)
	{
		Object va = a == null ? null : a.getValue();
		Object vb = b == null ? null : b.getValue();
		if (va instanceof CIMObjectPath || vb instanceof CIMObjectPath)
			return va != null && va.equals(vb);
		return valueText(a).equals(valueText(b));
	}

	public int hashCode()
	{
		int h = (m_ObjectName == null ? 0 : m_ObjectName.toLowerCase().hashCode())
			+ 31 * trimSlashes(m_NameSpace).toLowerCase().hashCode();
		for (int i = 0; i < m_Keys.size(); i++)
		{
			CIMProperty key = (CIMProperty)m_Keys.elementAt(i);
			Object v = key.getValue() == null ? null : key.getValue().getValue();
			int vh = v instanceof CIMObjectPath ? v.hashCode() : valueText(key.getValue()).hashCode();
			h += key.getName().toLowerCase().hashCode() ^ vh;
		}
		return h;
	}
}
