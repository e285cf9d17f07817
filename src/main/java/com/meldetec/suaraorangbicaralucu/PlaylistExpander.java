/*
 * Collects settings through chained setters, then build() turns four parallel arrays into audio
 * items, fetching and parsing an RSS feed for each podcast entry. Items build up in the seed's
 * entries list, which both build and addEpisodes append to, so each expander serves one build. The
 * volatile flags started, finished and cancelled let another thread cancel a build between entries
 * or feed events, and ask whether it is pending or running.
 */
package com.meldetec.suaraorangbicaralucu;

import android.content.Context;
import android.content.res.Resources;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

/**
 * Builds a Playlist from a screen's four index-aligned track arrays. A screen builds directly
 * from its resources; a playlist manager starts from a seed playlist's id, name and modes and
 * builds on its worker thread, where cancel() may stop it. The seed values are kept in a
 * MetadataHolder: the name, the play mode, the repeat mode and the owner's class name, with the
 * items in entries.
 */
public class PlaylistExpander {
    /**
     * The modes are kept as enum names and turned back with valueOf in build. Both constructors
     * set them, so they are never null unless a setter is given null.
     */
    private final MetadataHolder seed = new MetadataHolder(this, (byte) 0);
    private String id;
    private PlaylistBuildMode buildMode = PlaylistBuildMode.AUTOMATIC;
    /**
     * Empty by default, so building with no tracks set gives a playlist with the seed values and
     * no items.
     */
    private String[] files = new String[0];
    private String[] titles = new String[0];
    private String[] descriptions = new String[0];
    private String[] types = new String[0];
    /**
     * Volatile because cancel and the is* queries run on threads other than the one running build.
     */
    private volatile boolean cancelled;
    private volatile boolean started;
    private volatile boolean finished;

    /**
     * The context is not used; this constructor only sets the default modes, SEQUENTIAL and OFF.
     */
    PlaylistExpander(Context context) {
        seed.playMode = PlayMode.SEQUENTIAL.name();
        seed.repeatMode = RepeatMode.OFF.name();
    }

    /**
     * The id is only set here. With the Context constructor it stays null, and build falls back to
     * the name.
     */
    PlaylistExpander(String id, String name) {
        this((Context) null);
        this.id = id;
        seed.name = name;
    }

    PlaylistExpander setName(String name) {
        seed.name = name;
        return this;
    }

    PlaylistExpander setResources(Context context, int filesResId, int titlesResId,
            int descriptionsResId, int typesResId) {
        Resources resources = context.getResources();
        return withExpandedTracks(resources.getStringArray(filesResId),
                resources.getStringArray(titlesResId),
                resources.getStringArray(descriptionsResId),
                resources.getStringArray(typesResId));
    }

    /**
     * The arrays are kept, not copied, and must line up by index. build walks files and reads
     * titles[i], descriptions[i] and types[i], so a shorter array throws
     * ArrayIndexOutOfBoundsException.
     */
    PlaylistExpander withExpandedTracks(String[] files, String[] titles, String[] descriptions,
            String[] types) {
        this.files = files;
        this.titles = titles;
        this.descriptions = descriptions;
        this.types = types;
        return this;
    }

    PlaylistExpander setBuildMode(PlaylistBuildMode buildMode) {
        this.buildMode = buildMode;
        return this;
    }

    PlaylistExpander setPlayMode(PlayMode playMode) {
        seed.playMode = playMode.name();
        return this;
    }

    PlaylistExpander setRepeatMode(RepeatMode repeatMode) {
        seed.repeatMode = repeatMode.name();
        return this;
    }

    PlaylistExpander setOwner(String owner) {
        seed.owner = owner;
        return this;
    }

