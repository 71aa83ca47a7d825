/*
 * Persists storage-system views as one serialized View object per file in a fixed directory, each
 * named storage system name, underscore, view name. createView, readViewFromFile, writeViewToFile
 * and deleteViewFromPersistence resolve that file through getViewFile, which keeps it inside the
 * directory. All of them, like the listing and existence checks, hold one shared static lock, so
 * file checks, deletes and writes from different threads never interleave. A view name of "*" is
 * stored with a null name. The two LUN helpers list a storage unit's persisted views and match
 * device IDs against each view's m_Vdisks.
 */
package com.hp.VAProvider.Util;

import com.hp.VAProvider.VAProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Hashtable;
import java.util.Vector;

/************************************************************************************
 * This class is used by View providers to update/read/create/delete the persistant
 * information of a view. The View information is persisted in the name 
 * <StorageSystemName>_<ViewName>.
 * 
 * Views are considered belonging to the storage unit if their persisted name starts
 * with the storage unit name.
 */
public class View implements Serializable
{
    /**
     * Directory that holds one file per view; the static block below creates it when the class
     * loads.
     */
    public static final String	viewDirectory					= Common.vaPersitenceDir + Common.fileSeparator
																	+ "PersistedViews";
    public static final File	persistenceDirectory			= new File(viewDirectory);
    /**
     * Sixty seconds in milliseconds: 60 * 1000 = 60000.
     */
    public static final long	cachingPeriod					= 60 * 1000;
    static final long			serialVersionUID				= 0;
    /**
     * Shared monitor for every persistence method here; Java monitors are reentrant, so createView
     * and writeViewToFile can call isViewAlreadyPresent and deleteViewFromPersistence while
     * already holding it.
     */
    static Integer				SynchronizationObject			= new Integer(0);

    /**
     * Null for the "*" view, because every method maps "*" to null before it builds the file name.
     */
    public String				m_ViewName						= null;
    public String				m_StorageSystemName				= null;
    /**
     * Device IDs attached to this view; the LUN lookup methods cast each entry to String and
     * compare it case-insensitively, so only Strings belong here.
     */
    public Vector				m_Vdisks						= new Vector(10, 10);
    public Vector				m_FCWWNs						= new Vector(10, 10);
    public String				m_OperatingSystem				= null;
    public String m_EventFlag = "unknown";

    static
    {
        // mkdirs also creates missing parent directories and just returns false when the directory
        // already exists.
        persistenceDirectory.mkdirs();
    }

    private static Hashtable	m_DeviceViewCache				= new Hashtable(20);

    static long					lastStorageUnitsUpdateTime		= 0;

    /**
     * Pairs a vector of device views with the wall-clock time at which the pair was built.
     */
    static class DeviceViewsWithTimestamp
    {
        Vector	deviceViewVector	= null;
        long	timeStamp			= 0;

        DeviceViewsWithTimestamp(Vector deviceViewVector)
        {
            this.deviceViewVector = deviceViewVector;
            timeStamp = System.currentTimeMillis();
        }
    }

