/*
 * A strategy interface; DefaultHistorySorter implements it by summing record weights.
 */
package com.meldetec.suaraorangbicaralucu;

import java.util.List;

/**
 * Orders a model's ActivityRecords in place, given its read-only list of HistoricalRecords.
 */
interface HistorySorter {

    void sort(List activities, List historicalRecords);
}
