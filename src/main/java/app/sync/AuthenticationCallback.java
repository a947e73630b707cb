/*
 * Handles the result of the authentication request that RegistrationCallback enqueues. A
 * successful response has its token and expiry copied into the shared FrameworkData and persisted
 * through the SessionStore. It then requests TCF defaults for the client id and hands the result
 * to a TcfCallback built from the same framework, context, store and listener. An error response
 * or a transport failure reports AUTHENTICATION_FAIL, increments today's count_auth counter and
 * stores an "authorisation" APIError under today's day index.
 */
package app.sync;

import android.content.Context;

import com.covatic.serendipity.internal.servicelayer.enums.FrameworkInitialisationError;
import com.covatic.serendipity.internal.servicelayer.retrofit.response.ResponseAuthentication;
import com.covatic.serendipity.internal.servicelayer.retrofit.response.ResponseTcf;
import com.covatic.serendipity.internal.servicelayer.serialisable.analytics.APIError;
import com.covatic.serendipity.internal.servicelayer.serialisable.framework.FrameworkData;
import com.google.gson.Gson;

import h4.FrameworkInitialiser.FrameworkErrorHandler;

import a9.ErrorBodyReader;
import ll.LogConfig;
import ll.Schedule;
import uk.ApiClient;
import wk.SessionStore;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import yk.AnalyticsDatabase;
import yk.CounterTable;

import sk.FrameworkListener;

public final class AuthenticationCallback implements Callback<ResponseAuthentication> {
    public final Context context;
    public final SessionStore storage;
    public final FrameworkData frameworkData;
    /**
     * Typed as FrameworkListener but filled from the constructor's FrameworkErrorHandler; this
     * class only passes it on to TcfCallback, which calls onSuccess on it.
     */
    public final FrameworkListener listener;
    public final Framework framework;

    /**
     * Runs when no HTTP response arrived. With no status code available, the error is recorded
     * with the fixed code 499, and the same counter and error store as a failed response are
     * updated.
     */
    @Override
    public void onFailure(Call<ResponseAuthentication> call, Throwable t) {
        int level = LogConfig.level;
        System.nanoTime();
        t.getMessage();
        FrameworkErrorHandler.handleError(FrameworkInitialisationError.AUTHENTICATION_FAIL);
        int now = Schedule.toDay(System.currentTimeMillis());
        // Count the failed authentication for today
        synchronized (AnalyticsDatabase.LOCK) {
            // The increment holds AnalyticsDatabase.LOCK, so it cannot interleave with other code
            // that synchronizes on that lock.
            new CounterTable(context).increment(now, "count_auth");
        }
        int errorDay = Schedule.toDay(System.currentTimeMillis());
        // The APIError is serialized with Gson against its declared type and stored under the day
        // index from Schedule.toDay, so stored errors are grouped by day.
        SessionStore.storeApiError(context, new Gson().toJson(new APIError("authorisation", 499, Schedule.toTimestamp(System.currentTimeMillis()), 1), APIError.class), errorDay);
    }

    public AuthenticationCallback(Framework framework, Context context, SessionStore sessionStore, FrameworkData frameworkData, FrameworkErrorHandler frameworkListener) {
        this.framework = framework;
        this.context = context;
        this.storage = sessionStore;
        this.frameworkData = frameworkData;
        this.listener = frameworkListener;
    }

    @Override
    public void onResponse(Call<ResponseAuthentication> call, Response<ResponseAuthentication> response) {
        int level = LogConfig.level;
        System.nanoTime();
        // isSuccessful is true only for 2xx codes, so a 401 or a 500 takes the else branch.
        if (response.isSuccessful()) {
            response.code();
            ResponseAuthentication response1 = response.body();
            new Gson().toJson(response1);
            // Token and expiry are set on the in-memory FrameworkData first so that
            // setFrameworkData below persists them together with the rest of the data.
            this.frameworkData.setAuthenticationToken(response1.getAuthenticationToken());
            this.frameworkData.setExpiresIn(response1.getExpiresIn());
            this.storage.setExpiresIn(response1.getExpiresIn());
            this.storage.setFrameworkData(this.frameworkData);
            // The TCF defaults request is made only after a successful authentication and
            // continues the chain with the client id held in FrameworkData.
            Call<ResponseTcf> _call = ApiClient.getInstance(this.storage).service.getTcfDefaults(this.frameworkData.getClientId());
            System.nanoTime();
            _call.enqueue(new TcfCallback(this.framework, this.context, this.storage, this.listener));
        } else {
            response.code();
            response.toString();
            ErrorBodyReader.read(response);
            FrameworkErrorHandler.handleError(FrameworkInitialisationError.AUTHENTICATION_FAIL);
            int now = Schedule.toDay(System.currentTimeMillis());
            // Count the failed authentication for today
            synchronized (AnalyticsDatabase.LOCK) {
                new CounterTable(this.context).increment(now, "count_auth");
            }
            int errorDay = Schedule.toDay(System.currentTimeMillis());
            Gson gson = new Gson();
            // The real HTTP status is recorded here; for example, a 401 response stores 401,
            // unlike the fixed 499 in onFailure.
            APIError apiErr = new APIError("authorisation", response.code(), Schedule.toTimestamp(System.currentTimeMillis()), 1);
            SessionStore.storeApiError(this.context, gson.toJson(apiErr, APIError.class), errorDay);
        }
    }
}