    /*
     * this method gets all the persisted views of the given storage unit
     */
    public static void getPersistentViewsforGivenStorageUnit(Vector returnedVector, String storageUnitName)
            throws ViewException
    {
        synchronized (View.SynchronizationObject)
        {
            try
            {
                Vector viewList = new Vector(10, 10);
                String[] persistedFiles = persistenceDirectory.list();
                // Trimming, lowercasing and appending the underscore makes the match
                // case-insensitive and requires the separator: " Sys1" becomes "sys1_", which
                // matches "SYS1_view" but not "sys10_view".
                storageUnitName = storageUnitName.trim().toLowerCase() + "_";
                // list() returns null when the directory can't be listed; the resulting exception
                // is caught by the outer handler and traced.
                for (int i = 0; i < persistedFiles.length; i++)
                {
                    if (persistedFiles[i].toLowerCase().startsWith(storageUnitName))
                    {
                        // A file that fails to open or deserialize is traced and skipped, so the
                        // remaining views are still collected.
                        try
                        {
                            FileInputStream fis = new FileInputStream(new File(View.viewDirectory
                                    + Common.fileSeparator + persistedFiles[i]));
                            ObjectInputStream objectStream = new ObjectInputStream(fis);
                            View view = (View)objectStream.readObject();
                            // Views are appended to the caller's vector, so anything already in it
                            // is kept.
                            returnedVector.add(view);
                            objectStream.close();
                            fis.close();
                        }
                        catch (Exception e)
                        {
                            VAProvider.m_Trace.println("Exception while reading " + persistedFiles[i]);
                        }
                    }
                }
            }
            catch (Exception e)
            {
                // The caller's vector keeps whatever views were read before the failure.
                VAProvider.m_Trace.println("Exception while getting the hostlist for " + storageUnitName);
            }
        }
    }

    public static boolean isViewAlreadyPresent(String viewName, String systemName)
    {
        synchronized (View.SynchronizationObject)
        {
            // "*" and null name the same view, stored under the text "null"; for example, system
            // "ABC" with view "*" looks for the file "ABC_null".
            if (viewName != null && viewName.equalsIgnoreCase("*"))
            {
                viewName = null;
            }
            try
            {
                Vector viewList = new Vector(10, 10);
                String[] persistedFiles = persistenceDirectory.list();
                // String concatenation turns a null viewName into "null", which matches the file
                // createView writes for "*".
                String viewfileName = systemName + "_" + viewName;
                for (int i = 0; i < persistedFiles.length; i++)
                {
                    // Exact, case-insensitive comparison of whole file names, unlike the prefix
                    // match used when listing a storage unit's views.
                    if (persistedFiles[i].equalsIgnoreCase(viewfileName))
                    {
                        return true;
                    }
                }
            }
            catch (Exception e)
            {
                VAProvider.m_Trace.println(e,
                        "Exception while checking for the existance of view " + viewName);
                return false;
            }
            return false;
        }
    }

    private static File getViewFile(String systemName, String viewName) throws IOException
    {
        // Builds <viewDirectory>/<systemName>_<viewName>; a null part becomes "null".
        File file = new File(View.viewDirectory + Common.fileSeparator + systemName + "_" + viewName);
        File parent = file.getCanonicalFile().getParentFile();
        // Comparing canonical parents rejects names that leave the directory or reach into a
        // subdirectory: view "../x" resolves next to PersistedViews, and view "a/b" of system
        // "ABC" resolves under "ABC_a", so both throw.
        if (parent == null || !parent.equals(persistenceDirectory.getCanonicalFile()))
        {
            throw new IOException("Invalid view name " + systemName + "_" + viewName);
        }
        return file;
    }

    /*
     * This method is used to create a View in the persistence.
     */
    public static View createView(String viewName, String systemName) throws ViewException
    {
        synchronized (View.SynchronizationObject)
        {
            if (viewName != null && viewName.equalsIgnoreCase("*"))
            {
                viewName = null;
            }
            // The existence test and the file creation below run under one lock, so two concurrent
            // createView calls for one name can't both pass this test.
            if (View.isViewAlreadyPresent(viewName, systemName))
            {
                throw new ViewException(ViewException.VIEW_ALREADY_EXISTS,
                        "Given view already exists. So CreateView call failed");
            }

            View view = new View();
            view.m_ViewName = viewName;
            view.m_StorageSystemName = systemName;

            File file;
            try
            {
                // The name is validated before anything touches the disk, so a rejected name
                // leaves no file behind.
                file = getViewFile(systemName, viewName);
            }
            catch (IOException ioException)
            {
                throw new ViewException(ViewException.INVALID_VIEW,
                        "Invalid view name. So CreateView call failed");
            }
            try
            {
                // An I/O failure here is reported to the caller as VIEW_ALREADY_EXISTS, not as
                // OTHER.
                file.createNewFile();
            }
            catch (IOException ioException)
            {
                throw new ViewException(ViewException.VIEW_ALREADY_EXISTS,
                        "Given view already exists. So CreateView call failed");
            }

            try
            {
                FileOutputStream fos = new FileOutputStream(file);
                ObjectOutputStream objectStream = new ObjectOutputStream(fos);
                // Persists the new view with empty vdisk and WWN lists and a null operating
                // system.
                objectStream.writeObject(view);
                fos.close();
                objectStream.close();
            }
            catch (IOException ioException)
            {
                throw new ViewException(ViewException.OTHER, "Unable to create the persistent file");
            }
            catch (Exception e)
            {
                // Non-I/O failures are only printed, and the view is still returned.
                e.printStackTrace();
            }
            return view;
        }
    }

