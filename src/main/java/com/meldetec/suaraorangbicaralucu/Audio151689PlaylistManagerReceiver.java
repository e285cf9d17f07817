/*
 * Applies the playlist manager service's results to one Audio151689. For PLAYLIST_LOADED and
 * PLAYLIST_EXPANDED it takes the result from the static
 * Audio151689_PlaylistManager.getCurrentPlaylist, reapplies the stored repeat and play modes,
 * installs it as the activity's playlist, hands it to AudioService and redraws the list and mode
 * indicators. PLAYLIST_NOT_LOADED falls back to rebuilding the playlist, and ERROR is only
 * inspected for its status.
 */
package com.meldetec.suaraorangbicaralucu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Applies the playlist manager service's results to the activity. The activity registers it in
 * onStart and unregisters it in onStop.
 */
public class Audio151689PlaylistManagerReceiver extends BroadcastReceiver
{
    /**
     * The activity whose fields and helpers every branch reads and writes.
     */
    final Audio151689 activity;

    public Audio151689PlaylistManagerReceiver(final Audio151689 activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // n works as a flag. It is set to 0 whenever audioService is null, so a later n != 0 also
        // proves the service is bound and can be called directly.
        int n = 1;
        final String action = intent.getAction();
        if ("com.meldetec.suaraorangbicaralucu.Audio151689.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
            // n stays 1 only if the service can take the new playlist: it is bound and has no
            // playlist or the same one. The check uses the activity's old playlist, before it is
            // replaced.
            if (this.activity.audioService == null || (this.activity.audioService.getPlaylist() != null && !this.activity.audioService.getPlaylist().matches(this.activity.playlist))) {
                n = 0;
            }
            // The modes are read from preferences before the swap and applied to the new list, so
            // the saved user choice wins over the loaded file.
            final RepeatMode repeatMode = this.activity.getRepeatMode();
            final PlayMode playMode = this.activity.getPlaylistMode();
            // The result comes through this static, not through the intent. A null result makes
            // the whole branch do nothing, so the activity keeps its current playlist.
            final Playlist currentPlaylist = Audio151689_PlaylistManager.getCurrentPlaylist();
            if (currentPlaylist != null) {
                this.activity.playlist = currentPlaylist;
                this.activity.playlist.setRepeatMode(repeatMode);
                this.activity.playlist.setPlayMode(playMode);
                // Receives the new playlist first. The direct setPlaylist and syncPlaylist below
                // run only when n is still 1.
                Audio151689.syncServicePlaylist(this.activity, this.activity.playlist);
                Audio151689.refreshListOf(this.activity, this.activity.getListView());
                Audio151689.refreshModeIndicators(this.activity);
                // Only the LOADED branch writes the playlist back through savePlaylist. The
                // EXPANDED branch below never does.
                this.activity.savePlaylist();
                if (n != 0) {
                    this.activity.audioService.setPlaylist(this.activity.playlist);
                    this.activity.audioService.syncPlaylist();
                }
                // Runs on every successful load, whether or not the service took the new playlist.
                this.activity.updateSeekBar();
                // The time blink resumes only for a service paused on this playlist, so a paused
                // foreign playlist leaves the display alone.
                if (this.activity.audioService != null && this.activity.isPlayingOurPlaylist() && this.activity.audioService.getState() == PlaybackState.Paused) {
                    Audio151689.startTimeBlink(this.activity);
                }
            }
        }
        else if ("com.meldetec.suaraorangbicaralucu.Audio151689.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
            // When no saved playlist can be loaded, it is rebuilt from resources instead.
            this.activity.expandPlaylist();
        }
        else if ("com.meldetec.suaraorangbicaralucu.Audio151689.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
            // Same hand-off test as the LOADED branch, made before the playlist field changes.
            if (this.activity.audioService == null || (this.activity.audioService.getPlaylist() != null && !this.activity.audioService.getPlaylist().matches(this.activity.playlist))) {
                n = 0;
            }
            final RepeatMode repeatMode2 = this.activity.getRepeatMode();
            final PlayMode playMode2 = this.activity.getPlaylistMode();
            final Playlist currentPlaylist2 = Audio151689_PlaylistManager.getCurrentPlaylist();
            if (currentPlaylist2 != null) {
                this.activity.playlist = currentPlaylist2;
                this.activity.playlist.setRepeatMode(repeatMode2);
                this.activity.playlist.setPlayMode(playMode2);
                Audio151689.syncServicePlaylist(this.activity, this.activity.playlist);
                Audio151689.refreshListOf(this.activity, this.activity.getListView());
                Audio151689.refreshModeIndicators(this.activity);
                if (n != 0) {
                    this.activity.audioService.setPlaylist(this.activity.playlist);
                    this.activity.audioService.syncPlaylist();
                }
            }
            // The progress is hidden even when no playlist came back.
            this.activity.hideProgress();
        }
        else if (!"com.meldetec.suaraorangbicaralucu.Audio151689.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action) && "com.meldetec.suaraorangbicaralucu.Audio151689.PlaylistManager.broadcast.ERROR".equals(action)) {
            // An ERROR broadcast without a STATUS extra does nothing.
            final String stringExtra = intent.getStringExtra("com.meldetec.suaraorangbicaralucu.PlaylistManager.extra.STATUS");
            if (stringExtra != null) {
                // Only ERROR_EXPANDING ends the spinner. valueOf throws for an unknown status
                // name.
                switch (PlaylistStatus.valueOf(stringExtra)) {
                    case ERROR_EXPANDING: {
                        this.activity.hideProgress();
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        }
    }
}
