/*
 * Checks that EXPAND turns a podcast entry in a screen's arrays into one track for each feed item
 * that has an audio enclosure. A local HttpServer serves the feed. A subclass of the manager swaps
 * its Resources for one that returns the test's arrays, so each test sets its own track list
 * without resource files. Each test fills the static arrays, seeds the manager's static playlist,
 * runs onHandleIntent synchronously, and reads the last broadcast and the static playlist.
 */
package com.meldetec.suaraorangbicaralucu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Resources;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A screen whose types array holds a podcast feed, served from 127.0.0.1, expanded through
 * Audio151682's playlist manager. Resource ids 1 to 4 stand for that screen's four arrays.
 */
@RunWith(RobolectricTestRunner.class)
public class PodcastExpansionTest {
    private static final String MANAGER = "com.meldetec.suaraorangbicaralucu.Audio151682.PlaylistManager.";
    private static final String EXTRA = PlaylistManagerTest.EXTRA;
    /**
     * The feed has three items; the middle one has no enclosure, so only Episode 1 and Episode 2
     * should yield tracks. The tests only compare the enclosure URLs as strings.
     */
    private static final String FEED = "<?xml version=\"1.0\"?><rss version=\"2.0\"><channel>"
            + "<title>Feed</title>"
            + "<item><title>Episode 1</title><description>First</description>"
            + "<enclosure url=\"http://127.0.0.1/e1.wav\" type=\"audio/wav\" length=\"1\"/></item>"
            + "<item><title>News</title><description>No audio</description></item>"
            + "<item><title>Episode 2</title><description>Second</description>"
            + "<enclosure url=\"http://127.0.0.1/e2.wav\" type=\"audio/wav\" length=\"1\"/></item>"
            + "</channel></rss>";

    /** The four arrays the manager reads, indexed by resource id - 1. */
    static String[][] arrays;

    /** Audio151682's manager reading the test's arrays. */
    public static class FeedPlaylistManager extends Audio151682_PlaylistManager {
        /**
         * Robolectric builds this service through its no-arg constructor, so the arrays reach it
         * through the static field and not through a constructor argument; each getResources call
         * wraps the real resources anew.
         */
        @Override
        public Resources getResources() {
            return arraysResources(super.getResources());
        }
    }

    private HttpServer server;
    private String base;
    private Application application;

    /**
     * Shares the real assets, display metrics and configuration, but answers getStringArray from
     * arrays, so id 1 reads arrays[0]. Other lookups go to the superclass. An id below 1 or above
     * arrays.length throws ArrayIndexOutOfBoundsException.
     */
    static Resources arraysResources(Resources resources) {
        return new Resources(resources.getAssets(), resources.getDisplayMetrics(),
                resources.getConfiguration()) {
            @Override
            public String[] getStringArray(int id) {
                return arrays[id - 1];
            }
        };
    }

    @Before
    public void setUp() throws Exception {
        application = RuntimeEnvironment.getApplication();
        // Port 0 lets the system pick a free port, and base is then built from the port actually
        // bound, so requests reach this server.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/feed.xml", exchange -> {
            byte[] body = FEED.getBytes("UTF-8");
            // The length is sent up front so the client reads exactly the feed's bytes.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.createContext("/missing.xml", exchange -> {
            // A length of -1 sends the 404 with no body.
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        // stop(0) shuts the server down without waiting, so the next test can start its own.
        server.stop(0);
    }

    private Intent expand(String feedUrl) {
        // The rows are files, titles, descriptions and types. The middle column is the podcast
        // entry, whose file is the feed URL, placed between two assets.
        arrays = new String[][] {
                {"clip1.wav", feedUrl, "clip2.wav"},
                {"Clip 1", "Feed", "Clip 2"},
                {"Tone 1", "A feed", "Tone 2"},
                {"asset", "podcast", "asset"}};
        Audio151682_PlaylistManager.setPlaylist(new PlaylistExpander(application)
                .setName("Audio151682/playlist_618461_417767_151682").build());
        // No FILENAME or SAVE_AFTER_EXPANDING extra is put, so the last broadcast is the
        // expansion's own outcome.
        Intent intent = new Intent(MANAGER + "action.EXPAND")
                .putExtra(EXTRA + "FILES_RES_ID", 1).putExtra(EXTRA + "TITLES_RES_ID", 2)
                .putExtra(EXTRA + "DESCRIPTIONS_RES_ID", 3).putExtra(EXTRA + "TRACK_TYPES_RES_ID", 4);
        // FeedPlaylistManager is used instead of the base manager so that its getResources
        // override supplies the arrays.
        Robolectric.buildService(FeedPlaylistManager.class, intent).create().get().onHandleIntent(intent);
        List<Intent> broadcasts = shadowOf(application).getBroadcastIntents();
        return broadcasts.get(broadcasts.size() - 1);
    }

    @Test
    public void feedItemsWithEnclosuresBecomeFilesInOrder() {
        Intent broadcast = expand(base + "/feed.xml");
        assertEquals(MANAGER + "broadcast.PLAYLIST_EXPANDED", broadcast.getAction());
        Playlist playlist = Audio151682_PlaylistManager.getPlaylist();
        // 4 = 2 assets + 2 episodes. The podcast row at index 1 is replaced by Episode 1 and
        // Episode 2 in feed order, the News item without an enclosure is dropped, and clip2 moves
        // to index 3.
        assertEquals(4, playlist.size());
        assertEquals("clip1.wav", playlist.getItem(0).getUri());
        AudioItem first = playlist.getItem(1);
        assertEquals("http://127.0.0.1/e1.wav", first.getUri());
        assertEquals("Episode 1", first.getTitle());
        assertEquals("First", first.getDescription());
        // Episodes taken from the feed are marked cacheable.
        assertTrue(first.isCacheable());
        assertEquals("Episode 2", playlist.getItem(2).getTitle());
        assertEquals("http://127.0.0.1/e2.wav", playlist.getItem(2).getUri());
        assertEquals("clip2.wav", playlist.getItem(3).getUri());
    }

    @Test
    public void feedThatAnswers404IsAnErrorExpanding() {
        // The feed request gets a 404, and the expansion ends with ERROR and status
        // ERROR_EXPANDING.
        Intent broadcast = expand(base + "/missing.xml");
        assertEquals(MANAGER + "broadcast.ERROR", broadcast.getAction());
        assertEquals("ERROR_EXPANDING", broadcast.getStringExtra(EXTRA + "STATUS"));
        assertEquals(PlaylistStatus.ERROR_EXPANDING, Audio151682_PlaylistManager.getStatus(application));
    }

    @Test
    public void onlyAPodcastEntryMakesAPlaylistExpandable() {
        // Only a types array holding a podcast entry is set, and the wrapped context serves it
        // under id 1. Audio151682's real arrays hold only assets, as assertScreenClips in
        // PlaylistManagerTest shows, so isExpandable is false for them.
        arrays = new String[][] {{"asset", "podcast"}};
        Context context = new ContextWrapper(application) {
            @Override
            public Resources getResources() {
                return arraysResources(super.getResources());
            }
        };
        assertTrue(Playlist.isExpandable(context, 1, 0));
        assertFalse(Playlist.isExpandable(application, R.array.Audio151682_track_types,
                R.array.Audio151682_track_files));
    }
}
