/*
 * Does two jobs with separate state. As a sync callback it passes the outcome of a consumption
 * upload to ConsumptionStore under consumptionLock. As a tagger, assignClusterTags fans one
 * PoiRequest per label out to a thread pool, gathers the POI batches and saves the POIs. It then
 * reloads the VANILLA clusters and decides, for each label, which clusters lie near one of that
 * label's POIs. The tag sets of all loaded clusters are written to ClusterTagStore in a single
 * call at the end.
 */
package app.sync;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import callback.SyncCallback;

import com.covatic.serendipity.internal.dbscan.apache.Cluster;
import com.covatic.serendipity.internal.dbscan.apache.Point;
import com.covatic.serendipity.internal.modules.poi.model.ContainerClientPoi;
import com.covatic.serendipity.internal.servicelayer.serialisable.consumption.RetrofitConsumption;

import common.ListFactory;

import db.ClusterTagStore;
import db.ConsumptionStore;
import db.DbLocks;
import db.PoiStore;

import geo.Projection;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import poi.PoiBatch;
import poi.PoiRequest;

import wk.SessionStore;

import util.Collections2;
import ll.LogConfig;

/**
 * One class serving four roles, chosen by the constructor and recorded in kind. Role 0 holds a
 * fragment and a consumption for the sync callbacks. Role 1 (an ads adapter's version string) is
 * left out of the build. Role 2 holds a map and a counter. Role 3 holds a context and a session store for
 * assignClusterTags. Each method casts owner and payload for its own role and throws
 * ClassCastException in any other role.
 */
public final class ClusterWorker implements SyncCallback {
    /**
     * Set to 0, 2 or 3 by the constructors; toString is the only method that reads it.
     */
    public final int kind;
    public final Object owner;
    public final Object payload;

    /**
     * Role 2: payload starts as an empty ConcurrentHashMap and owner as an AtomicInteger at 0.
     */
    public ClusterWorker() {
        this.kind = 2;
        this.payload = new ConcurrentHashMap();
        this.owner = new AtomicInteger(0);
    }

    public ClusterWorker(SupportGuideFragment fragment, RetrofitConsumption consumption) {
        this.kind = 0;
        this.owner = fragment;
        this.payload = consumption;
    }

    /**
     * Role 3 puts the context in payload and the store in owner, the reverse of role 0's order,
     * and assignClusterTags casts them back that way.
     */
    public ClusterWorker(Context context, SessionStore store) {
        this.kind = 3;
        this.payload = context;
        this.owner = store;
    }

    @Override
    public final void onFailure() {
        Object tag = SupportGuideFragment.tag;
        SupportGuideFragment fragment = (SupportGuideFragment) this.owner;
        SessionStore store = fragment.store;
        Context context = fragment.context;
        RetrofitConsumption consumption = (RetrofitConsumption) this.payload;
        store.getClass();
        synchronized (DbLocks.consumptionLock) {
            // Passes false to markSynced; onSuccess runs the same steps with true.
            new ConsumptionStore(context).markSynced(consumption, false);
        }
    }

