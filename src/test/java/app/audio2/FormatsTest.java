/*
 * Robolectric tests for two families of audio formats, AudioTrackFormat and
 * SpeechAndLosslessFormat, each picked by an index. They check the MIME type and the MediaFormat
 * keys produced from a RecordConfig. They also check which container createReader opens when given
 * a file path, and which formats can stream without a path.
 */
package app.audio2;

import static config.AacProfile.*;
import static org.junit.Assert.*;

import android.media.MediaFormat;
import common.Base;
import config.AacProfile;
import config.RecordConfig;
import container.*;
import java.io.File;
import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import pcm.RawContainer;

@RunWith(RobolectricTestRunner.class)
public class FormatsTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * at and sl make a format of either family from its index.
     */
    static Base at(int v) { return new AudioTrackFormat(v); }
    static Base sl(int v) { return new SpeechAndLosslessFormat(v); }

    /**
     * The channel count is fixed at two, so the mono rows show formats that override the config.
     */
    static RecordConfig cfg(int rate, int bitrate, AacProfile p) {
        RecordConfig c = new RecordConfig();
        c.sampleRate = rate;
        c.channelCount = 2;
        c.bitrate = bitrate;
        c.aacProfile = p;
        return c;
    }

    /**
     * With withPath, creates a file path in a new folder and asserts that createReader made the
     * file; without it, p is null and the returned container may be null.
     */
    Container open(Base f, RecordConfig c, boolean withPath) throws Exception {
        String p = withPath ? new File(tmp.newFolder(), "f").getPath() : null;
        Container k = f.createReader(f.toMediaFormat(c), p);
        if (p != null) assertTrue(p, new File(p).exists());
        return k;
    }

    @Test
    public void mimeAndMediaFormat() {
        String aac = "audio/mp4a-latm", raw = "sample-rate=22050 channel-count=2 x-frame-size-in-bytes=4";
        // Each row holds a format, a config, the expected MIME type, and space-separated key=value
        // integers expected in the MediaFormat. The rows show the speech and lossless formats
        // overriding the config. 3gpp uses 8000 Hz mono and moves a bitrate of 12000 to 12200 and
        // 1 to 4750. amr-wb uses 16000 Hz mono at 12650. flac moves 44000 to 44100 and 96000 to
        // 48000, with bitrate 0. opus always uses 48000.
        Object[][] rows = {
            {at(0), cfg(44100, 96000, AacLc), aac, "sample-rate=44100 channel-count=2 bitrate=96000 aac-profile=2"},
            {at(0), cfg(0, 0, AacEld), aac, "aac-profile=39"},
            {at(0), cfg(0, 0, AacHe), aac, "aac-profile=5"},
            {at(1), cfg(22050, 0, null), "audio/raw", raw},
            {at(2), cfg(22050, 0, null), "audio/raw", raw},
            {sl(0), cfg(44100, 12000, null), "audio/3gpp", "sample-rate=8000 channel-count=1 bitrate=12200"},
            {sl(0), cfg(0, 1, null), "audio/3gpp", "bitrate=4750"},
            {sl(1), cfg(44100, 12000, null), "audio/amr-wb", "sample-rate=16000 channel-count=1 bitrate=12650"},
            {sl(2), cfg(44000, 5000, null), "audio/flac", "sample-rate=44100 channel-count=2 bitrate=0 flac-compression-level=8"},
            {sl(2), cfg(96000, 0, null), "audio/flac", "sample-rate=48000"},
            {sl(3), cfg(44100, 5000, null), "audio/opus", "sample-rate=48000 channel-count=2 bitrate=5000"},
        };
        for (Object[] r : rows) {
            Base f = (Base) r[0];
            MediaFormat m = f.toMediaFormat((RecordConfig) r[1]);
            assertEquals(r[2], f.getMimeType());
            assertEquals(r[2], m.getString("mime"));
            for (String kv : ((String) r[3]).split(" ")) {
                String[] p = kv.split("=");
                // A missing key fails the row, so every listed key must be set; keys that are not
                // listed are not checked.
                assertEquals(kv, Integer.parseInt(p[1]), m.getInteger(p[0]));
            }
        }
    }

    @Test
    public void containersForPath() throws Exception {
        RecordConfig c = cfg(8000, 0, AacLc);
        // With a path, these four formats use a MuxerContainer with the output formats listed in
        // outs, and only the first is an AAC track.
        Base[] fs = {at(0), sl(0), sl(1), sl(3)};
        int[] outs = {0, 2, 2, 4};
        for (int i = 0; i < fs.length; i++) {
            MuxerContainer m = (MuxerContainer) open(fs[i], c, true);
            assertEquals(outs[i], m.outputFormat);
            assertEquals(i == 0, m.aacTrack);
        }
        // The WAV frame size is 4, the same value the raw rows expect for x-frame-size-in-bytes.
        assertEquals(4, ((WaveContainer) open(at(2), c, true)).frameSize);
        assertTrue(open(sl(2), c, true) instanceof FlacContainer);
        assertTrue(open(at(1), c, true) instanceof RawContainer);
    }

    @Test
    public void streams() throws Exception {
        Base[] fs = {at(0), at(0), at(0), at(1), at(2), sl(0), sl(1), sl(2), sl(3)};
        for (int i = 0; i < fs.length; i++) {
            // The first three runs use at(0) with the first three AacProfile constants; the later
            // runs use the first constant.
            RecordConfig c = cfg(8000, 0, AacProfile.values()[i < 3 ? i : 0]);
            // Only index 0 (at(0) with the first profile) and index 3 (at(1)) can stream without a
            // path, and accepts must agree with that.
            boolean stream = i == 0 || i == 3;
            assertEquals(stream, open(fs[i], c, false) != null);
            assertEquals(stream, fs[i].accepts(c));
        }
        AacContainer a = (AacContainer) open(at(0), cfg(22050, 0, AacLc), false);
        // AacLc gives profile 2, matching aac-profile=2 in the MediaFormat rows.
        assertArrayEquals(new int[] {22050, 2, 2}, new int[] {a.sampleRate, a.channelCount, a.profile});
        RawContainer r = (RawContainer) open(at(1), cfg(22050, 0, null), false);
        // Without a path, the raw container writes to an in-memory buffer.
        assertNull(r.path);
        assertTrue(r.out instanceof java.io.ByteArrayOutputStream);
    }
}
