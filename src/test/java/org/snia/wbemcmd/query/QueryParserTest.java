package org.snia.wbemcmd.query;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.snia.wbem.cim.CIMException;

/** The parsing the indication filters rest on: FROM class, ISA target, changing property. */
public class QueryParserTest
{
	@Test
	public void filtersAndMalformedQueries() throws Exception
	{
		// query, FROM class, target class, changing property
		String[][] cases = {
			{ "SELECT * FROM HPVA_AlertIndication", "HPVA_AlertIndication", null, null },
			{ "select * from CIM_InstCreation where SourceInstance isa HPVA_StorageVolume",
				"CIM_InstCreation", "HPVA_StorageVolume", null },
			{ "SELECT * FROM CIM_InstModification WHERE SourceInstance ISA HPVA_StorageVolume"
				+ " AND SourceInstance.OperationalStatus <> PreviousInstance.OperationalStatus",
				"CIM_InstModification", "HPVA_StorageVolume", "OperationalStatus" },
		};
		for (int i = 0; i < cases.length; i++)
		{
			SelectExp exp = new QueryParser(cases[i][0], true).getSelectExp();
			assertEquals(cases[i][1], exp.getFromClause().toString());
			IndicationFilterParser filter = new IndicationFilterParser(exp);
			assertEquals(cases[i][1], filter.getIndicationCIMClass());
			assertEquals(cases[i][2], filter.getTargetClass());
			assertEquals(cases[i][3], filter.getChangingProperty());
		}

		String[] malformed = {
			"SELECT FROM HPVA_AlertIndication",
			"SELECT * HPVA_AlertIndication",
			"SELECT * FROM CIM_InstCreation WHERE SourceInstance ISA",
			"SELECT * FROM CIM_InstModification WHERE (SourceInstance.Status <> 'OK'",
		};
		for (int i = 0; i < malformed.length; i++)
		{
			try
			{
				new QueryParser(malformed[i], true);
				fail("accepted: " + malformed[i]);
			}
			catch (CIMException e)
			{
				// expected
			}
		}
	}
}
