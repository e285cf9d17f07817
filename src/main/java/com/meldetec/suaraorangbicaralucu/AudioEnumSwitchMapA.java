/*
 * Holds four lookup tables that turn the ordinal of each PlayMode, PlaylistStatus, PlaybackState
 * and RepeatMode constant into a small fixed case number. Switch statements can then branch on
 * numbers that do not depend on the enums' declaration order. Each table is sized to its enum's
 * values() length and filled once in the static block, when the class is first used.
 */
package com.meldetec.suaraorangbicaralucu;

final class AudioEnumSwitchMapA {
    /**
     * PlayMode's table is created at its declaration, and the other three are created inside the
     * static block just before they are filled.
     */
    static final int[] $SwitchMap$com$meldetec$suaraorangbicaralucu$PlayMode = new int[PlayMode.values().length];
    static final int[] $SwitchMap$com$meldetec$suaraorangbicaralucu$PlaylistStatus;
    static final int[] $SwitchMap$com$meldetec$suaraorangbicaralucu$PlaybackState;
    static final int[] $SwitchMap$com$meldetec$suaraorangbicaralucu$RepeatMode;

    static {
        // Each entry has its own try block. If a named constant is missing from the enum at run
        // time, the NoSuchFieldError is swallowed, that slot stays 0, and the other entries still
        // load.
        try {
            // For example, SEQUENTIAL maps to 1 and SHUFFLE to 2. Any constant not named here
            // keeps the default 0, which matches no numbered case.
            $SwitchMap$com$meldetec$suaraorangbicaralucu$PlayMode[PlayMode.SEQUENTIAL.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$meldetec$suaraorangbicaralucu$PlayMode[PlayMode.SHUFFLE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        $SwitchMap$com$meldetec$suaraorangbicaralucu$PlaylistStatus = new int[PlaylistStatus.values().length];
        try {
            $SwitchMap$com$meldetec$suaraorangbicaralucu$PlaylistStatus[PlaylistStatus.ERROR_SAVING.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$meldetec$suaraorangbicaralucu$PlaylistStatus[PlaylistStatus.ERROR_LOADING.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$meldetec$suaraorangbicaralucu$PlaylistStatus[PlaylistStatus.ERROR_EXPANDING.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        // The PlaybackState numbers follow the order written here, from Preparing as 1 to Paused
        // as 4, not the enum's own ordinals.
        $SwitchMap$com$meldetec$suaraorangbicaralucu$PlaybackState = new int[PlaybackState.values().length];
        try {
            $SwitchMap$com$meldetec$suaraorangbicaralucu$PlaybackState[PlaybackState.Preparing.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$meldetec$suaraorangbicaralucu$PlaybackState[PlaybackState.Stopped.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$meldetec$suaraorangbicaralucu$PlaybackState[PlaybackState.Playing.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$meldetec$suaraorangbicaralucu$PlaybackState[PlaybackState.Paused.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        $SwitchMap$com$meldetec$suaraorangbicaralucu$RepeatMode = new int[RepeatMode.values().length];
        try {
            $SwitchMap$com$meldetec$suaraorangbicaralucu$RepeatMode[RepeatMode.OFF.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$meldetec$suaraorangbicaralucu$RepeatMode[RepeatMode.ONE_TRACK.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$meldetec$suaraorangbicaralucu$RepeatMode[RepeatMode.ALL_TRACKS.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
    }
}
