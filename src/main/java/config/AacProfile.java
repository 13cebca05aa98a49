/*
 * The three AAC profiles that a RecordConfig can name.
 */
package config;

public enum AacProfile {
    AacLc,
    AacEld,
    AacHe
}
