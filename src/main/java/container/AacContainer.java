/*
 * Holds the stream parameters for AAC output that has no file. Note that profile is an int, not an
 * AacProfile.
 */
package container;

// The pathless AAC stream.
public final class AacContainer implements Container {
    public final int sampleRate;
    public final int channelCount;
    public final int profile;

    public AacContainer(int sampleRate, int channelCount, int profile) {
        this.sampleRate = sampleRate;
        this.channelCount = channelCount;
        this.profile = profile;
    }
}
