// Stand-in for the capture engine, a device that is not rebuilt here: it creates the config's
// file on start and deletes it on a cancelled stop.

package host;

import java.io.File;
import java.io.IOException;

import model.RecordingConfig;
import recording.Recorder;

public final class FileRecorder implements Recorder {
    public final RecordingConfig config;
    public boolean recording;

    public FileRecorder(RecordingConfig config) {
        this.config = config;
    }

    @Override
    public void start() {
        try {
            // Only an empty file is created; no audio is captured.
            new File(config.path).createNewFile();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        recording = true;
    }

    @Override
    public void stop(boolean cancel, Runnable onStopped) {
        recording = false;
        if (cancel) {
            new File(config.path).delete();
        }
        onStopped.run();
    }

    @Override
    public boolean resume() {
        return recording;
    }
}
