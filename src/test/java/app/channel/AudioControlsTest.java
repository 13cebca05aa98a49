/*
 * Robolectric tests that drive the activity's audio method channel through an Engine attached as
 * its messenger. call sends a method name with JSON arguments on that channel and returns the
 * answer. The tests compare the answers against volume percentages, dispatched media key events,
 * started activities and the engine's not-implemented marker.
 */
package app.channel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.KeyEvent;

import com.aibusinessteam.ai_business_team.MainActivity;

import host.Engine;

import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioManager;

@RunWith(RobolectricTestRunner.class)
public class AudioControlsTest {
    private MainActivity activity;
    private Engine engine;
    private ShadowAudioManager audio;

    @Before
    public void attach() {
        // setup takes the activity through create, start and resume before the messenger is
        // attached.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        engine = new Engine();
        activity.attachMessenger(engine);
        audio = shadowOf((AudioManager) activity.getSystemService(Context.AUDIO_SERVICE));
    }

    private Object call(String method, String arguments) throws Exception {
        // A null arguments string sends null rather than an empty JSON object.
        return engine.call("com.aibusinessteam.ai_business_team/audio", method, arguments == null ? null : new JSONObject(arguments));
    }

    @Test
    public void audioChannelAnswersTheEngine() throws Exception {
        // Level 75 maps to (75*15+50)/100 = 11 of 15, which is reported as 11*100/15 = 73; up then
        // moves to 13 of 15, reported as 86.
        assertEquals(73, call("volume", "{\"action\":\"set\",\"level\":75}"));
        assertEquals(86, call("volume", "{\"action\":\"up\"}"));
        // Setting the shadow's music-active flag makes the musicActive call below answer true.
        audio.setIsMusicActive(true);
        assertEquals(true, call("media", "{\"action\":\"next\"}"));
        List<KeyEvent> keys = audio.getDispatchedMediaKeyEvents();
        // One key press is a down event followed by an up event.
        assertEquals(2, keys.size());
        assertEquals(KeyEvent.ACTION_DOWN, keys.get(0).getAction());
        assertEquals(KeyEvent.ACTION_UP, keys.get(1).getAction());
        assertEquals(87, keys.get(1).getKeyCode());
        assertEquals(true, call("musicActive", null));
        assertEquals(true, call("appSettings", null));
        // appSettings opens the details settings screen for the app's own package.
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals("package:com.aibusinessteam.ai_business_team", settings.getDataString());
        // An unknown method answers with the engine's not-implemented marker.
        assertEquals(Engine.NOT_IMPLEMENTED, call("record", null));
    }

    @Test
    public void volumeActionsFollowTheirRules() throws Exception {
        // A missing level means 50: (50*15+50)/100 = 8 of 15.
        assertEquals(53, call("volume", "{\"action\":\"set\"}"));
        // Levels above 100 are clamped to 15 of 15, reported as 100.
        assertEquals(100, call("volume", "{\"action\":\"set\",\"level\":250}"));
        // Three steps down from 15 gives 12, reported as 80; a plain down moves two steps, to 10,
        // reported as 66.
        assertEquals(80, call("volume", "{\"action\":\"down\",\"steps\":3}"));
        assertEquals(66, call("volume", "{\"action\":\"down\"}"));
        // Zero steps, an unknown action and null arguments all leave the volume at 10 of 15.
        assertEquals(66, call("volume", "{\"action\":\"up\",\"steps\":0}"));
        assertEquals(66, call("volume", "{\"action\":\"louder\"}"));
        assertEquals(66, call("volume", null));
    }

    @Test
    public void mediaActionsSendTheirKeys() throws Exception {
        // The actions and the key code each one should send; a missing action and an unknown
        // action both send the same code.
        String[] actions = {null, "resume", "prev", "stop", "pause", "other"};
        int[] codes = {85, 126, 88, 86, 127, 85};
        for (int i = 0; i < actions.length; i++) {
            // Clearing before each call makes get(0) the first event of this action.
            audio.clearDispatchedMediaKeyEvents();
            call("media", actions[i] == null ? null : "{\"action\":\"" + actions[i] + "\"}");
            assertEquals(actions[i], codes[i], audio.getDispatchedMediaKeyEvents().get(0).getKeyCode());
        }
    }
}
