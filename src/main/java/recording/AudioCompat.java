/*
 * Forwards a communication-device choice to AudioManager; that AudioManager method exists only
 * from API level 31.
 */
package recording;

import android.media.AudioDeviceInfo;
import android.media.AudioManager;

public final class AudioCompat {
    public static void setCommunicationDevice(AudioManager audioManager, AudioDeviceInfo device) {
        audioManager.setCommunicationDevice(device);
    }
}
