/*
 * Immutable. empty() returns one shared instance with every tag null, which UrlTrackInfoTask
 * returns when a clip can't be read.
 */
package com.meldetec.suaraorangbicaralucu;

/**
 * Tags read from a clip. A tag that the clip lacks is null. Title, duration and genre are not
 * kept: the track-info dialog takes its title from the item and shows no duration or genre.
 */
final class TrackMetadata {

    /**
     * A readable clip with no tags gives a distinct instance with the same null values, so check
     * the fields rather than identity to find missing tags.
     */
    private static final TrackMetadata EMPTY = new TrackMetadata(null, null, null);

    private final String artist;
    private final String album;
    private final String year;

    TrackMetadata(String artist, String album, String year) {
        this.artist = artist;
        this.album = album;
        this.year = year;
    }

    static TrackMetadata empty() {
        return EMPTY;
    }

    String getArtist() {
        return artist;
    }

    String getAlbum() {
        return album;
    }

    String getYear() {
        return year;
    }
}
