package com.covatic.serendipity.internal.lifecycle.cluster;

import android.content.Context;

import com.covatic.serendipity.internal.dbscan.apache.Cluster;
import com.covatic.serendipity.internal.dbscan.apache.Point;

import java.util.ArrayList;
import java.util.List;

import wk.SessionStore;

/** Gathers the points of clusters, for the POI look-up around them. */
public final class ClusterPointExtractor {
    public final Context context;
    public final SessionStore store;

    public ClusterPointExtractor(Context context, SessionStore store) {
        this.context = context;
        this.store = store;
    }

    /** Every core point of the clusters, in cluster order. */
    public List<Point> extractPoints(List<Cluster> clusters) {
        List<Point> points = new ArrayList<>();
        for (Cluster cluster : clusters) {
            for (Point point : cluster.getPoints()) {
                if (point.getStatus() == Point.PointStatus.CORE_POINT) {
                    points.add(point);
                }
            }
        }
        return points;
    }
}
