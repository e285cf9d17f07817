/*
 * Applies the playlist manager's broadcasts to Audio151693. On loaded or expanded, it takes the
 * list from Audio151693_PlaylistManager.getPlaylist, applies the stored repeat and shuffle modes,
 * passes the list to syncServicePlaylist and refreshes the list view and mode indicators. It gives
 * the list to the playback service only when that service had no playlist or the same one. The
 * loaded branch also saves the list and restores the seek bar and paused display, while the
 * expanded branch hides the refresh progress. Not-loaded starts an expansion.
 */
package com.meldetec.suaraorangbicaralucu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Applies the manager's results to the activity: loaded or expanded lists replace its playlist, a
 * failed load falls back to expanding, and expansion errors hide the progress.
 */
@SuppressWarnings("JavaDoc")
public class Audio151693PlaylistManagerReceiver extends BroadcastReceiver {
    final Audio151693 activity;

    public Audio151693PlaylistManagerReceiver(Audio151693 activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.meldetec.suaraorangbicaralucu.Audio151693.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
            boolean startPlaylist = false;
            // startPlaylist is decided before activity.playlist is replaced, so matches compares
            // with the old list. It is true only when audioService was non-null here.
            boolean serviceBound = activity.audioService != null;
            // With the service bound and holding no playlist, this gives true and the new list
            // becomes the service's list. With the service playing a different list, it gives
            // false and that playback is left alone.
            if (serviceBound) {
                Playlist playlist = activity.audioService
                        .getPlaylist();
                if (playlist == null || playlist.matches(activity.playlist)) {
                    startPlaylist = true;
                }
            }
            // Modes are read from preferences before the swap and override whatever the loaded
            // list carries.
            RepeatMode repeat = activity.getRepeatMode();
            PlayMode shuffle = activity.getShuffleMode();
            // The list comes from a static getter on the manager, not from the intent, so it is
            // whatever the manager holds when this broadcast is handled.
            Playlist newList = Audio151693_PlaylistManager.getPlaylist();
            if (newList != null) {
                activity.playlist = newList;
                activity.playlist.setRepeatMode(repeat);
                activity.playlist.setPlayMode(shuffle);
                activity.syncServicePlaylist(activity.playlist);
                activity.refreshList(activity.getListView());
                activity.updateModeIndicators();
                // The loaded list is saved again right after it is applied.
                activity.savePlaylist();
                // The service gets the same object the activity now holds, and setPlaylist is
                // always followed by syncPlaylist.
                if (startPlaylist) {
                    activity.audioService
                            .setPlaylist(activity.playlist);
                    activity.audioService.syncPlaylist();
                }
                // updateSeekBar runs even when the list was not handed to the service. The paused
                // display is restored only when the service plays this playlist and is paused.
                activity.updateSeekBar();
                if (activity.audioService != null
                        && activity.isPlaylistActive()
                        && activity.audioService
                        .getState() == PlaybackState.Paused) {
                    activity.showPausedState();
                }
            }
        } else if ("com.meldetec.suaraorangbicaralucu.Audio151693.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
            // When no saved playlist could be loaded, it is rebuilt by expanding.
            activity.expandPlaylist();
        } else if ("com.meldetec.suaraorangbicaralucu.Audio151693.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)) {
            // Nothing to do once the playlist is saved.
        } else if ("com.meldetec.suaraorangbicaralucu.Audio151693.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
            // This is the same decision as in the loaded branch, made against the playlist the
            // activity held before expansion.
            boolean startPlaylist = false;
            boolean serviceBound = activity.audioService != null;
            if (serviceBound) {
                Playlist playlist = activity.audioService
                        .getPlaylist();
                if (playlist == null || playlist.matches(activity.playlist)) {
                    startPlaylist = true;
                }
            }
            RepeatMode repeat = activity.getRepeatMode();
            PlayMode shuffle = activity.getShuffleMode();
            Playlist newList = Audio151693_PlaylistManager.getPlaylist();
            // Unlike the loaded branch, no save, seek-bar update or paused check follows here.
            if (newList != null) {
                activity.playlist = newList;
                activity.playlist.setRepeatMode(repeat);
                activity.playlist.setPlayMode(shuffle);
                activity.syncServicePlaylist(activity.playlist);
                activity.refreshList(activity.getListView());
                activity.updateModeIndicators();
                if (startPlaylist) {
                    activity.audioService
                            .setPlaylist(activity.playlist);
                    activity.audioService.syncPlaylist();
                }
            }
            // The progress is hidden even when the manager returned no list.
            activity.hideRefreshProgress();
        } else if ("com.meldetec.suaraorangbicaralucu.Audio151693.PlaylistManager.broadcast.ERROR".equals(action)) {
            String value = intent
                    .getStringExtra("com.meldetec.suaraorangbicaralucu.PlaylistManager.extra.STATUS");
            // A missing STATUS extra is ignored.
            if (value != null) {
                // valueOf throws on an unknown STATUS name. Only ERROR_EXPANDING changes anything.
                PlaylistStatus status = PlaylistStatus
                        .valueOf(value);
                switch (status) {
                    case ERROR_EXPANDING:
                        activity.hideRefreshProgress();
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
