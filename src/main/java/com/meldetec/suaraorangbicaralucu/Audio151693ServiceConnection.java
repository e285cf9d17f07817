/*
 * Finishes the Audio151693 screen's setup once AudioService binds. It stores the service,
 * refreshes the seek bar and the paused view, and then reconciles the screen's playlist with the
 * one the service holds. Only after that does it run any waiting request and refresh the mode
 * indicators, so both see the settled playlist. Disconnection only clears serviceBound, and
 * audioService keeps its last value.
 */
package com.meldetec.suaraorangbicaralucu;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class Audio151693ServiceConnection implements ServiceConnection {

	Audio151693ServiceConnection(Audio151693 activity) {
		this.activity = activity;
	}

	/* (non-Javadoc)
	 * @see android.content.ServiceConnection#onServiceConnected(android.content.ComponentName, android.os.IBinder)
	 */
	@Override
	public final void onServiceConnected(ComponentName name, IBinder service) {

            // The binder must be a ServiceBinder, or this cast throws.
            activity.audioService = (AudioService)((ServiceBinder) service).getService();
			activity.serviceBound = true;

			// Runs after audioService is assigned, so updateSeekBar can read from the service.
			activity.updateSeekBar();

			if ( activity.audioService.getState() == PlaybackState.Paused) {

				activity.showPausedState();

			}

			if ( activity.playlist != null && activity.audioService != null ) {

				Playlist servicePlaylist = activity.audioService.getPlaylist();

				// A service with no playlist, or an empty one, takes the activity's playlist and
				// the auto-play flag.
				if ( servicePlaylist == null || servicePlaylist.size() == 0 ) {

					activity.audioService.setPlaylist(activity.playlist);
					// syncPlaylist then copies the service's state and current item index into the
					// playlist just handed over.
					activity.audioService.syncPlaylist();

					activity.audioService.setAutoPlay(Audio151693.autoPlayEnabled);

				} else {

					// An equivalent playlist already in the service replaces the activity's copy,
					// so both hold the same object. A non-equivalent one leaves both unchanged.
					if ( activity.playlist.matches(servicePlaylist) ) {

						activity.playlist = servicePlaylist;

						activity.audioService.syncPlaylist();
						activity.audioService.setAutoPlay(Audio151693.autoPlayEnabled);

						// The list adapter is pointed at the service's object too, so the list and
						// the service show one playlist.
						PlaylistAdapter adapter = (PlaylistAdapter)activity.getListAdapter();

						if ( adapter != null ) {
								adapter.setPlaylist(servicePlaylist);
						}

					}

				}

				// Runs after the playlist is settled; the request is cleared first so it runs once.
				if ( activity.pendingRequest ) {
					
					activity.clearPendingRequest();
					activity.handlePendingRequest();
					
				}

			}

			activity.updateModeIndicators();

		}

	@Override
	public final void onServiceDisconnected(ComponentName name) {

		activity.serviceBound = false;

	}

	final Audio151693 activity;

}
