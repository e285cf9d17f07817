/*
 * Holds a playlist's name, owner, repeat mode, play mode and entries for a PlaylistExpander. The
 * fields start as empty strings and an empty list rather than null.
 */
package com.meldetec.suaraorangbicaralucu;

import java.util.ArrayList;
import java.util.List;

final class MetadataHolder
{
    final PlaylistExpander expander;
    String name;
    String owner;
    String repeatMode;
    String playMode;
    List entries;
    private MetadataHolder (PlaylistExpander expander)
    {
        this.expander = expander;
        name = "";
        owner = "";
        repeatMode = "";
        playMode = "";
        entries = new ArrayList();
    }

    MetadataHolder (PlaylistExpander expander, byte unused)
    {
        this(expander);
    }
}
