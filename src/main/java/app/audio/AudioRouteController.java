/*
 * Starts and ends one recording session at a time, holding it in the `session` field that
 * `beginSession`, `endSession` and `resumeIfPaused` all share. `beginSession` builds a recorder
 * from the config and stores the session. It saves the current stream volumes, mode and
 * speakerphone state into the audio host's snapshot. It then either runs the start task at once or
 * first routes input to a Bluetooth device. `endSession` detaches the session and stops its
 * recorder through `finishWith`. State changes go through `setSessionState`, which posts each new
 * state to the main thread once.
 */
package app.audio;

import android.content.Context;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;

import androidx.lifecycle.RouteReadyTask;

import app.channel.ChannelHost;

import audiostate.AudioStateSnapshot;
import bluetooth.BluetoothReceiver;
import bluetooth.DeviceCallback;
import bluetooth.ScoCallback;
import functions.Producer;
import functions.ValueCallback;
import model.RecordingConfig;
import model.RecordingState;
import recorder.RecorderCallbacks;
import recorder.RecorderChannels;
import recording.AudioCompat;
import recording.Recorder;
import shared.DataHolder;
import support.Utils;
import threading.MainThread;
import util.ValueHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

public final class AudioRouteController {

    public final ChannelHost audioHost;

    public final RecorderFactory recorderFactory;

    public final ValueHolder stateHolder;

    public final RecorderCallbacks callbacks;

    /**
     * The single live session: set by `beginSession` before any routing work, cleared by
     * `endSession` before the recorder is stopped, so a second `endSession` call sees null and
     * answers at once.
     */
    public AudioSession session;

    public AudioRouteController(ChannelHost channelHost, RecorderFactory recorderFactory, ValueHolder stateHolder, RecorderCallbacks callbacks) {
        this.audioHost = channelHost;
        this.recorderFactory = recorderFactory;
        this.stateHolder = stateHolder;
        this.callbacks = callbacks;
    }

    // Bit 2 of the mask resets the cancel flag, bit 4 drops the error.
    public static void finishWith(AudioRouteController controller, AudioSession sess, boolean cancel, Throwable error, Producer then, int mask) {
        // Example: `endSession` passes mask 4, so only the error is cleared and the caller's
        // cancel flag reaches the recorder unchanged; mask 6 would clear both.
        if ((mask & 2) != 0) {
            cancel = false;
        }
        if ((mask & 4) != 0) {
            error = null;
        }
        // The recorder is stopped with the possibly reset flag, and `SessionStopTask` carries the
        // controller, session, follow-up and error on to the next step.
        sess.recorder.stop(cancel, new SessionStopTask(controller, sess, then, error));
    }

