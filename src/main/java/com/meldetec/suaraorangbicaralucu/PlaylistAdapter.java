/*
 * Shows a Playlist in a list view. setPlaylist swaps the data and redraws. getCount and getItem
 * treat a null playlist as having no rows. getView reuses a recycled TextView when the list view
 * passes one in, and otherwise inflates the row layout.
 */
package com.meldetec.suaraorangbicaralucu;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * One row per playlist item, in playlist order, so an adapter position is a playlist index. The
 * row layout is a TextView showing the item's title; the current item's title is bold.
 */
class PlaylistAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private final int rowLayout;
    /**
     * May be null. getCount then reports zero rows, and since a list view only asks getView for
     * positions below getCount, getView never dereferences a null playlist.
     */
    private Playlist playlist;

    PlaylistAdapter(Context context, Playlist playlist, int rowLayout) {
        inflater = LayoutInflater.from(context);
        this.playlist = playlist;
        this.rowLayout = rowLayout;
    }

    void setPlaylist(Playlist playlist) {
        this.playlist = playlist;
        // Without this call the list keeps showing the old playlist's row count and titles.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return playlist != null ? playlist.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return playlist != null ? playlist.getItem(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change meaning after setPlaylist.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row keeps its old text and typeface, so both are reset below on every call.
        TextView row = (TextView) (convertView != null ? convertView
                : inflater.inflate(rowLayout, parent, false));
        row.setText(playlist.getItem(position).getTitle());
        row.setTypeface(null, playlist.isCurrentIndex(position) ? Typeface.BOLD : Typeface.NORMAL);
        return row;
    }
}
