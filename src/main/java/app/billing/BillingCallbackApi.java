/*
 * Holds the Messenger that billing events go out on, plus a shared codec supplier taken from
 * ValueFactory(0).
 */
package app.billing;

import app.channel.ValueFactory;

import messaging.Messenger;

import java.util.function.Supplier;

// Sends the billing events that Dart listens for.
public final class BillingCallbackApi {
    public static final Supplier codec = new ValueFactory(0)::produce;

    public final Messenger messenger;

    public BillingCallbackApi(Messenger messenger) {
        this.messenger = messenger;
    }
}
