/*
 * Grouped by phase. Loading, expanding and saving each have an in-progress, a result and an error
 * value, and only loading and expanding have a cancelled value.
 */
package com.meldetec.suaraorangbicaralucu;

/**
 * Status of a playlist manager's last step. The name is persisted in the manager's preferences.
 */
enum PlaylistStatus {
    UNKNOWN, LOADING, FRESH, STALE, NOT_FOUND, ERROR_LOADING, CANCELLED_LOADING,
    EXPANDING, EXPANDED, ERROR_EXPANDING, CANCELLED_EXPANDING, SAVING, SAVED, ERROR_SAVING
}
