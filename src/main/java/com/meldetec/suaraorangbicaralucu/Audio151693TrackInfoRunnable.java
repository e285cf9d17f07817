/*
 * Opens the track-info dialog when no metadata is available. It clears the pending item and the
 * info task, then fills the info fields from the AudioItem alone and shows dialog 2.
 */
package com.meldetec.suaraorangbicaralucu;

final class Audio151693TrackInfoRunnable implements Runnable {
	
	Audio151693TrackInfoRunnable(Audio151693 activity, AudioItem item) {
		
		this.activity = activity;
		this.item = item;
		
	}
	
	/*
	 * (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public final void run() {

		// Shows only what the item itself holds: title and details, with every other field blank.
		activity.removeDialog(3);

		// Both are cleared before any field is set. The metadata path instead releases the task
		// just before showing the dialog.
		activity.clearPendingItem();
		activity.releaseInfoTask();

		activity.infoTitle = item.getTitle();

		activity.infoArtist = "";
		activity.infoAlbum = "";
		activity.infoYear = "";

		activity.infoComment = "";
		activity.infoDetails = item.getDescription();

		activity.resetTrackInfoScroll();

		activity.trackInfoVisible = true;

		activity.showDialog(2);
		
	}

	final Audio151693 activity;
	final AudioItem item;
	
}
