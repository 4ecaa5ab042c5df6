/*
 * Packs several unrelated callbacks into one object with three untyped slots: owner, input and
 * extra. Each interface method casts these slots to the types it needs, so a caller must build the
 * object with values that match the method that will run. The event-store path starts in
 * storeEvent. It wraps the record and transport context into a kind 6 task and hands it to the
 * store's transaction runner. apply then dispatches on kind: 6 inserts an event, 7 reads events
 * from a cursor, and any other kind builds client metrics from dropped-event counts. The remaining
 * methods forward load results to listeners, build track lists, or persist and announce a
 * messaging token.
 */
package app.events;

import guard.GuardedSection;

import source.LoadData;
import source.LoadInfo;
import source.Measurement;
import source.SourceListener;

import collections.FrozenList;
import collections.ListFactory;
import collections.ScheduledTask;

import tracks.TrackInfo;
import tracks.TrackInfoFactory;
import tracks.TrackParams;

import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;
import android.util.Log;

import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.messaging.FirebaseMessaging;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import transport.EventRecord;
import transport.Payload;
import transport.TransportInfo;

import media.TrackGroup;

import callbacks.ListenerEvent;
import callbacks.ValueConsumer;

import builders.RequestState;

import analytics.AnalyticsCallback;
import analytics.Snapshot;

import app.AppHandle;

import collect.MetricsBuilder;

import common.ClampUtils;

import encoding.EventPriority;
import encoding.PayloadEncoding;

import filters.FftFilter;

import mapping.PriorityMapping;

import metrics.ClientMetrics;
import metrics.DropReason;
import metrics.DroppedCount;
import metrics.DroppedLog;
import metrics.GlobalMetrics;
import metrics.StorageMetrics;
import metrics.TimeWindow;

import persistence.EventStore;
import persistence.StoreConfig;
import persistence.StoreFunction;
import persistence.StoredEvent;

import scheduling.EventScheduler;

import storage.TokenStore;

import tokens.TokenBroadcaster;
import tokens.TokenEntry;

public final class EventStoreTask implements Operation, ValueConsumer, ListenerEvent, TrackInfoFactory, GuardedSection, SuccessContinuation, StoreFunction {
    /**
     * Read only by apply to pick its branch; every other method ignores it.
     */
    public final int kind;
    /**
     * The meaning of owner, input and extra depends on which method runs; for kind 6, owner is the
     * EventStore, input the EventRecord and extra the TransportInfo.
     */
    public final Object owner;
    public final Object input;
    public final Object extra;

    public EventStoreTask(Object owner, Object captured, Object extra, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.input = captured;
        this.extra = extra;
    }

    /**
     * Load-error form used by invoke. It fixes kind at 1 and keeps the snapshot, load data and
     * error; the LoadInfo and flag arguments are not stored.
     */
    public EventStoreTask(Snapshot owner, LoadInfo loadInfo, LoadData input, IOException extra, boolean flag) {
        this.kind = 1;
        this.owner = owner;
        this.input = input;
        this.extra = extra;
    }

    @Override
    public Object storeEvent() {
        // owner, input and extra must hold the scheduler, the transport context and the event
        // record, in that order, or these casts throw ClassCastException.
        EventScheduler scheduler = (EventScheduler) owner;
        TransportInfo pkg = (TransportInfo) input;
        EventRecord ev = (EventRecord) extra;

        EventStore store = (EventStore) scheduler.store;
        EventPriority priority = pkg.priority;
        String eventName = ev.transportName;
        String destination = pkg.backendName;
        String tag = ClampUtils.tag("SQLiteEventStore");
        if (Log.isLoggable(tag, Log.DEBUG)) {
            Log.d(tag, "Storing event with priority=" + priority + ", name=" + eventName + " for destination " + destination);
        }
        // The new task swaps the slots: the store becomes owner, the record input and the context
        // extra, which is the layout case 6 of apply expects.
        store.inTransaction(new EventStoreTask(store, ev, pkg, 6));
        // Work is scheduled after inTransaction returns even when the insert was refused for size,
        // because the returned row id is ignored here.
        scheduler.workScheduler.schedule(pkg, 1, false);
        return null;
    }

