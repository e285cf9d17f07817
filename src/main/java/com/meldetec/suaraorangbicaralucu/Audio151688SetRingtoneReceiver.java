/*
 * Broadcast receiver tied at construction to one Audio151688 screen. The final activity field
 * means each instance serves exactly one screen.
 */
package com.meldetec.suaraorangbicaralucu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered in onStart for RINGTONE_SET and ERROR. onReceive changes no
 * activity state.
 */
public class Audio151688SetRingtoneReceiver extends BroadcastReceiver {
  final Audio151688 activity;

  public Audio151688SetRingtoneReceiver(Audio151688 activity) {
    this.activity = activity;
  }

  /**
   * Processes broadcast events; no action is taken on them.
   */
  @Override
  public void onReceive(Context context, Intent intent) {
  }
}
