/*
 * Starts one background download per target file by queuing a one-time WorkManager request for
 * DownloadWorker, then watches that request's WorkInfo until it finishes. The request carries the
 * decorated URI as "from" and "<target>.part" as "to". Its constraints always require a network
 * and add battery, charging, storage and roaming limits from the configured DownloadConditions.
 * For each download, startDownload builds a Room-backed LiveData query on the work table and feeds
 * it through a MediatorLiveData to a WorkInfoObserver. That observer maps progress and final
 * states onto the asset, the one-shot callback and the weakly referenced listeners in
 * downloadListeners. removeClearedListeners prunes that same list.
 */
package app.podcast.download;

import android.content.Context;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.k_2;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkRequest;
import androidx.work.impl.model.WorkSpec;
import androidx.work.impl.model.WorkSpecDao;
import androidx.work.impl.model.WorkSpecDao_Impl;
import androidx.work.impl.model.d_2;

import app.constraints.WorkConstraints;
import app.executor.TaskExecutor;
import app.functions.ResultCallback;
import xl.Checks;
import app.lang.Unit;
import app.livedata.MappingObserver;
import app.shim.QueryStatement;
import app.shim.WrapperHolder;
import logging.DebugLog;
import logging.ErrorLog;
import app.workmanager.ResultHandler;
import app.workmanager.WorkManagerImpl;

import com.ad.core.podcast.AdPodcastManager;
import com.ad.core.podcast.AdPodcastManagerDownloadListener;
import com.ad.core.podcast.DownloadCondition;
import com.ad.core.podcast.DownloadState;
import com.ad.core.podcast.DownloadableAsset;
import com.ad.core.podcast.internal.DownloadWorker;
import com.google.android.gms.internal.cast.v0_2;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

public final class PodcastDownloader {
    /**
     * Used both for the MIME lookup and to obtain the WorkManager instance. The constructor does
     * not check it, so it must be non-null before startDownload runs.
     */
    public Context context;
    /**
     * When null, the only constraint is a connected network.
     */
    public Set<? extends DownloadCondition> downloadConditions;
    public AdPodcastManager podcastManager;
    /**
     * Holds listeners weakly so they can be collected. Every dispatch loop skips entries whose
     * referent is gone, and removeClearedListeners deletes them.
     */
    public CopyOnWriteArrayList<WeakReference<AdPodcastManagerDownloadListener>> downloadListeners;

