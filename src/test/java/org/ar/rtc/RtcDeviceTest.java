/*
 * Checks network reports, log settings, device figures and the background signal on the engine the
 * base class builds. Network reports are asynchronous, so they are awaited by polling and then
 * counted exactly, which makes both missing and repeated reports fail. The device figures are read
 * through RtcEngineImpl's private getters by reflection, with Robolectric shadows supplying
 * memory, network and operator values.
 */
package org.ar.rtc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collections;
import java.util.function.BooleanSupplier;

/** Network type, logs and parameters, and the figures the engine reads. */
public class RtcDeviceTest extends RtcEngineTestBase {

    /**
     * A negative type means no active network (a null NetworkInfo); otherwise it sets a connected
     * network of the given type and mobile subtype.
     */
    private void setNetwork(int type, int subtype) {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                type < 0 ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, subtype,
                        true, NetworkInfo.State.CONNECTED));
    }

    /**
     * Polls every 100 ms for at most 50 tries, about 5 seconds, then asserts once more so that a
     * timeout fails the test.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 50 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
        assertTrue(condition.getAsBoolean());
    }

    private void awaitNetType(int type, int times) throws InterruptedException {
        // Requires the count to equal times exactly in both places: the app event and the
        // LocalNetChanged command sent through setParameters.
        await(() -> Collections.frequency(events, "netType " + type) == times && Collections.frequency(
                nativeEngine.parameters, "{\"Cmd\":\"LocalNetChanged\",\"netType\":" + type + "}") == times);
    }

    private Object figure(String getter) throws Exception {
        // Calls a private getter of RtcEngineImpl; if the getter is renamed, this fails with
        // NoSuchMethodException.
        Method method = RtcEngineImpl.class.getDeclaredMethod(getter);
        method.setAccessible(true);
        return method.invoke(engine);
    }

    @Test
    public void networkTypeChangesReachTheAppAndTheEngine() throws Exception {
        setNetwork(ConnectivityManager.TYPE_WIFI, 0);
        // Network reports start once the engine joins, beginning with Wi-Fi as 1.
        engine.joinChannel(null, "room", null, "u1");
        awaitNetType(1, 1);
        setNetwork(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE);
        awaitNetType(4, 1);
        setNetwork(-1, 0);
        awaitNetType(0, 1);
        // Waiting more than 2 seconds must add no second report of 0, so losing the network is
        // reported only once.
        Thread.sleep(2100);
        awaitNetType(0, 1);

        setNetwork(ConnectivityManager.TYPE_WIFI, 0);
        engine.leaveChannel();
        engine.joinChannel(null, "room", null, "u1");
        // Leaving and joining again reports the current Wi-Fi once more, so its count becomes 2.
        awaitNetType(1, 2);
        setNetwork(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_UNKNOWN);
        // An unknown mobile subtype reports -1 to the app, while getNetType still reads 0.
        await(() -> events.contains("netType -1"));
        assertEquals(0, figure("getNetType"));

        // Takes the network thread started for this join; a further join and leave must end it
        // within 2.5 seconds.
        Thread retried = ((RtcEngineImpl) engine).arNetWorkThread;
        engine.joinChannel(null, "room", null, "u1");
        engine.leaveChannel();
        retried.join(2500);
        assertFalse(retried.isAlive());
    }

    @Test
    public void logFileNeedsPermissionsAndAnExistingDirectory() throws Exception {
        File directory = app.getFilesDir();
        File file = new File(directory, "log.txt");
        assertTrue(file.createNewFile());
        // setLogFile is refused until both storage permissions are granted. After that it still
        // refuses an empty path, a missing directory and a plain file; only the existing directory
        // succeeds, and only that call is recorded.
        assertEquals(-1, engine.setLogFile(directory.getPath()));
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        assertEquals(-1, engine.setLogFile(directory.getPath()));
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertEquals(-1, engine.setLogFile(""));
        assertEquals(-1, engine.setLogFile(new File(directory, "missing").getPath()));
        assertEquals(-1, engine.setLogFile(file.getPath()));
        assertEquals(0, engine.setLogFile(directory.getPath()));
        engine.setLogFilter(3);
        engine.setLogFileSize(2048);
        // Parameters are recorded in their own list, not among the calls.
        engine.setParameters("{\"Cmd\":\"Test\"}");
        assertEquals(Arrays.asList("SetLogFile " + directory.getPath(), "SetLogFilter 3", "SetLogFileSize 2048"),
                nativeEngine.calls);
        assertEquals(Collections.singletonList("{\"Cmd\":\"Test\"}"), nativeEngine.parameters);
        assertEquals("The channel name is not valid.", engine.getErrorDescription(102));
    }

    @Test
    public void figuresComeFromTheDevice() throws Exception {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 8 GiB total with 2 GiB available must read as exactly 75% of system memory in use.
        memory.totalMem = 8L << 30;
        memory.availMem = 2L << 30;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        int memApp = (int) figure("getMemApp");
        assertTrue(memApp > 0);
        assertEquals(75.0, (double) figure("getMemSysPercent"), 0);
        // The 0.5 tolerance allows for app memory changing between the two readings.
        assertEquals(memApp * 1024.0 * 100 / memory.totalMem, (double) figure("getMemAppPercent"), 0.5);
        // Spins for 300 ms so that the CPU counters advance past the baselines; both CPU figures
        // must then be above 0.
        long end = System.currentTimeMillis() + 300;
        while (System.currentTimeMillis() < end) {
            Math.sqrt(end);
        }
        assertTrue((double) figure("getCpuAppPercent") > 0);
        assertTrue((double) figure("getCpuSysPrecent") > 0);
        assertEquals(Build.VERSION.RELEASE, figure("getOsVersion"));
        assertEquals(Build.MODEL, figure("getDeviceType"));
        // The network operator is the SIM operator name that TelephonyManager reports.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperatorName("Carrier");
        assertEquals("Carrier", ((RtcEngineImpl) engine).getNetOperator());
    }

    @Test
    public void backgroundAndForegroundReachTheEngine() {
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        // Pausing and stopping the only activity reports background; starting it again reports
        // foreground.
        activity.pause().stop();
        activity.start();
        // The engine logs each change under this tag: false at setup, true after the stop, and
        // false after the restart.
        assertEquals(Arrays.asList("is back=false", "is back=true", "is back=false"),
                ShadowLog.getLogsForTag("后台").stream().map(log -> log.msg).collect(java.util.stream.Collectors.toList()));
    }
}
