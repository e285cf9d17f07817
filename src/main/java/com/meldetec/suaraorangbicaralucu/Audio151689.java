/*
 * Drives a playlist screen for a bound audio playback service: it lists tracks, forwards play,
 * pause, stop, previous and next to the service as intents, and mirrors the service's state in a
 * seek bar, time labels and play/pause buttons. The playlist is either built at once from
 * string-array resources or, when those resources call for expansion, loaded, expanded and saved
 * by a separate playlist manager service whose results come back as broadcasts. Shuffle and repeat
 * choices are kept in shared preferences and pushed to both the local playlist and the service's
 * playlist. A per-track context menu sets ringtones, shares, fetches track info into a dialog and
 * drives a cache service. onStart binds the audio service and registers three receivers, and
 * onStop undoes both; static entry points at the end let receivers, connections and runnables
 * reach private state.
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
 * Holds the state that the receivers, service connections and runnables of this package read and
 * write through package-private fields and the static entry points at the bottom. Most private
 * helpers treat a missing service, playlist or view as a reason to do nothing rather than as an
 * error.
 */
public class Audio151689 extends SherlockListActivity implements View.OnClickListener {

    /**
     * Static, so one value is shared by every instance; the static initializer sets it to true.
     */
    static boolean autoPlayEnabled;
    /**
     * Shared across instances; onCreate asks it whether the action bar's home button should act as
     * "up" for the "list" screen.
     */
    private static HomeAsUpHelper homeAsUpHelper;
    /**
     * -1 means not yet resolved; onCreate replaces it with UiHelper's theme only while it is still
     * -1, and the value is then passed to every theming and app-name call.
     */
    int themeId;
    /**
     * Starts as STREAM and is refreshed from PodcastPreferences on every onStart.
     */
    private PlayerType playerType;
    /**
     * A single Toast created lazily by showToast, which then only changes its text and shows it
     * again rather than making a new Toast per message.
     */
    private Toast toast;

    /**
     * Null until the player connection hands over the service and null again after onDestroy; the
     * code here checks it before each use, or relies on isPlayingOurPlaylist having returned true.
     */
    AudioService audioService;
    /**
     * Read in onStart and playTrack to avoid a second bind, and cleared in onStop after unbinding.
     */
    boolean cacheConnected;
    boolean serviceConnected;
    /**
     * Set as soon as bindService is called, before any connection arrives, so onStop can unbind a
     * bind that is still pending.
     */
    private boolean bindRequested;

    /**
     * Optional; when it is null the download and delete actions fall back to starting
     * AudioCacheService with an intent, while progress reset and cancel simply do nothing.
     */
    AudioCacheService cacheService;

    /**
     * Created in the constructor with the no-argument Handler constructor, so it posts to the
     * looper of the thread that built the activity; it is used to hand track-info results back as
     * runnables.
     */
    private final Handler handler;

    /**
     * Inflated in onCreateDialog(2) and then read by onPrepareDialog and onSaveInstanceState; it
     * stays null until that dialog has been created once.
     */
    private View trackInfoView;
    /**
     * The track-info task currently running, if any; onDestroy cancels it, and the fetch and error
     * paths set it back to null.
     */
    TrackInfoTask infoTask;
    /**
     * Saved and restored through the bundle; it decides whether the dialog fields are filled in
     * and whether the dialog's scroll position is captured on save.
     */
    boolean showingTrackInfo;
    /**
     * The six trackInfo strings are filled before the track-info dialog is shown, copied into the
     * bundle on save and restored in onCreate, so the dialog can be rebuilt after recreation.
     */
    String trackInfoTitle;
    String trackInfoAlbum;
    String trackInfoArtist;
    String trackInfoYear;
    String trackInfoShoutcast;
    String trackInfoDescription;
    /**
     * Scroll offset of the dialog's scroll view, captured in onSaveInstanceState only while the
     * dialog is showing and cleared through resetTrackInfoScrollY.
     */
    int trackInfoScrollY;
    /**
     * Cancelled and cleared in onStop when present.
     */
    private Audio151689CacheSyncTask loadTask;
    AudioCacheStore backgroundTask;
    private Audio151689PlaylistManagerReceiver playlistReceiver;
    private Audio151689AudioServiceReceiver audioServiceReceiver;
    private Audio151689SetRingtoneReceiver ringtoneReceiver;

    /**
     * The item whose info is being fetched. It goes into the bundle under "GettingTrackInfo", and
     * a restored non-null value makes onCreate reload the playlist with a zero maximum age.
     */
    AudioItem pendingItem;
    private ServiceConnection playerConnection;
    private ServiceConnection cacheConnection;
    /**
     * Wraps the blink runnable; startTimeBlink and stopTimeBlink drive it, and stopping also makes
     * the current-time label visible again.
     */
    ProgressTimer timeUpdater;
    /**
     * Posted on the seek bar one second ahead by updateSeekBar while the service is playing.
     */
    Runnable seekUpdater;
    /**
     * The list's playlist, shared with the adapter and, whenever playback starts, handed to the
     * audio service.
     */
    Playlist playlist;
    /**
     * The four allow flags all start true; each one gates both the matching context-menu entry and
     * its handler in onContextItemSelected.
     */
    private boolean ringtoneAllowed;
    private boolean notificationAllowed;
    private boolean alarmAllowed;
    private boolean shareAllowed;
    /**
     * When false, onCreateOptionsMenu removes the share action instead of wiring a share intent
     * into it.
     */
    private boolean shareMenuEnabled;
    boolean blinkVisible;
    private TextView trackTitleView;
    TextView timeCurrent;
    private TextView timeTotal;
    SeekBar seekBar;
    /**
     * Null when the refresh action is absent; showProgress then only records that the spinner is
     * wanted.
     */
    private MenuItem refreshMenuItem;
    /**
     * Decides in onCreateOptionsMenu whether the refresh action is kept; true for expandable
     * playlists and saved in the bundle.
     */
    private boolean needRefreshAction;
    private boolean playlistExpandable;
    /**
     * Records a spinner request made before the refresh item existed; onCreateOptionsMenu replays
     * it, and it is saved in the bundle under "StartProgressWhenActionReady".
     */
    private boolean progressPending;
    private boolean configChanging;
    private int lastRotation;
    /**
     * Taken from the list in onSaveInstanceState, read back in onRestoreInstanceState and applied
     * once in onResume, then cleared so later resumes do not reapply it.
     */
    private Parcelable listState;
    /**
     * Added to every list position before that position is used as a playlist index, in clicks and
     * in both context-menu callbacks.
     */
    private int listOffset;
    private ImageView frostingView;
    private ImageButton playButton;
    private ImageButton pauseButton;
    /**
     * When set, the next refreshList that has a playlist and a bound service may start track 0 and
     * then clears the flag; onCreate resets it to false.
     */
    boolean syncPending;
    /**
     * Compared against stream URIs in hasChangedHtml and restored from the bundle in onCreate.
     */
    volatile String lastHtml;
    /**
     * Mirrors the last text given to setTrackTitle, even if no title view existed, so it can be
     * saved as "StatusText" and shown again in onCreate.
     */
    String statusText;

    /**
     * Builds the connections and runnables once per instance, passing this activity to each; the
     * handler is created here, so it belongs to the constructing thread.
     */
    public Audio151689() {
        super();
        this.themeId = -1;
        this.playerType = PlayerType.STREAM;
        this.toast = null;
        this.serviceConnected = false;
        this.bindRequested = false;
        this.ringtoneAllowed = true;
        this.notificationAllowed = true;
        this.alarmAllowed = true;
        this.shareAllowed = true;
        this.shareMenuEnabled = true;
        this.blinkVisible = false;
        this.handler = new Handler();
        this.lastRotation = -1;
        this.playerConnection = new Audio151689ServiceConnection(this);
        this.cacheConnection = new Audio151689CacheConnection(this);
        this.timeUpdater = new ProgressTimer(new Audio151689BlinkRunnable(this));
        this.seekUpdater = new Audio151689ProgressRunnable(this);
    }

    static {
        autoPlayEnabled = true;
        homeAsUpHelper = new HomeAsUpHelper();
    }

    /**
     * Builds the "listening to" text for an item. For example, title "Song", artist "A", no album
     * and year "1999" gives "Song (A, 1999)", and if the item shares its URI, a space and the URI
     * are appended before the whole text is put into the listening_to format string.
     */
    private String buildItemTitle(final AudioItem audioItem) {
        String title;
        if (audioItem != null) {
            title = audioItem.getTitle();
            if (title != null && title.length() > 0) {
                final String artist = audioItem.getArtist();
                final String album = audioItem.getAlbum();
                final String year = audioItem.getYear();
                final boolean hasArtist = artist != null && artist.length() > 0;
                final boolean hasAlbum = album != null && album.length() > 0;
                final boolean hasYear = year != null && year.length() > 0;
                // The parenthesised part is added only when at least one detail exists, and its
                // first entry has no leading comma, whichever of artist, album or year comes
                // first.
                if (hasArtist || hasAlbum || hasYear) {
                    String details = title + " (";
                    if (hasArtist) {
                        details = details + artist;
                        if (hasAlbum) {
                            details = details + ", " + album;
                        }
                        if (hasYear) {
                            details = details + ", " + year;
                        }
                    }
                    else if (hasAlbum) {
                        details = details + album;
                        if (hasYear) {
                            details = details + ", " + year;
                        }
                    }
                    else if (hasYear) {
                        details = details + year;
                    }
                    title = details + ")";
                }
                // Only a titled item gets its URI appended here; the space is added only if the
                // title is non-empty, though a title that reached this branch always is.
                if (audioItem.sharesUri()) {
                    if (title.length() > 0) {
                        title = title + " ";
                    }
                    title = title + audioItem.getUri();
                }
            }
            else {
                // Without a title, the bare URI stands in for it, whether or not sharesUri
                // allows it.
                final String uri = audioItem.getUri();
                if (uri != null && uri.length() > 0) {
                    title = audioItem.getUri();
                }
                else {
                    title = "";
                }
            }
        }
        else {
            // A null item still yields the formatted listening_to string, around an empty title.
            title = "";
        }
        return this.getString(R.string.listening_to, title);
    }

    /**
     * Clears the running task and the pending item first, so later checks see no fetch in
     * progress, and then posts the result as a runnable on the handler instead of applying it
     * directly.
     */
    private void fetchTrackInfo(final AudioItem audioItem, final TrackData trackData) {
        this.infoTask = null;
        this.pendingItem = null;
        if (this.handler != null) {
            this.handler.post(new Audio151689TrackDataRunnable(this, audioItem, trackData));
        }
    }

