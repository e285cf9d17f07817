/*
 * Robolectric tests for the audio cache, run against a local HTTP server so that downloads are
 * real requests. setUp binds AudioCacheService, points it at one screen's index file, and each
 * test then sends it action intents through command. The service hands work to helper services by
 * starting them; runStartedServices takes each started intent, round-trips it through a Parcel and
 * runs the named helper at once, idling the main looper so its broadcasts are delivered. Results
 * are read back from the files on disk, from the service's lookups and from the broadcasts
 * recorded by the application, in the order they were sent.
 */
package com.meldetec.suaraorangbicaralucu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.Parcel;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AudioCacheServiceTest {
    /**
     * Prefix shared by every action, broadcast and extra name the cache service uses.
     */
    private static final String P = "com.meldetec.suaraorangbicaralucu.";
    /**
     * The two clips have different bytes so that reading a file back proves it holds its own
     * response and not the other.
     */
    private static final byte[] CLIP1 = "first clip bytes".getBytes(StandardCharsets.US_ASCII);
    private static final byte[] CLIP2 = "second clip, other bytes".getBytes(StandardCharsets.US_ASCII);

    private HttpServer server;
    private String base;
    /**
     * Accept header of the most recent request the server answered.
     */
    private String acceptHeader;
    private Application app;
    private ServiceController<AudioCacheService> controller;
    private AudioCacheService service;

    @Before
    public void setUp() throws IOException {
        // Port 0 lets the system pick a free port; base is then built from the port actually
        // bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/clip1.mp3", exchange -> respond(exchange, "audio/mpeg", CLIP1));
        server.createContext("/clip2.mp3", exchange -> respond(exchange, "audio/mpeg", CLIP2));
        server.createContext("/page.mp3", exchange -> respond(exchange, "text/html; charset=utf-8",
                "<html></html>".getBytes(StandardCharsets.US_ASCII)));
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        app = RuntimeEnvironment.getApplication();
        controller = Robolectric.buildService(AudioCacheService.class).create();
        // onBind returns a ServiceBinder, and its getService gives the service object the tests
        // call directly.
        service = (AudioCacheService) ((ServiceBinder) controller.get().onBind(new Intent())).getService();
        // Selects the index file this service keeps for screen 151682; running the started
        // services completes any load it began before a test sends commands.
        service.requestPlayback("Audio151682_cache.dat");
        runStartedServices();
    }

    @After
    public void tearDown() {
        // stop(0) closes the server without waiting for open exchanges.
        server.stop(0);
    }

    /**
     * Records the Accept header, then sends a 200 with the exact body length so the client reads a
     * fixed-size body rather than a chunked one.
     */
    private void respond(HttpExchange exchange, String contentType, byte[] body) throws IOException {
        acceptHeader = exchange.getRequestHeaders().getFirst("Accept");
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    /**
     * Sends one action with its source URI as a start command, then runs every helper service it
     * started, so the work is finished when this returns.
     */
    private void command(String action, String fromUri) {
        Intent intent = new Intent(P + "AudioCache.action." + action);
        intent.putExtra(P + "extra.FROM_URI", fromUri);
        controller.withIntent(intent).startCommand(0, 1);
        runStartedServices();
    }

    /**
     * Hands each intent the service started to the helper service it names, parcelled as the
     * system would, and delivers the broadcasts that result.
     */
    private void runStartedServices() {
        Intent started;
        // Handling one intent may start further services, so the loop keeps taking them until none
        // are left.
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            // Writing the intent to a Parcel and reading it back gives a fresh copy whose extras
            // must be unparcelled again, as when the system delivers it.
            Parcel parcel = Parcel.obtain();
            started.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            Intent intent = Intent.CREATOR.createFromParcel(parcel);
            parcel.recycle();
            // Extras of app classes such as AudioCacheMap can only be unparcelled with the app's
            // class loader.
            intent.setExtrasClassLoader(AudioCacheMap.class.getClassLoader());
            String name = intent.getComponent().getClassName();
            if (name.equals(FileDownloader.class.getName())) {
                // Calling onHandleIntent directly runs the helper's work on the test thread, one
                // intent after another.
                Robolectric.buildService(FileDownloader.class, intent).create().get().onHandleIntent(intent);
            } else if (name.equals(AudioCacheSaver.class.getName())) {
                Robolectric.buildService(AudioCacheSaver.class, intent).create().get().onHandleIntent(intent);
            } else if (name.equals(AudioCacheLoader.class.getName())) {
                Robolectric.buildService(AudioCacheLoader.class, intent).create().get().onHandleIntent(intent);
            }
            // Delivers the broadcasts and posted work the helper left on the main looper before
            // the next started intent is taken.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Collects every recorded broadcast with the given action, in the order it was sent.
     */
    private List<Intent> broadcasts(String action) {
        List<Intent> found = new ArrayList<>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if ((P + action).equals(intent.getAction())) {
                found.add(intent);
            }
        }
        return found;
    }

    /**
     * STATUS values broadcast for one source URI, in order, taken from STATUS_CHANGE intents whose
     * FILE extra matches.
     */
    private List<String> statuses(String fromUri) {
        List<String> found = new ArrayList<>();
        for (Intent intent : broadcasts("AudioCache.broadcast.STATUS_CHANGE")) {
            if (fromUri.equals(intent.getStringExtra(P + "extra.FILE"))) {
                found.add(intent.getStringExtra(P + "extra.STATUS"));
            }
        }
        return found;
    }

    @Test
    public void downloadStoresBothClipsAndTheIndexKeepsThemAcrossASwitch() throws IOException {
        command("DOWNLOAD", base + "clip1.mp3");
        command("DOWNLOAD", base + "clip2.mp3");

        // Each clip is stored under its own path inside the cache directory, with exactly the
        // bytes the server sent.
        File file1 = new File(service.getFilePath(base + "clip1.mp3"));
        File file2 = new File(service.getFilePath(base + "clip2.mp3"));
        assertEquals(new File(service.getCachePath()), file1.getParentFile());
        assertArrayEquals(CLIP1, Files.readAllBytes(file1.toPath()));
        assertArrayEquals(CLIP2, Files.readAllBytes(file2.toPath()));
        // The download asked for audio content.
        assertEquals("audio/*", acceptHeader);
        assertTrue(service.hasCachedFile(base + "clip2.mp3"));
        assertEquals(CacheState.DOWNLOADED, service.getStatus(base + "clip1.mp3"));
        // Each download goes through queued, downloading and downloaded, and each clip sent its
        // own DOWNLOADED broadcast.
        assertEquals(List.of("QUEUED", "DOWNLOADING", "DOWNLOADED"), statuses(base + "clip1.mp3"));
        assertEquals(2, broadcasts("AudioCache.broadcast.DOWNLOADED").size());

        // Another screen's index is saved over this one, then this one comes back from its file
        service.requestPlayback("Audio151683_cache.dat");
        runStartedServices();
        // After switching to screen 151683's index, clip1 is no longer an entry.
        assertFalse(service.containsItem(base + "clip1.mp3"));
        service.requestPlayback("Audio151682_cache.dat");
        runStartedServices();
        // Switching back reloads this screen's index from its file, with the same paths as before.
        assertTrue(service.hasCachedFile(base + "clip1.mp3"));
        assertEquals(file2.getPath(), service.getFilePath(base + "clip2.mp3"));

        command("DOWNLOAD", base + "clip1.mp3");
        // A third request for clip1 is answered from the index: ALREADY_IN_CACHE carries the
        // existing path and the DOWNLOADED count stays at 2, so nothing was fetched again.
        Intent already = broadcasts("AudioCache.broadcast.ALREADY_IN_CACHE").get(0);
        assertEquals(file1.getPath(), already.getStringExtra(P + "extra.TO_PATH"));
        assertEquals(2, broadcasts("AudioCache.broadcast.DOWNLOADED").size());
    }

    @Test
    public void deleteRemovesOneFileAndItsCompleteMark() {
        command("DOWNLOAD", base + "clip1.mp3");
        command("DOWNLOAD", base + "clip2.mp3");
        File file1 = new File(service.getFilePath(base + "clip1.mp3"));
        // Runs AsyncTask background work inline, so the delete finishes within the command and the
        // idle delivers its result.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);

        command("DELETE", base + "clip1.mp3");
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(file1.exists());
        assertFalse(service.hasCachedFile(base + "clip1.mp3"));
        // The deleted clip's status falls back to READY, while clip2's file and entry are left in
        // place.
        assertEquals(CacheState.READY, service.getStatus(base + "clip1.mp3"));
        assertEquals(base + "clip1.mp3",
                broadcasts("AudioCache.broadcast.DELETED").get(0).getStringExtra(P + "extra.FROM_URI"));
        assertTrue(new File(service.getFilePath(base + "clip2.mp3")).exists());
        assertTrue(service.hasCachedFile(base + "clip2.mp3"));
    }

    @Test
    public void htmlOrNotFoundLeavesNoFileAndReportsTheError() {
        // page.mp3 answers with an HTML content type and missing.mp3 has no handler, so the server
        // answers it with 404.
        command("DOWNLOAD", base + "page.mp3");
        command("DOWNLOAD", base + "missing.mp3");

        for (String name : new String[] {"page.mp3", "missing.mp3"}) {
            assertEquals(CacheState.ERROR, service.getStatus(base + name));
            assertFalse(service.hasCachedFile(base + name));
            File file = new File(service.getFilePath(base + name));
            assertFalse(file.exists());
            // Neither a finished file nor a partial .tmp file is left for either URI.
            assertFalse(new File(file.getPath() + ".tmp").exists());
        }
        List<Intent> errors = broadcasts("AudioCache.broadcast.ERROR");
        assertEquals(2, errors.size());
        // The errors arrive in command order, each with its reason in the FILE extra.
        assertTrue(errors.get(0).getStringExtra(P + "extra.FILE").contains("text/html"));
        assertTrue(errors.get(1).getStringExtra(P + "extra.FILE").contains("404"));
    }

    @Test
    public void withoutANetworkNothingIsDownloaded() {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network makes the device look offline.
        shadowOf(manager).setActiveNetworkInfo(null);

        // The download is refused at once: false is returned, no helper service is started and no
        // entry is added.
        assertFalse(service.downloadAudio(base + "clip1.mp3", false, false));
        assertNull(shadowOf(app).getNextStartedService());
        assertFalse(service.containsItem(base + "clip1.mp3"));
    }
}
