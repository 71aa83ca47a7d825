/*
 * Reads per-array values for the array named by a WWN, each method getting the device object
 * through ArrayDOMappingTable.getDObj. Methods that need device data open the array, read one
 * group of data, close it, and then read the loaded results from the object. getArrayEnclosure is
 * shared by getArrayEnclosureType and getRedundancyStatus. Most methods trace exceptions and
 * return null, -1 or 0 instead of throwing.
 */
package com.hp.VAProvider.DI;

import com.hp.HpPanDev.Array2001Obj.Array;
import com.hp.HpPanDev.Array2001Obj.ArrayComponent;
import com.hp.HpPanDev.Array2001Obj.ArrayController;
import com.hp.HpPanDev.Array2001Obj.ArrayEnclosure;
import com.hp.HpPanDev.Array2001Obj.ArrayFruLocation;
import com.hp.HpPanDev.Array2001Obj.ArraySettings;
import com.hp.VAProvider.VAProvider;

/**
 This class implements some of the Generic methods where the logic remains the same across
 * all the arrays.
*/

public abstract class GenericDI{

    /**
     * Any exception, including the one raised when getDObj returns null, is traced and turned into
     * a null result.
     */
    public static String getDeviceLocation(String arrayWWN){
    	Array array;
    	try{       	    
    	    array =  ArrayDOMappingTable.getDObj(arrayWWN);
			return array.getDeviceLocation();
		}catch(Exception e){
			VAProvider.m_Trace.println(e, 
                "An error occured while getting DeviceLocation info from the array");
			return null;
		}    	
    }
    
    public static String getRackID(String arrayWWN)
    {
		Array array;
		try{		
		    array = ArrayDOMappingTable.getDObj(arrayWWN);
			return array.getRackID();
		}catch(Exception e){
			VAProvider.m_Trace.println(e, 
                "An error occured while getting RackID info from the array");
			return null;
		}
    }
    	
    public static String getManagementURLLabel(String arrayWWN)
    {
    	Array array;
    	try{
    	    array = ArrayDOMappingTable.getDObj(arrayWWN);
			return array.getManagementURLLabel();
		}catch(Exception e){
			VAProvider.m_Trace.println(e, 
                "An error occured while getting Management URL label from the array");
			return null;
		}    		
    }
    
    /**
     * Returns -1 both when no enclosure is found and on any error.
     */
    public static int getArrayEnclosureType(String arrayWWN)
    {
    	try{
    	    ArrayEnclosure encl = getArrayEnclosure(arrayWWN);
    	    if(encl == null)
    	        return -1; //Unknown;
    	     
			return encl.getEnclosureType();
    	}catch(Exception e){
    		VAProvider.m_Trace.println(e, 
                "An error occured while getting Array Enclosure Type from the array");
    		return -1; //Unknown
    	}    	
    }
    
    /**
     * Starts at 2. A controller status of 4, 10 or 8 sets 4 and stops the loop, while 7, 9, 6 or 0
     * drop the value from 2 to 0. Statuses [7, 8] go 2 to 0 to 4, and [5, 5] stay 2. No enclosure
     * or an exception gives 0.
     */
    public static int getRedundancyStatus(String arrayWWN)
    {
    	ArrayEnclosure arrayEnclosure = null;
    	int controllerCount=0;
    	
    	int redundancyStatus = 2;
    	try{
    	    arrayEnclosure= getArrayEnclosure(arrayWWN);
    	    if(arrayEnclosure == null)
    	        return 0;
    	    
			controllerCount =arrayEnclosure.getControllerCount();
    		
    		for(int i=0;i<controllerCount;i++){
    			ArrayController arrayController = arrayEnclosure.getController(i);
    			int status = arrayController.getStatus();
    			
    			// any of these controller states marks the array as single pathed
    			if(
    			    (status == 4)|| 
					(status == 10) || 
                    (status == 8))
            {
    				redundancyStatus = 4;
    				break;
    			}
    			
    			if(redundancyStatus == 2){
    				// these controller states still count as redundant
    				if(
    				    (status == 7)	|| 
    					(status == 9) ||
    					(status == 6) 	||	
    					(status == 0)) 
    					redundancyStatus = 0;
    			}
    		}
    	}catch(Exception e){
    		VAProvider.m_Trace.println(e, 
                "An error occured while getting the RedundancyStatus");
    		redundancyStatus = 0;
    	}  
    	return redundancyStatus;
    }
    
    /**
     * The settings are read from the object after close. If anything fails, raidLevel stays -1, so
     * the result is -1. Level 0 maps to 1, level 1 maps to 2, and any other level gives -1.
     */
    public static int getDataRedundancyDefault(String arrayWWN)
    {
		int raidLevel=-1;
        Array array = (Array)ArrayDOMappingTable.getDObj(arrayWWN);
        ArraySettings m_ArraySettings;

        try
        {
            array.open();
            array.readSettings();
            array.close();

            m_ArraySettings=array.getArraySettings();
            raidLevel = m_ArraySettings.getBoxLevelRAID();
        }
        catch (Exception ex)
        {
            VAProvider.m_Trace.println(ex,"Could Not get RAID level");
        }

		 // map the box-level RAID setting to a redundancy type
		 if (raidLevel == 0)
			 return 1;
		 else if (raidLevel == 1)
			 return 2;
		 return -1;
	}   	
    
    /**
     * The FRU string is turned into a location and then a component, and any exception gives null.
     */
    public static ArrayComponent getArrayComponent(String arrayWWN,String fruString)
    {
		ArrayFruLocation fruLoc;
        ArrayComponent comp=null;
        Array array = (Array)ArrayDOMappingTable.getDObj(arrayWWN);

        try
        {
            array.open();
            array.readEnclosureInfo();
            array.close();

            fruLoc = array.getArrayFruLocation(fruString);
            comp = array.getArrayComponent(fruLoc);
            return comp;
        }
        catch (Exception ex)
        {
            VAProvider.m_Trace.println(ex,"Could Not get RAID level");
        }

		 return null;
	}   	
    
    /**
     * Closes the array and rethrows if a read fails. It returns the first enclosure of type 4 or
     * 8, otherwise the last one, or null when there are none; types [2, 8, 4] return index 1.
     */
    private static ArrayEnclosure getArrayEnclosure(String arrayWWN)throws Exception{
    	ArrayEnclosure arrayEnclosure = null;
    	int enclosureCount,encType=-1;
    			
    	Array array = ArrayDOMappingTable.getDObj(arrayWWN);
    	try
		{
			array.open();
		    array.readEnclosureInfo();
			array.close();
		}catch(Exception e){
			VAProvider.m_Trace.println(e, 
                "An error occured while getting the array enclosure info");
            array.close();

            throw e;
		}
		
    	enclosureCount = array.getArrayEnclosureCount();
    	
    	// stop at the first enclosure of type 4 or 8; otherwise the last one is returned
    	for(int k=0;k<enclosureCount;k++){
    		arrayEnclosure = (ArrayEnclosure)array.getArrayEnclosure(k);
    		encType = arrayEnclosure.getEnclosureType();
			if((encType == 4)||
			   (encType == 8)){
				break;    		
			}
				
    	}
    	return arrayEnclosure;
    }
}
