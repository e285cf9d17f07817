/*
 * Reacts to the playlist manager's broadcasts for Audio151684. A loaded or expanded playlist
 * replaces activity.playlist and takes the stored repeat and play modes. It is then synced and
 * redrawn, and it is pushed to the bound service when that service holds no playlist or a matching
 * one. NOT_LOADED asks the activity to expand the playlist, whose result comes back as EXPANDED,
 * and an ERROR with status ERROR_EXPANDING hides the refresh spinner. The updateService test runs
 * before activity.playlist is replaced, so it compares the service against the old list.
 */
package com.meldetec.suaraorangbicaralucu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio151684PlaylistManagerReceiver extends BroadcastReceiver {
    final Audio151684 activity;

    public Audio151684PlaylistManagerReceiver(Audio151684 activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Defaults to true, and only the match test below clears it.
        boolean updateService = true;
        String action = intent.getAction();
        if ("com.meldetec.suaraorangbicaralucu.Audio151684.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
            // Reads as: there is no service, or the service holds a different non-null playlist. A
            // service with no playlist still receives the new one.
            if (this.activity.audioService == null || this.activity.audioService.getPlaylist() != null
                    && !this.activity.audioService.getPlaylist().matches(this.activity.playlist)) {
                updateService = false;
            }
            // The stored modes replace whatever modes the loaded playlist carried.
            RepeatMode repeatMode = this.activity.getRepeatMode();
            PlayMode playMode = this.activity.getPlaylistMode();
            // getCurrentPlaylist is static, so the manager's current playlist is shared. A null
            // result leaves activity.playlist and the service untouched.
            Playlist loaded = Audio151684_PlaylistManager.getCurrentPlaylist();
            if (loaded != null) {
                this.activity.playlist = loaded;
                this.activity.playlist.setRepeatMode(repeatMode);
                this.activity.playlist.setPlayMode(playMode);
                Audio151684.syncServicePlaylist(this.activity, this.activity.playlist);
                Audio151684.refreshListFor(this.activity, this.activity.getListView());
                Audio151684.updateIndicators(this.activity);
                // A loaded playlist is saved again. An expanded one is not, because the expand
                // request already asked the manager to save.
                this.activity.savePlaylist();
                // updateService is false whenever audioService is null, so these calls always have
                // a bound service.
                if (updateService) {
                    this.activity.audioService.setPlaylist(this.activity.playlist);
                    this.activity.audioService.syncPlaylist();
                }
                // Only the loaded path refreshes the seek bar; the expanded path skips it.
                this.activity.updateSeekBar();
                // After a reload while paused, the progress timer is restarted, as the service
                // receiver does on a Paused broadcast.
                if (this.activity.audioService != null && this.activity.isPlayingPlaylist()
                        && this.activity.audioService.getState() == PlaybackState.Paused) {
                    Audio151684.startProgressTimer(this.activity);
                }
            }
        } else if ("com.meldetec.suaraorangbicaralucu.Audio151684.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED"
                .equals(action)) {
            // With no stored playlist, expansion is requested, and its result comes back as
            // PLAYLIST_EXPANDED or as an ERROR.
            this.activity.expandPlaylist();
        } else if ("com.meldetec.suaraorangbicaralucu.Audio151684.PlaylistManager.broadcast.PLAYLIST_EXPANDED"
                .equals(action)) {
            // This is the same test as for a loaded playlist, again run against the playlist held
            // before it is replaced.
            if (this.activity.audioService == null || this.activity.audioService.getPlaylist() != null
                    && !this.activity.audioService.getPlaylist().matches(this.activity.playlist)) {
                updateService = false;
            }
            RepeatMode repeatMode = this.activity.getRepeatMode();
            PlayMode playMode = this.activity.getPlaylistMode();
            Playlist expanded = Audio151684_PlaylistManager.getCurrentPlaylist();
            if (expanded != null) {
                this.activity.playlist = expanded;
                this.activity.playlist.setRepeatMode(repeatMode);
                this.activity.playlist.setPlayMode(playMode);
                Audio151684.syncServicePlaylist(this.activity, this.activity.playlist);
                Audio151684.refreshListFor(this.activity, this.activity.getListView());
                Audio151684.updateIndicators(this.activity);
                if (updateService) {
                    this.activity.audioService.setPlaylist(this.activity.playlist);
                    this.activity.audioService.syncPlaylist();
                }
            }
            // The spinner is hidden even when no playlist arrived.
            this.activity.hideRefreshProgress();
        } else if (!"com.meldetec.suaraorangbicaralucu.Audio151684.PlaylistManager.broadcast.PLAYLIST_SAVED"
                .equals(action)
                && "com.meldetec.suaraorangbicaralucu.Audio151684.PlaylistManager.broadcast.ERROR".equals(action)) {
            // A missing status leaves the spinner as it is.
            String status = intent.getStringExtra("com.meldetec.suaraorangbicaralucu.PlaylistManager.extra.STATUS");
            if (status != null) {
                // valueOf throws IllegalArgumentException if the status names no PlaylistStatus
                // constant.
                PlaylistStatus statusEnum = PlaylistStatus.valueOf(status);
                switch (statusEnum) {
                    // Only an expansion failure hides the spinner; other statuses are ignored.
                    case ERROR_EXPANDING:
                        this.activity.hideRefreshProgress();
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
