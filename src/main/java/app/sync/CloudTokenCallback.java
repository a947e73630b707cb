/*
 * Receives the response of a request whose outcome is recorded only on failure. A successful
 * response body is serialized with the supplied Gson and nothing else follows. An error response
 * or a transport failure stores a "cloud_token" APIError for today, using the Context held by the
 * SupportGuideFragment. No listener is notified in either case.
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

public final class CloudTokenCallback implements Callback<Object> {
    public final Gson gson;
    /**
     * Supplies only the Context used when storing errors.
     */
    public final SupportGuideFragment sessionHolder;

    public CloudTokenCallback(SupportGuideFragment fragment, Gson gson2) {
        this.sessionHolder = fragment;
        this.gson = gson2;
    }

    @Override
    public final void onResponse(Call<Object> call, Response<Object> response) {
        if (response.isSuccessful()) {
            Object marker = SupportGuideFragment.marker;
            response.code();
            Object body = response.body();
            this.gson.toJson(body);
            return;
        }
        Object marker = SupportGuideFragment.marker;
        response.code();
        response.toString();
        ErrorBodyReader.read(response);
        Context context = this.sessionHolder.context;
        int now = Schedule.toDay(System.currentTimeMillis());
        Gson gson2 = new Gson();
        // Error responses keep their real status code, while onFailure records 499 because no
        // response exists.
        APIError aPIErr = new APIError("cloud_token", response.code(), Schedule.toTimestamp(System.currentTimeMillis()), 1);
        SessionStore.storeApiError(context, gson2.toJson(aPIErr, APIError.class), now);
    }

    @Override
    public final void onFailure(Call<Object> call, Throwable th) {
        Object marker = SupportGuideFragment.marker;
        th.getMessage();
        Context context = this.sessionHolder.context;
        int now = Schedule.toDay(System.currentTimeMillis());
        Gson gson2 = new Gson();
        APIError aPIErr = new APIError("cloud_token", 499, Schedule.toTimestamp(System.currentTimeMillis()), 1);
        SessionStore.storeApiError(context, gson2.toJson(aPIErr, APIError.class), now);
    }
}
