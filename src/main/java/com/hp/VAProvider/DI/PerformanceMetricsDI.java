package com.hp.VAProvider.DI;

import com.hp.HpPanDev.Array2001Obj.Array;
import com.hp.PanDevice.DeviceDB.DBServerFactory;
import com.hp.PanDevice.DeviceDB.DB_IF;
import com.hp.PanDevice.PerfDB.MetData;
import com.hp.PanDevice.PerfDB.MetricHeader;
import com.hp.PanDevice.PerfDB.PerfMetricServerFactory;
import com.hp.PanDevice.PerfDB.PerfMetric_IF;
import com.hp.VAProvider.VAProvider;

import java.util.Date;
import java.util.Vector;

/**
 * class for retrieving performance metrics form the array for cim
 * server
 */
public class PerformanceMetricsDI
{
	private static Array m_ArrayDO;

	private PerfMetric_IF perfIF;

	private String m_readOpn;

	private String m_writeOpn;

	private String m_readHit;

	private String m_writeHit;

	private String m_lossOfSignalCount;

	private String m_linkFailureCount;

	private String m_discardedFrameCount;

	private String m_invalidCRCCount;

	private String m_lossOfSyncCount;

	private Date m_endTime = null;

	/**
	 * Constructor for PerformanceMetricsDI.
	 */
	private PerformanceMetricsDI()
	{
		super(  );
	}

	/**
	 * loads the performace metrics to the PerformanceMetricsDI object
	 * @param arrayWWN WWN of the array being queried
	 */
	public synchronized static PerformanceMetricsDI getPerformanceMetrics( String arrayWWN )
	{
		try
		{
			m_ArrayDO = ArrayDOMappingTable.getDObj( arrayWWN );

			if( m_ArrayDO != null )
			{
				PerformanceMetricsDI pmdi = new PerformanceMetricsDI(  );

				DB_IF DBserver = DBServerFactory.getDBServer( VAProvider.getHostName(  ) );
				Vector uidVector = DBserver.getUidList(  );

				for( int k = 0; k < uidVector.size(  ); k++ )
					System.out.println( uidVector.elementAt( k ) );

				Vector uidList = DBserver.getUidListSearch( arrayWWN );

				if( uidList.size(  ) > 0 )
				{
					String uniqueID = ( String )uidList.get( 0 );
					// Only the first matching unique ID is used when the search returns several.
					pmdi.perfIF = PerfMetricServerFactory.getPerfMetricServer( uniqueID, VAProvider.getHostName(  ) );

					if( pmdi.perfIF != null )
						return pmdi;
				}
				else
				{
					VAProvider.m_Trace.println( "No unique ID found for array with WWN " + arrayWWN );
					return null;
				}

				// Reached only when the factory returned no server; its status message explains
				// why.
				String output = PerfMetricServerFactory.getStatusMessage(  );
				VAProvider.m_Trace.println( output );
				return null;
			}
			else
			{
				VAProvider.m_Trace.println( "No matching array with WWN " + arrayWWN );
				return null;
			}
		}
		catch( Exception excp )
		{
			VAProvider.m_Trace.println( excp, "Error occured while trying to retrieve info from the array" );
			return null;
		}
	}

