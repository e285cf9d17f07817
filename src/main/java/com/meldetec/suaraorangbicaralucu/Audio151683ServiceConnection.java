/*
 * Receives the bound AudioService through a ServiceBinder and wires it into the Audio151683
 * instance given at construction. On connect it stores the service, sets the connected flag and
 * refreshes the seek bar, then reconciles the screen's playlist with the one the service holds. A
 * queued selection is acted on only after that reconciliation, and the shuffle and repeat
 * indicators are redrawn last. Disconnection only clears the connected flag.
 */
package com.meldetec.suaraorangbicaralucu;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class Audio151683ServiceConnection
    implements ServiceConnection
{

    /**
     * Every callback writes through this reference, so one connection object serves exactly one
     * Audio151683 instance.
     */
    final Audio151683 audio;

    Audio151683ServiceConnection(Audio151683 audio)
    {
        this.audio = audio;
    }

    /**
     * Stores the bound service, then brings the screen's playlist and the service's playlist in
     * line.
     */
    public final void onServiceConnected(ComponentName name, IBinder service)
    {
        // The cast assumes the binder is a ServiceBinder; any other binder type ends in a
        // ClassCastException here.
        audio.audioService = (AudioService)((ServiceBinder)service).getService();
        audio.connected = true;
        audio.updateSeekBar();
        if (audio.audioService.getState() == PlaybackState.Paused)
        {
            Audio151683.startProgressTimer(audio);
        }
        // The whole reconciliation, including the queued selection, is skipped when the screen has
        // no playlist yet.
        if (audio.playlist != null && audio.audioService != null)
        {
            Playlist playlist = audio.audioService.getPlaylist();
            // If the service already holds a non-empty playlist, the screen adopts it only when
            // the tracks match. Otherwise each side keeps its own playlist.
            if (playlist != null && playlist.size() != 0)
            {
                if (audio.playlist.matches(playlist))
                {
                    // After this, the screen and the service share one playlist object.
                    audio.playlist = playlist;
                    audio.audioService.syncPlaylist();
                    audio.audioService.setAutoPlay(Audio151683.autoPlayEnabled);
                    PlaylistAdapter adapter = (PlaylistAdapter)audio.getListAdapter();
                    if (adapter != null)
                    {
                        adapter.setPlaylist(playlist);
                    }
                }
            } else
            {
                // A missing or empty playlist in the service is replaced by the screen's playlist.
                audio.audioService.setPlaylist(audio.playlist);
                audio.audioService.syncPlaylist();
                audio.audioService.setAutoPlay(Audio151683.autoPlayEnabled);
            }
            // The pending selection is handled only after the playlist has been synced with the
            // service.
            if (audio.pendingSelection)
            {
                Audio151683.clearPendingSelection(audio);
                Audio151683.playFirstTrack(audio);
            }
        }
        Audio151683.updateIndicators(audio);
    }

    public final void onServiceDisconnected(ComponentName name)
    {
        audio.connected = false;
    }
}
