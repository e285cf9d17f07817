/*
 * Handles each request on IntentService's worker thread. It opens the clip, picks the public
 * directory for the requested type, copies the clip into the media store, and makes the resulting
 * URI the default for that type. On Android 10 and later the media store creates the file and
 * hands it out for writing; on earlier versions the file is written straight to external storage
 * and then registered by its path. Any exception turns the reply into the error broadcast, so each
 * request gets one broadcast.
 */
package com.meldetec.suaraorangbicaralucu;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Sets a clip as the default ringtone, notification sound or alarm. The screens start it with the
 * clip, its playlist folder and a RingtoneManager type (1 ringtone, 2 notification, 4 alarm); it
 * answers with a RINGTONE_SET or an ERROR broadcast.
 */
public class SetRingtoneService extends IntentService {

	public SetRingtoneService() {
		super("SetRingtoneService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		AudioItem item = intent.getParcelableExtra("com.meldetec.suaraorangbicaralucu.SetRingtoneService.AUDIO_ITEM");
		String folder = intent.getStringExtra("com.meldetec.suaraorangbicaralucu.SetRingtoneService.AUDIO_FOLDER");
		// A missing type means ringtone. Any type other than notification or alarm also goes to
		// the ringtones directory.
		int type = intent.getIntExtra("com.meldetec.suaraorangbicaralucu.SetRingtoneService.RINGTONE_TYPE",
				RingtoneManager.TYPE_RINGTONE);
		String action = "com.meldetec.suaraorangbicaralucu.SetRingtoneService.RINGTONE_SET";
		try {
			InputStream in = openClip(item, folder);
			try {
				String directory = Environment.DIRECTORY_RINGTONES;
				if (type == RingtoneManager.TYPE_NOTIFICATION) {
					directory = Environment.DIRECTORY_NOTIFICATIONS;
				} else if (type == RingtoneManager.TYPE_ALARM) {
					directory = Environment.DIRECTORY_ALARMS;
				}
				// The clip URI's last path segment, e.g. "sounds/laugh.mp3" gives "laugh.mp3".
				String name = Uri.parse(item.getUri()).getLastPathSegment();
				ContentValues values = new ContentValues();
				values.put(MediaStore.MediaColumns.TITLE, item.getTitle());
				// The extension is looked up in the platform map, e.g. "mp3" gives "audio/mpeg".
				// An unknown extension gives a null MIME type.
				values.put(MediaStore.MediaColumns.MIME_TYPE,
						MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(name)));
				// For the three known types exactly one flag is true; for any other type all three
				// are false.
				values.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, type == RingtoneManager.TYPE_RINGTONE);
				values.put(MediaStore.Audio.AudioColumns.IS_NOTIFICATION, type == RingtoneManager.TYPE_NOTIFICATION);
				values.put(MediaStore.Audio.AudioColumns.IS_ALARM, type == RingtoneManager.TYPE_ALARM);
				values.put(MediaStore.Audio.AudioColumns.IS_MUSIC, false);
				Uri uri;
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
					// The media store creates the file in the public directory and hands it out to write.
					values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
					values.put(MediaStore.MediaColumns.RELATIVE_PATH, directory);
					uri = getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
					if (uri != null) {
						// copy closes this output stream, and the finally below closes the input
						// stream.
						copy(in, getContentResolver().openOutputStream(uri));
					}
				} else {
					File dir = Environment.getExternalStoragePublicDirectory(directory);
					// The result of mkdirs is ignored; a directory that can't be made shows up as
					// a FileNotFoundException from FileOutputStream.
					dir.mkdirs();
					File file = new File(dir, name);
					copy(in, new FileOutputStream(file));
					values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
					uri = getContentResolver().insert(
							MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath()), values);
				}
				// A null uri would clear the default, so it counts as a failure.
				if (uri == null) {
					throw new IOException("Not added to the media store: " + name);
				}
				// Runs only after the clip is written and registered, so the default never points
				// at a missing row.
				RingtoneManager.setActualDefaultRingtoneUri(this, type, uri);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			action = "com.meldetec.suaraorangbicaralucu.SetRingtoneService.ERROR";
		}
		Intent result = new Intent(action);
		// Every category on the intent must appear in a receiver's filter, so receivers must list
		// CATEGORY_DEFAULT.
		result.addCategory(Intent.CATEGORY_DEFAULT);
		sendBroadcast(result);
	}

	/**
	 * An asset is read from the playlist folder, as the screens open it; any other clip from its URL.
	 */
	private InputStream openClip(AudioItem item, String folder) throws IOException {
		// For example, folder "jokes" and asset "a.mp3" open jokes/a.mp3 in the assets. A null or
		// empty folder opens a.mp3 at the asset root.
		if (!item.isAsset()) {
			return new URL(item.getUri()).openStream();
		}
		String path = item.getUri();
		if (folder != null && !"".equals(folder)) {
			path = folder + "/" + path;
		}
		return getAssets().open(path);
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		try {
			// Copies in 8 KB chunks until read returns -1. Only out is closed here; the caller
			// closes in.
			byte[] buffer = new byte[8192];
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
		} finally {
			out.close();
		}
	}
}
