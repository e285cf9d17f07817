/*
 * Robolectric tests for the background tasks that turn a stream URI or an audio file into track
 * details and hand them to a listener. Each test starts a local HTTP server on a free port and
 * drives one task to completion. Its callbacks are collected into the shared errors and results
 * lists, and the test then checks what those lists hold. Tag metadata is not read from real media:
 * it is planted in ShadowMediaMetadataRetriever beforehand, keyed by the same data source or URI
 * that the task will open.
 */
package com.meldetec.suaraorangbicaralucu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.AssetFileDescriptor;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class TrackInfoTasksTest {

    private HttpServer server;
    private final List<String> errors = Collections.synchronizedList(new ArrayList<String>());
    private final List<Object> results = new ArrayList<Object>();

    /**
     * Records every reported failure as "code uri", so tests can compare the exact sequence of
     * error codes and the URI each one carried.
     */
    private final TrackDataListener streamListener = new TrackDataListener() {
        @Override
        public void onResult(TrackData trackData) {
            results.add(trackData);
        }

        @Override
        public void onError(String uri, int code) {
            errors.add(code + " " + uri);
        }
    };

    private final MetadataListener tagListener = new MetadataListener() {
        @Override
        public void onMetadata(TrackMetadata trackMetadata) {
            results.add(trackMetadata);
        }
    };

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port; the real port is read back from getAddress()
        // when URIs are built.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.start();
    }

    @After
    public void stopServer() {
        // A delay of 0 closes the server at once, so each test gets a fresh server with no
        // contexts left over.
        server.stop(0);
    }

    /** Serves page at /7.html with the given status, and returns a stream URI on that server. */
    private String serve(final int status, String page) {
        final byte[] body = page.getBytes(StandardCharsets.UTF_8);
        // The page is only reachable at /7.html, while the returned URI ends in /stream, so a
        // passing test shows the task finds the page from the stream URI's host and port.
        server.createContext("/7.html", exchange -> {
            exchange.sendResponseHeaders(status, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/stream";
    }

    private void finish(AsyncTask<?, ?, ?> task) throws Exception {
        task.get();
        // get() only waits for the background work; the listener callbacks are posted to the
        // paused main looper and run only when it is idled here.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void streamStatisticsAreReadFromThe7HtmlPage() throws Exception {
        // Six numbers precede the title, and the title itself contains a comma: the assertions
        // below show that everything after the sixth comma is kept as one title.
        String uri = serve(200, "<html><head></head><body>3,1,7,100,5,128,Band - Song, live</body></html>");
        MetadataFetchTask task = new MetadataFetchTask(streamListener);
        task.execute(new String[]{uri});
        finish(task);

        assertEquals(Collections.emptyList(), errors);
        TrackData data = (TrackData) results.get(0);
        assertEquals("Band - Song, live", data.getSongTitle());
        assertEquals(3, data.getCurrentListeners());
        assertEquals(1, data.getStatus());
        assertEquals(7, data.getPeakListeners());
        assertEquals(100, data.getMaxListeners());
        assertEquals(5, data.getUniqueListeners());
        assertEquals(128, data.getBitrate());
    }

    @Test
    public void missingOrMalformedPageReportsTheItemUriAndStillAnswers() throws Exception {
        String uri = serve(404, "not here");
        MetadataFetchTask missing = new MetadataFetchTask(streamListener);
        missing.execute(new String[]{uri});
        finish(missing);
        // HttpServer rejects a second context on a path that is already registered, so the 404
        // handler must be removed before the new page is served.
        server.removeContext("/7.html");
        serve(200, "<html><body>3,1,7</body></html>");
        MetadataFetchTask malformed = new MetadataFetchTask(streamListener);
        malformed.execute(new String[]{uri});
        finish(malformed);

        // A 404 reports -1 and a page with only three fields reports -3; both carry the stream URI
        // rather than the page URI.
        assertEquals(List.of("-1 " + uri, "-3 " + uri), errors);
        // assertSame shows that even a failed fetch still answers with the one shared empty
        // TrackData instance.
        assertSame(TrackData.empty(), results.get(0));
        assertSame(TrackData.empty(), results.get(1));
    }

    @Test
    public void assetClipGivesItsArtistAlbumAndYear() throws Exception {
        AssetFileDescriptor afd = RuntimeEnvironment.getApplication().getAssets()
                .openFd("Audio151682/playlist_618461_417767_151682/clip1.wav");
        // The shadow retriever only returns metadata for a matching data source, so this must use
        // the descriptor, offset and length that MetadataTask opens.
        DataSource source = DataSource.toDataSource(afd.getFileDescriptor(), afd.getStartOffset(),
                afd.getLength());
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_ARTIST, "Tone Maker");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_ALBUM, "Tones");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_YEAR, "2024");
        MetadataTask task = new MetadataTask(tagListener);
        task.execute(new AssetFileDescriptor[]{afd});
        finish(task);

        TrackMetadata metadata = (TrackMetadata) results.get(0);
        assertEquals("Tone Maker", metadata.getArtist());
        assertEquals("Tones", metadata.getAlbum());
        assertEquals("2024", metadata.getYear());
    }

    @Test
    public void remoteFileWithoutArtistFallsBackToAlbumArtist() throws Exception {
        String uri = "http://127.0.0.1:" + server.getAddress().getPort() + "/clip.mp3";
        // Nothing is served at this path; the shadow answers by URI string alone, and only the
        // album-artist key is set, so the artist must come from it.
        ShadowMediaMetadataRetriever.addMetadata(uri, MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST, "Album Band");
        UrlTrackInfoTask task = new UrlTrackInfoTask(tagListener);
        task.execute(new String[]{uri});
        finish(task);

        assertEquals("Album Band", ((TrackMetadata) results.get(0)).getArtist());
    }
}
