/*
 * Holds a private copy of the items and a parallel order list of positions, starting as 0 to n-1,
 * which shuffle permutes. The current index always names a place in items. In SHUFFLE mode,
 * playOrderPosition maps it into order and itemAt maps it back, so switching modes keeps the
 * current item. Play mode, repeat mode and playback state are plain fields that callers keep in
 * step.
 */
package com.meldetec.suaraorangbicaralucu;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The tracks of one screen, built by PlaylistExpander or read back by PlaylistStorage. Its name is
 * the screen's asset folder, and its id stays the same across rebuilds. An index is always an
 * item's position in the list; shuffling only changes the order in which moveToNext and
 * moveToPrevious visit the items. A current index of -1 means no item is chosen.
 */
public class Playlist {
    private final String id;
    private final String name;
    private final PlaylistBuildMode buildMode;
    private final String owner;
    private final List<AudioItem> items;
    private final List<Integer> order;
    private PlayMode playMode;
    private RepeatMode repeatMode;
    private PlaybackState state = PlaybackState.Stopped;
    private int currentIndex = -1;

    Playlist(String id, String name, PlaylistBuildMode buildMode, PlayMode playMode,
            RepeatMode repeatMode, String owner, List<AudioItem> items) {
        this.id = id;
        this.name = name;
        this.buildMode = buildMode;
        this.playMode = playMode;
        this.repeatMode = repeatMode;
        this.owner = owner;
        // Copied, so later changes to the caller's list do not reach this playlist.
        this.items = new ArrayList<AudioItem>(items);
        order = new ArrayList<Integer>();
        // order starts as the identity, so SHUFFLE before any shuffle() still plays in list order.
        for (int i = 0; i < items.size(); i++) {
            order.add(i);
        }
    }

    /**
     * True when any track is a podcast feed, which only the manager's EXPAND can resolve.
     */
    static boolean isExpandable(Context context, int typesResId, int filesResId) {
        // Only the type strings are scanned; an empty array gives false.
        for (String type : context.getResources().getStringArray(typesResId)) {
            if ("podcast".equals(type)) {
                return true;
            }
        }
        return false;
    }

    // Called before the service's playlist is compared with a screen's; nothing needs preparing.
    static void prepareComparison() {
    }

    String getId() {
        return id;
    }

    String getName() {
        return name;
    }

    PlaylistBuildMode getBuildMode() {
        return buildMode;
    }

    String getOwner() {
        return owner;
    }

    PlayMode getPlayMode() {
        return playMode;
    }

    void setPlayMode(PlayMode playMode) {
        this.playMode = playMode;
    }

    RepeatMode getRepeatMode() {
        return repeatMode;
    }

    void setRepeatMode(RepeatMode repeatMode) {
        this.repeatMode = repeatMode;
    }

    PlaybackState getState() {
        return state;
    }

    void setState(PlaybackState state) {
        this.state = state;
    }

    /**
     * Same playlist: equal ids. False for null.
     */
    boolean matches(Playlist other) {
        return other != null && id.equals(other.id);
    }

    /**
     * The very same instance.
     */
    boolean isEqualTo(Playlist other) {
        return this == other;
    }

    boolean hasSameOrder(Playlist other) {
        // Compares play order only, not items, so two playlists of the same size that were never
        // shuffled count as equal here.
        return other != null && order.equals(other.order);
    }

    void shuffle() {
        // Only order changes, so the current index and the items keep their meaning; SEQUENTIAL
        // mode ignores it.
        Collections.shuffle(order);
    }

    int size() {
        return items.size();
    }

    boolean isValidIndex(int index) {
        return index >= 0 && index < items.size();
    }

    AudioItem getItem(int index) {
        return isValidIndex(index) ? items.get(index) : null;
    }

    String getTrackUri(int index) {
        // Needs a valid index, since getItem returns null otherwise.
        return getItem(index).getUri();
    }

    int getCurrentIndex() {
        return currentIndex;
    }

    void setCurrentIndex(int index) {
        // Not range-checked; -1 or any other invalid value makes getCurrentItem return null.
        currentIndex = index;
    }

    AudioItem getCurrentItem() {
        return getItem(currentIndex);
    }

    boolean isCurrentIndex(int index) {
        return index == currentIndex;
    }

    int indexOf(AudioItem item) {
        // Matches by AudioItem.equals and gives -1 when the item is absent.
        return items.indexOf(item);
    }

    int indexOfUri(String uri) {
        for (int i = 0; i < items.size(); i++) {
            // The first item with that URI wins; -1 when none has it.
            if (items.get(i).getUri().equals(uri)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Moves to the next item in play order. Past the last one it wraps to the first on a manual
     * move or when repeating all tracks; otherwise it stays and returns false.
     */
    boolean moveToNext(AdvanceReason reason) {
        if (items.isEmpty()) {
            return false;
        }
        // From current index -1 both modes start at play position 0, because shuffle's indexOf(-1)
        // is also -1. With order [2,0,1] and current item 0, position 1 becomes 2, which is item
        // 1.
        int position = playOrderPosition() + 1;
        if (position >= items.size()) {
            // With 3 items and the current one at play position 2, an automatic advance under any
            // repeat mode but ALL_TRACKS returns false and keeps the current index.
            if (reason != AdvanceReason.MANUAL && repeatMode != RepeatMode.ALL_TRACKS) {
                return false;
            }
            position = 0;
        }
        currentIndex = itemAt(position);
        return true;
    }

    /**
     * Moves to the previous item in play order, from the first one to the last.
     */
    void moveToPrevious() {
        if (!items.isEmpty()) {
            int position = playOrderPosition() - 1;
            // From position 0, or from -1, this wraps to the last play position, e.g. position 2
            // of 3 items; unlike moveToNext it never refuses.
            currentIndex = itemAt(position < 0 ? items.size() - 1 : position);
        }
    }

    private int playOrderPosition() {
        // In SHUFFLE this is the current item's place in order; order [2,0,1] with current index 0
        // gives position 1.
        return playMode == PlayMode.SHUFFLE ? order.indexOf(currentIndex) : currentIndex;
    }

    private int itemAt(int position) {
        // The inverse of playOrderPosition: with order [2,0,1], position 2 is item 1.
        return playMode == PlayMode.SHUFFLE ? order.get(position) : position;
    }
}
