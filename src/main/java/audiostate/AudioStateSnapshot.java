/*
 * Saved before a recording and read by SessionStopTask. It writes each entry of volumes back as a
 * stream volume, then restores mode and speakerphoneOn. Separately, applyConfig mutes every type
 * in STREAM_TYPES.
 */
package audiostate;

import android.media.AudioManager;

import java.util.HashMap;

// The audio state from before a recording, restored when it ends.
public final class AudioStateSnapshot {
    public static final Integer[] STREAM_TYPES = {AudioManager.STREAM_VOICE_CALL, AudioManager.STREAM_SYSTEM, AudioManager.STREAM_RING,
            AudioManager.STREAM_MUSIC, AudioManager.STREAM_ALARM, AudioManager.STREAM_NOTIFICATION, AudioManager.STREAM_DTMF};

    public final AudioManager audioManager;
    /**
     * Maps a stream type to its volume level; an empty map means no volumes are restored.
     */
    public final HashMap volumes = new HashMap();
    public int mode;
    public boolean speakerphoneOn;

    public AudioStateSnapshot(AudioManager audioManager) {
        this.audioManager = audioManager;
    }
}