    public final void beginSession(RecordingConfig params, final ResultCallback then) {
        final AudioSession audioSession;
        final Recorder recorder = (Recorder) this.recorderFactory.create(params);
        audioSession = new AudioSession(recorder, params);
        // Stored before Bluetooth setup starts, so `endSession` or `resumeIfPaused` called while
        // the route is still being prepared already find this session.
        this.session = audioSession;
        SessionStartTask done = new SessionStartTask(this, audioSession, then, 0);
        final ChannelHost channelHost = this.audioHost;
        // Remember the current stream volumes, mode and speakerphone state.
        AudioStateSnapshot snapshot = (AudioStateSnapshot) channelHost.second;
        AudioManager snapshotManager = snapshot.audioManager;
        HashMap volumes = snapshot.volumes;
        // Cleared first so the map holds only the volumes of the stream types read in this
        // snapshot.
        volumes.clear();
        for (int i = 0; i < AudioStateSnapshot.STREAM_TYPES.length; i++) {
            int streamType = AudioStateSnapshot.STREAM_TYPES[i].intValue();
            volumes.put(streamType, snapshotManager.getStreamVolume(streamType));
        }
        snapshot.mode = snapshotManager.getMode();
        snapshot.speakerphoneOn = snapshotManager.isSpeakerphoneOn();
        final ChannelHost bluetoothHost = (ChannelHost) channelHost.third;
        // The first three exits below run `routeReady` directly; after that it is handed to
        // `scoCallback`, and the start task reaches the caller only through that path.
        final RouteReadyTask routeReady = new RouteReadyTask(5, done);
        Handler handler = (Handler) bluetoothHost.second;
        if (!params.manageBluetooth) {
            routeReady.run();
            return;
        }
        AudioDeviceInfo audioDeviceInfo = params.device;
        // A chosen non-Bluetooth device releases the Bluetooth host and starts at once; a null
        // device falls through to Bluetooth handling.
        if (audioDeviceInfo != null && !Utils.isBluetoothType(audioDeviceInfo.getType())) {
            bluetoothHost.release();
            routeReady.run();
            return;
        }
        // A receiver already stored in `bluetoothHost.third` means setup was done before, so it is
        // not registered a second time.
        if (bluetoothHost.third != null) {
            routeReady.run();
            return;
        }
        final ScoCallback scoCallback = new ScoCallback(bluetoothHost, routeReady);
        // `timeoutTask` is scheduled 2500 ms later on the same handler the receiver uses, covering
        // the legacy path below that returns without calling `complete`.
        handler.postDelayed(scoCallback.timeoutTask, 2500);
        final BluetoothReceiver receiver = new BluetoothReceiver((Context) bluetoothHost.first, handler);
        // Storing the receiver here is what makes the check above skip setup on the next session.
        bluetoothHost.third = receiver;
        Context context = receiver.context;
        context.registerReceiver(receiver, receiver.filter, null, receiver.handler);
        receiver.registered = true;
        receiver.callback = scoCallback;
        DeviceCallback callback = receiver.deviceCallback = new DeviceCallback(receiver);
        AudioManager audioManager = receiver.audioManager;
        audioManager.registerAudioDeviceCallback(callback, receiver.handler);
        AudioDeviceInfo[] inputs = audioManager.getDevices(AudioManager.GET_DEVICES_INPUTS);

        Iterable list = Arrays.asList(inputs);
        // Input devices, leaving out telephony, remote submix and echo reference.
        ArrayList bluetoothDevices = new ArrayList();
        for (Object candidate : list) {
            AudioDeviceInfo info = (AudioDeviceInfo) candidate;
            if (info.isSource() && (info.getType() != AudioDeviceInfo.TYPE_TELEPHONY && info.getType() != AudioDeviceInfo.TYPE_REMOTE_SUBMIX && info.getType() != AudioDeviceInfo.TYPE_ECHO_REFERENCE)) {
                bluetoothDevices.add(candidate);
            }
        }
        receiver.inputDevices.addAll(bluetoothDevices);

        // No usable input source at all: the route step is finished and completed right away with
        // no routing.
        if (receiver.inputDevices.isEmpty()) {
            receiver.finished = true;
            scoCallback.complete();
            return;
        }
        // Only the first input of a Bluetooth type is acted on; if none is found the loop ends and
        // the code below completes without routing.
        Iterator it = receiver.inputDevices.iterator();
        while (it.hasNext()) {
            if (Utils.isBluetoothType(((AudioDeviceInfo) it.next()).getType())) {
                // If SCO cannot be used outside a call, recording starts on the current route.
                if (!audioManager.isBluetoothScoAvailableOffCall()) {
                    receiver.finished = true;
                    scoCallback.complete();
                    return;
                }
                // Before Android 12 the legacy SCO calls are used. If SCO is already on, it
                // completes now; otherwise `startBluetoothSco` is called and the method returns
                // without `complete`. That leaves `scoCallback` to be finished through the
                // receiver it was given or the timeout.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                    if (audioManager.isBluetoothScoOn()) {
                        receiver.finished = true;
                        scoCallback.complete();
                        return;
                    } else {
                        audioManager.startBluetoothSco();
                        return;
                    }
                }
                // On Android 12 and later, the route is chosen from the available communication
                // devices instead.
                Iterable communicationDevices = audioManager.getAvailableCommunicationDevices();
                // Prefer a BLE headset, then a Bluetooth SCO device.
                AudioDeviceInfo target = null;
                Iterator it2 = communicationDevices.iterator();
                while (it2.hasNext()) {
                    Object next = it2.next();
                    if (((AudioDeviceInfo) next).getType() == AudioDeviceInfo.TYPE_BLE_HEADSET) {
                        target = (AudioDeviceInfo) next;
                        break;
                    }
                }
                // The BLE scan covers the whole list before SCO is tried. Example: for the list
                // [SCO, BLE headset], the BLE headset is picked.
                if (target == null) {
                    Iterator it3 = communicationDevices.iterator();
                    while (it3.hasNext()) {
                        Object next = it3.next();
                        if (((AudioDeviceInfo) next).getType() == AudioDeviceInfo.TYPE_BLUETOOTH_SCO) {
                            target = (AudioDeviceInfo) next;
                            break;
                        }
                    }
                }
                if (target == null) {
                    receiver.finished = true;
                    scoCallback.complete();
                    return;
                }
                AudioCompat.setCommunicationDevice(audioManager, target);
                receiver.finished = true;
                scoCallback.complete();
                return;
            }
        }
        receiver.finished = true;
        scoCallback.complete();
    }

    /**
     * With no session, `then` receives null immediately and nothing is stopped.
     */
    public final void endSession(final boolean cancel, final ValueCallback then) {
        final AudioSession sess = this.session;
        if (sess == null) {
            then.accept(null);
            return;
        }
        this.session = null;
        // Read before stopping, so the end task learns whether the session was recording or paused
        // rather than already stopped.
        final boolean wasActive = sess.state != RecordingState.STOP;
        finishWith(this, sess, cancel, null, new SessionEndTask(then, wasActive, sess), 4);
    }

    /**
     * Two checks filter repeats: the session's own state, then the shared notifier's value, which
     * may already hold this state from another session.
     */
    public final void setSessionState(AudioSession audioSession, RecordingState state) {
        if (audioSession.state != state) {
            audioSession.state = state;
            RecorderChannels channels = (RecorderChannels) this.stateHolder.value;
            DataHolder notifier = channels.stateNotifier;
            if (notifier.value != state) {
                // The notifier value is set here on the calling thread, so a repeated call made
                // before the posted task runs is filtered out.
                notifier.value = state;
                MainThread.post(new StateUpdateTask(4, notifier, state));
            }
        }
    }

    public final void resumeIfPaused() {
        AudioSession sess = this.session;
        // `resume` is called only on a paused session, and `&&` short-circuits. The config is
        // reapplied and the state moved to RECORD only when `resume` returns true.
        if (sess != null && sess.state == RecordingState.PAUSE && sess.recorder.resume()) {
            this.audioHost.applyConfig(sess.config);
            setSessionState(sess, RecordingState.RECORD);
        }
    }
}
