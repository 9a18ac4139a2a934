/*
 * Gathers a snapshot of device, display, network, app and locale details into one JSONObject built
 * by getDeviceInfo. getDeviceInfo draws on the other static helpers: screen dimensions come from
 * getUsableScreenSize, which on large screens trims a system-bar height from getScreenSize; the
 * local address comes from getLocalIpAddress; and the mobile subtype label comes from
 * getNetworkTypeName. Keys and many values are produced by decodeXor or
 * WakeLockHelper.unmaskString. The class keeps no state, so each call reads every source afresh.
 * Most groups of fields sit in their own try block, so a failing source drops only its own
 * entries.
 */
package com.apptracker.android.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

import com.apptracker.android.util.ErrorReporter;
import com.apptracker.android.scheduler.WakeLockHelper;

public class DeviceInfo {
    /**
     * Returns the first non-loopback address in interface and address enumeration order, so it may
     * be IPv4 or IPv6. It returns null when nothing qualifies or enumeration throws
     * SocketException. Passing that null to JSONObject.put removes the key, so the field is then
     * absent.
     */
    private static String getLocalIpAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException ex) {
            AppLogger.logStackTrace("", ex);
        }
        return null;
    }


    /**
     * Maps the mobile subtype to a label. A subtype without a case, such as NETWORK_TYPE_UNKNOWN,
     * keeps the initial empty string. The caller only passes a non-null NetworkInfo, because it
     * calls this only after the mobile state was read from it.
     */
    private static String getNetworkTypeName(NetworkInfo ni) {
        String ret = "";
        switch (ni.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                ret = WakeLockHelper.unmaskString("");
                break;
            case TelephonyManager.NETWORK_TYPE_CDMA:
                ret = WakeLockHelper.unmaskString("");
                break;
            case TelephonyManager.NETWORK_TYPE_EDGE:
                ret = WakeLockHelper.unmaskString("");
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                ret = decodeXor("");
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                ret = decodeXor("");
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                ret = decodeXor("");
                break;
            case TelephonyManager.NETWORK_TYPE_GPRS:
                ret = WakeLockHelper.unmaskString("");
                break;
            case TelephonyManager.NETWORK_TYPE_HSDPA:
                ret = decodeXor("");
                break;
            case TelephonyManager.NETWORK_TYPE_HSPA:
                ret = decodeXor("");
                break;
            case TelephonyManager.NETWORK_TYPE_HSUPA:
                ret = decodeXor("");
                break;
            case TelephonyManager.NETWORK_TYPE_IDEN:
                ret = WakeLockHelper.unmaskString("");
                break;
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                ret = decodeXor("");
                break;
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                ret = decodeXor("");
                break;
            case TelephonyManager.NETWORK_TYPE_UMTS:
                ret = decodeXor("");
                break;
            case TelephonyManager.NETWORK_TYPE_LTE:
                ret = WakeLockHelper.unmaskString("");
                break;
        }
        return ret;
    }


    // Walks the string from its end, XOR-ing characters alternately with 0x1C and 0x46.
    public static String decodeXor(String encoded) {
        char[] decoded = new char[encoded.length()];
        // The output has the same length as the input. For a three-character input, index 2 uses
        // 0x1C, index 1 uses 0x46 and index 0 uses 0x1C. The last character always takes 0x1C,
        // while the first takes 0x1C for odd lengths and 0x46 for even ones.
        for (int i = encoded.length() - 1; ; ) {
            if (i < 0)
                return new String(decoded);
            decoded[i] = (char) (encoded.charAt(i) ^ 0x1C);
            if (--i >= 0) {
                decoded[i] = (char) (encoded.charAt(i) ^ 0x46);
                --i;
            }
        }
    }

    /**
     * Subtracts the bar height from the longer side. For example, 1920x1080 with an offset of 48
     * gives {1872, 1080}, and 1080x1920 gives {1080, 1872}. When the offset is 0, which is always
     * the case on screens that are not large, the raw size is returned.
     */
    public static int[] getUsableScreenSize(Context context) {
        int heightOffset = getSystemBarHeight(context);
        int[] sizes;
        if (heightOffset > 0) {
            int[] screenSizes = getScreenSize(context);
            int width = screenSizes[0];
            int height = screenSizes[1];
            // A square screen fails this test, so its height is the side that gets reduced.
            if (width > height)
                sizes = new int[]{width - heightOffset, height};
            else
                sizes = new int[]{width, height - heightOffset};
        } else {
            sizes = getScreenSize(context);
        }
        return sizes;
    }

    /**
     * Variant 1 selects one resource name, and every other value selects the second.
     */
    public static int getResourceDimension(Context context, int variant) {
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier(variant == 1 ? decodeXor("") : WakeLockHelper.unmaskString(""), decodeXor(""), WakeLockHelper.unmaskString(""));
        // getIdentifier returns 0 when no resource matches, so a missing dimension yields 0 rather
        // than an exception.
        if (resourceId > 0)
            return resources.getDimensionPixelSize(resourceId);
        else
            return 0;
    }

    public static boolean isLargeScreen(Context context) {
        // The masked size bucket is compared numerically, so both LARGE and XLARGE count as large.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static int[] getScreenSize(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(decodeXor(""));
        Display display = windowManager.getDefaultDisplay();
        display.getMetrics(metrics);
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    /**
     * Builds the info object in a fixed order: screen, ad identifier and clock fields, then
     * telephony, device model, connectivity, package, preferences, locale and ad-limit flag.
     * Errors are logged or swallowed per block rather than thrown, so callers always get an
     * object, possibly with missing keys.
     */
    public static JSONObject getDeviceInfo(Context context) {
        String advertisingId = "";
        String isLimitAdTrackingEnabled = "";
        JSONObject retval = new JSONObject();
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(WakeLockHelper.unmaskString(""));
        int screenX = 0, screenY = 0;
        int[] screenSize = getUsableScreenSize(context);
        // Keeps width and height only when they agree with the reported orientation and swaps them
        // otherwise. For example, a LANDSCAPE report with {1080, 1872} yields screenX 1872 and
        // screenY 1080. Square sizes and any other orientation value also take the swap branch.
        if ((ErrorReporter.getOrientation() == Configuration.ORIENTATION_LANDSCAPE && screenSize[0] > screenSize[1]) || (ErrorReporter.getOrientation() == Configuration.ORIENTATION_PORTRAIT && screenSize[0] < screenSize[1])) {
            screenX = screenSize[0];
            screenY = screenSize[1];
        } else {
            screenX = screenSize[1];
            screenY = screenSize[0];
        }
        // A failure while reading the fallback id skips the fields of this block.
        try {
            try {
                Class advertisingIdClient = Class.forName(decodeXor(""));
                // The invoked method's result is cast to int. A non-Integer result throws
                // ClassCastException, which leads to the fallback below.
                int errorCode = (int) advertisingIdClient.getDeclaredMethod(WakeLockHelper.unmaskString(""), Context.class).invoke(null, context);
                // A nonzero code leaves advertisingId and the flag as empty strings, and the
                // fallback is not used.
                if (errorCode == 0) {
                    Object adIdInfo = Class.forName(decodeXor("")).getDeclaredMethod(WakeLockHelper.unmaskString(""), Context.class).invoke(null, context);
                    Method adIdMethod = adIdInfo.getClass().getMethod(decodeXor(""));
                    Method limitAdMethod = adIdInfo.getClass().getMethod(WakeLockHelper.unmaskString(""));
                    advertisingId = (String) adIdMethod.invoke(adIdInfo);
                    // The limit flag becomes one of two strings, depending on the boolean result.
                    isLimitAdTrackingEnabled = ((boolean) limitAdMethod.invoke(adIdInfo)) ? "" : decodeXor("");
                }
            } catch (Exception e) {
                // Runs only when a reflective step throws. It replaces the identifier with a
                // Settings.Secure value, and the limit flag keeps whatever it held.
                advertisingId = Settings.Secure.getString(context.getContentResolver(), WakeLockHelper.unmaskString(""));
                AppLogger.errorPrefixed("", decodeXor("") + e.getMessage());
            }

            retval.put(WakeLockHelper.unmaskString(""), advertisingId);
            retval.put(decodeXor(""), Build.VERSION.RELEASE);
            retval.put(WakeLockHelper.unmaskString(""), decodeXor(""));
            retval.put(WakeLockHelper.unmaskString(""), getLocalIpAddress());
            // This is the default zone's offset from UTC in milliseconds at the current instant,
            // so it includes daylight time.
            retval.put(decodeXor(""), "" + TimeZone.getDefault().getOffset(new Date().getTime()));
            // Seconds since the epoch, narrowed to int.
            retval.put(WakeLockHelper.unmaskString(""), "" + (int) (System.currentTimeMillis() / 1000));
            retval.put(decodeXor(""), "" + screenY);
            retval.put(WakeLockHelper.unmaskString(""), "" + screenX);
        } catch (Exception ex) {
            AppLogger.errorPrefixed("", decodeXor("") + ex.getMessage());
            AppLogger.logStackTrace("", ex);
        }

        try {
            AppLogger.debugPrefixed("", WakeLockHelper.unmaskString(""));
            // If the telephony service is null, the NullPointerException lands in the catch, and
            // none of these three keys are written.
            retval.put(decodeXor(""), tm.getNetworkCountryIso());
            retval.put(WakeLockHelper.unmaskString(""), tm.getNetworkOperator());
            retval.put(decodeXor(""), tm.getNetworkOperatorName());
        } catch (Exception ex) {
            AppLogger.errorPrefixed("", WakeLockHelper.unmaskString("") + ex.getMessage());
            AppLogger.logStackTrace("", ex);
        }
        try {
            retval.put(decodeXor(""), "");
            retval.put(WakeLockHelper.unmaskString(""), "");
        } catch (Exception ex) {
            AppLogger.errorPrefixed("", decodeXor("") + ex.getMessage());
        }
        try {
            retval.put(WakeLockHelper.unmaskString(""), Build.MANUFACTURER);
            retval.put(decodeXor(""), Build.MODEL);
        } catch (Exception ex) {
            AppLogger.errorPrefixed("", WakeLockHelper.unmaskString("") + ex.getMessage());
        }
        // Without this permission the connectivity key is never written, and network stays empty
        // for the later entry.
        boolean hasPermission = (context.checkCallingOrSelfPermission(decodeXor("")) == PackageManager.PERMISSION_GRANTED);
        String carrier = "";
        String network = "";
        if (hasPermission) {
            try {
                ConnectivityManager cm = (ConnectivityManager) context
                        .getSystemService(WakeLockHelper.unmaskString(""));
                NetworkInfo niMobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo niWifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                NetworkInfo.State stMobile = (niMobile != null) ? niMobile.getState() : null;
                NetworkInfo.State stWifi = (niWifi != null) ? niWifi.getState() : null;
                // Wi-Fi takes precedence over mobile. Only the mobile branch fills network, so on
                // Wi-Fi the subtype entry stays empty.
                if (stWifi == NetworkInfo.State.CONNECTED || stWifi == NetworkInfo.State.CONNECTING) {
                    carrier = decodeXor("");
                } else if (stMobile == NetworkInfo.State.CONNECTED || stMobile == NetworkInfo.State.CONNECTING) {
                    carrier = WakeLockHelper.unmaskString("");
                    network = getNetworkTypeName(niMobile);
                }
                retval.put(decodeXor(""), carrier);
            } catch (Exception ex) {
                AppLogger.errorPrefixed("", WakeLockHelper.unmaskString("") + ex.getMessage());
            }
        }
        try {
            // Package info is looked up twice. A NameNotFoundException silently omits the version
            // entries.
            retval.put(decodeXor(""), context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
            retval.put(WakeLockHelper.unmaskString(""), context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
        } catch (Exception e) {
        }

        try {
            SharedPreferences settings = context.getSharedPreferences(decodeXor(""), Context.MODE_PRIVATE);
            // Stores an empty string when the preference has never been set.
            retval.put(WakeLockHelper.unmaskString(""), settings.getString(decodeXor(""), ""));
        } catch (Exception e) {
        }

        try {
            retval.put(WakeLockHelper.unmaskString(""), context.getPackageName());
        } catch (Exception e) {
        }

        try {
            retval.put(decodeXor(""), Locale.getDefault().toString());
        } catch (Exception e) {
        }
        try {
            retval.put(WakeLockHelper.unmaskString(""), isLimitAdTrackingEnabled);
        } catch (JSONException e) {
        }
        try {
            retval.put(decodeXor(""), network);
        } catch (JSONException e) {
        }
        // Logs the complete object after every block has run.
        AppLogger.debugPrefixed("", WakeLockHelper.unmaskString("") + retval.toString());

        return retval;
    }

    /**
     * Returns 0 unless the screen is large. On large screens it takes the larger of the two
     * resource dimensions, for example 48 and 63 give 63.
     */
    public static int getSystemBarHeight(Context context) {
        int normal = 0;
        if (isLargeScreen(context)) {
            normal = getResourceDimension(context, 1);
            int small = getResourceDimension(context, 2);
            if (normal < small) {
                normal = small;
            }
        }
        return normal;
    }
}
