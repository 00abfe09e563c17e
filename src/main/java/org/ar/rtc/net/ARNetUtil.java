/*
 * Maps the active network from ConnectivityManager to one NetworkType, grading mobile networks by
 * radio subtype. It reads through a static context that init must set first; RtcEngine.create does
 * this.
 */
package org.ar.rtc.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/** The type of the active network, as Android's ConnectivityManager reports it. */
public class ARNetUtil {

    /**
     * type is the int code reported for each value: NETWORK_NO (0) for no connection, and
     * NETWORK_UNKNOWN (-1) for any type or mobile subtype not listed below.
     */
    public enum NetworkType {
        NETWORK_UNKNOWN(-1), NETWORK_NO(0), NETWORK_WIFI(1), NETWORK_2G(2), NETWORK_3G(3), NETWORK_4G(4),
        NETWORK_5G(5), NETWORK_ETHERNET(6);

        public final int type;

        NetworkType(int type) {
            this.type = type;
        }
    }

    /**
     * getNetworkType dereferences this, so calling it before init throws NullPointerException.
     */
    private static Context sContext;

    public static void init(Context context) {
        sContext = context;
    }

    public static NetworkType getNetworkType() {
        ConnectivityManager manager = (ConnectivityManager) sContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // A missing network, or one that is not yet connected, counts as no network, not as
        // unknown.
        if (info == null || !info.isConnected()) {
            return NetworkType.NETWORK_NO;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return NetworkType.NETWORK_WIFI;
            case ConnectivityManager.TYPE_ETHERNET:
                return NetworkType.NETWORK_ETHERNET;
            case ConnectivityManager.TYPE_MOBILE:
                switch (info.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                    case TelephonyManager.NETWORK_TYPE_GSM:
                        return NetworkType.NETWORK_2G;
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                    case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                        return NetworkType.NETWORK_3G;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                    // IWLAN is graded as 4G together with LTE.
                    case TelephonyManager.NETWORK_TYPE_IWLAN:
                        return NetworkType.NETWORK_4G;
                    case TelephonyManager.NETWORK_TYPE_NR:
                        return NetworkType.NETWORK_5G;
                    // NETWORK_TYPE_UNKNOWN and any subtype not listed land here.
                    default:
                        return NetworkType.NETWORK_UNKNOWN;
                }
            // Any network type other than Wi-Fi, Ethernet or mobile, such as Bluetooth or VPN,
            // reports unknown.
            default:
                return NetworkType.NETWORK_UNKNOWN;
        }
    }
}
