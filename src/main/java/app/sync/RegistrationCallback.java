/*
 * Handles the registration response that starts the framework setup chain. A successful response
 * supplies a framework id and password, which are saved into FrameworkData and the SessionStore,
 * and the retry delay is cleared. An authentication request built from these credentials plus the
 * device id, SDK version and package name is then enqueued with an AuthenticationCallback. An
 * error response or a transport failure stores a "registration" APIError for today and reports a
 * FrameworkInitialisationError. Status 418 also sets a random retry delay and reports TEAPOT
 * instead of REGISTER_FAIL.
 */
package app.sync;

import android.content.Context;

import com.covatic.serendipity.internal.servicelayer.enums.FrameworkInitialisationError;
import com.covatic.serendipity.internal.servicelayer.retrofit.request.RequestAuthentication;
import com.covatic.serendipity.internal.servicelayer.retrofit.response.ResponseAuthentication;
import com.covatic.serendipity.internal.servicelayer.retrofit.response.ResponseRegistration;
import com.covatic.serendipity.internal.servicelayer.serialisable.analytics.APIError;
import com.covatic.serendipity.internal.servicelayer.serialisable.framework.FrameworkData;
import com.google.gson.Gson;

import h4.FrameworkInitialiser.FrameworkErrorHandler;

import java.util.Random;

import a9.ErrorBodyReader;
import ll.LogConfig;
import ll.Schedule;
import uk.ApiClient;
import wk.SessionStore;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class RegistrationCallback implements Callback<ResponseRegistration> {
    /**
     * Error handler passed down to AuthenticationCallback, which in turn gives it to TcfCallback
     * as that callback's listener.
     */
    public final FrameworkErrorHandler callback;
    public final Context context;
    public final SessionStore storage;
    public final FrameworkData frameworkData;
    public final Framework framework;

    @Override
    public final void onResponse(Call<ResponseRegistration> call, Response<ResponseRegistration> response) {
        int level = LogConfig.level;
        System.nanoTime();
        if (response.isSuccessful()) {
            response.code();
            ResponseRegistration registrationResponse = response.body();
            new Gson().toJson(registrationResponse);
            // Id and password must be set before RequestAuthentication is built below, because its
            // arguments are read back from frameworkData.
            this.frameworkData.setFrameworkId(registrationResponse.getFrameworkID());
            this.frameworkData.setPassword(registrationResponse.getFrameworkPassword());
            this.storage.setFrameworkData(this.frameworkData);
            // A successful registration clears any back-off delay set by an earlier 418 response.
            this.storage.setRetryDelay(0L);
            RequestAuthentication request = new RequestAuthentication(this.frameworkData.getClientId(), this.frameworkData.getFrameworkId(), this.frameworkData.getPassword(), this.storage.getDeviceId(), this.storage.getSdkVersion(), this.context.getPackageName());
            request.toString();
            Call<ResponseAuthentication> _call = ApiClient.getInstance(this.storage).service.auth(request);
            System.nanoTime();
            // The new AuthenticationCallback shares this callback's FrameworkData, so the token it
            // receives is added to the same object holding the id and password.
            _call.enqueue(new AuthenticationCallback(this.framework, this.context, this.storage, this.frameworkData, this.callback));
        } else {
            response.code();
            response.toString();
            ErrorBodyReader.read(response);
            int now = Schedule.toDay(System.currentTimeMillis());
            Gson gson = new Gson();
            APIError apiError = new APIError("registration", response.code(), Schedule.toTimestamp(System.currentTimeMillis()), 1);
            // The error is stored before the status is checked, so every non-2xx code, including
            // 418, is recorded.
            SessionStore.storeApiError(this.context, gson.toJson(apiError, APIError.class), now);
            FrameworkInitialisationError error;
            // nextInt(10800) returns 0 to 10799, so the delay falls in 10800 to 21599; a draw of
            // 500 gives 11300.
            if (response.code() == 418) {
                // The server asks us to back off: wait a random delay before registering again
                this.storage.setRetryDelay(new Random().nextInt(10800) + 10800);
                error = FrameworkInitialisationError.TEAPOT;
            } else {
                error = FrameworkInitialisationError.REGISTER_FAIL;
            }

            // Exactly one handleError call is made per failed response, with either TEAPOT or
            // REGISTER_FAIL.
            FrameworkErrorHandler.handleError(error);
        }

    }

    /**
     * Transport failures report REGISTER_FAIL, record code 499 and leave the retry delay
     * unchanged.
     */
    @Override
    public final void onFailure(Call<ResponseRegistration> call, Throwable t) {
        int level = LogConfig.level;
        System.nanoTime();
        t.getMessage();
        FrameworkErrorHandler.handleError(FrameworkInitialisationError.REGISTER_FAIL);
        int now = Schedule.toDay(System.currentTimeMillis());
        Gson gson = new Gson();
        APIError apiError = new APIError("registration", 499, Schedule.toTimestamp(System.currentTimeMillis()), 1);
        SessionStore.storeApiError(this.context, gson.toJson(apiError, APIError.class), now);
    }

    public RegistrationCallback(Framework framework, Context context, SessionStore storage, FrameworkData frameworkData, FrameworkErrorHandler callback) {
        this.framework = framework;
        this.context = context;
        this.storage = storage;
        this.frameworkData = frameworkData;
        this.callback = callback;
    }

}
