/*
 * Drives a list screen of audio tracks. It builds or loads a playlist, shows it in a ListView
 * through PlaylistAdapter, and turns button presses, row taps, context menu picks and options menu
 * items into intents for AudioService, AudioCacheService, SetRingtoneService or
 * Audio151688_PlaylistManager. onStart binds to AudioService and registers three broadcast
 * receivers, and onStop undoes each of these, so service, ringtone and playlist-manager events
 * reach the screen only while it is started. Shuffle and repeat modes live in one shared
 * preferences file and are pushed to both the local playlist and the service's playlist when they
 * change. Track info is fetched by a background task while a loading dialog shows, then displayed
 * in a second dialog whose fields and scroll position are carried through the saved-instance
 * bundle. Helper classes named after this one receive the activity and read or write its
 * package-private fields and static helpers.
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
import android.media.RingtoneManager;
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
 * Acts as the single click listener for the transport buttons and the shuffle and repeat boxes;
 * onClick tells them apart by view id.
 */
public class Audio151688 extends SherlockListActivity implements View.OnClickListener {
	/**
	 * Bundle keys written in onSaveInstanceState and read back in onCreate or
	 * onRestoreInstanceState; each get must use the same key as its put, or the value comes back
	 * as null, false or 0.
	 */
	private static final String LISTSTATE_KEY = "listState";
	private static final String GETTING_TRACK_INFO_KEY = "GettingTrackInfo";
	private static final String TRACK_INFO_TITLE_KEY = "TrackInfoTitle";
	private static final String TRACK_INFO_ALBUM_KEY = "TrackInfoAlbum";
	private static final String TRACK_INFO_ARTIST_KEY = "TrackInfoArtist";
	private static final String TRACK_INFO_YEAR_KEY = "TrackInfoYear";
	private static final String TRACK_INFO_SHOUTCAST_KEY = "TrackInfoShoutcast";
	private static final String TRACK_INFO_DESCRIPTION_KEY = "TrackInfoDescription";
	private static final String SHOWING_TRACK_INFO_DIALOG_KEY = "ShowingTrackInfo";
	private static final String TRACK_INFO_SCROLLY_KEY = "TrackInfoScrollY";
	/**
	 * Stores refreshProgressPending, so a spinner requested before the menu existed is still shown
	 * after recreation.
	 */
	private static final String START_PROGRESS_WHEN_READY_KEY = "StartProgressWhenActionReady";
	/**
	 * Stores showRefreshAction, which decides in onCreateOptionsMenu whether the refresh item is
	 * kept or removed.
	 */
	private static final String SHOW_REFRESH_ACTION_KEY = "NeedRefreshAction";
	/**
	 * Stores playlistExpandable, which onRestart and onStop consult before touching the playlist
	 * manager.
	 */
	private static final String PLAYLIST_IS_EXPANDABLE_KEY = "PlaylistIsExpandable";
	/**
	 * Stores the status text last passed to setTrackTitle, so the title line is refilled in
	 * onCreate.
	 */
	private static final String STATUS_TEXT_KEY = "StatusText";
	
	/**
	 * Static, so its value is shared by every instance of this activity in the process.
	 */
	static boolean autoPlayEnabled = true;
	
	/**
	 * Shared across instances; onCreate asks it whether the action bar should show home-as-up for
	 * the "list" screen.
	 */
	private static HomeAsUpHelper actionBarHelper = new HomeAsUpHelper();
	
	// The current theme.
	int themeId = -1;
	
	// The playlist.
	Playlist playlist;
	
	// The player type being used. 
	private PlayerType playerType = PlayerType.STREAM;
	
	// Content view of the track info dialog.
	private View trackInfoView;

	// Current screen rotation.
	private int rotation = -1;
	
	// Dialog IDs.
	static final int DIALOG_ABOUT = 0;
	/**
	 * IDs passed to showDialog; onCreateDialog builds the matching dialog once and onPrepareDialog
	 * fills or starts it on every show.
	 */
	private static final int DIALOG_TRACK_INFO = 2;
	private static final int DIALOG_TRACK_INFO_LOADING = 3;
	
	// Track info.
	AudioItem pendingTrack;
	/**
	 * Text for the track info dialog. setTrackInfo fills them, onPrepareDialog hides any section
	 * whose value is null or empty, and the bundle carries them across recreation.
	 */
	String trackInfoTitle, trackInfoAlbum, trackInfoArtist, trackInfoYear, trackInfoShoutcast, trackInfoDescription;
	/**
	 * Vertical scroll offset of the info dialog's ScrollView; captured only while the dialog shows
	 * and read back as 0 when absent.
	 */
	int trackInfoScrollY;
	
	// Whether or not the track info dialog is showing.
	boolean showingTrackInfo;
	
	// Whether or not a service is connected.
	boolean serviceConnected = false;
	
	// Whether or not a service bind was requested.
	private boolean serviceBindRequested = false;
	
	// Which functions are enabled.
	private boolean ringtoneEnabled = true, notificationEnabled = true, alarmEnabled = true;
	/**
	 * shareEnabled gates the per-track Share context entry and its handler; both flags start true.
	 */
	private boolean shareEnabled = true;
	/**
	 * Gates the action-bar share item: when false, onCreateOptionsMenu removes it instead of
	 * wiring a ShareActionProvider.
	 */
	private boolean shareMenuEnabled = true;
	
	boolean timeHidden = false;
	
	boolean cacheServiceConnected;
	
	// Menu item for the refresh action.
	private MenuItem refreshMenuItem;
	
	// If the refresh progress indicator is pending (but cannot be displayed because either no refresh menu item exists or
	// because the options menu has not been created).
	private boolean refreshProgressPending;
	
	// Whether we should show a refresh menu item.
	private boolean showRefreshAction;
	
	// Frosting image view.
	private ImageView frostingView;
	
	AudioCacheStore cacheStore;

	// Offset between list positions and playlist indexes.
	private int listOffset;
	
	// Controls.
	private ImageButton playButton, pauseButton;
	/**
	 * onStop sets this to null; updateSeekBar looks it up again on every call and resetProgress
	 * looks it up when null.
	 */
	SeekBar seekBar;
	/**
	 * Found lazily by setTimeCurrent; stopBlinking does nothing while it is still null.
	 */
	TextView timeCurrentView;
	/**
	 * Found lazily by setTimeTotal on first use and kept after that.
	 */
	private TextView timeTotalView;
	/**
	 * Found lazily by setTrackTitle. onStop and playTrackAt set it to null, which makes the next
	 * updateSeekBar set the title from the service's now-playing text.
	 */
	private TextView trackTitleView;
	
	// Used to display Toast messages.
	private Toast toast = null;
	
	// Handler for posting UI updates.
	private final Handler handler = new Handler();
	
	// The tasks used to update info about a track.
	TrackInfoTask trackInfoTask;
	/**
	 * Cancelled with interrupt and cleared in onStop.
	 */
	private Audio151688CacheSyncTask loadTask;
	
	// The streamer service.
	AudioService audioService;

	// The audio cache service.
	AudioCacheService audioCacheService;
	
	// Instances of our audio service event receiver class.
	private Audio151688AudioServiceReceiver audioServiceReceiver;
	/**
	 * Each receiver is created and registered in onStart only when its field is null, and
	 * unregistered and nulled in onStop; the null check keeps a receiver from being registered
	 * twice across starts.
	 */
	private Audio151688SetRingtoneReceiver ringtoneReceiver;
	private Audio151688PlaylistManagerReceiver playlistReceiver;
	
	// The service connections.
	private ServiceConnection serviceConnection = new Audio151688ServiceConnection(this);
	/**
	 * Created once per activity; unbindService in onStop is given the same serviceConnection
	 * object that bindService received.
	 */
	private ServiceConnection cacheServiceConnection = new Audio151688CacheConnection(this);
	
	// Saved list view state.
	private Parcelable listState;

	// Timer that blinks the current time while paused.
	ProgressTimer timeUpdater = new ProgressTimer(new Audio151688BlinkRunnable(this));
	
	// Task used to update track seek progress.
	Runnable progressUpdater = new Audio151688ProgressRunnable(this);

	// Saved status text.
	String statusText;
	
	// Whether or not the playlist is expandable.
	private boolean playlistExpandable;
	
	// Whether or not we need to perform an initial seek.
	boolean needsInitialSeek;
	
	// Whether or not the configuration is changing.
	private boolean configChanging;
	
	// URL for which stream metadata is not fetched again.
	volatile String lastBadHtml;
		
	/**
	 * Only forwards to the superclass; no request codes are handled here.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
	}	

	/**
	 * LifecycleHelper sees the back press before the superclass finishes the activity.
	 */
	@Override
	public void onBackPressed() {
		LifecycleHelper.onBackPressed(this);
		super.onBackPressed();
	}
	
