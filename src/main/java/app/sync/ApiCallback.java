/*
 * Connects a Retrofit analytics upload to a ResultCollector and an error log. A successful HTTP
 * response calls the collector's onSuccess. An HTTP error response, or a call that fails without
 * any response, calls its onFailure and then stores an APIError serialised with Gson through
 * SessionStore.storeApiError, under a slot that Schedule.toDay computes from the current time.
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

public final class ApiCallback implements Callback<Object> {
    public final SupportGuideFragment owner;
    public final ResultCollector callback;

    public ApiCallback(SupportGuideFragment fragment, ResultCollector callback) {
        this.owner = fragment;
        this.callback = callback;
    }

    @Override
    public final void onFailure(Call<Object> call, Throwable error) {
        Object tag = SupportGuideFragment.tag;
        error.getMessage();
        ResultCollector callback = this.callback;
        // The collector hears of the failure before the error record is written, so its queue
        // update happens even if storing the error throws.
        callback.onFailure();
        SupportGuideFragment fragment = this.owner;
        SessionStore store = fragment.store;
        Context context = fragment.context;
        int slot = Schedule.toDay(System.currentTimeMillis());
        // Records the fixed code 499 here, where onResponse records the real HTTP status.
        String json = new Gson().toJson(new APIError("analytics", 499, Schedule.toTimestamp(System.currentTimeMillis()), 1), APIError.class);
        store.getClass();
        SessionStore.storeApiError(context, json, slot);
    }

    @Override
    public final void onResponse(Call<Object> call, Response<Object> response) {
        // isSuccessful is true for status codes 200 to 299; a 404, for example, falls through to
        // the error path below.
        if (response.isSuccessful()) {
            Object tag = SupportGuideFragment.tag;
            response.code();
            new Gson().toJson(response.body());
            this.callback.onSuccess();
            return;
        }
        Object tag = SupportGuideFragment.tag;
        response.code();
        response.toString();
        ErrorBodyReader.read(response);
        SessionStore sessionStore = this.owner.store;
        // Only HTTP error responses reach resetSession; calls that fail without a response do
        // not.
        sessionStore.resetSession();
        this.callback.onFailure();

        SupportGuideFragment fragment = this.owner;
        SessionStore store2 = fragment.store;
        Context context = fragment.context;
        int slot = Schedule.toDay(System.currentTimeMillis());
        String json = new Gson().toJson(new APIError("analytics", response.code(), Schedule.toTimestamp(System.currentTimeMillis()), 1), APIError.class);
        store2.getClass();
        SessionStore.storeApiError(context, json, slot);
    }
}
