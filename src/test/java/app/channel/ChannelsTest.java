/*
 * Robolectric tests of messages sent to Dart through a fake Engine. Canned replies go in
 * engine.replies under each channel name, sent messages are recorded in engine.sent, and
 * Registry(0) encodes and decodes them as JSON text. sendKeyEvent checks how a key event reply
 * becomes the handled flag. choose checks how an alternative-billing choice is encoded and how
 * PendingReply logs a failed or missing reply.
 */
package app.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.billing.BillingCallbackApi;

import channels.MessageChannel;

import host.Engine;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import purchases.ProductInfo;
import shared.DataHolder;

@RunWith(RobolectricTestRunner.class)
public class ChannelsTest {
    /**
     * Replies and sent messages are keyed by this name, so it must match the channel that the
     * billing callback sends on.
     */
    private static final String BILLING = "dev.flutter.pigeon.in_app_purchase_android.InAppPurchaseCallbackApi.userSelectedalternativeBilling";
    private final Engine engine = new Engine();
    private final Registry codec = new Registry(0);

    private Boolean sendKeyEvent(String reply) {
        if (reply != null) {
            engine.replies.put("flutter/keyevent", ByteBuffer.wrap(reply.getBytes()));
        }
        List<Boolean> handled = new ArrayList<>();
        // The reply passes through two PlatformHandler layers before it reaches handled::add.
        new MessageChannel(engine, "flutter/keyevent", codec, null).send(Collections.singletonMap("keyCode", 87), new PlatformHandler(0, new PlatformHandler(0, (input.KeyEventCallback) handled::add)));
        List<ByteBuffer> sent = engine.sent.get("flutter/keyevent");
        // Checks that the last message sent is the key code map, encoded as JSON.
        assertEquals("{\"keyCode\":87}", codec.decodeMessage(sent.get(sent.size() - 1)).toString());
        return handled.get(0);
    }

    @Test
    public void keyEventReplyCompletesTheCallback() {
        assertTrue(sendKeyEvent("{\"handled\":true}"));
    }

    @Test
    public void unreadableKeyEventRepliesAreNotHandled() {
        // A false reply, no new reply and an empty object all yield false, and only one of these
        // logs under KeyEventChannel.
        assertEquals(false, sendKeyEvent("{\"handled\":false}"));
        assertEquals(false, sendKeyEvent(null));
        assertEquals(false, sendKeyEvent("{}"));
        assertEquals(1, ShadowLog.getLogsForTag("KeyEventChannel").size());
    }

    private String choose(String reply) throws Exception {
        if (reply != null) {
            engine.replies.put(BILLING, ByteBuffer.wrap(reply.getBytes()));
        }
        // A mutable list, handed to the handler inside a DataHolder with the choice as its data.
        ArrayList products = new ArrayList(Arrays.asList(new ProductInfo("coins", "offer1", "inapp"), new ProductInfo("pro", null, "subs")));
        new PlatformHandler(0, new BillingCallbackApi(engine)).selectAlternativeBilling(new DataHolder(products, new JSONObject("{\"originalExternalTransactionId\":\"\",\"externalTransactionToken\":\"tok\"}")));
        List<ByteBuffer> sent = engine.sent.get(BILLING);
        return codec.decodeMessage(sent.get(sent.size() - 1)).toString();
    }

    @Test
    public void billingChoiceReachesDart() throws Exception {
        // In the expected encoding, the original transaction id is sent as null, the token is
        // kept, and the product types inapp and subs become 0 and 1.
        assertEquals("[[null,\"tok\",[[\"coins\",\"offer1\",0],[\"pro\",null,1]]]]", choose("[null]"));
        // Each choice is sent once, and a [null] reply logs nothing.
        assertEquals(1, engine.sent.get(BILLING).size());
        assertTrue(ShadowLog.getLogsForTag("PendingReply").isEmpty());
    }

    @Test
    public void failedBillingRepliesAreLogged() throws Exception {
        // A three-element reply is an error, and its first two entries form the logged message.
        choose("[\"busy\",\"try later\",null]");
        assertEquals("busy: try later", ShadowLog.getLogsForTag("PendingReply").get(0).throwable.getMessage());
        // Clearing stops choose(null) from reusing the previous canned reply, so no reply is
        // available and the connection error is logged.
        engine.replies.clear();
        choose(null);
        assertEquals("Unable to establish connection on channel: '" + BILLING + "'.", ShadowLog.getLogsForTag("PendingReply").get(1).throwable.getMessage());
    }
}
