/*
 * Links the owner screen to the bound audio service. On connect it stores the service and marks it
 * connected, then refreshes the seek bar and the paused blinking. It then reconciles the
 * playlists, plays track 0 when an initial seek is pending, and refreshes the indicators. On
 * disconnect it only clears serviceConnected and leaves audioService assigned.
 */
package com.meldetec.suaraorangbicaralucu;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class Audio151688ServiceConnection implements ServiceConnection {
    final Audio151688 owner;
    Audio151688ServiceConnection(Audio151688 owner) {
        this.owner = owner;
    }
    /**
     * On bind, stores the service and reconciles this screen's playlist with whatever the service
     * already holds.
     */
    public final void onServiceConnected(ComponentName className, IBinder service) {
        // The binder must be a ServiceBinder whose service is an AudioService, or these casts
        // throw ClassCastException.
        this.owner.audioService = (AudioService) ((ServiceBinder) service).getService();
        this.owner.serviceConnected = true;

        this.owner.updateSeekBar();

        // The paused display is restored before the playlist handoff below.
        if (this.owner.audioService.getState() == PlaybackState.Paused) {
            Audio151688.startBlinking(this.owner);
        }

        if (this.owner.playlist != null && this.owner.audioService != null) {
            Playlist serviceList = this.owner.audioService.getPlaylist();

            // An absent or empty service playlist is replaced by ours. A different
            // non-empty one is left untouched.
            if (serviceList == null || serviceList.size() == 0) {
                this.owner.audioService.setPlaylist(this.owner.playlist);
                this.owner.audioService.syncPlaylist();
                this.owner.audioService.setAutoPlay(Audio151688.autoPlayEnabled);
            } else {
                // When equivalent, the service's instance is adopted so the screen and its adapter
                // share one list object.
                if (this.owner.playlist.matches(serviceList)) {
                    this.owner.playlist = serviceList;

                    // setPlaylist is skipped because the service already holds this list, so only
                    // a sync and the auto-play flag are applied.
                    this.owner.audioService.syncPlaylist();
                    this.owner.audioService.setAutoPlay(Audio151688.autoPlayEnabled);
                    PlaylistAdapter adapter =
                            (PlaylistAdapter) this.owner.getListAdapter();
                    if (adapter != null) {
                        adapter.setPlaylist(serviceList);
                    }
                }
            }

            // needsInitialSeek is honoured only when this screen has a playlist.
            if (this.owner.needsInitialSeek) {
                // The flag is cleared before the play call, so each request plays track 0 at most
                // once.
                this.owner.needsInitialSeek = false;
                this.owner.playTrackAt(0);
            }
        }

        // The indicators are refreshed on every connect, even when the screen has no playlist.
        Audio151688.updateIndicators(this.owner);
    }

    public final void onServiceDisconnected(ComponentName className) {
        // audioService stays assigned after a disconnect, so only serviceConnected tells whether
        // the binding is live.
        this.owner.serviceConnected = false;
    }
}
