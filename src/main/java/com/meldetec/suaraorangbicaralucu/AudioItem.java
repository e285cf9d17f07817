/*
 * Immutable value for one track: URI, title, description and TrackType. Its type checks decide
 * whether a track comes from assets, can be cached or has a URI to share. Items are compared only
 * by URI, through matches and isSame, and never by title. It is parcelled as four strings, with
 * the type written by name.
 */
package com.meldetec.suaraorangbicaralucu;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One track of a playlist. For an asset the URI is the file name inside the playlist's folder;
 * otherwise it is the track's URL. Two items are the same track when their URIs are equal.
 */
public class AudioItem implements Parcelable {
    /**
     * Shared by every empty() call, so all callers receive one instance.
     */
    private static final AudioItem EMPTY = new AudioItem("", "", "", TrackType.ASSET);

    public static final Parcelable.Creator<AudioItem> CREATOR = new Parcelable.Creator<AudioItem>() {
        @Override
        public AudioItem createFromParcel(Parcel in) {
            // Reads the strings in writeToParcel's order: uri, title, description, then the type
            // name.
            return new AudioItem(in.readString(), in.readString(), in.readString(),
                    TrackType.valueOf(in.readString()));
        }

        @Override
        public AudioItem[] newArray(int size) {
            return new AudioItem[size];
        }
    };

    private final String uri;
    private final String title;
    private final String description;
    private final TrackType type;

    /**
     * Package-private, so instances come from this package or from CREATOR.
     */
    AudioItem(String uri, String title, String description, TrackType type) {
        this.uri = uri;
        this.title = title;
        this.description = description;
        this.type = type;
    }

    /**
     * A non-null item whose empty URI matches no track.
     */
    static AudioItem empty() {
        return EMPTY;
    }

    static boolean isSame(AudioItem first, AudioItem second) {
        // Two nulls count as the same; a null and a non-null never do.
        return first == second || (first != null && first.matches(second));
    }

    boolean matches(AudioItem other) {
        return other != null && uri.equals(other.uri);
    }

    String getUri() {
        return uri;
    }

    String getTitle() {
        return title;
    }

    String getDescription() {
        return description;
    }

    TrackType getType() {
        return type;
    }

    // The track arrays carry no artist, album or year.
    String getArtist() {
        return "";
    }

    String getAlbum() {
        return "";
    }

    String getYear() {
        return "";
    }

    boolean isAsset() {
        return type == TrackType.ASSET;
    }

    /**
     * Only a remote audio file can be downloaded into the cache.
     */
    boolean isCacheable() {
        // STREAM and ASSET items are never cacheable.
        return type == TrackType.FILE;
    }

    /**
     * Remote files and streams have a URI worth adding to a shared text; a bundled asset has not.
     */
    boolean sharesUri() {
        return type == TrackType.FILE || type == TrackType.STREAM;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(uri);
        out.writeString(title);
        out.writeString(description);
        out.writeString(type.name());
    }
}
