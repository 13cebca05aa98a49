/*
 * Encoder settings shared by the formats: sample rate, channels, bitrate and AAC profile.
 */
package config;

public class RecordConfig {
    public int sampleRate;
    public int channelCount;
    public int bitrate;
    public AacProfile aacProfile;
}
