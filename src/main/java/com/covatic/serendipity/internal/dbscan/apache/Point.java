package com.covatic.serendipity.internal.dbscan.apache;

/**
 * A place projected onto the plane ({@code geo.Projection}): axis 0 is y, axis 1 is x. DBSCAN
 * marks it a core point (enough neighbours within eps) or a border point of its cluster.
 */
public final class Point {
    private final double[] pointsAxis;
    private final PointStatus status;

    public Point(double[] pointsAxis, PointStatus status) {
        this.pointsAxis = pointsAxis;
        this.status = status;
    }

    public double[] getPointsAxis() {
        return pointsAxis;
    }

    public PointStatus getStatus() {
        return status;
    }

    public enum PointStatus {
        CORE_POINT,
        BORDER_POINT
    }
}
