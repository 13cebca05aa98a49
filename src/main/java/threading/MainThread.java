/*
 * Posts a task to the main looper's queue, so it runs later on the main thread even when post is
 * called from that thread.
 */
package threading;

import android.os.Handler;
import android.os.Looper;

public final class MainThread {
    public static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
