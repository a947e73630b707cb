/*
 * Wraps a Status as a Result; PendingResultCallback uses it to carry the code reported for a
 * completed request.
 */
package app.cast.internal;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

public final class StatusResult implements Result {
    public final Status status;
    public StatusResult(Status s) {status=s;}
    @Override public final Status getStatus() {return status;}
}
