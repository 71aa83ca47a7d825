package com.hp.cimutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.snia.wbem.cim.CIMObjectPath;
import org.snia.wbem.cim.CIMValue;
import org.snia.wbem.cim.UnsignedInt16;

/**
 * An association path, as the association providers build it, read back from its text.
 */
public class AssociateTest
{
	@Test
	public void associationPathSurvivesItsText() throws Exception
	{
		String awkward = "HP VA:7410=a,b.c/d \"q\" \\e";
		CIMObjectPath system = new CIMObjectPath("HPVA_StorageSystem", "root/va");
		system.setHost("10.0.0.1");
		system.addKey("Name", new CIMValue(awkward));
		system.addKey("CreationClassName", new CIMValue("HPVA_StorageSystem"));
		CIMObjectPath volume = new CIMObjectPath("HPVA_StorageVolume", "root/va");
		volume.addKey("DeviceID", new CIMValue("0012"));
		volume.addKey("Slot", new CIMValue(new UnsignedInt16(5)));
		volume.addKey("System", new CIMValue(system));
		CIMObjectPath assoc = Associate.createAssociatorName(null, "root/va", "HPVA_SystemDevice",
			"GroupComponent", system, "PartComponent", volume);

		CIMObjectPath back = new CIMObjectPath();
		back.parse(assoc.toString());

		assertEquals(assoc, back);
		assertEquals(assoc.hashCode(), back.hashCode());
		assertEquals(assoc.toString(), back.toString());
		CIMObjectPath part = (CIMObjectPath)CIMUtils.getValueFromCIMObjectPath(back, "PartComponent");
		assertEquals("0012", CIMUtils.getValueFromCIMObjectPath(part, "DeviceID"));
		CIMObjectPath nested = (CIMObjectPath)CIMUtils.getValueFromCIMObjectPath(part, "System");
		assertEquals(awkward, CIMUtils.getValueFromCIMObjectPath(nested, "Name"));
		assertEquals("10.0.0.1", nested.getHost());
		assertTrue(back.toString().startsWith("root/va:HPVA_SystemDevice.GroupComponent=\"//10.0.0.1/root/va:HPVA_StorageSystem.Name=\\\"HP VA"));
	}
}