	/**
	 * Play, pause and stop are sent as intents to the service class rather than direct calls, and
	 * do nothing while audioService is null, before the binding connects. Prev and next go to the
	 * service only when it plays this same playlist; otherwise they just move the local playlist's
	 * current index and redraw the list without starting audio.
	 */
	@Override
	public void onClick(View v) {
		// A null view has no id to match, so nothing happens.
		if (v == null)
			return;
		
		int id = v.getId();
		
		if (id == R.id.play) {
			if (audioService != null) {
				audioService.setPlaylist(playlist);
				audioService.syncPlaylist();
				// Play first hands this playlist to the service and syncs it, then asks it to play
				// the current index; with no playlist the index sent is 0. The player type extra 0
				// is the same value onStart passes when binding.
				Intent mediaIntent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
				mediaIntent.putExtra("com.meldetec.suaraorangbicaralucu.extra.TRACK_INDEX", (playlist != null) ? playlist.getCurrentIndex() : 0);
				mediaIntent.putExtra("com.meldetec.suaraorangbicaralucu.extra.PLAYER_TYPE", 0);
				startService(mediaIntent);
			}
		}
		else if (id == R.id.pause) {
			if (audioService != null) {
				Intent mediaIntent = new Intent(audioService.getPauseAction(), null, this, audioService.getClass());
				startService(mediaIntent);
			}
		}
		else if (id == R.id.stop) {
			if (audioService != null) {
				Intent mediaIntent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
				startService(mediaIntent);
			}
		}
		else if (id == R.id.prev) {
			// isPlayingPlaylist also guarantees audioService is non-null inside this branch.
			if (isPlayingPlaylist()) {
				Intent mediaIntent = new Intent(audioService.getPreviousAction(), null, this, audioService.getClass());
				startService(mediaIntent);
			}
			else {
				if (playlist != null) {
					// Only the highlighted row changes here; the adapter is notified so the
					// current-track marker moves.
					playlist.moveToPrevious();
					BaseAdapter adapter = (BaseAdapter)getListAdapter();
					if (adapter != null)
						adapter.notifyDataSetChanged();
				}
				else {
					// Neither a service playing this list nor a local playlist exists, so the user
					// is told there is no playlist.
					Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
				}
			}
		}
		else if (id == R.id.next) {
			if (isPlayingPlaylist()) {
				Intent mediaIntent = new Intent(audioService.getNextAction(), null, this, audioService.getClass());
				startService(mediaIntent);
			}
			else {
				if (playlist != null) {
					playlist.moveToNext(AdvanceReason.MANUAL);
					BaseAdapter adapter = (BaseAdapter)getListAdapter();
					if (adapter != null)
						adapter.notifyDataSetChanged();
				}
				else {
					Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
				}
			}
		}
		else if (id == R.id.indicator_shuffle_box) {
			// Toggles from the stored mode: SEQUENTIAL goes to SHUFFLE, any other mode goes to
			// SEQUENTIAL, each with a confirmation toast.
			if (getPlaylistMode() == PlayMode.SEQUENTIAL) {
				setPlaylistMode(PlayMode.SHUFFLE, getString(R.string.audio_shuffle_is_on));
			}
			else {
				setPlaylistMode(PlayMode.SEQUENTIAL, getString(R.string.audio_shuffle_is_off));
			}
		}
		else if (id == R.id.indicator_repeat_box) {
			// Cycles OFF to ONE_TRACK to ALL_TRACKS and back to OFF, reading the current mode from
			// preferences each time.
			switch (getRepeatMode()) {
				case OFF:
					setRepeatMode(RepeatMode.ONE_TRACK, getString(R.string.repeating_current_song));
					break;
				case ONE_TRACK:
					setRepeatMode(RepeatMode.ALL_TRACKS, getString(R.string.repeating_all_songs));
					break;
				case ALL_TRACKS:
					setRepeatMode(RepeatMode.OFF, getString(R.string.repeat_is_off));
					break;
			}
		}
	}
		
