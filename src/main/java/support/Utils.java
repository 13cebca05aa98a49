/*
 * Static helpers for audio device types and for logging. Every logging method passes the component
 * name through logTag so that each tag fits the limit. logDebug formats its message only when
 * debug logging is enabled for that tag.
 */
package support;

import android.media.AudioDeviceInfo;
import android.util.Log;

public final class Utils {
    /**
     * True only for the five listed Bluetooth and BLE device types.
     */
    public static boolean isBluetoothType(int type) {
        return type == AudioDeviceInfo.TYPE_BLUETOOTH_SCO || type == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP || type == AudioDeviceInfo.TYPE_BLE_HEADSET
                || type == AudioDeviceInfo.TYPE_BLE_SPEAKER || type == AudioDeviceInfo.TYPE_BLE_BROADCAST;
    }

    // Log tags are limited to 23 characters.
    public static String logTag(String component) {
        // For example, a 30-character component keeps its first 23 characters, and shorter names
        // pass through unchanged.
        return component.length() > 23 ? component.substring(0, 23) : component;
    }

    public static void logError(String component, String message, Throwable error) {
        Log.e(logTag(component), message, error);
    }

    public static void logDebug(String component, String format, Object arg) {
        final String tag = logTag(component);
        // Checking first skips the String.format work when debug logging is off.
        if (Log.isLoggable(tag, Log.DEBUG)) {
            Log.d(tag, String.format(format, arg));
        }
    }
}
