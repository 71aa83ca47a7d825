/* Stand-in for the SNIA CIMOM's console output (org.snia.wbemcmd.cimom): written for this project's callers only. */
package org.snia.wbemcmd.cimom;

import java.lang.reflect.Array;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

import org.snia.wbem.cim.CIMDateTime;
import org.snia.wbem.cim.CIMInstance;
import org.snia.wbem.cim.CIMObjectPath;
import org.snia.wbem.cim.CIMProperty;
import org.snia.wbem.cim.CIMValue;

/**
 * MOF-like text of instances, values and paths, as the console prints them.
 */
public class MofText
{
	private static final Comparator BY_NAME = new Comparator()
	{
		public int compare(Object a, Object b)
		{
			return ((CIMProperty)a).getName().compareToIgnoreCase(((CIMProperty)b).getName());
		}
	};

	private MofText()
	{
	}

	/**
	 * The path as the console shows it: no host, keys sorted by name, and no namespace when it is
	 * the default one (references inside keep theirs). CIMObjectPath.parse reads it back.
	 */
	public static String path(CIMObjectPath path)
	{
		return display(path, true).toString();
	}

	private static CIMObjectPath display(CIMObjectPath path, boolean top)
	{
		String ns = path.getNameSpace();
		if (ns != null && top && CIMOMImpl.nameSpace(ns).equalsIgnoreCase(CIMOMImpl.DEFAULT_NAMESPACE))
			ns = null;
		CIMObjectPath d = new CIMObjectPath(path.getObjectName(), ns);
		Vector keys = new Vector(path.getKeys());
		Collections.sort(keys, BY_NAME);
		for (int i = 0; i < keys.size(); i++)
		{
			CIMProperty k = (CIMProperty)keys.elementAt(i);
			CIMValue v = k.getValue();
			if (v != null && v.getValue() instanceof CIMObjectPath)
				v = new CIMValue(display((CIMObjectPath)v.getValue(), false));
			d.addKey(k.getName(), v);
		}
		return d;
	}

	/**
	 * instance of Class { Name = value; ... }; one property a line, each line after the first
	 * starting with indent. Properties without a value are left out.
	 */
	public static String instance(CIMInstance ci, String indent)
	{
		StringBuffer sb = new StringBuffer();
		sb.append("instance of ").append(ci.getClassName()).append('\n').append(indent).append("{\n");
		Vector props = ci.getProperties();
		for (int i = 0; i < props.size(); i++)
		{
			CIMProperty p = (CIMProperty)props.elementAt(i);
			if (p.getValue() == null || p.getValue().getValue() == null)
				continue;
			sb.append(indent).append('\t').append(p.getName()).append(" = ");
			sb.append(value(p.getValue(), indent + "\t")).append(";\n");
		}
		return sb.append(indent).append("}").toString();
	}

	/** A value as MOF writes it: text quoted, arrays in braces, NULL for none. */
	public static String value(Object v, String indent)
	{
		if (v instanceof CIMValue)
			v = ((CIMValue)v).getValue();
		if (v == null)
			return "NULL";
		if (v instanceof CIMInstance)
			return instance((CIMInstance)v, indent);
		if (v instanceof CIMObjectPath)
			return quote(path((CIMObjectPath)v));
		if (v instanceof String || v instanceof CIMDateTime || v instanceof Character)
			return quote(v.toString());
		if (v instanceof Vector || v.getClass().isArray())
		{
			int n = v instanceof Vector ? ((Vector)v).size() : Array.getLength(v);
			StringBuffer sb = new StringBuffer("{");
			for (int i = 0; i < n; i++)
			{
				if (i > 0)
					sb.append(", ");
				sb.append(value(v instanceof Vector ? ((Vector)v).elementAt(i) : Array.get(v, i), indent));
			}
			return sb.append('}').toString();
		}
		return v.toString();
	}

	private static String quote(String s)
	{
		StringBuffer sb = new StringBuffer(s.length() + 2).append('"');
		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			if (c == '"' || c == '\\')
				sb.append('\\');
			sb.append(c);
		}
		return sb.append('"').toString();
	}
}
