/*
 * Output for unencoded audio that opens its destination at construction, so a bad path fails early
 * with an IOException.
 */
package pcm;

import container.Container;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class RawContainer implements Container {
    public final String path;
    // The file at path, or a stream in memory when there is no path.
    public final OutputStream out;

    public RawContainer(String path) throws IOException {
        this.path = path;
        this.out = path != null ? new FileOutputStream(path) : new ByteArrayOutputStream();
    }
}