	/**
	 * Context item ids are list positions set in onCreateContextMenu, and group ids pick the
	 * action. The position is shifted by listOffset to become a playlist index before any lookup.
	 * Groups without a case are passed to the superclass, whose result is returned; handled groups
	 * return true even when their guard skipped the action.
	 */
	@Override
	public boolean onContextItemSelected(android.view.MenuItem item) {
		// See if the context menu selection should be processed by us.
		int index = item.getItemId();
		if (index == -1) {
			// Nope.
			return super.onContextItemSelected(item);
		}
		
		// Process context menu.
		index += listOffset;
		
		// Stays true for every listed group, including when an enabled flag or null check made the
		// case do nothing.
		boolean processed = true;
		AudioItem trackItem = null;
		
		switch (item.getGroupId()) {
			// Ringtone, notification and alarm each check their enabled flag again before
			// setTrackAsSound, which adds its own storage, index and live-stream checks.
			case 1:	// Set ringtone.
				if (ringtoneEnabled) {
					setTrackAsSound(index, RingtoneManager.TYPE_RINGTONE);
				}
				break;
			case 2:	// Set notification sound.
				if (notificationEnabled)
					setTrackAsSound(index, RingtoneManager.TYPE_NOTIFICATION);
				break;
			case 3:	// Set alarm sound.
				if (alarmEnabled)
					setTrackAsSound(index, RingtoneManager.TYPE_ALARM);
				break;
			// Builds a plain-text ACTION_SEND from getNowPlayingText, falling back to the app name
			// text when that is empty; a toast explains a missing item or playlist and no activity
			// is started.
			case 4:	// Share track.
				if (shareEnabled) {
					Intent shareIntent = null;
					if (playlist != null) {
						trackItem = playlist.getItem(index);
						if (trackItem != null) {
							String nowPlayingText = getNowPlayingText(trackItem);
							if (nowPlayingText.length() == 0)
								nowPlayingText = getString(R.string.listening_to, UiHelper.getAppName(this, themeId));
							shareIntent = new Intent(Intent.ACTION_SEND);
							shareIntent.setType("text/plain");
							shareIntent.putExtra(Intent.EXTRA_TEXT, nowPlayingText);
						} else {
							Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
						}
					} else {
						Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
					}
					if (shareIntent != null)
						startActivity(shareIntent);
				}
				break;
			// Stores the item in pendingTrack and shows the loading dialog; onPrepareDialog for
			// that dialog reads pendingTrack and starts the fetch.
			case 6:	// Get track information.
				if (playlist != null) {
					trackItem = playlist.getItem(index);
					if (trackItem != null) {
						pendingTrack = trackItem;
						showDialog(DIALOG_TRACK_INFO_LOADING);
					}
				}
				break;
			// Only cacheable, non-live items are downloaded. With a bound cache service the call
			// is direct; otherwise a DOWNLOAD intent starts AudioCacheService, carrying the URI
			// and the autoplay flag.
			case 11:	// Download track, then autoplay.
				if (playlist != null) {
					trackItem = playlist.getItem(index);
					if (trackItem != null && trackItem.isCacheable() && !trackItem.getType().isLiveStream()) {
						if (audioCacheService != null) {
							// The third argument matches the AUTOPLAY extra of the intent path:
							// true here.
							audioCacheService.downloadAudio(trackItem.getUri(), false, true);
						} else {
							Intent downloadIntent = new Intent("com.meldetec.suaraorangbicaralucu.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
							downloadIntent.putExtra("com.meldetec.suaraorangbicaralucu.extra.FROM_URI", trackItem.getUri());
							downloadIntent.putExtra("com.meldetec.suaraorangbicaralucu.extra.AUTOPLAY", true);
							startService(downloadIntent);
						}
					}
				}
				break;
			// Same as the autoplay case, with autoplay false in both the direct call and the
			// intent.
			case 12:	// Download track (no autoplay).
				if (playlist != null) {
					trackItem = playlist.getItem(index);
					if (trackItem != null && trackItem.isCacheable() && !trackItem.getType().isLiveStream()) {
						if (audioCacheService != null) {
							audioCacheService.downloadAudio(trackItem.getUri(), false, false);
						} else {
							Intent downloadIntent = new Intent("com.meldetec.suaraorangbicaralucu.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
							downloadIntent.putExtra("com.meldetec.suaraorangbicaralucu.extra.FROM_URI", trackItem.getUri());
							downloadIntent.putExtra("com.meldetec.suaraorangbicaralucu.extra.AUTOPLAY", false);
							startService(downloadIntent);
						}
					}
				}
				break;
			// Needs a bound cache service; unlike download and delete, there is no intent path
			// when it is not bound.
			case 13:	// Clear download.
				if (playlist != null && audioCacheService != null) {
					trackItem = playlist.getItem(index);
					if (trackItem != null)
						audioCacheService.cancelDownload(trackItem.getUri());
				}
				break;
			// Groups 14 and 15 both play the track at the index.
			case 14:	// Play track.
				playTrackAt(index);
				break;
			case 15:	// Play track.
				playTrackAt(index);
				break;
			// Pause and stop act only when the service plays this playlist and the chosen row is
			// its current track; autoplay is turned off before the intent is sent.
			case 16:	// Pause track.
				if (audioService != null && playlist != null && playlist.matches(audioService.getPlaylist()) && playlist.isCurrentIndex(index)) {
					audioService.syncPlaylist();
					audioService.setAutoPlay(false);
					Intent pauseIntent = new Intent(audioService.getPauseAction(), null, this, audioService.getClass());
					startService(pauseIntent);
				}
				break;
			case 17:	// Stop track.
				if (audioService != null && playlist != null && playlist.matches(audioService.getPlaylist()) && playlist.isCurrentIndex(index)) {
					audioService.syncPlaylist();
					audioService.setAutoPlay(false);
					Intent stopIntent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
					startService(stopIntent);
				}
				break;
			// If the row is the service's current track, playback seeks to 0 and its cache
			// progress is zeroed when the cache service is bound; for any other row only the cache
			// progress is zeroed, which needs the cache service. The list redraws only when one of
			// these ran.
			case 18:	// Reset track.
				if (audioService != null && playlist != null) {
					boolean purged = false;

					if (playlist.matches(audioService.getPlaylist()) && playlist.isCurrentIndex(index)) {
						audioService.syncPlaylist();
						audioService.setAutoPlay(false);
						audioService.seekTo(0);

						// Reset the cache state of the track.
						if (audioCacheService != null) {
							audioCacheService.setItemProgress(playlist.getTrackUri(index), 0);
						}
						purged = true;
					}
					else if (audioCacheService != null) {
						audioCacheService.setItemProgress(playlist.getTrackUri(index), 0);
						purged = true;
					}

					if (purged) {
						BaseAdapter adapter = (BaseAdapter)getListAdapter();
						if (adapter != null)
							adapter.notifyDataSetChanged();
					}
				}
				break;
			// Deletes the cached file directly when the cache service is bound, otherwise through
			// a DELETE intent to AudioCacheService.
			case 19:	// Delete cached track.
				if (playlist != null) {
					trackItem = playlist.getItem(index);
					if (trackItem != null) {
						if (audioCacheService != null) {
							audioCacheService.deleteCache(trackItem.getUri());
						} else {
							Intent deleteIntent = new Intent("com.meldetec.suaraorangbicaralucu.AudioCache.action.DELETE", null, getApplicationContext(), AudioCacheService.class);
							deleteIntent.putExtra("com.meldetec.suaraorangbicaralucu.extra.FROM_URI", trackItem.getUri());
							startService(deleteIntent);
						}
					}
				}
				break;
			default:
				processed = super.onContextItemSelected(item);
				break;
		}
		return processed;
	}

	/**
	 * Sets up the layout, inflates the control bar and wires its controls, applies the theme,
	 * restores saved fields, then picks how the playlist is obtained: loaded from file by the
	 * playlist manager when expandable, built directly from resources when not, or left alone
	 * while the manager is busy. Finally it records the display rotation.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.audio_list);
		
		// Inflate controls portion of layout.
		ViewStub stub = (ViewStub)findViewById(R.id.music_controls);
		if (stub != null) {
            // NO_ID makes the inflated controls keep their own ids, so the findViewById calls
            // below can reach the play, pause and other buttons.
            stub.setLayoutResource(R.layout.music_controls);   
            stub.setInflatedId(View.NO_ID);   
            View inflated = stub.inflate();
            if (inflated == null)
            	stub.setVisibility(View.GONE);
            else {
    			TextView trackTitle = (TextView)inflated.findViewById(R.id.track_title);
    			if (trackTitle != null) {
    				try {
    	    			// parseColor throws IllegalArgumentException on a malformed string; the
    	    			// catch leaves the title's default color.
    	    			trackTitle.setTextColor(Color.parseColor("#bebebe"));
    				}
    				catch (IllegalArgumentException e) {
    				}
    			}
            }
		}
		
		// Add our control functionality.
		if (playButton == null)
			playButton = (ImageButton)findViewById(R.id.play);
		// A missing control is skipped rather than raising a NullPointerException; play and pause
		// are also looked up lazily later by updatePlayPauseButtons.
		if (playButton != null)
			playButton.setOnClickListener(this);
		if (pauseButton == null)
			pauseButton = (ImageButton)findViewById(R.id.pause);
		if (pauseButton != null)
			pauseButton.setOnClickListener(this);
		ImageButton imageButton = (ImageButton)findViewById(R.id.prev);
		if (imageButton != null)
			imageButton.setOnClickListener(this);
		imageButton = (ImageButton)findViewById(R.id.next);
		if (imageButton != null)
			imageButton.setOnClickListener(this);
		View indicatorBox = findViewById(R.id.indicator_shuffle_box);
		if (indicatorBox != null) {
			indicatorBox.setOnClickListener(this);
		}
		indicatorBox = findViewById(R.id.indicator_repeat_box);
		if (indicatorBox != null) {
			indicatorBox.setOnClickListener(this);
		}
		
		// Set the proper theme.
		if (themeId == -1) {
			// Only the first onCreate picks the theme; a value already set is kept.
			themeId = UiHelper.getThemeId(this);
		}

		// Use the same theme for the action bar.
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			// The theme is applied to the action bar here and again on every onStart.
			UiHelper.setupActionBar(actionBar, false, actionBarHelper.shouldUseHomeAsUp(this, "list"));

			UiHelper.applyTheme(this, actionBar, themeId);
		}
		
		// Set up context menu.
		ListView list = getListView();

		// Long-pressing a row opens the menu built by onCreateContextMenu.
		registerForContextMenu(list);
		
		// Set up background frosting.
		View view = findViewById(R.id.background_frosting);
		if (view != null) {
			view.setBackgroundColor(0x7F333333);
		}
		
		// Becomes true when restored state shows track info was being fetched or shown; the
		// playlist load below then gets a max age of 0 instead of one day.
		boolean listenerIsVisible = false;
		
		if (savedInstanceState != null) {
			// Restore a bunch of stuff from our bundle.
			showingTrackInfo = savedInstanceState.getBoolean(SHOWING_TRACK_INFO_DIALOG_KEY);
			
			// The metadata skip URL is saved under its own key in onSaveInstanceState.
			lastBadHtml = savedInstanceState.getString("LastBad7Html");
			
			// Present only while a fetch was in progress when state was saved; onPrepareDialog for
			// the loading dialog uses it to start the fetch again.
			pendingTrack = savedInstanceState.getParcelable(GETTING_TRACK_INFO_KEY);
			if (pendingTrack != null)
				listenerIsVisible = true;
			trackInfoTitle = savedInstanceState.getString(TRACK_INFO_TITLE_KEY);
			trackInfoAlbum = savedInstanceState.getString(TRACK_INFO_ALBUM_KEY);
			trackInfoArtist = savedInstanceState.getString(TRACK_INFO_ARTIST_KEY);
			trackInfoYear = savedInstanceState.getString(TRACK_INFO_YEAR_KEY);
			trackInfoShoutcast = savedInstanceState.getString(TRACK_INFO_SHOUTCAST_KEY);
			trackInfoDescription = savedInstanceState.getString(TRACK_INFO_DESCRIPTION_KEY);
			trackInfoScrollY = savedInstanceState.getInt(TRACK_INFO_SCROLLY_KEY, 0);
			listenerIsVisible = listenerIsVisible || showingTrackInfo;
			statusText = savedInstanceState.getString(STATUS_TEXT_KEY);
			// setTrackTitle also stores its argument back into statusText.
			if (statusText != null)
				setTrackTitle(statusText);

			// Restore the refresh progress bar if needed.
			refreshProgressPending = savedInstanceState.getBoolean(START_PROGRESS_WHEN_READY_KEY);
			// A restored refreshProgressPending makes onCreateOptionsMenu show the spinner once
			// the refresh item exists.
			showRefreshAction = savedInstanceState.getBoolean(SHOW_REFRESH_ACTION_KEY);
			playlistExpandable = savedInstanceState.getBoolean(PLAYLIST_IS_EXPANDABLE_KEY);
		}
		
		// restoreListState starts playback of the first track only while this flag is set; here it
		// always starts cleared.
		needsInitialSeek = false;
		
		// The playlist manager's busy state decides the path; in the busy branch no playlist is
		// built or loaded here.
		if (!Audio151688_PlaylistManager.isLoadingOrExpanding(this)) {
			// Check whether the playlist can be expanded.
			playlistExpandable = Playlist.isExpandable(this, R.array.Audio151688_track_types, R.array.Audio151688_track_files);
			// Expandable playlists get the refresh action and are loaded from the saved JSON file;
			// the non-expandable branch builds the playlist from the resource arrays and attaches
			// it straight away.
			if (playlistExpandable) {
				// We want to reload the playlist from the saved playlist file.
				showRefreshAction = true;
				// Max age 0 while track info is being restored, otherwise 24 * 60 * 60 * 1000 =
				// 86,400,000 ms, one day.
				loadPlaylist(listenerIsVisible ? 0 : 24 * 60 * 60 * 1000);
			} else {
				// Build the playlist directly from the track resources.
				playlist = new PlaylistExpander(this).setName("Audio151688/playlist_618461_417767_151688")
					.setResources(this, R.array.Audio151688_track_files, R.array.Audio151688_track_titles, R.array.Audio151688_track_descriptions, R.array.Audio151688_track_types)
						.setBuildMode(PlaylistBuildMode.AUTOMATIC).setPlayMode(getPlaylistMode()).setRepeatMode(getRepeatMode()).
						setOwner(getClass().getName()).build();
				
				// Restore the playlist list position.
				restoreListState(list);
			}
		} else {
			// We're currently busy loading or expanding the playlist.
			if (savedInstanceState == null) {
				// We need to show the refresh action so we can show the progress indicator.
				playlistExpandable = Playlist.isExpandable(this, R.array.Audio151688_track_types, R.array.Audio151688_track_files);
				// On a fresh start the refresh action appears only for expandable playlists; after
				// recreation the restored showRefreshAction is kept.
				showRefreshAction = playlistExpandable;
			}
			
			// Only expansion, not loading, shows the spinner here.
			if (Audio151688_PlaylistManager.isExpanding(this)) {
				// Expanding.
				showRefreshProgress();
			}
		}
		
		// Set up audio.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		// contentLayout is cast to LinearLayout; a different view type with that id would throw
		// ClassCastException.
		LifecycleHelper.attach(this, (LinearLayout)findViewById(R.id.contentLayout));
		
		WindowHelper.init(this);

		// Get the current rotation.
		final WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		// rotation stays -1 when no default display is returned.
		if (display != null) {
			rotation = display.getRotation();
		}
	}

	/**
	 * Each entry gets the row position as its item id and a group id naming the action (6 info, 1
	 * ringtone, 2 notification, 3 alarm, 4 share) that onContextItemSelected switches on. Rows
	 * whose shifted index is outside the playlist get no entries.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, view, menuInfo);

		AdapterView.AdapterContextMenuInfo adapterInfo = (AdapterView.AdapterContextMenuInfo)menuInfo;
		AudioItem audioItem = null;
		
		// menuInfo is cast without a check; it comes from the ListView registered in onCreate.
		// Example: with listOffset 2, row 0 maps to playlist index 2.
		int index = adapterInfo.position + listOffset;
		
		if (playlist != null && playlist.isValidIndex(index)) {
			// This is an audio track.
			audioItem = playlist.getItem(index);
			if (audioItem != null) {
				menu.setHeaderTitle(audioItem.getTitle());
				
				// Track info is offered only when the item exists; the other entries appear for
				// any valid index.
				menu.add(6, adapterInfo.position, 0, R.string.audio_context_menu_track_info);
			} else {
				menu.setHeaderTitle(R.string.audio_context_menu_title);
			}
			
			// The ringtone entry needs a telephony-capable device as well as the flag.
			if (ringtoneEnabled && hasPhone()) {
				menu.add(1, adapterInfo.position, 0, R.string.audio_context_menu_ringtone);
			}
			if (notificationEnabled) {
				menu.add(2, adapterInfo.position, 0, R.string.audio_context_menu_notification_sound);
			}
			if (alarmEnabled) {
				menu.add(3, adapterInfo.position, 0, R.string.audio_context_menu_alarm_sound);
			} 
			if (shareEnabled) {
				menu.add(4, adapterInfo.position, 0, R.string.audio_context_menu_share);
			}
		}
	}
	
	/**
	 * The framework calls this once per dialog id on the first showDialog; later shows reuse the
	 * dialog and refill it through onPrepareDialog.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        switch (id) {
        	case Audio151688.DIALOG_ABOUT:
        		dialog = AboutDialogFactory.createAboutDialog(this);
        		break;
        	case DIALOG_TRACK_INFO:
        		// trackInfoView is kept so onPrepareDialog and onSaveInstanceState can reach its
        		// text views and ScrollView.
        		trackInfoView = LayoutInflater.from(this).inflate(R.layout.audio_track_info, null);
        		dialog = new AlertDialog.Builder(this)
        			.setTitle(R.string.track_info_dialog_title)
        			.setView(trackInfoView)
        			.setPositiveButton(android.R.string.ok, new Audio151688DismissClickListener(this))
        			.setOnCancelListener(new Audio151688DismissCancelListener(this))
        			.create();
        		break;
        	case DIALOG_TRACK_INFO_LOADING:
        		// The loading dialog is indeterminate; cancelling it goes to a listener that
        		// receives the activity.
        		ProgressDialog progress = new ProgressDialog(this);
        		dialog = progress;
        		progress.setMessage(getString(R.string.getting_track_info));
        		progress.setIndeterminate(true);
        		progress.setOnCancelListener(new Audio151688CancelTaskListener(this));
        		break;
        	default:
        		dialog = super.onCreateDialog(id);
        		break;
        }
        
        return dialog;
	}
	
	/**
	 * Inflates two menus in order; the refresh item comes from the second. This is where
	 * refreshMenuItem is bound, so a spinner requested earlier through refreshProgressPending is
	 * shown here.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.audio_list_options_menu, menu);
		
		if (shareMenuEnabled) {
			MenuItem menuItem = menu.findItem(R.id.share);
			if (menuItem != null) {
				// The provider gets its share intent once, built from the playback state at the
				// time the menu is created.
				ShareActionProvider provider = (ShareActionProvider)menuItem.getActionProvider();
				if (provider != null) {
					provider.setShareHistoryFileName("share_history.xml");
					provider.setShareIntent(createShareIntent());
				}
			}
		} else {
			menu.removeItem(R.id.share);
		}
		
		inflater.inflate(R.menu.default_options_menu, menu);
		
		// When the refresh action is off, refreshMenuItem is cleared so showRefreshProgress can
		// only set the pending flag.
		if (showRefreshAction) {
			refreshMenuItem = menu.findItem(R.id.refresh);
			
			if (refreshProgressPending) {
				showRefreshProgress();
			}
		} else {
			refreshMenuItem = null;
			menu.removeItem(R.id.refresh);
		}

		return super.onCreateOptionsMenu(menu);
	}
	
	/**
	 * Cancels any running track-info task with interrupt and drops references to the pending item,
	 * the service and the frosting drawables.
	 */
	@Override
	protected void onDestroy() {
		LifecycleHelper.onDestroy(this);
		
		super.onDestroy();
		
		if (trackInfoTask != null) {
			trackInfoTask.cancel(true);
			trackInfoTask = null;
		}
		pendingTrack = null;
		audioService = null;
		
		if (frostingView != null) {
			// Get rid of the frosting.
			frostingView.setImageDrawable(null);
			frostingView.setBackgroundDrawable(null);
			frostingView = null;
		}
	}

	/**
	 * Tapping a row plays it; a position whose shifted index is negative is ignored.
	 */
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		int index = position + listOffset;
		if (index >= 0) {
			playTrackAt(index);
		}
		
		super.onListItemClick(l, v, position, id);
	}
	
	/**
	 * Items handled here set itemHandled; anything else is tried on UiHelper.handleOptionsItem and
	 * then the superclass. Shuffle items leave itemHandled false, so after the mode is set the
	 * event still reaches those two.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean itemHandled = false;
        switch (item.getItemId()) {
	        case R.id.stop:
	    		if (audioService != null) {
	    			Intent mediaIntent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
	    			startService(mediaIntent);
	    		}
	        	itemHandled = true;
	        	break;
	        case R.id.refresh:
	        	// The position is saved first; restoreListState reads those preferences to scroll
	        	// back once a playlist is attached.
	        	saveListPosition();
	        	expandPlaylist();
	        	itemHandled = true;
	        	break;
			case R.id.share:
				// Send share intent.	
				Intent shareIntent = createShareIntent();
				startActivity(shareIntent);
				itemHandled = true;
				break;
			case R.id.shuffle_mode_on:
				setPlaylistMode(PlayMode.SHUFFLE, null);
				break;
			case R.id.shuffle_mode_off:
				setPlaylistMode(PlayMode.SEQUENTIAL, null);
				break;
			case R.id.repeat_mode_off:
				// Repeat items need a playlist; without one they do nothing here and are passed
				// on.
				if (playlist != null) {
					setRepeatMode(RepeatMode.OFF, null);
					itemHandled = true;
				}
				break;
			case R.id.repeat_mode_single:
				if (playlist != null) {
					setRepeatMode(RepeatMode.ONE_TRACK, null);
					itemHandled = true;
				}
				break;
			case R.id.repeat_mode_all:
				if (playlist != null) {
					setRepeatMode(RepeatMode.ALL_TRACKS, null);
					itemHandled = true;
				}
				break;
			case R.id.goto_current_track:
				if (playlist != null) {
					// Jumping needs the service to play this playlist and hold a track; otherwise
					// a toast says there is none. The playlist index is used directly as the list
					// position.
					if (isPlayingPlaylist() && audioService.hasTrack()) {
						getListView().setSelection(playlist.getCurrentIndex());
						itemHandled = true;
						break;
					}
				}
				Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
				itemHandled = true;
				break;
        }
        
        if (itemHandled || UiHelper.handleOptionsItem(this, item) || super.onOptionsItemSelected(item)) {
            return true;
        }
        return false;
	}
	
	/**
	 * The list position is saved on every pause, and configChanging, set by
	 * onRetainNonConfigurationInstance, is cleared here.
	 */
	@Override
	protected void onPause() {
		LifecycleHelper.onPause(this);
		
		super.onPause();
		
		// Save the current list position.
		saveListPosition();
		
        // We're no longer in the middle of a configuration change.
        configChanging = false;
	}
	
	/**
	 * For the info dialog it copies the trackInfo fields into the view, hiding each section's
	 * heading, line and text when its value is null or empty. For the loading dialog it starts one
	 * of three tasks for pendingTrack: a stream metadata fetch for live streams, a metadata read
	 * of a bundled asset, or a URL read for remote files; each callback receives the activity and
	 * the item.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		
		if (id == DIALOG_TRACK_INFO) {
			// Nothing is filled while showingTrackInfo is false or before the dialog view was
			// inflated.
			if (showingTrackInfo && trackInfoView != null) {
				TextView text = (TextView)trackInfoView.findViewById(R.id.title_text);
				if (text != null) {
					// A missing title shows track_has_no_title, while the other empty sections are
					// hidden.
					if (trackInfoTitle != null && trackInfoTitle.length() > 0) {
						text.setText(trackInfoTitle);
					} else {
						text.setText(getString(R.string.track_has_no_title));
					}
				}
				// Make the artist header, artist textview and line above it
				// visible or invisible depending on whether there's an artist to display.
				View viewItem = trackInfoView.findViewById(R.id.artist_heading);
				View viewLine = trackInfoView.findViewById(R.id.artist_line);
				text = (TextView)trackInfoView.findViewById(R.id.artist_text);
				if (trackInfoArtist != null && trackInfoArtist.length() > 0) {
					if (viewItem != null) viewItem.setVisibility(View.VISIBLE);
					if (viewLine != null) viewLine.setVisibility(View.VISIBLE);
					if (text != null) {
						text.setText(trackInfoArtist);
						text.setVisibility(View.VISIBLE);
					}
				} else {
					if (viewItem != null) viewItem.setVisibility(View.GONE);
					if (viewLine != null) viewLine.setVisibility(View.GONE);
					if (text != null)
						text.setVisibility(View.GONE);
				}
				// Make the album header, album textview and line above it
				// visible or invisible depending on whether there's an album to display.
				viewItem = trackInfoView.findViewById(R.id.album_heading);
				viewLine = trackInfoView.findViewById(R.id.album_line);
				text = (TextView)trackInfoView.findViewById(R.id.album_text);
				if (trackInfoAlbum != null && trackInfoAlbum.length() > 0) {
					if (viewItem != null) viewItem.setVisibility(View.VISIBLE);
					if (viewLine != null) viewLine.setVisibility(View.VISIBLE);
					if (text != null) {
						text.setText(trackInfoAlbum);
						text.setVisibility(View.VISIBLE);
					}
				} else {
					if (viewItem != null) viewItem.setVisibility(View.GONE);
					if (viewLine != null) viewLine.setVisibility(View.GONE);
					if (text != null) text.setVisibility(View.GONE);
				}
				// Make the year header, year textview and line above it
				// visible or invisible depending on whether there's a year to display.
				viewItem = trackInfoView.findViewById(R.id.year_heading);
				viewLine = trackInfoView.findViewById(R.id.year_line);
				text = (TextView)trackInfoView.findViewById(R.id.year_text);
				if (trackInfoYear != null && trackInfoYear.length() > 0) {
					if (viewItem != null) viewItem.setVisibility(View.VISIBLE);
					if (viewLine != null) viewLine.setVisibility(View.VISIBLE);
					if (text != null) {
						text.setText(trackInfoYear);
						text.setVisibility(View.VISIBLE);
					}
				} else {
					if (viewItem != null) viewItem.setVisibility(View.GONE);
					if (viewLine != null) viewLine.setVisibility(View.GONE);
					if (text != null) text.setVisibility(View.GONE);
				}
				// Make the shoutcast header, shoutcast textview and line above it
				// visible or invisible depending on whether there's a shoutcast to display.
				viewItem = trackInfoView.findViewById(R.id.shoutcast_heading);
				viewLine = trackInfoView.findViewById(R.id.shoutcast_line);
				text = (TextView)trackInfoView.findViewById(R.id.shoutcast_text);
				if (trackInfoShoutcast != null && trackInfoShoutcast.length() > 0) {
					if (viewItem != null) viewItem.setVisibility(View.VISIBLE);
					if (viewLine != null) viewLine.setVisibility(View.VISIBLE);
					if (text != null) {
						text.setText(trackInfoShoutcast);
						text.setVisibility(View.VISIBLE);
					}
				} else {
					if (viewItem != null) viewItem.setVisibility(View.GONE);
					if (viewLine != null) viewLine.setVisibility(View.GONE);
					if (text != null) text.setVisibility(View.GONE);
				}

				// Make the description header, description textview and line above it
				// visible or invisible depending on whether there's a description to display.
				viewItem = trackInfoView.findViewById(R.id.description_heading);
				viewLine = trackInfoView.findViewById(R.id.description_line);
				text = (TextView)trackInfoView.findViewById(R.id.description_text);
				if (trackInfoDescription != null && trackInfoDescription.length() > 0) {
					if (viewItem != null) viewItem.setVisibility(View.VISIBLE);
					if (viewLine != null) viewLine.setVisibility(View.VISIBLE);
					if (text != null) {
						text.setText(trackInfoDescription);
						text.setVisibility(View.VISIBLE);
						
						// Scroll dialog to the previously remembered position.
						ScrollView scrollView = (ScrollView)trackInfoView.findViewById(R.id.scrollview);
						if (scrollView != null) {
							// Posted to the view's queue instead of run now, so the scroll happens
							// after the dialog content is laid out; it is scheduled only when a
							// description is shown.
							scrollView.post(new Audio151688ScrollRunnable(this, scrollView));
						}
					}
				} else {
					if (viewItem != null) viewItem.setVisibility(View.GONE);
					if (viewLine != null) viewLine.setVisibility(View.GONE);
					if (text != null) text.setVisibility(View.GONE);
				}
			}
		} else if (id == DIALOG_TRACK_INFO_LOADING) {
			AudioItem item = pendingTrack;
			
			if (item != null) {
				Audio151688TrackDataCallback trackDataCallback = null;
		        Audio151688TrackInfoCallback trackInfoCallback = null;
				
				// Live streams skip the fetch when their URL equals lastBadHtml and show empty
				// TrackData instead.
				if (item.getType().isLiveStream()) {
					// Live stream: fetch its metadata unless this URL is the one to skip.
					if (isNewLastBadHtml(item.getUri())) {
						pendingTrack = item;
						trackDataCallback = new Audio151688TrackDataCallback(this, item);
						MetadataFetchTask fetchTask = new MetadataFetchTask(trackDataCallback);
						trackInfoTask = fetchTask;
						fetchTask.execute(item.getUri());
					} else {
						// updateTrackInfo clears trackInfoTask and pendingTrack and posts the
						// display runnable.
						updateTrackInfo(item, TrackData.empty());
					}
				} else {
					pendingTrack = item;
					trackInfoCallback = new Audio151688TrackInfoCallback(this, item);
			        if (item.isAsset()) {
			        	// It's a bundled asset - read its metadata from the asset file.
			        	MetadataTask trackInfoTaskLocal = new MetadataTask(trackInfoCallback);
			        	trackInfoTask = trackInfoTaskLocal;
			        	try {
						    // The asset path is the playlist name, a slash, then the URI; for
						    // example name "A/b" and URI "t.mp3" give "A/b/t.mp3". With no
						    // playlist the fixed folder name is used, and an empty name leaves the
						    // URI alone.
						    String fileName = item.getUri();
						    String audioFolder = playlist != null ? playlist.getName()
									: "Audio151688/playlist_618461_417767_151688";
						    if (audioFolder != null && !"".equals(audioFolder)) {
						    	fileName = audioFolder + "/" + fileName;
						    }
						    // openFd throws IOException when the asset cannot be opened as a file
						    // descriptor, for example when it is missing.
						    AssetFileDescriptor afd = getAssets().openFd(fileName);
				        	trackInfoTaskLocal.execute(new AssetFileDescriptor[]{afd});
			        	} catch (IOException e) {
			        		// The asset could not be opened.
			        		e.printStackTrace();
			        		// On failure the task and pending item are cleared the same way
			        		// updateTrackInfo does, and a runnable for the item is posted instead.
			        		trackInfoTask = null;
			        		pendingTrack = null;
			        		if (handler != null)
			        			handler.post(new Audio151688TrackInfoRunnable(this, item));
			        	}
			        } else {
			        	// It's a remote file.
			        	UrlTrackInfoTask trackInfoTaskUrl = new UrlTrackInfoTask(trackInfoCallback);
			        	trackInfoTask = trackInfoTaskUrl;
			        	trackInfoTaskUrl.execute(item.getUri());
			        }
				}
			} else {
				// With no pending item, an error runnable is posted rather than starting a task.
				if (handler != null)
					handler.post(new Audio151688TrackInfoErrorRunnable(this));
			}
		}
	}
	
	/**
	 * Runs before each display of the menu and checks the submenu items matching the stored
	 * shuffle and repeat modes; an unexpected repeat mode checks OFF.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem menuItem = menu.findItem(R.id.shuffle_mode);
		if (menuItem != null) {
			// Make the appropriate item selected.
			SubMenu subMenu = menuItem.getSubMenu();
			if (subMenu != null) {
				menuItem = subMenu.findItem((getPlaylistMode() == PlayMode.SEQUENTIAL) ? R.id.shuffle_mode_off : R.id.shuffle_mode_on);
				if (menuItem != null)
					menuItem.setChecked(true);
			}
		}
		
		menuItem = menu.findItem(R.id.repeat_mode);
		if (menuItem != null) {
			// Making the appropriate item selected.
			SubMenu subMenu = menuItem.getSubMenu();
			if (subMenu != null) {
				int menuId;
				
				switch (getRepeatMode()) {
					case OFF:
						menuId = R.id.repeat_mode_off;
						break;
					case ONE_TRACK:
						menuId = R.id.repeat_mode_single;
						break;
					case ALL_TRACKS:
						menuId = R.id.repeat_mode_all;
						break;
					default:
						menuId = R.id.repeat_mode_off;
						break;
				}
				
				menuItem = subMenu.findItem(menuId);
				if (menuItem != null)
					menuItem.setChecked(true);
			}
		}
		
		return super.onPrepareOptionsMenu(menu);
	}
	
	/**
	 * Only expandable playlists are refreshed: EXPANDED status triggers another expansion, SAVED
	 * reloads the file with a one-day max age (86,400,000 ms), and other statuses do nothing.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		
		if (playlistExpandable) {
			// Check to see whether the playlist should be expanded.
			LifecycleHelper.onRestart();

			PlaylistStatus status = Audio151688_PlaylistManager.getStatus(this);
			if (status == PlaylistStatus.EXPANDED) {
				// Re-expand the playlist.
				expandPlaylist();
			} else if (status == PlaylistStatus.SAVED) {
				// See whether the playlist file should be reloaded.
				loadPlaylist(24 * 60 * 60 * 1000);
			}
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		// Kept in the field and applied, then cleared, in onResume.
		listState = savedInstanceState.getParcelable(LISTSTATE_KEY);
	}

	/**
	 * The saved list state is applied once and then cleared, so a later resume does not jump back
	 * to it.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		
		// Restore list position.
		if (listState != null) {
			getListView().onRestoreInstanceState(listState);
			listState = null;
		}
		
		LifecycleHelper.onResume(this);
	}

    /**
     * Sets configChanging, which onPause clears; the superclass result is returned unchanged.
     */
    @Override
    public Object onRetainNonConfigurationInstance() {
        // Signal that we're changing configuration.
        configChanging = true;
        return super.onRetainNonConfigurationInstance();
    }
    
	/**
	 * listState is also kept in the field, so if this same instance resumes again, onResume
	 * restores the position too.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Save the list position in case we need to reload the playlist.
		listState = getListView().onSaveInstanceState();
		outState.putParcelable(LISTSTATE_KEY, listState);
		// Stored only while a fetch is in progress; its presence on restore tells onCreate that
		// track info was being loaded.
		if (pendingTrack != null) {
			// Only save track info if we're getting it.
			outState.putParcelable(GETTING_TRACK_INFO_KEY, pendingTrack);
		}
		
		outState.putString("LastBad7Html", lastBadHtml);
				
		// Store whether or not we're showing track info.
		outState.putBoolean(SHOWING_TRACK_INFO_DIALOG_KEY, showingTrackInfo);
		
		// The scroll offset is read from the live view only while the dialog shows; otherwise the
		// key is left out and onCreate reads 0.
		if (showingTrackInfo && trackInfoView != null) {
			// Remember current scroll position.
			View scrollView = trackInfoView.findViewById(R.id.scrollview);
			if (scrollView != null) {
				trackInfoScrollY = scrollView.getScrollY();
				outState.putInt(TRACK_INFO_SCROLLY_KEY, trackInfoScrollY);
			}
		}
		
		// Store track info.
		outState.putString(TRACK_INFO_TITLE_KEY, trackInfoTitle);
		outState.putString(TRACK_INFO_ALBUM_KEY, trackInfoAlbum);
		outState.putString(TRACK_INFO_ARTIST_KEY, trackInfoArtist);
		outState.putString(TRACK_INFO_YEAR_KEY, trackInfoYear);
		outState.putString(TRACK_INFO_SHOUTCAST_KEY, trackInfoShoutcast);
		outState.putString(TRACK_INFO_DESCRIPTION_KEY, trackInfoDescription);
		
		outState.putBoolean(START_PROGRESS_WHEN_READY_KEY, refreshProgressPending);
		outState.putBoolean(SHOW_REFRESH_ACTION_KEY, showRefreshAction);
		outState.putBoolean(PLAYLIST_IS_EXPANDABLE_KEY, playlistExpandable);
		
		outState.putString(STATUS_TEXT_KEY, statusText);
	}

	/**
	 * Binds to AudioService once (serviceBindRequested blocks a second bind until onStop),
	 * registers the service, ringtone and playlist-manager receivers, and refreshes the seek bar.
	 * The player type is read from preferences again on each start.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		
		LifecycleHelper.onStart(this);
		
		// Update theme.
		UiHelper.applyTheme(this, getSupportActionBar(), themeId);
		
		playerType = PodcastPreferences.getPlayerType(this);
		
		// Connect to the playback service.
		if (!serviceConnected && !serviceBindRequested) {
			serviceBindRequested = true;
			// BIND_AUTO_CREATE creates the service if it is not already running.
			Intent connectIntent = new Intent("com.meldetec.suaraorangbicaralucu.audio.action.START", null, this, AudioService.class);
			connectIntent.putExtra("com.meldetec.suaraorangbicaralucu.extra.PLAYER_TYPE", 0);
			bindService(connectIntent, 
					serviceConnection,
					Context.BIND_AUTO_CREATE);
		}

		// Create broadcast receiver.
		IntentFilter intentFilter;

		if (audioServiceReceiver == null) {
			// The service receiver listens for state, now-playing text, position, track change and
			// error broadcasts.
			intentFilter = new IntentFilter("com.meldetec.suaraorangbicaralucu.broadcast.STATE_CHANGED");
			intentFilter.addAction("com.meldetec.suaraorangbicaralucu.broadcast.NOW_PLAYING_TEXT_CHANGED");
			intentFilter.addAction("com.meldetec.suaraorangbicaralucu.broadcast.POSITION_CHANGED");
			intentFilter.addAction("com.meldetec.suaraorangbicaralucu.broadcast.TRACK_CHANGED");
			intentFilter.addAction("com.meldetec.suaraorangbicaralucu.broadcast.ERROR");
			intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
			audioServiceReceiver = new Audio151688AudioServiceReceiver(this);
			if (audioServiceReceiver != null)
				registerReceiver(audioServiceReceiver, intentFilter);
		}

		if (ringtoneReceiver == null) {
			// The ringtone receiver hears success and error from SetRingtoneService, started by
			// setTrackAsSound.
			intentFilter = new IntentFilter("com.meldetec.suaraorangbicaralucu.SetRingtoneService.RINGTONE_SET");
			intentFilter.addAction("com.meldetec.suaraorangbicaralucu.SetRingtoneService.ERROR");
			intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
			ringtoneReceiver = new Audio151688SetRingtoneReceiver(this);
			if (ringtoneReceiver != null)
				registerReceiver(ringtoneReceiver, intentFilter);
		}

		if (playlistReceiver == null) {
			// The playlist receiver hears loaded, not loaded, saved, expanded and error results
			// from the playlist manager.
			intentFilter = new IntentFilter("com.meldetec.suaraorangbicaralucu.Audio151688.PlaylistManager.broadcast.PLAYLIST_LOADED");
			intentFilter.addAction("com.meldetec.suaraorangbicaralucu.Audio151688.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
			intentFilter.addAction("com.meldetec.suaraorangbicaralucu.Audio151688.PlaylistManager.broadcast.PLAYLIST_SAVED");
			intentFilter.addAction("com.meldetec.suaraorangbicaralucu.Audio151688.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
			intentFilter.addAction("com.meldetec.suaraorangbicaralucu.Audio151688.PlaylistManager.broadcast.ERROR");
			intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
			playlistReceiver = new Audio151688PlaylistManagerReceiver(this);
			if (playlistReceiver != null)
				registerReceiver(playlistReceiver, intentFilter);
		}
		
		// Update controls.
		updateSeekBar();
	}
	
	/**
	 * Saves the expandable playlist unless the manager is already saving or expanding, cancels the
	 * load task, unbinds, unregisters the receivers and drops cached controls. Unbinding also
	 * checks serviceBindRequested, so a bind that has not connected yet is released too.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		
		// Save the playlist.
		if (playlistExpandable && !Audio151688_PlaylistManager.isSavingOrExpanding(this)) {
			savePlaylist();	
		}

		if (loadTask != null) {
			loadTask.cancel(true);
			loadTask = null;
		}
		
		// Unregister for updates and disconnect from service.
		if (serviceConnected || serviceBindRequested) {
			unbindService(serviceConnection);
			serviceConnected = false;
			serviceBindRequested = false;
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
		
		// Clear controls.
		trackTitleView = null;
		// updateSeekBar looks the seek bar up again on the next start.
		seekBar = null;

		// Clears both the spinner and its pending flag, so onCreateOptionsMenu will not show it
		// again until something requests it.
		hideRefreshProgress();
		
		LifecycleHelper.onStop(this);
	}

	@Override
	protected void onUserLeaveHint() {
	}
	
	/**
	 * Builds "title (artist, album, year)", leaving out empty parts. For example, "Song",
	 * "T", "A", "" gives "Song (T, A)". Shoutcast items append a space and the URI. Without a
	 * title the URI is used, or "" when it is empty too. The result is always wrapped in
	 * listening_to.
	 */
	private String getNowPlayingText(AudioItem trackInfo) {
		String trackName = "";
		// A null item gives listening_to formatted with an empty name.
		if (trackInfo != null) {
			trackName = trackInfo.getTitle();
			if (trackName != null && trackName.length() > 0) {
				
				// Add description information.
				String artist = trackInfo.getArtist(); 
				String albumTitle = trackInfo.getAlbum(); 
				String year = trackInfo.getYear(); 

				boolean hasArtist = (artist != null && artist.length() > 0);
				boolean hasAlbumTitle = (albumTitle != null && albumTitle.length() > 0);
				boolean hasYear = (year != null && year.length() > 0);

				// Example: artist empty, album "B", year "1999" gives "Song (B, 1999)"; all three
				// empty adds no parentheses.
				if (hasArtist || hasAlbumTitle || hasYear) {
					trackName += " (";
					if (hasArtist) {
						trackName += artist;

						if (hasAlbumTitle)
							trackName += ", " + albumTitle;
						if (hasYear)
							trackName += ", " + year;
					} else if (hasAlbumTitle) {
						trackName += albumTitle;
						
						if (hasYear)
							trackName += ", " + year;
					} else if (hasYear) {
						trackName += year;
					}

					trackName += ")"; 
				}


				// For such items the URI follows after a space, e.g. "Song (T)" followed by a
				// space and the URI.
				if (trackInfo.sharesUri()) {
					if (trackName.length() > 0)
						trackName += " ";
					trackName += trackInfo.getUri();
				}
			} else {
				trackName = trackInfo.getUri();
				if (trackName != null && trackName.length() > 0)
					trackName = trackInfo.getUri();
				else
					trackName = "";
			}
		}		
		return getString(R.string.listening_to, trackName);
	}

	/**
	 * @return true if we can set the ringtone on the current platform.
	 */
	private boolean hasPhone() {
		TelephonyManager manager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		// A missing TelephonyManager counts as having a phone; only PHONE_TYPE_NONE returns false.
		return manager == null || manager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
	}
	
	/**
	 * Check whether stream metadata should be fetched for the given URL.
	 * @param url the url of the audio item.
	 * @return true if the url differs from the last bad one.
	 */
	boolean isNewLastBadHtml(String url) {
		boolean isNew = false;
		
		// A null url is never new, so nothing is fetched for it; while lastBadHtml is null every
		// non-null url is new.
		if (url != null && !url.equals(lastBadHtml)) {
			isNew = true;
		}
		return isNew;
	}
	
	/**
	 * Returns whether the given URL has a cached file.
	 */
	static boolean isCached(Audio151688 activity, String uri) {
		// Needs a bound cache service and a non-empty URI; the answer is a file existence check on
		// the path the service gives for that URI.
		return activity.audioCacheService != null && uri != null && uri.length() > 0
				&& new File(activity.audioCacheService.getFilePath(uri)).exists();
	}
	
	/**
	 * Create the share intent with the currently-playing track info.
	 */
	private Intent createShareIntent() {
		String nowPlayingText = "";

		// The service's now-playing text is preferred when it has a track, but the no_track
		// placeholder is not shared. Without a track the playlist's current item is used, and the
		// app name is the last fallback.
		if ((audioService != null) && audioService.hasTrack()) {
			String text = audioService.getNowPlayingText();
			if (text != null && text.length() > 0 && !text.equals(getString(R.string.no_track)))
				nowPlayingText = getString(R.string.listening_to, text);
			AudioItem currentItem = audioService.getCurrentItem();
			// The URI is appended even when the text is empty, giving the URI alone.
			if (currentItem != null && currentItem.sharesUri()) {
				if (nowPlayingText.length() > 0)
					nowPlayingText += " ";
				nowPlayingText += currentItem.getUri();
			}
		} else if (playlist != null && playlist.getCurrentIndex() != -1) {
			nowPlayingText = getNowPlayingText(playlist.getCurrentItem());
		}

		if (nowPlayingText.length() == 0) {
			nowPlayingText = getString(R.string.listening_to, UiHelper.getAppName(this, themeId));
		}

		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_TEXT, nowPlayingText);

		return shareIntent;
	}
	
