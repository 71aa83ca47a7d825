package com.hp.VAProvider.DI;

import com.hp.HpPanDev.Array2001Obj.Array;
import com.hp.PanDevice.DevObjFactory.DOFactory;
import com.hp.VAProvider.VAProvider;

import java.util.Enumeration;

/* Currently I am using a hashtable as the Table that holds the mappings between 
   devices and data objects.
*/
public  class ArrayDOMappingTable
{

    // Name of the devices which is/are supported by this provider.
    static String [] productList ={"A6188A","A6189B", "A6189A","A6218A"};
    
    /**
     * Static cache, overwritten by each public method with whatever VAProvider returns after
     * rediscovery; it is never read before being refreshed.
     */
    private static java.util.Hashtable m_ArrayDOTable ;
    
    
	/** Method to return a vector of wwns of all the devices that are supported by this VA-Provider.
	*/
	public static java.util.Vector getWwns()
	{
		Enumeration e;
		// Every public method rediscovers first, so each call reflects the current device set and
		// may be slow.
		VAProvider.discoverArrays();
		m_ArrayDOTable = VAProvider.getArrayDOMappingTable(); 
		
		java.util.Vector arrayWWNs = new java.util.Vector(5);
		if ((m_ArrayDOTable == null) || (m_ArrayDOTable.size() ==0) ){
		    VAProvider.m_Trace.println("No arrays were discovered");
		}else{
		    for (e = m_ArrayDOTable.keys(); e.hasMoreElements() ;)
			arrayWWNs.add((String)e.nextElement());
		}
		
		return arrayWWNs;
	}

	/** Method to return the number of arrays that are supported by this VA-Provider.
	*/
	public static int getSize()
	{
			
		VAProvider.discoverArrays();
		m_ArrayDOTable = VAProvider.getArrayDOMappingTable(); 
		if (m_ArrayDOTable == null)
		{
			VAProvider.m_Trace.println("No arrays were discovered");
			// -1 means no table at all; an empty table returns 0, so callers can tell the two
			// cases apart.
			return -1;
		}
		else
			return m_ArrayDOTable.size();
		
	}
	
	/** Method to return a Array Data Object associated with this WWN
	    If there is  no data object associated with this WWN it returns a null.
	*/

	public static Array getDObj(String arrayWWN){
	    VAProvider.discoverArrays();
	    String m_HostName = VAProvider.getHostName();
	    // Device objects are looked up by "host:wwn" through DOFactory, not through the mapping
	    // table, so this can find an object even when the table is empty.
	    Array arrayDO = (Array) DOFactory.getDeviceObject(m_HostName+":"+arrayWWN);
		    
		if(arrayDO==null)
		    VAProvider.m_Trace.println("No DO found for the specified array");
		
		return arrayDO;
	}
	
	/** Method to return a vector of Data Objects  of all the devices that are supported by this VA-Provider.
	*/
	public static java.util.Vector getDObjs(){
		Enumeration e;
		
		VAProvider.discoverArrays();
		m_ArrayDOTable = VAProvider.getArrayDOMappingTable(); 
		java.util.Vector DObjs = new java.util.Vector(5);

		if ((m_ArrayDOTable == null) || (m_ArrayDOTable.size() ==0) ){
		    VAProvider.m_Trace.println("No arrays were discovered");
		}else{
		    for (e = m_ArrayDOTable.elements(); e.hasMoreElements() ;)
			DObjs.add((Array)e.nextElement());
		}
		return DObjs;

	}
	/** Method to return a WWN associated with a given device Object 
	    If there is no wwn associated with this Do it returns null.
	*/
	public static String getArrayWWN(Array arrayDO){
		Enumeration e;
		String arrayDObj;
			
		VAProvider.discoverArrays();
		m_ArrayDOTable = VAProvider.getArrayDOMappingTable(); 
		
		if ((m_ArrayDOTable == null) || (m_ArrayDOTable.size() ==0) ){
		    VAProvider.m_Trace.println("No arrays were discovered");
		}else{
		    for (e = m_ArrayDOTable.keys(); e.hasMoreElements() ;)
		    {
			String arrayWWN = (String)e.nextElement();
			// Matching compares toString() values ignoring case, not object identity; the first
			// key whose object matches wins, and the table's key order is unspecified.
			arrayDObj = ((Array)m_ArrayDOTable.get(arrayWWN)).toString();
			if(arrayDObj.equalsIgnoreCase(arrayDO.toString())){
			    VAProvider.m_Trace.println(" ArrayDo Matched");
			    return arrayWWN;
			}
			else
			VAProvider.m_Trace.println(" ArrayDO "+arrayDO.toString() + "did not match with " +  arrayDObj);
		    }
		}
		// Also returned when the table is null or empty.
		return null;
	}
}
