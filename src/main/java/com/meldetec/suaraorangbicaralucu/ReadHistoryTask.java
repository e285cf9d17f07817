/*
 * Parses historical-record elements into a local list without holding any lock, merges them into
 * the model under its history lock, then hands sorting to the model's handler.
 */
package com.meldetec.suaraorangbicaralucu;

import android.content.ComponentName;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the model's history file on the history executor, puts its records ahead of any chosen
 * since, trims, and has the model re-sort on its handler.
 */
final class ReadHistoryTask implements Runnable {

    final ActivityChooserModel model;

    ReadHistoryTask(ActivityChooserModel model, byte unused) {
        this.model = model;
    }

    public final void run() {
        // Filled without the lock, so reading the file never holds up threads that add choices.
        List readRecords = new ArrayList();
        try (InputStream in = model.context.openFileInput(model.historyFileName)) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            // Only historical-record start tags are read; every other element and its text is
            // passed over.
            for (int type = parser.next(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                if (type == XmlPullParser.START_TAG && "historical-record".equals(parser.getName())) {
                    readRecords.add(new HistoricalRecord(
                            ComponentName.unflattenFromString(parser.getAttributeValue(null, "activity")),
                            Long.parseLong(parser.getAttributeValue(null, "time")),
                            Float.parseFloat(parser.getAttributeValue(null, "weight"))));
                }
            }
        } catch (IOException | XmlPullParserException e) {
            // No file yet (or an unreadable one): the history stays as it is.
            return;
        }
        synchronized (model.historyLock) {
            // Index 0 puts the file's records ahead of those already in memory. trimHistory runs
            // under the same lock, so it sees the merged list.
            model.historicalRecords.addAll(0, readRecords);
            model.trimHistory();
        }
        // Posted rather than run here, so sorting runs on the handler's thread after the lock is
        // released.
        model.handler.post(new Runnable() {
            public void run() {
                model.sortActivities();
            }
        });
    }
}
