/*
 * Tracks a BluetoothReceiver's input devices as the system reports device changes;
 * ChannelHost.release unregisters it.
 */
package bluetooth;

import android.media.AudioDeviceCallback;
import android.media.AudioDeviceInfo;

import java.util.Arrays;

// Keeps the receiver's input devices current.
public final class DeviceCallback extends AudioDeviceCallback {
    public final BluetoothReceiver receiver;

    public DeviceCallback(BluetoothReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void onAudioDevicesAdded(AudioDeviceInfo[] added) {
        // Only sources are kept, and the contains check avoids duplicates when a device is
        // reported again.
        for (AudioDeviceInfo device : added) {
            if (device.isSource() && !receiver.inputDevices.contains(device)) {
                receiver.inputDevices.add(device);
            }
        }
    }

    @Override
    public void onAudioDevicesRemoved(AudioDeviceInfo[] removed) {
        // Removal matches by equals, so outputs that were never added are simply not found.
        receiver.inputDevices.removeAll(Arrays.asList(removed));
    }
}
