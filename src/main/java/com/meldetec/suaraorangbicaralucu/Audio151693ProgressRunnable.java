/*
 * Copies the playback service's position into the activity's progress bar and time label. While
 * the service is playing, it posts activity.progressUpdater on the progress bar again every
 * second.
 */
package com.meldetec.suaraorangbicaralucu;

final class Audio151693ProgressRunnable implements Runnable {
	
    Audio151693ProgressRunnable(Audio151693 activity) {
            this.activity = activity;
    }

    @Override
	public final void run() {
    	
		if ( activity.audioService != null ) {

			if ( activity.progressBar != null ) {
				
				final int progress = activity.audioService.getPosition();
				
				// A -1 still reaches the bar, but the label shows 0:00 instead of a formatted
				// time.
				if ( progress != -1 ) {
					activity.progressBar.setProgress(progress);
					activity.setTimeText(TimeFormatter.format(progress));
				} else {
					activity.progressBar.setProgress(progress);
					activity.setTimeText("0:00");
				}

				// Re-posts itself every 1000 ms only while playing. After playback stops, the loop
				// ends until something posts it again.
				if ( activity.audioService.isPlaying() ) {
					// This posts activity.progressUpdater, not this object, so the loop goes on
					// only if that field refers to this runnable.
					activity.progressBar.postDelayed(activity.progressUpdater, 1000L );
				}
				
			}

		}
		
	}
	
	final Audio151693 activity;
	
}
