/*
 * An immutable value. DefaultHistorySorter adds its weight to matching activities, and
 * PersistHistoryTask writes all three fields as XML attributes.
 */
package com.meldetec.suaraorangbicaralucu;

import android.content.ComponentName;

/**
 * One past choice of ActivityChooserModel: the component chosen, when, and the weight it adds.
 */
final class HistoricalRecord {

    final ComponentName activity;
    final long time;
    final float weight;

    HistoricalRecord(ComponentName activity, long time, float weight) {
        this.activity = activity;
        this.time = time;
        this.weight = weight;
    }
}
