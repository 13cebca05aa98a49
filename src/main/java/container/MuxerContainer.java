/*
 * Creates a MediaMuxer writing to path in the given output format at construction, so a bad path
 * fails at that point with an IOException.
 */
package container;

import android.media.MediaMuxer;

import java.io.IOException;

public final class MuxerContainer implements Container {
    // A MediaMuxer.OutputFormat.
    public final int outputFormat;
    public final String path;
    public final boolean aacTrack;
    public final MediaMuxer muxer;

    public MuxerContainer(int outputFormat, String path, boolean aacTrack) throws IOException {
        this.outputFormat = outputFormat;
        this.path = path;
        this.aacTrack = aacTrack;
        this.muxer = new MediaMuxer(path, outputFormat);
    }
}
