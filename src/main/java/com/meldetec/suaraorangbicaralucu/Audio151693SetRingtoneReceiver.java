/*
 * Receives the ringtone service's two result broadcasts for the Audio151693 screen and tells them
 * apart by full action string; neither branch acts on them.
 */
package com.meldetec.suaraorangbicaralucu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered in onStart for the ringtone service's result and error broadcasts. Both are received
 * and dropped, so no confirmation is shown.
 */
@SuppressWarnings("JavaDoc")
public class Audio151693SetRingtoneReceiver extends BroadcastReceiver {
    final Audio151693 activity;

    public Audio151693SetRingtoneReceiver(Audio151693 activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // getAction may be null; the constant-first equals calls then match nothing and the method
        // returns.
        String action = intent.getAction();
        // Actions are compared in full, so another component's action with a similar ending never
        // matches.
        if ("com.meldetec.suaraorangbicaralucu.SetRingtoneService.RINGTONE_SET".equals(action)) {
            // The sound was set; nothing is shown.
        } else if ("com.meldetec.suaraorangbicaralucu.SetRingtoneService.ERROR".equals(action)) {
            // Errors are not reported here.
        }
    }
}
