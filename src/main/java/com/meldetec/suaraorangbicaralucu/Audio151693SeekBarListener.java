/*
 * Turns user drags on the playback seek bar into seeks on the bound AudioService and moves the
 * activity's time label with them; touch start and stop are ignored.
 */
package com.meldetec.suaraorangbicaralucu;

import android.widget.SeekBar;

final class Audio151693SeekBarListener implements SeekBar.OnSeekBarChangeListener {
	
	Audio151693SeekBarListener(Audio151693 activity) {
		this.activity = activity;
	}
	
	@Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		
    	// Only user drags act, and nothing happens before the service binds. When seeking is
    	// disabled, the time label still follows the thumb.
    	if ( fromUser && activity.audioService != null ) {
    		if ( activity.isPlaylistActive() ) {
				activity.audioService.seekTo(progress);
    		}
    		// progress is used as milliseconds, the same unit AudioService.seekTo takes.
    		activity.setTimeText(TimeFormatter.format(progress));
    	}
    	
    }
    
	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {
		
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {
		
	}
	
	final Audio151693 activity;
	
}