	/**
	 * loads the io statistics for the particular lun from the array
	 * @param lunID platform lun identifier
	 * @param fromDate start date of the performance metrics data
	 */
	public int fillLunStatistics( int lunID, Date fromDate )
	{
		Vector selectedComponents = new Vector( 1 );
		String componentName = null;
		Date[] range = new Date[2];
		range[0] = fromDate;
		range[1] = new Date(  );
		// The end of the range is kept so the caller can tell which window the totals cover.
		m_endTime = range[1];

		/* Get component list */
		Vector lunComponents = null;

		try
		{
			// Component type 1 is used here for luns, for the component list, the metric names and
			// the series.
			lunComponents = perfIF.getComponentList( range, 1 );
		}
		catch( Exception exp )
		{
			VAProvider.m_Trace.println( exp, "getComponentList: FAILED." );
			return 3;
		}

		// add the component for this lun
		componentName = new String( "" ) + lunID;

		// If the lun is not listed, selectedComponents stays empty and is still passed to
		// getMetricSeries.
		if( lunComponents.contains( componentName.trim(  ) ) )
			selectedComponents.add( componentName );

		Vector metricNamesV = null;

		try
		{
			/* Get metric names Vector for selected components */
			metricNamesV = perfIF.getMetricNames( 1 );
		}
		catch( Exception exp )
		{
			VAProvider.m_Trace.println( exp, "getMetricNames: FAILED." );
			return 3;
		}

		Vector selectedMetricsV = new Vector(  );
		/* Check metric names */
		if( ( metricNamesV != null ) && ( metricNamesV.size(  ) > 0 ) )
		{
			for( int i = 0; i < metricNamesV.size(  ); i++ )
			{
				String element = ( ( String )metricNamesV.elementAt( i ) ).trim(  );

				if( ( element.equalsIgnoreCase( "Host Reads" ) == true ) ||
					( element.equalsIgnoreCase( "Host Writes" ) == true ) ||
					( element.equalsIgnoreCase( "Read Cache Hits" ) == true ) ||
					( element.equalsIgnoreCase( "Write Cache Hits" ) == true ) )
				{
					// Metrics are selected by their index in the name list, not by name.
					selectedMetricsV.addElement( new Integer( i ) );
				}
			}
		}

		Vector mainSeriesV = null;

		try
		{
			/* Get associated time series data */
			mainSeriesV = perfIF.getMetricSeries( 1, selectedMetricsV, range,
					0, selectedComponents );
		}
		catch( Exception excp )
		{
			VAProvider.m_Trace.println( excp, "getMetricSeries: FAILED." );
			return 3;
		}

		if( ( mainSeriesV == null ) || ( mainSeriesV.size(  ) == 0 ) )
			return 2;
		else
		{
			int result = checkForNullData( mainSeriesV );

			if( result != 1 )
			{
				return 2;
			}
			else
			{
				double readOpnCnt = 0;
				double writeOpnCnt = 0;
				double readHitCnt = 0;
				double writeHitCnt = 0;
				int mainVSize = mainSeriesV.size(  );

				// Each series holds a MetricHeader at index 0 followed by MetData samples, so sums
				// start at index 1.
				for( int main = 0; main < mainVSize; main++ )
				{
					Vector dataSeries = ( Vector )mainSeriesV.elementAt( main );

					if( !dataSeries.isEmpty(  ) )
					{
						MetricHeader metHdr = ( MetricHeader )dataSeries.elementAt( 0 );
						String metName = metHdr.getName(  ).trim(  );

						for( int i = 1; i < dataSeries.size(  ); i++ )
						{
							MetData metData = ( MetData )dataSeries.elementAt( i );

							if( metName.equalsIgnoreCase( "Host Reads" ) )
								readOpnCnt += metData.getPollValue(  );
							else if( metName.equalsIgnoreCase( "Host Writes" ) )
								writeOpnCnt += metData.getPollValue(  );
							else if( metName.equalsIgnoreCase( "Read Cache Hits" ) )
								readHitCnt += metData.getPollValue(  );
							else if( metName.equalsIgnoreCase( "Write Cache Hits" ) )
								writeHitCnt += metData.getPollValue(  );
						}
					}
				}

				// Totals are truncated toward zero, e.g. 12.9 becomes "12".
				m_readOpn = "" + ( new Double( readOpnCnt ) ).longValue(  );
				m_writeOpn = "" + ( new Double( writeOpnCnt ) ).longValue(  );
				m_readHit = "" + ( new Double( readHitCnt ) ).longValue(  );
				m_writeHit = "" + ( new Double( writeHitCnt ) ).longValue(  );
			}
		}

		return 1;
	}

	/**
	 * method to return the read operations count for the particular lun
	 */
	public String getReadOperationsCount(  )
	{
		return m_readOpn;
	}

	/**
	 * method to return the write operations count for the particular lun
	 */
	public String getWriteOperationsCount(  )
	{
		return m_writeOpn;
	}

	/**
	 * method to return the read cach hit count for the particular lun
	 */
	public String getReadHitCount(  )
	{
		return m_readHit;
	}

	/**
	 * method to return the write cache hit count for the particular lun
	 */
	public String getWriteHitCount(  )
	{
		return m_writeHit;
	}

