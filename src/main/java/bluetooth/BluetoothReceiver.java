/*
 * Listens for SCO audio-state broadcasts. The first time SCO reports connected, it marks itself
 * finished and completes its ScoCallback. The registered flag, deviceCallback and inputDevices are
 * shared with ChannelHost.release, which unregisters the receiver and device callback and tears
 * down the link, and with DeviceCallback, which keeps inputDevices current.
 */
package bluetooth;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Handler;

import java.util.ArrayList;

// Waits for the Bluetooth SCO link while a recording sets up its route.
public final class BluetoothReceiver extends BroadcastReceiver {
    public final Context context;
    public final Handler handler;
    /**
     * When the receiver is registered with this filter, only SCO state updates reach onReceive.
     */
    public final IntentFilter filter = new IntentFilter(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED);
    public final AudioManager audioManager;
    public boolean registered;
    public ScoCallback callback;
    public DeviceCallback deviceCallback;
    public final ArrayList inputDevices = new ArrayList();
    public boolean finished;

    public BluetoothReceiver(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra reads as -1, which never equals CONNECTED, so such intents are ignored.
        // finished stops a later CONNECTED from completing a second time; callback must be set
        // before the first one arrives.
        if (!finished && intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, -1) == AudioManager.SCO_AUDIO_STATE_CONNECTED) {
            finished = true;
            callback.complete();
        }
    }
}
