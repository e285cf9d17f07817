/*
 * Reads tag metadata from an asset file descriptor in the background and reports it to a listener.
 * doInBackground passes the descriptor array to extractMetadata, which fills a
 * TrackMetadataBuilder from MediaMetadataRetriever. onPostExecute then forwards the result unless
 * the task was cancelled or the listener was cleared. Retriever errors and a null first descriptor
 * yield TrackMetadata.empty() instead of an exception.
 */
package com.meldetec.suaraorangbicaralucu;

import android.content.res.AssetFileDescriptor;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;

public final class MetadataTask extends AsyncTask
    implements TrackInfoTask
{


    public MetadataTask(MetadataListener listener)
    {
        this.listener = listener;
    }


    private static TrackMetadata extractMetadata(AssetFileDescriptor descriptors[])
    {
        TrackMetadata trackmetadata;
        MediaMetadataRetriever mediametadataretriever;
        // Only the first descriptor is used, and a null one returns empty metadata without
        // creating a retriever.
        if (descriptors[0] == null)
                return TrackMetadata.empty();
        mediametadataretriever = new MediaMetadataRetriever();


        try {
        // The start offset and length limit reading to this asset's slice of the underlying file
        // descriptor.
        mediametadataretriever.setDataSource(descriptors[0].getFileDescriptor(), descriptors[0].getStartOffset(), descriptors[0].getLength());

        TrackMetadataBuilder trackmetadatabuilder = new TrackMetadataBuilder();
        String title = mediametadataretriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
        trackmetadatabuilder = trackmetadatabuilder.setTitle(title);

        String artist = mediametadataretriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);

        // Fall back to the album artist when no artist is set
        if (artist == null)
        {
            artist = mediametadataretriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST);
        }
        trackmetadatabuilder = trackmetadatabuilder.setArtist(artist);
        String album = mediametadataretriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);
        trackmetadatabuilder = trackmetadatabuilder.setAlbum(album);
        String year = mediametadataretriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_YEAR);
        trackmetadatabuilder = trackmetadatabuilder.setYear(year);
        // Duration is passed on as the retriever's string, in milliseconds, without being parsed
        // here.
        String duration = mediametadataretriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        trackmetadatabuilder = trackmetadatabuilder.setDuration(duration);

        String genre = mediametadataretriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_GENRE);
        trackmetadatabuilder = trackmetadatabuilder.setGenre(genre);
        return trackmetadatabuilder.build();
        }
        catch(IllegalArgumentException e) {
        // Retriever failures print a stack trace and fall back to empty metadata rather than
        // failing the task.
        e.printStackTrace();
        trackmetadata = TrackMetadata.empty();
        } catch (RuntimeException e) {
        e.printStackTrace();
        trackmetadata = TrackMetadata.empty();
        } finally {
        // The finally block releases the retriever on every path, including the early successful
        // return.
        try {
        mediametadataretriever.release();
        } catch (java.io.IOException ignored) {
        }
        }
        return trackmetadata;
       
    }

    private MetadataListener listener;

    protected final Object doInBackground(Object params[])
    {
        return extractMetadata((AssetFileDescriptor[])params);
    }

    protected final void onCancelled()
    {
        // Dropping the listener on cancel means no later result is delivered to it.
        listener = null;
    }

    protected final void onPostExecute(Object result)
    {
        TrackMetadata trackmetadata = (TrackMetadata)result;
        if (!isCancelled() && listener != null)
        {
            listener.onMetadata(trackmetadata);
        }
    }

}
