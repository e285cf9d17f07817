/*
 * Tests SetRingtoneService by calling onHandleIntent synchronously with an item, an asset folder
 * and a ringtone type. It then checks the last broadcast action, the system default for that type,
 * and the media store row the default points to. It also checks the copied file's location and its
 * bytes against the asset. The playlist built in setUp from Audio151682's arrays supplies the
 * items and, through its name, the asset folder.
 */
package com.meldetec.suaraorangbicaralucu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.List;

/**
 * Starts SetRingtoneService with the intent a screen's long-press menu sends, and reads back the
 * defaults, the copied files, the media store rows and the broadcast it answers with.
 */
@RunWith(RobolectricTestRunner.class)
public class SetRingtoneServiceTest {
    private static final String PREFIX = "com.meldetec.suaraorangbicaralucu.SetRingtoneService.";

    private Application app;
    private Playlist playlist;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // External storage is marked mounted because the copies are expected under the external
        // storage directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Built from the four arrays, items 0 and 1 are clip1.wav and clip2.wav, as the clip names
        // passed to assertDefault show.
        playlist = new PlaylistExpander(app).setName("Audio151682/playlist_618461_417767_151682")
                .setResources(app, R.array.Audio151682_track_files, R.array.Audio151682_track_titles,
                        R.array.Audio151682_track_descriptions, R.array.Audio151682_track_types)
                .setBuildMode(PlaylistBuildMode.AUTOMATIC).build();
    }

    // The screen's intent; the playlist's name is its asset folder. Returns the broadcast action.
    private String setSound(AudioItem item, int type) {
        Intent intent = new Intent(app, SetRingtoneService.class);
        intent.putExtra(PREFIX + "AUDIO_ITEM", item);
        intent.putExtra(PREFIX + "AUDIO_FOLDER", playlist.getName());
        intent.putExtra(PREFIX + "RINGTONE_TYPE", type);
        // The copy and the media store entry are done when onHandleIntent returns, so the
        // broadcast can be read right after.
        Robolectric.buildIntentService(SetRingtoneService.class, intent).create().get().onHandleIntent(intent);
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        return broadcasts.get(broadcasts.size() - 1).getAction();
    }

    private byte[] asset(String name) throws Exception {
        // The asset path is the folder and the name, using the same folder string that is passed
        // as AUDIO_FOLDER.
        try (InputStream in = app.getAssets().open(playlist.getName() + "/" + name)) {
            return in.readAllBytes();
        }
    }

    // Checks the media store row of the type's default and the file it names (the store may add a
    // suffix to the clip's name).
    private void assertDefault(int type, String directory, String clip, String title, String flag) throws Exception {
        Uri uri = RingtoneManager.getActualDefaultRingtoneUri(app, type);
        assertNotNull(uri);
        // The flag column for the type must be 1 and the other two must be 0, so a clip set as a
        // ringtone is not also marked as an alarm or a notification.
        String[] flags = {MediaStore.Audio.AudioColumns.IS_RINGTONE, MediaStore.Audio.AudioColumns.IS_NOTIFICATION,
                MediaStore.Audio.AudioColumns.IS_ALARM};
        try (Cursor row = app.getContentResolver().query(uri, null, null, null, null)) {
            assertTrue(row.moveToFirst());
            assertEquals(title, row.getString(row.getColumnIndexOrThrow(MediaStore.MediaColumns.TITLE)));
            for (String column : flags) {
                assertEquals(column, column.equals(flag) ? 1 : 0, row.getInt(row.getColumnIndexOrThrow(column)));
            }
            File file = new File(row.getString(row.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA)));
            // The file must sit in the directory for its type, directly under the external storage
            // root.
            assertEquals(Environment.getExternalStorageDirectory(), file.getParentFile().getParentFile());
            assertEquals(directory, file.getParentFile().getName());
            // The file's bytes must equal the asset's, so the whole clip was copied.
            assertArrayEquals(asset(clip), Files.readAllBytes(file.toPath()));
        }
    }

    @Test
    public void clipsBecomeTheDefaultOfTheirOwnType() throws Exception {
        assertEquals(PREFIX + "RINGTONE_SET", setSound(playlist.getItem(0), RingtoneManager.TYPE_RINGTONE));
        assertEquals(PREFIX + "RINGTONE_SET", setSound(playlist.getItem(1), RingtoneManager.TYPE_ALARM));

        assertDefault(RingtoneManager.TYPE_RINGTONE, Environment.DIRECTORY_RINGTONES, "clip1.wav", "Clip 1",
                MediaStore.Audio.AudioColumns.IS_RINGTONE);
        assertDefault(RingtoneManager.TYPE_ALARM, Environment.DIRECTORY_ALARMS, "clip2.wav", "Clip 2",
                MediaStore.Audio.AudioColumns.IS_ALARM);
        // Setting the ringtone and the alarm leaves the notification default unset.
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_NOTIFICATION));
    }

    @Test
    public void missingAssetEndsInErrorWithDefaultsUnchanged() {
        assertEquals(PREFIX + "RINGTONE_SET", setSound(playlist.getItem(0), RingtoneManager.TYPE_RINGTONE));
        Uri ringtone = RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE);

        // An ASSET item whose file is not in the folder makes the copy fail.
        AudioItem missing = new AudioItem("missing.wav", "Missing", "", TrackType.ASSET);
        assertEquals(PREFIX + "ERROR", setSound(missing, RingtoneManager.TYPE_RINGTONE));
        // The failure keeps the earlier ringtone URI and sets no alarm.
        assertEquals(ringtone, RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE));
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_ALARM));
    }
}
