package geo;

/**
 * The plane the SDK clusters places on: Lambert's cylindrical equal-area projection, y = sin(latitude)
 * times latitudeScale and x = longitude in radians times longitudeScale. Both scales are the mean
 * Earth radius, so distances on the plane (and the cluster eps) are in metres.
 */
public final class Projection {
    public static final double latitudeScale = 6371008.8;
    public static final double longitudeScale = 6371008.8;

    private Projection() {
    }
}
