/*
 * Runs a playlist screen with transport controls. The playlist is either built straight from
 * resource arrays or loaded, expanded and saved as JSON by a manager service, and AudioService
 * does the playback. Button clicks, row taps and context-menu entries become intents for
 * AudioService, SetRingtoneService or AudioCacheService. The player connection, three broadcast
 * receivers and handler-posted runnables bring state back into the seek bar, the labels and the
 * dialogs. Shuffle and repeat modes live in a shared preferences file and are pushed to both the
 * activity's and the service's playlists. Track info is a two-step flow: showDialog(3) starts a
 * fetch in onPrepareDialog, and a posted result opens dialog 2.
 */
package com.meldetec.suaraorangbicaralucu;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.media.AudioManager;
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
 * List screen for this playlist. It binds to AudioService for playback and starts
 * Audio151693_PlaylistManager to load, save or expand the playlist. Results come back through the
 * broadcast receivers, which are registered in onStart and unregistered in onStop.
 */
public class Audio151693 extends SherlockListActivity
        implements View.OnClickListener {

    /**
     * Shared preferences file for the shuffle and repeat modes. The list scroll position goes to
     * getPreferences instead, which is a separate per-activity file.
     */
    private static final String PLAYLIST_PREFERENCES      = "com.meldetec.suaraorangbicaralucu.AudioActivity";
    /**
     * LIST_INDEX and LIST_TOP hold the first visible row and its pixel offset in the per-activity
     * preferences file. saveListPosition writes them and refreshList feeds them to
     * setSelectionFromTop.
     */
    private static final String LIST_INDEX                = "listIndex";
    private static final String LIST_TOP                  = "listTop";
    /**
     * PLAYER_STATE stores a PlaybackState constant name and CURRENT_TRACK an index. Both are
     * written by saveListPosition only while a playlist exists.
     */
    private static final String PLAYER_STATE              = "playerState";
    private static final String CURRENT_TRACK             = "currentTrack";
    /**
     * These keys store enum constant names in PLAYLIST_PREFERENCES. getShuffleMode and
     * getRepeatMode turn the names back with valueOf, so renaming an enum constant breaks the
     * stored values.
     */
    private static final String PLAYLIST_MODE             = "PLAYLIST_MODE";
    private static final String REPEAT_MODE               = "REPEAT_MODE";
    /**
     * Bundle keys for the pending track-info item and failedUrl. onCreate reads the same entries
     * through the literal strings, so the constants and those literals must stay identical.
     */
    private static final String GETTING_TRACK_INFO        = "GettingTrackInfo";
    private static final String LAST_BAD_7_HTML           = "LastBad7Html";
    /**
     * Shown as the time text whenever the service reports a position or duration of -1.
     */
    private static final String CURRENT_TIME              = "0:00";

    /**
     * Shared by every instance of this screen. onCreate asks it whether the action bar shows
     * home-as-up for the "list" context.
     */
    private static HomeAsUpHelper homeAsUpHelper          = new HomeAsUpHelper();
    /**
     * Static, so one value is shared by all instances.
     */
    static boolean                autoPlayEnabled         = true;

    private Audio151693CacheSyncTask        cacheSyncTask;
    /**
     * Null until dialog 2 is first created. onPrepareDialog and onSaveInstanceState skip their
     * track-info work while it is null.
     */
    private View                  trackInfoView;
    /**
     * Vertical offset of the track-info scroll view. onSaveInstanceState refreshes it from the
     * live view while the dialog shows and saves it as TrackInfoScrollY, onCreate restores it, and
     * resetTrackInfoScroll zeroes it for a new track.
     */
    int                           scrollPosition;
    /**
     * Contents of the track-info dialog. onPrepareDialog hides any section whose value is null or
     * empty. infoComment feeds the shoutcast section and infoDetails the description section. All
     * six survive recreation through the saved-instance bundle.
     */
    String                        infoArtist;
    String                        infoAlbum;
    String                        infoTitle;
    String                        infoYear;
    String                        infoComment;
    String                        infoDetails;
    /**
     * When false, onCreateOptionsMenu removes the refresh item and refreshItem stays null.
     * onCreate sets it to true for expandable playlists.
     */
    private boolean               needRefreshAction;
    private MenuItem              refreshItem;
    private boolean               progressWhenReady;
    /**
     * Holds the list view state from the saved bundle. It is non-null only between
     * onRestoreInstanceState and the next onResume, which applies it and clears it.
     */
    private Parcelable            listState;
    /**
     * Set when the activity hands over a non-configuration instance and cleared again in onPause.
     */
    private boolean               retainingInstance;

    String                        statusText;
    /**
     * The item whose info is being fetched. It must be set before showDialog(3), because
     * onPrepareDialog reads it to pick a fetch. It is saved across recreation, and the result and
     * failure paths clear it.
     */
    AudioItem                     pendingItem;
    /**
     * The fetch behind the track-info dialog. Result paths null it so a new request can start, and
     * onDestroy cancels a task still running.
     */
    TrackInfoTask                 infoTask;
    /**
     * onPrepareDialog fills dialog 2 only while this is true. It is saved as ShowingTrackInfo, and
     * while it is restored as true onCreate loads the playlist with maxAge 0.
     */
    boolean                       trackInfoVisible;
    /**
     * Volatile so a write from another thread is visible to isNewUrl. It survives recreation
     * through the saved-instance bundle.
     */
    volatile String               failedUrl;
    /**
     * Added to adapter positions to turn them into playlist indices. It is private and never
     * assigned in this class, so it stays 0.
     */
    private int                   trackOffset;
    /**
     * Whether the resource arrays describe a playlist that must be expanded. It selects the
     * manager path over the direct build in onCreate, and it makes onStop save and onRestart
     * reload or re-expand.
     */
    private boolean               playlistIsExpandable;

    /**
     * -1 means not resolved yet. onCreate fills it from UiHelper only while it is still -1.
     */
    int                           themeId                 = -1;

    /**
     * The activity's playlist, shared with the adapter and handed to the service on play. It can
     * be null on the manager path until a result arrives, so every user checks it first.
     */
    Playlist                      playlist;
    AudioCacheStore               cacheStore;
    /**
     * Refreshed from PodcastPreferences on every onStart.
     */
    private PlayerType                    playerType              = PlayerType.STREAM;
    private Toast                         toast                   = null;
    /**
     * Set by the player connection. onStop unbinds but leaves this reference in place, and only
     * onDestroy nulls it, so a non-null value alone does not mean the connection is live.
     */
    AudioService                          audioService;
    /**
     * bindingStarted stops a second bindService call while one is pending. onStop clears both
     * flags together after unbinding.
     */
    boolean                       serviceBound        = false;
    private boolean               bindingStarted          = false;
    private Audio151693AudioServiceReceiver      audioServiceReceiver;
    private Audio151693SetRingtoneReceiver       setRingtoneReceiver;
    private Audio151693PlaylistManagerReceiver   playlistManagerReceiver;
    /**
     * When cacheService is null, the download and delete entries fall back to start intents.
     * Cancel and per-track progress reset need the bound instance.
     */
    boolean                               cacheServiceBound;
    AudioCacheService                     cacheService;

    /**
     * Each flag gates one context-menu entry, and shareMenuEnabled gates the share action in the
     * options menu. The handlers in onContextItemSelected check the same flags again before
     * acting.
     */
    private boolean               ringtoneEnabled          = true;
    private boolean               notificationEnabled      = true;
    private boolean               alarmEnabled             = true;
    private boolean               shareEnabled             = true;
    private boolean               shareMenuEnabled         = true;
    /**
     * A request to start track 0 once the playlist and the service are both available. onCreate
     * clears it, and refreshList honours it and clears it.
     */
    boolean                       pendingRequest;

    /**
     * The current-time text. setTimeText looks it up lazily, and stopTimeBlinking forces it
     * visible again.
     */
    TextView                              blinkView;
    private TextView              totalTimeText;
    private TextView                      trackTitleText;
    SeekBar                               progressBar;
    private ImageView             albumArtView;
    private ImageButton           playButton, pauseButton;
    boolean blinkVisible = false;


    /**
     * Created on the thread that constructs the activity, the main thread, so posted runnables run
     * there.
     */
    private final Handler         handler                  = new Handler();
    /**
     * Stays -1 until onCreate reads the default display.
     */
    private int                   displayRotation          = -1;

    /**
     * onStart and playTrack both bind this one connection. bindingStarted and serviceBound stop a
     * second bind, and onStop unbinds it once.
     */
    private ServiceConnection   playerConnection  = new Audio151693ServiceConnection(this);
    private ServiceConnection   cacheConnection   = new Audio151693CacheConnection(this);

    /**
     * Drives the blinking of the current-time text while playback is paused.
     */
    ProgressTimer progressTimer   = new ProgressTimer(new Audio151693BlinkRunnable(this));
    /**
     * updateSeekBar posts this on the seek bar one second ahead, and only while the service
     * reports playing.
     */
    Runnable      progressUpdater = new Audio151693ProgressRunnable(this);

    /**
     * Clears the task and the pending item first so a new request can start. The result is then
     * posted to the handler so the UI work runs on the main thread, even when this is called from
     * a task callback.
     */
    void onMetadataReceived(AudioItem item, TrackData info) {
        infoTask = null;
        pendingItem = null;
        if (handler != null) {
            handler.post(new Audio151693TrackDataRunnable(this, item, info));
        }
    }

    /**
     * Fills the track info fields from the item and its stream metadata.
     */
    void applyMetadata(AudioItem item, TrackData info) {
        // Compared by reference, so only the exact instance returned by TrackData.empty() counts
        // as no metadata. An equal but distinct object takes the full branch.
        if (info != null && info != TrackData.empty()) {
            // Every line break below uses this separator. Example: station "Radio X" with song
            // "Tune" gives the title "Radio X", an empty line, then "Tune". The comment then holds
            // five lines: online or offline, current and unique listeners, peak, maximum and
            // bitrate.
            String newline = System.getProperty("line.separator");
            // The song title goes after a blank line, e.g. "Station" + newline + newline + "Song".
            if (info.getSongTitle().length() > 0) {
                infoTitle = item.getTitle() + newline + newline + info.getSongTitle();
            } else {
                infoTitle = item.getTitle();
            }
            // A nonzero status is shown as online and zero as offline. Each statistic goes on its
            // own line.
            infoComment = new StringBuilder()
                    .append(info.getStatus() != 0
                            ? getString(R.string.metadata_status_online)
                            : getString(R.string.metadata_status_offline))
                    .append(newline)
                    .append(getString(R.string.metadata_current_listeners,
                            Integer.valueOf(info.getCurrentListeners()),
                            Integer.valueOf(info.getUniqueListeners())))
                    .append(newline)
                    .append(getString(R.string.metadata_peak_listeners,
                            Integer.valueOf(info.getPeakListeners())))
                    .append(newline)
                    .append(getString(R.string.metadata_max_listeners,
                            Integer.valueOf(info.getMaxListeners())))
                    .append(newline)
                    .append(getString(R.string.metadata_bitrate,
                            Integer.valueOf(info.getBitrate())))
                    .toString();
        } else {
            // A null info or the shared empty instance gives only the item title and an empty
            // comment, so onPrepareDialog hides the shoutcast section.
            infoTitle = item.getTitle();
            infoComment = "";
        }
        // Artist, album and year are always cleared here, so onPrepareDialog hides those rows for
        // any track set through this method.
        infoArtist = "";
        infoAlbum = "";
        infoYear = "";
        // The description always comes from the item, whichever branch ran above.
        infoDetails = item.getDescription();
    }

    /**
     * False when no cache service is bound or the URI is null or empty. Otherwise true only if a
     * file exists at the cache path for the URI.
     */
    boolean hasCachedFile(String uri) {
        return cacheService != null && uri != null && uri.length() > 0
                && new File(cacheService.getFilePath(uri)).exists();
    }

    /**
     * Null never counts as new. A value equal to failedUrl is treated as already seen.
     */
    boolean isNewUrl(String url) {
        return url != null && !url.equals(failedUrl);
    }

    /**
     * The next track info dialog opens scrolled to the top.
     */
    void resetTrackInfoScroll() {
        scrollPosition = 0;
    }

    void clearPendingItem() {
        pendingItem = null;
    }

    void releaseInfoTask() {
        infoTask = null;
    }

    void handlePendingRequest() {
        // Always plays index 0, without the idle and other-playlist checks refreshList makes
        // before doing the same.
        playTrack(0);
    }

    void clearPendingRequest() {
        pendingRequest = false;
    }

    void resetCacheState() {
        cacheStore = null;
    }

    /**
     * Builds the share/now-playing sentence for one item. Example: title "Song", artist "A", no
     * album, year "1999" gives "Song (A, 1999)". With an empty title the URI is used alone,
     * without the details or a second copy of the URI. A null item gives an empty station.
     */
    private String buildItemTitle(AudioItem item) {
        String station;
        if (item != null) {
            station = item.getTitle();
            if (station == null
                    || station.length() <= 0) {
                String uri = item.getUri();
                // With neither a title nor a URI the station is empty. Artist, album and year are
                // read only when a title exists.
                if (uri == null
                        || uri.length() <= 0) {
                    station = "";
                } else {
                    station = item.getUri();
                }
            } else {
                String artist = item.getArtist();
                String album = item.getAlbum();
                String year = item.getYear();
                boolean addArtist = artist != null
                        && artist.length() > 0;
                boolean addAlbum = album != null
                        && album.length() > 0;
                boolean addYear = year != null
                        && year.length() > 0;
                // The parentheses appear only when at least one detail is present. Details follow
                // the fixed order artist, album, year and are joined with ", ". Example: album "B"
                // and year "2001" with no artist give "Title (B, 2001)".
                if (addArtist || addAlbum || addYear) {
                    station += " (";
                    if (addArtist) {
                        station += artist;
                        if (addAlbum) {
                            station += ", "
                                    + album;
                        }
                        if (addYear) {
                            station += ", "
                                    + year;
                        }
                    } else if (addAlbum) {
                        station += album;
                        if (addYear) {
                            station += ", "
                                    + year;
                        }
                    } else if (addYear) {
                        station += year;
                    }
                    station += ")";
                }
                // Shareable URIs are appended after one space. The space is dropped when the
                // station text is empty.
                if (item.sharesUri()) {
                    station += (station.length() > 0 ? " " : "")
                            + item.getUri();
                }
            }
        } else {
            station = "";
        }
        // Every path, including an empty station, formats the station text into listening_to.
        return getString(R.string.listening_to, station);
    }

    /**
     * type is 1 for ringtone, 2 for notification, 4 for alarm, matching getSoundTypeName, which
     * throws for any other value. Checks run in order: external storage mounted, playlist present,
     * valid index, not a live stream, and a ringtone only on a phone device. The work itself is
     * done by SetRingtoneService.
     */
    private void setRingtone(int position, int type) {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            AudioItem item = null;
            if (playlist != null) {
                // An invalid position leaves item null, which ends in the could-not-get-item toast
                // rather than an exception.
                if (playlist.isValidIndex(position)) {
                    item = playlist.getItem(position);
                }
                if (item != null) {
                    // Live streams are refused before the telephony check. A live stream chosen as
                    // a ringtone on a device without telephony therefore gets the live-stream
                    // message, not the Wi-Fi one.
                    if (item.getType().isLiveStream()) {
                        Toast.makeText(this,
                                getString(R.string.unable_to_set_live_stream,
                                        getSoundTypeName(type)),
                                Toast.LENGTH_LONG).show();
                    } else if (!isPhoneDevice() && type == 1) {
                        Toast.makeText(
                                this,
                                R.string.unable_to_set_ringtone_on_wifi,
                                Toast.LENGTH_LONG).show();
                    } else {
                        Intent intent = new Intent(this, SetRingtoneService.class);
                        // The folder travels with the item so the service can resolve the item's
                        // path the same way onPrepareDialog does.
                        intent.putExtra("com.meldetec.suaraorangbicaralucu.SetRingtoneService.AUDIO_ITEM", item);
                        intent.putExtra("com.meldetec.suaraorangbicaralucu.SetRingtoneService.AUDIO_FOLDER",
                                playlist.getName());
                        intent.putExtra("com.meldetec.suaraorangbicaralucu.SetRingtoneService.RINGTONE_TYPE", type);
                        // The outcome is not awaited here. The receiver registered in onStart
                        // listens for the RINGTONE_SET and ERROR actions that match this service.
                        startService(intent);
                    }
                } else {
                    Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
            }
        } else {
            // getSoundTypeName also runs on this path, so a type other than 1, 2 or 4 throws even
            // when storage is missing.
            Toast.makeText(this,
                    getString(R.string.unable_to_set_no_external_storage,
                            getSoundTypeName(type)),
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Creates the adapter on the first call and afterwards only swaps the playlist into the
     * existing one. The scroll position is then restored from the values saved by
     * saveListPosition, defaulting to row 0 at offset 0.
     */
    void refreshList(ListView listView) {
        // A null argument skips everything, including the pending-request check at the end.
        if (listView == null) {
            return;
        }
        // The adapter receives the playlist field as it stands, which may be null on the manager
        // path or after a failed expansion.
        if (getListAdapter() == null) {
            setListAdapter(new PlaylistAdapter(this, playlist,
                    R.layout.audio_list_row_audio151693));
        } else {
            PlaylistAdapter adapter = (PlaylistAdapter) getListAdapter();
            if (adapter != null) {
                adapter.setPlaylist(playlist);
            }
        }

        SharedPreferences prefs = getPreferences(MODE_PRIVATE);
        if (prefs != null) {
            int listIndex = prefs.getInt(LIST_INDEX, 0);
            int listTop = prefs.getInt(LIST_TOP, 0);
            // Uses getListView() rather than the listView argument, so the argument only decides
            // whether anything happens.
            getListView().setSelectionFromTop(listIndex, listTop);
        }

        // All three conditions must hold together. If the playlist or the service is missing,
        // pendingRequest stays set for a later call.
        if (pendingRequest && playlist != null && audioService != null) {
            boolean playlistActive = playlist.matches(audioService.getPlaylist());
            // && binds tighter than ||. Track 0 starts when the service is idle, or when it is
            // paused on a different playlist. The flag is cleared afterwards, so this runs once
            // per request.
            if (audioService.isStopped() || audioService.isPaused() && !playlistActive) {
                playTrack(0);
            }
            pendingRequest = false;
        }
    }

    /**
     * Hands the given playlist to the audio service, keeping the service's current track selected.
     */
    void syncServicePlaylist(Playlist newPlaylist) {
        if (audioService != null && newPlaylist != null) {
            Playlist current = audioService.getPlaylist();
            if (current != null) {
                Playlist.prepareComparison();
                // Compared with the activity's current playlist field, not with newPlaylist. When
                // the service already holds that list, the index search is skipped.
                if (!current.isEqualTo(playlist)) {
                    // A new list that does not match the service's playlist is not handed over at
                    // all.
                    if (!current.matches(newPlaylist)) {
                        return;
                    }
                    // The index is searched again when the service's index is -1 or no longer
                    // points at the item it is playing. The search goes by item first, then by
                    // URI.
                    int index = current.getCurrentIndex();
                    // Example: the service's list has index 2 on item A while the service plays B.
                    // isSame fails for A, so B is looked up in newPlaylist by item, then by URI if
                    // that gives -1. If B is found at 5, newPlaylist's current index becomes 5.
                    if (index == -1
                            || !AudioItem.isSame(current.getItem(index), audioService.getCurrentItem())) {
                        AudioItem searchItem = audioService.getCurrentItem();
                        if (searchItem != null) {
                            index = newPlaylist.indexOf(searchItem);
                            if (index == -1) {
                                index = newPlaylist.indexOfUri(searchItem.getUri());
                            }
                        } else {
                            index = -1;
                        }
                    }
                    // An index that was not found (-1) leaves newPlaylist's own current index
                    // unchanged.
                    if (newPlaylist.isValidIndex(index)) {
                        newPlaylist.setCurrentIndex(index);
                    }
                }
                // The playback state is copied whenever the service had a playlist, so the list
                // rows reflect what the service is doing.
                newPlaylist.setState(audioService.getState());
            }
            // Also reached when the service had no playlist, in which case the list is handed over
            // without an index search.
            audioService.setPlaylist(newPlaylist);
            audioService.syncPlaylist();
        }
    }

    /**
     * statusText is stored even when the view is missing, so onSaveInstanceState can save it and
     * onCreate can reapply it.
     */
    final void setTrackTitle(String title) {
        statusText = title;
        // The view is cached after the first successful lookup. onStop drops the cache so a
        // rebuilt layout is found again.
        if (trackTitleText == null) {
            trackTitleText = (TextView) findViewById(R.id.track_title);
        }
        if (trackTitleText != null) {
            trackTitleText.setText(title);
        }
    }

    /**
     * The seek bar is looked up on every call because onStop nulls the field. It is disabled
     * unless the service is bound and playing this activity's playlist.
     */
    final void updateSeekBar() {
        progressBar = (SeekBar) findViewById(R.id.seekbar);
        if (progressBar == null) return;

        // A disabled bar keeps the progress it last showed. On this path neither the listener nor
        // the play/pause buttons are touched.
        if (audioService == null || !isPlaylistActive()) {
            progressBar.setEnabled(false);
            return;
        }

        progressBar.setEnabled(true);
        if (audioService.hasTrack()) {
            int duration = audioService.getDuration();
            // ProgressBar clamps a negative maximum to 0, so a duration of -1 leaves an empty
            // range rather than failing.
            progressBar.setMax(duration);
            // The title is only fetched from the service while the cached view is null. playTrack
            // nulls it to force this refresh.
            if (trackTitleText == null) {
                setTrackTitle(audioService.getNowPlayingText());
            }

            int currentPos = audioService.getPosition();
            // A position of -1 shows 0:00 instead of formatting a negative time.
            if (currentPos != -1) {
                progressBar.setProgress(currentPos);
                setTimeText(TimeFormatter.format(currentPos));
            } else {
                progressBar.setProgress(0);
                setTimeText(CURRENT_TIME);
            }

            // Read again for the total-time label, applying the same -1 rule as the position.
            duration = audioService.getDuration();
            if (duration != -1) {
                setTotalTime(TimeFormatter.format(duration));
            } else {
                setTotalTime(CURRENT_TIME);
            }
            if (audioService.isPlaying()) {
                // Schedules one progress update a second later, and only while playing.
                progressBar.postDelayed(progressUpdater, 1000);
            }
        } else {
            // Without a track the bar is reset, but both time labels keep their last text.
            progressBar.setProgress(0);
        }
        // Replaces the listener on every call. The early returns above leave the play/pause
        // buttons as they were.
        progressBar.setOnSeekBarChangeListener(new Audio151693SeekBarListener(this));
        updatePlayPauseButtons(audioService.isPlaying());
    }

    void resetProgress() {
        // The seek bar may be null after onStop, so it is looked up again here.
        if (progressBar == null) {
            progressBar = (SeekBar) findViewById(R.id.seekbar);
        }
        if (progressBar != null) {
            progressBar.setProgress(0);
        }
        // The label is reset even when no seek bar exists in the layout.
        setTimeText("0:00");
    }

    /**
     * Forces the time text visible after stopping, in case the blink left it hidden. Nothing
     * happens while the time view has not been looked up yet.
     */
    void stopTimeBlinking() {
        if (progressTimer != null && blinkView != null) {
            progressTimer.stop();
            blinkView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Starts the blink timer for a paused track. stopTimeBlinking is its counterpart and also
     * makes the time text visible again.
     */
    void showPausedState() {
        if (progressTimer != null) {
            progressTimer.start();
        }
    }

    /**
     * Both getters put the stored preference first, so the icons follow the saved modes rather
     * than the service's own.
     */
    void updateModeIndicators() {
        updateShuffleIndicator(getShuffleMode());
        updateRepeatIndicator(getRepeatMode());
    }

    /**
     * A missing TelephonyManager counts as a phone. Only PHONE_TYPE_NONE counts as no telephony.
     */
    private boolean isPhoneDevice() {
        TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        return tm == null || tm.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
    }

    /**
     * Share text priority: the service's now-playing text (unless it is the no_track string), plus
     * the URI if the item shares it. Without a service track, the playlist's current item is used.
     * Last comes a sentence naming the app. If the text is empty but the URI is shareable, the
     * text is the URI alone.
     */
    private Intent createShareIntent() {
        String nowPlaying = "";
        // Once the service has a track, the playlist branch is skipped even if the service text is
        // empty or equals no_track. The result may then be the URI alone or the app-name fallback.
        if (audioService != null && audioService.hasTrack()) {
            String text = audioService.getNowPlayingText();
            if (text != null
                    && text.length() > 0
                    && !text.equals(getString(R.string.no_track))) {
                String trackTitle = text;
                String sentence = getString(R.string.listening_to,
                        trackTitle);
                nowPlaying = sentence;
            }
            AudioItem item = audioService.getCurrentItem();
            if (item != null && item.sharesUri()) {
                nowPlaying += (nowPlaying.length() > 0 ? " " : "")
                        + item.getUri();
            }
        } else if (playlist != null) {
            // No current index means no item text, which leads to the fallback sentence.
            if (playlist.getCurrentIndex() != -1) {
                AudioItem item = playlist.getCurrentItem();
                nowPlaying = buildItemTitle(item);
            }
        }
        // Example: no bound service and no current index leave the text empty, so it becomes
        // listening_to with the app name resolved for themeId.
        if (nowPlaying.length() == 0) {
            nowPlaying = getString(R.string.listening_to,
                    UiHelper.getAppName(this, themeId));
        }
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, nowPlaying);
        return shareIntent;
    }

    /**
     * Before the options menu exists, refreshItem is null. The request is then kept in
     * progressWhenReady, and onCreateOptionsMenu shows the progress later.
     */
    private void showRefreshProgress() {
        if (refreshItem != null) {
            refreshItem.setActionView(R.layout.actionbar_indeterminate_progress);
            progressWhenReady = false;
        } else {
            progressWhenReady = true;
        }
    }

    /**
     * Also clears any deferred request, so a menu created later will not show progress on its own.
     */
    final void hideRefreshProgress() {
        if (refreshItem != null) {
            refreshItem.setActionView(null);
        }
        progressWhenReady = false;
    }

    /**
     * maxAge is in milliseconds. The manager answers with PLAYLIST_LOADED or PLAYLIST_NOT_LOADED,
     * and the receiver falls back to expandPlaylist on the latter.
     */
    private void loadPlaylist(long maxAge) {
        Intent intent = new Intent(
                "com.meldetec.suaraorangbicaralucu.Audio151693.PlaylistManager.action.LOAD", null,
                Audio151693.this, Audio151693_PlaylistManager.class);
        intent.putExtra("com.meldetec.suaraorangbicaralucu.PlaylistManager.extra.FILENAME",
                "Audio151693_playlist.json");
        intent.putExtra("com.meldetec.suaraorangbicaralucu.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAge);
        // Unlike expandPlaylist, this shows no refresh progress, so a plain load runs without a
        // spinner.
        startService(intent);
    }

    /**
     * The playlist is passed through the static setter before the service starts. Only the file
     * name travels as an intent extra.
     */
    final void savePlaylist() {
        Intent intent = new Intent(
                "com.meldetec.suaraorangbicaralucu.Audio151693.PlaylistManager.action.SAVE", null,
                Audio151693.this, Audio151693_PlaylistManager.class);
        intent.putExtra("com.meldetec.suaraorangbicaralucu.PlaylistManager.extra.FILENAME",
                "Audio151693_playlist.json");
        Audio151693_PlaylistManager.setPlaylist(playlist);
        startService(intent);
    }

    /**
     * Name, build mode and owner match the direct build in onCreate. The track resource arrays go
     * to the manager as extras instead of to the builder. The refresh progress stays up until
     * PLAYLIST_EXPANDED or an ERROR_EXPANDING broadcast.
     */
    final void expandPlaylist() {
        // The application context is the intent's package context here. loadPlaylist and
        // savePlaylist use the activity for the same role.
        Intent intent = new Intent(
                "com.meldetec.suaraorangbicaralucu.Audio151693.PlaylistManager.action.EXPAND", null,
                getApplicationContext(), Audio151693_PlaylistManager.class);
        // This local variable shadows the field, so the method leaves this.playlist as it was and
        // hands the new list only to the manager.
        Playlist playlist = new PlaylistExpander(this)
                .setName("Audio151693/playlist_618461_417767_151693")
                .setBuildMode(PlaylistBuildMode.AUTOMATIC)
                .setPlayMode(getShuffleMode())
                .setRepeatMode(getRepeatMode())
                .setOwner(getClass().getName())
                .build();
        if (playlist != null) {
            // Must be set before startService so the manager finds the playlist when it handles
            // EXPAND.
            Audio151693_PlaylistManager.setPlaylist(playlist);
            intent.putExtra("com.meldetec.suaraorangbicaralucu.PlaylistManager.extra.FILES_RES_ID",
                    R.array.Audio151693_track_files);
            intent.putExtra("com.meldetec.suaraorangbicaralucu.PlaylistManager.extra.TITLES_RES_ID",
                    R.array.Audio151693_track_titles);
            intent.putExtra(
                    "com.meldetec.suaraorangbicaralucu.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
                    R.array.Audio151693_track_descriptions);
            intent.putExtra("com.meldetec.suaraorangbicaralucu.PlaylistManager.extra.TRACK_TYPES_RES_ID",
                    R.array.Audio151693_track_types);
            intent.putExtra("com.meldetec.suaraorangbicaralucu.PlaylistManager.extra.FILENAME",
                    "Audio151693_playlist.json");
            // The same file name as loadPlaylist and savePlaylist, so a later load reads what this
            // expansion writes.
            intent.putExtra("com.meldetec.suaraorangbicaralucu.PlaylistManager.extra.SAVE_AFTER_EXPANDING",
                    true);
            startService(intent);
            showRefreshProgress();
        } else {
            Toast.makeText(this, R.string.unable_to_expand_playlist,
                    Toast.LENGTH_LONG).show();
            // If the builder fails, the list is redrawn with whatever playlist the activity
            // already holds.
            refreshList(getListView());
        }
    }

    /**
     * Looks the view up lazily and caches it. While the lookup finds nothing, the text is dropped
     * without error.
     */
    private void setTotalTime(String text) {
        if (totalTimeText == null) {
            totalTimeText = (TextView) findViewById(R.id.time_total);
        }
        if (totalTimeText != null) {
            totalTimeText.setText(text);
        }
    }

    final void setTimeText(String text) {
        if (blinkView == null) {
            blinkView = (TextView) findViewById(R.id.time_current);
        }
        if (blinkView != null) {
            blinkView.setText(text);
        }
    }

    /**
     * position is a playlist index used both on the playlist and as an adapter position, so the
     * two must line up. The current index is set even when the service is not bound yet.
     */
    void playTrack(int position) {
        if (playlist != null) {
            playlist.setCurrentIndex(position);
        }
        // Precondition: a list adapter must exist, since getItem is called on it directly. A null
        // item, or an unbound service, leaves only the index change made above.
        AudioItem item = (AudioItem) getListAdapter()
                .getItem(position);
        if (item != null && audioService != null) {
            // The service receives the activity's playlist before the play intent, so TRACK_INDEX
            // indexes into that same list.
            audioService.setPlaylist(playlist);
            audioService.syncPlaylist();
            // Auto-advance is switched off before the play intent is sent for this explicit
            // choice.
            audioService.setAutoPlay(false);
            Intent intent = new Intent(audioService.getPlayAction(), null,
                    this, audioService.getClass());
            intent.putExtra(
                    "com.meldetec.suaraorangbicaralucu.extra.TRACK_INDEX",
                    position);
            startService(intent);
            // Dropping the cached view makes updateSeekBar fetch the now-playing text again, since
            // it only sets the title while this field is null.
            trackTitleText = null;
            if (!serviceBound) {
                bindingStarted = true;
                // Binding with the play intent connects the service started just above.
                // bindingStarted prevents a duplicate bind from onStart.
                bindService(intent, playerConnection,
                        Context.BIND_AUTO_CREATE);
            } else {
                // When already bound, the seek bar is refreshed immediately from the service.
                updateSeekBar();
            }
        }
    }

    /**
     * One Toast is reused so rapid taps replace the message instead of queuing. Null or empty
     * messages are ignored.
     */
    private void showToast(String msg) {
        if (msg != null && msg.length() > 0) {
            if (toast == null) {
                toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
            }
            if (toast != null) {
                toast.setText(msg);
                toast.show();
            }
        }
    }

    /**
     * Dispatches the transport buttons and the shuffle and repeat boxes by view id. Play, pause
     * and stop do nothing while no service is bound.
     */
    @Override
    public void onClick(View view) {
        if (view != null) {
            int id = view.getId();
            if (id == R.id.play) {
                if (audioService != null) {
                    // Play hands over the activity's playlist first, so the index sent below
                    // refers to that list.
                    audioService.setPlaylist(playlist);
                    audioService.syncPlaylist();
                    Intent intent = new Intent(audioService.getPlayAction(),
                            null,
                            Audio151693.this, audioService
                            .getClass());
                    // Without a playlist, track index 0 is sent.
                    intent.putExtra(
                            "com.meldetec.suaraorangbicaralucu.extra.TRACK_INDEX",
                            playlist != null ? playlist
                                    .getCurrentIndex()
                                    : 0);
                    // PLAYER_TYPE 0 is the same value onStart sends when binding. The playerType
                    // field is not used for it.
                    intent.putExtra(
                            "com.meldetec.suaraorangbicaralucu.extra.PLAYER_TYPE",
                            0);
                    startService(intent);
                }
            } else if (id == R.id.pause) {
                if (audioService != null) {
                    Intent intent = new Intent(audioService.getPauseAction(), null,
                            this, audioService.getClass());
                    startService(intent);
                }
            } else if (id == R.id.stop) {
                if (audioService != null) {
                    Intent intent = new Intent(audioService.getStopAction(), null,
                            this, audioService.getClass());
                    startService(intent);
                }
            } else if (id == R.id.prev) {
                // When the service is not on this playlist, prev/next only move the local
                // selection and redraw the list; playback does not start.
                if (isPlaylistActive()) {
                    Intent intent = new Intent(audioService.getPreviousAction(), null,
                            this, audioService.getClass());
                    startService(intent);
                } else if (playlist != null) {
                    // Only the local list moves. notifyDataSetChanged redraws the rows from the
                    // new current index.
                    playlist.moveToPrevious();
                    BaseAdapter adapter = (BaseAdapter) getListAdapter();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    Toast.makeText(this, R.string.error_no_playlist,
                            Toast.LENGTH_LONG).show();
                }
            } else if (id == R.id.next) {
                if (isPlaylistActive()) {
                    Intent intent = new Intent(audioService.getNextAction(), null,
                            this, audioService.getClass());
                    startService(intent);
                } else if (playlist != null) {
                    playlist.moveToNext(AdvanceReason.MANUAL);
                    BaseAdapter adapter = (BaseAdapter) getListAdapter();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    Toast.makeText(this, R.string.error_no_playlist,
                            Toast.LENGTH_LONG).show();
                }
            } else if (id == R.id.indicator_shuffle_box) {
                // Shuffle toggles. SEQUENTIAL becomes SHUFFLE, and any other mode becomes
                // SEQUENTIAL.
                PlayMode mode = getShuffleMode();
                if (mode == PlayMode.SEQUENTIAL) {
                    setShuffleMode(PlayMode.SHUFFLE,
                            getString(R.string.audio_shuffle_is_on));
                } else {
                    setShuffleMode(PlayMode.SEQUENTIAL,
                            getString(R.string.audio_shuffle_is_off));
                }
            } else if (id == R.id.indicator_repeat_box) {
                // Repeat cycles OFF, then ONE_TRACK, then ALL_TRACKS, then back to OFF.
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
                    // Any other repeat value changes nothing and shows no toast.
                    default:
                        break;
                }
            }
        }
    }

    /**
     * The pause button shows only when playing and the service is on this playlist. Otherwise the
     * play button shows, so exactly one of them is visible.
     */
    void updatePlayPauseButtons(boolean isPlaying) {
        // Example: the service is playing another screen's playlist. isPlaying is true but
        // isPlaylistActive is false, so the play button shows.
        boolean playing = isPlaying && isPlaylistActive();
        if (playButton == null) {
            playButton = (ImageButton) findViewById(R.id.play);
        }
        if (playButton != null) {
            if (playing) {
                playButton.setVisibility(View.GONE);
            } else {
                playButton.setVisibility(View.VISIBLE);
            }
        }
        if (pauseButton == null) {
            pauseButton = (ImageButton) findViewById(R.id.pause);
        }
        if (pauseButton != null) {
            if (playing) {
                pauseButton.setVisibility(View.VISIBLE);
            } else {
                pauseButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Most transport, seek and context actions are keyed off this check. It needs a bound service,
     * a local playlist and a match with the service's list.
     */
    final boolean isPlaylistActive() {
        return audioService != null && playlist != null
                && playlist.matches(audioService.getPlaylist());
    }

    /**
     * Accepts only 1, 2 and 4, the type codes used by setRingtone. Any other value throws
     * IllegalArgumentException.
     */
    private String getSoundTypeName(int type) {
        String name = "";
        switch (type) {
            case 1:
                name = getString(R.string.ringtone);
                break;
            case 2:
                name = getString(R.string.notification_sound);
                break;
            case 4:
                name = getString(R.string.alarm_sound);
                break;
            default:
                throw new IllegalArgumentException("Invalid type: " + type);
        }
        return name;
    }

    /**
     * The stored preference wins. Its default is OFF, so the fallback chain below runs only when
     * getSharedPreferences returns null. valueOf throws if the stored name is not a RepeatMode
     * constant.
     */
    final RepeatMode getRepeatMode() {
        RepeatMode mode = null;
        SharedPreferences prefs = getSharedPreferences(
                PLAYLIST_PREFERENCES, MODE_PRIVATE);
        if (prefs != null) {
            String name = prefs.getString(REPEAT_MODE,
                    RepeatMode.OFF.name());
            mode = RepeatMode.valueOf(name);
        }
        if (mode == null) {
            if (playlist != null) {
                mode = playlist.getRepeatMode();
            } else if (audioService != null) {
                mode = audioService.getRepeatMode();
            } else {
                mode = RepeatMode.OFF;
            }
        }
        return mode;
    }

    /**
     * Applied to the service and to the playlist, then persisted with commit, which writes
     * synchronously, so the next getRepeatMode already reads the new value.
     */
    private void setRepeatMode(RepeatMode repeatMode, String toastText) {
        if (audioService != null) {
            audioService.setRepeatMode(repeatMode);
        }
        if (playlist != null) {
            playlist.setRepeatMode(repeatMode);
        }
        // The icon is updated before the preference write, so it changes even when no preferences
        // or editor are available.
        updateRepeatIndicator(repeatMode);

        SharedPreferences prefs = getSharedPreferences(PLAYLIST_PREFERENCES, MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor edit = prefs.edit();
            if (edit != null) {
                edit.putString(REPEAT_MODE, repeatMode.name());
                edit.commit();
            }
        }
        // Menu selections pass null and get no toast. The repeat box on screen passes a message.
        if (toastText != null && toastText.length() > 0) {
            showToast(toastText);
        }
    }

    /**
     * The indicator is looked up on each call rather than cached, so it works after onStop. An
     * unknown mode shows the off icon.
     */
    private void updateRepeatIndicator(RepeatMode mode) {
        ImageView indicator = (ImageView) findViewById(R.id.indicator_repeat);
        if (indicator != null) {
            switch (mode) {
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
     * Same rules as getRepeatMode: the preference wins, its default is SEQUENTIAL, and an unknown
     * stored name makes valueOf throw.
     */
    final PlayMode getShuffleMode() {
        PlayMode mode = null;
        SharedPreferences prefs = getSharedPreferences(
                PLAYLIST_PREFERENCES, MODE_PRIVATE);
        if (prefs != null) {
            String shuffle = prefs.getString(PLAYLIST_MODE,
                    PlayMode.SEQUENTIAL.name());
            mode = PlayMode.valueOf(shuffle);
        }
        if (mode == null) {
            if (playlist != null) {
                mode = playlist.getPlayMode();
            } else if (audioService != null) {
                mode = audioService.getPlayMode();
            } else {
                mode = PlayMode.SEQUENTIAL;
            }
        }
        return mode;
    }

    /**
     * The activity's list is reshuffled whenever shuffle is chosen. The service's list is
     * reshuffled only when it is not already in the same order, e.g. when both refer to one list
     * just shuffled above.
     */
    private void setShuffleMode(PlayMode shuffleMode, String toastText) {
        if (playlist != null) {
            playlist.setPlayMode(shuffleMode);
            if (shuffleMode == PlayMode.SHUFFLE) {
                playlist.shuffle();
            }
        }
        Playlist alternate = null;
        if (audioService != null) {
            alternate = audioService.getPlaylist();
        }
        if (alternate != null) {
            alternate.setPlayMode(shuffleMode);
            // Example: no activity playlist but a service list, with shuffle chosen. The ternary
            // yields true, so the service list is shuffled.
            if (shuffleMode == PlayMode.SHUFFLE
                    && (playlist != null
                    ? !alternate.hasSameOrder(playlist) : true)) {
                alternate.shuffle();
            }
        }
        updateShuffleIndicator(shuffleMode);

        SharedPreferences prefs = getSharedPreferences(PLAYLIST_PREFERENCES, MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor edit = prefs.edit();
            if (edit != null) {
                edit.putString(PLAYLIST_MODE, shuffleMode.name());
                edit.commit();
            }
        }
        if (toastText != null && toastText.length() > 0) {
            showToast(toastText);
        }
    }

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
     * Saves the list scroll position and the playlist state.
     */
    private void saveListPosition() {
        // top is the pixel offset of the first visible row and is 0 when the list has no rows.
        // refreshList feeds these two values back to setSelectionFromTop.
        int position = getListView().getFirstVisiblePosition();
        View v = getListView().getChildAt(0);
        int top = v == null ? 0 : v.getTop();
        SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor edit = prefs.edit();
            if (edit != null) {
                edit.putInt(LIST_INDEX, position);
                edit.putInt(LIST_TOP, top);
                if (playlist != null) {
                    // State and index are written only when a playlist exists. Earlier values stay
                    // in the file otherwise.
                    edit.putString(PLAYER_STATE, playlist.getState().name());
                    edit.putInt(CURRENT_TRACK, playlist.getCurrentIndex());
                }
                // commit writes synchronously, so a refreshList call right after saveListPosition,
                // as on refresh, reads the new position.
                edit.commit();
            }
        }
    }

    /**
     * Only forwards to the superclass. No request code is handled on this screen.
     */
    @Override
    protected void onActivityResult(int request, int result, Intent data) {
        super.onActivityResult(request, result, data);
    }

    /**
     * LifecycleHelper sees the back press before the superclass handles it and, by default,
     * finishes the activity.
     */
    @Override
    public void onBackPressed() {
        LifecycleHelper.onBackPressed(this);
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        // Must come first. Every findViewById below and getListView depend on this layout being
        // set.
        setContentView(R.layout.audio_list);

        // The controls are inflated into the stub before the buttons are looked up, so the
        // findViewById calls below can find them.
        final ViewStub stub = (ViewStub) findViewById(R.id.music_controls);
        if (stub != null) {
            stub.setLayoutResource(R.layout.music_controls);
            // -1 is View.NO_ID, so the inflated controls keep the ids from their own layout
            // instead of taking a new one.
            stub.setInflatedId(View.NO_ID);
            View inflated = stub.inflate();
            if (inflated != null) {
                TextView text = (TextView) inflated.findViewById(R.id.track_title);
                if (text != null) {
                    // A parse failure leaves the layout's default text color.
                    try {
                        text.setTextColor(Color.parseColor("#bebebe"));
                    } catch (IllegalArgumentException e) {}
                }
            } else {
                stub.setVisibility(View.GONE);
            }
        }

        // Every control is optional. A view missing from the layout is skipped rather than causing
        // a failure.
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
        View shuffleBox = findViewById(R.id.indicator_shuffle_box);
        if (shuffleBox != null) {
            shuffleBox.setOnClickListener(this);
        }
        View repeatBox = findViewById(R.id.indicator_repeat_box);
        if (repeatBox != null) {
            repeatBox.setOnClickListener(this);
        }
        // Resolved once per instance and then used for the action bar here, in onStart, and for
        // the app name in share texts.
        if (themeId == -1) {
            themeId = UiHelper.getThemeId(this);
        }

        final String context = "list";
        ActionBar bar = getSupportActionBar();
        if (bar != null) {
            UiHelper.setupActionBar(bar, false, homeAsUpHelper.shouldUseHomeAsUp(this, context));
            UiHelper.applyTheme(this, bar, themeId);
        }

        ListView listView = getListView();
        // Long presses on rows open the menu built in onCreateContextMenu.
        registerForContextMenu(listView);

        View v = findViewById(R.id.background_frosting);
        if (v != null) {
            // 0x7F alpha is roughly half transparent over a dark grey.
            v.setBackgroundColor(0x7F333333);
        }

        // Keys must match those written in onSaveInstanceState.
        if (state != null) {
            // Restoring runs before the playlist decision below, because trackInfoVisible and
            // pendingItem choose the maxAge used for loading.
            trackInfoVisible = state.getBoolean("ShowingTrackInfo");
            failedUrl = state.getString("LastBad7Html");
            pendingItem = (AudioItem) state.getParcelable("GettingTrackInfo");
            infoTitle = state.getString("TrackInfoTitle");
            infoAlbum = state.getString("TrackInfoAlbum");
            infoArtist = state.getString("TrackInfoArtist");
            infoYear = state.getString("TrackInfoYear");
            infoComment = state
                    .getString("TrackInfoShoutcast");
            infoDetails = state
                    .getString("TrackInfoDescription");
            scrollPosition = state.getInt("TrackInfoScrollY", 0);
            statusText = state.getString("StatusText");
            // The saved status text is reapplied immediately through setTrackTitle, which also
            // caches the title view.
            if (statusText != null) {
                setTrackTitle(statusText);
            }
            progressWhenReady = state.getBoolean("StartProgressWhenActionReady");
            needRefreshAction = state.getBoolean("NeedRefreshAction");
            playlistIsExpandable = state.getBoolean("PlaylistIsExpandable");
        }

        // A request carried over from an earlier instance is dropped on each creation.
        pendingRequest = false;
        // When the manager is not running, an expandable playlist is loaded from its saved JSON.
        // Otherwise the playlist is built straight from the resource arrays.
        if (!Audio151693_PlaylistManager.isLoadingOrExpanding(this)) {
            // Recomputed from the type and file arrays on this path, overriding any value restored
            // from the bundle.
            playlistIsExpandable = Playlist.isExpandable(this, R.array.Audio151693_track_types,
                    R.array.Audio151693_track_files);
            if (playlistIsExpandable) {
                needRefreshAction = true;
                // 24 * 60 * 60 * 1000 = 86,400,000 ms. maxAge is 0 instead while the track info
                // dialog or a pending item is being restored.
                final long DAY_MILLIS = 24 * 60 * 60 * 1000;
                long maxAge = !trackInfoVisible
                        && pendingItem == null ? DAY_MILLIS : 0;
                // No list is built on this path. The list is filled only once the manager's
                // broadcasts are handled.
                loadPlaylist(maxAge);
            } else {
                // Direct build: the same name, modes and owner as expandPlaylist, but the track
                // arrays are set on the builder and the list is shown at once.
                playlist = new PlaylistExpander(this)
                        .setName("Audio151693/playlist_618461_417767_151693")
                        .setResources(this, R.array.Audio151693_track_files,
                                R.array.Audio151693_track_titles,
                                R.array.Audio151693_track_descriptions,
                                R.array.Audio151693_track_types)
                        .setBuildMode(PlaylistBuildMode.AUTOMATIC)
                        .setPlayMode(getShuffleMode())
                        .setRepeatMode(getRepeatMode())
                        .setOwner(getClass().getName())
                        .build();
                refreshList(listView);
            }
        } else {
            // The manager is already running and will broadcast its result. The flags are
            // recomputed only on a fresh start, since the saved state already carries them.
            if (state == null) {
                playlistIsExpandable = Playlist.isExpandable(this, R.array.Audio151693_track_types,
                        R.array.Audio151693_track_files);
                needRefreshAction = playlistIsExpandable;
            }
            // Puts the refresh progress back up when the screen is recreated during an expansion.
            if (Audio151693_PlaylistManager.isExpanding(this)) {
                showRefreshProgress();
            }
        }

        // Volume keys then adjust the music stream while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        LifecycleHelper.attach(this, (LinearLayout) findViewById(R.id.contentLayout));
        WindowHelper.init(this);

        // The rotation is recorded once at creation, and a recreated activity records it again.
        Display display = ((WindowManager) getSystemService(
                Context.WINDOW_SERVICE)).getDefaultDisplay();
        if (display != null) {
            displayRotation = display.getRotation();
        }
    }

    /**
     * Each entry's item id is the adapter position without trackOffset, and its group id picks the
     * action in onContextItemSelected: 6 track info, 1 ringtone, 2 notification, 3 alarm, 4 share.
     * Nothing is added when the position has no valid playlist item.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View view,
                                    ContextMenu.ContextMenuInfo info) {
        super.onCreateContextMenu(menu, view, info);
        // The cast assumes the menu comes from the list view registered in onCreate, which
        // supplies AdapterContextMenuInfo.
        AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) info;
        int position = menuInfo.position + trackOffset;
        if (playlist == null || !playlist.isValidIndex(position)) {
            return;
        }
        AudioItem item = playlist.getItem(position);
        if (item != null) {
            menu.setHeaderTitle(item.getTitle());
            // Only a non-null item gets the track-info entry. The other entries still appear when
            // getItem returned null.
            menu.add(6,
                    menuInfo.position, Menu.NONE,
                    R.string.audio_context_menu_track_info);
        } else {
            menu.setHeaderTitle(R.string.audio_context_menu_title);
        }
        // The ringtone entry appears only on devices with telephony, matching the check in
        // setRingtone.
        if (ringtoneEnabled && isPhoneDevice()) {
            menu.add(1,
                    menuInfo.position, Menu.NONE,
                    R.string.audio_context_menu_ringtone);
        }
        if (notificationEnabled) {
            menu.add(2,
                    menuInfo.position, Menu.NONE,
                    R.string.audio_context_menu_notification_sound);
        }
        if (alarmEnabled) {
            menu.add(3,
                    menuInfo.position, Menu.NONE,
                    R.string.audio_context_menu_alarm_sound);
        }
        if (shareEnabled) {
            menu.add(4,
                    menuInfo.position, Menu.NONE,
                    R.string.audio_context_menu_share);
        }
    }

    /**
     * Id 0 is the about dialog, 2 the track info dialog, 3 the progress dialog shown while
     * metadata is fetched. trackInfoView is kept so onPrepareDialog and onSaveInstanceState can
     * reach its views.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        // The framework creates each dialog once per id and reuses it, so content that changes per
        // showing is set in onPrepareDialog.
        Dialog dialog = null;
        switch (id) {
            case 0:
                dialog = AboutDialogFactory.createAboutDialog(this);
                break;
            case 2:
                LayoutInflater factory = LayoutInflater.from(this);
                trackInfoView = factory.inflate(R.layout.audio_track_info,
                        null);
                AlertDialog.Builder builder = new AlertDialog.Builder(this)
                        .setTitle(
                                R.string.track_info_dialog_title)
                        .setView(trackInfoView)
                        .setPositiveButton(
                                android.R.string.ok,
                                new Audio151693DismissClickListener(
                                        this))
                        .setOnCancelListener(
                                new Audio151693DismissCancelListener(
                                        this));
                dialog = builder.create();
                break;
            case 3:
                ProgressDialog progress = new ProgressDialog(this);
                dialog = progress;
                progress.setMessage(getString(R.string.getting_track_info));
                progress.setIndeterminate(true);
                progress.setOnCancelListener(new Audio151693CancelTaskListener(this));
                break;
            default:
                // Other ids go to the superclass, which returns null for ids it does not know.
                dialog = super.onCreateDialog(id);
                break;
        }
        return dialog;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getSupportMenuInflater();
        inflater.inflate(R.menu.audio_list_options_menu, menu);
        // The share provider gets its intent once, when the menu is built, so its text reflects
        // the state at that moment rather than at the tap.
        if (shareMenuEnabled) {
            MenuItem item = menu.findItem(R.id.share);
            if (item != null) {
                ShareActionProvider action = (ShareActionProvider) item
                        .getActionProvider();
                if (action != null) {
                    action.setShareHistoryFileName(
                            "share_history.xml");
                    action.setShareIntent(createShareIntent());
                }
            }
        } else {
            // With sharing off, the share item is removed before the default menu is inflated.
            menu.removeItem(R.id.share);
        }
        inflater.inflate(R.menu.default_options_menu, menu);
        // refreshItem is captured for showRefreshProgress. A progress request made before the menu
        // existed is shown now.
        if (needRefreshAction) {
            refreshItem = menu.findItem(R.id.refresh);
            if (progressWhenReady) {
                showRefreshProgress();
            }
        } else {
            refreshItem = null;
            menu.removeItem(R.id.refresh);
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Cancels a running track info task and drops view and service references. The player
     * connection itself is unbound in onStop.
     */
    @Override
    protected void onDestroy() {
        LifecycleHelper.onDestroy(this);
        super.onDestroy();
        if (infoTask != null) {
            infoTask.cancel(true);
            infoTask = null;
        }
        pendingItem = null;
        audioService = null;
        if (albumArtView != null) {
            albumArtView.setImageDrawable(null);
            albumArtView.setBackgroundDrawable(null);
            albumArtView = null;
        }
    }

    @Override
    protected void onListItemClick(ListView listView, View v, int pos, long id) {
        // Negative positions, such as header rows, are ignored.
        int position = pos + trackOffset;
        if (position >= 0) {
            playTrack(position);
        }
        super.onListItemClick(listView, v, pos, id);
    }

    @Override
    protected void onPause() {
        // The list position is saved on every pause, not only on stop, so a screen killed while
        // paused still restores it.
        LifecycleHelper.onPause(this);
        super.onPause();
        // Saves the scroll position here so refreshList can restore it the next time the list is
        // filled.
        saveListPosition();
        retainingInstance = false;
    }

    /**
     * For id 2, each section's heading, divider line and text are hidden together when its value
     * is null or empty. For id 3, a metadata fetch starts every time the progress dialog is shown.
     */
    @Override
    protected void onPrepareDialog(int id, Dialog basicDialog) {
        super.onPrepareDialog(id, basicDialog);
        if (id == 2) {
            // Without the flag or the inflated view, the dialog keeps whatever content it showed
            // last.
            if (trackInfoVisible && trackInfoView != null) {
                TextView text = (TextView) trackInfoView
                        .findViewById(R.id.title_text);
                if (text != null) {
                    // An empty title shows track_has_no_title instead of hiding the row, so the
                    // title row is always visible.
                    if (infoTitle != null
                            && infoTitle.length() > 0) {
                        text.setText(infoTitle);
                    } else {
                        String noTitle = getString(R.string.track_has_no_title);
                        text.setText(noTitle);
                    }
                }
                View view = trackInfoView
                        .findViewById(R.id.artist_heading);
                View view2 = trackInfoView.findViewById(R.id.artist_line);
                text = (TextView) trackInfoView.findViewById(R.id.artist_text);
                if (infoArtist == null || infoArtist.length() <= 0) {
                    if (view != null) {
                        view.setVisibility(View.GONE);
                    }
                    if (view2 != null) {
                        view2.setVisibility(View.GONE);
                    }
                    if (text != null) {
                        text.setVisibility(View.GONE);
                    }
                } else {
                    if (view != null) {
                        view.setVisibility(View.VISIBLE);
                    }
                    if (view2 != null) {
                        view2.setVisibility(View.VISIBLE);
                    }
                    if (text != null) {
                        text.setText(infoArtist);
                        text.setVisibility(View.VISIBLE);
                    }
                }
                view = trackInfoView.findViewById(R.id.album_heading);
                view2 = trackInfoView.findViewById(R.id.album_line);
                text = (TextView) trackInfoView.findViewById(R.id.album_text);
                if (infoAlbum == null || infoAlbum.length() <= 0) {
                    if (view != null) {
                        view.setVisibility(View.GONE);
                    }
                    if (view2 != null) {
                        view2.setVisibility(View.GONE);
                    }
                    if (text != null) {
                        text.setVisibility(View.GONE);
                    }
                } else {
                    if (view != null) {
                        view.setVisibility(View.VISIBLE);
                    }
                    if (view2 != null) {
                        view2.setVisibility(View.VISIBLE);
                    }
                    if (text != null) {
                        text.setText(infoAlbum);
                        text.setVisibility(View.VISIBLE);
                    }
                }
                view = trackInfoView.findViewById(R.id.year_heading);
                view2 = trackInfoView.findViewById(R.id.year_line);
                text = (TextView) trackInfoView.findViewById(R.id.year_text);
                if (infoYear == null || infoYear.length() == 0) {
                    if (view != null) {
                        view.setVisibility(View.GONE);
                    }
                    if (view2 != null) {
                        view2.setVisibility(View.GONE);
                    }
                    if (text != null) {
                        text.setVisibility(View.GONE);
                    }
                } else {
                    if (view != null) {
                        view.setVisibility(View.VISIBLE);
                    }
                    if (view2 != null) {
                        view2.setVisibility(View.VISIBLE);
                    }
                    if (text != null) {
                        text.setText(infoYear);
                        text.setVisibility(View.VISIBLE);
                    }
                }
                view = trackInfoView.findViewById(R.id.shoutcast_heading);
                view2 = trackInfoView.findViewById(R.id.shoutcast_line);
                text = (TextView) trackInfoView
                        .findViewById(R.id.shoutcast_text);
                if (infoComment == null
                        || infoComment.length() <= 0) {
                    if (view != null) {
                        view.setVisibility(View.GONE);
                    }
                    if (view2 != null) {
                        view2.setVisibility(View.GONE);
                    }
                    if (text != null) {
                        text.setVisibility(View.GONE);
                    }
                } else {
                    if (view != null) {
                        view.setVisibility(View.VISIBLE);
                    }
                    if (view2 != null) {
                        view2.setVisibility(View.VISIBLE);
                    }
                    if (text != null) {
                        text.setText(infoComment);
                        text.setVisibility(View.VISIBLE);
                    }
                }
                view = trackInfoView
                        .findViewById(R.id.description_heading);
                view2 = trackInfoView.findViewById(R.id.description_line);
                text = (TextView) trackInfoView
                        .findViewById(R.id.description_text);
                if (infoDetails == null
                        || infoDetails.length() <= 0) {
                    if (view != null) {
                        view.setVisibility(View.GONE);
                    }
                    if (view2 != null) {
                        view2.setVisibility(View.GONE);
                    }
                    if (text != null) {
                        text.setVisibility(View.GONE);
                    }
                } else {
                    if (view != null) {
                        view.setVisibility(View.VISIBLE);
                    }
                    if (view2 != null) {
                        view2.setVisibility(View.VISIBLE);
                    }
                    if (text != null) {
                        text.setText(infoDetails);
                        text.setVisibility(View.VISIBLE);
                        final ScrollView scroller = (ScrollView) trackInfoView
                                .findViewById(R.id.scrollview);
                        // The scroll is restored only when a description exists, because the
                        // scroll runnable is posted only from this branch.
                        if (scroller != null) {
                            // Posted rather than run now so the scroll happens after the dialog's
                            // views are laid out.
                            scroller.post(new Audio151693ScrollRunnable(this, scroller));
                        }
                    }
                }
            }
        } else if (id == 3) {
            AudioItem item = this.pendingItem;
            if (item != null) {
                // Live streams go to MetadataFetchTask, unless the URI equals failedUrl. In that
                // case empty info is applied at once and nothing is fetched.
                if (item.getType().isLiveStream()) {
                    if (isNewUrl(item.getUri())) {
                        // The same item is stored again and stays set until onMetadataReceived
                        // clears it along with the task.
                        this.pendingItem = item;
                        Audio151693TrackDataCallback listener = new Audio151693TrackDataCallback(this,
                                item);
                        MetadataFetchTask task = new MetadataFetchTask(
                                listener);
                        this.infoTask = task;
                        task.execute(item.getUri());
                    } else {
                        // The shared empty instance makes applyMetadata take its no-metadata
                        // branch, so the dialog shows only the title and description.
                        onMetadataReceived(item, TrackData.empty());
                    }
                } else {
                    this.pendingItem = item;
                    Audio151693TrackInfoCallback callback = new Audio151693TrackInfoCallback(this,
                            item);
                    if (item.isAsset()) {
                        MetadataTask metadataTask = new MetadataTask(callback);
                        infoTask = metadataTask;
                        try {
                            String filePath = item.getUri();
                            // Without a playlist, the fixed playlist name serves as the asset
                            // folder.
                            String directory = playlist != null ? playlist.getName()
                                    : "Audio151693/playlist_618461_417767_151693";
                            // A folder prefix is joined with "/", e.g. folder "audio" and URI
                            // "a.mp3" open "audio/a.mp3" from the assets.
                            if (directory != null
                                    && !"".equals(directory)) {
                                filePath = directory
                                        + "/" + filePath;
                            }
                            // openFd throws IOException when the path is not an uncompressed
                            // asset. That case drops to the catch block, which falls back to the
                            // item's own fields.
                            metadataTask.execute(new AssetFileDescriptor[]{getAssets().openFd(filePath)});
                        } catch (IOException e) {
                            e.printStackTrace();
                            // Cleared here because the task never ran. The posted runnable then
                            // takes the item and opens the dialog.
                            infoTask = null;
                            pendingItem = null;
                            if (handler != null) {
                                handler.post(new Audio151693TrackInfoRunnable(this,
                                        item));
                            }
                        }
                    } else {
                        // Items that are neither live streams nor assets have their info read from
                        // the URI.
                        UrlTrackInfoTask task = new UrlTrackInfoTask(callback);
                        infoTask = task;
                        task.execute(item.getUri());
                    }
                }
            } else if (handler != null) {
                // With no pending item, the error runnable is posted instead of starting a fetch.
                handler.post(new Audio151693TrackInfoErrorRunnable(this));
            }
        }
    }

    /**
     * Only for expandable playlists: an EXPANDED status expands the playlist again, and a SAVED
     * status reloads it if the file is at most a day old.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        // Non-expandable playlists keep their directly built list across restarts.
        if (playlistIsExpandable) {
            LifecycleHelper.onRestart();
            // Any other status leaves the list untouched.
            PlaylistStatus status = Audio151693_PlaylistManager.getStatus(this);
            if (status == PlaylistStatus.EXPANDED) {
                expandPlaylist();
            } else if (status == PlaylistStatus.SAVED) {
                final long DAY_MILLIS = 24 * 60 * 60 * 1000;
                loadPlaylist(DAY_MILLIS);
            }
        }
    }

    /**
     * The item id is the adapter position and the group id is the action. Groups 11 and 12
     * download, with and without autoplay. 13 cancels a download, 14 and 15 play, 16 and 17 pause
     * and stop, 18 rewinds, 19 deletes. An id of -1 goes to the superclass.
     */
    @Override
    public boolean onContextItemSelected(android.view.MenuItem item) {
        boolean handled;
        int position = item.getItemId();
        if (position != -1) {
            position += trackOffset;
            switch (item.getGroupId()) {
                // Group 3 maps to type code 4, the alarm code of setRingtone and getSoundTypeName.
                case 1:
                    if (ringtoneEnabled) {
                        this.setRingtone(position, 1);
                    }
                    break;
                case 2:
                    if (notificationEnabled) {
                        this.setRingtone(position, 2);
                    }
                    break;
                case 3:
                    if (alarmEnabled) {
                        this.setRingtone(position, 4);
                    }
                    break;
                case 4:
                    Intent shareIntent = null;
                    if (shareEnabled) {
                        if (this.playlist != null) {
                            AudioItem audioItem = this.playlist
                                    .getItem(position);
                            if (audioItem != null) {
                                String itemTitle = buildItemTitle(audioItem);
                                String share = itemTitle;
                                // Example: when buildItemTitle returns an empty string, the share
                                // text becomes listening_to with the app name for themeId.
                                if (itemTitle.length() == 0) {
                                    share = this
                                            .getString(
                                                    R.string.listening_to,
                                                    UiHelper.getAppName(
                                                            this,
                                                            this.themeId));
                                }
                                Intent intent = new Intent(Intent.ACTION_SEND);
                                intent.setType("text/plain");
                                intent.putExtra(Intent.EXTRA_TEXT, share);
                                shareIntent = intent;
                            } else {
                                Toast.makeText(
                                        this,
                                        R.string.error_could_not_get_selected_item,
                                        Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(this, R.string.error_no_playlist,
                                    Toast.LENGTH_LONG).show();
                        }
                        if (shareIntent != null) {
                            this.startActivity(shareIntent);
                        }
                    }
                    break;
                case 6:
                    if (this.playlist != null) {
                        AudioItem theItem = this.playlist
                                .getItem(position);
                        if (theItem != null) {
                            // pendingItem must be set before showDialog(3), because
                            // onPrepareDialog reads it to decide what to fetch.
                            pendingItem = theItem;
                            showDialog(3);
                        }
                    }
                    break;
                case 11:
                    if (this.playlist != null) {
                        AudioItem theItem = this.playlist
                                .getItem(position);
                        // Only cacheable items that are not live streams are downloaded. Others
                        // are ignored without a message.
                        if (theItem != null && theItem.isCacheable()
                                && !theItem.getType().isLiveStream()) {
                            if (cacheService != null) {
                                // When the cache service is not bound, the same request is sent as
                                // an intent, which starts the service.
                                cacheService.downloadAudio(theItem.getUri(), false,
                                        true);
                            } else {
                                final String ACTION = "com.meldetec.suaraorangbicaralucu.AudioCache.action.DOWNLOAD";
                                Intent startIntent = new Intent(ACTION, null,
                                        this.getApplicationContext(),
                                        AudioCacheService.class);
                                startIntent.putExtra(
                                        "com.meldetec.suaraorangbicaralucu.extra.FROM_URI",
                                        theItem.getUri());
                                startIntent.putExtra("com.meldetec.suaraorangbicaralucu.extra.AUTOPLAY",
                                        true);
                                startService(startIntent);
                            }
                        }
                    }
                    break;
                case 12:
                    if (this.playlist != null) {
                        AudioItem theItem = this.playlist
                                .getItem(position);
                        if (theItem != null && theItem.isCacheable()
                                && !theItem.getType().isLiveStream()) {
                            if (cacheService != null) {
                                cacheService.downloadAudio(theItem.getUri(), false, false);
                            } else {
                                final String ACTION = "com.meldetec.suaraorangbicaralucu.AudioCache.action.DOWNLOAD";
                                Intent startIntent = new Intent(ACTION, null,
                                        this.getApplicationContext(),
                                        AudioCacheService.class);
                                startIntent.putExtra(
                                        "com.meldetec.suaraorangbicaralucu.extra.FROM_URI",
                                        theItem.getUri());
                                startIntent.putExtra("com.meldetec.suaraorangbicaralucu.extra.AUTOPLAY",
                                        false);
                                startService(startIntent);
                            }
                        }
                    }
                    break;
                case 13:
                    // Cancelling needs a bound cache service. Unlike download and delete, there is
                    // no intent fallback.
                    if (this.playlist != null && cacheService != null) {
                        AudioItem theItem = this.playlist
                                .getItem(position);
                        if (theItem != null) {
                            cacheService.cancelDownload(theItem.getUri());
                        }
                    }
                    break;
                // Both groups play the row through playTrack, which sets the current index and
                // starts playback.
                case 14:
                    playTrack(position);
                    break;
                case 15:
                    playTrack(position);
                    break;
                case 16:
                    if (audioService != null && this.playlist != null) {
                        // Pause and stop act only on the current track of the playlist the service
                        // is playing. Other rows are ignored.
                        if (this.playlist.matches(audioService.getPlaylist())
                                && this.playlist.isCurrentIndex(position)) {
                            this.audioService.syncPlaylist();
                            this.audioService.setAutoPlay(false);
                            final Intent intent = new Intent(
                                    this.audioService.getPauseAction(), null,
                                    this, this.audioService.getClass());
                            startService(intent);
                        }
                    }
                    break;
                case 17:
                    if (audioService != null && this.playlist != null) {
                        if (this.playlist.matches(audioService.getPlaylist())
                                && this.playlist.isCurrentIndex(position)) {
                            this.audioService.syncPlaylist();
                            this.audioService.setAutoPlay(false);
                            final Intent intent = new Intent(
                                    this.audioService.getStopAction(), null,
                                    this, this.audioService.getClass());
                            startService(intent);
                        }
                    }
                    break;
                case 18:
                    if (audioService != null && this.playlist != null) {
                        // The rows are redrawn only when a progress value was actually reset.
                        boolean progressReset = false;
                        if (this.playlist.matches(audioService.getPlaylist())
                                && this.playlist.isCurrentIndex(position)) {
                            this.audioService.syncPlaylist();
                            this.audioService.setAutoPlay(false);
                            // The current track seeks to 0 in the player. Other tracks only get
                            // their stored cache position reset to 0, and that needs a bound cache
                            // service.
                            this.audioService.seekTo(0);
                            if (cacheService != null) {
                                cacheService.setItemProgress(
                                        this.playlist.getTrackUri(position), 0);
                            }
                            progressReset = true;
                        } else if (cacheService != null) {
                            cacheService.setItemProgress(this.playlist.getTrackUri(position), 0);
                            progressReset = true;
                        }
                        if (progressReset) {
                            BaseAdapter adapter = (BaseAdapter) getListAdapter();
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                    break;
                case 19:
                    if (this.playlist != null) {
                        AudioItem theItem = this.playlist
                                .getItem(position);
                        if (theItem != null) {
                            if (cacheService != null) {
                                cacheService.deleteCache(theItem.getUri());
                            } else {
                                final String ACTION = "com.meldetec.suaraorangbicaralucu.AudioCache.action.DELETE";
                                Intent startIntent = new Intent(ACTION, null,
                                        this.getApplicationContext(),
                                        AudioCacheService.class);
                                startIntent.putExtra(
                                        "com.meldetec.suaraorangbicaralucu.extra.FROM_URI",
                                        theItem.getUri());
                                startService(startIntent);
                            }
                        }
                    }
                    break;
                default:
                    // Unknown groups go to the superclass directly, so handled is not set for
                    // them.
                    return super.onContextItemSelected(item);
            }
            handled = true;
        } else {
            handled = super.onContextItemSelected(item);
        }
        return handled;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        switch (item.getItemId()) {
            // Jumps to the current row only when the service is on this playlist and has a track.
            // Otherwise a toast says there is none, and the item counts as handled either way.
            case R.id.goto_current_track:
                if (playlist != null) {
                    final AudioService service = audioService;
                    if (service != null && playlist.matches(service.getPlaylist()) && service.hasTrack()) {
                        getListView().setSelection(playlist.getCurrentIndex());
                        handled = true;
                        break;
                    }
                }
                Toast.makeText(this, R.string.no_current_track,
                        Toast.LENGTH_LONG).show();
                handled = true;
                break;
            // The shuffle items leave handled false, so after changing mode they still go on to
            // UiHelper and the superclass.
            case R.id.shuffle_mode_on:
                setShuffleMode(PlayMode.SHUFFLE, null);
                break;
            case R.id.shuffle_mode_off:
                setShuffleMode(PlayMode.SEQUENTIAL, null);
                break;
            case R.id.repeat_mode_off:
                // Repeat items count as handled only when a playlist exists.
                if (playlist != null) {
                    setRepeatMode(RepeatMode.OFF, null);
                    handled = true;
                }
                break;
            case R.id.repeat_mode_single:
                if (playlist != null) {
                    setRepeatMode(RepeatMode.ONE_TRACK, null);
                    handled = true;
                }
                break;
            case R.id.repeat_mode_all:
                if (playlist != null) {
                    setRepeatMode(RepeatMode.ALL_TRACKS, null);
                    handled = true;
                }
                break;
            case R.id.refresh:
                // The position is saved first so the refreshed list can return to it through
                // refreshList.
                saveListPosition();
                expandPlaylist();
                handled = true;
                break;
            // Unlike the action provider, this builds the share text at the moment of the tap.
            case R.id.share:
                Intent sharingIntent = createShareIntent();
                startActivity(sharingIntent);
                handled = true;
                break;
            // Stop is sent even when this screen's playlist is not the one playing.
            case R.id.stop:
                if (audioService != null) {
                    Intent intent = new Intent(audioService.getStopAction(),
                            null, this, audioService.getClass());
                    startService(intent);
                }
                handled = true;
                break;
            default:
                break;
        }
        // Unhandled items go to UiHelper first, then to the superclass.
        return handled ? true : UiHelper.handleOptionsItem(this, item) ? true : super
                .onOptionsItemSelected(item);
    }

    @Override
    protected void onRestoreInstanceState(Bundle state) {
        super.onRestoreInstanceState(state);
        // Held until onResume applies it to the list view.
        listState = state.getParcelable("listState");
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        // Records that an instance is being handed over across a configuration change, and onPause
        // clears the flag.
        retainingInstance = true;
        return super.onRetainNonConfigurationInstance();
    }

    @Override
    public void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);
        // The list state is captured here and handed back through onRestoreInstanceState and
        // onResume.
        listState = getListView().onSaveInstanceState();
        state.putParcelable("listState", listState);
        // Stored only when set, so after a restore onCreate reads null for the key.
        if (pendingItem != null) {
            state.putParcelable(GETTING_TRACK_INFO, pendingItem);
        }
        state.putString(LAST_BAD_7_HTML, failedUrl);
        state.putBoolean("ShowingTrackInfo", trackInfoVisible);
        // The scroll offset is read from the dialog only while track info is showing. Otherwise
        // the last stored value is kept but not saved.
        if (trackInfoVisible && trackInfoView != null) {
            View scrollView = trackInfoView
                    .findViewById(R.id.scrollview);
            if (scrollView != null) {
                scrollPosition = scrollView.getScrollY();
                state.putInt("TrackInfoScrollY",
                        scrollPosition);
            }
        }
        // The info fields are saved whether or not the dialog shows, so onCreate restores their
        // last values either way.
        state.putString("TrackInfoTitle", infoTitle);
        state.putString("TrackInfoAlbum", infoAlbum);
        state.putString("TrackInfoArtist", infoArtist);
        state.putString("TrackInfoYear", infoYear);
        state.putString("TrackInfoShoutcast",
                infoComment);
        state.putString("TrackInfoDescription",
                infoDetails);
        state.putBoolean("StartProgressWhenActionReady", progressWhenReady);
        state.putBoolean("NeedRefreshAction", needRefreshAction);
        state.putBoolean("PlaylistIsExpandable", playlistIsExpandable);
        state.putString("StatusText", statusText);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Checks the submenu entry that matches the stored mode so the menu reflects the
        // preferences.
        MenuItem item = menu.findItem(R.id.shuffle_mode);
        if (item != null) {
            SubMenu subMenu = item.getSubMenu();
            if (subMenu != null) {
                PlayMode mode = getShuffleMode();
                int id;
                if (mode == PlayMode.SEQUENTIAL) {
                    id = R.id.shuffle_mode_off;
                } else {
                    id = R.id.shuffle_mode_on;
                }
                MenuItem current = subMenu.findItem(id);
                if (current != null) {
                    current.setChecked(true);
                }
            }
        }
        item = menu.findItem(R.id.repeat_mode);
        if (item != null) {
            SubMenu subMenu = item.getSubMenu();
            if (subMenu != null) {
                int id;
                RepeatMode mode = getRepeatMode();
                switch (mode) {
                    case OFF:
                        id = R.id.repeat_mode_off;
                        break;
                    case ONE_TRACK:
                        id = R.id.repeat_mode_single;
                        break;
                    case ALL_TRACKS:
                        id = R.id.repeat_mode_all;
                        break;
                    default:
                        id = R.id.repeat_mode_off;
                        break;
                }
                MenuItem current = subMenu.findItem(id);
                if (current != null) {
                    current.setChecked(true);
                }
            }
        }
        return super.onPrepareOptionsMenu(menu);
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

    /**
     * Binds with the START action once per start cycle, guarded by the two flags. The receivers
     * are created and registered only when their field is null; onStop unregisters them and nulls
     * the fields.
     */
    @Override
    protected void onStart() {
        super.onStart();
        LifecycleHelper.onStart(this);
        UiHelper.applyActionBarTheme(getSupportActionBar(), themeId);
        // Refreshed on each start. The START intent below still sends 0 as the player type.
        playerType = PodcastPreferences.getPlayerType(this);
        if (!serviceBound && !bindingStarted) {
            bindingStarted = true;
            Intent startIntent = new Intent(
                    "com.meldetec.suaraorangbicaralucu.audio.action.START", null,
                    Audio151693.this, AudioService.class);
            startIntent.putExtra(
                    "com.meldetec.suaraorangbicaralucu.extra.PLAYER_TYPE",
                    0);
            bindService(startIntent, playerConnection,
                    Context.BIND_AUTO_CREATE);
        }
        if (audioServiceReceiver == null) {
            final String ACTION =
                    "com.meldetec.suaraorangbicaralucu.broadcast.STATE_CHANGED";
            IntentFilter filter = new IntentFilter(ACTION);
            filter.addAction("com.meldetec.suaraorangbicaralucu.broadcast.NOW_PLAYING_TEXT_CHANGED");
            filter.addAction(
                    "com.meldetec.suaraorangbicaralucu.broadcast.POSITION_CHANGED");
            filter.addAction("com.meldetec.suaraorangbicaralucu.broadcast.TRACK_CHANGED");
            filter.addAction("com.meldetec.suaraorangbicaralucu.broadcast.ERROR");

            // A broadcast matches only if every category it carries is in the filter, so
            // broadcasts without categories are delivered too.
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            audioServiceReceiver = new Audio151693AudioServiceReceiver(this);
            if (audioServiceReceiver != null) {
                registerReceiver(audioServiceReceiver, filter);
            }
        }
        if (setRingtoneReceiver == null) {
            final String ACTION =
                    "com.meldetec.suaraorangbicaralucu.SetRingtoneService.RINGTONE_SET";
            IntentFilter filter = new IntentFilter(ACTION);
            filter.addAction(
                    "com.meldetec.suaraorangbicaralucu.SetRingtoneService.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            setRingtoneReceiver = new Audio151693SetRingtoneReceiver(this);
            if (setRingtoneReceiver != null) {
                registerReceiver(setRingtoneReceiver, filter);
            }
        }
        if (playlistManagerReceiver == null) {
            final String ACTION =
                    "com.meldetec.suaraorangbicaralucu.Audio151693.PlaylistManager.broadcast.PLAYLIST_LOADED";
            IntentFilter filter = new IntentFilter(ACTION);
            filter.addAction(
                    "com.meldetec.suaraorangbicaralucu.Audio151693.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
            filter.addAction(
                    "com.meldetec.suaraorangbicaralucu.Audio151693.PlaylistManager.broadcast.PLAYLIST_SAVED");
            filter.addAction(
                    "com.meldetec.suaraorangbicaralucu.Audio151693.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            filter.addAction(
                    "com.meldetec.suaraorangbicaralucu.Audio151693.PlaylistManager.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            playlistManagerReceiver = new Audio151693PlaylistManagerReceiver(this);
            if (playlistManagerReceiver != null) {
                registerReceiver(playlistManagerReceiver, filter);
            }
        }
        // Run last so the seek bar reflects the service once the receivers are in place.
        updateSeekBar();
    }

    @Override
    protected void onStop() {
        // The playlist is saved before anything is unbound or unregistered, while the playlist
        // field is still set.
        super.onStop();
        // An expandable playlist is saved on each stop unless a save is already in progress.
        if (playlistIsExpandable && !Audio151693_PlaylistManager.isSavingOrExpanding(this)) {
            savePlaylist();
        }
        if (cacheSyncTask != null) {
            cacheSyncTask.cancel(true);
            cacheSyncTask = null;
        }
        // Unbinds when connected or still connecting. Clearing bindingStarted lets the next onStart
        // bind again.
        if (serviceBound || bindingStarted) {
            unbindService(playerConnection);

            serviceBound = false;
            bindingStarted = false;
        }
        if (audioServiceReceiver != null) {
            unregisterReceiver(audioServiceReceiver);
            audioServiceReceiver = null;
        }
        if (setRingtoneReceiver != null) {
            unregisterReceiver(setRingtoneReceiver);
            setRingtoneReceiver = null;
        }
        if (playlistManagerReceiver != null) {
            unregisterReceiver(playlistManagerReceiver);
            playlistManagerReceiver = null;
        }
        // The cached views are dropped so the next start looks them up afresh.
        trackTitleText = null;
        progressBar = null;
        // Also clears progressWhenReady, so a menu created after a restart does not show progress
        // unless it is requested again.
        hideRefreshProgress();
        LifecycleHelper.onStop(this);
    }

    @Override
    protected void onUserLeaveHint() {
    }
}
