/*
 * Completes the binding to the playback service. It stores the service on the activity, refreshes
 * the seek bar and the blink, reconciles the two playlists, starts a deferred first track, and
 * updates the mode indicators. Disconnecting only clears serviceConnected.
 */
package com.meldetec.suaraorangbicaralucu;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class Audio151682ServiceConnection
    implements ServiceConnection
{

    final Audio151682 audio;

    Audio151682ServiceConnection(Audio151682 a)
    {
        audio = a;
    }

    /**
     * Stores the bound service, then brings the screen's playlist and the service's playlist in
     * line.
     */
    public final void onServiceConnected(ComponentName componentname, IBinder ibinder)
    {
        audio.audioService = (AudioService)((ServiceBinder)ibinder).getService();
        audio.serviceConnected = true;
        audio.updateSeekBar();
        // A service that is already paused shows the blinking time right away.
        if (audio.audioService.getState() == PlaybackState.Paused)
        {
            audio.startTimeBlinking();
        }
        // audioService was just assigned, so this test in effect checks the screen's playlist.
        // With no playlist, a pending first track stays pending.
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
                    // autoPlayEnabled is a static of Audio151682, read at the moment of
                    // connection.
                    audio.audioService.setAutoPlay(Audio151682.autoPlayEnabled);
                    PlaylistAdapter playlistadapter = (PlaylistAdapter)audio.getListAdapter();
                    if (playlistadapter != null)
                    {
                        playlistadapter.setPlaylist(playlist);
                    }
                }
            } else
            {
                // A missing or empty playlist in the service is replaced by the screen's playlist.
                audio.audioService.setPlaylist(audio.playlist);
                audio.audioService.syncPlaylist();
                audio.audioService.setAutoPlay(Audio151682.autoPlayEnabled);
            }
            if (audio.playFirstTrackPending)
            {
                audio.playFirstTrackPending = false;
                // The flag is cleared before playTrack, so each pending request plays once. Index
                // 0 is the first track of whichever list the screen now holds.
                audio.playTrack(0);
            }
        }
        audio.updateModeIndicators();
    }

    public final void onServiceDisconnected(ComponentName componentname)
    {
        // Only the flag is cleared; audioService keeps its last value.
        audio.serviceConnected = false;
    }
}
