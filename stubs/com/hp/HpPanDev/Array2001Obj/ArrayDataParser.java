/* Stand-in for the array device library (com.hp.HpPanDev.Array2001Obj): a simulated disk array built from a data file, written for this project's callers only. */
package com.hp.HpPanDev.Array2001Obj;

import com.hp.HpPanDev.SanDevice.Event;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Reads the array data file (format: see the top of stubs/data/arrays.txt) into live Array
 * objects. A line it can't take throws IllegalArgumentException; lineNo tells where.
 */
final class ArrayDataParser
{
	Vector arrays = new Vector();
	Hashtable samples = new Hashtable();
	int lineNo;

	private Date m_loaded = new Date();
	private Array m_array;
	private ArrayEnclosure m_enclosure;
	private ArrayController m_controller;
	private Hashtable m_fields;

	void parse(File file) throws IOException
	{
		BufferedReader r = new BufferedReader(new FileReader(file));
		try
		{
			String line;
			while ((line = r.readLine()) != null)
			{
				lineNo++;
				String t = line.trim();
				if (t.length() > 0 && !t.startsWith("#"))
					record(t);
			}
			lineNo++;
			finishArray();
		}
		finally
		{
			r.close();
		}
	}

	private void record(String line)
	{
		StringTokenizer parts = new StringTokenizer(line, "|");
		String kind = parts.nextToken().trim().toLowerCase();
		m_fields = new Hashtable();
		while (parts.hasMoreTokens())
		{
			String f = parts.nextToken().trim();
			int eq = f.indexOf('=');
			if (eq <= 0)
				throw new IllegalArgumentException("expected name=value, found \"" + f + "\"");
			String name = f.substring(0, eq).trim().toLowerCase();
			if (m_fields.put(name, f.substring(eq + 1).trim()) != null)
				throw new IllegalArgumentException("field " + name + " given twice");
		}
		if (kind.equals("array"))
			array();
		else if (kind.equals("info"))
			arrayFields(current());
		else if (kind.equals("enclosure"))
			enclosure();
		else if (kind.equals("controller"))
			controller();
		else if (kind.equals("port"))
			port();
		else if (kind.equals("disk"))
			disk();
		else if (kind.equals("rg"))
			redundancyGroup();
		else if (kind.equals("lun"))
			lun();
		else if (kind.equals("access"))
			access();
		else if (kind.equals("event"))
			event();
		else if (kind.equals("perf"))
			perf();
		else
			throw new IllegalArgumentException("unknown record \"" + kind + "\"");
		Enumeration left = m_fields.keys();
		if (left.hasMoreElements())
			throw new IllegalArgumentException("unknown field " + left.nextElement() + " in a " + kind + " record");
	}

	/* ---- records ---- */

	private void array()
	{
		finishArray();
		String wwn = hex16("wwn");
		for (int i = 0; i < arrays.size(); i++)
			if (((Array)arrays.elementAt(i)).m_wwn.equalsIgnoreCase(wwn))
				throw new IllegalArgumentException("array " + wwn + " given twice");
		m_array = new Array();
		m_array.m_wwn = wwn;
		m_array.m_vendor = "HP";
		m_array.m_maxLuns = 128;
		m_array.m_alias = "";
		m_enclosure = null;
		m_controller = null;
		arrayFields(m_array);
	}

	private void arrayFields(Array a)
	{
		a.m_productId = text("product", a.m_productId);
		a.m_name = text("name", a.m_name);
		a.m_vendor = text("vendor", a.m_vendor);
		a.m_alias = text("alias", a.m_alias);
		a.m_contactPerson = text("contact", a.m_contactPerson);
		a.m_contactEmail = text("email", a.m_contactEmail);
		a.m_contactPhone = text("phone", a.m_contactPhone);
		a.m_contactPager = text("pager", a.m_contactPager);
		a.m_deviceLocation = text("location", a.m_deviceLocation);
		a.m_rackID = text("rack", a.m_rackID);
		a.m_urlLabel = text("url", a.m_urlLabel);
		a.m_subsysState = number("state", a.m_subsysState);
		a.m_boxLevelRAID = number("raid", a.m_boxLevelRAID);
		a.m_maxLuns = number("maxluns", a.m_maxLuns);
		a.m_password = text("password", a.m_password);
		if (a.m_boxLevelRAID != 0 && a.m_boxLevelRAID != 1)
			throw new IllegalArgumentException("raid is 0 (AutoRAID) or 1 (RAID 1+0)");
	}

