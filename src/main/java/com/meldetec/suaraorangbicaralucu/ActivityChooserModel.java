/*
 * Keeps one shared model per history file name that lists the activities able to handle an intent,
 * orders them with a sorter that reads past choices, and notifies registered observers when the
 * list changes. get returns the cached instance and, for a new one, queues a background history
 * read. Choosing or promoting an activity appends a weighted record, trims the history, queues a
 * background write and re-sorts. Shared state is guarded by historyLock, and all file work goes
 * through one single-thread executor, so reads and writes run one at a time in submission order.
 */
package com.meldetec.suaraorangbicaralucu;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.DataSetObservable;
import android.os.Handler;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

class ActivityChooserModel extends DataSetObservable {

    static final String LOG_TAG = ActivityChooserModel.class.getSimpleName();

    private static final Object LOCK = new Object();
    private static final Map INSTANCES = new HashMap();
	private static final Executor HISTORY_EXECUTOR = Executors.newSingleThreadExecutor();
	
	/**
	 * Creation and lookup happen under the global LOCK, so two callers with the same name always
	 * get the same instance.
	 */
	public static ActivityChooserModel get(Context context, String historyFileName) {
		synchronized (ActivityChooserModel.LOCK) {
			ActivityChooserModel dataModel = (ActivityChooserModel) INSTANCES.get(historyFileName);
			if (dataModel == null) {
				dataModel = new ActivityChooserModel(context, historyFileName);
				INSTANCES.put(historyFileName, dataModel);
			}
			synchronized (dataModel.historyLock) {
				// Both flags start true, so a new instance queues a read; after that,
				// canReadHistory is false until a persist sets it again.
				if (dataModel.canReadHistory && dataModel.historyChanged) {		                    
					dataModel.canReadHistory = false;
					// historyRead must be set before any record is added, or addHistoricalRecord
					// throws.
					dataModel.historyRead = true;
					if (!TextUtils.isEmpty(dataModel.historyFileName)) {
						HISTORY_EXECUTOR.execute(new ReadHistoryTask(dataModel, (byte) 0));
					}
				}
			}
			return dataModel;
		}
	}

    private final List activities = new ArrayList();
    private ChooseActivityListener chooseListener;
    final Context context;
    final String historyFileName;
    final Object historyLock = new Object();
    final List historicalRecords = new ArrayList();
    private HistorySorter sorter = new DefaultHistorySorter(this, (byte) 0);
    private Intent intent;
	/**
	 * Upper bound on kept records; trimHistory drops the oldest beyond it.
	 */
	private int historySize = 50;
	private boolean canReadHistory = true;
	private boolean historyRead = false;
	boolean historyChanged = true;
    final Handler handler = new Handler();

    private ActivityChooserModel(Context context, String historyFileName) {
        this.context = context.getApplicationContext();
        // Appends the extension unless already present: "recent" becomes "recent.xml". A null or
        // empty name is kept as is, and then no read or write task is ever queued.
        if (!TextUtils.isEmpty(historyFileName) && !historyFileName.endsWith(".xml")) {
            this.historyFileName = historyFileName + ".xml";
        } else {
            this.historyFileName = historyFileName;
        }
    }

    /**
     * Appends the record, trims, queues a persist and re-sorts, all under historyLock; returns
     * whether the list accepted the record.
     */
    private boolean addHistoricalRecord(HistoricalRecord historicalRecord) {
        synchronized (historyLock) {
            boolean added = historicalRecords.add(historicalRecord);
            if (added) {
                historyChanged = true;
                trimHistory();
				synchronized (historyLock) {
					if (!historyRead) {
						throw new IllegalStateException("No preceding call to #readHistoricalData");
					}
					// historyChanged was just set above, so a persist is queued for every record
					// added.
					if (historyChanged) {
						historyChanged = false;
						canReadHistory = true;
						if (!TextUtils.isEmpty(historyFileName)) {
							HISTORY_EXECUTOR.execute(new PersistHistoryTask(this, (byte) 0));
						}
					}
				}
                sortActivities();
            }
            return added;
        }
    }

