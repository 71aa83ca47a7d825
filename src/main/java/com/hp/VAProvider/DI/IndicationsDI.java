package com.hp.VAProvider.DI;

import com.hp.HpPanDev.Array2001Obj.Array;
import com.hp.HpPanDev.SanDevice.Event;
import com.hp.HpPanDev.SanDevice.Events;
import com.hp.HpPanDev.SanDevice.Logging;
import com.hp.VAProvider.VAProvider;

import java.util.Hashtable;
import java.util.Vector;

/**
 * class to provide implementation of retriving indications from the
 * array for the cim server
 */
public class IndicationsDI
{
	/**
	 * Per array (keyed by its device object's text), the sequence number of the next log entry to
	 * read: one past the last entry read, so each entry is handed out once.
	 */
	private static Hashtable m_logSeqNums = new Hashtable();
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

		VAProvider.m_Trace.println( "LogSeqNums - " + m_logSeqNums );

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
						Integer nextSeq = ( Integer )m_logSeqNums.get( arrayDO.toString(  ) );
						int logSeqNum = ( nextSeq == null ) ? 0 : nextSeq.intValue(  );
						// Logs and events are read while the device object is open; the event
						// count and entries are then taken after close.
						arrayDO.open(  );
						( ( Logging )arrayDO ).readLogEntries( logSeqNum, -1L );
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
							if( event.getSequence(  ) >= logSeqNum ) logSeqNum = event.getSequence(  ) + 1;
						}
						m_logSeqNums.put( arrayDO.toString(  ), new Integer( logSeqNum ) );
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
			return alertEvents;
		}
		else
		{
			VAProvider.m_Trace.println( "DO List is invalid or empty" );
			return null;
		}
	}
}
