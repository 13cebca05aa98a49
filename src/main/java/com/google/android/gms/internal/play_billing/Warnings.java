/*
 * Logs warning messages at warn level under one fixed tag.
 */
package com.google.android.gms.internal.play_billing;

import android.util.Log;

public final class Warnings {
    // A warning only; the caller returns null after it.
    public static void warn(String message) {
        Log.w("AudioFormat", message);
    }
}
