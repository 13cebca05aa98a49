// The start: runs MainActivity under Robolectric, attaches the engine stand-in, sends the audio
// channel calls given in -Dcalls ("method {json arguments}" each, ';' between them) and prints
// each reply.

package host;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.KeyEvent;

import com.aibusinessteam.ai_business_team.MainActivity;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioManager;

@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void run() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Engine engine = new Engine();
        activity.attachMessenger(engine);
        ShadowAudioManager audio = shadowOf((AudioManager) activity.getSystemService(Context.AUDIO_SERVICE));
        for (String call : System.getProperty("calls", "").split(";")) {
            String[] parts = call.trim().split(" ", 2);
            if (parts[0].isEmpty()) {
                continue;
            }
            audio.clearDispatchedMediaKeyEvents();
            Object reply = engine.call("com.aibusinessteam.ai_business_team/audio", parts[0],
                    parts.length > 1 ? new JSONObject(parts[1]) : null);
            StringBuilder line = new StringBuilder(call.trim()).append(" -> ").append(reply);
            for (KeyEvent key : audio.getDispatchedMediaKeyEvents()) {
                line.append(key.getAction() == KeyEvent.ACTION_DOWN ? " [key down " : " [key up ")
                        .append(key.getKeyCode()).append(']');
            }
            Intent started = shadowOf(activity).getNextStartedActivity();
            if (started != null) {
                line.append(" [started ").append(started.getAction()).append(' ').append(started.getData()).append(']');
            }
            System.out.println(line);
        }
    }
}
