/*
 * Pairs a resolved activity with a weight that can change, so that a list of these records can be
 * sorted with compareTo.
 */
package com.meldetec.suaraorangbicaralucu;

import android.content.pm.ResolveInfo;

/**
 * One activity of ActivityChooserModel's list. The sorter sets its weight; the heaviest comes first.
 */
final class ActivityRecord implements Comparable {

    final ResolveInfo resolveInfo;
    float weight;

    ActivityRecord(ActivityChooserModel model, ResolveInfo resolveInfo) {
        this.resolveInfo = resolveInfo;
    }

    /**
     * The arguments are swapped to reverse the order. With this weight 2.0 and other weight 0.5,
     * Float.compare(0.5, 2.0) is below zero, so this record sorts first.
     */
    public final int compareTo(Object other) {
        return Float.compare(((ActivityRecord) other).weight, weight);
    }
}