	private void finishArray()
	{
		if (m_array == null)
			return;
		if (m_array.m_productId == null)
			throw new IllegalArgumentException("array " + m_array.m_wwn + " has no product");
		if (m_array.m_password == null || m_array.m_password.length() == 0)
			throw new IllegalArgumentException("array " + m_array.m_wwn + " has no password");
		arrays.addElement(m_array);
		m_array = null;
	}

	private void enclosure()
	{
		Array a = current();
		ArrayEnclosure e = new ArrayEnclosure();
		e.m_enclosureId = required("id");
		for (int i = 0; i < a.m_enclosures.size(); i++)
			if (((ArrayEnclosure)a.m_enclosures.elementAt(i)).m_enclosureId == e.m_enclosureId)
				throw new IllegalArgumentException("enclosure " + e.m_enclosureId + " given twice");
		e.m_enclosureType = required("type");
		e.m_identification = requiredText("serial");
		e.m_status = number("status", 1);
		a.m_enclosures.addElement(e);
		m_enclosure = e;
		m_controller = null;
	}

	private void controller()
	{
		ArrayEnclosure e = currentEnclosure();
		ArrayController c = new ArrayController();
		c.m_slot = newLocation(e, required("slot"), 0);
		c.m_identification = requiredText("serial");
		c.m_firmwareRev = requiredText("fw");
		c.m_productId = text("product", m_array.m_productId);
		c.m_vendor = text("vendor", m_array.m_vendor);
		c.m_status = number("status", 1);
		e.m_controllers.addElement(c);
		m_controller = c;
	}

	private void port()
	{
		if (m_controller == null)
			throw new IllegalArgumentException("a port comes after its controller");
		ArrayPort p = new ArrayPort();
		String kind = requiredText("kind").toLowerCase();
		int n = required("n");
		if (n < 0 || n > 15)
			throw new IllegalArgumentException("port number n is 0 to 15");
		if (kind.equals("host"))
		{
			p.m_type = ArrayPort.HOST_PORT;
			p.m_slot = newLocation(m_enclosure, m_controller.m_slot.m_slotId, 0x70 + n);
			m_controller.m_frontPorts.addElement(p);
		}
		else if (kind.equals("back"))
		{
			p.m_type = ArrayPort.BACK_END_PORT;
			p.m_slot = newLocation(m_enclosure, m_controller.m_slot.m_slotId, 0x80 + n);
			m_controller.m_backPorts.addElement(p);
		}
		else
			throw new IllegalArgumentException("a port's kind is host or back");
		p.m_portWWN = hex16("wwn");
		p.m_portID = number("portid", 0);
		p.m_linkState = number("link", 2);
		p.m_dataSpeed = number("speed", 2);
		p.m_status = number("status", 1);
	}

	private void disk()
	{
		ArrayEnclosure e = currentEnclosure();
		ArrayDiskMech d = new ArrayDiskMech();
		d.m_slot = newLocation(e, required("slot"), 0);
		d.m_wwn = hex16("wwn");
		d.m_identification = requiredText("serial");
		d.m_capacity = requiredBytes("capacity");
		d.m_firmwareRev = requiredText("fw");
		d.m_productId = requiredText("product");
		d.m_vendor = requiredText("vendor");
		d.m_status = number("status", 1);
		d.m_state = number("state", 0);
		d.m_redundancyGroup = required("rg");
		e.m_disks.addElement(d);
		m_controller = null;
	}

	private void redundancyGroup()
	{
		Array a = current();
		Integer id = Integer.valueOf(required("id"));
		if (a.m_rgIDs.contains(id))
			throw new IllegalArgumentException("redundancy group " + id + " given twice");
		a.m_rgIDs.addElement(id);
		a.m_rgTotals.addElement(Long.valueOf(requiredBytes("capacity")));
	}