    /**
     * Chooses share text in order: the service's now-playing text if a track is loaded, then a
     * title built from our playlist's current item, and finally the app name. The result is a
     * plain-text ACTION_SEND intent.
     */
    private Intent getShareIntent() {
        String string = "";
        if (this.audioService != null && this.audioService.hasTrack()) {
            final String nowPlaying = this.audioService.getNowPlayingText();
            // The now-playing text is skipped when it equals the no_track string, so a placeholder
            // is never shared; the URI may still be appended on its own.
            if (nowPlaying != null && nowPlaying.length() > 0 && !nowPlaying.equals(this.getString(R.string.no_track))) {
                string = this.getString(R.string.listening_to, nowPlaying);
            }
            final AudioItem currentItem = this.audioService.getCurrentItem();
            if (currentItem != null && currentItem.sharesUri()) {
                if (string.length() > 0) {
                    string = string + " ";
                }
                string = string + currentItem.getUri();
            }
        }
        else if (this.playlist != null && this.playlist.getCurrentIndex() != -1) {
            string = this.buildItemTitle(this.playlist.getCurrentItem());
        }
        String string2;
        // An empty result from both branches falls back to the app name for the current theme
        // inside the listening_to string.
        if (string.length() == 0) {
            string2 = this.getString(R.string.listening_to, UiHelper.getAppName(this, this.themeId));
        }
        else {
            string2 = string;
        }
        final Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("text/plain");
        intent.putExtra("android.intent.extra.TEXT", string2);
        return intent;
    }

    /**
     * Maps the ringtone type code used by setRingtone to a label: 1 ringtone, 2 notification, 4
     * alarm. Any other code, such as 3, throws IllegalArgumentException.
     */
    private String getTypeLabel(final int n) {
        switch (n) {
            case 1: {
                return this.getString(R.string.ringtone);
            }
            case 2: {
                return this.getString(R.string.notification_sound);
            }
            case 4: {
                return this.getString(R.string.alarm_sound);
            }
            default: {
                throw new IllegalArgumentException("Invalid type: " + n);
            }
        }
    }

    /**
     * Looks the label up only while the cached field is null, and silently skips the update when
     * the layout has no such view.
     */
    private void setTimeTotal(final String text) {
        if (this.timeTotal == null) {
            this.timeTotal = (TextView) this.findViewById(R.id.time_total);
        }
        if (this.timeTotal != null) {
            this.timeTotal.setText(text);
        }
    }

    /**
     * Package-visible so the seek-bar listener and runnables can update the label; it uses the
     * same lazy lookup as setTimeTotal.
     */
    final void setTimeCurrent(final String text) {
        if (this.timeCurrent == null) {
            this.timeCurrent = (TextView) this.findViewById(R.id.time_current);
        }
        if (this.timeCurrent != null) {
            this.timeCurrent.setText(text);
        }
    }

