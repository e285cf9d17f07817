/*
 * Collects artist, album and year through chained setters. build can be called at any time and
 * more than once, each time giving a new TrackMetadata with unset tags null.
 */
package com.meldetec.suaraorangbicaralucu;

final class TrackMetadataBuilder {

    private String artist;
    private String album;
    private String year;

    // MetadataTask also reads title, duration and genre, which no screen shows.
    TrackMetadataBuilder setTitle(String title) {
        return this;
    }

    TrackMetadataBuilder setArtist(String artist) {
        this.artist = artist;
        return this;
    }

    TrackMetadataBuilder setAlbum(String album) {
        this.album = album;
        return this;
    }

    TrackMetadataBuilder setYear(String year) {
        this.year = year;
        return this;
    }

    /**
     * Returns the builder unchanged so chains keep working; the value is dropped.
     */
    TrackMetadataBuilder setDuration(String duration) {
        return this;
    }

    /**
     * Like setDuration, the value is dropped and the builder comes back unchanged.
     */
    TrackMetadataBuilder setGenre(String genre) {
        return this;
    }

    TrackMetadata build() {
        return new TrackMetadata(artist, album, year);
    }
}
