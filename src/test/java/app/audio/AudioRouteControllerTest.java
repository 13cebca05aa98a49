/*
 * Robolectric tests for AudioRouteController, which starts and ends recording sessions while it
 * takes over audio mode, speakerphone and Bluetooth routing. begin builds a controller around a
 * FileRecorder, a snapshot of the AudioManager and a ChannelHost whose third slot holds the
 * registered receiver. It then starts a session that records to a file in a temporary folder.
 * State changes reach the states list only after the main looper runs, replies go to out and start
 * failures go to errors. Tests check routes through ShadowAudioManager and check that recording
 * started by testing whether the file exists.
 */
package app.audio;

import static android.media.AudioManager.*;
import static model.RecordingState.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.*;

import android.content.*;
import android.media.*;
import android.os.*;
import app.channel.ChannelHost;
import audiostate.AudioStateSnapshot;
import functions.ValueCallback;
import host.FileRecorder;
import java.io.File;
import java.time.Duration;
import java.util.*;
import model.*;
import org.junit.*;
import org.junit.rules.*;
import org.junit.runner.*;
import org.robolectric.*;
import org.robolectric.shadows.*;
import recorder.RecorderChannels;
import shared.DataHolder;
import util.ValueHolder;

@RunWith(RobolectricTestRunner.class)
public class AudioRouteControllerTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    Context ctx = RuntimeEnvironment.getApplication();
    AudioManager am = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
    ShadowAudioManager sam = shadowOf(am);
    List<Object> states = new ArrayList<>(), errors = new ArrayList<>(), out = new ArrayList<>();
    ChannelHost bt;
    AudioRouteController c;
    /**
     * When keep is set, begin reuses the controller and bt, so a later session meets the state
     * left by the earlier one.
     */
    boolean keep;
    String name = "a";
    File file;

    void begin(boolean manage, AudioDeviceInfo device) {
        if (!keep) {
            bt = new ChannelHost(ctx, new Handler(Looper.getMainLooper()), null);
            c = new AudioRouteController(new ChannelHost(ctx, new AudioStateSnapshot(am), bt), cfg -> new FileRecorder(cfg),
                    new ValueHolder(new RecorderChannels(new DataHolder(STOP, (ValueCallback) states::add))), errors::add);
        }
        RecordingConfig cfg = new RecordingConfig();
        // The file path comes from name, so a test changes name to get a file that earlier
        // sessions have not created.
        file = new File(tmp.getRoot(), name);
        cfg.path = file.getPath();
        cfg.manageBluetooth = manage;
        cfg.device = device;
        cfg.audioManagerMode = MODE_IN_COMMUNICATION;
        cfg.speakerphone = true;
        c.beginSession(cfg, new ResultCallback(0, (ValueCallback) out::add));
    }

    /**
     * Builds an AudioDeviceInfo of the given type through Robolectric's builder, for use in the
     * shadow's device lists.
     */
    static AudioDeviceInfo dev(int type) {
        AudioDeviceInfo d = AudioDeviceInfoBuilder.newBuilder().setType(type).build();
        // role unset by the builder
        setField(getField(d, "mPort"), "mRole", 1);
        return d;
    }

    /**
     * Advances the paused main looper's clock by ms and runs every task due by then; idle(0) runs
     * only tasks that are already due.
     */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void sessionStartsAndRestores() {
        Integer[] types = AudioStateSnapshot.STREAM_TYPES;
        // Each stream gets its own volume, s + 1, so restoring a value to the wrong stream would
        // fail the check after endSession.
        for (int s : types) am.setStreamVolume(s, s + 1, 0);
        begin(false, null);
        // The snapshot must hold the mode and speakerphone state from before the session: normal
        // mode with the speaker off.
        AudioStateSnapshot snap = (AudioStateSnapshot) c.audioHost.second;
        assertFalse(snap.mode != MODE_NORMAL || snap.speakerphoneOn);
        assertEquals(MODE_IN_COMMUNICATION, am.getMode());
        // states is still empty here because the RECORD notice is posted to the main looper.
        assertTrue(am.isSpeakerphoneOn() && file.exists() && states.isEmpty());
        idle(0);
        assertEquals(List.of(RECORD), states);
        // Zeroing the volumes during the session shows that endSession puts the saved values back.
        for (int s : types) am.setStreamVolume(s, 0, 0);
        c.endSession(false, out::add);
        for (int s : types) assertEquals(s + 1, am.getStreamVolume(s));
        assertFalse(am.getMode() != MODE_NORMAL || am.isSpeakerphoneOn() || !file.exists());
        idle(0);
        assertEquals(List.of(RECORD, STOP), states);
        // out holds null from beginSession, then the file path from endSession.
        assertEquals(Arrays.asList(null, file.getPath()), out);
    }

    @Test
    public void oneReceiverAndNonBluetoothReleases() {
        begin(true, null);
        // bt.third holds the receiver that is registered when Bluetooth is managed.
        Object receiver = bt.third;
        keep = true;
        begin(true, null);
        // A second session on the same controller keeps the very same receiver instead of
        // registering another one.
        assertTrue(receiver != null && receiver == bt.third);
        name = "b";
        // The test expects a device of type 15 to unregister the receiver and start recording at
        // once; the new name shows that this file was just created.
        begin(true, dev(15));
        assertNull(bt.third);
        assertTrue(file.exists());
    }

    @Test
    public void bluetoothPicksCommDevice() {
        sam.setIsBluetoothScoAvailableOffCall(true);
        sam.setInputDevices(List.of(dev(26)));
        // Two runs, one with two communication devices and one with a single device: each time the
        // last device in the list is chosen and the session records.
        for (List<AudioDeviceInfo> l : List.of(List.of(dev(7), dev(26)), List.of(dev(7)))) {
            sam.setAvailableCommunicationDevices(l);
            begin(true, null);
            assertSame(l.get(l.size() - 1), am.getCommunicationDevice());
            assertEquals(RECORD, c.session.state);
        }
    }

    @Test
    public void routeUntouchedWithoutBluetooth() {
        sam.setAvailableCommunicationDevices(List.of(dev(26)));
        // Each row gives the input devices and whether SCO is available off call: only type 15, no
        // devices, or type 26 with SCO unavailable. None of these sets a communication device, but
        // recording still starts.
        for (Object[] k : new Object[][] {{List.of(dev(15)), true}, {List.of(), true}, {List.of(dev(26)), false}}) {
            sam.setInputDevices((List<AudioDeviceInfo>) k[0]);
            sam.setIsBluetoothScoAvailableOffCall((Boolean) k[1]);
            // A new file name on each pass keeps file.exists from seeing a file left by an earlier
            // pass.
            name += "x";
            begin(true, null);
            assertNull(am.getCommunicationDevice());
            assertTrue(file.exists());
        }
    }

    @Test
    public void pendingRouteStartsOnce() {
        // only SDK < 31 leaves the route pending
        setStaticField(Build.VERSION.class, "SDK_INT", 30);
        sam.setIsBluetoothScoAvailableOffCall(true);
        sam.setInputDevices(List.of(dev(26)));
        Intent on = new Intent(ACTION_SCO_AUDIO_STATE_UPDATED).putExtra(EXTRA_SCO_AUDIO_STATE, SCO_AUDIO_STATE_CONNECTED);
        begin(true, null);
        // With no connect broadcast, the timer starts recording at 2500 ms and not before.
        idle(2499);
        assertFalse(file.exists());
        idle(1);
        // Deleting the file lets the next check show whether a late broadcast starts recording
        // again; it must not.
        assertTrue(file.delete());
        ctx.sendBroadcast(on);
        idle(0);
        assertFalse(file.exists());
        begin(true, null);
        // For a new session, the connect broadcast starts recording at once, before the timer runs
        // out.
        ctx.sendBroadcast(on);
        idle(0);
        assertTrue(file.delete());
        begin(true, null);
        // Ending before the route connects unregisters the receiver, so neither the broadcast nor
        // the timer starts recording.
        c.endSession(false, out::add);
        assertNull(bt.third);
        ctx.sendBroadcast(on);
        idle(3000);
        assertFalse(file.exists());
        assertEquals(Arrays.asList(null, null, null), out);
    }

    @Test
    public void cancelAndSecondEnd() {
        begin(false, null);
        // Cancelling stops the recording and deletes its file.
        c.endSession(true, out::add);
        assertFalse(file.exists());
        c.endSession(true, out::add);
        // The cancelled end still replies with the path; the second end, which has no session,
        // replies null.
        assertEquals(Arrays.asList(null, file.getPath(), null), out);
    }

    @Test
    public void resumeOnlyFromPause() {
        begin(false, null);
        c.setSessionState(c.session, PAUSE);
        // The repeated PAUSE is not reported again, so states gets only one PAUSE.
        c.setSessionState(c.session, PAUSE);
        am.setMode(MODE_NORMAL);
        am.setSpeakerphoneOn(false);
        // Resuming from PAUSE reapplies the configured mode and speakerphone setting.
        c.resumeIfPaused();
        assertTrue(am.getMode() == MODE_IN_COMMUNICATION && am.isSpeakerphoneOn());
        am.setMode(MODE_NORMAL);
        // The session is recording now, so resumeIfPaused leaves the mode alone.
        c.resumeIfPaused();
        assertEquals(MODE_NORMAL, am.getMode());
        idle(0);
        assertEquals(List.of(RECORD, PAUSE, RECORD), states);
    }

    @Test
    public void failingStartEndsSession() {
        // A path inside a missing folder makes the recorder's start fail.
        name = "missing/a";
        begin(false, null);
        // The failed start clears the session and reports one IllegalStateException through
        // errors.
        assertNull(c.session);
        assertTrue(errors.size() == 1 && errors.get(0) instanceof IllegalStateException);
    }
}
