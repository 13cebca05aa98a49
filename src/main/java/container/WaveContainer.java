/*
 * Opens the WAV output file at construction, creating or truncating it, and keeps frameSize
 * alongside the stream.
 */
package container;

import java.io.FileOutputStream;
import java.io.IOException;

public final class WaveContainer implements Container {
    public final String path;
    public final int frameSize;
    public final FileOutputStream out;

    public WaveContainer(String path, int frameSize) throws IOException {
        this.path = path;
        this.frameSize = frameSize;
        this.out = new FileOutputStream(path);
    }
}
