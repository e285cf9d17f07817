/*
 * Builds lookup tables that turn the ordinal of each PlayMode, PlaylistStatus, PlaybackState and
 * RepeatMode constant into a small case number, so a switch over one of those enums can branch on
 * plain ints. Each table is sized to its enum's values().length and filled once when the class
 * initializes, and any ordinal not given a number keeps 0.
 */
package com.meldetec.suaraorangbicaralucu;

final class EnumSwitchMaps
{

        /**
         * Indexed by PlayMode ordinal, where SEQUENTIAL maps to 1 and SHUFFLE maps to 2.
         */
        static final int $SwitchMap$com$meldetec$suaraorangbicaralucu$PlayMode[];
        static final int $SwitchMap$com$meldetec$suaraorangbicaralucu$PlaylistStatus[];
        static final int $SwitchMap$com$meldetec$suaraorangbicaralucu$PlaybackState[];
        static final int $SwitchMap$com$meldetec$suaraorangbicaralucu$RepeatMode[];

        /**
         * Every assignment sits in its own try, so a constant missing at runtime raises
         * NoSuchFieldError for that entry alone and the rest of the table is still filled.
         */
        static 
        {
            // For example, if SHUFFLE has ordinal 0, entry 0 becomes 2, and any ordinal left
            // unnumbered stays 0.
            $SwitchMap$com$meldetec$suaraorangbicaralucu$PlayMode = new int[PlayMode.values().length];
            try
            {
                $SwitchMap$com$meldetec$suaraorangbicaralucu$PlayMode[PlayMode.SEQUENTIAL.ordinal()] = 1;
            }
            catch (NoSuchFieldError e) { }
            try
            {
                $SwitchMap$com$meldetec$suaraorangbicaralucu$PlayMode[PlayMode.SHUFFLE.ordinal()] = 2;
            }
            catch (NoSuchFieldError e) { }
            // PlaylistStatus cases: ERROR_SAVING is 1, ERROR_LOADING is 2, ERROR_EXPANDING is 3.
            $SwitchMap$com$meldetec$suaraorangbicaralucu$PlaylistStatus = new int[PlaylistStatus.values().length];
            try
            {
                $SwitchMap$com$meldetec$suaraorangbicaralucu$PlaylistStatus[PlaylistStatus.ERROR_SAVING.ordinal()] = 1;
            }
            catch (NoSuchFieldError e) { }
            try
            {
                $SwitchMap$com$meldetec$suaraorangbicaralucu$PlaylistStatus[PlaylistStatus.ERROR_LOADING.ordinal()] = 2;
            }
            catch (NoSuchFieldError e) { }
            try
            {
                $SwitchMap$com$meldetec$suaraorangbicaralucu$PlaylistStatus[PlaylistStatus.ERROR_EXPANDING.ordinal()] = 3;
            }
            catch (NoSuchFieldError e) { }
            // PlaybackState cases are Preparing 1, Stopped 2, Playing 3 and Paused 4, set by this
            // order of assignment and not by declared ordinals.
            $SwitchMap$com$meldetec$suaraorangbicaralucu$PlaybackState = new int[PlaybackState.values().length];
            try
            {
                $SwitchMap$com$meldetec$suaraorangbicaralucu$PlaybackState[PlaybackState.Preparing.ordinal()] = 1;
            }
            catch (NoSuchFieldError e) { }
            try
            {
                $SwitchMap$com$meldetec$suaraorangbicaralucu$PlaybackState[PlaybackState.Stopped.ordinal()] = 2;
            }
            catch (NoSuchFieldError e) { }
            try
            {
                $SwitchMap$com$meldetec$suaraorangbicaralucu$PlaybackState[PlaybackState.Playing.ordinal()] = 3;
            }
            catch (NoSuchFieldError e) { }
            try
            {
                $SwitchMap$com$meldetec$suaraorangbicaralucu$PlaybackState[PlaybackState.Paused.ordinal()] = 4;
            }
            catch (NoSuchFieldError e) { }
            // RepeatMode cases are OFF 1, ONE_TRACK 2 and ALL_TRACKS 3.
            $SwitchMap$com$meldetec$suaraorangbicaralucu$RepeatMode = new int[RepeatMode.values().length];
            try
            {
                $SwitchMap$com$meldetec$suaraorangbicaralucu$RepeatMode[RepeatMode.OFF.ordinal()] = 1;
            }
            catch (NoSuchFieldError e) { }
            try
            {
                $SwitchMap$com$meldetec$suaraorangbicaralucu$RepeatMode[RepeatMode.ONE_TRACK.ordinal()] = 2;
            }
            catch (NoSuchFieldError e) { }
            try
            {
                $SwitchMap$com$meldetec$suaraorangbicaralucu$RepeatMode[RepeatMode.ALL_TRACKS.ordinal()] = 3;
            }
            catch (NoSuchFieldError e) { }
        }
    
}
