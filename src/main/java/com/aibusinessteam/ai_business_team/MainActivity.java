/*
 * Registers a PlatformHandler, built with this activity, on the app's audio channel when the
 * engine passes in its Messenger. Audio method calls from Dart reach that handler.
 */
package com.aibusinessteam.ai_business_team;

import android.app.Activity;

import app.channel.PlatformHandler;

import messaging.Messenger;

public class MainActivity extends Activity {
    // The engine hands over its Messenger once it is attached to this activity.
    public void attachMessenger(Messenger messenger) {
        messenger.setMessageHandler("com.aibusinessteam.ai_business_team/audio", new PlatformHandler(0, this));
    }
}
