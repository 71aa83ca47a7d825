package com.hp.VAProvider.DI;

import com.hp.HpPanDev.Array2001Obj.Array;
import com.hp.HpPanDev.SanDevice.Event;
import com.hp.HpPanDev.SanDevice.Events;
import com.hp.HpPanDev.SanDevice.Logging;
import com.hp.VAProvider.VAProvider;

import java.util.Vector;

/**
 * class to provide implementation of retriving indications from the
 * array for the cim server
 */
public class IndicationsDI
{
	/**
	 * Sequence number passed to readLogEntries; it is bumped only after a full pass that found a
	 * non-null device object list, so a run with a null list does not advance it.
	 */
	private static int m_logSeqNum = 0;
	/**
	 * Replaced wholesale by getAllDObjs; stays at its previous value when that lookup throws.
	 */
	private static Vector m_DOlist = new Vector( 2, 2 );
	/**
	 * Constructor for IndicationsDI.
	 */
	private IndicationsDI()
	{
		super(  );
	}

	/**
	 * Retrieves the list of array device objects
	 */
	public synchronized static void getAllDObjs(  )
	{
		VAProvider.m_Trace.println( "Getting DO List" );
		try
		{
			// On failure the old list is kept, so indications keep coming from the last good list.
			m_DOlist = ArrayDOMappingTable.getDObjs(  );
		}
		catch( Exception excp )
		{
			VAProvider.m_Trace.println( excp, "Error occured while trying to get the DO List" );
		}
	}

	/**
	 * Retrieves all the array indications for the cim server
	 */
	public synchronized static Vector getAllAlertIndications(  )
	{
		Vector alertEvents = new Vector( 2, 2 );
		int i = 0;
		String arrayWWN = new String(  );
		Array arrayDO = null;

		VAProvider.m_Trace.println( "LogSeqNum - " + m_logSeqNum );

		if( m_DOlist != null )
		{
			for( i = 0; i < m_DOlist.size(  ); i++ )
			{
				VAProvider.m_Trace.println( "Getting events for Array " + ( i + 1 ) );
				arrayDO = ( Array )m_DOlist.elementAt( i );

				if( arrayDO != null )
				{
					arrayWWN = ArrayDOMappingTable.getArrayWWN( arrayDO );
					try
					{
						// Logs and events are read while the device object is open; the event
						// count and entries are then taken after close.
						arrayDO.open(  );
						( ( Logging )arrayDO ).readLogEntries( m_logSeqNum, -1L );
						( ( Events )arrayDO ).readEvents(  );
						arrayDO.close(  );
						int eventCount = 0;
						eventCount = ( ( Events )arrayDO ).getEventCount(  );
						VAProvider.m_Trace.println( eventCount + " events obtained for the Array (" + arrayWWN +
							" )" );

						for( int eventIndex = 0; eventIndex < eventCount; eventIndex++ )
						{
							Event event = ( ( Events )arrayDO ).getEvent( eventIndex );
							alertEvents.addElement( event );
						}
					}
					catch( Exception excp )
					{
						// A failure on one array is logged and skipped so the others are still
						// polled; close is attempted again here because the error may occur before
						// close ran.
						try
						{
							VAProvider.m_Trace.println( excp, "Error while fetching events data" );
							arrayDO.close(  );
						}
						catch( Exception exp1 )
						{
							VAProvider.m_Trace.println( exp1, "Error occured while trying to close the DO connection" );
						}
					}
				}
				else
					VAProvider.m_Trace.println( "arrayDO is null for array " + ( i + 1 ) );
			}
			m_logSeqNum++;
			return alertEvents;
		}
		else
		{
			VAProvider.m_Trace.println( "DO List is invalid or empty" );
			return null;
		}
	}
}
