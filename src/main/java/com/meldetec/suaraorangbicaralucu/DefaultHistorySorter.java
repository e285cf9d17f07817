/*
 * Ranks chooser activities by past use, matching each ActivityRecord's component against every
 * HistoricalRecord, so a sort costs activities times records comparisons.
 */
package com.meldetec.suaraorangbicaralucu;

import android.content.ComponentName;

import java.util.Collections;
import java.util.List;

/**
 * Weighs each activity by the sum of its records' weights, then sorts the heaviest first. Ties keep
 * the package manager's order.
 */
final class DefaultHistorySorter implements HistorySorter {

    DefaultHistorySorter(ActivityChooserModel model, byte unused) {
    }

    public final void sort(List activities, List historicalRecords) {
        for (int i = 0; i < activities.size(); i++) {
            ActivityRecord activityRecord = (ActivityRecord) activities.get(i);
            // Built from the package and class name so it can be compared by ComponentName.equals
            // with each record's activity.
            ComponentName name = new ComponentName(activityRecord.resolveInfo.activityInfo.packageName, activityRecord.resolveInfo.activityInfo.name);
            // Reset first so weights from an earlier sort do not add up; an activity with no
            // records ends at 0.
            activityRecord.weight = 0.0f;
            for (int j = 0; j < historicalRecords.size(); j++) {
                HistoricalRecord historicalRecord = (HistoricalRecord) historicalRecords.get(j);
                if (name.equals(historicalRecord.activity)) {
                    // Two records for one component with weights 1.0 and 0.5 give it a weight of
                    // 1.5.
                    activityRecord.weight += historicalRecord.weight;
                }
            }
        }
        // Order comes from ActivityRecord's compareTo; Collections.sort is stable, so equal
        // elements keep their list order.
        Collections.sort(activities);
    }
}
