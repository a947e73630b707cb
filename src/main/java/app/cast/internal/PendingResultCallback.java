/*
 * Reports a sent request's outcome to its PendingRequest. Completion wraps the given code in a
 * StatusResult, and replacement uses status 2103 in an ErrorResult.
 */
package app.cast.internal;

import com.google.android.gms.common.api.Status;

import castcore.RequestCallback;
import castcore.ResponseData;

public final class PendingResultCallback implements RequestCallback {
    public final PendingRequest result;
    public PendingResultCallback(PendingRequest r) {result=r;}
    @Override public final void onRequestCompleted(int code, long id, ResponseData details) {
        if(!(details instanceof ResponseData)) {}
        try {result.a(new StatusResult(new Status(code, null)));} catch(IllegalStateException e) {}
    }
    @Override public final void onRequestReplaced(long id) {
        try {result.a(new ErrorResult(new Status(2103, null)));} catch(IllegalStateException e) {}
    }
}