    /**
     * Asks the playlist manager service to expand the playlist from the four string-array
     * resources and then save it to the JSON file, showing the refresh spinner while that runs.
     * The result arrives later as a PLAYLIST_EXPANDED or ERROR broadcast to the receiver
     * registered in onStart.
     */
    final void expandPlaylist() {
        final Intent intent = new Intent("com.meldetec.suaraorangbicaralucu.Audio151689.PlaylistManager.action.EXPAND", null, this.getApplicationContext(), Audio151689_PlaylistManager.class);
        // Unlike the build in onCreate, no resources are attached here; the manager receives the
        // resource IDs through the intent extras instead.
        final Playlist expandable = new PlaylistExpander(this).setName("Audio151689/playlist_618461_417767_151689").setBuildMode(PlaylistBuildMode.AUTOMATIC).setPlayMode(this.getPlaylistMode()).setRepeatMode(this.getRepeatMode()).setOwner(this.getClass().getName()).build();
        if (expandable != null) {
            // The manager reads the playlist from this static slot, so it must be set before
            // startService is called.
            Audio151689_PlaylistManager.setCurrentPlaylist(expandable);
            intent.putExtra("com.meldetec.suaraorangbicaralucu.PlaylistManager.extra.FILES_RES_ID", R.array.Audio151689_track_files);
            intent.putExtra("com.meldetec.suaraorangbicaralucu.PlaylistManager.extra.TITLES_RES_ID", R.array.Audio151689_track_titles);
            intent.putExtra("com.meldetec.suaraorangbicaralucu.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.Audio151689_track_descriptions);
            intent.putExtra("com.meldetec.suaraorangbicaralucu.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.Audio151689_track_types);
            intent.putExtra("com.meldetec.suaraorangbicaralucu.PlaylistManager.extra.FILENAME", "Audio151689_playlist.json");
            intent.putExtra("com.meldetec.suaraorangbicaralucu.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
            this.startService(intent);
            this.showProgress();
        }
        else {
            // A failed build leaves the current playlist in place; the list is simply refreshed
            // from it. Toast duration 1 is LENGTH_LONG.
            Toast.makeText(this, R.string.unable_to_expand_playlist, 1).show();
            this.refreshList(this.getListView());
        }
    }

    /**
     * Records the text in statusText before touching the view, so the text survives even when the
     * view cannot be found.
     */
    final void setTrackTitle(final String text) {
        this.statusText = text;
        if (this.trackTitleView == null) {
            this.trackTitleView = (TextView) this.findViewById(R.id.track_title);
        }
        if (this.trackTitleView != null) {
            this.trackTitleView.setText(text);
        }
    }

    /**
     * Returns the stored repeat mode, defaulting to OFF when nothing is stored. The playlist,
     * service and OFF fallback chain applies only when no preferences object is returned.
     */
    final RepeatMode getRepeatMode() {
        RepeatMode repeatMode = null;
        final SharedPreferences sharedPreferences = this.getSharedPreferences("com.meldetec.suaraorangbicaralucu.AudioActivity", 0);
        if (sharedPreferences != null) {
            // RepeatMode.valueOf throws IllegalArgumentException if the stored string is not the
            // name of a constant.
            repeatMode = RepeatMode.valueOf(sharedPreferences.getString("REPEAT_MODE", RepeatMode.OFF.name()));
        }
        if (repeatMode == null) {
            if (this.playlist != null) {
                repeatMode = this.playlist.getRepeatMode();
            }
            else if (this.audioService != null) {
                repeatMode = this.audioService.getRepeatMode();
            }
            else {
                repeatMode = RepeatMode.OFF;
            }
        }
        return repeatMode;
    }

    /**
     * Same scheme as getRepeatMode, with SEQUENTIAL as the default stored mode and PLAYLIST_MODE
     * as the key.
     */
    final PlayMode getPlaylistMode() {
        PlayMode playMode = null;
        final SharedPreferences sharedPreferences = this.getSharedPreferences("com.meldetec.suaraorangbicaralucu.AudioActivity", 0);
        if (sharedPreferences != null) {
            playMode = PlayMode.valueOf(sharedPreferences.getString("PLAYLIST_MODE", PlayMode.SEQUENTIAL.name()));
        }
        if (playMode == null) {
            if (this.playlist != null) {
                playMode = this.playlist.getPlayMode();
            }
            else if (this.audioService != null) {
                playMode = this.audioService.getPlayMode();
            }
            else {
                playMode = PlayMode.SEQUENTIAL;
            }
        }
        return playMode;
    }

    /**
     * True only when the service is bound and its playlist matches ours. Play, pause, prev, next
     * and the seek bar act on the service only in that case.
     */
    final boolean isPlayingOurPlaylist() {
        return this.audioService != null && this.playlist != null && this.playlist.matches(this.audioService.getPlaylist());
    }

    /**
     * True only for a non-null string that differs from lastHtml; a null string counts as
     * unchanged.
     */
    private boolean hasChangedHtml(final String s) {
        return s != null && !s.equals(this.lastHtml);
    }

    /**
     * Removes the spinner from the refresh action and also drops any deferred request, so a later
     * onCreateOptionsMenu will not show it again.
     */
    final void hideProgress() {
        if (this.refreshMenuItem != null) {
            this.refreshMenuItem.setActionView(null);
        }
        this.progressPending = false;
    }

    /**
     * Returns true when no TelephonyManager is available or the phone type is anything but
     * PHONE_TYPE_NONE (0). The ringtone paths use it to refuse ringtones on devices without a
     * phone radio.
     */
    private boolean isNotVoiceDevice() {
        final TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService("phone");
        return telephonyManager == null || telephonyManager.getPhoneType() != 0;
    }

    /**
     * Asks the playlist manager to load the saved JSON playlist, passing the maximum acceptable
     * age in milliseconds; a value of 86400000 is one day and 0 is the value onCreate passes while
     * track info is involved.
     */
    private void loadPlaylist(final long n) {
        final Intent intent = new Intent("com.meldetec.suaraorangbicaralucu.Audio151689.PlaylistManager.action.LOAD", null, this, Audio151689_PlaylistManager.class);
        intent.putExtra("com.meldetec.suaraorangbicaralucu.PlaylistManager.extra.FILENAME", "Audio151689_playlist.json");
        intent.putExtra("com.meldetec.suaraorangbicaralucu.PlaylistManager.extra.MAX_AGE_MILLISECS", n);
        this.startService(intent);
    }

    /**
     * The argument is a playlist index, already offset by listOffset. The index is set on our
     * playlist before the service receives it, so syncPlaylist picks it up.
     */
    private void playTrack(final int n) {
        // A null playlist still lets the service branch run, but the service is then handed a null
        // playlist.
        if (this.playlist != null) {
            this.playlist.setCurrentIndex(n);
        }
        // The adapter is asked for the item at the already-offset index; no service call is made
        // when the item is null or the service is not bound.
        if ((AudioItem) this.getListAdapter().getItem(n) != null && this.audioService != null) {
            this.audioService.setPlaylist(this.playlist);
            this.audioService.syncPlaylist();
            // Auto-play is turned off before the play intent is sent, which carries the chosen
            // index as TRACK_INDEX.
            this.audioService.setAutoPlay(false);
            final Intent intent = new Intent(this.audioService.getPlayAction(), null, this, this.audioService.getClass());
            intent.putExtra("com.meldetec.suaraorangbicaralucu.extra.TRACK_INDEX", n);
            this.startService(intent);
            // Dropping the cached title view makes the next updateSeekBar look it up again and
            // refresh the title with the service's now-playing text.
            this.trackTitleView = null;
            // If the service is not bound yet, the play intent itself is used to bind (flag 1 is
            // BIND_AUTO_CREATE) and the seek bar update is left for later.
            if (!this.serviceConnected) {
                this.bindRequested = true;
                this.bindService(intent, this.playerConnection, 1);
                return;
            }
            this.updateSeekBar();
        }
    }

    /**
     * Installs a PlaylistAdapter on first use and afterwards only swaps its playlist, then
     * restores the scroll position saved by savePosition. A null list view makes it do nothing.
     */
    private void refreshList(final ListView listView) {
        if (listView != null) {
            if (this.getListAdapter() == null) {
                this.setListAdapter(new PlaylistAdapter(this, this.playlist, R.layout.audio_list_row_audio151689));
            }
            else {
                final PlaylistAdapter playlistAdapter = (PlaylistAdapter) this.getListAdapter();
                if (playlistAdapter != null) {
                    playlistAdapter.setPlaylist(this.playlist);
                }
            }
            final SharedPreferences preferences = this.getPreferences(0);
            if (preferences != null) {
                // Defaults of 0 and 0 scroll to the top when no position was saved yet.
                this.getListView().setSelectionFromTop(preferences.getInt("listIndex", 0), preferences.getInt("listTop", 0));
            }
            // One-shot start: track 0 plays when the service is stopped, or when it is paused on a
            // different playlist; a service paused on our playlist is left alone. Either way the
            // flag is cleared.
            if (this.syncPending && this.playlist != null && this.audioService != null) {
                final boolean sameAsService = this.playlist.matches(this.audioService.getPlaylist());
                if (this.audioService.isStopped() || (this.audioService.isPaused() && !sameAsService)) {
                    this.playTrack(0);
                }
                this.syncPending = false;
            }
        }
    }

    /**
     * Stores the first visible row and its pixel offset in this activity's private preferences,
     * plus the playlist's state name and current index. An empty list stores a top offset of 0.
     */
    private void savePosition() {
        final int firstVisiblePosition = this.getListView().getFirstVisiblePosition();
        final View child = this.getListView().getChildAt(0);
        int top;
        if (child == null) {
            top = 0;
        }
        else {
            top = child.getTop();
        }
        final SharedPreferences preferences = this.getPreferences(0);
        if (preferences != null) {
            final SharedPreferences.Editor edit = preferences.edit();
            if (edit != null) {
                edit.putInt("listIndex", firstVisiblePosition);
                edit.putInt("listTop", top);
                if (this.playlist != null) {
                    edit.putString("playerState", this.playlist.getState().name());
                    edit.putInt("currentTrack", this.playlist.getCurrentIndex());
                }
                // commit writes synchronously; the values must be stored before the playlist is
                // rebuilt or the activity is paused.
                edit.commit();
            }
        }
    }

    /**
     * Applies the play mode to our playlist and to the service's playlist, updates the shuffle
     * icon, stores the mode, and shows the message only when it is non-empty. Menu callers pass
     * null and so get no toast.
     */
    private void setPlaylistMode(final PlayMode playModeState, final String s) {
        if (this.playlist != null) {
            this.playlist.setPlayMode(playModeState);
            if (playModeState == PlayMode.SHUFFLE) {
                this.playlist.shuffle();
            }
        }
        Playlist t;
        if (this.audioService != null) {
            t = this.audioService.getPlaylist();
        }
        else {
            t = null;
        }
        boolean b;
        if (t != null) {
            t.setPlayMode(playModeState);
            if (playModeState == PlayMode.SHUFFLE) {
                if (this.playlist != null) {
                    // The service's playlist is reshuffled only when its order differs from ours,
                    // or we have no playlist. If both are the same object, the shuffle above
                    // already changed it, so it is not shuffled a second time.
                    b = !t.hasSameOrder(this.playlist);
                }
                else {
                    b = true;
                }
                if (b) {
                    t.shuffle();
                }
            }
        }
        this.updateShuffleIndicator(playModeState);
        final SharedPreferences sharedPreferences = this.getSharedPreferences("com.meldetec.suaraorangbicaralucu.AudioActivity", 0);
        if (sharedPreferences != null) {
            final SharedPreferences.Editor edit = sharedPreferences.edit();
            if (edit != null) {
                edit.putString("PLAYLIST_MODE", playModeState.name());
                edit.commit();
            }
        }
        if (s != null && s.length() > 0) {
            this.showToast(s);
        }
    }

    /**
     * Pushes the repeat mode to the service and to our playlist, updates the icon, stores the
     * mode's name under REPEAT_MODE, and toasts only for a non-empty message.
     */
    private void setRepeatMode(final RepeatMode repeatModeState, final String s) {
        if (this.audioService != null) {
            this.audioService.setRepeatMode(repeatModeState);
        }
        if (this.playlist != null) {
            this.playlist.setRepeatMode(repeatModeState);
        }
        this.updateRepeatIndicator(repeatModeState);
        final SharedPreferences sharedPreferences = this.getSharedPreferences("com.meldetec.suaraorangbicaralucu.AudioActivity", 0);
        if (sharedPreferences != null) {
            final SharedPreferences.Editor edit = sharedPreferences.edit();
            if (edit != null) {
                edit.putString("REPEAT_MODE", repeatModeState.name());
                edit.commit();
            }
        }
        if (s != null && s.length() > 0) {
            this.showToast(s);
        }
    }

    /**
     * Checks conditions in order: external storage must be mounted, a playlist must exist, the
     * index must give an item, the item must not be a live stream, and ringtones need a phone
     * radio. Only then is SetRingtoneService started with the item, the playlist name as folder,
     * and the type code.
     */
    private void setRingtone(final int index, final int type) {
        final String externalStorageState = Environment.getExternalStorageState();
        // "mounted" is the value of Environment.MEDIA_MOUNTED.
        if ("mounted".equals(externalStorageState)) {
            if (this.playlist != null) {
                AudioItem item = null;
                // Out-of-range indexes leave item null and lead to the "could not get selected
                // item" toast rather than an exception.
                if (this.playlist.isValidIndex(index)) {
                    item = this.playlist.getItem(index);
                }
                if (item != null) {
                    if (item.getType().isLiveStream()) {
                        Toast.makeText(this, this.getString(R.string.unable_to_set_live_stream, this.getTypeLabel(type)), 1).show();
                    }
                    else if (!this.isNotVoiceDevice() && type == 1) {
                        Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi, 1).show();
                    }
                    else {
                        final Intent intent = new Intent(this, SetRingtoneService.class);
                        intent.putExtra("com.meldetec.suaraorangbicaralucu.SetRingtoneService.AUDIO_ITEM", item);
                        intent.putExtra("com.meldetec.suaraorangbicaralucu.SetRingtoneService.AUDIO_FOLDER", this.playlist.getName());
                        intent.putExtra("com.meldetec.suaraorangbicaralucu.SetRingtoneService.RINGTONE_TYPE", type);
                        this.startService(intent);
                    }
                }
                else {
                    Toast.makeText(this, R.string.error_could_not_get_selected_item, 1).show();
                }
            }
            else {
                Toast.makeText(this, R.string.error_no_playlist, 1).show();
            }
        }
        else {
            Toast.makeText(this, this.getString(R.string.unable_to_set_no_external_storage, this.getTypeLabel(type)), 1).show();
        }
    }

    /**
     * If the refresh item exists, the spinner is shown now and the deferred request is cleared;
     * otherwise only the request is recorded for onCreateOptionsMenu.
     */
    private void showProgress() {
        if (this.refreshMenuItem != null) {
            this.refreshMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
            this.progressPending = false;
        }
        else {
            this.progressPending = true;
        }
    }

    /**
     * Null or empty text is ignored; otherwise the shared toast is created once with LENGTH_SHORT
     * (0) and reused.
     */
    private void showToast(final String text) {
        if (text != null && text.length() > 0) {
            if (this.toast == null) {
                this.toast = Toast.makeText(this, "", 0);
            }
            if (this.toast != null) {
                this.toast.setText(text);
                this.toast.show();
            }
        }
    }

    /**
     * The pause button is shown, and play hidden, only when the caller reports playing and the
     * service is on our playlist. Every other case shows play and hides pause (8 is GONE, 0 is
     * VISIBLE).
     */
    private void updatePlayPauseButtons(final boolean b) {
        int n;
        if (b && this.isPlayingOurPlaylist()) {
            n = 1;
        }
        else {
            n = 0;
        }
        if (this.playButton == null) {
            this.playButton = (ImageButton) this.findViewById(R.id.play);
        }
        if (this.playButton != null) {
            if (n != 0) {
                this.playButton.setVisibility(8);
            }
            else {
                this.playButton.setVisibility(0);
            }
        }
        if (this.pauseButton == null) {
            this.pauseButton = (ImageButton) this.findViewById(R.id.pause);
        }
        if (this.pauseButton != null) {
            if (n != 0) {
                this.pauseButton.setVisibility(0);
            }
            else {
                this.pauseButton.setVisibility(8);
            }
        }
    }

    /**
     * Any mode other than ONE_TRACK or ALL_TRACKS shows the "repeat off" icon; a missing indicator
     * view is ignored.
     */
    private void updateRepeatIndicator(final RepeatMode repeatMode) {
        final ImageView imageView = (ImageView) this.findViewById(R.id.indicator_repeat);
        if (imageView != null) {
            switch (repeatMode) {
                default: {
                    imageView.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
                    break;
                }
                case OFF: {
                    imageView.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
                    break;
                }
                case ONE_TRACK: {
                    imageView.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_indicator_repeat_one));
                    break;
                }
                case ALL_TRACKS: {
                    imageView.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_indicator_repeat_all));
                    break;
                }
            }
        }
    }

    /**
     * Only SHUFFLE shows the "shuffle on" icon; every other mode shows "off".
     */
    private void updateShuffleIndicator(final PlayMode playMode) {
        final ImageView imageView = (ImageView) this.findViewById(R.id.indicator_shuffle);
        if (imageView != null) {
            switch (playMode) {
                default: {
                    imageView.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
                    break;
                }
                case SEQUENTIAL: {
                    imageView.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
                    break;
                }
                case SHUFFLE: {
                    imageView.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_indicator_shuffle_on));
                    break;
                }
            }
        }
    }

    /**
     * Refreshes the seek bar, time labels, title and play/pause buttons from the service. It is
     * enabled only when the service plays our playlist, and otherwise is just disabled without
     * changing progress or labels.
     */
    final void updateSeekBar() {
        // Unlike the text views, the seek bar is looked up again on every call, because onStop
        // nulls it.
        this.seekBar = (SeekBar) this.findViewById(R.id.seekbar);
        if (this.seekBar != null) {
            if (this.audioService != null && this.isPlayingOurPlaylist()) {
                this.seekBar.setEnabled(true);
                if (this.audioService.hasTrack()) {
                    // Max is the service's duration, and position -1 is treated as unknown and
                    // shown as 0 and "0:00"; for example, position 65000 would be formatted by
                    // TimeFormatter and set as progress.
                    this.seekBar.setMax(this.audioService.getDuration());
                    if (this.trackTitleView == null) {
                        this.setTrackTitle(this.audioService.getNowPlayingText());
                    }
                    final int position = this.audioService.getPosition();
                    if (position != -1) {
                        this.seekBar.setProgress(position);
                        this.setTimeCurrent(TimeFormatter.format(position));
                    }
                    else {
                        this.seekBar.setProgress(0);
                        this.setTimeCurrent("0:00");
                    }
                    final int duration = this.audioService.getDuration();
                    if (duration != -1) {
                        this.setTimeTotal(TimeFormatter.format(duration));
                    }
                    else {
                        this.setTimeTotal("0:00");
                    }
                    if (this.audioService.isPlaying()) {
                        // The progress runnable is scheduled only while playing, one second ahead.
                        this.seekBar.postDelayed(this.seekUpdater, 1000L);
                    }
                }
                else {
                    this.seekBar.setProgress(0);
                }
                // A new listener is attached on each call, replacing the previous one.
                this.seekBar.setOnSeekBarChangeListener(new Audio151689SeekBarListener(this));
                this.updatePlayPauseButtons(this.audioService.isPlaying());
            }
            else {
                this.seekBar.setEnabled(false);
            }
        }
    }

    /**
     * Hands our playlist to the manager through its static slot and asks it to save to the JSON
     * file; the slot must be set before startService.
     */
    final void savePlaylist() {
        final Intent intent = new Intent("com.meldetec.suaraorangbicaralucu.Audio151689.PlaylistManager.action.SAVE", null, this, Audio151689_PlaylistManager.class);
        intent.putExtra("com.meldetec.suaraorangbicaralucu.PlaylistManager.extra.FILENAME", "Audio151689_playlist.json");
        Audio151689_PlaylistManager.setCurrentPlaylist(this.playlist);
        this.startService(intent);
    }

    @Override
    protected void onActivityResult(final int n, final int n2, final Intent intent) {
        super.onActivityResult(n, n2, intent);
    }

    /**
     * Lets the lifecycle helper react before the default back handling finishes the activity.
     */
    @Override
    public void onBackPressed() {
        LifecycleHelper.onBackPressed(this);
        super.onBackPressed();
    }

    /**
     * Routes control clicks. Play and pause go to the service whenever it is bound, whatever
     * playlist it has; previous and next go to the service only when it plays our playlist, and
     * otherwise just move our playlist's cursor and redraw the list.
     */
    @Override
    public void onClick(final View view) {
        if (view != null) {
            final int id = view.getId();
            if (id == R.id.play) {
                if (this.audioService != null) {
                    // Playing always installs our playlist on the service first, so play after
                    // browsing another list switches the service to this one.
                    this.audioService.setPlaylist(this.playlist);
                    this.audioService.syncPlaylist();
                    final Intent intent = new Intent(this.audioService.getPlayAction(), null, this, this.audioService.getClass());
                    int j;
                    if (this.playlist != null) {
                        j = this.playlist.getCurrentIndex();
                    }
                    else {
                        // Without a playlist, index 0 is requested; PLAYER_TYPE is sent as 0, the
                        // same value onStart binds with.
                        j = 0;
                    }
                    intent.putExtra("com.meldetec.suaraorangbicaralucu.extra.TRACK_INDEX", j);
                    intent.putExtra("com.meldetec.suaraorangbicaralucu.extra.PLAYER_TYPE", 0);
                    this.startService(intent);
                }
            }
            else if (id == R.id.pause) {
                if (this.audioService != null) {
                    this.startService(new Intent(this.audioService.getPauseAction(), null, this, this.audioService.getClass()));
                }
            }
            else if (id == R.id.stop) {
                if (this.audioService != null) {
                    this.startService(new Intent(this.audioService.getStopAction(), null, this, this.audioService.getClass()));
                }
            }
            else if (id == R.id.prev) {
                if (this.isPlayingOurPlaylist()) {
                    this.startService(new Intent(this.audioService.getPreviousAction(), null, this, this.audioService.getClass()));
                }
                else if (this.playlist != null) {
                    // Without service control, only the cursor moves and the adapter redraws;
                    // nothing starts playing.
                    this.playlist.moveToPrevious();
                    final BaseAdapter baseAdapter = (BaseAdapter) this.getListAdapter();
                    if (baseAdapter != null) {
                        baseAdapter.notifyDataSetChanged();
                    }
                }
                else {
                    Toast.makeText(this, R.string.error_no_playlist, 1).show();
                }
            }
            else if (id == R.id.next) {
                if (this.isPlayingOurPlaylist()) {
                    this.startService(new Intent(this.audioService.getNextAction(), null, this, this.audioService.getClass()));
                }
                else if (this.playlist != null) {
                    this.playlist.moveToNext(AdvanceReason.MANUAL);
                    final BaseAdapter baseAdapter2 = (BaseAdapter) this.getListAdapter();
                    if (baseAdapter2 != null) {
                        baseAdapter2.notifyDataSetChanged();
                    }
                }
                else {
                    Toast.makeText(this, R.string.error_no_playlist, 1).show();
                }
            }
            else if (id == R.id.indicator_shuffle_box) {
                // Toggles between SEQUENTIAL and SHUFFLE based on the stored mode, not on the
                // playlist's own mode.
                if (this.getPlaylistMode() == PlayMode.SEQUENTIAL) {
                    this.setPlaylistMode(PlayMode.SHUFFLE, this.getString(R.string.audio_shuffle_is_on));
                }
                else {
                    this.setPlaylistMode(PlayMode.SEQUENTIAL, this.getString(R.string.audio_shuffle_is_off));
                }
            }
            else if (id == R.id.indicator_repeat_box) {
                // Cycles OFF to ONE_TRACK to ALL_TRACKS and back to OFF, with a toast for each
                // step.
                final RepeatMode repeatMode = this.getRepeatMode();
                switch (repeatMode) {
                    case OFF: {
                        this.setRepeatMode(RepeatMode.ONE_TRACK, this.getString(R.string.repeating_current_song));
                        break;
                    }
                    case ONE_TRACK: {
                        this.setRepeatMode(RepeatMode.ALL_TRACKS, this.getString(R.string.repeating_all_songs));
                        break;
                    }
                    case ALL_TRACKS: {
                        this.setRepeatMode(RepeatMode.OFF, this.getString(R.string.repeat_is_off));
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        }
    }

    /**
     * Converts the menu item's ID (a list position) to a playlist index by adding listOffset and
     * dispatches on the group ID. Groups not listed and item ID -1 go to the default handler;
     * every handled group returns true.
     */
    @Override
    public boolean onContextItemSelected(final android.view.MenuItem menuItem) {
        boolean b = true;
        final int itemId = menuItem.getItemId();
        if (itemId == -1) {
            b = super.onContextItemSelected(menuItem);
        }
        else {
            // onCreateContextMenu stores the raw list position as the item ID, so the offset is
            // applied here, once.
            final int n = this.listOffset + itemId;
            switch (menuItem.getGroupId()) {
                default: {
                    b = super.onContextItemSelected(menuItem);
                    break;
                }
                // Group 18 resets a track's progress. If the service is on this exact track of our
                // playlist, it is rewound to 0 and the cached progress is cleared too; otherwise
                // only the cache's stored progress is cleared. The list redraws only if something
                // changed.
                case 18: {
                    if (this.audioService != null && this.playlist != null) {
                        boolean changed;
                        if (this.playlist.matches(this.audioService.getPlaylist()) && this.playlist.isCurrentIndex(n)) {
                            this.audioService.syncPlaylist();
                            this.audioService.setAutoPlay(false);
                            this.audioService.seekTo(0);
                            if (this.cacheService != null) {
                                this.cacheService.setItemProgress(this.playlist.getTrackUri(n), 0);
                            }
                            changed = true;
                        }
                        else if (this.cacheService != null) {
                            this.cacheService.setItemProgress(this.playlist.getTrackUri(n), 0);
                            changed = true;
                        }
                        else {
                            changed = false;
                        }
                        if (changed) {
                            final BaseAdapter baseAdapter = (BaseAdapter) this.getListAdapter();
                            if (baseAdapter != null) {
                                baseAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                    break;
                }
                // Groups 14 and 15 both play the chosen track, in the same way as a tap on the
                // row.
                case 14: {
                    this.playTrack(n);
                    break;
                }
                case 15: {
                    this.playTrack(n);
                    break;
                }
                // Groups 1 to 3 map to setRingtone types 1, 2 and 4, and each still checks its
                // allow flag even though the menu already hid disabled entries.
                case 3: {
                    if (this.alarmAllowed) {
                        this.setRingtone(n, 4);
                    }
                    break;
                }
                case 2: {
                    if (this.notificationAllowed) {
                        this.setRingtone(n, 2);
                    }
                    break;
                }
                case 1: {
                    if (this.ringtoneAllowed) {
                        this.setRingtone(n, 1);
                    }
                    break;
                }
                // Shares a single track's title rather than what is currently playing; an empty
                // title falls back to the app name, and no activity starts when the item or
                // playlist is missing.
                case 4: {
                    if (this.shareAllowed) {
                        Intent intent = null;
                        if (this.playlist != null) {
                            final AudioItem b2 = this.playlist.getItem(n);
                            if (b2 != null) {
                                String buildItemTitle = this.buildItemTitle(b2);
                                if (buildItemTitle.length() == 0) {
                                    buildItemTitle = this.getString(R.string.listening_to, UiHelper.getAppName(this, this.themeId));
                                }
                                intent = new Intent("android.intent.action.SEND");
                                intent.setType("text/plain");
                                intent.putExtra("android.intent.extra.TEXT", buildItemTitle);
                            }
                            else {
                                Toast.makeText(this, R.string.error_could_not_get_selected_item, 1).show();
                            }
                        }
                        else {
                            Toast.makeText(this, R.string.error_no_playlist, 1).show();
                        }
                        if (intent != null) {
                            this.startActivity(intent);
                        }
                    }
                    break;
                }
                // Group 6 records the item and shows dialog 3, the progress dialog; the actual
                // fetch starts in onPrepareDialog(3).
                case 6: {
                    if (this.playlist != null) {
                        final AudioItem b3 = this.playlist.getItem(n);
                        if (b3 != null) {
                            this.pendingItem = b3;
                            this.showDialog(3);
                        }
                    }
                    break;
                }
                // Groups 12 and 11 download a cacheable, non-live item, 12 without and 11 with
                // auto-play. A bound cache service is called directly; otherwise AudioCacheService
                // is started with a DOWNLOAD intent carrying the same auto-play value.
                case 12: {
                    if (this.playlist != null) {
                        final AudioItem b4 = this.playlist.getItem(n);
                        if (b4 != null && b4.isCacheable() && !b4.getType().isLiveStream()) {
                            if (this.cacheService != null) {
                                this.cacheService.downloadAudio(b4.getUri(), false, false);
                                break;
                            }
                            final Intent intent2 = new Intent("com.meldetec.suaraorangbicaralucu.AudioCache.action.DOWNLOAD", null, this.getApplicationContext(), AudioCacheService.class);
                            intent2.putExtra("com.meldetec.suaraorangbicaralucu.extra.FROM_URI", b4.getUri());
                            intent2.putExtra("com.meldetec.suaraorangbicaralucu.extra.AUTOPLAY", false);
                            this.startService(intent2);
                        }
                    }
                    break;
                }
                case 11: {
                    if (this.playlist != null) {
                        final AudioItem b5 = this.playlist.getItem(n);
                        if (b5 != null && b5.isCacheable() && !b5.getType().isLiveStream()) {
                            if (this.cacheService != null) {
                                this.cacheService.downloadAudio(b5.getUri(), false, true);
                                break;
                            }
                            final Intent intent3 = new Intent("com.meldetec.suaraorangbicaralucu.AudioCache.action.DOWNLOAD", null, this.getApplicationContext(), AudioCacheService.class);
                            intent3.putExtra("com.meldetec.suaraorangbicaralucu.extra.FROM_URI", b5.getUri());
                            intent3.putExtra("com.meldetec.suaraorangbicaralucu.extra.AUTOPLAY", true);
                            this.startService(intent3);
                        }
                    }
                    break;
                }
                // Groups 16 and 17 pause or stop, and only when the chosen index is the service's
                // current track on our playlist; other rows do nothing.
                case 16: {
                    if (this.audioService != null && this.playlist != null && this.playlist.matches(this.audioService.getPlaylist()) && this.playlist.isCurrentIndex(n)) {
                        this.audioService.syncPlaylist();
                        this.audioService.setAutoPlay(false);
                        this.startService(new Intent(this.audioService.getPauseAction(), null, this, this.audioService.getClass()));
                    }
                    break;
                }
                case 17: {
                    if (this.audioService != null && this.playlist != null && this.playlist.matches(this.audioService.getPlaylist()) && this.playlist.isCurrentIndex(n)) {
                        this.audioService.syncPlaylist();
                        this.audioService.setAutoPlay(false);
                        this.startService(new Intent(this.audioService.getStopAction(), null, this, this.audioService.getClass()));
                    }
                    break;
                }
                // Group 19 deletes the cached copy, directly through the bound cache service or
                // through a DELETE intent when the service is not bound.
                case 19: {
                    if (this.playlist != null) {
                        final AudioItem b6 = this.playlist.getItem(n);
                        if (b6 != null) {
                            if (this.cacheService != null) {
                                this.cacheService.deleteCache(b6.getUri());
                                break;
                            }
                            final Intent intent4 = new Intent("com.meldetec.suaraorangbicaralucu.AudioCache.action.DELETE", null, this.getApplicationContext(), AudioCacheService.class);
                            intent4.putExtra("com.meldetec.suaraorangbicaralucu.extra.FROM_URI", b6.getUri());
                            this.startService(intent4);
                        }
                    }
                    break;
                }
                // Cancelling a download needs the bound cache service; with no service this group
                // does nothing.
                case 13: {
                    if (this.playlist != null && this.cacheService != null) {
                        final AudioItem b7 = this.playlist.getItem(n);
                        if (b7 != null) {
                            this.cacheService.cancelDownload(b7.getUri());
                        }
                    }
                    break;
                }
            }
        }
        return b;
    }

    /**
     * Sets up the layout, buttons and theme, restores the track-info and menu state from the
     * bundle, and then either asks the manager to load the playlist or builds it from resources.
     * When the manager is already loading or expanding, it only recomputes the flags on a fresh
     * start and shows the spinner if expanding.
     */
    @Override
    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.audio_list);
        final ViewStub viewStub = (ViewStub) this.findViewById(R.id.music_controls);
        if (viewStub != null) {
            viewStub.setLayoutResource(R.layout.music_controls);
            // An inflated ID of -1 (View.NO_ID) makes the inflated controls keep the ID from their
            // own layout.
            viewStub.setInflatedId(-1);
            final View inflate = viewStub.inflate();
            if (inflate == null) {
                viewStub.setVisibility(8);
            }
            else {
                final TextView textView = (TextView) inflate.findViewById(R.id.track_title);
                if (textView != null) {
                    try {
                        // A colour string that parseColor rejects would throw
                        // IllegalArgumentException; it is caught so the title keeps its default
                        // colour.
                        textView.setTextColor(Color.parseColor("#bebebe"));
                    }
                    catch (IllegalArgumentException ex) {}
                }
            }
        }
        if (this.playButton == null) {
            this.playButton = (ImageButton) this.findViewById(R.id.play);
        }
        if (this.playButton != null) {
            this.playButton.setOnClickListener(this);
        }
        if (this.pauseButton == null) {
            this.pauseButton = (ImageButton) this.findViewById(R.id.pause);
        }
        if (this.pauseButton != null) {
            this.pauseButton.setOnClickListener(this);
        }
        final ImageButton imageButton = (ImageButton) this.findViewById(R.id.prev);
        if (imageButton != null) {
            imageButton.setOnClickListener(this);
        }
        final ImageButton imageButton2 = (ImageButton) this.findViewById(R.id.next);
        if (imageButton2 != null) {
            imageButton2.setOnClickListener(this);
        }
        final View viewById = this.findViewById(R.id.indicator_shuffle_box);
        if (viewById != null) {
            viewById.setOnClickListener(this);
        }
        final View viewById2 = this.findViewById(R.id.indicator_repeat_box);
        if (viewById2 != null) {
            viewById2.setOnClickListener(this);
        }
        // Keeps a theme that is already resolved and looks it up only on the first create.
        if (this.themeId == -1) {
            this.themeId = UiHelper.getThemeId(this);
        }
        final ActionBar supportActionBar = this.getSupportActionBar();
        if (supportActionBar != null) {
            UiHelper.setupActionBar(supportActionBar, false, Audio151689.homeAsUpHelper.shouldUseHomeAsUp(this, "list"));
            UiHelper.applyTheme(this, supportActionBar, this.themeId);
        }
        final ListView listView = this.getListView();
        this.registerForContextMenu(listView);
        final View viewById3 = this.findViewById(R.id.background_frosting);
        if (viewById3 != null) {
            viewById3.setBackgroundColor(2134061875);
        }
        boolean b = false;
        // Only restored values are read here; with no bundle, every track-info field stays at its
        // default.
        if (bundle != null) {
            this.showingTrackInfo = bundle.getBoolean("ShowingTrackInfo");
            b = this.showingTrackInfo;
            this.lastHtml = bundle.getString("LastBad7Html");
            this.pendingItem = (AudioItem) bundle.getParcelable("GettingTrackInfo");
            if (this.pendingItem != null) {
                // A fetch that was still in progress counts like a showing dialog when choosing
                // the playlist's maximum age below.
                b = true;
            }
            this.trackInfoTitle = bundle.getString("TrackInfoTitle");
            this.trackInfoAlbum = bundle.getString("TrackInfoAlbum");
            this.trackInfoArtist = bundle.getString("TrackInfoArtist");
            this.trackInfoYear = bundle.getString("TrackInfoYear");
            this.trackInfoShoutcast = bundle.getString("TrackInfoShoutcast");
            this.trackInfoDescription = bundle.getString("TrackInfoDescription");
            this.trackInfoScrollY = bundle.getInt("TrackInfoScrollY", 0);
            this.statusText = bundle.getString("StatusText");
            // Restoring the title through setTrackTitle also refills statusText for the next save.
            if (this.statusText != null) {
                this.setTrackTitle(this.statusText);
            }
            this.progressPending = bundle.getBoolean("StartProgressWhenActionReady");
            this.needRefreshAction = bundle.getBoolean("NeedRefreshAction");
            this.playlistExpandable = bundle.getBoolean("PlaylistIsExpandable");
        }
        this.syncPending = false;
        // Skips starting a new load when the manager is already loading or expanding for this
        // context, so a recreated activity waits for that work's broadcast.
        if (!Audio151689_PlaylistManager.isLoadingOrExpanding(this)) {
            this.playlistExpandable = Playlist.isExpandable(this, R.array.Audio151689_track_types, R.array.Audio151689_track_files);
            if (this.playlistExpandable) {
                this.needRefreshAction = true;
                long n;
                // Zero maximum age while track info is involved, otherwise one day (86400000 ms).
                if (this.showingTrackInfo || b) {
                    n = 0L;
                }
                else {
                    n = 86400000L;
                }
                this.loadPlaylist(n);
            }
            else {
                // A non-expandable playlist is built at once from the four resource arrays, with
                // the stored play and repeat modes, and shown right away.
                this.playlist = new PlaylistExpander(this).setName("Audio151689/playlist_618461_417767_151689").setResources(this, R.array.Audio151689_track_files, R.array.Audio151689_track_titles, R.array.Audio151689_track_descriptions, R.array.Audio151689_track_types).setBuildMode(PlaylistBuildMode.AUTOMATIC).setPlayMode(this.getPlaylistMode()).setRepeatMode(this.getRepeatMode()).setOwner(this.getClass().getName()).build();
                this.refreshList(listView);
            }
        }
        else {
            // On a recreation the restored flags are kept, because recomputing them is needed only
            // on a first create.
            if (bundle == null) {
                this.playlistExpandable = Playlist.isExpandable(this, R.array.Audio151689_track_types, R.array.Audio151689_track_files);
                this.needRefreshAction = this.playlistExpandable;
            }
            if (Audio151689_PlaylistManager.isExpanding(this)) {
                this.showProgress();
            }
        }
        // Stream 3 is AudioManager.STREAM_MUSIC, so the hardware volume keys adjust music volume
        // on this screen.
        this.setVolumeControlStream(3);
        LifecycleHelper.attach(this, (LinearLayout) this.findViewById(R.id.contentLayout));
        WindowHelper.init(this);
        // The rotation is stored so later code can compare it.
        final Display defaultDisplay = ((WindowManager) this.getSystemService("window")).getDefaultDisplay();
        if (defaultDisplay != null) {
            this.lastRotation = defaultDisplay.getRotation();
        }
    }

    /**
     * Builds the per-row menu when the row maps to a valid playlist index. Every entry uses the
     * raw list position as its item ID, and the group ID names the action for
     * onContextItemSelected.
     */
    @Override
    public void onCreateContextMenu(final ContextMenu contextMenu, final View view, final ContextMenu.ContextMenuInfo contextMenuInfo) {
        super.onCreateContextMenu(contextMenu, view, contextMenuInfo);
        final AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) contextMenuInfo;
        final int n = menuInfo.position + this.listOffset;
        if (this.playlist != null && this.playlist.isValidIndex(n)) {
            final AudioItem b = this.playlist.getItem(n);
            if (b != null) {
                contextMenu.setHeaderTitle(b.getTitle());
                // The track-info entry appears only when the row has an item; the other entries
                // depend only on the allow flags.
                contextMenu.add(6, menuInfo.position, 0, R.string.audio_context_menu_track_info);
            }
            else {
                contextMenu.setHeaderTitle(R.string.audio_context_menu_title);
            }
            // The ringtone entry also needs a phone radio, matching the check in setRingtone.
            if (this.ringtoneAllowed && this.isNotVoiceDevice()) {
                contextMenu.add(1, menuInfo.position, 0, R.string.audio_context_menu_ringtone);
            }
            if (this.notificationAllowed) {
                contextMenu.add(2, menuInfo.position, 0, R.string.audio_context_menu_notification_sound);
            }
            if (this.alarmAllowed) {
                contextMenu.add(3, menuInfo.position, 0, R.string.audio_context_menu_alarm_sound);
            }
            if (this.shareAllowed) {
                contextMenu.add(4, menuInfo.position, 0, R.string.audio_context_menu_share);
            }
        }
    }

    /**
     * Dialog 0 is the about dialog, 2 the track-info dialog and 3 the indeterminate "getting track
     * info" progress. Each is created once, and onPrepareDialog fills it on every show.
     */
    @Override
    protected Dialog onCreateDialog(final int n) {
        switch (n) {
            default: {
                return super.onCreateDialog(n);
            }
            case 0: {
                return AboutDialogFactory.createAboutDialog(this);
            }
            case 2: {
                // The inflated view is kept in a field so onPrepareDialog and onSaveInstanceState
                // can reach its child views.
                this.trackInfoView = LayoutInflater.from(this).inflate(R.layout.audio_track_info, null);
                return new AlertDialog.Builder(this).setTitle(R.string.track_info_dialog_title).setView(this.trackInfoView).setPositiveButton(android.R.string.ok, new Audio151689DismissClickListener(this)).setOnCancelListener(new Audio151689DismissCancelListener(this)).create();
            }
            case 3: {
                final ProgressDialog dialog2 = new ProgressDialog(this);
                dialog2.setMessage(this.getString(R.string.getting_track_info));
                dialog2.setIndeterminate(true);
                dialog2.setOnCancelListener(new Audio151689CancelTaskListener(this));
                return dialog2;
            }
        }
    }

    /**
     * Inflates the screen's menu and then the default menu, wires or removes share, and keeps the
     * refresh action only when needed. A spinner deferred by showProgress is applied here, once
     * refreshMenuItem exists.
     */
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        final MenuInflater supportMenuInflater = this.getSupportMenuInflater();
        supportMenuInflater.inflate(R.menu.audio_list_options_menu, menu);
        if (this.shareMenuEnabled) {
            final MenuItem item = menu.findItem(R.id.share);
            if (item != null) {
                final ShareActionProvider shareActionProvider = (ShareActionProvider) item.getActionProvider();
                if (shareActionProvider != null) {
                    shareActionProvider.setShareHistoryFileName("share_history.xml");
                    // The share intent is built once, here, so it reflects what was playing when
                    // the menu was created.
                    shareActionProvider.setShareIntent(this.getShareIntent());
                }
            }
        }
        else {
            menu.removeItem(R.id.share);
        }
        supportMenuInflater.inflate(R.menu.default_options_menu, menu);
        if (this.needRefreshAction) {
            this.refreshMenuItem = menu.findItem(R.id.refresh);
            if (this.progressPending) {
                this.showProgress();
            }
        }
        else {
            this.refreshMenuItem = null;
            menu.removeItem(R.id.refresh);
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Cancels any running track-info task, may interrupt it, and drops the service reference and
     * the frosting drawables.
     */
    @Override
    protected void onDestroy() {
        LifecycleHelper.onDestroy(this);
        super.onDestroy();
        if (this.infoTask != null) {
            this.infoTask.cancel(true);
            this.infoTask = null;
        }
        this.pendingItem = null;
        this.audioService = null;
        if (this.frostingView != null) {
            this.frostingView.setImageDrawable(null);
            this.frostingView.setBackgroundDrawable(null);
            this.frostingView = null;
        }
    }

    /**
     * Converts the tapped row to a playlist index; a negative result is ignored, and the default
     * handling still runs.
     */
    @Override
    protected void onListItemClick(final ListView listView, final View view, final int n, final long n2) {
        final int n3 = n + this.listOffset;
        if (n3 >= 0) {
            this.playTrack(n3);
        }
        super.onListItemClick(listView, view, n, n2);
    }

    /**
     * Returns true for handled items; when the result is false, UiHelper and then the superclass
     * get a chance to handle the item.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem menuItem) {
        boolean b;
        switch (menuItem.getItemId()) {
            case R.id.stop: {
                if (this.audioService != null) {
                    this.startService(new Intent(this.audioService.getStopAction(), null, this, this.audioService.getClass()));
                }
                b = true;
                break;
            }
            case R.id.refresh: {
                // The scroll position is saved first, so the list can return to it after the
                // expanded playlist is shown.
                this.savePosition();
                this.expandPlaylist();
                b = true;
                break;
            }
            case R.id.share: {
                this.startActivity(this.getShareIntent());
                b = true;
                break;
            }
            // Shuffle items return false even after applying the mode, so the item still passes on
            // to UiHelper and the superclass.
            case R.id.shuffle_mode_on: {
                this.setPlaylistMode(PlayMode.SHUFFLE, null);
                b = false;
                break;
            }
            case R.id.shuffle_mode_off: {
                this.setPlaylistMode(PlayMode.SEQUENTIAL, null);
                b = false;
                break;
            }
            // The repeat items apply the mode and return true only when a playlist exists;
            // otherwise they fall through to the other handlers.
            case R.id.repeat_mode_off: {
                if (this.playlist != null) {
                    this.setRepeatMode(RepeatMode.OFF, null);
                    b = true;
                    break;
                }
                b = false;
                break;
            }
            case R.id.repeat_mode_single: {
                if (this.playlist != null) {
                    this.setRepeatMode(RepeatMode.ONE_TRACK, null);
                    b = true;
                    break;
                }
                b = false;
                break;
            }
            case R.id.repeat_mode_all: {
                if (this.playlist != null) {
                    this.setRepeatMode(RepeatMode.ALL_TRACKS, null);
                    b = true;
                    break;
                }
                b = false;
                break;
            }
            case R.id.goto_current_track: {
                if (this.playlist != null) {
                    final AudioService audioService = this.audioService;
                    // Scrolls to the current index only when the service plays our playlist and
                    // has a track; any other case toasts "no current track".
                    if (this.isPlayingOurPlaylist() && audioService.hasTrack()) {
                        this.getListView().setSelection(this.playlist.getCurrentIndex());
                        b = true;
                        break;
                    }
                }
                Toast.makeText(this, R.string.no_current_track, 1).show();
                b = true;
                break;
            }
            default: {
                b = false;
                break;
            }
        }
        return b || UiHelper.handleOptionsItem(this, menuItem) || super.onOptionsItemSelected(menuItem);
    }

    /**
     * Saves the list position on every pause, so refreshList can restore it later.
     */
    @Override
    protected void onPause() {
        LifecycleHelper.onPause(this);
        super.onPause();
        this.savePosition();
        this.configChanging = false;
    }

    /**
     * Dialog 2 is filled from the trackInfo fields, hiding the heading, divider and text of any
     * empty section. Dialog 3 starts the fetch suited to the pending item, and posts an error
     * runnable when no item is pending.
     */
    @Override
    protected void onPrepareDialog(final int n, final Dialog dialog) {
        super.onPrepareDialog(n, dialog);
        if (n == 2) {
            // If the dialog is not marked as showing, or its view does not exist yet, the dialog
            // keeps whatever it showed before.
            if (this.showingTrackInfo && this.trackInfoView != null) {
                final TextView textView = (TextView) this.trackInfoView.findViewById(R.id.title_text);
                if (textView != null) {
                    // An empty or null title shows the track_has_no_title text instead of a blank
                    // line.
                    if (this.trackInfoTitle != null && this.trackInfoTitle.length() > 0) {
                        textView.setText(this.trackInfoTitle);
                    }
                    else {
                        textView.setText(this.getString(R.string.track_has_no_title));
                    }
                }
                final View artistHeading = this.trackInfoView.findViewById(R.id.artist_heading);
                final View artistLine = this.trackInfoView.findViewById(R.id.artist_line);
                final TextView artistText = (TextView) this.trackInfoView.findViewById(R.id.artist_text);
                if (this.trackInfoArtist != null && this.trackInfoArtist.length() > 0) {
                    if (artistHeading != null) {
                        artistHeading.setVisibility(View.VISIBLE);
                    }
                    if (artistLine != null) {
                        artistLine.setVisibility(View.VISIBLE);
                    }
                    if (artistText != null) {
                        artistText.setText(this.trackInfoArtist);
                        artistText.setVisibility(View.VISIBLE);
                    }
                }
                else {
                    if (artistHeading != null) {
                        artistHeading.setVisibility(View.GONE);
                    }
                    if (artistLine != null) {
                        artistLine.setVisibility(View.GONE);
                    }
                    if (artistText != null) {
                        artistText.setVisibility(View.GONE);
                    }
                }
                final View albumHeading = this.trackInfoView.findViewById(R.id.album_heading);
                final View albumLine = this.trackInfoView.findViewById(R.id.album_line);
                final TextView albumText = (TextView) this.trackInfoView.findViewById(R.id.album_text);
                if (this.trackInfoAlbum != null && this.trackInfoAlbum.length() > 0) {
                    if (albumHeading != null) {
                        albumHeading.setVisibility(View.VISIBLE);
                    }
                    if (albumLine != null) {
                        albumLine.setVisibility(View.VISIBLE);
                    }
                    if (albumText != null) {
                        albumText.setText(this.trackInfoAlbum);
                        albumText.setVisibility(View.VISIBLE);
                    }
                }
                else {
                    if (albumHeading != null) {
                        albumHeading.setVisibility(View.GONE);
                    }
                    if (albumLine != null) {
                        albumLine.setVisibility(View.GONE);
                    }
                    if (albumText != null) {
                        albumText.setVisibility(View.GONE);
                    }
                }
                final View yearHeading = this.trackInfoView.findViewById(R.id.year_heading);
                final View yearLine = this.trackInfoView.findViewById(R.id.year_line);
                final TextView yearText = (TextView) this.trackInfoView.findViewById(R.id.year_text);
                if (this.trackInfoYear != null && this.trackInfoYear.length() > 0) {
                    if (yearHeading != null) {
                        yearHeading.setVisibility(View.VISIBLE);
                    }
                    if (yearLine != null) {
                        yearLine.setVisibility(View.VISIBLE);
                    }
                    if (yearText != null) {
                        yearText.setText(this.trackInfoYear);
                        yearText.setVisibility(View.VISIBLE);
                    }
                }
                else {
                    if (yearHeading != null) {
                        yearHeading.setVisibility(View.GONE);
                    }
                    if (yearLine != null) {
                        yearLine.setVisibility(View.GONE);
                    }
                    if (yearText != null) {
                        yearText.setVisibility(View.GONE);
                    }
                }
                final View shoutcastHeading = this.trackInfoView.findViewById(R.id.shoutcast_heading);
                final View shoutcastLine = this.trackInfoView.findViewById(R.id.shoutcast_line);
                final TextView shoutcastText = (TextView) this.trackInfoView.findViewById(R.id.shoutcast_text);
                if (this.trackInfoShoutcast != null && this.trackInfoShoutcast.length() > 0) {
                    if (shoutcastHeading != null) {
                        shoutcastHeading.setVisibility(View.VISIBLE);
                    }
                    if (shoutcastLine != null) {
                        shoutcastLine.setVisibility(View.VISIBLE);
                    }
                    if (shoutcastText != null) {
                        shoutcastText.setText(this.trackInfoShoutcast);
                        shoutcastText.setVisibility(View.VISIBLE);
                    }
                }
                else {
                    if (shoutcastHeading != null) {
                        shoutcastHeading.setVisibility(View.GONE);
                    }
                    if (shoutcastLine != null) {
                        shoutcastLine.setVisibility(View.GONE);
                    }
                    if (shoutcastText != null) {
                        shoutcastText.setVisibility(View.GONE);
                    }
                }
                final View descriptionHeading = this.trackInfoView.findViewById(R.id.description_heading);
                final View descriptionLine = this.trackInfoView.findViewById(R.id.description_line);
                final TextView descriptionText = (TextView) this.trackInfoView.findViewById(R.id.description_text);
                if (this.trackInfoDescription != null && this.trackInfoDescription.length() > 0) {
                    if (descriptionHeading != null) {
                        descriptionHeading.setVisibility(View.VISIBLE);
                    }
                    if (descriptionLine != null) {
                        descriptionLine.setVisibility(View.VISIBLE);
                    }
                    if (descriptionText != null) {
                        descriptionText.setText(this.trackInfoDescription);
                        descriptionText.setVisibility(View.VISIBLE);
                        // Scrolling is posted rather than done at once, so it runs after the
                        // dialog has laid out its content.
                        final ScrollView scrollView = (ScrollView) this.trackInfoView.findViewById(R.id.scrollview);
                        if (scrollView != null) {
                            scrollView.post(new Audio151689ScrollRunnable(this, scrollView));
                        }
                    }
                }
                else {
                    if (descriptionHeading != null) {
                        descriptionHeading.setVisibility(View.GONE);
                    }
                    if (descriptionLine != null) {
                        descriptionLine.setVisibility(View.GONE);
                    }
                    if (descriptionText != null) {
                        descriptionText.setVisibility(View.GONE);
                    }
                }
            }
        }
        else if (n == 3) {
            final AudioItem pendingItem = this.pendingItem;
            if (pendingItem != null) {
                if (pendingItem.getType().isLiveStream()) {
                    // For live streams a new metadata fetch runs only when the URI differs from
                    // lastHtml; a URI equal to lastHtml is answered at once with empty track data.
                    if (this.hasChangedHtml(pendingItem.getUri())) {
                        this.pendingItem = pendingItem;
                        final MetadataFetchTask fetchTask = new MetadataFetchTask(new Audio151689TrackDataCallback(this, pendingItem));
                        this.infoTask = fetchTask;
                        fetchTask.execute(pendingItem.getUri());
                    }
                    else {
                        this.fetchTrackInfo(pendingItem, TrackData.empty());
                    }
                }
                else {
                    // Non-live items use a metadata task for packaged assets and a URL task for
                    // everything else, both reporting to the same callback.
                    this.pendingItem = pendingItem;
                    final Audio151689TrackInfoCallback infoCallback = new Audio151689TrackInfoCallback(this, pendingItem);
                    if (pendingItem.isAsset()) {
                        final MetadataTask metadataTask = new MetadataTask(infoCallback);
                        this.infoTask = metadataTask;
                        try {
                            final String fileName = pendingItem.getUri();
                            final String folder = this.playlist != null ? this.playlist.getName()
                                    : "Audio151689/playlist_618461_417767_151689";
                            // The asset path is "folder/file", using the playlist's name as the
                            // folder or a fixed name when there is no playlist; a null or empty
                            // folder leaves just the file name.
                            final String assetPath = folder != null && !"".equals(folder) ? folder + "/" + fileName : fileName;
                            metadataTask.execute(new AssetFileDescriptor[] { this.getAssets().openFd(assetPath) });
                        }
                        catch (IOException e) {
                            e.printStackTrace();
                            this.infoTask = null;
                            this.pendingItem = null;
                            if (this.handler != null) {
                                this.handler.post(new Audio151689TrackInfoRunnable(this, pendingItem));
                            }
                        }
                    }
                    else {
                        final UrlTrackInfoTask urlTrackInfoTask = new UrlTrackInfoTask(infoCallback);
                        this.infoTask = urlTrackInfoTask;
                        urlTrackInfoTask.execute(pendingItem.getUri());
                    }
                }
            }
            else if (this.handler != null) {
                this.handler.post(new Audio151689TrackInfoErrorRunnable(this));
            }
        }
    }

    /**
     * Checks the submenu items that match the stored shuffle and repeat modes each time the menu
     * is about to show.
     */
    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {
        final MenuItem item = menu.findItem(R.id.shuffle_mode);
        if (item != null) {
            final SubMenu subMenu = item.getSubMenu();
            if (subMenu != null) {
                int n2;
                if (this.getPlaylistMode() == PlayMode.SEQUENTIAL) {
                    n2 = R.id.shuffle_mode_off;
                }
                else {
                    n2 = R.id.shuffle_mode_on;
                }
                final MenuItem item2 = subMenu.findItem(n2);
                if (item2 != null) {
                    item2.setChecked(true);
                }
            }
        }
        final MenuItem item3 = menu.findItem(R.id.repeat_mode);
        if (item3 != null) {
            final SubMenu subMenu2 = item3.getSubMenu();
            if (subMenu2 != null) {
                int n3;
                switch (this.getRepeatMode()) {
                    case OFF: {
                        n3 = R.id.repeat_mode_off;
                        break;
                    }
                    case ONE_TRACK: {
                        n3 = R.id.repeat_mode_single;
                        break;
                    }
                    case ALL_TRACKS: {
                        n3 = R.id.repeat_mode_all;
                        break;
                    }
                    default: {
                        n3 = R.id.repeat_mode_off;
                        break;
                    }
                }
                final MenuItem item4 = subMenu2.findItem(n3);
                if (item4 != null) {
                    item4.setChecked(true);
                }
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Only expandable playlists react to a restart: an EXPANDED status expands again, a SAVED
     * status reloads with a one-day maximum age, and any other status does nothing.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (this.playlistExpandable) {
            LifecycleHelper.onRestart();
            final PlaylistStatus status = Audio151689_PlaylistManager.getStatus(this);
            if (status == PlaylistStatus.EXPANDED) {
                this.expandPlaylist();
            }
            else if (status == PlaylistStatus.SAVED) {
                this.loadPlaylist(86400000L);
            }
        }
    }

    /**
     * Keeps the list state for onResume, which applies it to the list and then clears it.
     */
    @Override
    protected void onRestoreInstanceState(final Bundle bundle) {
        super.onRestoreInstanceState(bundle);
        this.listState = bundle.getParcelable("listState");
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (this.listState != null) {
            this.getListView().onRestoreInstanceState(this.listState);
            this.listState = null;
        }
        LifecycleHelper.onResume(this);
    }

    /**
     * Marks a configuration change in progress; onPause clears the flag.
     */
    @Override
    public Object onRetainNonConfigurationInstance() {
        this.configChanging = true;
        return super.onRetainNonConfigurationInstance();
    }

    /**
     * Saves list scroll state, the pending fetch item, track-info texts and the menu flags, so
     * onCreate can rebuild the dialog and the refresh spinner.
     */
    @Override
    public void onSaveInstanceState(final Bundle bundle) {
        super.onSaveInstanceState(bundle);
        this.listState = this.getListView().onSaveInstanceState();
        bundle.putParcelable("listState", this.listState);
        if (this.pendingItem != null) {
            bundle.putParcelable("GettingTrackInfo", this.pendingItem);
        }
        bundle.putString("LastBad7Html", this.lastHtml);
        bundle.putBoolean("ShowingTrackInfo", this.showingTrackInfo);
        // The scroll offset is read fresh only while the dialog is showing; otherwise the last
        // stored value is saved again.
        if (this.showingTrackInfo && this.trackInfoView != null) {
            final View viewById = this.trackInfoView.findViewById(R.id.scrollview);
            if (viewById != null) {
                bundle.putInt("TrackInfoScrollY", this.trackInfoScrollY = viewById.getScrollY());
            }
        }
        bundle.putString("TrackInfoTitle", this.trackInfoTitle);
        bundle.putString("TrackInfoAlbum", this.trackInfoAlbum);
        bundle.putString("TrackInfoArtist", this.trackInfoArtist);
        bundle.putString("TrackInfoYear", this.trackInfoYear);
        bundle.putString("TrackInfoShoutcast", this.trackInfoShoutcast);
        bundle.putString("TrackInfoDescription", this.trackInfoDescription);
        bundle.putBoolean("StartProgressWhenActionReady", this.progressPending);
        bundle.putBoolean("NeedRefreshAction", this.needRefreshAction);
        bundle.putBoolean("PlaylistIsExpandable", this.playlistExpandable);
        bundle.putString("StatusText", this.statusText);
    }

    /**
     * Binds to the audio service if not already bound or binding, registers the receivers for
     * service, ringtone and playlist-manager broadcasts, and refreshes the seek bar.
     */
    @Override
    protected void onStart() {
        super.onStart();
        LifecycleHelper.onStart(this);
        UiHelper.applyActionBarTheme(this.getSupportActionBar(), this.themeId);
        this.playerType = PodcastPreferences.getPlayerType(this);
        // bindRequested blocks a second bind while the first is still connecting. onStop unbinds
        // and resets it.
        if (!this.serviceConnected && !this.bindRequested) {
            this.bindRequested = true;
            // Binding uses a START action intent with flag 1 (BIND_AUTO_CREATE), so the service is
            // created if needed.
            final Intent intent = new Intent("com.meldetec.suaraorangbicaralucu.audio.action.START", null, this, AudioService.class);
            intent.putExtra("com.meldetec.suaraorangbicaralucu.extra.PLAYER_TYPE", 0);
            this.bindService(intent, this.playerConnection, 1);
        }
        // Each receiver is registered only while its field is null; onStop unregisters it and
        // nulls the field, so they stay paired.
        if (this.audioServiceReceiver == null) {
            final IntentFilter intentFilter = new IntentFilter("com.meldetec.suaraorangbicaralucu.broadcast.STATE_CHANGED");
            intentFilter.addAction("com.meldetec.suaraorangbicaralucu.broadcast.NOW_PLAYING_TEXT_CHANGED");
            intentFilter.addAction("com.meldetec.suaraorangbicaralucu.broadcast.POSITION_CHANGED");
            intentFilter.addAction("com.meldetec.suaraorangbicaralucu.broadcast.TRACK_CHANGED");
            intentFilter.addAction("com.meldetec.suaraorangbicaralucu.broadcast.ERROR");
            intentFilter.addCategory("android.intent.category.DEFAULT");
            this.audioServiceReceiver = new Audio151689AudioServiceReceiver(this);
            if (this.audioServiceReceiver != null) {
                this.registerReceiver(this.audioServiceReceiver, intentFilter);
            }
        }
        if (this.ringtoneReceiver == null) {
            final IntentFilter intentFilter2 = new IntentFilter("com.meldetec.suaraorangbicaralucu.SetRingtoneService.RINGTONE_SET");
            intentFilter2.addAction("com.meldetec.suaraorangbicaralucu.SetRingtoneService.ERROR");
            intentFilter2.addCategory("android.intent.category.DEFAULT");
            this.ringtoneReceiver = new Audio151689SetRingtoneReceiver(this);
            if (this.ringtoneReceiver != null) {
                this.registerReceiver(this.ringtoneReceiver, intentFilter2);
            }
        }
        if (this.playlistReceiver == null) {
            final IntentFilter intentFilter3 = new IntentFilter("com.meldetec.suaraorangbicaralucu.Audio151689.PlaylistManager.broadcast.PLAYLIST_LOADED");
            intentFilter3.addAction("com.meldetec.suaraorangbicaralucu.Audio151689.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
            intentFilter3.addAction("com.meldetec.suaraorangbicaralucu.Audio151689.PlaylistManager.broadcast.PLAYLIST_SAVED");
            intentFilter3.addAction("com.meldetec.suaraorangbicaralucu.Audio151689.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            intentFilter3.addAction("com.meldetec.suaraorangbicaralucu.Audio151689.PlaylistManager.broadcast.ERROR");
            intentFilter3.addCategory("android.intent.category.DEFAULT");
            this.playlistReceiver = new Audio151689PlaylistManagerReceiver(this);
            if (this.playlistReceiver != null) {
                this.registerReceiver(this.playlistReceiver, intentFilter3);
            }
        }
        // Runs before any bind completes, so on a cold start the seek bar is disabled until the
        // service shows up.
        this.updateSeekBar();
    }

    /**
     * Saves an expandable playlist unless the manager is already saving or expanding, cancels the
     * load task, unbinds, unregisters all three receivers and clears the cached views.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (this.playlistExpandable && !Audio151689_PlaylistManager.isSavingOrExpanding(this)) {
            this.savePlaylist();
        }
        if (this.loadTask != null) {
            this.loadTask.cancel(true);
            this.loadTask = null;
        }
        // Unbinding also covers a bind that is still pending, and both flags are reset so the next
        // onStart binds again.
        if (this.serviceConnected || this.bindRequested) {
            this.unbindService(this.playerConnection);
            this.serviceConnected = false;
            this.bindRequested = false;
        }
        if (this.audioServiceReceiver != null) {
            this.unregisterReceiver(this.audioServiceReceiver);
            this.audioServiceReceiver = null;
        }
        if (this.ringtoneReceiver != null) {
            this.unregisterReceiver(this.ringtoneReceiver);
            this.ringtoneReceiver = null;
        }
        if (this.playlistReceiver != null) {
            this.unregisterReceiver(this.playlistReceiver);
            this.playlistReceiver = null;
        }
        // Nulling these makes the next updateSeekBar and setTrackTitle look the views up again.
        this.trackTitleView = null;
        this.seekBar = null;
        this.hideProgress();
        LifecycleHelper.onStop(this);
    }

    @Override
    protected void onUserLeaveHint() {
    }

    // Entry points used by the receivers and helper classes of this package.

    static String formatTime(final int millis) {
        // Static wrapper around TimeFormatter for the package's receivers and runnables.
        return TimeFormatter.format(millis);
    }

    static void refreshListOf(final Audio151689 activity, final ListView listView) {
        activity.refreshList(listView);
    }

    /**
     * Fills the track-info fields from stream data. The shared empty TrackData instance, compared
     * by reference, or null gives just the item title and a blank stream section. Otherwise the
     * song title follows the item title after two line separators, and the stream section lists
     * status, listeners, peak, maximum and bitrate on separate lines.
     */
    static void applyTrackMetadata(final Audio151689 activity, final AudioItem item, final TrackData trackData) {
        if (trackData != null && trackData != TrackData.empty()) {
            final String separator = System.getProperty("line.separator");
            if (trackData.getSongTitle().length() > 0) {
                activity.trackInfoTitle = item.getTitle() + separator + separator + trackData.getSongTitle();
            }
            else {
                activity.trackInfoTitle = item.getTitle();
            }
            // A status of 0 is shown as offline and any other value as online.
            activity.trackInfoShoutcast = new StringBuilder()
                    .append(trackData.getStatus() != 0
                            ? activity.getString(R.string.metadata_status_online)
                            : activity.getString(R.string.metadata_status_offline))
                    .append(separator)
                    .append(activity.getString(R.string.metadata_current_listeners,
                            Integer.valueOf(trackData.getCurrentListeners()), Integer.valueOf(trackData.getUniqueListeners())))
                    .append(separator)
                    .append(activity.getString(R.string.metadata_peak_listeners, Integer.valueOf(trackData.getPeakListeners())))
                    .append(separator)
                    .append(activity.getString(R.string.metadata_max_listeners, Integer.valueOf(trackData.getMaxListeners())))
                    .append(separator)
                    .append(activity.getString(R.string.metadata_bitrate, Integer.valueOf(trackData.getBitrate())))
                    .toString();
        }
        else {
            activity.trackInfoTitle = item.getTitle();
            activity.trackInfoShoutcast = "";
        }
        // Artist, album and year are always blanked here, so the dialog hides those sections; the
        // description always comes from the item.
        activity.trackInfoArtist = "";
        activity.trackInfoAlbum = "";
        activity.trackInfoYear = "";
        activity.trackInfoDescription = item.getDescription();
    }

    /**
     * True only with a bound cache service and a non-empty URI whose cache file path exists on
     * disk.
     */
    static boolean isCached(final Audio151689 activity, final String uri) {
        return activity.cacheService != null && uri != null && uri.length() > 0 && new File(activity.cacheService.getFilePath(uri)).exists();
    }

    /**
     * Lets callbacks deliver a result through fetchTrackInfo, which also clears the task and
     * pending item.
     */
    static void postTrackInfo(final Audio151689 activity, final AudioItem item, final TrackData trackData) {
        activity.fetchTrackInfo(item, trackData);
    }

    /**
     * Hands a freshly loaded playlist to the service while keeping the service's current track and
     * state. If the service's playlist differs from ours and does not match the new one, it
     * returns early and the service keeps its playlist.
     */
    static void syncServicePlaylist(final Audio151689 activity, final Playlist newPlaylist) {
        if (activity.audioService != null && newPlaylist != null) {
            final Playlist servicePlaylist = activity.audioService.getPlaylist();
            if (servicePlaylist != null) {
                // Called before each isEqualTo comparison below.
                Playlist.prepareComparison();
                if (!servicePlaylist.isEqualTo(activity.playlist)) {
                    if (!servicePlaylist.matches(newPlaylist)) {
                        return;
                    }
                    int index = servicePlaylist.getCurrentIndex();
                    // The service playlist's own index is trusted only when its item is the
                    // service's current item. Otherwise the current item is searched in the new
                    // playlist, first as an item and then by URI; a missing item gives -1.
                    if (index == -1 || !AudioItem.isSame(servicePlaylist.getItem(index), activity.audioService.getCurrentItem())) {
                        final AudioItem currentItem = activity.audioService.getCurrentItem();
                        if (currentItem != null) {
                            index = newPlaylist.indexOf(currentItem);
                            if (index == -1) {
                                index = newPlaylist.indexOfUri(currentItem.getUri());
                            }
                        }
                        else {
                            index = -1;
                        }
                    }
                    // An invalid or -1 index leaves the new playlist's current index unchanged.
                    if (newPlaylist.isValidIndex(index)) {
                        newPlaylist.setCurrentIndex(index);
                    }
                }
                // The new playlist takes the service's playback state whenever the service had a
                // playlist, even when its index was left alone.
                newPlaylist.setState(activity.audioService.getState());
            }
            // Reached whenever the service had no playlist, or the checks above passed; the
            // service then adopts the new playlist and syncs.
            activity.audioService.setPlaylist(newPlaylist);
            activity.audioService.syncPlaylist();
        }
    }

    static void setPlayPauseButtons(final Audio151689 activity, final boolean playing) {
        activity.updatePlayPauseButtons(playing);
    }

    static boolean isHtmlChanged(final Audio151689 activity, final String html) {
        return activity.hasChangedHtml(html);
    }

    /**
     * Clears the saved dialog scroll offset and returns the new value, 0, for callers that use it
     * in an expression.
     */
    static int resetTrackInfoScrollY(final Audio151689 activity) {
        activity.trackInfoScrollY = 0;
        return 0;
    }

    /**
     * Returns null after clearing, so a caller can use the call in an expression.
     */
    static AudioItem clearPendingItem(final Audio151689 activity) {
        activity.pendingItem = null;
        return null;
    }

    static TrackInfoTask clearInfoTask(final Audio151689 activity) {
        activity.infoTask = null;
        return null;
    }

    /**
     * Stops the blink only when both the timer and the label exist, and leaves the label visible
     * so it is not stuck hidden mid-blink.
     */
    static void stopTimeBlink(final Audio151689 activity) {
        if (activity.timeUpdater != null && activity.timeCurrent != null) {
            activity.timeUpdater.stop();
            activity.timeCurrent.setVisibility(0);
        }
    }

    /**
     * Looks up the seek bar if it was nulled by onStop, then shows position 0 and "0:00".
     */
    static void resetSeekBar(final Audio151689 activity) {
        if (activity.seekBar == null) {
            activity.seekBar = (SeekBar) activity.findViewById(R.id.seekbar);
        }
        if (activity.seekBar != null) {
            activity.seekBar.setProgress(0);
        }
        activity.setTimeCurrent("0:00");
    }

    static void startTimeBlink(final Audio151689 activity) {
        if (activity.timeUpdater != null) {
            activity.timeUpdater.start();
        }
    }

    /**
     * Refreshes both mode icons from the stored preferences.
     */
    static void refreshModeIndicators(final Audio151689 activity) {
        activity.updateShuffleIndicator(activity.getPlaylistMode());
        activity.updateRepeatIndicator(activity.getRepeatMode());
    }

    /**
     * Starts playlist index 0 through playTrack, which binds the service first if needed.
     */
    static void playFirstTrack(final Audio151689 activity) {
        activity.playTrack(0);
    }

    /**
     * Clears the one-shot sync flag and returns false, its new value.
     */
    static boolean clearSyncPending(final Audio151689 activity) {
        activity.syncPending = false;
        return false;
    }

    /**
     * Clears the reference and returns null, its new value.
     */
    static AudioCacheStore clearBackgroundTask(final Audio151689 activity) {
        activity.backgroundTask = null;
        return null;
    }
}
