package audiostate;

import android.media.AudioManager;

import java.util.HashMap;

// The audio state from before a recording, restored when it ends.
public final class AudioStateSnapshot {
    // Voice call, system, ring, music, alarm, notification and DTMF.
    public static final Integer[] STREAM_TYPES = {0, 1, 2, 3, 4, 5, 8};

    public final AudioManager audioManager;
    public final HashMap volumes = new HashMap();
    public int mode;
    public boolean speakerphoneOn;

    public AudioStateSnapshot(AudioManager audioManager) {
        this.audioManager = audioManager;
    }
}
