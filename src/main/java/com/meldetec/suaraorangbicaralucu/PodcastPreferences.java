/*
 * A settings holder with no state. getPlayerType never reads its context, so it returns the same
 * value even for a null one.
 */
package com.meldetec.suaraorangbicaralucu;

import android.content.Context;

/**
 * The player settings the screens read when they start. Nothing lets the user choose another
 * player, so it is always the stream player.
 */
final class PodcastPreferences {
    private PodcastPreferences() {
    }

    static PlayerType getPlayerType(Context context) {
        return PlayerType.STREAM;
    }
}
