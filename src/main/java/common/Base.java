/*
 * Base class for output formats. Subclasses supply the MIME type, the MediaFormat for a config and
 * the container that receives the encoded audio, while accepts defaults to false. It also hosts
 * the null-tolerant equality and hash helpers used by PlatformBillingResult and TransportContext.
 */
package common;

import android.media.MediaFormat;

import config.RecordConfig;

import container.Container;

import java.io.IOException;

/**
 * An output format: its MIME type, its MediaFormat for a config, and the container it writes to.
 */
public abstract class Base {
    public final int kind;

    public Base(int kind) {
        this.kind = kind;
    }

    public abstract String getMimeType();

    public abstract MediaFormat toMediaFormat(RecordConfig info);

    public abstract Container createReader(MediaFormat format, String path) throws IOException, IllegalAccessException;

    // No stream output unless a format says otherwise.
    public boolean accepts(RecordConfig info) {
        return false;
    }

    /**
     * True for two nulls, and false when only one side is null.
     */
    public static boolean areEqual(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    public static int hashCodeOf(Object x) {
        return x == null ? 0 : x.hashCode();
    }
}