    /**
     * One item per array entry, in array order, except that a podcast entry's feed is fetched and
     * gives one file item per episode with an enclosure. Without an id the playlist's id is its
     * name, so rebuilding a screen's list gives the same id. Returns null when cancelled or when a
     * feed can't be fetched or read.
     */
    @SuppressWarnings("unchecked")
    Playlist build() {
        // Set before any work, so isPending turns false as soon as build is entered.
        started = true;
        try {
            // Cancellation is checked between entries. An entry already in progress, such as a
            // feed download, stops only at its own check.
            for (int i = 0; i < files.length && !cancelled; i++) {
                // An array entry such as "podcast" becomes PODCAST. An unknown name throws
                // IllegalArgumentException, which is not caught here.
                TrackType type = TrackType.valueOf(types[i].toUpperCase(Locale.US));
                if (type == TrackType.PODCAST) {
                    addEpisodes(files[i]);
                } else {
                    seed.entries.add(new AudioItem(files[i], titles[i], descriptions[i], type));
                }
            }
            // A cancel during the loop or during a feed throws away everything collected so far.
            if (cancelled) {
                return null;
            }
            return new Playlist(id != null ? id : seed.name, seed.name, buildMode,
                    PlayMode.valueOf(seed.playMode), RepeatMode.valueOf(seed.repeatMode), seed.owner,
                    seed.entries);
        } catch (IOException e) {
            // One feed that fails makes the whole build return null, not just that entry.
            return null;
        } catch (XmlPullParserException e) {
            return null;
        } finally {
            // Set on every exit, including null returns and uncaught exceptions, so isRunning
            // turns false.
            finished = true;
        }
    }

    /**
     * Reads an RSS 2.0 feed: each <item> with an <enclosure url> becomes a file item with that
     * item's title and description.
     */
    @SuppressWarnings("unchecked")
    private void addEpisodes(String feedUrl) throws IOException, XmlPullParserException {
        // getInputStream below throws IOException for an HTTP error status, and build turns that
        // into null.
        HttpURLConnection connection = (HttpURLConnection) new URL(feedUrl).openConnection();
        try {
            XmlPullParser parser = Xml.newPullParser();
            // A null encoding lets the parser detect it from the stream.
            parser.setInput(connection.getInputStream(), null);
            // Per-item state, reset at each <item> start so one episode's title or enclosure never
            // carries into the next.
            boolean inItem = false;
            String title = "";
            String description = "";
            String enclosure = null;
            // Cancellation is checked on every parse event, so a long feed stops quickly. Episodes
            // already added stay in entries, but build then returns null.
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT && !cancelled;
                    event = parser.next()) {
                // getName is null for text events, and the constant-first equals calls below
                // handle that.
                String tag = parser.getName();
                if (event == XmlPullParser.START_TAG && "item".equals(tag)) {
                    inItem = true;
                    title = "";
                    description = "";
                    enclosure = null;
                } else if (event == XmlPullParser.START_TAG && inItem && "title".equals(tag)) {
                    // nextText moves the parser to the element's end tag, so the loop's next()
                    // carries on after it.
                    title = parser.nextText();
                } else if (event == XmlPullParser.START_TAG && inItem && "description".equals(tag)) {
                    description = parser.nextText();
                } else if (event == XmlPullParser.START_TAG && inItem && "enclosure".equals(tag)) {
                    // When an item has several enclosures, the last url wins. A missing url
                    // attribute gives null, and the item is then dropped.
                    enclosure = parser.getAttributeValue(null, "url");
                } else if (event == XmlPullParser.END_TAG && "item".equals(tag)) {
                    inItem = false;
                    // Items without an enclosure, such as text-only posts, add nothing.
                    if (enclosure != null) {
                        seed.entries.add(new AudioItem(enclosure, title, description, TrackType.FILE));
                    }
                }
            }
        } finally {
            // Runs whether parsing succeeded, threw or was cancelled.
            connection.disconnect();
        }
    }

    void cancel() {
        cancelled = true;
    }

    boolean isCancelled() {
        return cancelled;
    }

    /**
     * After a cancel before build starts, this is false, and build returns null without adding any
     * items.
     */
    boolean isPending() {
        return !started && !cancelled;
    }

    /**
     * Turns false as soon as cancel is called, even while build is still finishing its current
     * step.
     */
    boolean isRunning() {
        return started && !finished && !cancelled;
    }
}
