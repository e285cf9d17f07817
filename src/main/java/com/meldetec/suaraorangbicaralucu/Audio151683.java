/*
 * Shows a list of bundled audio tracks with play, pause, stop, previous and next buttons, a seek
 * bar, and shuffle and repeat indicators. Playback goes to a bound AudioService, and downloads go
 * to an AudioCacheService. The playlist is either built at once from array resources or loaded and
 * expanded by Audio151683_PlaylistManager, whose results come back as broadcasts to receivers that
 * onStart registers and onStop removes. Shuffle and repeat modes are stored in a shared
 * preferences file and applied to both the local playlist and the service's playlist. Static
 * package-level helpers let the Audio151683* companion classes (receivers, runnables, callbacks)
 * read and change this activity's private state.
 */
package com.meldetec.suaraorangbicaralucu;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.telephony.TelephonyManager;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockListActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;
import com.actionbarsherlock.widget.ShareActionProvider;

import java.io.File;
import java.io.IOException;

/**
 * List activity that also handles clicks on the transport controls. Service and receiver hookups
 * are tied to onStart and onStop. Track-info lookups move from the context menu, through dialog 3,
 * to background tasks whose results are posted back through the handler.
 */
public class Audio151683 extends SherlockListActivity implements View.OnClickListener {
    /**
     * Static, so one value is shared by every instance of this activity in the process.
     */
    static boolean autoPlayEnabled = true;
    /**
     * Shared across instances and asked once in onCreate whether the action bar should use
     * home-as-up for the "list" screen.
     */
    private static HomeAsUpHelper homeAsUpHelper = new HomeAsUpHelper();
    /**
     * -1 means the theme has not been resolved yet. onCreate replaces it with UiHelper.getThemeId,
     * and the value is reused for the action bar and for the app name in share text.
     */
    int themeId;
    /**
     * onStop cancels it with interruption and clears it, so a task does not outlive the visible
     * activity.
     */
    private Audio151683CacheSyncTask loadTask;
    /**
     * The content view of track-info dialog 2. onCreateDialog inflates it once and onPrepareDialog
     * refills it. onSaveInstanceState reads its scroll view's offset while the dialog is showing.
     */
    private View trackInfoView;
    /**
     * Scroll offset of the track-info dialog. It is saved under "TrackInfoScrollY" and restored in
     * onCreate, defaulting to 0 when the dialog was not showing at save time.
     */
    int trackInfoScrollY;
    /**
     * The trackInfo* strings hold the text of the track-info dialog's sections. applyTrackData
     * fills them, onPrepareDialog shows each one only when it is non-empty, and they survive
     * recreation through instance state.
     */
    String trackInfoTitle;
    String trackInfoAlbum;
    String trackInfoArtist;
    String trackInfoYear;
    String trackInfoShoutcast;
    String trackInfoDescription;
    /**
     * The item whose info is being fetched. Context-menu group 6 sets it before showDialog(3), it
     * is saved as "GettingTrackInfo", and it is set to null once results are posted or the fetch
     * fails.
     */
    AudioItem pendingItem;
    /**
     * The running metadata lookup. onPrepareDialog sets it for dialog 3, and postTrackInfo, the
     * IOException path and onDestroy clear it.
     */
    TrackInfoTask trackInfoTask;
    /**
     * The stream URI last compared by hasChangedHtml. It is volatile, so a write made on another
     * thread is seen by the UI thread's reads.
     */
    volatile String lastHtml;
    /**
     * The action-bar refresh item. It is null until onCreateOptionsMenu runs, and it stays null
     * when that method removes the refresh item, which is why showRefreshProgress may have to
     * defer the spinner.
     */
    private MenuItem refreshItem;
    private ImageButton pauseButton;
    private ImageButton playButton;
    /**
     * List scroll state taken from the saved bundle in onRestoreInstanceState. onResume applies it
     * once and then clears it.
     */
    private Parcelable listState;
    /**
     * Each receiver field is non-null only between registration in onStart and unregistration in
     * onStop. The null check in onStart keeps a receiver from being registered twice.
     */
    private Audio151683SetRingtoneReceiver ringtoneReceiver;
    private Audio151683PlaylistManagerReceiver playlistReceiver;
    /**
     * Display rotation read at the end of onCreate. It stays -1 when no default display is
     * returned.
     */
    private int rotation;
    // Added to list positions to get playlist indices
    private int positionOffset;
    private Audio151683AudioServiceReceiver audioServiceReceiver;
    /**
     * onDestroy strips its drawables and drops the reference.
     */
    private ImageView backgroundView;
    /**
     * Read fresh from PodcastPreferences on every onStart.
     */
    private PlayerType playerType;
    /**
     * One Toast reused by showToast, so repeated messages update a single toast instead of
     * stacking new ones.
     */
    private Toast toast;
    /**
     * Looked up on first use and then cached. Each view in this group is cached the same way.
     */
    private TextView totalTimeView;
    /**
     * playTrack and onStop reset it to null. The next updateSeekBar then finds it again and
     * refills the title from the service.
     */
    private TextView trackTitleView;
    /**
     * Decides whether onCreateOptionsMenu keeps the refresh item. It is true only when the
     * playlist can be expanded.
     */
    private boolean needRefreshAction;
    /**
     * True when a spinner was requested while refreshItem was still null. onCreateOptionsMenu
     * applies the spinner later, and the flag is saved across recreation.
     */
    private boolean progressPending;
    /**
     * The four *Enabled flags gate the ringtone, notification, alarm and share entries in the
     * context menu, both when the menu is built and when an item is chosen. shareMenuEnabled gates
     * the action-bar share provider.
     */
    private boolean ringtoneEnabled;
    private boolean notificationEnabled;
    private boolean alarmEnabled;
    private boolean shareEnabled;
    private boolean shareMenuEnabled;
    /**
     * Checked together with bindRequested so that onStart and playTrack bind only once, and so
     * that onStop knows an unbind is due.
     */
    boolean connected;
    /**
     * When set, the next refreshList that has both a playlist and a service may start track 0.
     * onCreate clears it.
     */
    boolean pendingSelection;
    AudioCacheStore pendingTask;
    Playlist playlist;
    SeekBar seekBar;
    String statusText;
    boolean showingTrackInfo;
    TextView currentTimeView;
    /**
     * The bound playback service. Every use checks it for null, and onDestroy drops it.
     */
    AudioService audioService;
    boolean boundService;
    AudioCacheService cacheService;
    boolean blinkVisible;
    /**
     * Created in the constructor, so it is bound to the thread that constructs the activity.
     * Track-info results are posted to it.
     */
    private final Handler handler;
    /**
     * Created once per instance, so unbindService in onStop receives the same connection object
     * that bindService was given.
     */
    private ServiceConnection audioConnection;
    private ServiceConnection cacheConnection;
    /**
     * True from onRetainNonConfigurationInstance until the next onPause.
     */
    private boolean retainingConfig;
    /**
     * Set just before every bindService call, so a second request made before the connection
     * arrives does not bind again. onStop clears it.
     */
    private boolean bindRequested;
    /**
     * Worked out from the track-type and file arrays in onCreate. It decides whether the playlist
     * is loaded and saved by the manager service or built in place.
     */
    private boolean playlistExpandable;
    /**
     * Drives the blinking runnable. startProgressTimer and stopProgressTimer start and stop it.
     */
    ProgressTimer progressHelper;
    /**
     * updateSeekBar posts it on the seek bar one second later whenever the service is playing.
     */
    Runnable positionUpdater;

    /**
     * Sets each default in one place. Theme and rotation start at -1 until onCreate resolves them,
     * the player type starts as STREAM until onStart reads preferences, and all share and ringtone
     * features start enabled.
     */
    public Audio151683() {
        super();
        themeId = -1;
        playerType = PlayerType.STREAM;
        toast = null;
        connected = false;
        bindRequested = false;
        ringtoneEnabled = true;
        notificationEnabled = true;
        alarmEnabled = true;
        shareEnabled = true;
        shareMenuEnabled = true;
        blinkVisible = false;
        handler = new Handler();
        rotation = -1;
        audioConnection = new Audio151683ServiceConnection(this);
        cacheConnection = new Audio151683CacheConnection(this);
        progressHelper = new ProgressTimer(new Audio151683BlinkRunnable(this));
        positionUpdater = new Audio151683ProgressRunnable(this);
    }

    /**
     * Static wrapper so companion classes can format milliseconds through TimeFormatter.
     */
    static String formatTime(int millis) {
        return TimeFormatter.format(millis);
    }

    /**
     * Builds the "listening to" text for one item: the title, then "(artist, album, year)" using
     * only the parts that are present, then the URI for items that share it. Without a title, the
     * URI alone is used. A null item gives an empty string. Every path ends by formatting through
     * R.string.listening_to.
     */
    private String buildNowPlayingText(AudioItem item) {
        String result = "";
        if (item != null) {
            result = item.getTitle();
            if (result != null && result.length() > 0) {
                String artist = item.getArtist();
                String album = item.getAlbum();
                String year = item.getYear();
                boolean hasArtist = artist != null && artist.length() > 0;
                boolean hasAlbum = album != null && album.length() > 0;
                boolean hasYear = year != null && year.length() > 0;
                // The parenthesised part appears only when at least one of artist, album and year
                // is non-empty. The parts keep that fixed order and are joined by ", ". For
                // example, title "Song", album "LP" and year "1999" with no artist gives "Song
                // (LP, 1999)".
                if (hasArtist || hasAlbum || hasYear) {
                    StringBuilder sb = new StringBuilder(result);
                    sb.append(" (");
                    if (hasArtist) {
                        sb.append(artist);
                        if (hasAlbum) {
                            sb.append(", ");
                            sb.append(album);
                        }
                        if (hasYear) {
                            sb.append(", ");
                            sb.append(year);
                        }
                    } else if (hasAlbum) {
                        sb.append(album);
                        if (hasYear) {
                            sb.append(", ");
                            sb.append(year);
                        }
                    } else if (hasYear) {
                        sb.append(year);
                    }
                    sb.append(")");
                    result = sb.toString();
                }
                // The URI is added after a space only on this titled path. The untitled branch
                // below already uses the URI as the whole text, so it is never repeated.
                if (item.sharesUri()) {
                    if (result.length() > 0) {
                        result = (new StringBuilder(result)).append(" ").toString();
                    }
                    result = (new StringBuilder(result)).append(item.getUri()).toString();
                }
            } else {
                // With no title the URI stands in for it, and when that is empty too the formatted
                // text gets an empty argument.
                String uri = item.getUri();
                if (uri != null && uri.length() > 0) {
                    result = item.getUri();
                } else {
                    result = "";
                }
            }
        }
        result = getString(R.string.listening_to, result);
        return result;
    }

