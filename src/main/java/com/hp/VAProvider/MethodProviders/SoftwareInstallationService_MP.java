/*
 * Handles the firmware methods CheckSoftwareIdentity and InstallFromSoftwareIdentity, with
 * invokeMethod choosing between them by name. Each handler reads a frmFile string and a Target
 * object path from the input parameters, derives an array name and serial number from the target,
 * and passes them with the file name to FirmwareDownloadDI.checkFW or installFW. A status of 0
 * from that call becomes METHOD_SUCCESS; any other status or any exception becomes METHOD_FAILED.
 * The disk module case reads the serial number from the live instance through the inherited
 * cimomHandle, so initialize must have run before such calls.
 */
package com.hp.VAProvider.MethodProviders;

import com.hp.VAProvider.DI.FirmwareDownloadDI;
import com.hp.VAProvider.VAProvider;
import com.hp.cimutils.CIMUtils;

import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

import org.snia.wbem.cim.CIMException;
import org.snia.wbem.cim.CIMInstance;
import org.snia.wbem.cim.CIMObjectPath;
import org.snia.wbem.cim.CIMProperty;
import org.snia.wbem.cim.CIMValue;

/**
 * This class implements the methods organise the fw upgrade.
 */
public class SoftwareInstallationService_MP extends GenericMethodProvider {

    /**
     * Read once in the static block when the class loads, so later changes to the log setting are
     * not seen here.
     */
    private static boolean methodLog = false;

    static Vector inVector = new Vector(2,2);
    static {
        methodLog = VAProvider.getMethodLogStatus();
        if(methodLog)
            VAProvider.m_LogTrace.println(3,"SoftwareInstallationService_MP "+
            "invoked");
    }