    /**
     * Role 3 only. Runs one PoiRequest per (label, area codes) pair in parallel and saves the POIs they
     * return. It then retags every VANILLA cluster for each label whose batch returned POIs.
     */
    public final void assignClusterTags(ArrayList pairs) {
        ArrayList tasks = ListFactory.newList();
        Iterator iterator = pairs.iterator();
        while (iterator.hasNext()) {
            Pair pair = (Pair) iterator.next();
            String label = (String) pair.first;
            TextUtils.join(",", (Iterable) pair.second);
            // Each PoiRequest receives the whole pair and this worker, one task per pair in list
            // order.
            tasks.add(new PoiRequest(pair, this));
        }
        ArrayList results = new ArrayList();
        // One thread per task lets every request start at once; an empty pairs list asks for zero
        // threads, which newFixedThreadPool rejects with IllegalArgumentException, so callers must
        // pass at least one pair.
        ExecutorService executor = Executors.newFixedThreadPool(tasks.size());
        try {
            try {
                // invokeAll waits at most 45 seconds in total and cancels unfinished tasks. A
                // cancelled or failed future is skipped, and later results are still collected.
                Iterator futures = executor.invokeAll(tasks, 45, TimeUnit.SECONDS).iterator();
                while (futures.hasNext()) {
                    try {
                        // Each value is later cast to PoiBatch, so every PoiRequest must complete
                        // with a PoiBatch.
                        results.add(((Future) futures.next()).get());
                    } catch (ExecutionException | CancellationException e) {
                        e.printStackTrace();
                    }
                }
            } catch (InterruptedException e) {
                // If invokeAll itself is interrupted, no future is read, results stays empty and
                // nothing is saved; the interrupt flag is restored for the caller.
                Thread.currentThread().interrupt();
                e.printStackTrace();
            }
        } finally {
            // Runs on every path, so the pool threads end once their current tasks finish.
            executor.shutdown();
        }
        int level = LogConfig.level;
        System.nanoTime();
        results.size();
        if (Collections2.isNotEmpty(results)) {
            ArrayList pois = new ArrayList();
            // Keeps the label of each batch that returned at least one POI, in result order; if
            // two pairs share a label it appears twice and its clusters are retagged a second
            // time.
            ArrayList labels = new ArrayList();
            Iterator resultIterator = results.iterator();
            while (resultIterator.hasNext()) {
                PoiBatch batch = (PoiBatch) resultIterator.next();
                if (Collections2.isNotEmpty(batch.pois)) {
                    pois.addAll(batch.pois);
                    labels.add(batch.label);
                }
            }
            pois.size();
            if (Collections2.isNotEmpty(pois)) {
                SessionStore store = (SessionStore) this.owner;
                Context context = (Context) this.payload;
                store.getClass();
                synchronized (DbLocks.poiLock) {
                    // All POIs go in one save, which completes before the per-label findPois
                    // lookups below.
                    new PoiStore(context).savePois(pois);
                }
            }
            if (Collections2.isNotEmpty(labels)) {
                Context context = (Context) this.payload;
                SessionStore store = (SessionStore) this.owner;
                // Built from the same context and store; its fields are reused for the lookups and
                // the final tag save.
                com.covatic.serendipity.internal.lifecycle.cluster.ClusterPointExtractor converter = new com.covatic.serendipity.internal.lifecycle.cluster.ClusterPointExtractor(context, store);

                labels.size();
                Cluster.ClusterType type = Cluster.ClusterType.VANILLA;
                store.getClass();
                // Only VANILLA clusters are loaded; if none are found or they yield no points, no
                // tag is changed or saved.
                List<Cluster> clusters = SessionStore.loadClusters(context, type);
                clusters.size();
                if (Collections2.isNotEmpty(clusters)) {
                    List points = converter.extractPoints(clusters);
                    if (Collections2.isNotEmpty(points)) {
                        points.size();
                        double projectionScale = Projection.longitudeScale;
                        // eps is compared with distances in the projected space of the point axes;
                        // it is 30 when the preference is unset.
                        int eps = store.preferences.getInt("CLUSTER_EPS_LABEL", 30);
                        Iterator labelIterator = labels.iterator();
                        while (labelIterator.hasNext()) {
                            String label = (String) labelIterator.next();
                            SessionStore store2 = converter.store;
                            Context context2 = converter.context;
                            store2.getClass();
                            List<ContainerClientPoi> poiForLabels;
                            synchronized (DbLocks.poiLock) {
                                poiForLabels = new PoiStore(context2).findPois(label, points);
                            }
                            poiForLabels.size();
                            // A label whose lookup finds no POIs is skipped, so clusters keep any
                            // tag they already had for it.
                            if (Collections2.isNotEmpty(poiForLabels)) {
                                Iterator clusterIterator = clusters.iterator();
                                // A cluster gets the label when one of its core points lies within eps of a POI
                                clusterLoop:
                                while (true) {
                                    if (!clusterIterator.hasNext()) {
                                        break;
                                    }
                                    Cluster cluster = (Cluster) clusterIterator.next();
                                    // Removing first means a cluster no longer near any POI of
                                    // this label loses the tag, while one still near gets it back
                                    // below.
                                    cluster.getTags().remove(label);
                                    Iterator pointIterator = cluster.getPoints().iterator();
                                    while (true) {
                                        if (!pointIterator.hasNext()) {
                                            break;
                                        }
                                        Point point = (Point) pointIterator.next();
                                        // Points with any status other than CORE_POINT are
                                        // skipped.
                                        if (!point.getStatus().equals(Point.PointStatus.CORE_POINT)) {
                                            continue;
                                        } else {
                                            Iterator poiIterator = poiForLabels.iterator();
                                            while (true) {
                                                if (!poiIterator.hasNext()) {
                                                    break;
                                                }
                                                ContainerClientPoi containerClientPoi = (ContainerClientPoi) poiIterator.next();
                                                // POIs with latitude exactly 0.0 are skipped,
                                                // whatever their longitude.
                                                if (containerClientPoi.getLatitude() != 0.0) {
                                                    double latitude = containerClientPoi.getLatitude();
                                                    double latitudeScale = Projection.latitudeScale;
                                                    // The POI is projected to sin(latitude in radians)
                                                    // times latitudeScale and longitude in radians times
                                                    // longitudeScale, then compared with axis 0 and axis
                                                    // 1 of the point. If these differ by 18 and 24, the
                                                    // distance is sqrt(324 + 576) = 30, which passes the
                                                    // default eps of 30.
                                                    double latitudeDelta = Math.pow((Math.sin(Math.toRadians(latitude)) * latitudeScale) - point.getPointsAxis()[0], 2.0);
                                                    double longitude = containerClientPoi.getLongitude();
                                                    double longitudeScale = Projection.longitudeScale;
                                                    double distance = Math.sqrt(latitudeDelta + Math.pow((Math.toRadians(longitude) * longitudeScale) - point.getPointsAxis()[1], 2.0));
                                                    if (distance <= eps) {
                                                        containerClientPoi.getSetId();
                                                        cluster.getTags().add(label);
                                                        // Once tagged, the cluster's remaining points and
                                                        // POIs are not checked and the next cluster starts.
                                                        continue clusterLoop;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // Every loaded cluster is written, keyed by its label with its full tag
                        // set, including clusters whose tags are unchanged or empty.
                        ArrayList clusterTags = new ArrayList();
                        Iterator tagIterator = clusters.iterator();
                        while (tagIterator.hasNext()) {
                            Cluster cluster2 = (Cluster) tagIterator.next();
                            clusterTags.add(new Pair(cluster2.getLabel(), cluster2.getTags()));
                        }
                        SessionStore store2 = converter.store;
                        Context context2 = converter.context;
                        store2.getClass();
                        synchronized (DbLocks.clusterTagLock) {
                            new ClusterTagStore(context2).saveTags(clusterTags);
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void onSuccess() {
        Object tag = SupportGuideFragment.tag;
        SupportGuideFragment fragment = (SupportGuideFragment) this.owner;
        SessionStore store = fragment.store;
        Context context = fragment.context;
        RetrofitConsumption consumption = (RetrofitConsumption) this.payload;
        store.getClass();
        synchronized (DbLocks.consumptionLock) {
            new ConsumptionStore(context).markSynced(consumption, true);
        }
    }

    @Override
    public final String toString() {
        switch (this.kind) {
            case 1:
                return (String) this.payload;
            default:
                return super.toString();
        }
    }
}
