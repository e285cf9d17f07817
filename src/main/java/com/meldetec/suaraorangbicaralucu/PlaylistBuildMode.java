/*
 * The single build mode. The expander uses it as its default, and a saved playlist stores it by
 * name.
 */
package com.meldetec.suaraorangbicaralucu;

enum PlaylistBuildMode {
    AUTOMATIC
}
