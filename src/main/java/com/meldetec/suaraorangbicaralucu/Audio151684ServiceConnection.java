/*
 * Wires the activity to the audio service once it is bound. It stores the service, refreshes the
 * seek bar and starts the progress timer if playback is paused, then reconciles playlists. An
 * empty service playlist is replaced by the activity's, and a matching one is adopted by the
 * activity and its adapter. Any other playlist is left in place. A pending selection then starts
 * the first track, and the indicators are refreshed in every case.
 */
package com.meldetec.suaraorangbicaralucu;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class Audio151684ServiceConnection implements ServiceConnection {
    final Audio151684 activity;

    Audio151684ServiceConnection(Audio151684 audio151684Activity) {
        this.activity = audio151684Activity;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        this.activity.audioService = (AudioService) ((ServiceBinder) service).getService();
        this.activity.connected = true;
        this.activity.updateSeekBar();
        // Of all the playback states, only Paused starts the progress timer here.
        if (this.activity.audioService.getState() == PlaybackState.Paused) {
            Audio151684.startProgressTimer(this.activity);
        }
        if (this.activity.playlist != null && this.activity.audioService != null) {
            Playlist playlist2 = this.activity.audioService.getPlaylist();
            if (playlist2 == null || playlist2.size() == 0) {
                this.activity.audioService.setPlaylist(this.activity.playlist);
                this.activity.audioService.syncPlaylist();
                this.activity.audioService.setAutoPlay(Audio151684.autoPlayEnabled);
            } else if (this.activity.playlist.matches(playlist2)) {
                // The activity switches to the service's instance, so the list and the service
                // share one playlist object.
                this.activity.playlist = playlist2;
                this.activity.audioService.syncPlaylist();
                this.activity.audioService.setAutoPlay(Audio151684.autoPlayEnabled);
                PlaylistAdapter adapter = (PlaylistAdapter) this.activity.getListAdapter();
                if (adapter != null) {
                    adapter.setPlaylist(playlist2);
                }
            }
            // The pending flag is cleared before playFirstTrack, so the selection is acted on
            // once. This happens even when the service kept a different, non-matching playlist.
            if (this.activity.pendingSelection) {
                Audio151684.clearPendingSelection(this.activity);
                Audio151684.playFirstTrack(this.activity);
            }
        }
        Audio151684.updateIndicators(this.activity);
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        // Only the flag is cleared, and audioService keeps its last reference.
        this.activity.connected = false;
    }
}
