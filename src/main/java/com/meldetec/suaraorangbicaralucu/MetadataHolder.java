package com.meldetec.suaraorangbicaralucu;

import java.util.ArrayList;
import java.util.List;

/**
 * Every text field starts as an empty string rather than null, and entries starts as an empty
 * list.
 */
final class MetadataHolder
{
    final PlaylistExpander owner;
    String name;
    String subtitle;
    String album;
    String genre;
    List entries;
    private MetadataHolder (PlaylistExpander a1)
    {
        owner = a1;
        name = "";
        subtitle = "";
        album = "";
        genre = "";
        entries = new ArrayList();
    }

    MetadataHolder (PlaylistExpander a1, byte unused)
    {
        this(a1);
    }
}
