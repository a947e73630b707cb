/*
 * Immutable result that pairs a call status with an integer count; its getters return both
 * unchanged.
 */
package wear.client;

import com.google.android.gms.common.api.Status;

import wearableapi.CountResult;

/**
 * Result holding a status and a count.
 */
public final class StatusCountResult implements CountResult {
    public final Status status;
    public final int count;

    public StatusCountResult(Status status, int count) {
        this.status = status;
        this.count = count;
    }

    @Override
    public final Status getStatus() {
        return status;
    }

    @Override
    public final int count() {
        return count;
    }
}