    @Override
    public void accept(Object listener) {
        // Forwards the filter's index with the measurement and load data; the argument must be a
        // SourceListener.
        FftFilter filter = (FftFilter) owner;
        Measurement measurement = (Measurement) input;
        LoadData loadData = (LoadData) extra;
        ((SourceListener) listener).onLoadEvent(filter.index, measurement, loadData);
    }

    @Override
    public Object apply(Object db) {
        // owner is the EventStore for every kind. db is a SQLiteDatabase for kind 6 but a Cursor
        // for kind 7 and the default branch.
        EventStore store = (EventStore) this.owner;
        switch (this.kind) {
            // stores one event; returns its row id, or -1 when the store is full
            case 6: {
                EventRecord ev = (EventRecord) this.input;
                Payload pay = ev.payload;
                String transportName = ev.transportName;
                TransportInfo pkg = (TransportInfo) this.extra;
                SQLiteDatabase sqlDb = (SQLiteDatabase) db;

                boolean isValidatePayload;
                long contextId;

                long pageCount = store.getDatabase()
                        .compileStatement("PRAGMA page_count")
                        .simpleQueryForLong();
                long pageSize = store.getDatabase()
                        .compileStatement("PRAGMA page_size")
                        .simpleQueryForLong();

                // Size is estimated as page size times page count: 4096-byte pages times 2,500
                // pages gives 10,240,000 bytes.
                long storageSize = pageSize * pageCount;
                StoreConfig config = store.config;
                // Because the test is >=, an event is also dropped when the size equals the limit
                // exactly. The drop is counted once under CACHE_FULL for this transport name, and
                // no rows are written.
                if (storageSize >= config.maxStorageSizeBytes) {
                    store.recordDroppedEvent(
                            1L,
                            DropReason.CACHE_FULL,
                            transportName);
                    return -1L;
                }

                // Reuses the transport context row that matches pkg, or else inserts one. A new
                // row starts with next_request_ms 0 and stores the priority as its mapped integer.
                Long id = EventStore.findContextId(sqlDb, pkg);
                if (id != null) contextId = id;
                else {
                    ContentValues values = new ContentValues();
                    values.put("backend_name", pkg.backendName);
                    values.put("priority", Integer.valueOf(PriorityMapping.toValue(pkg.priority)));
                    values.put("next_request_ms", 0);
                    // Extras are stored as Base64 text with flag 0, Android's DEFAULT mode; null
                    // extras leave the column unset.
                    if (pkg.extras != null)
                        values.put("extras", Base64.encodeToString(pkg.extras, 0));

                    contextId = sqlDb.insert("transport_contexts", null, values);
                }

                int maxBlobSize = config.maxBlobSizePerRow;
                byte[] bytes = pay.bytes;

                // A payload of exactly maxBlobSizePerRow bytes still counts as inline.
                isValidatePayload = (bytes.length <= maxBlobSize);
                ContentValues values = new ContentValues();
                values.put("context_id", Long.valueOf(contextId));
                values.put("transport_name", transportName);
                values.put("timestamp_ms", Long.valueOf(ev.eventMillis));
                values.put("uptime_ms", Long.valueOf(ev.uptimeMillis));
                values.put("payload_encoding", pay.encoding.name);
                values.put("code", ev.code);
                values.put("num_attempts", 0);
                // A chunked payload leaves an empty blob and inline false in the events row; case
                // 7 reads that flag back from column 7 to decide where to fetch the bytes.
                values.put("inline", isValidatePayload);
                values.put("payload", isValidatePayload ? bytes : new byte[0]);
                long eid = sqlDb.insert("events", null, values);

                // payloads too large for one row are split into chunks
                if (!isValidatePayload) {
                    // The chunk count rounds up: 250 bytes with a 100-byte limit gives ceil(2.5) =
                    // 3 chunks, covering [0,100), [100,200) and [200,250).
                    int numChunks = (int) Math.ceil(bytes.length / (double) maxBlobSize);
                    for (int i = 1; i <= numChunks; i++) {
                        byte[] chunk = Arrays.copyOfRange(bytes, (i - 1) * maxBlobSize, Math.min(i * maxBlobSize, bytes.length));
                        ContentValues payloadChunkValues = new ContentValues();
                        payloadChunkValues.put("event_id", eid);
                        // sequence_num starts at 1, and case 7 orders by it when reassembling the
                        // payload.
                        payloadChunkValues.put("sequence_num", i);
                        payloadChunkValues.put("bytes", chunk);
                        sqlDb.insert("event_payloads", null, payloadChunkValues);
                    }
                }
                // Each metadata entry becomes its own row; keys and values are cast to String, so
                // any other type throws ClassCastException.
                for (Object item : Collections.unmodifiableMap(ev.metadata).entrySet()) {
                    Map.Entry entry = (Map.Entry) item;
                    ContentValues metadataValues = new ContentValues();
                    metadataValues.put("event_id", eid);
                    metadataValues.put("name", (String) entry.getKey());
                    metadataValues.put("value", (String) entry.getValue());
                    sqlDb.insert("event_metadata", null, metadataValues);
                }
                return eid;
            }

            // reads the events of one transport from the cursor into the list
            case 7: {
                // Results go into the caller's list, so they outlive this call even though it
                // returns null; every entry carries the same TransportInfo from extra.
                ArrayList<StoredEvent> eventList = (ArrayList<StoredEvent>) this.input;
                TransportInfo pkg = (TransportInfo) this.extra;
                Cursor cursor = (Cursor) db;

                // The cursor columns are 0 id, 1 transport name, 2 timestamp ms, 3 uptime ms, 4
                // encoding, 5 inline payload, 6 code and 7 inline flag.
                while (cursor.moveToNext()) {
                    long eventId = cursor.getLong(0);
                    boolean isValidatePayload = cursor.getInt(7) != 0;

                    RequestState within = new RequestState();
                    within.metadata = new HashMap<>();
                    String transportName = cursor.getString(1);
                    // A null transport name aborts the read with NullPointerException, and rows
                    // added before it stay in the list.
                    if (transportName == null) {
                        throw new NullPointerException("Null transportName");
                    }
                    within.transportName = transportName;
                    within.eventMillis = cursor.getLong(2);
                    within.uptimeMillis = cursor.getLong(3);

                    if (isValidatePayload) {
                        String encoding = cursor.getString(4);
                        // A null encoding column falls back to EventStore.DEFAULT_ENCODING, in
                        // both branches.
                        PayloadEncoding encodingObj =
                                (encoding == null) ? EventStore.DEFAULT_ENCODING : new PayloadEncoding(encoding);
                        byte[] payload = cursor.getBlob(5);
                        within.payload = new Payload(encodingObj, payload);
                    } else {
                        String encoding = cursor.getString(4);
                        PayloadEncoding encodingObj =
                                (encoding == null) ? EventStore.DEFAULT_ENCODING : new PayloadEncoding(encoding);
                        // A chunked payload costs one extra query per event, fetching its chunks
                        // in sequence_num order.
                        Cursor payloads =
                                store.getDatabase().query(
                                        "event_payloads",
                                        new String[]{
                                                "bytes"
                                        },
                                        "event_id = ?",
                                        new String[]{String.valueOf(eventId)},
                                        null,
                                        null,
                                        "sequence_num");

                        byte[] payload;

                        try {
                            // Reassembly takes two passes: gather the chunks and total their
                            // lengths, then copy them into one array of that size. Chunks of 100,
                            // 100 and 50 bytes give a 250-byte array, with copies at offsets 0,
                            // 100 and 200; no chunk rows give an empty payload.
                            ArrayList<byte[]> chunks = new ArrayList<>();
                            int totalLength = 0;
                            while (payloads.moveToNext()) {
                                byte[] chunk = payloads.getBlob(0);
                                chunks.add(chunk);
                                totalLength += chunk.length;
                            }
                            payload = new byte[totalLength];
                            int positionInPayload = 0;
                            for (int i = 0; i < chunks.size(); i++) {
                                byte[] chunk = chunks.get(i);
                                System.arraycopy(chunk, 0, payload, positionInPayload, chunk.length);
                                positionInPayload += chunk.length;
                            }
                        } finally {
                            // Closed in finally, so the chunk cursor is released even if reading a
                            // blob throws.
                            payloads.close();
                        }

                        within.payload = new Payload(encodingObj, payload);
                    }

                    // code is set only when the column is not NULL; otherwise the builder keeps
                    // its own default.
                    if (!cursor.isNull(6)) {
                        within.code = cursor.getInt(6);
                    }
                    EventRecord inflated = within.build();

                    eventList.add(new StoredEvent(eventId, pkg, inflated));
                }
                return null;
            }

            // builds client metrics from the dropped-event counts in the cursor
            default: {
                // input is the caller's map grouping counts by transport name; any entries it
                // already holds are emitted too.
                HashMap<String, List<DroppedCount>> map =
                        (HashMap<String, List<DroppedCount>>) this.input;
                MetricsBuilder metricsBuilder = (MetricsBuilder) this.extra;
                // Logs are added to the builder's logSources list, which the returned
                // ClientMetrics exposes read-only.
                ArrayList<DroppedLog> eventList = (ArrayList<DroppedLog>) metricsBuilder.logSources;
                Cursor cursor = (Cursor) db;

                // Each row holds a transport name, a reason code and an event count.
                while (cursor.moveToNext()) {
                    String transportName = cursor.getString(0);
                    int reasonCode = cursor.getInt(1);
                    DropReason reason = DropReason.REASON_UNKNOWN;

                    // Codes 0 to 6 map to fixed reasons; code 2, for example, becomes CACHE_FULL,
                    // the reason case 6 records when the store is full.
                    if (reasonCode == 0) {
                        reason = DropReason.REASON_UNKNOWN;
                    } else if (reasonCode == 1) {
                        reason = DropReason.MESSAGE_TOO_OLD;
                    } else if (reasonCode == 2) {
                        reason = DropReason.CACHE_FULL;
                    } else if (reasonCode == 3) {
                        reason = DropReason.PAYLOAD_TOO_BIG;
                    } else if (reasonCode == 4) {
                        reason = DropReason.MAX_RETRIES_REACHED;
                    } else if (reasonCode == 5) {
                        reason = DropReason.INVALID_PAYLOD;
                    } else if (reasonCode == 6) {
                        reason = DropReason.SERVER_ERROR;
                    } else {
                        // Any other code is logged and keeps the starting value REASON_UNKNOWN, so
                        // an unexpected code does not stop the loop.
                        ClampUtils.logFormatted(
                                reasonCode,
                                "SQLiteEventStore",
                                "%n is not valid. No matched LogEventDropped-Reason found. Treated it as REASON_UNKNOWN");
                    }

                    long events = cursor.getLong(2);
                    // Rows for one name share a list: two rows for the same transport with codes 1
                    // and 2 become a single DroppedLog holding two counts.
                    if (!map.containsKey(transportName)) {
                        map.put(transportName, new ArrayList<>());
                    }
                    map.get(transportName).add(new DroppedCount(events, reason));
                }

                Set<Map.Entry<String, List<DroppedCount>>> entries =
                        (Set<Map.Entry<String, List<DroppedCount>>>) map.entrySet();
                Iterator iterator = entries.iterator();

                while (iterator.hasNext()) {
                    Map.Entry<String, List<DroppedCount>> entry =
                            (Map.Entry<String, List<DroppedCount>>) iterator.next();
                    new ArrayList();
                    String key = (String) entry.getKey();
                    List<DroppedCount> value =
                            Collections.unmodifiableList(
                                    (List<DroppedCount>) entry.getValue());
                    eventList.add(new DroppedLog(key, value));
                }

                // The window runs from the stored last upload time to the store clock's current
                // value.
                long nowUptimeMs = store.clock.getTime();
                SQLiteDatabase dbObj = store.getDatabase();
                // The state read runs in its own transaction, which is marked successful only
                // after the cursor closes; endTransaction runs in finally either way.
                dbObj.beginTransaction();

                TimeWindow window;
                try {
                    Cursor cursor2 =
                            dbObj.rawQuery(
                                    "SELECT last_metrics_upload_ms FROM global_log_event_state LIMIT 1",
                                    new String[0]);
                    try {
                        // Reads the single row that LIMIT 1 allows.
                        cursor2.moveToNext();
                        long lastUploadMs = cursor2.getLong(0);
                        window = new TimeWindow(lastUploadMs, nowUptimeMs);
                    } finally {
                        cursor2.close();
                    }
                    dbObj.setTransactionSuccessful();
                } finally {
                    dbObj.endTransaction();
                }

                metricsBuilder.window = window;
                long pageCount = store.getDatabase()
                        .compileStatement("PRAGMA page_count")
                        .simpleQueryForLong();
                long pageSize =
                        store.getDatabase()
                                .compileStatement("PRAGMA page_size")
                                .simpleQueryForLong();

                // The current size uses the same page estimate as case 6, but the limit reported
                // comes from StoreConfig.DEFAULT, not from store.config.
                StorageMetrics storageMetrics =
                        new StorageMetrics(
                                pageSize * pageCount,
                                StoreConfig.DEFAULT.maxStorageSizeBytes);
                metricsBuilder.globalMetrics = new GlobalMetrics(storageMetrics);
                metricsBuilder.appNamespace =
                        (String) store.namespaceProvider.get();

                return new ClientMetrics(
                        (TimeWindow) metricsBuilder.window,
                        Collections.unmodifiableList(eventList),
                        (GlobalMetrics) metricsBuilder.globalMetrics,
                        (String) metricsBuilder.appNamespace);
            }
        }
    }

