/*
 * Dispatches to one of several jobs, and each method casts `target` to the type that job needs.
 * `upload` posts a gzip-compressed JSON log batch and turns the HTTP outcome into an
 * `HttpResponse` with a code, a redirect URL or a wait time. `onReply` unpacks a key-event reply.
 * `runTask` runs a database transaction picked by `kind`. `selectAlternativeBilling` converts JSON
 * and product data into billing details and sends them over a message channel. `handleAudioCall`
 * answers audio method calls: the app settings screen, music volume, media keys and music-active
 * queries.
 */
package app.channel;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioManager;
import android.net.Uri;
import android.os.SystemClock;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;

import app.audio.ResultCallback;
import app.billing.AlternativeBillingDetails;
import app.billing.AlternativeBillingProduct;
import app.billing.BillingCallbackApi;
import app.billing.ProductType;
import app.billing.ReplyCallback;

import channels.MessageChannel;

import collections.CollectionUtils;

import com.aibusinessteam.ai_business_team.MainActivity;

import common.Lists;
import encoding.EncodingException;
import events.TransportContext;
import input.KeyEventCallback;
import json.EncoderConfig;
import json.JsonEncoder;
import logs.LogBatch;
import logs.LogResponse;
import messaging.CallHandler;
import messaging.ChannelCall;
import messaging.MessageCodec;
import messaging.Messenger;
import messaging.ReplyHandler;
import persistence.EventStore;
import plugin.CallResult;
import priority.PriorityMapping;
import purchases.ProductInfo;
import purchases.Ranges;
import recording.PendingReply;
import scheduling.TransactionTask;
import shared.DataHolder;
import support.Utils;
import transport.CctBackend;
import transport.HttpResponse;
import upload.Uploader;
import util.ValueHolder;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public final class PlatformHandler implements CallHandler, ReplyHandler, TransactionTask {

    /**
     * Only `runTask` reads this: 6 selects the dropped-event cleanup, any other value selects the
     * upload scheduling.
     */
    public final int kind;
    /**
     * Cast differently by each method: `CctBackend`, `PlatformHandler`, `Uploader` or
     * `MessageChannel`, `BillingCallbackApi`, or `MainActivity`. Calling a method on an instance
     * built for another job throws `ClassCastException`.
     */
    public final Object target;

    public PlatformHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Reads the URL from `upload.first`, the batch from `upload.second` and an optional key from
     * `upload.third`.
     */
    public HttpResponse upload(ChannelHost upload) throws IOException {
        final CctBackend backend = (CctBackend) this.target;
        final URL url = (URL) upload.first;
        final String component = "CctTransportBackend";
        final String requestTag = Utils.logTag(component);
        if (Log.isLoggable(requestTag, Log.INFO)) {
            Log.i(requestTag, String.format("Making request to: %s", url));
        }
        final HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
        // The connect timeout is fixed at 30 s, while the read timeout comes from the backend.
        httpURLConnection.setConnectTimeout(30000);
        httpURLConnection.setReadTimeout(backend.readTimeout);
        httpURLConnection.setDoOutput(true);
        // Redirects are not followed here, so 301, 302 and 307 come back to the caller with their
        // Location.
        httpURLConnection.setInstanceFollowRedirects(false);
        httpURLConnection.setRequestMethod("POST");
        httpURLConnection.setRequestProperty("User-Agent", String.format("datatransport/%s android/", "3.1.8"));
        httpURLConnection.setRequestProperty("Content-Encoding", "gzip");
        httpURLConnection.setRequestProperty("Content-Type", "application/json");
        httpURLConnection.setRequestProperty("Accept-Encoding", "gzip");
        final String apiKey = (String) upload.third;
        if (apiKey != null) {
            // The key header is sent only when `upload.third` is non-null.
            httpURLConnection.setRequestProperty("X-Goog-Api-Key", apiKey);
        }
        // Resources close in reverse order, gzip first, so the gzip trailer is written before the
        // response code is read below.
        try (final OutputStream outputStream = httpURLConnection.getOutputStream();
             final GZIPOutputStream gzipOutputStream = new GZIPOutputStream(outputStream)) {
            final ValueHolder holder = backend.encoderHolder;
            final LogBatch batch = (LogBatch) upload.second;
            final EncoderConfig config = (EncoderConfig) holder.value;
            // The writer buffers characters on top of the gzip stream; the flush after `finish`
            // pushes them into the stream before it closes.
            final JsonEncoder encoder = new JsonEncoder(new BufferedWriter(new OutputStreamWriter(gzipOutputStream)), config.objectEncoders, config.valueEncoders, config.fallbackEncoder, config.ignoreNullValues);
            encoder.encode(batch);
            encoder.finish();
            encoder.writer.flush();
        }
        catch (ConnectException | UnknownHostException ex) {
            Utils.logError(component, "Couldn't open connection, returning with 500", ex);
            return new HttpResponse(500, null, 0L);
        }
        catch (EncodingException | IOException ex2) {
            Utils.logError(component, "Couldn't encode request, returning with 400", ex2);
            return new HttpResponse(400, null, 0L);
        }
        // Failures from here on are not caught and leave the method as `IOException`.
        final int responseCode = httpURLConnection.getResponseCode();
        final String statusTag = Utils.logTag(component);
        if (Log.isLoggable(statusTag, Log.INFO)) {
            Log.i(statusTag, String.format("Status Code: %d", responseCode));
        }
        Utils.logDebug(component, "Content-Type: %s", httpURLConnection.getHeaderField("Content-Type"));
        Utils.logDebug(component, "Content-Encoding: %s", httpURLConnection.getHeaderField("Content-Encoding"));
        // Example: 302 skips to the last line and returns (302, Location URL, 0); 404 returns
        // (404, null, 0); only 200 reads a body.
        if (responseCode != 302 && responseCode != 301 && responseCode != 307) {
            if (responseCode != 200) {
                return new HttpResponse(responseCode, null, 0L);
            }
            try (final InputStream inputStream = httpURLConnection.getInputStream();
                 final InputStream bodyStream = "gzip".equals(httpURLConnection.getHeaderField("Content-Encoding")) ? new GZIPInputStream(inputStream) : inputStream) {
                // On success the only value kept from the body is the parsed `waitMillis`.
                return new HttpResponse(responseCode, null, LogResponse.parse(new BufferedReader(new InputStreamReader(bodyStream))).waitMillis);
            }
        }
        return new HttpResponse(responseCode, new URL(httpURLConnection.getHeaderField("Location")), 0L);
    }

    @Override
    public void onReply(final Object o) {
        // The outer handler's own target is the key-event callback that receives the result.
        final PlatformHandler handler = (PlatformHandler) this.target;
        // Defaults to false, so a null reply or bad JSON still completes the callback with false.
        boolean handled = false;
        if (o != null) {
            try {
                handled = ((JSONObject) o).getBoolean("handled");
            }
            catch (JSONException ex) {
                Log.e("KeyEventChannel", "Unable to unpack JSON message: " + ex);
            }
        }
        ((KeyEventCallback) handler.target).complete(handled);
    }

    @Override
    public Object runTask() {
        switch (this.kind) {
            case 6: {
                final EventStore store = ((Uploader) this.target).eventStore;
                final SQLiteDatabase database = store.getDatabase();
                // Both statements share one transaction. If either throws,
                // `setTransactionSuccessful` is skipped and `endTransaction` rolls both back.
                database.beginTransaction();
                try {
                    database.compileStatement("DELETE FROM log_event_dropped").execute();
                    database.compileStatement("UPDATE global_log_event_state SET last_metrics_upload_ms=" + store.clock.getTime())
                            .execute();
                    database.setTransactionSuccessful();
                }
                finally {
                    database.endTransaction();
                }
                return null;
            }
            default: {
                final MessageChannel channel = (MessageChannel) this.target;
                final EventStore store = (EventStore) channel.source;
                final SQLiteDatabase sqLiteDatabase = store.getDatabase();
                sqLiteDatabase.beginTransaction();
                final ArrayList list = new ArrayList();
                try {
                    // The join keeps only contexts that have at least one stored event, and
                    // `distinct` lists each such context once.
                    final Cursor cursor = sqLiteDatabase.rawQuery("SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id", new String[0]);
                    try {
                        while (cursor.moveToNext()) {
                            final ChannelHost builder = TransportContext.builder();
                            builder.setBackendName(cursor.getString(1));
                            builder.third = PriorityMapping.fromValue(cursor.getInt(2));
                            final String extras = cursor.getString(3);
                            // Extras are stored as Base64 text and decoded back to bytes; a null
                            // column stays null.
                            builder.second = extras != null ? Base64.decode(extras, Base64.DEFAULT) : null;
                            list.add(builder.build());
                        }
                    }
                    finally {
                        cursor.close();
                    }
                    sqLiteDatabase.setTransactionSuccessful();
                }
                finally {
                    sqLiteDatabase.endTransaction();
                }
                // Uploads are scheduled only after the transaction has ended, one call per context
                // found.
                final Iterator iterator2 = list.iterator();
                while (iterator2.hasNext()) {
                    ((ChannelHost) channel.sink).scheduleUpload((TransportContext) iterator2.next(), 1, false);
                }
                return null;
            }
        }
    }

    public void selectAlternativeBilling(final DataHolder holder) {
        final BillingCallbackApi api = (BillingCallbackApi) this.target;
        final JSONObject jsonObject = (JSONObject) holder.data;
        String originalTransactionId = jsonObject.optString("originalExternalTransactionId");
        // `optString` gives an empty string for a missing key; only the original transaction id
        // turns that into null, while a missing token stays empty.
        if (originalTransactionId.isEmpty()) {
            originalTransactionId = null;
        }
        final String transactionToken = jsonObject.optString("externalTransactionToken");
        final ArrayList list = (ArrayList) holder.value;
        final ArrayList<AlternativeBillingProduct> products = new ArrayList<AlternativeBillingProduct>(CollectionUtils.sizeOrDefault(list));
        for (final Object item : list) {
            final ProductInfo product = (ProductInfo) item;
            final String id = product.productId;
            // Throws `NullPointerException` if a product has no id, before any details are built.
            id.getClass();
            final String token = product.offerToken;
            final String type = product.productType;
            // Only "subs" gives SUBS; "inapp", any other text and an unknown type all stay INAPP.
            ProductType productType = ProductType.INAPP;
            if (!type.equals("inapp") && type.equals("subs")) {
                productType = ProductType.SUBS;
            }
            products.add(new AlternativeBillingProduct(id, token, productType));
        }
        final AlternativeBillingDetails details = new AlternativeBillingDetails(originalTransactionId, transactionToken, products);
        final PendingReply pendingReply = new PendingReply(2);
        final ResultCallback callback = new ResultCallback(6, pendingReply);
        final String channelName = "dev.flutter.pigeon.in_app_purchase_android.InAppPurchaseCallbackApi.userSelectedalternativeBilling";
        final Messenger messenger = api.messenger;
        final MessageCodec codec = (MessageCodec) BillingCallbackApi.codec.get();
        // The details travel as a one-element list, and the channel name is passed to the reply
        // callback as well.
        new MessageChannel(messenger, channelName, codec, null).send(Lists.of(details), new ReplyCallback(callback, channelName, 2));
    }

    @Override
    public void handleAudioCall(final ChannelCall call, final CallResult result) {
        final MainActivity mainActivity = (MainActivity) this.target;
        final Object systemService = mainActivity.getSystemService("audio");
        // Throws `NullPointerException` if the audio service is unavailable, before any method is
        // handled.
        systemService.getClass();
        final AudioManager audioManager = (AudioManager) systemService;
        // Each handled method replies and returns; an unknown name falls out of the switch to
        // `notImplemented`.
        switch (call.method) {
            case "appSettings":
                // Opens this app's details page in system settings; `FLAG_ACTIVITY_NEW_TASK` lets
                // it start as a new task.
                mainActivity.startActivity(new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.parse("package:" + mainActivity.getPackageName())).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                result.success(Boolean.TRUE);
                return;
            case "volume": {
                // The maximum is read once and used both for "set" and for the percentage reply.
                final int streamMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                final String action = (String) call.argument("action");
                if (action != null) {
                    switch (action) {
                        case "unmute":
                            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_UNMUTE, 0);
                            break;
                        case "up": {
                            final Integer steps = (Integer) call.argument("steps");
                            // Without a steps argument two steps are taken. Example: steps 3 gives
                            // three raise calls, while 0 or a negative number gives none.
                            final int count = (steps != null) ? steps : 2;
                            for (int i = 0; i < count; ++i) {
                                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, 0);
                            }
                            break;
                        }
                        case "set": {
                            final Integer level = (Integer) call.argument("level");
                            // The percentage is scaled to the stream's steps with +50 to round to
                            // nearest. Example: level 50 with max 15 gives (50·15+50)/100 =
                            // 800/100 = 8.
                            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (Ranges.atMost((level != null) ? level.intValue() : 50, 100) * streamMaxVolume + 50) / 100, AudioManager.FLAG_SHOW_UI);
                            break;
                        }
                        case "down": {
                            final Integer steps = (Integer) call.argument("steps");
                            final int count = (steps != null) ? steps : 2;
                            for (int j = 0; j < count; ++j) {
                                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, 0);
                            }
                            break;
                        }
                        case "mute":
                            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_MUTE, 0);
                            break;
                        // An unknown action changes nothing but still returns the current volume.
                        default:
                            break;
                    }
                }
                // Integer division truncates. Example: volume 8 of max 15 gives 800/15 = 53.
                result.success(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) * 100 / streamMaxVolume);
                return;
            }
            case "media": {
                final String action = (String) call.argument("action");
                // Media key code to send; play/pause toggle unless an action says otherwise.
                int keyCode = KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE;
                if (action != null) {
                    switch (action) {
                        case "resume":
                            keyCode = KeyEvent.KEYCODE_MEDIA_PLAY;
                            break;
                        case "next":
                            keyCode = KeyEvent.KEYCODE_MEDIA_NEXT;
                            break;
                        case "prev":
                            keyCode = KeyEvent.KEYCODE_MEDIA_PREVIOUS;
                            break;
                        case "stop":
                            keyCode = KeyEvent.KEYCODE_MEDIA_STOP;
                            break;
                        case "pause":
                            keyCode = KeyEvent.KEYCODE_MEDIA_PAUSE;
                            break;
                        default:
                            keyCode = KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE;
                            break;
                    }
                }
                // One timestamp serves as both down time and event time for the pair.
                final long uptimeMillis = SystemClock.uptimeMillis();
                // The key is sent as a down then an up event, sharing one timestamp.
                audioManager.dispatchMediaKeyEvent(new KeyEvent(uptimeMillis, uptimeMillis, KeyEvent.ACTION_DOWN, keyCode, 0));
                audioManager.dispatchMediaKeyEvent(new KeyEvent(uptimeMillis, uptimeMillis, KeyEvent.ACTION_UP, keyCode, 0));
                // Reports whether music is active right after the keys are dispatched.
                result.success(audioManager.isMusicActive());
                return;
            }
            case "musicActive":
                result.success(audioManager.isMusicActive());
                return;
            default:
                break;
        }
        result.notImplemented();
    }
}
