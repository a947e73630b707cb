/*
 * Reports the outcome of an API call, labelled by apiName, to an ApiListener and records failures.
 * A success calls onSuccess. An error response first resets the session in the fragment's store
 * and then calls onError; a transport failure calls onError without a reset. Both failure paths
 * store an APIError tagged with apiName for today, carrying the HTTP code or 499.
 */
package app.sync;

import android.content.Context;

import com.covatic.serendipity.internal.servicelayer.serialisable.analytics.APIError;
import com.google.gson.Gson;

import a9.ErrorBodyReader;
import ll.Schedule;
import sk.ApiListener;
import wk.SessionStore;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class GenericApiCallback implements Callback<Object> {
    public final Gson gson;
    public final ApiListener listener;
    /**
     * Used as the endpoint label of stored APIError records, so each caller chooses how its
     * failures are grouped.
     */
    public final String apiName;
    public final SupportGuideFragment sessionHolder;

    public GenericApiCallback(SupportGuideFragment fragment, String _apiName, Gson gson2, ApiListener apiListener) {
        this.sessionHolder = fragment;
        this.apiName = _apiName;
        this.gson = gson2;
        this.listener = apiListener;
    }

    @Override
    public final void onResponse(Call<Object> call, Response<Object> response) {
        if (response.isSuccessful()) {
            Object marker = SupportGuideFragment.marker;
            response.code();
            Object body = response.body();
            this.gson.toJson(body);
            this.listener.onSuccess();
            return;
        }
        Object marker = SupportGuideFragment.marker;
        response.code();
        response.toString();
        ErrorBodyReader.read(response);

        // The reset runs before onError, so a listener reacting to the error finds the session
        // already reset.
        this.sessionHolder.store.resetSession();
        this.listener.onError();

        Context context = this.sessionHolder.context;
        int now = Schedule.toDay(System.currentTimeMillis());
        Gson gson2 = new Gson();
        APIError aPIErr = new APIError(apiName, response.code(), Schedule.toTimestamp(System.currentTimeMillis()), 1);
        SessionStore.storeApiError(context, gson2.toJson(aPIErr, APIError.class), now);
    }

    @Override
    public final void onFailure(Call<Object> call, Throwable th) {
        // On a transport failure the listener is told before the error is persisted, and the
        // session is not reset.
        Object marker = SupportGuideFragment.marker;
        th.getMessage();
        this.listener.onError();
        Context context = this.sessionHolder.context;
        int now = Schedule.toDay(System.currentTimeMillis());
        Gson gson2 = new Gson();
        APIError aPIErr = new APIError(apiName, 499, Schedule.toTimestamp(System.currentTimeMillis()), 1);
        SessionStore.storeApiError(context, gson2.toJson(aPIErr, APIError.class), now);
    }
}