    final void sortActivities() {
        synchronized (historyLock) {
            // With no activities, nothing is sorted and observers are not notified.
            if (sorter != null && !activities.isEmpty()) {
                HistorySorter sorter = ActivityChooserModel.this.sorter;
                sorter.sort(activities, Collections.unmodifiableList(historicalRecords));
                notifyChanged();
            }
        }
    }

    final void trimHistory() {
        // New records go to the end, so index 0 is the oldest: with 53 records and a limit of 50,
        // three removals at index 0 drop the three oldest.
        int excessRecordCount = historicalRecords.size() - historySize;
        if (excessRecordCount > 0) {
            historyChanged = true;
            for (int i = 0; i < excessRecordCount; i++) {
                historicalRecords.remove(0);
            }
        }
    }

    public final int getActivityCount() {
        synchronized (historyLock) {
            return activities.size();
        }
    }

    public final int getActivityIndex(ResolveInfo activity) {
        List activities = this.activities;
        int activityCount = activities.size();
        for (int i = 0; i < activityCount; i++) {
            ActivityRecord currentActivity = (ActivityRecord) activities.get(i);
            // Matches by reference, so an equal but distinct ResolveInfo gives -1.
            if (currentActivity.resolveInfo == activity) {
                return i;
            }
        }
        return -1;
    }

    public final ResolveInfo getActivity(int index) {
        synchronized (historyLock) {
            return ((ActivityRecord) activities.get(index)).resolveInfo;
        }
    }

    public final void setIntent(Intent intent) {
        synchronized (historyLock) {
            // Passing the same Intent object again does nothing; any other value clears the list
            // and re-queries the package manager.
            if (this.intent != intent) {
                this.intent = intent;
                activities.clear();
                if (this.intent != null) {
					List activities = this.activities;
					List resolveInfos = context.getPackageManager().queryIntentActivities(intent, 0);
					int resolveInfoCount = resolveInfos.size();
					for (int i = 0; i < resolveInfoCount; i++) {
						ResolveInfo resolveInfo = (ResolveInfo) resolveInfos.get(i);
						activities.add(new ActivityRecord(ActivityChooserModel.this, resolveInfo));
					}
					sortActivities();
                } else {
                    // Tells observers the list is now empty.
                    notifyChanged();
                }
            }
        }
    }

    public final void setOnChooseActivityListener(ChooseActivityListener chooseListener) {
        ActivityChooserModel.this.chooseListener = chooseListener;
    }

    /**
     * Builds a copy of the current intent aimed at the chosen component. A listener returning true
     * vetoes the choice: null is returned and no history is recorded.
     */
    public final Intent chooseActivity(int index) {
        ActivityRecord activityRecord = (ActivityRecord) activities.get(index);
        ComponentName chosenName = new ComponentName(activityRecord.resolveInfo.activityInfo.packageName, activityRecord.resolveInfo.activityInfo.name);
        Intent choiceIntent = new Intent(ActivityChooserModel.this.intent);
        choiceIntent.setComponent(chosenName);
        if (chooseListener != null) {
            if (chooseListener.onChooseActivity()) {
                return null;
            }
        }
        addHistoricalRecord(new HistoricalRecord(chosenName, System.currentTimeMillis(), 1.0f));
        return choiceIntent;
    }

    /**
     * Index 0 is the first entry in the sorter's order.
     */
    public final ResolveInfo getDefaultActivity() {
        synchronized (historyLock) {
            if (!activities.isEmpty()) {
                return ((ActivityRecord) activities.get(0)).resolveInfo;
            }
        }
        return null;
    }

    public final void setDefaultActivity(int index) {
        ActivityRecord newDefaultActivity = (ActivityRecord) activities.get(index);
        ActivityRecord oldDefaultActivity = (ActivityRecord) activities.get(0);
        // The record makes up the gap to the current first entry plus 5: old weight 3.0 and new
        // weight 1.0 give 3.0 - 1.0 + 5.0 = 7.0.
        float weight = oldDefaultActivity != null ? oldDefaultActivity.weight - newDefaultActivity.weight + 5.0f : 1.0f;
        ComponentName defaultName = new ComponentName(newDefaultActivity.resolveInfo.activityInfo.packageName, newDefaultActivity.resolveInfo.activityInfo.name);
        addHistoricalRecord(new HistoricalRecord(defaultName, System.currentTimeMillis(), weight));
    }

}
