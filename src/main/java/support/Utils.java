package support;

import android.util.Log;

public final class Utils {
    // Bluetooth SCO, A2DP, BLE headset, BLE speaker and BLE broadcast.
    public static boolean isBluetoothType(int type) {
        return type == 7 || type == 8 || type == 26 || type == 27 || type == 30;
    }

    // Log tags are limited to 23 characters.
    public static String logTag(String component) {
        return component.length() > 23 ? component.substring(0, 23) : component;
    }

    public static void logError(String component, String message, Throwable error) {
        Log.e(logTag(component), message, error);
    }

    public static void logDebug(String component, String format, Object arg) {
        final String tag = logTag(component);
        if (Log.isLoggable(tag, Log.DEBUG)) {
            Log.d(tag, String.format(format, arg));
        }
    }
}
