package db;

/** One lock per SDK table group: writers of the same rows take the same lock. */
public final class DbLocks {
    public static final Object usageLock = new Object();
    public static final Object activityLock = new Object();
    public static final Object recordLock = new Object();
    public static final Object eventLock = new Object();
    public static final Object sessionLock = new Object();
    public static final Object segmentLock = new Object();
    public static final Object consumptionLock = new Object();
    public static final Object poiLock = new Object();
    public static final Object clusterTagLock = new Object();

    private DbLocks() {
    }
}
