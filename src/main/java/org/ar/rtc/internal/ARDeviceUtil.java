/*
 * The constructor casts the application context to Application and registers this object for
 * activity callbacks, so the given context must belong to a real Application. The two CPU methods
 * keep separate baselines in shared fields and are synchronized, so concurrent readers cannot mix
 * old and new counters. Each CPU figure is a rate between two readings, which is why the
 * constructor takes a first reading of both. Memory figures need no baseline and are read fresh
 * each time.
 */
package org.ar.rtc.internal;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * Figures of the device and the app: memory from ActivityManager and /proc, CPU from /proc (each rate since the
 * last reading). Tells the listener when the app's last started activity stops, and when one starts again.
 */
public class ARDeviceUtil implements Application.ActivityLifecycleCallbacks {

    /**
     * Receives true when the app goes to the background and false when it comes back to the
     * foreground.
     */
    public interface LifecycleEvent {
        void onBackGround(boolean back);
    }

    private final Context mContext;
    private final LifecycleEvent mListener;
    /**
     * Counts the activities between onActivityStarted and onActivityStopped; only the changes
     * between 0 and 1 reach the listener.
     */
    private int mStartedActivities;
    /**
     * Cumulative tick counts from the previous reading. Each CPU method reports the change since
     * these values and then replaces them, so two readings with no ticks in between report 0.
     */
    private long mLastTotalCpu, mLastIdleCpu, mLastAppTotalCpu, mLastAppCpu;

    public ARDeviceUtil(Context context, LifecycleEvent listener) {
        mContext = context.getApplicationContext();
        mListener = listener;
        ((Application) mContext).registerActivityLifecycleCallbacks(this);
        // Primes the saved counters, so that a caller's first reading measures from construction
        // instead of from boot.
        getCpuUsage();
        getProcessCpuRate();
    }

    /** The app's resident memory, in KB. */
    public int getProcessMemUsage() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/self/status"))) {
            for (String line; (line = reader.readLine()) != null; ) {
                if (line.startsWith("VmRSS:")) {
                    // Strips every non-digit, so "VmRSS:   123456 kB" becomes 123456, a figure in
                    // KB.
                    return Integer.parseInt(line.replaceAll("\\D", ""));
                }
            }
        } catch (IOException e) {
            // A return of 0 means the file could not be read or had no VmRSS line.
            return 0;
        }
        return 0;
    }

    private ActivityManager.MemoryInfo systemMemory() {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        return info;
    }

    /** The system's memory in use, in percent of all. */
    public double getSysUsedPercentValue() {
        ActivityManager.MemoryInfo info = systemMemory();
        // Guards against a zero total. For example, 8 GiB total with 2 GiB available gives 75.0.
        return info.totalMem == 0 ? 0 : (info.totalMem - info.availMem) * 100.0 / info.totalMem;
    }

    /** The app's memory, in percent of the system's. */
    public double getProcessPercentValue() {
        ActivityManager.MemoryInfo info = systemMemory();
        // KB is scaled to bytes because totalMem is in bytes; for example, 102400 KB of 8 GiB
        // gives about 1.22.
        return info.totalMem == 0 ? 0 : getProcessMemUsage() * 1024.0 * 100 / info.totalMem;
    }

    /** The app's share of all CPU time since the last reading, in percent. */
    public synchronized double getProcessCpuRate() {
        String stat = readFirstLine("/proc/self/stat");
        // The command name in parentheses may hold spaces, so the line is split only after the
        // last ')'. The remainder starts at the state field, so indexes 11 and 12 are utime and
        // stime, fields 14 and 15 of the whole line.
        String[] app = stat.substring(stat.lastIndexOf(')') + 1).trim().split(" ");
        // Uses its own total and baseline, separate from getCpuUsage, so calling one method never
        // resets the other's interval.
        long total = totalCpu();
        long appCpu = sum(app, 11, 13);
        // Returns 0 instead of dividing by zero when no ticks passed. For example, if the app
        // gained 30 ticks while all CPUs gained 600, the result is 5.0.
        double rate = total == mLastAppTotalCpu ? 0 : (appCpu - mLastAppCpu) * 100.0 / (total - mLastAppTotalCpu);
        mLastAppTotalCpu = total;
        mLastAppCpu = appCpu;
        return rate;
    }

    /** The system's CPU in use since the last reading, in percent. */
    public synchronized double getCpuUsage() {
        // The first line starts with the "cpu" label, so indexes 1 to 8 are user, nice, system,
        // idle, iowait, irq, softirq and steal.
        String[] all = readFirstLine("/proc/stat").trim().split("\\s+");
        long total = sum(all, 1, 9);
        // Idle covers indexes 4 and 5, so time spent waiting on I/O counts as idle.
        long idle = sum(all, 4, 6);
        // For example, if the total rose by 1000 ticks and idle plus iowait rose by 250, the
        // result is 100 - 25 = 75.0.
        double usage = total == mLastTotalCpu ? 0 : 100.0 - (idle - mLastIdleCpu) * 100.0 / (total - mLastTotalCpu);
        mLastTotalCpu = total;
        mLastIdleCpu = idle;
        return usage;
    }

    private static long totalCpu() {
        return sum(readFirstLine("/proc/stat").trim().split("\\s+"), 1, 9);
    }

    private static long sum(String[] fields, int from, int to) {
        long sum = 0;
        // The bound on fields.length stops a short line from throwing; it just adds fewer fields.
        for (int i = from; i < to && i < fields.length; i++) {
            // A field that is not a number throws NumberFormatException to the caller.
            sum += Long.parseLong(fields[i]);
        }
        return sum;
    }

    private static String readFirstLine(String path) {
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            return reader.readLine();
        } catch (IOException e) {
            return "";
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Post-increment means only the start that lifts the count from 0 reports foreground.
        if (mStartedActivities++ == 0) {
            mListener.onBackGround(false);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Only the stop that brings the count to 0 reports background. When one activity replaces
        // another, the new one starts before the old one stops, so the count never reaches 0 and
        // nothing is reported.
        if (--mStartedActivities == 0) {
            mListener.onBackGround(true);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
