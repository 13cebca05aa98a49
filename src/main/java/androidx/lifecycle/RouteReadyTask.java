/*
 * Holds a target and runs it as a Runnable. ScoCallback calls run at most once, when the Bluetooth
 * route is ready.
 */
package androidx.lifecycle;

public final class RouteReadyTask {
    public final int kind;
    public final Object target;

    public RouteReadyTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    public void run() {
        ((Runnable) this.target).run();
    }
}
