/*
 * Writes trace messages to standard output or to an append-mode log file, filtered by the instance
 * trace level and the debug flag. The println overloads decide whether a message passes, then send
 * it either to System.out or to traceDump. traceDump opens the file on first use through
 * initializeFilePointers, and rolls the file over to the backup name once its length exceeds
 * MAX_SIZE. The writer and File handle are shared state that is created lazily, and the println
 * methods are synchronized on the instance.
 */
package com.hp.utils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;

public class Trace {
    public boolean DEBUG = false;
    public boolean m_To_File = true;
    public String DEBUGFILE = "DefaultDebug.log";
    public String DEBUGFILE_BAK = "DefaultDebug.log" + ".bak";
    public long MAX_SIZE = 5000000;
    private File debugFile = null;
    private PrintWriter printWriter = null;

    public static final int INFORMATION_TRACE_LEVEL = 0;
    public static final int WARNING_TRACE_LEVEL = 1;
    public static final int SERIOUS_TRACE_LEVEL = 2;
    public static final int CRITICAL_TRACE_LEVEL = 3;
    private int MAX_TRACE_LEVEL = 3;
    /**
     * Defaults to critical, so the single-argument println prints everything until the level is
     * lowered to 0 or 1.
     */
    private int traceLevel = 3;

    public Trace() {
    }

    public Trace(String traceFileName) {
        // A null or blank name keeps the default file and backup names.
        if (traceFileName == null || traceFileName.trim().equals("")) {
            return;
        }
        DEBUGFILE = traceFileName;
        DEBUGFILE_BAK = DEBUGFILE + ".bak";
    }

    public void setTraceLevel(int p_TraceLevel) {
        // Out-of-range values are ignored, so for example 5 leaves the level unchanged.
        if (p_TraceLevel >= 0 && p_TraceLevel <= MAX_TRACE_LEVEL)
            traceLevel = p_TraceLevel;
    }

    public void setMaxFileSize(long MAX_SIZE) {
        this.MAX_SIZE = MAX_SIZE;
    }

    // Sets the backup File.
    public void setBackUpFile(String inFileName) {
        if (inFileName == null || inFileName.trim().equals(""))
            return;
        // Refusing the log's own name stops rollover from deleting the live file and renaming it
        // onto itself.
        if (DEBUGFILE.equals(inFileName))
            return;
        DEBUGFILE_BAK = inFileName;
    }

    // Whether messages are written to the trace file instead of standard output.
    public void setOutputToFile(boolean pb_To_File) {
        this.m_To_File = pb_To_File;
    }

    // Set this flag when debug information has to be printed
    public void setDebug(boolean pb_Debug) {
        this.DEBUG = pb_Debug;
    }

    // Handle printlns
    public synchronized void println(String ow_outString) {
        // This checks the instance level, not a per-message level: at 2 or 3 every message is
        // printed, and at 0 or 1 only when DEBUG is set.
        if (traceLevel == CRITICAL_TRACE_LEVEL || traceLevel == SERIOUS_TRACE_LEVEL) {
            if (m_To_File)
                traceDump(ow_outString);
            else
                System.out.println(ow_outString);
        } else {
            if (DEBUG) {
                if (m_To_File)
                    traceDump(ow_outString);
                else
                    System.out.println(ow_outString);
            }
        }
    }

    // Handle printlns
    public synchronized void println(Exception e, String ow_outString) {
        if (traceLevel == CRITICAL_TRACE_LEVEL || traceLevel == SERIOUS_TRACE_LEVEL) {
            if (m_To_File) {
                // The stack trace is written before the summary line.
                printStackTraceInFile(e);
                traceDump(ow_outString + " : " + e);
            } else {
                System.out.println(ow_outString + " : " + e);
                e.printStackTrace();
            }
        } else {
            if (DEBUG) {
                if (m_To_File) {
                    printStackTraceInFile(e);
                    traceDump(ow_outString + " : " + e);
                } else {
                    System.out.println(ow_outString + " : " + e);
                    e.printStackTrace();
                }
            }
        }
    }

    public boolean isTraceLevelPassed(int traceLevel) {
        // The parameter shadows the field and holds the message's level. Levels 2 and 3 always
        // pass, 0 and 1 pass only with DEBUG, and any other value fails.
        if (traceLevel == CRITICAL_TRACE_LEVEL || traceLevel == SERIOUS_TRACE_LEVEL)
            return true;
        if (DEBUG) {
            if (traceLevel >= 0 && traceLevel <= MAX_TRACE_LEVEL)
                return true;
        }
        return false;
    }

    // Handle printlns
    public synchronized void println(int traceLevel, String ow_outString) {
        // Both filters must allow the message. For example, level 3 with traceLevel 0 and DEBUG
        // false passes here but is dropped inside println(String).
        if (isTraceLevelPassed(traceLevel))
            println(ow_outString);
    }

    // Handle printlns
    public synchronized void println(int traceLevel, Exception e, String ow_outString) {
        if (isTraceLevelPassed(traceLevel))
            println(e, ow_outString);
    }

    // Function to print stack trace of an exception in file
    public void printStackTraceInFile(Exception e) {
        if (debugFile == null) {
            initializeFilePointers();
        }
        // A null writer means the file could not be opened, so the trace goes to standard error.
        if (printWriter != null)
            e.printStackTrace(printWriter);
        else
            e.printStackTrace();
    }

    // Appends a line to the trace file, rolling it over to the backup file when it grows too large
    private void traceDump(String ow_outString) {
        if (debugFile == null) {
            initializeFilePointers();
        }
        // If opening failed, printWriter is null and the exception is caught below, so the message
        // is lost.
        try {
            // println also adds a line separator, so each message is followed by a blank line.
            ow_outString = ow_outString + "\n";
            printWriter.println(ow_outString);
            printWriter.flush();
            // The length is checked after flushing, so it includes this message.
            if (debugFile.length() > MAX_SIZE) {
                printWriter.close();
                File backFile = new File(DEBUGFILE_BAK);
                if (backFile.exists()) {
                    backFile.delete();
                }
                // The old log becomes the backup, and the new append writer creates a fresh file
                // under the original name.
                debugFile.renameTo(backFile);
                debugFile = new File(DEBUGFILE);
                Writer writer = new FileWriter(DEBUGFILE, true);
                printWriter = new PrintWriter(writer);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Function used to initialize various file pointers
    void initializeFilePointers() {
        try {
            // Append mode keeps earlier content, and debugFile stays null on failure, so the next
            // write retries opening.
            Writer writer = new FileWriter(DEBUGFILE, true);
            printWriter = new PrintWriter(writer);
            debugFile = new File(DEBUGFILE);
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
    }
}
