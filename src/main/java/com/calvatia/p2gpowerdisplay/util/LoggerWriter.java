/*
 * Keeps one shared logger that prints each exception to the console and, once getInstance(Context)
 * has set a log file, also appends a timestamped line and the stack trace to that file. On KitKat
 * and later the file is in the app's external documents folder, and on older systems in the root
 * of external storage.
 */
package com.calvatia.p2gpowerdisplay.util;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;

/**
 * Appends exceptions to LogPowerDisplayAndroid.txt, the file InfoActivity sends by e-mail.
 * Until a context is given, records go to the console only.
 */
public class LoggerWriter {

    private static LoggerWriter instance;
    private File logFile;

    public static synchronized LoggerWriter getInstance(Context context) {
        // Each call with a context replaces the file path, and it goes through getInstance() so
        // the instance exists before its field is set.
        getInstance().logFile = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                ? new File(context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "LogPowerDisplayAndroid.txt")
                : new File(Environment.getExternalStorageDirectory(), "LogPowerDisplayAndroid.txt");
        return instance;
    }

    public static synchronized LoggerWriter getInstance() {
        if (instance == null) {
            instance = new LoggerWriter();
        }
        return instance;
    }

    public synchronized void addRecordToLog(Exception e) {
        e.printStackTrace();
        // No context has been given yet, so the console print above is the whole record.
        if (logFile == null) {
            return;
        }
        // Opening the writer in append mode keeps earlier records.
        try (PrintWriter writer = new PrintWriter(new FileWriter(logFile, true))) {
            writer.println(new Date() + " " + e);
            e.printStackTrace(writer);
        } catch (IOException ignored) {
            // The log is best effort.
        }
    }
}