	/**
	 * loads the io statistics for the particular fibre channel port from the
	 * array
	 * @param fruString FRU identifier for the fibre channel port of the array
	 * @param portType fibre channel port type
	 * @param fromDate start date of the performance metrics data
	 */
	public int fillFCPortStatistics( String fruString, int portType, Date fromDate )
	{
		Vector selectedComponents = new Vector( 1 );
		Date[] range = new Date[2];
		range[0] = fromDate;
		range[1] = new Date(  );
		m_endTime = range[1];
		
		/* Get component list */
		Vector portComponents = null;

		try
		{
			// map the platform port type to the performance metrics port type
			if( portType == 24 ){
				portType = 4;
			}
			else if( portType == 23 ){
				portType = 3;
			}
			portComponents = perfIF.getComponentList( range, portType );
		}
		catch( Exception exp )
		{
			VAProvider.m_Trace.println( "getComponentList: FAILED." );
			return 3;
		}

		// The FRU string is trimmed for the lookup, but the untrimmed value is what gets added.
		if( portComponents.contains( fruString.trim(  ) ) )
			selectedComponents.add( fruString );

		Vector metricNamesV = null;

		try
		{
			/* Get metric names Vector for selected components */
			metricNamesV = perfIF.getMetricNames( portType );
		}
		catch( Exception exp )
		{
			VAProvider.m_Trace.println( exp, "getMetricNames: FAILED." );
			return 3;
		}

		Vector selectedMetricsV = new Vector(  );

		/* Check metric names */
		if( ( metricNamesV != null ) && ( metricNamesV.size(  ) > 0 ) )
		{
			for( int i = 0; i < metricNamesV.size(  ); i++ )
			{
				String element = ( ( String )metricNamesV.elementAt( i ) ).trim(  );

				if( ( element.equalsIgnoreCase( "Loss of Signal Count" ) == true ) ||
					( element.equalsIgnoreCase( "Loss of Sync Count" ) == true ) ||
					( element.equalsIgnoreCase( "Invalid CRC Count" ) == true ) ||
					( element.equalsIgnoreCase( "Link Failure Count" ) == true ) ||
					( element.equalsIgnoreCase( "Discarded Frame Count" ) == true ) )
				{
					selectedMetricsV.addElement( new Integer( i ) );
				}
			}
		}

		Vector mainSeriesV = null;

		try
		{
			/* Get associated time series data */
			mainSeriesV = perfIF.getMetricSeries( portType, selectedMetricsV, range,
					0, selectedComponents );
		}
		catch( Exception excp )
		{
			VAProvider.m_Trace.println( "getMetricSeries: FAILED." );
			return 3;
		}

		// Unlike the lun path, there is no empty-series check, so all-empty series give zero
		// totals and a result of 1.
		if( ( mainSeriesV == null ) || ( mainSeriesV.size(  ) == 0 ) )
			return 2;
		else
		{
			double lossSignalCnt = 0;
			double lossSyncCnt = 0;
			double invalidCrcCnt = 0;
			double discardFrmeCnt = 0;
			double linkFailCnt = 0;

			int mainVSize = mainSeriesV.size(  );

			for( int main = 0; main < mainVSize; main++ )
			{
				Vector dataSeries = ( Vector )mainSeriesV.elementAt( main );

				if( !dataSeries.isEmpty(  ) )
				{
					MetricHeader metHdr = ( MetricHeader )dataSeries.elementAt( 0 );
					String metName = metHdr.getName(  ).trim(  );

					for( int i = 1; i < dataSeries.size(  ); i++ )
					{
						MetData metData = ( MetData )dataSeries.elementAt( i );

						if( metName.equalsIgnoreCase( "Loss of Signal Count" ) )
							lossSignalCnt += metData.getPollValue(  );
						else if( metName.equalsIgnoreCase( "Loss of Sync Count" ) )
							lossSyncCnt += metData.getPollValue(  );
						else if( metName.equalsIgnoreCase( "Invalid CRC Count" ) )
							invalidCrcCnt += metData.getPollValue(  );
						else if( metName.equalsIgnoreCase( "Discarded Frame Count" ) )
							discardFrmeCnt += metData.getPollValue(  );
						else if( metName.equalsIgnoreCase( "Link Failure Count" ) )
							linkFailCnt += metData.getPollValue(  );
					}
				}
			}

			m_lossOfSignalCount = "" + ( new Double( lossSignalCnt ) ).longValue(  );
			m_lossOfSyncCount = "" + ( new Double( lossSyncCnt ) ).longValue(  );
			m_invalidCRCCount = "" + ( new Double( invalidCrcCnt ) ).longValue(  );
			m_discardedFrameCount = "" + ( new Double( discardFrmeCnt ) ).longValue(  );
			m_linkFailureCount = "" + ( new Double( linkFailCnt ) ).longValue(  );
		}

		return 1;
	}

	/**
	 * method to return the loss of signal count for the particular fibre channel port
	 */
	public String getLossOfSignalCount(  )
	{
		return m_lossOfSignalCount;
	}

	/**
	 * method to return the link failure count for the particular fibre channel port
	 */
	public String getLinkFailureCount(  )
	{
		return m_linkFailureCount;
	}

	/**
	 * method to return the discarded packets count for the particular fibre channel port
	 */
	public String getDiscardedFrameCount(  )
	{
		return m_discardedFrameCount;
	}

	/**
	 * method to return the invalid crc count for the particular fibre channel port
	 */
	public String getInvalidCRCCount(  )
	{
		return m_invalidCRCCount;
	}

	/**
	 * method to return the loss of synchronization count for the particular fibre channel port
	 */
	public String getLossOfSyncCount(  )
	{
		return m_lossOfSyncCount;
	}

	/**
	 * helper function for null data checking
	 */
	private int checkForNullData( Vector data )
	{
		for( int main = 0; main < data.size(  ); main++ )
		{
			Vector dataSeries = ( Vector )data.elementAt( main );

			if( !dataSeries.isEmpty(  ) )
				return 1;
		}

		return 2;
	}
}
