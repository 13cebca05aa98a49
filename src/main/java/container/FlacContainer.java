/*
 * Opens the FLAC output file at construction, creating or truncating it; a path that cannot be
 * opened throws an IOException.
 */
package container;

import java.io.FileOutputStream;
import java.io.IOException;

public final class FlacContainer implements Container {
    public final String path;
    public final FileOutputStream out;

    public FlacContainer(String path) throws IOException {
        this.path = path;
        this.out = new FileOutputStream(path);
    }
}
