/*
 * Mirrors each log message to logcat and appends it as a line to a per-day text file under
 * /sdcard/tapatalkLog. It does nothing unless the constant flag is on or ChatInitializer reports
 * logging enabled for the app instance. Every public method funnels into writeLog with a
 * one-letter level. The Object overloads call toString first, and of those, debug and info drop
 * null content.
 */
package com.syledor.tools;

import android.util.Log;

import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.chat.ChatInitializer;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class FileLogger {
    /**
     * Constant switch that, when true, bypasses the ChatInitializer check.
     */
    private static final boolean debugEnabled = false;
    /**
     * Formats only the day, which names the log file; timeFormat stamps each written line.
     */
    private static SimpleDateFormat dataLog = new SimpleDateFormat("yyyy-MM-dd");
    private static final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public static void error(String tag, Object content) {
        writeLog(tag, content.toString(), 'e');
    }

    public static void debug(String tag, Object content) {
        if (content != null) {
            writeLog(tag, content.toString(), 'd');
        }
    }

    public static void info(String tag, Object content) {
        if (content != null) {
            writeLog(tag, content.toString(), 'i');
        }
    }

    public static void error(String tag, String content) {
        writeLog(tag, content, 'e');
    }

    public static void debug(String tag, String content) {
        writeLog(tag, content, 'd');
    }

    public static void info(String tag, String content) {
        writeLog(tag, content, 'i');
    }

    public static void verbose(String tag, String content) {
        writeLog(tag, content, 'v');
    }

    private static void writeLog(String tag, String information, char type) {
        if (debugEnabled || ChatInitializer.isLogEnabled(TapatalkApp.getInstance())) {
            // No public method passes 'w'; any letter other than e, w, d or i goes to verbose.
            if ('e' == type) {
                Log.e(tag, information);
            } else if ('w' == type) {
                Log.w(tag, information);
            } else if ('d' == type) {
                Log.d(tag, information);
            } else if ('i' == type) {
                Log.i(tag, information);
            } else {
                Log.v(tag, information);
            }
            String types = String.valueOf(type);
            Date date = new Date();
            String day = dataLog.format(date);
            String time = timeFormat.format(date);
            File filePath = new File("/sdcard/tapatalkLog");
            if (!filePath.exists()) {
                // mkdir creates only the last path segment and its result is ignored, so a failure
                // shows up later as an IOException when the writer opens.
                filePath.mkdir();
            }
            // The name is the formatted day followed by Log.txt, so each calendar day gets its own
            // file.
            File logFile = new File("/sdcard/tapatalkLog", day + "Log.txt");
            try {
                // Append mode keeps the earlier lines of the same day's file.
                FileWriter fw = new FileWriter(logFile, true);
                BufferedWriter bw = new BufferedWriter(fw);
                // Each line holds time, level letter, tag and message, separated by four spaces.
                bw.write(time + "    " + types + "    " + tag + "    " + information);
                bw.newLine();
                bw.close();
                fw.close();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (StackOverflowError e2) {
                e2.printStackTrace();
            }
        }
    }
}
