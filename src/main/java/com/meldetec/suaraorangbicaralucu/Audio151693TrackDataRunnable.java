/*
 * Applies fetched track data on the Audio151693 screen and swaps dialog 3 for dialog 2.
 */
package com.meldetec.suaraorangbicaralucu;

final class Audio151693TrackDataRunnable implements Runnable {
	
	Audio151693TrackDataRunnable(Audio151693 activity, AudioItem item, TrackData metadata) {
		
		// All three values are fixed at construction, so run shows the data as it was when the
		// task was made, even if it runs later.
		this.activity = activity;
		this.item = item;
		this.metadata = metadata;
		
	}
	
	/*
	 * (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public final void run() {

		// Metadata is applied and the scroll reset before dialog 2 opens, so it shows current
		// values.
		activity.removeDialog(3);

		activity.applyMetadata(item, metadata);
		activity.resetTrackInfoScroll();

		activity.trackInfoVisible = true;

		activity.showDialog(2);
		
	}

	final Audio151693 activity;
	final AudioItem item;
	final TrackData metadata;
	
}
