/*
 * Links the bound player service to Audio151691. On connect it stores the service, marks the
 * activity connected, refreshes the seek bar and starts the time blink for a paused service. It
 * then reconciles the playlists: the activity's list is adopted when the service has none, the
 * service's own instance is taken over when the two match, and both are left alone when they
 * differ. A pending first-track request is handled after that, and the mode indicators are redrawn
 * in every case.
 */
package com.meldetec.suaraorangbicaralucu;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Connection to the player service. Keeps the service on the activity,
 * updates the seek bar, syncs the service's playlist with the activity's
 * one and, when {@code syncPending} is set, plays the first track.
 */
final class Audio151691ServiceConnection implements ServiceConnection {

    final Audio151691 activity;

    Audio151691ServiceConnection(Audio151691 activity) {
        this.activity = activity;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        // The binder must be a ServiceBinder. Any other binder throws ClassCastException.
        activity.audioService = (AudioService)((ServiceBinder)service).getService();
        activity.serviceConnected = true;
        // The service and the flag are stored first, so anything updateSeekBar reads from the
        // activity already sees the connection.
        activity.updateSeekBar();
        // The display is resumed only for a paused service. Other states leave it as is.
        if (activity.audioService.getState() == PlaybackState.Paused) {
            Audio151691.startTimeBlink(activity);
        }
        if (activity.playlist != null && activity.audioService != null) {
            Playlist currentPlaylist = activity.audioService.getPlaylist();
            // A missing or empty service playlist is replaced by the activity's playlist.
            if (currentPlaylist == null || currentPlaylist.size() == 0) {
                activity.audioService.setPlaylist(activity.playlist);
                activity.audioService.syncPlaylist();
                // Both sync branches push the static autoPlayEnabled setting. When the playlists
                // differ, the service keeps its own list and its own auto-play setting.
                activity.audioService.setAutoPlay(Audio151691.autoPlayEnabled);
            } else if (activity.playlist.matches(currentPlaylist)) {
                // The service's instance replaces the activity's, so both hold one object. The
                // adapter is repointed at it so the rows show that same list.
                activity.playlist = currentPlaylist;
                activity.audioService.syncPlaylist();
                activity.audioService.setAutoPlay(Audio151691.autoPlayEnabled);
                PlaylistAdapter adapter = (PlaylistAdapter) activity.getListAdapter();
                if (adapter != null) {
                    adapter.setPlaylist(currentPlaylist);
                }
            }
            // A pending first track plays only after the playlists are reconciled, with the flag
            // cleared before it plays.
            if (activity.syncPending) {
                Audio151691.clearSyncPending(activity);
                Audio151691.playFirstTrack(activity);
            }
        }
        // This runs even when the activity has no playlist.
        Audio151691.refreshModeIndicators(activity);
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        // audioService keeps its reference; only the flag is cleared.
        activity.serviceConnected = false;
    }
}
