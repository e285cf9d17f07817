/*
 * Turns a TrackMetadata result for one AudioItem into the Audio151693 info fields and replaces
 * dialog 3 with dialog 2. Along the way it clears the pending item and releases the info task.
 */
package com.meldetec.suaraorangbicaralucu;

final class Audio151693TrackInfoCallback implements MetadataListener {

	Audio151693TrackInfoCallback(Audio151693 activity, AudioItem item) {
		this.activity = activity;
		this.item = item;
	}

	@Override
	public final void onMetadata(TrackMetadata trackInfo) {

		activity.removeDialog(3);

		activity.clearPendingItem();

		// The title always comes from the item, never from trackInfo.
		activity.infoTitle = item.getTitle();

		// A null result still opens the dialog, with the item's title and details and blank
		// artist, album and year.
		if ( trackInfo != null ) {

			activity.infoArtist = trackInfo.getArtist();
			activity.infoAlbum = trackInfo.getAlbum();
			activity.infoYear = trackInfo.getYear();

		} else {

			activity.infoArtist = "";
			activity.infoAlbum = "";
			activity.infoYear = "";

		}

		// The comment field is blanked on both paths, so no text from an earlier track remains.
		activity.infoComment = "";
		activity.infoDetails = item.getDescription();

		activity.resetTrackInfoScroll();

		activity.trackInfoVisible = true;

		// The task is released before dialog 2 opens.
		activity.releaseInfoTask();

		activity.showDialog(2);

	}

	final Audio151693 activity;
	final AudioItem item;

}
