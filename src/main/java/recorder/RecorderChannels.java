/*
 * Groups the state notifier that receives the recorder's state changes.
 */
package recorder;

import shared.DataHolder;

public final class RecorderChannels {
    public final DataHolder stateNotifier;

    public RecorderChannels(DataHolder stateNotifier) {
        this.stateNotifier = stateNotifier;
    }
}
