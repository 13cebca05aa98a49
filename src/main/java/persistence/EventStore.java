/*
 * SQLite helper for a database file that holds pending events, their transport contexts,
 * per-source dropped counts and one row of metrics state. onCreate builds the schema and seeds
 * that row. getDatabase opens the database and creates it on first use. The clock field gives the
 * time used for stamps.
 */
package persistence;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Date;

// The events waiting for upload, the contexts they belong to, and the metrics state.
public final class EventStore extends SQLiteOpenHelper {
    // A Date that reads the wall clock each time.
    public final Date clock = new Date() {
        @Override
        public long getTime() {
            return System.currentTimeMillis();
        }
    };

    public EventStore(Context context) {
        // Version 1 of events.db; onCreate runs only when the file does not exist yet.
        super(context, "events.db", null, 1);
    }

    public SQLiteDatabase getDatabase() {
        // Opens or creates the database on the first call, running onCreate at that point.
        return getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE transport_contexts (_id INTEGER PRIMARY KEY, backend_name TEXT NOT NULL, priority INTEGER NOT NULL, extras TEXT)");
        db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY, context_id INTEGER NOT NULL REFERENCES transport_contexts(_id), payload BLOB)");
        db.execSQL("CREATE TABLE log_event_dropped (log_source TEXT NOT NULL, events_dropped_count INTEGER NOT NULL)");
        db.execSQL("CREATE TABLE global_log_event_state (last_metrics_upload_ms INTEGER NOT NULL)");
        // Seeds the single state row with the creation time read from clock, so a metrics stamp
        // exists before any upload happens.
        db.execSQL("INSERT INTO global_log_event_state VALUES (?)", new Object[] {clock.getTime()});
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