    /**
     * This method dispatches to CheckSoftwareIdentity or
     * InstallFromSoftwareIdentity according to the method name.
     *
     * @param cop CIMObjectPath of the instance on which the method is invoked
     * @param name Name of the method
     * @param in Input parameters for this method
     * @param out Out parameters
    */
    public CIMValue invokeMethod(CIMObjectPath cop, String name, Vector in,
                                 Vector out) throws CIMException {
        if(methodLog)
            VAProvider.m_LogTrace.println(3,"SoftwareInstallationService_MP "+
            "Inside Invoke Method");

        try {
            // Method names match case-insensitively, and an unknown name returns
            // METHOD_NOT_SUPPORTED. Any exception from a handler returns METHOD_FAILED, so callers
            // get a return code rather than an exception.
            if(name.equalsIgnoreCase("CheckSoftwareIdentity"))
                return CheckSoftwareIdentity(cop,in,out);
            else if(name.equalsIgnoreCase("InstallFromSoftwareIdentity"))
                return InstallFromSoftwareIdentity(cop,in,out);
            else
                return METHOD_NOT_SUPPORTED;
        } catch (Exception e) {
            return METHOD_FAILED;
        }


    }
    /**
     * This method checks the firmware file against the storage system
     * 
     * @param sisPath CIMObjectPath of the instance on which the method is invoked
     * @param in Input parameters for this method
     * @param out Out parameters
     */
    public CIMValue CheckSoftwareIdentity(CIMObjectPath sisPath, Vector in,
                                 Vector out) throws CIMException {

        CIMProperty cp = null;
        CIMObjectPath productCop = null;
        long size = -1;
        // Defaults are empty strings, so a call without frmFile or Target still reaches checkFW
        // with empty values.
        String arrayWWN = "";
        String serialNo="";
        String frmFile="";
        int status =0;


        if(methodLog) {
            VAProvider.m_LogTrace.println(3, "CheckSoftwareIdentity Invoked");
            VAProvider.m_LogTrace.println(3, "TimeStamp:"+new Date().toString());
        }

        // Out parameters are cleared up front, and nothing is added to them on any path.
        out.clear();

        try {
            Enumeration e = in.elements();
            int counter =0;

            while(e.hasMoreElements()) {
                // Each element must be a CIMProperty; any other type throws ClassCastException,
                // which ends as METHOD_FAILED.
                cp = (CIMProperty)e.nextElement();

                // Null entries are skipped, and logged only when method logging is on.
                if(cp == null) {
                    if(methodLog)
                        VAProvider.m_LogTrace.println(3, "Null paramater");
                } else {
                    Object temp = CIMUtils.getValue(cp);
                    VAProvider.m_LogTrace.println(3, "CheckSoftwareIdentity - temp =  "+temp);
                    // Parameter names match case-insensitively. A repeated frmFile or Target
                    // replaces the earlier value, and any other name fails the whole call.
                    if(cp.getName().equalsIgnoreCase("frmFile")) {
                        if(temp instanceof String) {
                            frmFile = temp.toString().trim();
                            VAProvider.m_LogTrace.println(3, "CheckSoftwareIdentity - frmfile =  "+frmFile);
                        }
                        else
                            throw new IllegalArgumentException("Wrong Parameter passed for filename");
                    }
                    else if(cp.getName().equalsIgnoreCase("Target")) {
                        if(temp instanceof CIMObjectPath) {
                            CIMObjectPath objPath = (CIMObjectPath)temp;
                            // For a storage processor system, the Name key holds both parts. For
                            // example, Name "A1:x.S9" gives index1 2 and index2 4, so serialNo is
                            // substring(5, 7), "S9", and arrayWWN is substring(0, 2), "A1".
                            // Without a ':', substring(0, -1) throws and the call fails; without a
                            // '.', index2 is -1 and serialNo becomes the whole trimmed Name.
                            if((objPath.getObjectName()).equalsIgnoreCase("HPVA_StorageProcessorSystem")) {
                                productCop = (CIMObjectPath)temp;
                                arrayWWN = (String)CIMUtils.getValueFromCIMObjectPath(productCop,"Name");
                                int index1=arrayWWN.indexOf(":");
                                int index2=arrayWWN.indexOf(".");
                                int strlength=arrayWWN.length();
                                serialNo=(arrayWWN.substring(index2+1,strlength)).trim(); // serial number
                                arrayWWN=(arrayWWN.substring(0,index1)).trim(); // Array name
                                VAProvider.m_LogTrace.println(3, "CheckSoftwareIdentity - arrayWWN =  "+arrayWWN);
                                VAProvider.m_LogTrace.println(3, "CheckSoftwareIdentity - serialNo =  "+serialNo);
                            }
                            else if((objPath.getObjectName()).equalsIgnoreCase("HPVA_DiskModule")) {
                                productCop = (CIMObjectPath)temp;
                                arrayWWN = (String)CIMUtils.getValueFromCIMObjectPath(productCop,"Tag");
                                int index1=arrayWWN.indexOf(":");
                                arrayWWN=(arrayWWN.substring(0,index1)).trim(); // Array name
                                // The serial number is not in the path, so the instance is fetched
                                // through cimomHandle and its SerialNumber value is used in its
                                // toString form.
                                CIMInstance cimInst = cimomHandle.getInstance(productCop, false);
                                CIMProperty cimProp = cimInst.getProperty("SerialNumber");
                                CIMValue cimVal = cimProp.getValue();
                                serialNo = cimVal.toString();
                                VAProvider.m_LogTrace.println(3, "CheckSoftwareIdentity - arrayWWN =  "+arrayWWN);
                                VAProvider.m_LogTrace.println(3, "CheckSoftwareIdentity - serialNo =  "+serialNo);
                            }
                            else
                                throw new IllegalArgumentException("Wrong Parameter passed for Target");
                        }
                        else
                            throw new IllegalArgumentException("Wrong Parameter passed for Target");
                    }
                    else {
                        throw new IllegalArgumentException("Wrong Parameters passed");
                    }
                }
                counter++;
            }

            VAProvider.m_LogTrace.println(3, "CheckSoftwareIdentity - before calling fwdownloaddi - frmfile = "+frmFile);
            // checkFW returns an int status, and only 0 counts as success.
            status = FirmwareDownloadDI.checkFW(arrayWWN,serialNo,frmFile);
            if(status == 0)
                return METHOD_SUCCESS;
            else
                return METHOD_FAILED;

        } catch(Exception e) {
            // Every exception, including the IllegalArgumentExceptions above, is reported as
            // METHOD_FAILED with no detail in out.
            return METHOD_FAILED;
        }

    }
    /**
     * This method Install firmware to the storage system
     * 
     * @param sisPath CIMObjectPath of the instance on which the method is invoked
     * @param in Input parameters for this method
     * @param out Out parameters
     */
    public CIMValue InstallFromSoftwareIdentity(CIMObjectPath sisPath, Vector in,
                                 Vector out) throws CIMException {

        // Parses parameters exactly as CheckSoftwareIdentity does, then calls installFW instead of
        // checkFW, so any change to parameter handling has to be made in both methods.
        CIMProperty cp = null;
        CIMObjectPath productCop = null;
        long size = -1;
        String arrayWWN = "";
        String serialNo="";
        String frmFile="";
        int status =0;


        if(methodLog) {
            VAProvider.m_LogTrace.println(3, "InstallFromSoftwareIdentity Invoked");
            VAProvider.m_LogTrace.println(3, "TimeStamp:"+new Date().toString());
        }

        // out is cleared and left empty on every path.
        out.clear();

        try {
            Enumeration e = in.elements();
            int counter =0;
VAProvider.m_LogTrace.println(3, "InstallFromSoftwareIdentity - before while ");
            while(e.hasMoreElements()) {
VAProvider.m_LogTrace.println(3, "InstallFromSoftwareIdentity - inside while... counter = "+counter);
                cp = (CIMProperty)e.nextElement();

                if(cp == null) {
                    if(methodLog)
                        VAProvider.m_LogTrace.println(3, "Null paramater");
                } else {
                    Object temp = CIMUtils.getValue(cp);
                    VAProvider.m_LogTrace.println(3, "InstallFromSoftwareIdentity - temp =  "+temp);
                    // Same case-insensitive name rules as CheckSoftwareIdentity: a repeated
                    // parameter overwrites the earlier value, and an unknown name fails the call.
                    if(cp.getName().equalsIgnoreCase("frmFile")) {
                        if(temp instanceof String) {
                            frmFile = temp.toString().trim();
                            VAProvider.m_LogTrace.println(3, "InstallFromSoftwareIdentity - frmfile =  "+frmFile);
                        }
                        else
                            throw new IllegalArgumentException("Wrong Parameter passed for filename");
                    }
                    else if(cp.getName().equalsIgnoreCase("Target")) {
                        if(temp instanceof CIMObjectPath) {
                            CIMObjectPath objPath = (CIMObjectPath)temp;
                            // Same Name split as CheckSoftwareIdentity: text before the first ':'
                            // is the array name, and text after the first '.' is the serial
                            // number.
                            if((objPath.getObjectName()).equalsIgnoreCase("HPVA_StorageProcessorSystem")) {
                                productCop = (CIMObjectPath)temp;
                                arrayWWN = (String)CIMUtils.getValueFromCIMObjectPath(productCop,"Name");
                                int index1=arrayWWN.indexOf(":");
                                int index2=arrayWWN.indexOf(".");
                                int strlength=arrayWWN.length();
                                serialNo=(arrayWWN.substring(index2+1,strlength)).trim(); // serial number
                                arrayWWN=(arrayWWN.substring(0,index1)).trim(); // Array name
                                VAProvider.m_LogTrace.println(3, "InstallFromSoftwareIdentity - arrayWWN =  "+arrayWWN);
                                VAProvider.m_LogTrace.println(3, "InstallFromSoftwareIdentity - serialNo =  "+serialNo);
                            }
                            else if((objPath.getObjectName()).equalsIgnoreCase("HPVA_DiskModule")) {
                                productCop = (CIMObjectPath)temp;
                                arrayWWN = (String)CIMUtils.getValueFromCIMObjectPath(productCop,"Tag");
                                int index1=arrayWWN.indexOf(":");
                                // Here the serial number is fetched before the Tag is cut at ':',
                                // so the CIMOM is queried even when the Tag has no ':' and the
                                // call then fails.
                                CIMInstance cimInst = cimomHandle.getInstance(productCop, false);
                                CIMProperty cimProp = cimInst.getProperty("SerialNumber");
                                CIMValue cimVal = cimProp.getValue();
                                serialNo = cimVal.toString();
                                arrayWWN=(arrayWWN.substring(0,index1)).trim(); // Array name
                                VAProvider.m_LogTrace.println(3, "InstallFromSoftwareIdentity - arrayWWN =  "+arrayWWN);
                                VAProvider.m_LogTrace.println(3, "InstallFromSoftwareIdentity - serialNo =  "+serialNo);
                            }
                            else
                                throw new IllegalArgumentException("Wrong Parameter passed for Target");
                        }
                        else
                            throw new IllegalArgumentException("Wrong Parameter passed for Target");
                    }
                    else {
                        throw new IllegalArgumentException("Wrong Parameters passed");
                    }
                }
			counter++;
            }

            VAProvider.m_LogTrace.println(3, "InstallFromSoftwareIdentity - before calling fwdownloaddi - frmfile = "+frmFile);
            // installFW status 0 maps to METHOD_SUCCESS; any other status, or any exception, maps
            // to METHOD_FAILED.
            status = FirmwareDownloadDI.installFW(arrayWWN,serialNo,frmFile);
            if(status == 0)
                return METHOD_SUCCESS;
            else
                return METHOD_FAILED;

        } catch(Exception e) {
            return METHOD_FAILED;
        }

    }

}