	private void lun()
	{
		Array a = current();
		int id = required("id");
		String parentText = (String)m_fields.remove("parent");
		int logSize = a.m_log.size();
		try
		{
			if (parentText == null)
			{
				a.createLUN(required("rg"), id, requiredBytes("capacity"));
			}
			else
			{
				a.createSnapShot(id, parseNumber("parent", parentText), yesNo("readonly", false));
			}
			if (!yesNo("active", true))
				a.setLUNactivation(id, false);
		}
		catch (com.hp.HpPanDev.SanDevice.DeviceException e)
		{
			throw new IllegalArgumentException("LUN " + id + ": " + e.getMessage());
		}
		// the data describes the array's state, not commands carried out: no log entries for it
		a.m_log.setSize(logSize);
	}

	private void access()
	{
		Array a = current();
		CArraySecurity s = new CArraySecurity();
		s.setLunID(required("lun"));
		String host = requiredText("host");
		if (host.equals("*"))
			s.setPrincipalType(ArraySecurity.PRINCIPAL_DEFAULT);
		else
		{
			if (!Array.isHex(host, 16))
				throw new IllegalArgumentException("host is * or a node WWN of 16 hex digits");
			s.setPrincipalType(ArraySecurity.PRINCIPAL_WWN);
			s.setNodeWWN(host.toLowerCase());
		}
		StringTokenizer rights = new StringTokenizer(requiredText("rights"), "+ ");
		while (rights.hasMoreTokens())
		{
			String r = rights.nextToken().toLowerCase();
			if (r.equals("none"))
				s.setRight(0);
			else if (r.equals("write"))
				s.setRight(3);
			else if (r.equals("config"))
				s.setRight(8);
			else
				throw new IllegalArgumentException("rights are none, write, config joined by +");
		}
		if (s.m_lunID < 0 || s.m_lunID >= a.m_maxLuns)
			throw new IllegalArgumentException("no LUN ID " + s.m_lunID + " on this array");
		for (int i = 0; i < a.m_security.size(); i++)
			if (((ArraySecurity)a.m_security.elementAt(i)).samePrincipal(s))
				throw new IllegalArgumentException("a second entry for LUN " + s.m_lunID + " and host " + host);
		a.m_security.addElement(s.copy());
	}

	private void event()
	{
		Array a = current();
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		f.setLenient(false);
		Date date;
		try
		{
			date = f.parse(requiredText("date"));
		}
		catch (ParseException e)
		{
			throw new IllegalArgumentException("an event's date is yyyy-MM-dd HH:mm:ss");
		}
		int severity = required("severity");
		if (severity < 1 || severity > 5)
			throw new IllegalArgumentException("severity is 1 to 5");
		int code = required("code");
		ArrayFruLocation fru = null;
		String fruText = (String)m_fields.remove("fru");
		if (fruText != null)
		{
			fru = ArrayFruLocation.parse(fruText);
			if (fru == null)
				throw new IllegalArgumentException("a FRU location reads like E1.S0.C70");
		}
		a.m_log.addElement(new Event(date, a.m_log.size() + 1, severity, code, requiredText("text"), fru));
	}

	private void perf()
	{
		Array a = current();
		String lun = (String)m_fields.remove("lun");
		String port = (String)m_fields.remove("port");
		int type;
		String component;
		if (lun != null && port == null)
		{
			int id = parseNumber("lun", lun);
			boolean found = false;
			for (int i = 0; i < a.m_luns.size(); i++)
				found |= ((ArrayLunInfo)a.m_luns.elementAt(i)).m_lunID == id;
			if (!found)
				throw new IllegalArgumentException("no LUN " + id + " (give the LUN first)");
			type = 1;
			component = String.valueOf(id);
		}
		else if (port != null && lun == null)
		{
			ArrayPort p = findPort(a, port);
			if (p == null)
				throw new IllegalArgumentException("no port with WWN " + port + " (give the port first)");
			type = p.m_type == ArrayPort.HOST_PORT ? 3 : 4;
			component = p.m_slot.getString();
		}
		else
			throw new IllegalArgumentException("a perf record names one lun or one port");
		String metric = requiredText("metric");
		StringTokenizer values = new StringTokenizer(requiredText("values"), " ,");
		String key = a.m_wwn.toUpperCase();
		Vector v = (Vector)samples.get(key);
		if (v == null)
			samples.put(key, v = new Vector());
		while (values.hasMoreTokens())
		{
			String t = values.nextToken();
			try
			{
				v.addElement(new ArrayDataFile.PerfSample(type, component, metric, Double.parseDouble(t), m_loaded));
			}
			catch (NumberFormatException e)
			{
				throw new IllegalArgumentException("not a number in values: " + t);
			}
		}
	}