    @Override
    public FrozenList createBatch(int index, TrackGroup group, int[] flags) {
        // Builds one TrackInfo per track, sharing the index, params and strings and adding that
        // track's entry from flags, which needs at least group.length entries. A group of 3 yields
        // tracks 0, 1 and 2 with flags[0] to flags[2].
        TrackParams params = (TrackParams) this.owner;
        String resp = (String) this.input;
        String metadata = (String) this.extra;
        ScheduledTask builder = ListFactory.builder();

        for (int i = 0; i < group.length; ++i) {
            builder.add(new TrackInfo(index, group, i, params, flags[i],
                    resp, metadata));
        }
        return builder.build();
    }

    @Override
    public void invoke(Object listener) {
        // Pairs with the kind 1 constructor, handing the snapshot, load data and IOException to
        // onLoadError.
        Snapshot snapshot = (Snapshot) this.owner;
        LoadData loadData = (LoadData) this.input;
        IOException error = (IOException) this.extra;
        ((AnalyticsCallback) listener).onLoadError(snapshot, loadData, error);
    }

    @Override
    public Task then(Object token) {
        // owner is the messaging instance, input the scope and extra the previously cached
        // TokenEntry, which may be null; token is the new token string.
        FirebaseMessaging messaging = (FirebaseMessaging) this.owner;
        String scope = (String) this.input;
        TokenEntry cached = (TokenEntry) this.extra;
        String newToken = (String) token;
        TokenStore store = FirebaseMessaging.d(messaging.b);
        String subtype = messaging.e();
        String appVersion = messaging.i.l();
        // Writing under the store's monitor keeps concurrent token writes to one store from
        // interleaving; commit writes synchronously before the lock is released. If encode returns
        // null, nothing is saved.
        synchronized (store) {
            String tokenToStore = TokenEntry.encode(newToken, appVersion, System.currentTimeMillis());
            if (tokenToStore != null) {
                SharedPreferences.Editor editor = ((SharedPreferences) store.prefs).edit();
                // The key combines subtype and scope, so each scope keeps its own entry.
                editor.putString(TokenStore.createKey(subtype, scope), tokenToStore);
                editor.commit();
            }
        }

        // The announcement runs only for a new token, meaning nothing was cached or the cached
        // token differs; an unchanged token skips it.
        if (cached == null || !newToken.equals(cached.token)) {
            AppHandle app = messaging.a;
            app.checkNotDeleted();
            // Only the app named "[DEFAULT]" gets the NEW_TOKEN broadcast; for other apps the
            // token is still saved and returned.
            if ("[DEFAULT]".equals(app.name)) {
                if (Log.isLoggable("FirebaseMessaging", Log.DEBUG)) {
                    app.checkNotDeleted();
                    Log.d("FirebaseMessaging", "Invoking onNewToken for app: " + app.name);
                }

                Intent intent = new Intent("com.google.firebase.messaging.NEW_TOKEN");
                intent.putExtra("token", newToken);
                new TokenBroadcaster(messaging.b).send(intent);
            }
        }
        // Returns an already completed task holding the new token, whether or not it changed.
        return Tasks.forResult(newToken);
    }
}
