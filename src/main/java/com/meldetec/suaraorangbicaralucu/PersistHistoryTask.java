/*
 * Copies the history records under the model's historyLock, then writes them outside the lock as
 * an XML document in the app's private storage.
 */
package com.meldetec.suaraorangbicaralucu;

import android.content.Context;
import android.util.Xml;

import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Writes a copy of the model's history to its history file on the history executor, in the form
 * ReadHistoryTask reads.
 */
final class PersistHistoryTask implements Runnable {

    final ActivityChooserModel model;

    PersistHistoryTask(ActivityChooserModel model, byte unused) {
        this.model = model;
    }

    public final void run() {
        List records;
        synchronized (model.historyLock) {
            // Copying under the lock lets choices be added while the file is written; the file
            // holds the list as it was at this moment.
            records = new ArrayList(model.historicalRecords);
        }
        // MODE_PRIVATE replaces any existing file, so each run rewrites the whole history;
        // try-with-resources closes the stream on every path.
        try (OutputStream out = model.context.openFileOutput(model.historyFileName, Context.MODE_PRIVATE)) {
            XmlSerializer serializer = Xml.newSerializer();
            serializer.setOutput(out, "UTF-8");
            serializer.startDocument("UTF-8", true);
            serializer.startTag(null, "historical-records");
            for (int i = 0; i < records.size(); i++) {
                HistoricalRecord record = (HistoricalRecord) records.get(i);
                serializer.startTag(null, "historical-record");
                // flattenToString gives the package and class in one string, which
                // ComponentName.unflattenFromString turns back into a component.
                serializer.attribute(null, "activity", record.activity.flattenToString());
                // The time and weight are written as decimal text; a weight of 1.0f becomes "1.0".
                serializer.attribute(null, "time", String.valueOf(record.time));
                serializer.attribute(null, "weight", String.valueOf(record.weight));
                serializer.endTag(null, "historical-record");
            }
            serializer.endTag(null, "historical-records");
            serializer.endDocument();
        } catch (IOException e) {
            // The choices stay in memory; the next persist writes them all again.
        }
    }
}
