package com.google.android.gms.internal.play_billing;

import android.util.Log;

public final class t1_2 {
    // A warning only; the caller returns null after it.
    public static void q(String message) {
        Log.w("AudioFormat", message);
    }
}