    public static View readViewFromFile(String viewName, String systemName)
    {
        try
        {
            synchronized (View.SynchronizationObject)
            {
                if (viewName != null && viewName.equalsIgnoreCase("*"))
                {
                    viewName = null;
                }
                // An invalid name throws here and, like a missing file or a failed
                // deserialization, ends in a null return.
                File file = getViewFile(systemName, viewName);
                if (!file.exists())
                {
                    VAProvider.m_Trace.println(View.viewDirectory + Common.fileSeparator + systemName + "_"
                            + viewName + " does not exists");
                    return null;
                }
                FileInputStream fis = new FileInputStream(file);
                ObjectInputStream objectStream = new ObjectInputStream(fis);
                View view = (View)objectStream.readObject();
                objectStream.close();
                fis.close();
                return view;
            }
        }
        catch (Exception ioExp)
        {
            ioExp.printStackTrace();
            return null;
        }
    }

    public static boolean writeViewToFile(View view)
    {
        try
        {
            synchronized (View.SynchronizationObject)
            {
                // A view with no storage system name is refused before any file is touched.
                if (view.m_StorageSystemName == null)
                {
                    return false;
                }
                File file = getViewFile(view.m_StorageSystemName, view.m_ViewName);
                // Only updates views that createView already persisted; this method never creates
                // a file.
                if (!file.exists())
                {
                    VAProvider.m_Trace.println(View.viewDirectory + Common.fileSeparator
                            + view.m_StorageSystemName + "_" + view.m_ViewName + " does not exists");
                    return false;
                }
                // The old file is deleted and then rewritten under the same lock, so other methods
                // here never see the gap; a failed delete leaves the old contents and returns
                // false.
                if (!deleteViewFromPersistence(view.m_StorageSystemName, view.m_ViewName))
                {
                    return false;
                }
                FileOutputStream fos = new FileOutputStream(file);
                ObjectOutputStream objectStream = new ObjectOutputStream(fos);
                objectStream.writeObject(view);
                objectStream.close();
                fos.close();
                return true;
            }
        }
        catch (Exception ioExp)
        {
            ioExp.printStackTrace();
            return false;
        }
    }

    public static boolean deleteViewFromPersistence(String storageUnitName, String viewName)
            throws ViewException
    {
        synchronized (View.SynchronizationObject)
        {
            if (viewName != null && viewName.equalsIgnoreCase("*"))
            {
                viewName = null;
            }
            try
            {
                // Validation comes before the existence check, so an invalid name is traced as an
                // exception and returns false.
                File viewFile = getViewFile(storageUnitName, viewName);
                if (!viewFile.exists())
                {
                    // A view that isn't persisted returns false rather than throwing.
                    return false;
                }
                if (viewFile.delete())
                {
                    VAProvider.m_Trace.println("Successfully deleted the persistent data for the view "
                            + storageUnitName + "." + viewName);
                    return true;
                }
                VAProvider.m_Trace.println("Could not delete the persistent data for the view "
                        + storageUnitName + "." + viewName);
                return false;
            }
            catch (Exception exception)
            {
                VAProvider.m_Trace.println(exception, "Exception while deleting the view " + viewName
                        + " from " + storageUnitName);
                return false;
            }
        }
    }

