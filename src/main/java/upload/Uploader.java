/*
 * Keeps a reference to the EventStore it was built with.
 */
package upload;

import persistence.EventStore;

public final class Uploader {
    public final EventStore eventStore;

    public Uploader(EventStore eventStore) {
        this.eventStore = eventStore;
    }
}
