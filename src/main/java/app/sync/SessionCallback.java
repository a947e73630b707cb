/*
 * Reports the result of a "sessions" request to a ConnectionCallback and records failures. A
 * successful response only triggers onSuccess. An error response resets the session in the
 * fragment's store, calls onFailure and stores a "sessions" APIError with the HTTP status. A
 * transport failure calls onFailure and stores the same record with code 499, but leaves the
 * session untouched.
 */
package app.sync;

import android.content.Context;

import com.covatic.serendipity.internal.servicelayer.serialisable.analytics.APIError;
import com.google.gson.Gson;

import a9.ErrorBodyReader;
import ll.Schedule;
import wk.SessionStore;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class SessionCallback implements Callback<Object> {
    /**
     * Gets exactly one of onSuccess or onFailure for each completed call.
     */
    public final ConnectionCallback sessionCallback;
    public final SupportGuideFragment sessionHolder;

    public SessionCallback(SupportGuideFragment fragment, ConnectionCallback connectionCallback) {
        this.sessionHolder = fragment;
        this.sessionCallback = connectionCallback;
    }

    @Override
    public final void onResponse(Call<Object> call, Response<Object> response) {
        if (response.isSuccessful()) {
            Object marker = SupportGuideFragment.marker;
            response.code();
            new Gson().toJson(response.body());
            this.sessionCallback.onSuccess();
            return;
        }
        Object marker = SupportGuideFragment.marker;
        response.code();
        response.toString();
        ErrorBodyReader.read(response);

        // The reset precedes onFailure, so the callback sees the session already reset.
        this.sessionHolder.store.resetSession();
        this.sessionCallback.onFailure();
        Context context = this.sessionHolder.context;
        int now = Schedule.toDay(System.currentTimeMillis());
        Gson gson = new Gson();
        APIError aPIErr = new APIError("sessions", response.code(), Schedule.toTimestamp(System.currentTimeMillis()), 1);
        SessionStore.storeApiError(context, gson.toJson(aPIErr, APIError.class), now);
    }

    @Override
    public final void onFailure(Call<Object> call, Throwable th) {
        Object marker = SupportGuideFragment.marker;
        th.getMessage();
        // There is no session reset here, unlike the error-response path above.
        this.sessionCallback.onFailure();
        Context context = this.sessionHolder.context;
        int now = Schedule.toDay(System.currentTimeMillis());
        Gson gson = new Gson();
        APIError aPIErr = new APIError("sessions", 499, Schedule.toTimestamp(System.currentTimeMillis()), 1);
        SessionStore.storeApiError(context, gson.toJson(aPIErr, APIError.class), now);
    }
}