    public static Vector getpersistentViewsVectorForLun(Vector viewVector, String deviceID,
            String systemName)
    {
        // Filled with every persisted view of systemName, then scanned for the device.
        Vector persistentViews = new Vector(10, 10);
        try
        {
            View.getPersistentViewsforGivenStorageUnit(persistentViews, systemName);
        }
        catch (Exception ex)
        {
            VAProvider.m_Trace.println(ex, "Couldn't get the information of persistent views");
            // On failure the caller's vector comes back unchanged.
            return viewVector;
        }
        for (int i = 0; i < persistentViews.size(); i++)
        {
            View view = (View)persistentViews.elementAt(i);
            for (int j = 0; j < view.m_Vdisks.size(); j++)
            {
                String vDisk = (String)view.m_Vdisks.elementAt(j);
                // Breaking after the first hit adds each view's name at most once, even if its
                // m_Vdisks lists the device twice.
                if (vDisk.equalsIgnoreCase(deviceID))
                {
                    // For the "*" view the name added is null.
                    viewVector.add(view.m_ViewName);
                    break;
                }
            }
        }
        return viewVector;

    }

    public static Vector getLunsAttachedToPersistentViews(Vector deviceIDVector, String viewName,
            String systemName)
    {
        Vector persistentViews = new Vector(10, 10);
        // Mapping "*" to null lets it match the view that createView stored for "*".
        if (viewName != null && viewName.equalsIgnoreCase("*"))
        {
            viewName = null;
        }
        try
        {
            View.getPersistentViewsforGivenStorageUnit(persistentViews, systemName);
        }
        catch (Exception ex)
        {
            VAProvider.m_Trace.println(ex, "Couldn't get the information of persistent views");
            return deviceIDVector;
        }
        for (int i = 0; i < persistentViews.size(); i++)
        {
            View view = (View)persistentViews.elementAt(i);
            // A view stored with a null name is the "*" view and matches only a null viewName.
            if (view.m_ViewName == null ? viewName == null : view.m_ViewName.equalsIgnoreCase(viewName))
            {
                for (int j = 0; j < view.m_Vdisks.size(); j++)
                {
                    deviceIDVector.add(view.m_Vdisks.elementAt(j));
                }

                // Only the first matching view's device IDs are appended.
                break;
            }
        }
        return deviceIDVector;
    }

    public static void main(String[] args) throws Exception
    {
        String systemName = "50001FE150003C10";
        String vDiskGUID = "05200710b40805609a49010000e0000000006100";
        Vector v = new Vector();
        VAProvider.m_Trace.println("Calling AttachDevice");
        System.out.println("Please press enter to continue");
        System.in.read();
    }

    /**
     * Carries a numeric errorCode with the message so callers can tell why a view operation
     * failed.
     */
    public static class ViewException extends Exception
    {
        /**
         * The codes are bytes but are widened into the int errorCode; OTHER (127) covers failures
         * with no more specific code.
         */
        public static final byte	VIEW_ALREADY_EXISTS				= 1;
        public static final byte	INVALID_STORAGESYSTEM			= 2;
        public static final byte	INVALID_VIEW					= 3;
        public static final byte	LUN_NUMBER_CONFLICT				= 4;
        public static final byte	VOL_ALREADY_ATTACHED			= 5;
        public static final byte	INVALID_LUNNUMBER				= 6;
        public static final byte	ALL_LUNNUMBERS_USED				= 7;
        public static final byte	OTHER							= 127;
        public int					errorCode						= 0;

        public ViewException(int errorCode, String str)
        {
            super(str);
            this.errorCode = errorCode;
        }
    }
}
