/*
 * Describes the AMR-NB, AMR-WB, FLAC and Opus output kinds, chosen by a variant code fixed at
 * construction. The constructor fills rateTable for that variant. toMediaFormat uses the table to
 * settle the bitrate for AMR and the sample rate for FLAC and Opus. createReader opens a
 * file-backed container whose minimum API level depends on the variant. No variant can write to a
 * stream, so without a path createReader warns and returns null.
 */
package app.audio2;

import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Build;

import com.google.android.gms.internal.play_billing.Warnings;

import common.Base;

import config.RecordConfig;

import container.Container;
import container.FlacContainer;
import container.MuxerContainer;

import java.io.IOException;

import util.Numbers;

public final class SpeechAndLosslessFormat extends Base {
  // 0: AMR-NB, 1: AMR-WB, 2: FLAC, otherwise Opus
  public final int variant;
  // Supported bitrates (AMR) or sample rates (FLAC, Opus)
  public final int[] rateTable;

  @Override
  public final String getMimeType() {
    switch (this.variant) {
      case 0:
        return "audio/3gpp";
      case 1:
        return "audio/amr-wb";
      case 2:
        return "audio/flac";
      default:
        return "audio/opus";
    }
  }

  @Override
  public final MediaFormat toMediaFormat(RecordConfig info) {
    switch (this.variant) {
      case 0:
        // AMR-NB ignores the config's sample rate and channel count and is fixed at 8000 Hz mono;
        // only the bitrate comes from info, through Numbers.closest over the AMR-NB table.
        MediaFormat amrNbFormat = new MediaFormat();
        amrNbFormat.setString("mime", "audio/3gpp");
        amrNbFormat.setInteger("sample-rate", 8000);
        amrNbFormat.setInteger("channel-count", 1);
        amrNbFormat.setInteger("bitrate", Numbers.closest(rateTable, info.bitrate));
        return amrNbFormat;
      case 1:
        // AMR-WB likewise fixes 16000 Hz mono and takes only its bitrate from rateTable.
        MediaFormat amrWbFormat = new MediaFormat();
        amrWbFormat.setString("mime", "audio/amr-wb");
        amrWbFormat.setInteger("sample-rate", 16000);
        amrWbFormat.setInteger("channel-count", 1);
        amrWbFormat.setInteger("bitrate", Numbers.closest(rateTable, info.bitrate));
        return amrWbFormat;
      case 2:
        MediaFormat flacFormat = new MediaFormat();
        flacFormat.setString("mime", "audio/flac");
        flacFormat.setInteger("sample-rate", Numbers.closest(rateTable, info.sampleRate));
        flacFormat.setInteger("channel-count", info.channelCount);
        // FLAC sets bitrate 0 and a fixed compression level of 8; only its sample rate goes
        // through rateTable.
        flacFormat.setInteger("bitrate", 0);
        flacFormat.setInteger("flac-compression-level", 8);
        return flacFormat;
      default:
        MediaFormat opusFormat = new MediaFormat();
        opusFormat.setString("mime", "audio/opus");
        opusFormat.setInteger("sample-rate", Numbers.closest(rateTable, info.sampleRate));
        opusFormat.setInteger("channel-count", info.channelCount);
        // Opus passes the requested bitrate unchanged; only its sample rate is matched against
        // rateTable.
        opusFormat.setInteger("bitrate", info.bitrate);
        return opusFormat;
    }
  }

  @Override
  public final Container createReader(MediaFormat format, String path)
      throws IOException, IllegalAccessException {
    switch (this.variant) {
      case 0:
        if (path != null) {
          // The API check runs only when a path is given, so a pathless call warns and returns
          // null instead of throwing, even on older devices.
          if (Build.VERSION.SDK_INT < 26) {
            throw new IllegalAccessException("AmrNb requires min API version: 26");
          }
          return new MuxerContainer(MediaMuxer.OutputFormat.MUXER_OUTPUT_3GPP, path, false);
        }
        Warnings.warn("Path not provided. Stream is not supported.");
        return null;
      case 1:
        if (path != null) {
          if (Build.VERSION.SDK_INT < 26) {
            throw new IllegalAccessException("AmrWb requires min API version: 26");
          }
          return new MuxerContainer(MediaMuxer.OutputFormat.MUXER_OUTPUT_3GPP, path, false);
        }
        Warnings.warn("Path not provided. Stream is not supported.");
        return null;
      case 2:
        if (path != null) {
          // FLAC has no API-level check and uses its own container rather than MediaMuxer.
          return new FlacContainer(path);
        }
        Warnings.warn("Path not provided. Stream is not supported.");
        return null;
      default:
        if (path != null) {
          // MediaMuxer's OGG output format exists only from API 29, so older devices get an
          // exception here.
          if (Build.VERSION.SDK_INT < 29) {
            throw new IllegalAccessException("Opus requires min API version: 29");
          }
          return new MuxerContainer(MediaMuxer.OutputFormat.MUXER_OUTPUT_OGG, path, false);
        }
        Warnings.warn("Path not provided. Stream is not supported.");
        return null;
    }
  }

  public SpeechAndLosslessFormat(int variant) {
    super(0);
    this.variant = variant;
    // The table depends on the variant: 1 holds AMR-WB bitrates, 2 FLAC sample rates and 3 Opus
    // sample rates. The default branch, which variant 0 reaches, holds AMR-NB bitrates.
    switch (variant) {
      case 1:
        this.rateTable = new int[] {6600, 8850, 12650, 14250, 15850, 18250, 19850, 23050, 23850};
        break;
      case 2:
        this.rateTable = new int[] {8000, 11025, 22050, 44100, 48000};
        break;
      case 3:
        this.rateTable = new int[] {8000, 12000, 16000, 24000, 48000};
        break;
      default:
        this.rateTable = new int[] {4750, 5150, 5900, 6700, 7400, 7950, 10200, 12200};
        break;
    }
  }
}
