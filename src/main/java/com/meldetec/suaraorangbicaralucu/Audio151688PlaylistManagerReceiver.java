/*
 * Turns playlist-manager broadcasts into updates of the owning screen. After a load or an
 * expansion it fetches the manager's current playlist, carries over the screen's repeat and play
 * modes, syncs the service's copy, restores the list position and refreshes the indicators. A
 * failed load asks for an expansion instead, and both a finished expansion and an expansion error
 * hide the refresh spinner. Only the load path also saves the playlist, refreshes the seek bar and
 * restarts the time updater while paused.
 */
package com.meldetec.suaraorangbicaralucu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Processes the broadcast events received from the PlaylistManager
 * service.
 */
public class Audio151688PlaylistManagerReceiver extends BroadcastReceiver {
  /**
   * Applies load and expand results from the playlist manager.
   */
  final Audio151688 activity;

  public Audio151688PlaylistManagerReceiver(Audio151688 activity) {
    this.activity = activity;
  }

  /**
   * Processes broadcast events.
   */
  @Override
  public void onReceive(Context context, Intent intent) {
    // A null action matches no branch, because every test calls equals on the constant string.
    String action = intent.getAction();

    // reloadPlaylist is computed before activity.playlist is replaced, so it compares against the
    // old playlist. Saved modes are reapplied to the new one. Only a load is saved again
    // afterwards.
    if ("com.meldetec.suaraorangbicaralucu.Audio151688.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
      // Hand the playlist to the service only if it has none or plays the same one.
      boolean reloadPlaylist = activity.audioService != null
          && (activity.audioService.getPlaylist() == null
              || activity.audioService.getPlaylist().matches(activity.playlist));
      RepeatMode savedRepeatMode = activity.getRepeatMode();
      PlayMode savedPlaylistMode = activity.getPlaylistMode();
      Playlist newPlaylist = Audio151688_PlaylistManager.getCurrentPlaylist();
      // A null current playlist leaves the screen, the service and the seek bar untouched.
      if (newPlaylist != null) {
        activity.playlist = newPlaylist;
        activity.playlist.setRepeatMode(savedRepeatMode);
        activity.playlist.setPlayMode(savedPlaylistMode);

        Audio151688.syncServicePlaylist(activity, activity.playlist);

        // Runs after the swap, so the restored list state applies to the new playlist.
        activity.restoreListState(activity.getListView());
        Audio151688.updateIndicators(activity);
        activity.savePlaylist();

        if (reloadPlaylist) {
          // Set this playlist into the service.
          activity.audioService.setPlaylist(activity.playlist);
          activity.audioService.syncPlaylist();
        }

        // The seek bar is refreshed whether or not the service took the playlist.
        activity.updateSeekBar();

        // Only a paused service that plays this playlist restarts timeUpdater, and a null
        // timeUpdater is skipped.
        if (activity.audioService != null && activity.isPlayingPlaylist()
            && activity.audioService.getState() == PlaybackState.Paused) {
          if (activity.timeUpdater != null) {
            activity.timeUpdater.start();
          }
        }
      }
    } else if ("com.meldetec.suaraorangbicaralucu.Audio151688.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
      // No saved playlist could be loaded, so it is built by expansion instead.
      activity.expandPlaylist();
    } else if ("com.meldetec.suaraorangbicaralucu.Audio151688.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
      // Hand the playlist to the service only if it has none or plays the same one.
      boolean reloadPlaylist = activity.audioService != null
          && (activity.audioService.getPlaylist() == null
              || activity.audioService.getPlaylist().matches(activity.playlist));

      // Same handover as a load, but the result is not re-saved here, since the expand request
      // already asks the manager to save.
      RepeatMode savedRepeatMode = activity.getRepeatMode();
      PlayMode savedPlaylistMode = activity.getPlaylistMode();
      Playlist newPlaylist = Audio151688_PlaylistManager.getCurrentPlaylist();
      if (newPlaylist != null) {
        activity.playlist = newPlaylist;
        activity.playlist.setRepeatMode(savedRepeatMode);
        activity.playlist.setPlayMode(savedPlaylistMode);

        // As in the load branch, this runs before the reloadPlaylist handover, whatever the
        // service holds.
        Audio151688.syncServicePlaylist(activity, activity.playlist);

        activity.restoreListState(activity.getListView());
        Audio151688.updateIndicators(activity);

        if (reloadPlaylist) {
          // Set this playlist into the service.
          activity.audioService.setPlaylist(activity.playlist);
          activity.audioService.syncPlaylist();
        }
      }

      // Hide the progress spinner.
      activity.hideRefreshProgress();
    } else if ("com.meldetec.suaraorangbicaralucu.Audio151688.PlaylistManager.broadcast.ERROR".equals(action)) {
      String status = intent.getStringExtra("com.meldetec.suaraorangbicaralucu.PlaylistManager.extra.STATUS");

      // A missing status extra is ignored and the spinner stays as it is.
      if (status != null) {
        // valueOf throws on an unknown status name; only ERROR_EXPANDING hides the spinner.
        PlaylistStatus playlistStatus = PlaylistStatus.valueOf(status);

        switch (playlistStatus) {
          case ERROR_EXPANDING:
            activity.hideRefreshProgress();
            break;
          // Other error statuses are received with no visible change.
          default:
            break;
        }
      }
    }
  }
}