	/* ---- helpers ---- */

	private Array current()
	{
		if (m_array == null)
			throw new IllegalArgumentException("an array record comes first");
		return m_array;
	}

	private ArrayEnclosure currentEnclosure()
	{
		current();
		if (m_enclosure == null)
			throw new IllegalArgumentException("an enclosure record comes first");
		return m_enclosure;
	}

	private ArrayFruLocation newLocation(ArrayEnclosure e, int slot, int component)
	{
		ArrayFruLocation loc = new ArrayFruLocation(e.m_enclosureId, slot, component);
		if (m_array.liveUnit(loc) != null)
			throw new IllegalArgumentException("two units at " + loc.getString());
		return loc;
	}

	private static ArrayPort findPort(Array a, String wwn)
	{
		for (int i = 0; i < a.m_enclosures.size(); i++)
		{
			ArrayEnclosure e = (ArrayEnclosure)a.m_enclosures.elementAt(i);
			for (int j = 0; j < e.m_controllers.size(); j++)
			{
				ArrayController c = (ArrayController)e.m_controllers.elementAt(j);
				Vector ports = new Vector(c.m_frontPorts);
				ports.addAll(c.m_backPorts);
				for (int k = 0; k < ports.size(); k++)
					if (((ArrayPort)ports.elementAt(k)).m_portWWN.equalsIgnoreCase(wwn))
						return (ArrayPort)ports.elementAt(k);
			}
		}
		return null;
	}

	private String text(String name, String otherwise)
	{
		String v = (String)m_fields.remove(name);
		return v == null ? otherwise : v;
	}

	private String requiredText(String name)
	{
		String v = (String)m_fields.remove(name);
		if (v == null || v.length() == 0)
			throw new IllegalArgumentException("field " + name + " is missing");
		return v;
	}

	private String hex16(String name)
	{
		String v = requiredText(name);
		if (!Array.isHex(v, 16))
			throw new IllegalArgumentException(name + " is a WWN of 16 hex digits");
		return v;
	}

	private int number(String name, int otherwise)
	{
		String v = (String)m_fields.remove(name);
		return v == null ? otherwise : parseNumber(name, v);
	}

	private int required(String name)
	{
		return parseNumber(name, requiredText(name));
	}

	private long requiredBytes(String name)
	{
		String v = requiredText(name);
		try
		{
			long n = Long.parseLong(v);
			if (n <= 0)
				throw new NumberFormatException();
			return n;
		}
		catch (NumberFormatException e)
		{
			throw new IllegalArgumentException(name + " is a number of bytes above 0");
		}
	}

	private boolean yesNo(String name, boolean otherwise)
	{
		String v = (String)m_fields.remove(name);
		if (v == null)
			return otherwise;
		if (v.equalsIgnoreCase("yes"))
			return true;
		if (v.equalsIgnoreCase("no"))
			return false;
		throw new IllegalArgumentException(name + " is yes or no");
	}

	private static int parseNumber(String name, String v)
	{
		try
		{
			if (v.startsWith("0x") || v.startsWith("0X"))
				return Integer.parseInt(v.substring(2), 16);
			return Integer.parseInt(v);
		}
		catch (NumberFormatException e)
		{
			throw new IllegalArgumentException(name + " is a number (decimal, or hex after 0x)");
		}
	}
}