	/**
	 * Shows the refresh progress indicator.
	 */
	private void showRefreshProgress() {
		// The spinner replaces the refresh item through an action view; when the item does not
		// exist yet, the request is kept for onCreateOptionsMenu.
		if (refreshMenuItem != null) {
			refreshMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
			
			// Clear pending flag.
			refreshProgressPending = false;
		} else {
			// Options menu hasn't been created yet -- set pending flag.
			refreshProgressPending = true;
		}
	}
	
	/**
	 * Hides the refresh progress indicator.
	 */
	final void hideRefreshProgress() {
		// The pending flag is cleared even when there is no item to reset.
		if (refreshMenuItem != null) {
			refreshMenuItem.setActionView(null);
		}
		refreshProgressPending = false;
	}
	
	/**
	 * Loads the playlist state from the repository.
	 */
	private void loadPlaylist(long maxAge) {
		// Asks the playlist manager service to load the saved JSON file, passing maxAge as the max
		// age in milliseconds.
		Intent getPlaylistIntent = new Intent("com.meldetec.suaraorangbicaralucu.Audio151688.PlaylistManager.action.LOAD", null, this, Audio151688_PlaylistManager.class);
		getPlaylistIntent.putExtra("com.meldetec.suaraorangbicaralucu.PlaylistManager.extra.FILENAME", "Audio151688_playlist.json");
		getPlaylistIntent.putExtra("com.meldetec.suaraorangbicaralucu.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAge);
		startService(getPlaylistIntent);
	}
	
	/**
	 * Restore the playlist list position.
	 */
	void restoreListState(ListView list) {
		// Attaches the current playlist to the adapter, creating the adapter the first time,
		// scrolls to the saved position and, when needsInitialSeek is set, may start the first
		// track.
		if (list != null) {
			if (getListAdapter() == null) {
				// Create the track adapter.
				setListAdapter(new PlaylistAdapter(this, playlist, R.layout.audio_list_row_audio151688));
			} else {
				PlaylistAdapter adapter = (PlaylistAdapter)getListAdapter();
				if (adapter != null) {
					adapter.setPlaylist(playlist);
				}
			}

			SharedPreferences prefs = getPreferences(MODE_PRIVATE);
			if (prefs != null) {
				// Defaults of 0 put the list at the top when nothing was saved.
				int index = prefs.getInt("listIndex", 0);
				int top = prefs.getInt("listTop", 0);
				
				getListView().setSelectionFromTop(index, top);
			}
			
			if (needsInitialSeek && playlist != null && audioService != null) {
				boolean isServicePlaylist = playlist.matches(audioService.getPlaylist());
				
				// && binds tighter than ||, so this plays when the service is stopped, or when it
				// is paused on a different playlist; a service paused on this playlist is left
				// alone.
				if (audioService.isStopped() || audioService.isPaused() && !isServicePlaylist) {
					// Start playing from the first track.
					playTrackAt(0);
				}
				
				// Cleared whether or not playback started, so the check runs once.
				needsInitialSeek = false;
			}
		}
	}
	
	/**
	 * Fills the track info fields from the item and its stream metadata.
	 */
	static void setTrackInfo(Audio151688 activity, AudioItem item, TrackData data) {
		// TrackData.empty() is compared by reference, so only that shared instance counts as
		// empty.
		if (data != null && data != TrackData.empty()) {
			String separator = System.getProperty("line.separator");
			if (data.getSongTitle().length() > 0) {
				// Example: item "Radio" and song "Tune" give "Radio", two line separators, then
				// "Tune".
				activity.trackInfoTitle = item.getTitle() + separator + separator + data.getSongTitle();
			} else {
				activity.trackInfoTitle = item.getTitle();
			}
			// Status 0 reads offline and anything else online; the listener counts and bitrate
			// follow, one per line.
			activity.trackInfoShoutcast = new StringBuilder()
					.append(data.getStatus() != 0
							? activity.getString(R.string.metadata_status_online)
							: activity.getString(R.string.metadata_status_offline))
					.append(separator)
					.append(activity.getString(R.string.metadata_current_listeners,
							data.getCurrentListeners(), data.getUniqueListeners())).append(separator)
					.append(activity.getString(R.string.metadata_peak_listeners,
							data.getPeakListeners())).append(separator)
					.append(activity.getString(R.string.metadata_max_listeners,
							data.getMaxListeners())).append(separator)
					.append(activity.getString(R.string.metadata_bitrate,
							data.getBitrate())).toString();
		} else {
			activity.trackInfoTitle = item.getTitle();
			activity.trackInfoShoutcast = "";
		}
		// Artist, album and year are always blanked here, so their dialog sections are hidden; the
		// description comes from the item.
		activity.trackInfoArtist = "";
		activity.trackInfoAlbum = "";
		activity.trackInfoYear = "";
		activity.trackInfoDescription = item.getDescription();
	}
	
	/**
	 * Update the track info dialog with the specified track information.
	 * @param item the audio track item the track information refers to.
	 * @param info the metadata retrieved for the track.
	 */
	void updateTrackInfo(AudioItem item, TrackData info) {
		// Clears the task and pending item first, so a later onSaveInstanceState no longer records
		// a fetch in progress. The runnable goes through the Handler created with the activity, so
		// the dialog is updated on that thread.
		trackInfoTask = null;
		pendingTrack = null;
		
		// Show results.
		if (handler != null)
			handler.post(new Audio151688TrackDataRunnable(this, item, info));
	}
	
	/**
	 * Update the shuffle indicator.
	 */
	private void updateShuffleIndicator(PlayMode mode) {
		ImageView shuffleIndicator = (ImageView)findViewById(R.id.indicator_shuffle);
		if( shuffleIndicator != null ) {
			// Any mode other than SHUFFLE shows the off icon.
			switch (mode) {
				case SEQUENTIAL:
					shuffleIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
					break;
				case SHUFFLE:
					shuffleIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_on));
					break;
				default:
					shuffleIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
					break;									
			}
		}
	}
	
	/**
	 * Set the playlist mode.
	 * @param mode the playlist mode.
	 * @param message toast message to display as confirmation.
	 */
	private void setPlaylistMode(PlayMode mode, String message) {
		// The local playlist is reshuffled each time SHUFFLE is set. The service's playlist is
		// reshuffled only when its order differs from the local one or there is no local playlist.
		if (playlist != null) {
			// Set mode.
			playlist.setPlayMode(mode);
			
			if (mode == PlayMode.SHUFFLE)
				playlist.shuffle();
		}

		Playlist servicePlaylist = audioService != null ? audioService.getPlaylist() : null;
		if (servicePlaylist != null) {
			servicePlaylist.setPlayMode(mode);
			
			if (mode == PlayMode.SHUFFLE) {
				if (playlist != null) {
					if (!servicePlaylist.hasSameOrder(playlist)) {
						servicePlaylist.shuffle();
					}
				} else {
					servicePlaylist.shuffle();
				}
			}
		}
		
		// Update indicator.
		updateShuffleIndicator(mode);
		
		// Save shuffle preference.
		SharedPreferences settings = getSharedPreferences("com.meldetec.suaraorangbicaralucu.AudioActivity", Context.MODE_PRIVATE);
		
		if (settings != null) {
			SharedPreferences.Editor editor = settings.edit();
			
			if (editor != null) {
				// Stored by enum name; getPlaylistMode parses it back with valueOf.
				editor.putString("PLAYLIST_MODE", mode.name());
				editor.commit();
			}
		}
		
		// A null or empty message skips the toast; menu selections pass null.
		if (message != null && message.length() > 0)
			showToast(message);
	}
	
	/**
	 * Set the repeat mode.
	 * @param mode the repeat mode.
	 * @param message toast message to display as confirmation.
	 */
	private void setRepeatMode(RepeatMode mode, String message) {
		// The service receives the repeat mode directly, while shuffle only reaches the service
		// through its playlist.
		if (audioService != null) {
			audioService.setRepeatMode(mode);
		}
		
		if (playlist != null) {
			playlist.setRepeatMode(mode);
		}
		
		// Update indicator.
		updateRepeatIndicator(mode);
		
		// Save repeat preference.
		SharedPreferences settings = getSharedPreferences("com.meldetec.suaraorangbicaralucu.AudioActivity", Context.MODE_PRIVATE);
		if (settings != null) {
			SharedPreferences.Editor editor = settings.edit();
			
			if (editor != null) {
				// Stored by enum name in the same file getRepeatMode reads.
				editor.putString("REPEAT_MODE", mode.name());
				editor.commit();
			}
		}
		
		if (message != null && message.length() > 0)
			showToast(message);
	}
	
	/**
	 * Update the repeat indicator.
	 * @param repeatMode the repeat mode.
	 */
	private void updateRepeatIndicator(RepeatMode repeatMode) {
		ImageView repeatIndicator = (ImageView)findViewById(R.id.indicator_repeat);
		if( repeatIndicator != null ) {
			// An unexpected mode falls back to the off icon.
			switch (repeatMode) {
				case OFF:
					repeatIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));										
					break;
				case ONE_TRACK:
					repeatIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_one));									
					break;
				case ALL_TRACKS:
					repeatIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_all));									
					break;
				default:
					repeatIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));																			
					break;				
			}
		}
	}
	
	final boolean isPlayingPlaylist() {
		// True only when the service exists and its playlist matches the local one; callers rely
		// on this to use audioService without their own null check.
		return (audioService != null && playlist != null && playlist.matches(audioService.getPlaylist()));
	}
	
	/**
	 * Stops the time blinker and shows the current time.
	 */
	static void stopBlinking(Audio151688 activity) {
		// Makes the time view visible again after stopping; does nothing until the time view has
		// been found.
		if (activity.timeUpdater != null && activity.timeCurrentView != null) {
			activity.timeUpdater.stop();
			activity.timeCurrentView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Resets the seek bar and current time.
	 */
	static void resetProgress(Audio151688 activity) {
		if (activity.seekBar == null)
			activity.seekBar = (SeekBar)activity.findViewById(R.id.seekbar);
		if (activity.seekBar != null)
			activity.seekBar.setProgress(0);
		// The time text is reset even when no seek bar exists.
		activity.setTimeCurrent("0:00");
	}
	
	/**
	 * Starts the time blinker.
	 */
	static void startBlinking(Audio151688 activity) {
		if (activity.timeUpdater != null)
			activity.timeUpdater.start();
	}
	
	/**
	 * Updates the shuffle and repeat indicators from the saved modes.
	 */
	static void updateIndicators(Audio151688 activity) {
		// Both modes are read from preferences, not from the playlists.
		activity.updateShuffleIndicator(activity.getPlaylistMode());
		activity.updateRepeatIndicator(activity.getRepeatMode());
	}
	
	/**
	 * Hands the playlist to the audio service, keeping the service's current track selected.
	 */
	static void syncServicePlaylist(Audio151688 activity, Playlist playlist) {
		// Decides which track is current in the new playlist before handing it to the service. If
		// the service's playlist differs from the activity's but matches the new one, the current
		// index comes from the service: its own index when that item is the service's current
		// item, else the current item's position found by object and then by URI. If it matches
		// neither, the method returns without handing anything over.
		if (activity.audioService != null && playlist != null) {
			Playlist servicePlaylist = activity.audioService.getPlaylist();
			if (servicePlaylist != null) {
				Playlist.prepareComparison();
				if (!servicePlaylist.isEqualTo(activity.playlist)) {
					if (!servicePlaylist.matches(playlist)) {
						return;
					}
					int trackIndex = servicePlaylist.getCurrentIndex();
					// An index of -1, or an indexed item that is not the service's actual current
					// item, forces the lookup.
					if (trackIndex == -1 || !AudioItem.isSame(servicePlaylist.getItem(trackIndex), activity.audioService.getCurrentItem())) {
						AudioItem audioItem = activity.audioService.getCurrentItem();
						if (audioItem != null) {
							trackIndex = playlist.indexOf(audioItem);
							if (trackIndex == -1)
								trackIndex = playlist.indexOfUri(audioItem.getUri());
						} else {
							trackIndex = -1;
						}
					}
					// An index still -1 or out of range leaves the playlist's own index unchanged.
					if (playlist.isValidIndex(trackIndex))
						playlist.setCurrentIndex(trackIndex);
				}
				// Playback state is copied even when the playlists were equal.
				playlist.setState(activity.audioService.getState());
			}
			activity.audioService.setPlaylist(playlist);
			activity.audioService.syncPlaylist();
		}
	}
	
	/**
	 * Plays the track at the specified index.
	 */
	void playTrackAt(int index) {
		// Sets the current index, hands the playlist to the service with autoplay off and sends a
		// play intent for that index. If the binding has not connected yet, the play intent is
		// also used to bind; otherwise the seek bar is refreshed at once.
		if (playlist != null) {
			playlist.setCurrentIndex(index);
		}
		
        // Requires the list adapter to be set; the same index is used for the adapter and the
        // playlist.
        AudioItem item = (AudioItem)getListAdapter().getItem(index);
        if (item != null) {
			if (audioService != null) {
				audioService.setPlaylist(playlist);
				audioService.syncPlaylist();
				audioService.setAutoPlay(false);
				Intent mediaIntent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
				mediaIntent.putExtra("com.meldetec.suaraorangbicaralucu.extra.TRACK_INDEX", index);
				startService(mediaIntent);
				
				// Dropping the view makes updateSeekBar fetch the new track's title.
				trackTitleView = null;
				
				if (!serviceConnected) {
					serviceBindRequested = true;
					bindService(mediaIntent, 
							serviceConnection,
							Context.BIND_AUTO_CREATE);
				} else {
					updateSeekBar();
				}
			}
        }
    }	

	/**
	 * Display a toast message.
	 * @param message the message to display.
	 */
	private void showToast(String message) {
		if (message != null && message.length() > 0) {
			// One Toast is reused, so a new message replaces the one showing instead of queueing
			// another.
			if (toast == null) {
				toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
			}
			if (toast != null) {
				toast.setText(message);
				toast.show();
			}
		}
	}
	
	/**
	 * Set the currently-selected track as a sound.
	 * @param index the index of the track.
	 * @param type what sound to set.
	 */
	private void setTrackAsSound(int index, int type) {
		// The sound can only be set while external storage is mounted.
		String state = Environment.getExternalStorageState();
		// Checks run in order: mounted external storage, a playlist, a valid item, not a live
		// stream, then a phone for ringtones; each failure shows its own toast. On success
		// SetRingtoneService gets the item, the playlist name as folder and the type.
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			if (this.playlist != null) {
				Intent intent = null;
				AudioItem item = null;
				
				if (this.playlist.isValidIndex(index)) {
					item = this.playlist.getItem(index);
				}
				
				if (item != null) {
					if (item.getType().isLiveStream()) {
						Toast.makeText(this, getString(R.string.unable_to_set_live_stream, getTypeLabel(type)), Toast.LENGTH_LONG).show();
					} else {
						// Make sure we can actually set a ringtone.
						if (hasPhone() || type != RingtoneManager.TYPE_RINGTONE) {
							intent = new Intent(this, SetRingtoneService.class);
							intent.putExtra("com.meldetec.suaraorangbicaralucu.SetRingtoneService.AUDIO_ITEM", item);
							intent.putExtra("com.meldetec.suaraorangbicaralucu.SetRingtoneService.AUDIO_FOLDER", playlist.getName());
							
							// Set the ringtone.
							intent.putExtra("com.meldetec.suaraorangbicaralucu.SetRingtoneService.RINGTONE_TYPE", type);
							startService(intent);
						} else {
							Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG).show();
						}
					}
				} else {
					Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
			}
		} else {
			// There's no mounted volume; simply notify the user that the ringtone can't be set.
			Toast.makeText(this, getString(R.string.unable_to_set_no_external_storage, getTypeLabel(type)), Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Get the type label for the specified type.
	 * @param type the type, one of the system-defined ringtone types.
	 */ 
	private String getTypeLabel(int type) {
		String result;
		
		// Only the three RingtoneManager types are accepted and any other throws
		// IllegalArgumentException; the context menu only passes these three.
		switch (type) {
			case RingtoneManager.TYPE_RINGTONE:
				result = getString(R.string.ringtone);
				break;
			case RingtoneManager.TYPE_NOTIFICATION:
				result = getString(R.string.notification_sound);
				break;
			case RingtoneManager.TYPE_ALARM:
				result = getString(R.string.alarm_sound);
				break;
			default:
				throw new IllegalArgumentException("Invalid type: " + type);
		}
		
		return result;
	}
	
	/**
	 * Update the total time.
	 */
	private void setTimeTotal(String time) {
		// The view is looked up on first use and kept.
		if (timeTotalView == null)
			timeTotalView = (TextView)findViewById(R.id.time_total);
		if (timeTotalView != null)
			timeTotalView.setText(time);
	}
	
	/**
	 * Update the current track position.
	 */
	final void setTimeCurrent(String time) {
		if (timeCurrentView == null)
			timeCurrentView = (TextView)findViewById(R.id.time_current);
		if (timeCurrentView != null)
			timeCurrentView.setText(time);
	}	
	
	/**
	 * Expands the playlist in the background.
	 */
	final void expandPlaylist() {
		// Builds a playlist with the current modes but without setResources, registers it with the
		// manager as the current playlist, then starts an EXPAND carrying the four resource array
		// ids and asking for the result to be saved to the JSON file. If build returns null, a
		// toast appears and the list is restored on the existing playlist.
		Intent expandIntent = new Intent("com.meldetec.suaraorangbicaralucu.Audio151688.PlaylistManager.action.EXPAND", null, getApplicationContext(), Audio151688_PlaylistManager.class);

		Playlist newPlaylist = new PlaylistExpander(this).setName("Audio151688/playlist_618461_417767_151688")
														.setBuildMode(PlaylistBuildMode.AUTOMATIC).setPlayMode(getPlaylistMode()).setRepeatMode(getRepeatMode()).setOwner(getClass().getName()).build(); 
		if (newPlaylist != null) {
			Audio151688_PlaylistManager.setCurrentPlaylist(newPlaylist);
			
			expandIntent.putExtra("com.meldetec.suaraorangbicaralucu.PlaylistManager.extra.FILES_RES_ID", R.array.Audio151688_track_files);
			expandIntent.putExtra("com.meldetec.suaraorangbicaralucu.PlaylistManager.extra.TITLES_RES_ID", R.array.Audio151688_track_titles);
			expandIntent.putExtra("com.meldetec.suaraorangbicaralucu.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.Audio151688_track_descriptions);
			expandIntent.putExtra("com.meldetec.suaraorangbicaralucu.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.Audio151688_track_types);
			expandIntent.putExtra("com.meldetec.suaraorangbicaralucu.PlaylistManager.extra.FILENAME", "Audio151688_playlist.json");
			expandIntent.putExtra("com.meldetec.suaraorangbicaralucu.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
					
			startService(expandIntent);
			
			// The spinner shows while expansion runs; hideRefreshProgress clears it.
			showRefreshProgress();
		} else {
			// Expansion task wasn't started.
			Toast.makeText(this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG).show();
		
			// Restore list position.
			restoreListState(getListView());
		}
	}
	
	/**
	 * Set the track title.
	 */
	final void setTrackTitle(String title) {
		// statusText is saved in the bundle, so the title text comes back in onCreate.
		statusText = title;
		if (trackTitleView == null)
			trackTitleView = (TextView)findViewById(R.id.track_title);
		if (trackTitleView != null)
			trackTitleView.setText(title);
	}
	
	/**
	 * Get the repeat mode, which is set in the activity's shared preferences.
	 * @return the repeat mode.
	 */
	final RepeatMode getRepeatMode() {
		RepeatMode repeatMode = null;
		
		// Reads the stored enum name, defaulting to OFF when none is stored; valueOf throws
		// IllegalArgumentException for a name that is not a constant. The playlist, service and
		// OFF fallbacks apply when getSharedPreferences returns null.
		SharedPreferences settings = getSharedPreferences("com.meldetec.suaraorangbicaralucu.AudioActivity", Context.MODE_PRIVATE);
		if (settings != null)
			repeatMode = RepeatMode.valueOf(settings.getString("REPEAT_MODE", RepeatMode.OFF.name()));
		
		if (repeatMode == null) {
			if (playlist != null) {
				repeatMode = playlist.getRepeatMode();
			} else if (audioService != null) {
				repeatMode = audioService.getRepeatMode();
			} else {
				repeatMode = RepeatMode.OFF;
			}
		}
		
		return repeatMode;
	}
	
	/**
	 * Get the playlist mode, which is set in the activity's shared preferences.
	 * @return the playlist mode.
	 */
	final PlayMode getPlaylistMode() {
		PlayMode playlistMode = null;
		
		// Same scheme as getRepeatMode, defaulting to SEQUENTIAL; valueOf throws for a stored name
		// that is not a constant.
		SharedPreferences settings = getSharedPreferences("com.meldetec.suaraorangbicaralucu.AudioActivity", Context.MODE_PRIVATE);
		if (settings != null) {
			playlistMode = PlayMode.valueOf(settings.getString("PLAYLIST_MODE", PlayMode.SEQUENTIAL.name()));
		}
		
		if (playlistMode == null) {
			if (playlist != null) {
				playlistMode = playlist.getPlayMode();
			} else if (audioService != null) {
				playlistMode = audioService.getPlayMode();
			} else {
				playlistMode = PlayMode.SEQUENTIAL;
			}
		}
		
		return playlistMode;
	}
	
	/**
	 * Saves the current list position and playlist state to persistent storage.
	 */
	private void saveListPosition() {
		// Save list position.
		int index = getListView().getFirstVisiblePosition();
		// top is the pixel offset of the first visible row, negative when it is scrolled part way
		// off; restoreListState passes both values to setSelectionFromTop.
		View firstChild = getListView().getChildAt(0);
		int top = (firstChild == null) ? 0 : firstChild.getTop();
		SharedPreferences prefs = getPreferences(MODE_PRIVATE);
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			
			if (editor != null) {
				editor.putInt("listIndex", index);
				editor.putInt("listTop", top);
				// Player state and current track index are stored only when there is a playlist.
				if (playlist != null) {
					editor.putString("playerState", playlist.getState().name());
					editor.putInt("currentTrack", playlist.getCurrentIndex());
				}
				editor.commit();
			}
		}
	}
	
	/**
	 * Saves the current playlist state to a persistent repository.
	 */
	final void savePlaylist() {
		// The playlist goes to the manager through a static setter, not the intent; only the file
		// name travels in the extras.
		Intent savePlaylistIntent = new Intent("com.meldetec.suaraorangbicaralucu.Audio151688.PlaylistManager.action.SAVE", null, this, Audio151688_PlaylistManager.class);
		savePlaylistIntent.putExtra("com.meldetec.suaraorangbicaralucu.PlaylistManager.extra.FILENAME", "Audio151688_playlist.json");
		Audio151688_PlaylistManager.setCurrentPlaylist(playlist);
		startService(savePlaylistIntent);
	}
	
	/**
	 * Update the seek bar, times and play/pause buttons from the service.
	 */
	final void updateSeekBar() {
		// Looks the seek bar up on every call. It is disabled unless the service plays this
		// playlist. With a track, max is the duration and the current and total times are shown,
		// with -1 meaning unknown and shown as 0:00. A new seek listener is set on each call.
		seekBar = (SeekBar)findViewById(R.id.seekbar);
		
		if (seekBar != null) {
			if (audioService == null || !isPlayingPlaylist()) {
				seekBar.setEnabled(false);
			}
			else {
				seekBar.setEnabled(true);
				if (audioService.hasTrack()) {
					seekBar.setMax(audioService.getDuration());
					if (trackTitleView == null) {
						setTrackTitle(audioService.getNowPlayingText());
					}
					
					int position = audioService.getPosition();
					if (position != -1) {
						seekBar.setProgress(position);
						setTimeCurrent(TimeFormatter.format(position));
					} else {
						seekBar.setProgress(0);
						setTimeCurrent("0:00");
					}
						
					position = audioService.getDuration();
					if (position != -1)
						setTimeTotal(TimeFormatter.format(position));
					else
						setTimeTotal("0:00");
					
					if (audioService.isPlaying()) {
						// Posted once, 1000 ms out, only while playing.
						seekBar.postDelayed(progressUpdater, 1000);
					}							
				} else {
					seekBar.setProgress(0);
				}
				seekBar.setOnSeekBarChangeListener(new Audio151688SeekBarListener(this));
				
				// Update play/pause buttons.
				updatePlayPauseButtons(audioService.isPlaying());
			}
		}
	}
	
	/**
	 * Updates the play/pause buttons.
	 */
	void updatePlayPauseButtons(boolean isPlaying) {
		// Pause shows only while this playlist is playing; otherwise play shows, so when both
		// buttons exist exactly one is visible.
		boolean showPause = isPlaying && isPlayingPlaylist();
		
		if (playButton == null)
			playButton = (ImageButton)findViewById(R.id.play);
		if (playButton != null) {
			if (showPause)
				playButton.setVisibility(View.GONE);
			else
				playButton.setVisibility(View.VISIBLE);
		}
		
		if (pauseButton == null)
			pauseButton = (ImageButton)findViewById(R.id.pause);
		if (pauseButton != null) {
			if (showPause)
				pauseButton.setVisibility(View.VISIBLE);
			else
				pauseButton.setVisibility(View.GONE);
		}
	}
}