    /**
     * Checks, in this order: external storage is mounted, a playlist exists, the position is
     * valid, the item is not a live stream, and a ringtone is not being set on a device without
     * telephony. Only then does SetRingtoneService run. Each failed check shows its own long
     * toast. getTypeName throws for any type other than 1, 2 or 4, and the live-stream and
     * no-storage messages call it.
     */
    private void setRingtone(int position, int type) {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            if (playlist != null) {
                AudioItem item = null;
                if (playlist.isValidIndex(position)) {
                    item = playlist.getItem(position);
                }
                if (item != null) {
                    // Live streams cannot become a sound, so a toast names the refused type.
                    if (item.getType().isLiveStream()) {
                        Toast.makeText(this,
                                getString(R.string.unable_to_set_live_stream, getTypeName(type)),
                                Toast.LENGTH_LONG).show();
                    } else if (!isPhoneAvailable() && type == 1) {
                        Toast toast2;
                        toast2 = Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG);
                        toast2.show();
                    } else {
                        // The service does the work. Its outcome comes back as RINGTONE_SET or
                        // ERROR broadcasts, which go to the ringtoneReceiver registered in
                        // onStart.
                        Intent intent = new Intent(this, SetRingtoneService.class);
                        intent.putExtra("com.meldetec.suaraorangbicaralucu.SetRingtoneService.AUDIO_ITEM", item);
                        intent.putExtra("com.meldetec.suaraorangbicaralucu.SetRingtoneService.AUDIO_FOLDER", playlist.getName());
                        intent.putExtra("com.meldetec.suaraorangbicaralucu.SetRingtoneService.RINGTONE_TYPE", type);
                        startService(intent);
                    }
                } else {
                    Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG)
                            .show();
                }
            } else {
                Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
            }
        } else {
            Toast toast1;
            int messageId;
            messageId = R.string.unable_to_set_no_external_storage;
            toast1 = Toast.makeText(this, getString(messageId, getTypeName(type)), Toast.LENGTH_LONG);
            toast1.show();
        }
    }

    /**
     * Asks the playlist manager service to load the playlist JSON file, passing maxAgeMillis
     * along. The answer arrives as a PLAYLIST_LOADED, PLAYLIST_NOT_LOADED or ERROR broadcast to
     * playlistReceiver. onCreate passes 0 or 24 hours, and onRestart passes 24 hours.
     */
    private void loadPlaylist(long maxAgeMillis) {
        Intent serviceIntent = new Intent("com.meldetec.suaraorangbicaralucu.Audio151683.PlaylistManager.action.LOAD",
                null, this, Audio151683_PlaylistManager.class);
        serviceIntent.putExtra("com.meldetec.suaraorangbicaralucu.PlaylistManager.extra.FILENAME", "Audio151683_playlist.json");
        serviceIntent.putExtra("com.meldetec.suaraorangbicaralucu.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAgeMillis);
        startService(serviceIntent);
    }

    /**
     * The first call creates the PlaylistAdapter, and later calls only swap its playlist. It then
     * restores the scroll position that saveListPosition stored in this activity's own
     * preferences, and may start the pending auto-play. A null listView makes the whole call do
     * nothing.
     */
    private void refreshList(ListView listView) {
        if (listView != null) {
            if (getListAdapter() == null) {
                PlaylistAdapter playlistAdapter =
                        new PlaylistAdapter(this, playlist, R.layout.audio_list_row_audio151683);
                setListAdapter(playlistAdapter);
            } else {
                PlaylistAdapter playlistAdapter = (PlaylistAdapter) getListAdapter();
                if (playlistAdapter != null) {
                    playlistAdapter.setPlaylist(playlist);
                }
            }
            SharedPreferences prefs = getPreferences(0);
            if (prefs != null) {
                int prefsListIndex =
                        prefs.getInt("listIndex", 0);
                int prefsListTop =
                        prefs.getInt("listTop", 0);
                // The selection is applied to getListView() rather than to the parameter. The
                // index and pixel offset both default to 0, which is the top of the list.
                getListView().setSelectionFromTop(prefsListIndex, prefsListTop);
            }
            // The flag is cleared only once both a playlist and a service exist, so an early call
            // leaves it for a later one. Track 0 starts when the service is stopped, or when it is
            // paused on a different playlist. A service that is already playing is left alone, but
            // the flag is still cleared.
            if (pendingSelection) {
                if (playlist != null && audioService != null) {
                    boolean samePlaylist = playlist.matches(audioService.getPlaylist());
                    if (audioService.isStopped()) {
                        playTrack(0);
                    } else if (audioService.isPaused() && !samePlaylist) {
                        playTrack(0);
                    }
                    pendingSelection = false;
                }
            }
        }
    }

    /**
     * Static accessor used by companion classes to reach the private refreshList.
     */
    static void refreshListFor(Audio151683 audio, ListView listView) {
        audio.refreshList(listView);
    }

    /**
     * Fills the track-info fields for a live stream from TrackData. An item must be given, because
     * its title and description are always read. The check against TrackData.empty() compares
     * references, so only that very sentinel object, or null, takes the plain-title branch.
     */
    static void applyTrackData(Audio151683 audio, AudioItem item, TrackData trackData) {
        if (trackData != null && trackData != TrackData.empty()) {
            String lineSeparator = System.getProperty("line.separator");
            // When a current song title is known, it goes under the item title after a blank line,
            // for example "Radio" + separator + separator + "Tune".
            if (trackData.getSongTitle().length() > 0) {
                audio.trackInfoTitle = item.getTitle() + lineSeparator + lineSeparator + trackData.getSongTitle();
            } else {
                audio.trackInfoTitle = item.getTitle();
            }
            // Five lines joined by the platform line separator: online when the status is non-zero
            // and offline otherwise, then current and unique listeners, then peak listeners, then
            // max listeners, then bitrate.
            audio.trackInfoShoutcast = new StringBuilder()
                    .append(trackData.getStatus() != 0
                    ? audio.getString(R.string.metadata_status_online)
                    : audio.getString(R.string.metadata_status_offline))
                    .append(lineSeparator)
                    .append(audio.getString(R.string.metadata_current_listeners,
                    Integer.valueOf(trackData.getCurrentListeners()), Integer.valueOf(trackData.getUniqueListeners())))
                    .append(lineSeparator)
                    .append(audio.getString(R.string.metadata_peak_listeners,
                    Integer.valueOf(trackData.getPeakListeners()))).append(lineSeparator)
                    .append(audio.getString(R.string.metadata_max_listeners,
                    Integer.valueOf(trackData.getMaxListeners()))).append(lineSeparator)
                    .append(audio.getString(R.string.metadata_bitrate,
                    Integer.valueOf(trackData.getBitrate()))).toString();
        } else {
            audio.trackInfoTitle = item.getTitle();
            audio.trackInfoShoutcast = "";
        }
        // Streams have no artist, album or year, so those dialog sections are always hidden for
        // them.
        audio.trackInfoArtist = "";
        audio.trackInfoAlbum = "";
        audio.trackInfoYear = "";
        audio.trackInfoDescription = item.getDescription();
    }

    /**
     * Clears the task and pending item at once, so a new lookup can start. It then posts the
     * dialog update through the handler, which runs it on the handler's thread after the current
     * work finishes.
     */
    private void postTrackInfo(AudioItem item, TrackData trackData) {
        trackInfoTask = null;
        pendingItem = null;
        if (handler != null) {
            Runnable runnable = new Audio151683TrackDataRunnable(this, item, trackData);
            handler.post(runnable);
        }
    }

    /**
     * Only SHUFFLE shows the "on" icon. SEQUENTIAL and any other mode show "off".
     */
    private void updateShuffleIndicator(PlayMode mode) {
        ImageView indicator = (ImageView) findViewById(R.id.indicator_shuffle);
        if (indicator != null) {
            switch (mode) {
                case SEQUENTIAL:
                    indicator.setImageDrawable(getResources().getDrawable(
                            R.drawable.ic_indicator_shuffle_off));
                    break;
                case SHUFFLE:
                    indicator.setImageDrawable(getResources().getDrawable(
                            R.drawable.ic_indicator_shuffle_on));
                    break;
                default:
                    indicator.setImageDrawable(getResources().getDrawable(
                            R.drawable.ic_indicator_shuffle_off));
                    break;
            }
        }
    }

    /**
     * Applies a play mode in three places: the local playlist (shuffled when SHUFFLE), the
     * service's playlist, and the preferences file read by getPlaylistMode. It then updates the
     * icon and, for non-empty text, shows a toast.
     */
    private void setShuffleMode(PlayMode newPlayMode, String toastText) {
        if (playlist != null) {
            playlist.setPlayMode(newPlayMode);
            if (newPlayMode == PlayMode.SHUFFLE) {
                playlist.shuffle();
            }
        }
        Playlist servicePlaylist = null;
        if (audioService != null) {
            servicePlaylist = audioService.getPlaylist();
        }
        if (servicePlaylist != null) {
            servicePlaylist.setPlayMode(newPlayMode);
            // The service list is shuffled only when there is no local list or hasSameOrder
            // reports a different order. A list already in the same order as the local one, for
            // example the same object shuffled above, is not shuffled a second time.
            if (newPlayMode == PlayMode.SHUFFLE && (playlist == null || !servicePlaylist.hasSameOrder(
                    playlist))) {
                servicePlaylist.shuffle();
            }
        }
        updateShuffleIndicator(newPlayMode);
        // This shared file is separate from the getPreferences file that stores list positions.
        // commit writes synchronously, so getPlaylistMode sees the new value straight away.
        SharedPreferences backupPrefs =
                getSharedPreferences("com.meldetec.suaraorangbicaralucu.AudioActivity", 0);
        if (backupPrefs != null) {
            SharedPreferences.Editor editor = backupPrefs.edit();
            if (editor != null) {
                editor.putString("PLAYLIST_MODE", newPlayMode.name());
                editor.commit();
            }
        }
        // Options-menu callers pass null, so the change there happens without a toast.
        if (toastText != null && toastText.length() > 0) {
            showToast(toastText);
        }
    }

    /**
     * Maps each repeat mode to its icon. Anything else falls back to the "off" icon.
     */
    private void updateRepeatIndicator(RepeatMode repeatMode) {
        ImageView indicator = (ImageView) findViewById(R.id.indicator_repeat);
        if (indicator != null) {
            switch (repeatMode) {
                case OFF:
                    indicator.setImageDrawable(getResources().getDrawable(
                            R.drawable.ic_indicator_repeat_off));
                    break;
                case ONE_TRACK:
                    indicator.setImageDrawable(getResources().getDrawable(
                            R.drawable.ic_indicator_repeat_one));
                    break;
                case ALL_TRACKS:
                    indicator.setImageDrawable(getResources().getDrawable(
                            R.drawable.ic_indicator_repeat_all));
                    break;
                default:
                    indicator.setImageDrawable(getResources().getDrawable(
                            R.drawable.ic_indicator_repeat_off));
                    break;
            }
        }
    }

    /**
     * Pushes the repeat mode to the service and the local playlist, updates the icon, and stores
     * the name under REPEAT_MODE for getRepeatMode. Either the service or the playlist may be
     * missing, and the other is still updated.
     */
    private void setRepeatMode(RepeatMode newRepeatMode, String toastText) {
        if (audioService != null) {
            audioService.setRepeatMode(newRepeatMode);
        }
        if (playlist != null) {
            playlist.setRepeatMode(newRepeatMode);
        }
        updateRepeatIndicator(newRepeatMode);
        SharedPreferences backupPrefs =
                getSharedPreferences("com.meldetec.suaraorangbicaralucu.AudioActivity", 0);
        if (backupPrefs != null) {
            SharedPreferences.Editor editor = backupPrefs.edit();
            if (editor != null) {
                editor.putString("REPEAT_MODE", newRepeatMode.name());
                editor.commit();
            }
        }
        if (toastText != null && toastText.length() > 0) {
            showToast(toastText);
        }
    }

    /**
     * Shows pause and hides play only when the caller says playback is running and the service is
     * playing this activity's own playlist. Otherwise play shows and pause hides, so when both
     * buttons are found exactly one of them is visible. 8 is GONE and 0 is VISIBLE.
     */
    private void updatePlayButtons(boolean displayInNowPlaying) {
        displayInNowPlaying = displayInNowPlaying && isPlayingPlaylist();
        if (playButton == null) {
            playButton = (ImageButton) findViewById(R.id.play);
        }
        if (playButton != null) {
            if (displayInNowPlaying) {
                playButton.setVisibility(8);
            } else {
                playButton.setVisibility(0);
            }
        }
        if (pauseButton == null) {
            pauseButton = (ImageButton) findViewById(R.id.pause);
        }
        if (pauseButton != null) {
            if (displayInNowPlaying) {
                pauseButton.setVisibility(0);
            } else {
                pauseButton.setVisibility(8);
            }
        }
    }

    /**
     * True only when the cache service is bound, the URI is non-empty, and a file exists at the
     * path the cache service gives for it. This checks the file system on every call.
     */
    static boolean isCached(Audio151683 audio, String uri) {
        return audio.cacheService != null && uri != null && uri.length() > 0
                && new File(audio.cacheService.getFilePath(uri)).exists();
    }

    /**
     * True for a non-null URL that differs from lastHtml. A null URL always gives false, and a
     * null lastHtml with any URL gives true.
     */
    private boolean hasChangedHtml(String url) {
        if (url != null && !url.equals(lastHtml)) {
            return true;
        }
        return false;
    }

    /**
     * Moves the playlist cursor, then takes the item at the same index from the list adapter. When
     * an item and a service exist, it hands the playlist to the service, turns off auto-play and
     * sends a play intent carrying the index. The cached title view is dropped so the title is
     * refreshed. It binds when not yet connected, and otherwise refreshes the seek bar right away.
     */
    private void playTrack(int trackIndex) {
        if (playlist != null) {
            playlist.setCurrentIndex(trackIndex);
        }
        AudioItem item = (AudioItem) getListAdapter().getItem(trackIndex);
        if (item != null && audioService != null) {
            audioService.setPlaylist(playlist);
            audioService.syncPlaylist();
            audioService.setAutoPlay(false);
            Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
            intent.putExtra("com.meldetec.suaraorangbicaralucu.extra.TRACK_INDEX", trackIndex);
            startService(intent);
            trackTitleView = null;
            // A start without a connection also binds with flag 1 (BIND_AUTO_CREATE).
            // bindRequested stops onStart from binding a second time.
            if (!connected) {
                bindRequested = true;
                bindService(intent, audioConnection, 1);
            } else {
                updateSeekBar();
            }
        }
    }

    /**
     * Static accessor for callbacks that deliver track data.
     */
    static void postTrackInfoFor(Audio151683 audio, AudioItem item, TrackData trackData) {
        audio.postTrackInfo(item, trackData);
    }

    /**
     * Hands a newly loaded playlist to the service while keeping its place. When the service's
     * previous list differs from the local one but matches the new one, the current index is
     * carried over. The previous index is kept if it still points at the item the service is
     * playing. Otherwise the playing item is looked up in the new list, first by item and then by
     * URI. For example, previous index 3 with the playing item now at 5 in the new list gives
     * index 5.
     */
    static void syncServicePlaylist(Audio151683 audio, Playlist newPlaylist) {
        if (audio.audioService != null && newPlaylist != null) {
            Playlist prevPlaylist = audio.audioService.getPlaylist();
            if (prevPlaylist != null) {
                // prepareComparison runs before isEqualTo and matches, so that order must stay.
                Playlist.prepareComparison();
                if (!prevPlaylist.isEqualTo(audio.playlist)) {
                    // If the old list and the new list do not match, the method returns here and
                    // the service keeps its old playlist.
                    if (!prevPlaylist.matches(newPlaylist)) {
                        return;
                    }
                    int trackIdx = prevPlaylist.getCurrentIndex();
                    if (trackIdx == -1 || !AudioItem.isSame(prevPlaylist.getItem(trackIdx),
                            audio.audioService.getCurrentItem())) {
                        AudioItem currentItem = audio.audioService.getCurrentItem();
                        if (currentItem != null) {
                            trackIdx = newPlaylist.indexOf(currentItem);
                            if (trackIdx == -1) {
                                trackIdx = newPlaylist.indexOfUri(currentItem.getUri());
                            }
                        } else {
                            trackIdx = -1;
                        }
                    }
                    // An index of -1 or one out of range leaves the new playlist's own current
                    // index alone.
                    if (newPlaylist.isValidIndex(trackIdx)) {
                        newPlaylist.setCurrentIndex(trackIdx);
                    }
                }
                // Reached whenever a previous list exists, even one equal to the local list, so
                // the new list takes on the service's playback state before the handover.
                newPlaylist.setState(audio.audioService.getState());
            }
            audio.audioService.setPlaylist(newPlaylist);
            audio.audioService.syncPlaylist();
        }
    }

    static void updatePlayButtonsFor(Audio151683 audio, boolean displayInNowPlaying) {
        audio.updatePlayButtons(displayInNowPlaying);
    }

    /**
     * Skips null or empty text, and makes the shared toast only on first use.
     */
    private void showToast(String text) {
        if (text != null && text.length() > 0) {
            if (toast == null) {
                toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
            }
            if (toast != null) {
                toast.setText(text);
                toast.show();
            }
        }
    }

    static boolean hasChangedHtmlFor(Audio151683 audio, String url) {
        return audio.hasChangedHtml(url);
    }

    /**
     * Maps 1 to ringtone, 2 to notification sound and 4 to alarm sound. Context-menu groups 1, 2
     * and 3 pass these values. Any other value throws IllegalArgumentException.
     */
    private String getTypeName(int ringtoneType) {
        String result = "";
        switch (ringtoneType) {
            case 1:
                result = getString(R.string.ringtone);
                break;
            case 2:
                result = getString(R.string.notification_sound);
                break;
            case 4:
                result = getString(R.string.alarm_sound);
                break;
            default:
                throw new IllegalArgumentException("Invalid type: " + ringtoneType);
        }
        return result;
    }

    /**
     * Finds the total-time label once. A missing view makes the call do nothing.
     */
    private void setTotalTime(String textTime) {
        if (totalTimeView == null) {
            totalTimeView = (TextView) findViewById(R.id.time_total);
        }
        if (totalTimeView != null) {
            totalTimeView.setText(textTime);
        }
    }

    /**
     * Static helper for companion classes. It returns the value it stores, which is 0.
     */
    static int resetTrackInfoScrollY(Audio151683 audio) {
        audio.trackInfoScrollY = 0;
        return 0;
    }

    /**
     * Finds the current-time label once. A missing view makes the call do nothing.
     */
    final void setCurrentTime(String textTime) {
        if (currentTimeView == null) {
            currentTimeView = (TextView) findViewById(R.id.time_current);
        }
        if (currentTimeView != null) {
            currentTimeView.setText(textTime);
        }
    }

    /**
     * Static helper that clears the pending item and returns the stored null.
     */
    static AudioItem clearPendingItem(Audio151683 audio) {
        audio.pendingItem = null;
        return null;
    }

    /**
     * Builds an automatic, resource-backed playlist shell with the stored play and repeat modes
     * and this class as owner. It places the shell in the manager's static slot and sends EXPAND
     * with the ids of the four parallel track arrays and the save-after-expanding flag, then shows
     * the refresh spinner. When the build returns null, a toast is shown and the list is redrawn
     * from the current playlist.
     */
    final void expandPlaylist() {
        Intent intent = new Intent("com.meldetec.suaraorangbicaralucu.Audio151683.PlaylistManager.action.EXPAND",
                null, getApplicationContext(), Audio151683_PlaylistManager.class);
        Playlist playlist =
                new PlaylistExpander(this).setName("Audio151683/playlist_618461_417767_151683")
                        .setBuildMode(PlaylistBuildMode.AUTOMATIC).setPlayMode(getPlaylistMode())
                        .setRepeatMode(getRepeatMode())
                        .setOwner(getClass().getName()).build();
        if (playlist != null) {
            Audio151683_PlaylistManager.setPlaylist(playlist);
            intent.putExtra("com.meldetec.suaraorangbicaralucu.PlaylistManager.extra.FILES_RES_ID",
                    R.array.Audio151683_track_files);
            intent.putExtra("com.meldetec.suaraorangbicaralucu.PlaylistManager.extra.TITLES_RES_ID",
                    R.array.Audio151683_track_titles);
            intent.putExtra(
                    "com.meldetec.suaraorangbicaralucu.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
                    R.array.Audio151683_track_descriptions);
            intent.putExtra("com.meldetec.suaraorangbicaralucu.PlaylistManager.extra.TRACK_TYPES_RES_ID",
                    R.array.Audio151683_track_types);
            intent.putExtra("com.meldetec.suaraorangbicaralucu.PlaylistManager.extra.FILENAME", "Audio151683_playlist.json");
            intent.putExtra("com.meldetec.suaraorangbicaralucu.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
            startService(intent);
            showRefreshProgress();
        } else {
            Toast.makeText(this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG).show();
            refreshList(getListView());
        }
    }

    /**
     * statusText is stored even when the view cannot be found, so onSaveInstanceState still keeps
     * the latest title.
     */
    final void setTrackTitle(String title) {
        statusText = title;
        if (trackTitleView == null) {
            trackTitleView = (TextView) findViewById(R.id.track_title);
        }
        if (trackTitleView != null) {
            trackTitleView.setText(title);
        }
    }

    /**
     * Static helper that clears the task reference without cancelling the task.
     */
    static TrackInfoTask clearTrackInfoTask(Audio151683 audio) {
        audio.trackInfoTask = null;
        return null;
    }

    /**
     * The stored REPEAT_MODE name wins, defaulting to OFF. The playlist, then the service, then
     * OFF are used only when getSharedPreferences returns null. valueOf throws
     * IllegalArgumentException for a stored name that is not a RepeatMode.
     */
    final RepeatMode getRepeatMode() {
        RepeatMode result = null;
        SharedPreferences backupPrefs =
                getSharedPreferences("com.meldetec.suaraorangbicaralucu.AudioActivity", 0);
        if (backupPrefs != null) {
            String modeName = backupPrefs.getString("REPEAT_MODE", RepeatMode.OFF.name());
            result = RepeatMode.valueOf(modeName);
        }
        if (result == null) {
            if (playlist != null) {
                result = playlist.getRepeatMode();
            } else if (audioService != null) {
                result = audioService.getRepeatMode();
            } else {
                result = RepeatMode.OFF;
            }
        }
        return result;
    }

    /**
     * Same lookup as getRepeatMode for the PLAYLIST_MODE key, defaulting to SEQUENTIAL. An unknown
     * stored name throws from valueOf.
     */
    final PlayMode getPlaylistMode() {
        PlayMode result = null;
        SharedPreferences backupPrefs =
                getSharedPreferences("com.meldetec.suaraorangbicaralucu.AudioActivity", 0);
        if (backupPrefs != null) {
            String modeName =
                    backupPrefs.getString("PLAYLIST_MODE", PlayMode.SEQUENTIAL.name());
            result = PlayMode.valueOf(modeName);
        }
        if (result == null) {
            if (playlist != null) {
                result = playlist.getPlayMode();
            } else if (audioService != null) {
                result = audioService.getPlayMode();
            } else {
                result = PlayMode.SEQUENTIAL;
            }
        }
        return result;
    }

    /**
     * Records the first visible row and the pixel offset of its top (0 when there is no child) in
     * this activity's own preferences, for refreshList to restore. When a playlist exists it also
     * stores the player state name and the current track index.
     */
    private void saveListPosition() {
        int listIdx = getListView().getFirstVisiblePosition();
        View view = getListView().getChildAt(0);
        int listTop = view == null ? 0 : view.getTop();
        SharedPreferences prefs = getPreferences(0);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putInt("listIndex", listIdx);
                editor.putInt("listTop", listTop);
                if (playlist != null) {
                    editor.putString("playerState", playlist.getState().name());
                    editor.putInt("currentTrack", playlist.getCurrentIndex());
                }
                editor.commit();
            }
        }
    }

    /**
     * True only when the service is bound and holds a playlist that matches this activity's
     * playlist. Seek bar, play button and prev/next decisions all depend on it.
     */
    final boolean isPlayingPlaylist() {
        return audioService != null && playlist != null
                && playlist.matches(audioService.getPlaylist());
    }

    /**
     * Does nothing unless both the timer and the current-time label exist. When it runs, it leaves
     * the label visible, since the blink may have stopped while the label was hidden.
     */
    static void stopProgressTimer(Audio151683 audio) {
        if (audio.progressHelper != null && audio.currentTimeView != null) {
            audio.progressHelper.stop();
            audio.currentTimeView.setVisibility(0);
        }
    }

    /**
     * Phone type 0 is PHONE_TYPE_NONE. A missing TelephonyManager is treated as a phone being
     * present.
     */
    private boolean isPhoneAvailable() {
        TelephonyManager manager = (TelephonyManager) getSystemService("phone");
        return manager == null || manager.getPhoneType() != 0;
    }

    /**
     * Builds a plain-text SEND intent. With a current track it uses the service's now-playing
     * text, skipping the "no track" placeholder, plus the URI when the item shares it. Without a
     * service track it falls back to the local current item through buildNowPlayingText. Empty
     * text becomes "listening to" with the app name.
     */
    private Intent buildShareIntent() {
        String trackTitle = "";
        if (audioService != null && audioService.hasTrack()) {
            String nowPlaying = audioService.getNowPlayingText();
            if (nowPlaying != null && nowPlaying.length() > 0
                    && !nowPlaying.equals(getString(R.string.no_track))) {
                trackTitle = getString(R.string.listening_to, nowPlaying);
            }
            AudioItem item = audioService.getCurrentItem();
            if (item != null && item.sharesUri()) {
                if (trackTitle.length() > 0) {
                    trackTitle = trackTitle + " ";
                }
                trackTitle = trackTitle + item.getUri();
            }
        } else if (playlist != null && playlist.getCurrentIndex() != -1) {
            trackTitle = buildNowPlayingText(playlist.getCurrentItem());
        }
        if (trackTitle.length() == 0) {
            trackTitle = getString(R.string.listening_to, UiHelper.getAppName(this, this.themeId));
        }
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("text/plain");
        intent.putExtra("android.intent.extra.TEXT", trackTitle);
        return intent;
    }

    /**
     * Shows the spinner on the refresh item when the item exists. Otherwise it records the request
     * so onCreateOptionsMenu applies it later.
     */
    private void showRefreshProgress() {
        if (refreshItem != null) {
            refreshItem.setActionView(R.layout.actionbar_indeterminate_progress);
            progressPending = false;
        } else {
            progressPending = true;
        }
    }

    /**
     * Static helper that puts the seek bar at 0 and the current-time label at "0:00". It finds the
     * seek bar first if it has not been found yet.
     */
    static void resetSeekBar(Audio151683 audio) {
        if (audio.seekBar == null) {
            audio.seekBar = (SeekBar) audio.findViewById(R.id.seekbar);
        }
        if (audio.seekBar != null) {
            audio.seekBar.setProgress(0);
        }
        audio.setCurrentTime("0:00");
    }

    /**
     * Removes the spinner if shown and always drops any deferred request.
     */
    final void hideRefreshProgress() {
        if (refreshItem != null) {
            refreshItem.setActionView((View) null);
        }
        progressPending = false;
    }

    /**
     * Finds the seek bar again on every call. It enables the bar only while the service plays this
     * activity's playlist and sets the range to the track duration. A position or duration of -1
     * shows "0:00". While playing, positionUpdater is posted one second later. A new change
     * listener is attached and the play and pause buttons are synced.
     */
    final void updateSeekBar() {
        seekBar = (SeekBar) findViewById(R.id.seekbar);
        if (seekBar != null) {
            if (audioService != null && isPlayingPlaylist()) {
                seekBar.setEnabled(true);
                if (audioService.hasTrack()) {
                    seekBar.setMax(audioService.getDuration());
                    // Fills the title only when the cached view was dropped, as playTrack and
                    // onStop do, so a title set in between is not overwritten.
                    if (trackTitleView == null) {
                        setTrackTitle(audioService.getNowPlayingText());
                    }
                    int position = audioService.getPosition();
                    if (position != -1) {
                        seekBar.setProgress(position);
                        String textTime =
                                TimeFormatter.format(position);
                        setCurrentTime(textTime);
                    } else {
                        seekBar.setProgress(0);
                        setCurrentTime("0:00");
                    }
                    int totalMillis = audioService.getDuration();
                    if (totalMillis != -1) {
                        String textTime =
                                TimeFormatter.format(totalMillis);
                        setTotalTime(textTime);
                    } else {
                        setTotalTime("0:00");
                    }
                    if (audioService.isPlaying()) {
                        seekBar.postDelayed(positionUpdater, 1000L);
                    }
                } else {
                    seekBar.setProgress(0);
                }
                seekBar.setOnSeekBarChangeListener(new Audio151683SeekBarListener(this));
                boolean playing = audioService.isPlaying();
                updatePlayButtons(playing);
            } else {
                seekBar.setEnabled(false);
            }
        }
    }

    /**
     * The playlist goes across in the manager's static slot, set just before startService, while
     * the intent carries only the file name. The result arrives as a PLAYLIST_SAVED or ERROR
     * broadcast.
     */
    final void savePlaylist() {
        Intent intent = new Intent(
                "com.meldetec.suaraorangbicaralucu.Audio151683.PlaylistManager.action.SAVE",
                null, this, Audio151683_PlaylistManager.class);
        intent.putExtra("com.meldetec.suaraorangbicaralucu.PlaylistManager.extra.FILENAME",
                "Audio151683_playlist.json");
        Audio151683_PlaylistManager.setPlaylist(playlist);
        startService(intent);
    }

    /**
     * Static helper that starts the blink timer if it exists.
     */
    static void startProgressTimer(Audio151683 audio) {
        if (audio.progressHelper != null) {
            audio.progressHelper.start();
        }
    }

    /**
     * Redraws both indicator icons from the stored modes, not from the playlist objects.
     */
    static void updateIndicators(Audio151683 audio) {
        audio.updateShuffleIndicator(audio.getPlaylistMode());
        audio.updateRepeatIndicator(audio.getRepeatMode());
    }

    /**
     * Static helper that plays track index 0 of the local playlist.
     */
    static void playFirstTrack(Audio151683 audio) {
        audio.playTrack(0);
    }

    /**
     * Static helper that clears pendingSelection and returns the stored false.
     */
    static boolean clearPendingSelection(Audio151683 audio) {
        audio.pendingSelection = false;
        return false;
    }

    /**
     * Static helper that clears pendingTask and returns the stored null.
     */
    static AudioCacheStore clearPendingTask(Audio151683 audio) {
        audio.pendingTask = null;
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        LifecycleHelper.onBackPressed(this);
        super.onBackPressed();
    }

    /**
     * Play hands the playlist to the service and starts it at the playlist's current index, or 0
     * without a playlist. Pause and stop only send their actions when the service is bound. Prev
     * and next drive the service while it plays this playlist, and otherwise just move the local
     * cursor and redraw the list. Shuffle toggles between its two modes, and repeat cycles OFF,
     * then ONE_TRACK, then ALL_TRACKS, then OFF.
     */
    @Override
    public void onClick(View view) {
        if (view != null) {
            int id = view.getId();
            if (id == R.id.play) {
                if (audioService != null) {
                    audioService.setPlaylist(playlist);
                    audioService.syncPlaylist();
                    Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
                    // Player type 0 is sent here, as in the onStart bind intent.
                    int trackIdx = 0;
                    if (playlist != null) {
                        trackIdx = playlist.getCurrentIndex();
                    }
                    intent.putExtra("com.meldetec.suaraorangbicaralucu.extra.TRACK_INDEX", trackIdx);
                    intent.putExtra("com.meldetec.suaraorangbicaralucu.extra.PLAYER_TYPE",
                            0);
                    startService(intent);
                }
            } else if (id == R.id.pause) {
                if (audioService != null) {
                    Intent intent =
                            new Intent(audioService.getPauseAction(), null, this, audioService.getClass());
                    startService(intent);
                }
            } else if (id == R.id.stop) {
                if (audioService != null) {
                    Intent intent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
                    startService(intent);
                }
            } else if (id == R.id.prev) {
                if (isPlayingPlaylist()) {
                    Intent intent = new Intent(audioService.getPreviousAction(), null, this, audioService.getClass());
                    // When not playing this list, only the highlighted row moves, so the next play
                    // starts from there.
                    startService(intent);
                } else if (playlist != null) {
                    playlist.moveToPrevious();
                    BaseAdapter baseAdapter = (BaseAdapter) getListAdapter();
                    if (baseAdapter != null) {
                        baseAdapter.notifyDataSetChanged();
                    }
                } else {
                    Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                }
            } else if (id == R.id.next) {
                if (isPlayingPlaylist()) {
                    Intent intent = new Intent(audioService.getNextAction(), null, this, audioService.getClass());
                    startService(intent);
                } else if (playlist != null) {
                    playlist.moveToNext(AdvanceReason.MANUAL);
                    BaseAdapter baseAdapter = (BaseAdapter) getListAdapter();
                    if (baseAdapter != null) {
                        baseAdapter.notifyDataSetChanged();
                    }
                } else {
                    Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                }
            } else if (id == R.id.indicator_shuffle_box) {
                if (getPlaylistMode() == PlayMode.SEQUENTIAL) {
                    setShuffleMode(PlayMode.SHUFFLE,
                            getString(R.string.audio_shuffle_is_on));
                } else {
                    setShuffleMode(PlayMode.SEQUENTIAL,
                            getString(R.string.audio_shuffle_is_off));
                }
            } else if (id == R.id.indicator_repeat_box) {
                // The next repeat mode follows from the stored one, so the cycle continues across
                // restarts.
                RepeatMode mode = getRepeatMode();
                switch (mode) {
                    case OFF:
                        setRepeatMode(RepeatMode.ONE_TRACK,
                                getString(R.string.repeating_current_song));
                        break;
                    case ONE_TRACK:
                        setRepeatMode(RepeatMode.ALL_TRACKS,
                                getString(R.string.repeating_all_songs));
                        break;
                    case ALL_TRACKS:
                        setRepeatMode(RepeatMode.OFF,
                                getString(R.string.repeat_is_off));
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * The item id carries the raw list position set in onCreateContextMenu, and positionOffset is
     * added back to reach the playlist index. The group id picks the action. Groups 1 to 3 set
     * sounds, 4 shares, and 6 opens track info. Groups 11 to 19 download, cancel, play, pause,
     * stop, rewind and delete cache. An id of -1 or an unknown group goes to the superclass.
     */
    @Override
    public boolean onContextItemSelected(android.view.MenuItem item) {
        boolean result = true;
        int id = item.getItemId();
        if (id != -1) {
            int groupId = item.getGroupId();
            int idx = positionOffset + id;
            switch (groupId) {
                case 1:
                    // Groups 1, 2 and 3 pass the sound types 1, 2 and 4 to setRingtone, and each
                    // is gated by its own flag again here.
                    if (ringtoneEnabled) {
                        setRingtone(idx, 1);
                    }
                    break;
                case 2:
                    if (notificationEnabled) {
                        setRingtone(idx, 2);
                    }
                    break;
                case 3:
                    if (alarmEnabled) {
                        setRingtone(idx, 4);
                    }
                    break;
                case 4:
                    if (shareEnabled) {
                        Intent sendIntent = null;
                        if (playlist != null) {
                            AudioItem selectedItem = playlist.getItem(idx);
                            if (selectedItem != null) {
                                String nowPlayingText = buildNowPlayingText(selectedItem);
                                if (nowPlayingText.length() == 0) {
                                    nowPlayingText = getString(R.string.listening_to,
                                            UiHelper.getAppName(this, this.themeId));
                                }
                                sendIntent = new Intent("android.intent.action.SEND");
                                sendIntent.setType("text/plain");
                                sendIntent.putExtra("android.intent.extra.TEXT", nowPlayingText);
                            } else {
                                Toast.makeText(this, R.string.error_could_not_get_selected_item,
                                        Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                        }
                        if (sendIntent != null) {
                            startActivity(sendIntent);
                        }
                    }
                    break;
                // Only records the item and shows dialog 3. onPrepareDialog for that dialog starts
                // the actual lookup.
                case 6: {
                    if (playlist != null) {
                        AudioItem selectedItem = playlist.getItem(idx);
                        if (selectedItem != null) {
                            pendingItem = selectedItem;
                            showDialog(3);
                        }
                    }
                    break;
                }
                // The download starts through the bound cache service when there is one, and
                // otherwise through a DOWNLOAD intent. Group 11 asks for auto-play after the
                // download and group 12 does not. Non-cacheable items and live streams are
                // skipped.
                case 11: {
                    if (playlist != null) {
                        AudioItem selectedItem = playlist.getItem(idx);
                        if (selectedItem != null && selectedItem.isCacheable() && !selectedItem.getType().isLiveStream()) {
                            if (cacheService != null) {
                                cacheService.downloadAudio(selectedItem.getUri(), false, true);
                            } else {
                                Intent intent = new Intent(
                                        "com.meldetec.suaraorangbicaralucu.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
                                intent.putExtra("com.meldetec.suaraorangbicaralucu.extra.FROM_URI", selectedItem.getUri());
                                intent.putExtra("com.meldetec.suaraorangbicaralucu.extra.AUTOPLAY", true);
                                startService(intent);
                            }
                        }
                    }
                    break;
                }
                case 12: {
                    if (playlist != null) {
                        AudioItem selectedItem = playlist.getItem(idx);
                        if (selectedItem != null && selectedItem.isCacheable() && !selectedItem.getType().isLiveStream()) {
                            if (cacheService != null) {
                                cacheService.downloadAudio(selectedItem.getUri(), false, false);
                            } else {
                                Intent intent = new Intent(
                                        "com.meldetec.suaraorangbicaralucu.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
                                intent.putExtra("com.meldetec.suaraorangbicaralucu.extra.FROM_URI", selectedItem.getUri());
                                intent.putExtra("com.meldetec.suaraorangbicaralucu.extra.AUTOPLAY", false);
                                startService(intent);
                            }
                        }
                    }
                    break;
                }
                // Cancelling needs the bound cache service. With no service bound, nothing
                // happens.
                case 13: {
                    if (playlist != null && cacheService != null) {
                        AudioItem selectedItem = playlist.getItem(idx);
                        if (selectedItem != null) {
                            String url = selectedItem.getUri();
                            cacheService.cancelDownload(url);
                        }
                    }
                    break;
                }
                // Both ids play the chosen row through the same path as a list tap.
                case 14:
                case 15:
                    playTrack(idx);
                    break;
                // Pause (16) and stop (17) act only when the chosen row is the current track of
                // the playlist the service is playing. For any other row they do nothing.
                case 16: {
                    if (audioService != null && playlist != null) {
                        boolean samePlaylist = playlist.matches(audioService.getPlaylist());
                        if (samePlaylist && playlist.isCurrentIndex(idx)) {
                            audioService.syncPlaylist();
                            audioService.setAutoPlay(false);
                            Intent intent = new Intent(audioService.getPauseAction(), null, this, audioService.getClass());
                            startService(intent);
                        }
                    }
                    break;
                }
                case 17: {
                    if (audioService != null && playlist != null) {
                        boolean samePlaylist = playlist.matches(audioService.getPlaylist());
                        if (samePlaylist && playlist.isCurrentIndex(idx)) {
                            audioService.syncPlaylist();
                            audioService.setAutoPlay(false);
                            Intent intent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
                            startService(intent);
                        }
                    }
                    break;
                }
                // Rewind seeks the service to 0 only for the row now playing, and clears that
                // URI's stored progress in the cache for any row. The list redraws only when
                // something changed.
                case 18: {
                    boolean pendingChanges = false;
                    if (audioService != null && playlist != null) {
                        boolean samePlaylist = playlist.matches(audioService.getPlaylist());
                        if (samePlaylist && playlist.isCurrentIndex(idx)) {
                            audioService.syncPlaylist();
                            audioService.setAutoPlay(false);
                            audioService.seekTo(0);
                            if (cacheService != null) {
                                cacheService.setItemProgress(playlist.getTrackUri(idx), 0);
                            }
                            pendingChanges = true;
                        } else if (cacheService != null) {
                            cacheService.setItemProgress(playlist.getTrackUri(idx), 0);
                            pendingChanges = true;
                        }
                        if (pendingChanges) {
                            BaseAdapter adapter = (BaseAdapter) getListAdapter();
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                    break;
                }
                // Deletes the cached file through the bound service, or through a DELETE intent
                // when not bound.
                case 19: {
                    if (playlist != null) {
                        AudioItem selectedItem = playlist.getItem(idx);
                        if (selectedItem != null) {
                            if (cacheService != null) {
                                cacheService.deleteCache(selectedItem.getUri());
                            } else {
                                Intent intent = new Intent(
                                        "com.meldetec.suaraorangbicaralucu.AudioCache.action.DELETE", null, getApplicationContext(), AudioCacheService.class);
                                intent.putExtra("com.meldetec.suaraorangbicaralucu.extra.FROM_URI", selectedItem.getUri());
                                startService(intent);
                            }
                        }
                    }
                    break;
                }
                default:
                    result = super.onContextItemSelected(item);
                    break;
            }
        } else {
            result = super.onContextItemSelected(item);
        }
        return result;
    }

    /**
     * Inflates the music controls, wires the buttons to onClick, applies the theme and action bar,
     * and restores the saved dialog and progress fields. It then gets a playlist: a load request
     * when the list is expandable, or a synchronous build from resources otherwise. A load already
     * in progress, for example after rotation, is not started again. It finishes by setting the
     * volume stream and recording the display rotation.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.audio_list);
        ViewStub stub = (ViewStub) findViewById(R.id.music_controls);
        View inflated = null;
        if (stub != null) {
            stub.setLayoutResource(R.layout.music_controls);
            // -1 is View.NO_ID, so the inflated controls keep the id given in their own layout.
            stub.setInflatedId(-1);
            inflated = stub.inflate();
            if (inflated == null) {
                stub.setVisibility(8);
            } else {
                TextView textView = (TextView) inflated.findViewById(R.id.track_title);
                if (textView != null) {
                    try {
                        // parseColor throws IllegalArgumentException on a bad string, and then the
                        // layout's own color is kept.
                        textView.setTextColor(Color.parseColor("#bebebe"));
                    } catch (IllegalArgumentException e) {
                    }
                }
            }
        }
        if (playButton == null) {
            playButton = (ImageButton) findViewById(R.id.play);
        }
        if (playButton != null) {
            playButton.setOnClickListener(this);
        }
        if (pauseButton == null) {
            pauseButton = (ImageButton) findViewById(R.id.pause);
        }
        if (pauseButton != null) {
            pauseButton.setOnClickListener(this);
        }
        ImageButton prevButton = (ImageButton) findViewById(R.id.prev);
        if (prevButton != null) {
            prevButton.setOnClickListener(this);
        }
        ImageButton nextButton = (ImageButton) findViewById(R.id.next);
        if (nextButton != null) {
            nextButton.setOnClickListener(this);
        }
        View shuffleIndicator = findViewById(R.id.indicator_shuffle_box);
        if (shuffleIndicator != null) {
            shuffleIndicator.setOnClickListener(this);
        }
        View repeatIndicator = findViewById(R.id.indicator_repeat_box);
        if (repeatIndicator != null) {
            repeatIndicator.setOnClickListener(this);
        }
        if (themeId == -1) {
            themeId = UiHelper.getThemeId(this);
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            UiHelper.setupActionBar(actionBar, false, homeAsUpHelper.shouldUseHomeAsUp(this, "list"));
            UiHelper.applyTheme(this, actionBar, themeId);
        }
        ListView listView = getListView();
        registerForContextMenu(listView);
        View frostingView = findViewById(R.id.background_frosting);
        if (frostingView != null) {
            // Semi-transparent dark grey
            frostingView.setBackgroundColor(2134061875);
        }
        if (savedInstanceState != null) {
            // The keys read here must match those written in onSaveInstanceState.
            showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
            lastHtml = savedInstanceState.getString("LastBad7Html");
            pendingItem =
                    (AudioItem) savedInstanceState.getParcelable("GettingTrackInfo");
            trackInfoTitle = savedInstanceState.getString("TrackInfoTitle");
            trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");
            trackInfoArtist = savedInstanceState.getString("TrackInfoArtist");
            trackInfoYear = savedInstanceState.getString("TrackInfoYear");
            trackInfoShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
            trackInfoDescription = savedInstanceState.getString("TrackInfoDescription");
            trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);
            statusText = savedInstanceState.getString("StatusText");
            if (statusText != null) {
                setTrackTitle(statusText);
            }
            progressPending = savedInstanceState.getBoolean("StartProgressWhenActionReady");
            needRefreshAction = savedInstanceState.getBoolean("NeedRefreshAction");
            playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
        }
        // Cleared on every creation, so a new or recreated screen never auto-plays by itself.
        pendingSelection = false;
        if (!Audio151683_PlaylistManager.isLoading(this)) {
            int resId = R.array.Audio151683_track_types;
            int fileResId = R.array.Audio151683_track_files;
            playlistExpandable = Playlist.isExpandable(this, resId, fileResId);
            if (playlistExpandable) {
                needRefreshAction = true;
                long maxAgeMillis = 0;
                // Reloading after recreation while the track-info dialog or a lookup is active
                // passes 0. Otherwise 86400000 ms, which is 24 hours, is passed.
                if (!showingTrackInfo && pendingItem == null) {
                    maxAgeMillis = 86400000;
                }
                loadPlaylist(maxAgeMillis);
            } else {
                PlaylistExpander expander = new PlaylistExpander(this);
                String folderPath = "Audio151683/playlist_618461_417767_151683";
                expander = expander.setName(folderPath);
                int filesResId = R.array.Audio151683_track_files;
                int titlesResId = R.array.Audio151683_track_titles;
                int descriptionsResId = R.array.Audio151683_track_descriptions;
                int typesResId = R.array.Audio151683_track_types;
                expander = expander.setResources(this, filesResId, titlesResId, descriptionsResId, typesResId);
                // The non-expandable path builds the playlist on the UI thread from the four
                // parallel arrays and fills the list at once, with no service round trip.
                playlist =
                        expander.setBuildMode(PlaylistBuildMode.AUTOMATIC).setPlayMode(getPlaylistMode())
                                .setRepeatMode(getRepeatMode()).setOwner(getClass().getName()).build();
                refreshList(listView);
            }
        } else {
            // While a load is in progress, the expandable flags are worked out again only on a
            // fresh start. After recreation, the restored values are kept.
            if (savedInstanceState == null) {
                playlistExpandable = Playlist.isExpandable(this, R.array.Audio151683_track_types, R.array.Audio151683_track_files);
                needRefreshAction = playlistExpandable;
            }
            if (Audio151683_PlaylistManager.isExpanding(this)) {
                showRefreshProgress();
            }
        }
        // 3 is the music stream, so the hardware volume keys adjust playback volume on this
        // screen.
        setVolumeControlStream(3);
        LinearLayout contentLayout = (LinearLayout) findViewById(R.id.contentLayout);
        LifecycleHelper.attach(this, contentLayout);
        WindowHelper.init(this);
        WindowManager windowManager = (WindowManager) getSystemService("window");
        Display display = windowManager.getDefaultDisplay();
        if (display != null) {
            rotation = display.getRotation();
        }
    }

    /**
     * Adds entries only for a valid playlist position. Each entry's id is the raw adapter
     * position, which onContextItemSelected offsets back. Track info appears only when the item
     * exists. Ringtone also needs telephony, and every sound or share entry needs its flag.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, view, menuInfo);
        AdapterView.AdapterContextMenuInfo info =
                (AdapterView.AdapterContextMenuInfo) menuInfo;
        int position = info.position + positionOffset;
        if (playlist != null && playlist.isValidIndex(position)) {
            AudioItem item = playlist.getItem(position);
            if (item != null) {
                menu.setHeaderTitle(item.getTitle());
                menu.add(6, info.position, 0,
                        R.string.audio_context_menu_track_info);
            } else {
                menu.setHeaderTitle(R.string.audio_context_menu_title);
            }
            if (ringtoneEnabled && isPhoneAvailable()) {
                menu.add(1, info.position, 0, R.string.audio_context_menu_ringtone);
            }
            if (notificationEnabled) {
                menu.add(2, info.position, 0, R.string.audio_context_menu_notification_sound);
            }
            if (alarmEnabled) {
                menu.add(3, info.position, 0, R.string.audio_context_menu_alarm_sound);
            }
            if (shareEnabled) {
                menu.add(4, info.position, 0, R.string.audio_context_menu_share);
            }
        }
    }

    /**
     * Dialog 0 is the about box. Dialog 2 holds track info, and its view is inflated once and kept
     * in trackInfoView for onPrepareDialog to refill. Dialog 3 is an indeterminate spinner shown
     * during a lookup, and Audio151683CancelTaskListener handles its cancel. Other ids go to the
     * superclass.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            case 0:
                dialog = AboutDialogFactory.createAboutDialog(this);
                break;
            case 2:
                LayoutInflater factory = LayoutInflater.from(this);
                trackInfoView = factory.inflate(R.layout.audio_track_info, null);
                dialog = new AlertDialog.Builder(this)
                        .setTitle(R.string.track_info_dialog_title)
                        .setView(trackInfoView)
                        .setPositiveButton(android.R.string.ok, new Audio151683DismissClickListener(this))
                        .setOnCancelListener(new Audio151683DismissCancelListener(this)).
                        create();
                break;
            case 3:
                ProgressDialog progressDialog = new ProgressDialog(this);
                dialog = progressDialog;
                progressDialog.setMessage(getString(R.string.getting_track_info));
                progressDialog.setIndeterminate(true);
                progressDialog.setOnCancelListener(new Audio151683CancelTaskListener(this));
                break;
            default:
                dialog = super.onCreateDialog(id);
                break;
        }
        return dialog;
    }

    /**
     * The share provider's intent is built from the state at the moment the menu is created. The
     * refresh item is kept only when needRefreshAction is set, and a spinner that was deferred
     * earlier is applied now that the item exists.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getSupportMenuInflater();
        inflater.inflate(R.menu.audio_list_options_menu, menu);
        if (shareMenuEnabled) {
            MenuItem item = menu.findItem(R.id.share);
            if (item != null) {
                ShareActionProvider currentProvider = (ShareActionProvider) item.getActionProvider();
                if (currentProvider != null) {
                    currentProvider.setShareHistoryFileName("share_history.xml");
                    Intent shareIntent = buildShareIntent();
                    currentProvider.setShareIntent(shareIntent);
                }
            }
        } else {
            menu.removeItem(R.id.share);
        }
        inflater.inflate(R.menu.default_options_menu, menu);
        if (needRefreshAction) {
            refreshItem = menu.findItem(R.id.refresh);
            if (progressPending) {
                showRefreshProgress();
            }
        } else {
            refreshItem = null;
            menu.removeItem(R.id.refresh);
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Cancels a running track-info task with interruption, drops the pending item and the service
     * reference, and strips the background view's drawables so they are not held past destruction.
     */
    @Override
    protected void onDestroy() {
        LifecycleHelper.onDestroy(this);
        super.onDestroy();
        if (trackInfoTask != null) {
            trackInfoTask.cancel(true);
            trackInfoTask = null;
        }
        pendingItem = null;
        audioService = null;
        if (backgroundView != null) {
            backgroundView.setImageDrawable(null);
            backgroundView.setBackgroundDrawable(null);
            backgroundView = null;
        }
    }

    /**
     * Taps are offset the same way as context-menu ids, and a negative result is ignored.
     */
    @Override
    protected void onListItemClick(ListView l, View view, int position, long id) {
        int idx = positionOffset + position;
        if (idx >= 0) {
            playTrack(idx);
        }
        super.onListItemClick(l, view, position, id);
    }

    /**
     * Items this activity handles return true. Unhandled items go to UiHelper.handleOptionsItem,
     * and then to the superclass if UiHelper declines. Repeat items with no playlist count as
     * unhandled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        boolean handled = true;
        switch (item.getItemId()) {
            case R.id.stop:
                if (audioService != null) {
                    Intent intent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
                    startService(intent);
                }
                break;
            case R.id.refresh:
                // Saves the scroll position first, so refreshList can restore it once the expanded
                // playlist arrives.
                saveListPosition();
                expandPlaylist();
                break;
            case R.id.share:
                Intent shareIntent = buildShareIntent();
                startActivity(shareIntent);
                break;
            case R.id.shuffle_mode_on:
                // Shuffle items leave handled false. After the mode changes, they still go to
                // UiHelper.handleOptionsItem and, if it declines, to the superclass.
                setShuffleMode(PlayMode.SHUFFLE, null);
                handled = false;
                break;
            case R.id.shuffle_mode_off:
                setShuffleMode(PlayMode.SEQUENTIAL, null);
                handled = false;
                break;
            case R.id.repeat_mode_off:
                if (playlist != null) {
                    setRepeatMode(RepeatMode.OFF, null);
                } else {
                    handled = false;
                }
                break;
            case R.id.repeat_mode_single:
                if (playlist != null) {
                    setRepeatMode(RepeatMode.ONE_TRACK, null);
                } else {
                    handled = false;
                }
                break;
            case R.id.repeat_mode_all:
                if (playlist != null) {
                    setRepeatMode(RepeatMode.ALL_TRACKS, null);
                } else {
                    handled = false;
                }
                break;
            // Scrolls to the current row only while the service plays this playlist and has a
            // track. The break inside the check skips the toast below.
            case R.id.goto_current_track:
                if (playlist != null) {
                    AudioService currentService = audioService;
                    if (isPlayingPlaylist() && currentService.hasTrack()) {
                        getListView().setSelection(playlist.getCurrentIndex());
                        break;
                    }
                }
                Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
                break;
            default:
                handled = false;
                break;
        }
        if (!handled && !UiHelper.handleOptionsItem(this, item)) {
            result = super.onOptionsItemSelected(item);
        } else {
            result = true;
        }
        return result;
    }

    /**
     * Saves the scroll position on every pause. The configuration-retain flag is reset here.
     */
    @Override
    protected void onPause() {
        LifecycleHelper.onPause(this);
        super.onPause();
        saveListPosition();
        retainingConfig = false;
    }

    /**
     * For dialog 2, each optional section's heading, divider and text are shown only when that
     * text is non-empty, and the title falls back to a "no title" string. For dialog 3, the lookup
     * starts: a stream fetch, an asset read, or a URL read, depending on the item type.
     */
    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        ScrollView scrollView;
        Runnable runnable;
        super.onPrepareDialog(id, dialog);
        if (id == 2) {
            if (showingTrackInfo && trackInfoView != null) {
                TextView textView = (TextView) trackInfoView.findViewById(R.id.title_text);
                if (textView != null) {
                    String text = getString(R.string.track_has_no_title);
                    if (trackInfoTitle != null && trackInfoTitle.length() > 0) {
                        text = trackInfoTitle;
                    }
                    textView.setText(text);
                }
                View heading = trackInfoView.findViewById(R.id.artist_heading);
                View line = trackInfoView.findViewById(R.id.artist_line);
                TextView sectionText =
                        (TextView) trackInfoView.findViewById(R.id.artist_text);
                boolean visible = trackInfoArtist != null && trackInfoArtist.length() > 0;
                if (visible) {
                    if (heading != null) {
                        heading.setVisibility(0);
                    }
                    if (line != null) {
                        line.setVisibility(0);
                    }
                    if (sectionText != null) {
                        sectionText.setText(trackInfoArtist);
                        sectionText.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (heading != null) {
                        heading.setVisibility(8);
                    }
                    if (line != null) {
                        line.setVisibility(8);
                    }
                    if (sectionText != null) {
                        sectionText.setVisibility(View.GONE);
                    }
                }
                heading = trackInfoView.findViewById(R.id.album_heading);
                line = trackInfoView.findViewById(R.id.album_line);
                sectionText = (TextView) trackInfoView.findViewById(R.id.album_text);
                visible = trackInfoAlbum != null && trackInfoAlbum.length() > 0;
                if (visible) {
                    if (heading != null) {
                        heading.setVisibility(0);
                    }
                    if (line != null) {
                        line.setVisibility(0);
                    }
                    if (sectionText != null) {
                        sectionText.setText(trackInfoAlbum);
                        sectionText.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (heading != null) {
                        heading.setVisibility(8);
                    }
                    if (line != null) {
                        line.setVisibility(8);
                    }
                    if (sectionText != null) {
                        sectionText.setVisibility(View.GONE);
                    }
                }
                heading = trackInfoView.findViewById(R.id.year_heading);
                line = trackInfoView.findViewById(R.id.year_line);
                sectionText = (TextView) trackInfoView.findViewById(R.id.year_text);
                visible = trackInfoYear != null && trackInfoYear.length() > 0;
                if (visible) {
                    if (heading != null) {
                        heading.setVisibility(0);
                    }
                    if (line != null) {
                        line.setVisibility(0);
                    }
                    if (sectionText != null) {
                        sectionText.setText(trackInfoYear);
                        sectionText.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (heading != null) {
                        heading.setVisibility(8);
                    }
                    if (line != null) {
                        line.setVisibility(8);
                    }
                    if (sectionText != null) {
                        sectionText.setVisibility(View.GONE);
                    }
                }
                heading = trackInfoView.findViewById(R.id.shoutcast_heading);
                line = trackInfoView.findViewById(R.id.shoutcast_line);
                sectionText = (TextView) trackInfoView.findViewById(R.id.shoutcast_text);
                visible = trackInfoShoutcast != null && trackInfoShoutcast.length() > 0;
                if (visible) {
                    if (heading != null) {
                        heading.setVisibility(0);
                    }
                    if (line != null) {
                        line.setVisibility(0);
                    }
                    if (sectionText != null) {
                        sectionText.setText(trackInfoShoutcast);
                        sectionText.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (heading != null) {
                        heading.setVisibility(8);
                    }
                    if (line != null) {
                        line.setVisibility(8);
                    }
                    if (sectionText != null) {
                        sectionText.setVisibility(View.GONE);
                    }
                }
                heading = trackInfoView.findViewById(R.id.description_heading);
                line = trackInfoView.findViewById(R.id.description_line);
                sectionText = (TextView) trackInfoView.findViewById(R.id.description_text);
                visible = trackInfoDescription != null && trackInfoDescription.length() > 0;
                if (visible) {
                    if (heading != null) {
                        heading.setVisibility(0);
                    }
                    if (line != null) {
                        line.setVisibility(0);
                    }
                    if (sectionText != null) {
                        sectionText.setText(trackInfoDescription);
                        sectionText.setVisibility(View.VISIBLE);
                        // The scroll position is restored only when the description is shown,
                        // through a post so it runs after the dialog's layout.
                        scrollView = (ScrollView) trackInfoView.findViewById(R.id.scrollview);
                        if (scrollView != null) {
                            runnable = new Audio151683ScrollRunnable(this, scrollView);
                            scrollView.post(runnable);
                        }
                    }
                } else {
                    if (heading != null) {
                        heading.setVisibility(8);
                    }
                    if (line != null) {
                        line.setVisibility(8);
                    }
                    if (sectionText != null) {
                        sectionText.setVisibility(View.GONE);
                    }
                }
            }
        } else if (id == 3) {
            AudioItem item = pendingItem;
            if (item != null) {
                if (item.getType().isLiveStream()) {
                    // A stream whose URI differs from lastHtml is fetched again. An unchanged one
                    // posts the empty TrackData at once, and applyTrackData turns that into a
                    // plain title with no stream details.
                    if (hasChangedHtml(item.getUri())) {
                        pendingItem = item;
                        Audio151683TrackDataCallback callback = new Audio151683TrackDataCallback(this, item);
                        MetadataFetchTask fetchTask = new MetadataFetchTask(callback);
                        trackInfoTask = fetchTask;
                        fetchTask.execute(item.getUri());
                    } else {
                        postTrackInfo(item, TrackData.empty());
                    }
                } else {
                    pendingItem = item;
                    Audio151683TrackInfoCallback callback = new Audio151683TrackInfoCallback(this, item);
                    if (item.isAsset()) {
                        MetadataTask metadataTask = new MetadataTask(callback);
                        trackInfoTask = metadataTask;
                        try {
                            String filename = item.getUri();
                            // Asset paths are relative to the playlist folder. For example, name
                            // "P" and URI "t.mp3" open "P/t.mp3". An empty folder name leaves the
                            // URI as it is.
                            String folderPath = playlist != null ? playlist.getName()
                                    : "Audio151683/playlist_618461_417767_151683";
                            if (folderPath != null && !"".equals(folderPath)) {
                                filename = folderPath + "/" + filename;
                            }
                            AssetFileDescriptor afd = getAssets().openFd(filename);
                            metadataTask.execute(new AssetFileDescriptor[]{afd});
                        } catch (IOException e) {
                            e.printStackTrace();
                            trackInfoTask = null;
                            pendingItem = null;
                            if (handler != null) {
                                runnable = new Audio151683TrackInfoRunnable(this, item);
                                handler.post(runnable);
                            }
                        }
                    } else {
                        UrlTrackInfoTask urlTask = new UrlTrackInfoTask(callback);
                        trackInfoTask = urlTask;
                        urlTask.execute(item.getUri());
                    }
                }
            } else if (handler != null) {
                // With no pending item, for example after it was cleared, an error runnable is
                // posted instead of a lookup.
                runnable = new Audio151683TrackInfoErrorRunnable(this);
                handler.post(runnable);
            }
        }
    }

    /**
     * Checks the submenu entries that match the stored modes each time the menu opens. Any play
     * mode other than SEQUENTIAL checks the "on" entry.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        PlayMode mode;
        RepeatMode repeatMode;
        MenuItem item = menu.findItem(R.id.shuffle_mode);
        if (item != null) {
            SubMenu subMenu = item.getSubMenu();
            if (subMenu != null) {
                mode = getPlaylistMode();
                int idOfModeToCheck = R.id.shuffle_mode_on;
                if (mode == PlayMode.SEQUENTIAL) {
                    idOfModeToCheck = R.id.shuffle_mode_off;
                }
                MenuItem subItem = subMenu.findItem(idOfModeToCheck);
                if (subItem != null) {
                    subItem.setChecked(true);
                }
            }
        }
        MenuItem repeatItem = menu.findItem(R.id.repeat_mode);
        if (repeatItem != null) {
            SubMenu subMenu = repeatItem.getSubMenu();
            if (subMenu != null) {
                repeatMode = getRepeatMode();
                int modeToCheck;
                switch (repeatMode) {
                    case OFF:
                        modeToCheck = R.id.repeat_mode_off;
                        break;
                    case ONE_TRACK:
                        modeToCheck = R.id.repeat_mode_single;
                        break;
                    case ALL_TRACKS:
                        modeToCheck = R.id.repeat_mode_all;
                        break;
                    default:
                        modeToCheck = R.id.repeat_mode_off;
                        break;
                }
                MenuItem subItem = subMenu.findItem(modeToCheck);
                if (subItem != null) {
                    subItem.setChecked(true);
                }
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Only expandable playlists react. EXPANDED runs the expansion again, and SAVED reloads with a
     * 24-hour max age. Any other status leaves the playlist as it is.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (playlistExpandable) {
            LifecycleHelper.onRestart();
            PlaylistStatus status = Audio151683_PlaylistManager.readStatus(this);
            if (status == PlaylistStatus.EXPANDED) {
                expandPlaylist();
            } else if (status == PlaylistStatus.SAVED) {
                long maxAge = 86400000;
                loadPlaylist(maxAge);
            }
        }
    }

    /**
     * The list state is kept until onResume applies it, and is then cleared so it is applied only
     * once.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        listState = savedInstanceState.getParcelable("listState");
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (listState != null) {
            getListView().onRestoreInstanceState(listState);
            listState = null;
        }
        LifecycleHelper.onResume(this);
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        // Marks that a configuration change is keeping this instance's data. onPause clears the
        // mark.
        retainingConfig = true;
        return super.onRetainNonConfigurationInstance();
    }

    /**
     * Writes the list state and every field that onCreate restores, under the same keys. The
     * dialog scroll offset is read from the live view only while track info is showing. Otherwise
     * the key is left out and onCreate falls back to 0.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        listState = getListView().onSaveInstanceState();
        outState.putParcelable("listState", listState);
        if (pendingItem != null) {
            outState.putParcelable("GettingTrackInfo", pendingItem);
        }
        outState.putString("LastBad7Html", lastHtml);
        outState.putBoolean("ShowingTrackInfo", showingTrackInfo);
        if (showingTrackInfo && trackInfoView != null) {
            View scrollView = trackInfoView.findViewById(R.id.scrollview);
            if (scrollView != null) {
                trackInfoScrollY = scrollView.getScrollY();
                outState.putInt("TrackInfoScrollY", trackInfoScrollY);
            }
        }
        outState.putString("TrackInfoTitle", trackInfoTitle);
        outState.putString("TrackInfoAlbum", trackInfoAlbum);
        outState.putString("TrackInfoArtist", trackInfoArtist);
        outState.putString("TrackInfoYear", trackInfoYear);
        outState.putString("TrackInfoShoutcast", trackInfoShoutcast);
        outState.putString("TrackInfoDescription", trackInfoDescription);
        outState.putBoolean("StartProgressWhenActionReady", progressPending);
        outState.putBoolean("NeedRefreshAction", needRefreshAction);
        outState.putBoolean("PlaylistIsExpandable", playlistExpandable);
        outState.putString("StatusText", statusText);
    }

    /**
     * Binds to AudioService at most once per start. It registers the three receivers for service
     * state, ringtone results and playlist-manager results, each only if not already registered.
     * It then syncs the seek bar with whatever state the service already has.
     */
    @Override
    protected void onStart() {
        super.onStart();
        LifecycleHelper.onStart(this);
        ActionBar actionBar = getSupportActionBar();
        UiHelper.applyActionBarTheme(actionBar, themeId);
        playerType = PodcastPreferences.getPlayerType(this);
        Intent intent;
        // The bind intent uses the START action and player type 0, and flag 1 (BIND_AUTO_CREATE)
        // creates the service if needed.
        if (!connected && !bindRequested) {
            bindRequested = true;
            intent = new Intent("com.meldetec.suaraorangbicaralucu.audio.action.START", null, this, AudioService.class);
            intent.putExtra("com.meldetec.suaraorangbicaralucu.extra.PLAYER_TYPE", 0);
            bindService(intent, audioConnection, 1);
        }
        if (audioServiceReceiver == null) {
            IntentFilter filter = new IntentFilter(
                    "com.meldetec.suaraorangbicaralucu.broadcast.STATE_CHANGED");
            filter.addAction("com.meldetec.suaraorangbicaralucu.broadcast.NOW_PLAYING_TEXT_CHANGED");
            filter.addAction("com.meldetec.suaraorangbicaralucu.broadcast.POSITION_CHANGED");
            filter.addAction("com.meldetec.suaraorangbicaralucu.broadcast.TRACK_CHANGED");
            filter.addAction("com.meldetec.suaraorangbicaralucu.broadcast.ERROR");
            filter.addCategory("android.intent.category.DEFAULT");
            audioServiceReceiver = new Audio151683AudioServiceReceiver(this);
            if (audioServiceReceiver != null) {
                registerReceiver(audioServiceReceiver, filter);
            }
        }
        if (ringtoneReceiver == null) {
            IntentFilter filter = new IntentFilter(
                    "com.meldetec.suaraorangbicaralucu.SetRingtoneService.RINGTONE_SET");
            filter.addAction("com.meldetec.suaraorangbicaralucu.SetRingtoneService.ERROR");
            filter.addCategory("android.intent.category.DEFAULT");
            ringtoneReceiver = new Audio151683SetRingtoneReceiver(this);
            if (ringtoneReceiver != null) {
                registerReceiver(ringtoneReceiver, filter);
            }
        }
        if (playlistReceiver == null) {
            IntentFilter filter = new IntentFilter(
                    "com.meldetec.suaraorangbicaralucu.Audio151683.PlaylistManager.broadcast.PLAYLIST_LOADED");
            filter.addAction("com.meldetec.suaraorangbicaralucu.Audio151683.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
            filter.addAction("com.meldetec.suaraorangbicaralucu.Audio151683.PlaylistManager.broadcast.PLAYLIST_SAVED");
            filter.addAction("com.meldetec.suaraorangbicaralucu.Audio151683.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            filter.addAction("com.meldetec.suaraorangbicaralucu.Audio151683.PlaylistManager.broadcast.ERROR");
            filter.addCategory("android.intent.category.DEFAULT");
            playlistReceiver = new Audio151683PlaylistManagerReceiver(this);
            if (playlistReceiver != null) {
                registerReceiver(playlistReceiver, filter);
            }
        }
        updateSeekBar();
    }

    /**
     * Saves an expandable playlist unless a save is already running, then undoes everything
     * onStart set up. The unbind condition mirrors the bind flags, and the receivers are nulled so
     * the next onStart registers them again. Cached views are dropped so they are looked up fresh,
     * and any spinner is hidden.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (playlistExpandable && !Audio151683_PlaylistManager.isSaving(this)) {
            savePlaylist();
        }
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        if (connected || bindRequested) {
            unbindService(audioConnection);
            connected = false;
            bindRequested = false;
        }
        if (audioServiceReceiver != null) {
            unregisterReceiver(audioServiceReceiver);
            audioServiceReceiver = null;
        }
        if (ringtoneReceiver != null) {
            unregisterReceiver(ringtoneReceiver);
            ringtoneReceiver = null;
        }
        if (playlistReceiver != null) {
            unregisterReceiver(playlistReceiver);
            playlistReceiver = null;
        }
        trackTitleView = null;
        seekBar = null;
        hideRefreshProgress();
        LifecycleHelper.onStop(this);
    }

    @Override
    protected void onUserLeaveHint() {
    }
}
