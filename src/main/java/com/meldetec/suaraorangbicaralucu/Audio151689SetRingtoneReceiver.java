/*
 * Broadcast receiver tied to one Audio151689 instance for SetRingtoneService's ringtone-set and
 * error actions. onReceive reads the intent's action and compares it with those two names without
 * changing the activity.
 */
package com.meldetec.suaraorangbicaralucu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered in onStart for SetRingtoneService's ringtone-set and error broadcasts, and
 * unregistered in onStop.
 */
public class Audio151689SetRingtoneReceiver extends BroadcastReceiver
{
    /**
     * Set once by the constructor.
     */
    final Audio151689 activity;

    public Audio151689SetRingtoneReceiver(final Audio151689 activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        final String action = intent.getAction();
        if (!"com.meldetec.suaraorangbicaralucu.SetRingtoneService.RINGTONE_SET".equals(action)) {
            "com.meldetec.suaraorangbicaralucu.SetRingtoneService.ERROR".equals(action);
        }
    }
}