    /**
     * uri is used only for the MIME type and the asset, decoratedUri is what the worker fetches,
     * and targetUri's string form is both the destination path and the unique work name. callback
     * receives true only after the work succeeds and the .part file has been renamed.
     */
    public final void startDownload(Uri uri, Uri decoratedUri, Uri targetUri, ResultCallback<? super Boolean, Unit> callback) {

        Checks.checkNotNullParameter("url", uri);
        Checks.checkNotNullParameter("decoratedUrl", decoratedUri);
        Checks.checkNotNullParameter("to", targetUri);
        String target = targetUri.toString();
        Checks.checkNotNullExpression("to.toString()", target);

        // The worker downloads into "<target>.part"; the file is renamed once the work succeeds
        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        hashMap.put("from", decoratedUri.toString());
        // The partial file sits beside the destination; WorkInfoObserver renames it to the plain
        // target name on success.
        hashMap.put("to", target + ".part");
        Data inputData = new Data(hashMap);
        Data.c(inputData);

        WorkConstraints.Builder constraintsBuilder = new WorkConstraints.Builder();
        // Connected is the default. Only the NotRoaming condition changes it, to the stricter
        // NOT_ROAMING.
        constraintsBuilder.requiredNetworkType = NetworkType.CONNECTED;

        Set<? extends DownloadCondition> downloadConditions = this.downloadConditions;

        if (downloadConditions != null) {
            // Each condition switches on one flag. For example, {OnlyWhenCharging, NotRoaming}
            // sets requiresCharging, leaves the battery and storage flags false, and selects
            // NOT_ROAMING.
            boolean contains = downloadConditions.contains(DownloadCondition.BatteryNotLow);
            boolean contains2 = downloadConditions.contains(DownloadCondition.OnlyWhenCharging);
            boolean contains3 = downloadConditions.contains(DownloadCondition.StorageNotLow);
            constraintsBuilder.requiresBatteryNotLow = contains;
            constraintsBuilder.requiresCharging = contains2;
            constraintsBuilder.requiresStorageNotLow = contains3;
            if (downloadConditions.contains(DownloadCondition.NotRoaming)) {
                NetworkType networkType = NetworkType.NOT_ROAMING;
                constraintsBuilder.requiredNetworkType = networkType;
            }
        }


        WorkConstraints constraints = new WorkConstraints(constraintsBuilder);
        WorkRequest.Builder builder = (OneTimeWorkRequest.Builder) new OneTimeWorkRequest.Builder(DownloadWorker.class).setConstraints(constraints);


        TimeUnit timeUnit = TimeUnit.SECONDS;
        // The initial delay is zero seconds, which is 0 ms.
        builder.b.initialDelay = timeUnit.toMillis(0L);
        long currentTimeMillis = System.currentTimeMillis();
        long maxDelay = Long.MAX_VALUE - currentTimeMillis;
        WorkSpec workSpec = builder.b;
        long initialDelay = workSpec.initialDelay;
        // Checks that now plus the delay cannot overflow a long. With a delay of 0 the check
        // passes; otherwise the else branch throws IllegalArgumentException before anything is
        // queued.
        if (maxDelay > initialDelay) {
            // The input data is attached to the work spec before build(), so the built request
            // carries "from" and "to".
            workSpec.input = inputData;

            WorkRequest builtRequest = builder.a();
            Checks.checkNotNullExpression("OneTimeWorkRequestBuilde\u2026ata)\n            .build()", builtRequest);
            WorkRequest workRequest = (OneTimeWorkRequest) builtRequest;



            String mimeType = Checks.areEqual("content", uri.getScheme()) ? context.getContentResolver().getType(uri) : MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(uri.toString()));
            if (mimeType == null) {
                // Both lookups can return null, for example for an unknown extension, so the asset
                // always gets a non-null type.
                mimeType = "unknown";
            }

            // The asset starts in the downloading state with an expected length of 0.
            // WorkInfoObserver updates it later.
            DownloadableAsset downloadableAsset = new DownloadableAsset(uri, mimeType, 0L, DownloadState.downloading, targetUri);


            WorkManagerImpl manager = WorkManagerImpl.getInstance(context);
            // Because the target string is the unique name with REPLACE, a second download to the
            // same target replaces any work already queued under that name.
            manager.enqueueUniqueWork(target, ExistingWorkPolicy.REPLACE, Collections.singletonList(workRequest));

            // Observe the WorkInfo of the enqueued request through LiveData backed by the work database
            WorkManagerImpl workManager = WorkManagerImpl.getInstance(context);
            UUID id = workRequest.a;


            WorkSpecDao workSpecDao = workManager.workDatabase.workSpecDao();
            // The query is keyed by the request's UUID, so the LiveData follows this request only.
            List singletonList = Collections.singletonList(id.toString());
            WorkSpecDao_Impl workSpecDaoImpl = (WorkSpecDao_Impl) workSpecDao;


            StringBuilder query = new StringBuilder();
            // The IN list gets one bound parameter per id, and size sets how many bindings the
            // statement expects.
            query.append("SELECT id, state, output, run_attempt_count FROM workspec WHERE id IN (");

            int size = singletonList.size();
            v0_2.h(query, size);
            query.append(")");
            String sql = query.toString();
            QueryStatement statement = QueryStatement.obtain(0 + size, sql);

            // SQLite binding indexes start at 1. With the single id here, it is bound at index 1.
            int i = 1;

            for(Object  obj: singletonList){

                String workId = (String) obj;
                if (workId == null) {
                    // A null id would be bound as SQL NULL instead of failing.
                    statement.bindNull(i);
                } else {
                    statement.bindString(i, workId);
                }
                i++;
            }

            InvalidationTracker invalidationTracker = workSpecDaoImpl.a_5.e;

            // Changes to any of these three tables cause the tracked query to re-run and emit a
            // fresh WorkInfo.
            String[] tableNames = new String[]{"WorkTag", "WorkProgress", "workspec"};
            d_2 callable = new d_2(workSpecDaoImpl, statement);
            boolean hasActiveObservers = true;

            WrapperHolder container = invalidationTracker.i;


            String[] resolvedTables = invalidationTracker.d(tableNames);

            for (String table : resolvedTables) {
                // Table names are lowercased with Locale.US, so the lookup does not depend on the
                // device's default locale. An unknown table throws IllegalArgumentException before
                // the LiveData is created.
                if (!invalidationTracker.a.containsKey(table.toLowerCase(Locale.US))) {
                    throw new IllegalArgumentException(ErrorLog.message("There is no table with name ", table));
                }
            }

            k_2 trackingLiveData = new k_2<>((RoomDatabase) container.second, container, callable, resolvedTables);

            ResultHandler resultHandler = new ResultHandler();
            TaskExecutor taskExecutor = workManager.taskExecutor;
            // A fresh lock and mediator are created for every call, so each download has its own
            // observation chain.
            Object lock = new Object();
            MediatorLiveData mediator = new MediatorLiveData<>();
            MappingObserver mappingObserver = new MappingObserver(taskExecutor, lock, resultHandler, mediator);

            MediatorLiveData.Source source = new MediatorLiveData.Source<>(trackingLiveData, mappingObserver);
            MediatorLiveData.Source existing = (MediatorLiveData.Source) mediator.l.f(trackingLiveData, source);


            // Adding a source that is already registered with a different observer is rejected.
            // The tracking LiveData is only hooked up at this point when the check on mediator.c
            // leaves hasActiveObservers true.
            if (existing == null || existing.b == mappingObserver) {
                if (existing == null) {
                    if (mediator.c <= 0) {
                        hasActiveObservers = false;
                    }
                    if (hasActiveObservers) {
                        trackingLiveData.d(source);
                    }
                }
                // The observer is given the mediator itself as its LiveData, which it later passes
                // to h once the work is finished.
                mediator.d(new WorkInfoObserver(mediator, this, downloadableAsset, callback, target));

            } else {
                // Thrown only if this tracking LiveData was already registered on the mediator
                // with a different observer.
                throw new IllegalArgumentException("This source was already added with the different observer");
            }

        } else {
            // Thrown only when the initial-delay check above fails, so no work is queued.
            throw new IllegalArgumentException("The given initial delay is too large and will cause an overflow!");
        }
    }



    /**
     * Removes entries whose listener has been collected. CopyOnWriteArrayList iterators work on a
     * snapshot, so calling remove on the list during the loop does not throw
     * ConcurrentModificationException.
     */
    public final void removeClearedListeners() {
        Iterator<WeakReference<AdPodcastManagerDownloadListener>> it2 = downloadListeners.iterator();
        while (it2.hasNext()) {
            WeakReference<AdPodcastManagerDownloadListener> next = (WeakReference<AdPodcastManagerDownloadListener>) it2.next();
            if (next.get() == null) {
                downloadListeners.remove(next);
            }
        }
    }

    /**
     * Holds the state of one download (asset, destination path and callback) and turns each
     * WorkInfo emission into asset updates, listener calls and the callback result.
     */
    public static final class WorkInfoObserver implements Observer {
        public final LiveData liveData;
        public final PodcastDownloader downloader;
        public final DownloadableAsset asset;
        public final ResultCallback callback;
        public final String destination;


        @Override
        public final void onChanged(Object t) {

            WorkInfo workInfo = (WorkInfo) t;
            // Null emissions are ignored entirely.
            if (workInfo != null) {
                Data progress = workInfo.e;
                Checks.checkNotNullExpression("workInfo.progress", progress);



                // Missing or non-Long values for "fileLength" and "total" both become 0.
                Object fileLength = progress.a.get("fileLength");
                long longValue;
                if (fileLength instanceof Long) {
                    longValue = (Long) fileLength;
                } else {
                    longValue = 0;
                }



                Object total = progress.a.get("total");
                long longValue2 = total instanceof Long ? (Long) total : 0;


                String status = progress.getString("status");
                // Progress status "error" marks the asset failed, sets its expected length from
                // "total", and passes the worker's "error" text to listeners as an Error.
                if (Checks.areEqual(status, "error")) {
                    String errorMessage = progress.getString("error");
                    asset.setState(DownloadState.failed);
                    asset.setExpectedContentLength(longValue2);

                    for (WeakReference<AdPodcastManagerDownloadListener> weakReference : downloader.downloadListeners) {
                        AdPodcastManagerDownloadListener adPodcastManagerDownloadListener = (AdPodcastManagerDownloadListener) weakReference.get();
                        if (adPodcastManagerDownloadListener != null) {
                            adPodcastManagerDownloadListener.didReceive(downloader.podcastManager, new Error(errorMessage), asset);
                        }

                    }
                } else if (Checks.areEqual(status, "success")) {
                    asset.setState(DownloadState.downloading);
                    asset.setExpectedContentLength(longValue);

                    for ( WeakReference weakReference2 : downloader.downloadListeners) {
                        AdPodcastManagerDownloadListener adPodcastManagerDownloadListener2 = (AdPodcastManagerDownloadListener)weakReference2.get();
                        if (adPodcastManagerDownloadListener2 != null) {
                            adPodcastManagerDownloadListener2.didDownload(downloader.podcastManager, longValue2, longValue, asset);
                        }

                    }

                }
                WorkInfo.State state = workInfo.b;
                // Only CANCELLED, SUCCEEDED and FAILED act here; every other state does nothing.
                // FAILED is the last case, so it needs no break.
                switch (state) {
                    case CANCELLED:
                        asset.setState(DownloadState.failed);

                        // The callback runs before the listeners are told.
                        callback.invoke(false);

                        for ( WeakReference weakReference4 : downloader.downloadListeners) {
                            AdPodcastManagerDownloadListener adPodcastManagerDownloadListener4 = (AdPodcastManagerDownloadListener)weakReference4.get();
                            if (adPodcastManagerDownloadListener4 != null) {
                                adPodcastManagerDownloadListener4.didReceive(downloader.podcastManager, new Error("download canceled"), asset);
                            }

                        }
                        break;
                    case SUCCEEDED:
                        // The asset is marked ready before the rename is tried and is set back to
                        // failed if the rename fails.
                        asset.setState(DownloadState.ready);
                        // Renames "<destination>.part" to destination. If the rename returns
                        // false, the callback gets false and listeners receive "download failed".
                        if (!new File(DebugLog.finish(new StringBuilder(), destination, ".part")).renameTo(new File(destination))) {
                            asset.setState(DownloadState.failed);
                            callback.invoke(false);
                            for ( WeakReference weakReference6 : downloader.downloadListeners) {
                                AdPodcastManagerDownloadListener adPodcastManagerDownloadListener6 = (AdPodcastManagerDownloadListener)weakReference6.get();
                                if (adPodcastManagerDownloadListener6 != null) {
                                    adPodcastManagerDownloadListener6.didReceive(downloader.podcastManager, new Error("download failed"), asset);
                                }
                            }
                            // Leaves the switch so the success callback and didFinishDownload are
                            // skipped.
                            break;
                        }

                        // Runs only when the work succeeded and the rename worked.
                        callback.invoke(true);

                        for ( WeakReference weakReference5 : downloader.downloadListeners) {
                            AdPodcastManagerDownloadListener adPodcastManagerDownloadListener5 = (AdPodcastManagerDownloadListener)weakReference5.get();
                            if (adPodcastManagerDownloadListener5 != null) {
                                adPodcastManagerDownloadListener5.didFinishDownload(downloader.podcastManager, asset);
                            }

                        }
                        break;
                    case FAILED:
                        asset.setState(DownloadState.failed);

                        callback.invoke(false);

                        for ( WeakReference weakReference3 : downloader.downloadListeners) {
                            AdPodcastManagerDownloadListener adPodcastManagerDownloadListener3 = (AdPodcastManagerDownloadListener)weakReference3.get();
                            if (adPodcastManagerDownloadListener3 != null) {
                                adPodcastManagerDownloadListener3.didReceive(downloader.podcastManager, new Error("download failed"), asset);
                            }

                        }

                }

                WorkInfo.State currentState = workInfo.b;
                Checks.checkNotNullExpression("workInfo.state", currentState);
                // Only SUCCEEDED, FAILED and CANCELLED count as finished. The observer is passed
                // to liveData.h only after that state's callbacks have run.
                if (currentState.isFinished()) {
                    liveData.h(this);
                }

            }
        }

        /**
         * destination is the target path without the ".part" suffix.
         */
        public WorkInfoObserver(LiveData liveData, PodcastDownloader podcastDownloader, DownloadableAsset downloadableAsset, ResultCallback callback, String str) {
            this.liveData = liveData;
            this.downloader = podcastDownloader;
            this.asset = downloadableAsset;
            this.callback = callback;
            this.destination = str;
        }

    }

    /**
     * Only podcastManager is null-checked. The listener list always starts empty, so no one is
     * notified until listeners are added to downloadListeners.
     */
    public PodcastDownloader(Context context, AdPodcastManager podcastManager, Set<? extends DownloadCondition> downloadConditions) {
        Checks.checkNotNullParameter("podcastManager", podcastManager);
        this.context=context;
        this.downloadConditions=downloadConditions;
        this.podcastManager=podcastManager;
        this.downloadListeners=new CopyOnWriteArrayList();
    }
}
