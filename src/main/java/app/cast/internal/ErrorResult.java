/*
 * Wraps a Status as a Result, used by PendingRequest and PendingResultCallback for failed or
 * replaced requests.
 */
package app.cast.internal;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

public final class ErrorResult implements Result {
    public final Status status;
    public ErrorResult(Status s) {status=s;}
    @Override public final Status getStatus() {return status;}
}
