package com.meldetec.suaraorangbicaralucu;

import android.content.res.AssetFileDescriptor;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;

/**
 * Reads track tags from an asset file descriptor on a background thread and reports them to the
 * listener unless the task is cancelled.
 */
public final class MetadataTask extends AsyncTask
    implements TrackInfoTask
{


    public MetadataTask(MetadataListener metadatalistener)
    {
        listener = metadatalistener;
    }


    /**
     * Only the first descriptor is read. A null first element, or any runtime failure while
     * reading, yields empty metadata instead of an exception.
     */
    private static TrackMetadata extractMetadata(AssetFileDescriptor aassetfiledescriptor[])
    {
        TrackMetadata trackmetadata;
        MediaMetadataRetriever mediametadataretriever;
        if (aassetfiledescriptor[0] == null)
                return TrackMetadata.empty();
        mediametadataretriever = new MediaMetadataRetriever();


        try {
        // Only the descriptor's slice is read, from its start offset for its length, so an asset
        // stored inside a larger file is read on its own.
        mediametadataretriever.setDataSource(aassetfiledescriptor[0].getFileDescriptor(), aassetfiledescriptor[0].getStartOffset(), aassetfiledescriptor[0].getLength());

        TrackMetadataBuilder trackmetadatabuilder = new TrackMetadataBuilder();
        String s = mediametadataretriever.extractMetadata(7);
        trackmetadatabuilder = trackmetadatabuilder.setTitle(s);

        // Each value may be null when the tag is absent, and it goes to the builder as it is.
        String s1 = mediametadataretriever.extractMetadata(2);

        // Fall back to the album artist when no artist is set
        if (s1 == null)
        {
            s1 = mediametadataretriever.extractMetadata(13);
        }
        trackmetadatabuilder = trackmetadatabuilder.setArtist(s1);
        String s2 = mediametadataretriever.extractMetadata(1);
        trackmetadatabuilder = trackmetadatabuilder.setAlbum(s2);
        String s3 = mediametadataretriever.extractMetadata(8);
        trackmetadatabuilder = trackmetadatabuilder.setYear(s3);
        String s4 = mediametadataretriever.extractMetadata(9);
        trackmetadatabuilder = trackmetadatabuilder.setDuration(s4);

        String s5 = mediametadataretriever.extractMetadata(6);
        trackmetadatabuilder = trackmetadatabuilder.setGenre(s5);
	TrackMetadata trackmetadata1 = trackmetadatabuilder.build();
        return trackmetadata1;
        }
        catch(IllegalArgumentException illegalargumentexception) {
        illegalargumentexception.printStackTrace();
        trackmetadata = TrackMetadata.empty();
        } catch (RuntimeException e) {
        e.printStackTrace();
        trackmetadata = TrackMetadata.empty();
        } finally {
        // This runs on success and after either catch, so the retriever is freed on those paths.
        try {
        mediametadataretriever.release();
        } catch (java.io.IOException ignored) {
        }
        }
        return trackmetadata;
       
    }

    private MetadataListener listener;

    protected final Object doInBackground(Object aobj[])
    {
        return extractMetadata((AssetFileDescriptor[])aobj);
    }

    /**
     * With the listener dropped, a result that arrives after cancel is never delivered.
     */
    protected final void onCancelled()
    {
        listener = null;
    }

    protected final void onPostExecute(Object obj)
    {
        TrackMetadata trackmetadata = (TrackMetadata)obj;
        // Both checks are needed, because onCancelled clears the listener and the task may be
        // cancelled after doInBackground has finished.
        if (!isCancelled() && listener != null)
        {
            listener.onMetadata(trackmetadata);
        }
    }

}
