/*
 * Both the receiver's CONNECTED broadcast and timeoutTask, posted on the Bluetooth host's Handler,
 * call complete. complete always cancels the pending timeout but runs routeReady only on its first
 * call.
 */
package bluetooth;

import android.os.Handler;

import androidx.lifecycle.RouteReadyTask;

import app.channel.ChannelHost;

// Reports the Bluetooth route ready once: when SCO connects, setup ends, or the timeout passes.
public final class ScoCallback {
    public final ChannelHost bluetoothHost;
    public final RouteReadyTask routeReady;
    /**
     * A single fixed Runnable instance is used so that removeCallbacks can find the posted
     * timeout.
     */
    public final Runnable timeoutTask = this::complete;
    private boolean completed;

    public ScoCallback(ChannelHost bluetoothHost, RouteReadyTask routeReady) {
        this.bluetoothHost = bluetoothHost;
        this.routeReady = routeReady;
    }

    public void complete() {
        ((Handler) bluetoothHost.second).removeCallbacks(timeoutTask);
        if (completed) {
            return;
        }
        completed = true;
        routeReady.run();
    }
}
