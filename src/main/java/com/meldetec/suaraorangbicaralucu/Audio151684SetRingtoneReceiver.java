/*
 * Receiver for ringtone broadcasts tied to an Audio151684. It keeps the activity reference, but
 * its onReceive is empty, so registering it has no visible effect.
 */
package com.meldetec.suaraorangbicaralucu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio151684SetRingtoneReceiver extends BroadcastReceiver {
    final Audio151684 activity;

    public Audio151684SetRingtoneReceiver(Audio151684 activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // RINGTONE_SET and ERROR broadcasts both arrive here, but neither changes the screen or
        // shows a message.
    }
}
