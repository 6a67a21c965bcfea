/*
 * Maps the active network reported by ConnectivityManager to a short class label, checking the
 * connection first, then Wi-Fi, then the mobile subtype.
 */
package sharedResources;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Names the class of the active connection: "WIFI", "2G", "3G" or "4G", or "-" when there is none
 * (or the mobile network's type is unknown).
 */
public class Connectivity {

    public static String getNetworkClass(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network, or one that is not yet connected, counts as none.
        if (info == null || !info.isConnected()) {
            return "-";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        }
        // Any other transport, for example Ethernet or Bluetooth, also gives the dash.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return "-";
        }
        // Example: a mobile network with subtype NETWORK_TYPE_HSPAP gives 3G, and one with
        // NETWORK_TYPE_NR is reported as 4G together with LTE.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_NR:
                return "4G";
            // Subtypes not listed above, NETWORK_TYPE_UNKNOWN among them, fall back to the dash.
            default:
                return "-";
        }
    }
}
