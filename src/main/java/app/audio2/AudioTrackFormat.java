/*
 * Describes the AAC, raw PCM and WAV output kinds for a recording. A variant code picks the MIME
 * type, builds the MediaFormat from a RecordConfig, chooses the Container for the encoded data and
 * decides which configs are accepted. The AAC branches agree with each other: accepts passes only
 * AacLc, and createReader can write without a path only for profile value 2, the value
 * toMediaFormat sets for AacLc.
 */
package app.audio2;

import android.media.MediaFormat;
import android.media.MediaMuxer;

import com.google.android.gms.internal.play_billing.Warnings;

import common.Base;

import config.AacProfile;
import config.RecordConfig;

import container.AacContainer;
import container.Container;
import container.MuxerContainer;
import container.WaveContainer;

import java.io.IOException;

import pcm.RawContainer;

public final class AudioTrackFormat extends Base {
  // 0: AAC, 1: raw PCM, otherwise WAV file
  public final int variant;

  @Override
  public final String getMimeType() {
    switch (this.variant) {
      case 0:
        return "audio/mp4a-latm";
      case 1:
        return "audio/raw";
      default:
        return "audio/raw";
    }
  }

  @Override
  public final MediaFormat toMediaFormat(RecordConfig info) {
    switch (this.variant) {
      case 0:
        MediaFormat mediaFormat = new MediaFormat();
        mediaFormat.setString("mime", "audio/mp4a-latm");
        mediaFormat.setInteger("sample-rate", info.sampleRate);
        mediaFormat.setInteger("channel-count", info.channelCount);
        mediaFormat.setInteger("bitrate", info.bitrate);

        // Maps the profile enum to the integer stored under aac-profile; any other profile,
        // including null, leaves that key unset.
        AacProfile aacProfile = info.aacProfile;
        if (aacProfile == AacProfile.AacLc) {
          mediaFormat.setInteger("aac-profile", 2);
        } else if (aacProfile == AacProfile.AacEld) {
          mediaFormat.setInteger("aac-profile", 39);
        } else if (aacProfile == AacProfile.AacHe) {
          mediaFormat.setInteger("aac-profile", 5);
        }
        return mediaFormat;
      case 1:
        // Assumes 16-bit samples: stereo gives 2 * 16 / 8 = 4 bytes per frame, mono gives 2.
        int pcmFrameSize = (info.channelCount * 16) / 8;
        MediaFormat rawMediaFormat = new MediaFormat();
        rawMediaFormat.setString("mime", "audio/raw");
        rawMediaFormat.setInteger("sample-rate", info.sampleRate);
        rawMediaFormat.setInteger("channel-count", info.channelCount);
        rawMediaFormat.setInteger("x-frame-size-in-bytes", pcmFrameSize);
        return rawMediaFormat;
      default:
        // createReader later reads this frame size back to build the WAV container.
        int waveFrameSize = (info.channelCount * 16) / 8;
        MediaFormat waveMediaFormat = new MediaFormat();
        waveMediaFormat.setString("mime", "audio/raw");
        waveMediaFormat.setInteger("sample-rate", info.sampleRate);
        waveMediaFormat.setInteger("channel-count", info.channelCount);
        waveMediaFormat.setInteger("x-frame-size-in-bytes", waveFrameSize);
        return waveMediaFormat;
    }
  }

  @Override
  public final Container createReader(MediaFormat format, String path) throws IOException {
    switch (this.variant) {
      case 0:
        // With a path, AAC goes into an MPEG-4 file through the muxer; without one, only profile 2
        // gets a raw AAC stream built from the format's rate and channel count.
        if (path != null) {
          return new MuxerContainer(MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4, path, true);
        }
        int profile = format.getInteger("aac-profile");
        if (profile == 2) {
          return new AacContainer(
              format.getInteger("sample-rate"),
              format.getInteger("channel-count"),
              profile);
        }
        // Other profiles have no pathless container, so the caller receives null.
        Warnings.warn("Stream is not supported.");
        return null;
      case 1:
        return new RawContainer(path);
      default:
        if (path != null) {
          // The format must carry x-frame-size-in-bytes, as the one from toMediaFormat does.
          return new WaveContainer(path, format.getInteger("x-frame-size-in-bytes"));
        }
        Warnings.warn("Path not provided. Stream is not supported.");
        return null;
    }
  }

  @Override
  public boolean accepts(RecordConfig info) {
    switch (this.variant) {
      case 0:
        // Matches the pathless AAC branch of createReader, which handles only AacLc.
        return info.aacProfile == AacProfile.AacLc;
      case 1:
        return true;
      default:
        return super.accepts(info);
    }
  }

  public AudioTrackFormat(int variant) {
    super(0);
    this.variant = variant;
  }
}
