/*
 * Listens for the ringtone service's result broadcasts on behalf of the Audio151683 instance
 * passed to its constructor; that reference is stored, but onReceive does nothing with it.
 */
package com.meldetec.suaraorangbicaralucu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio151683SetRingtoneReceiver extends BroadcastReceiver {
    final Audio151683 activity;

    public Audio151683SetRingtoneReceiver(Audio151683 activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // RINGTONE_SET and ERROR broadcasts both arrive here, but neither changes the screen or
        // shows a message.
    }
}
