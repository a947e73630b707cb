package com.covatic.serendipity.internal.dbscan.apache;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/** One DBSCAN cluster of the device's places: its label, its points and the tags it earned. */
public final class Cluster {
    private final String label;
    private final List<Point> points;
    private final Set<String> tags = new LinkedHashSet<>();

    public Cluster(String label, List<Point> points) {
        this.label = label;
        this.points = points;
    }

    public String getLabel() {
        return label;
    }

    public List<Point> getPoints() {
        return points;
    }

    public Set<String> getTags() {
        return tags;
    }

    /** How a cluster was made; VANILLA is plain DBSCAN over the projected places. */
    public enum ClusterType {
        VANILLA
    }
}
