/*
 * Final step of the setup chain, handling the TCF defaults requested after authentication. On
 * success it writes the registered flag, an install timestamp and a TCF processing timestamp, each
 * through its own SecurePreferences editor with encoded keys and values, around storing the
 * defaults. It then notifies the listener, sets status 6 and starts InLineResult. If a cloud
 * messaging token is already stored, it marks the token sent and sends it. An error response or a
 * transport failure reports TCF_FAIL and stores a "tcf" APIError for today.
 */
package app.sync;

import android.content.Context;
import android.content.SharedPreferences;

import com.covatic.serendipity.internal.servicelayer.enums.FrameworkInitialisationError;
import com.covatic.serendipity.internal.servicelayer.retrofit.response.ResponseTcf;
import com.covatic.serendipity.internal.servicelayer.serialisable.analytics.APIError;
import com.google.gson.Gson;

import h4.FrameworkInitialiser.FrameworkErrorHandler;

import a9.ErrorBodyReader;
import al.SecurePreferences;
import ll.LogConfig;
import ll.Schedule;
import ll.Strings;
import wk.SessionStore;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import x.InLineResult;

import sk.FrameworkListener;

public final class TcfCallback implements Callback<ResponseTcf> {
    public final Context context;
    public final SessionStore storage;
    /**
     * Gets onSuccess only after the TCF defaults are stored; failures go to FrameworkErrorHandler
     * instead.
     */
    public final FrameworkListener listener;
    public final Framework framework;

    @Override
    public void onFailure(Call<ResponseTcf> call, Throwable t) {
        int level = LogConfig.level;
        System.nanoTime();
        t.getMessage();
        FrameworkErrorHandler.handleError(FrameworkInitialisationError.TCF_FAIL);
        int now = Schedule.toDay(System.currentTimeMillis());
        SessionStore.storeApiError(
                context,
                new Gson().toJson(new APIError("tcf", 499, Schedule.toTimestamp(System.currentTimeMillis()), 1), APIError.class),
                now);
    }

    @Override
    public final void onResponse(Call<ResponseTcf> call, Response<ResponseTcf> response) {
        int level = LogConfig.level;
        System.nanoTime();
        if (response.isSuccessful()) {
            response.code();
            ResponseTcf responseTcf = response.body();
            new Gson().toJson(responseTcf);

            // Each write encodes the key with encodeKey and the value with encodeValue; the flag
            // is the string "true" from Boolean.toString.
            SecurePreferences registeredPrefs = this.storage.preferences;
            SharedPreferences.Editor registeredEditor = registeredPrefs.edit();
            registeredEditor.putString(SecurePreferences.encodeKey("IS_FRAMEWORK_REGISTERED"), SecurePreferences.encodeValue(registeredPrefs, Boolean.toString(true)));
            registeredEditor.apply();
            SecurePreferences installPrefs = this.storage.preferences;
            SharedPreferences.Editor installEditor = installPrefs.edit();
            long installTime = System.currentTimeMillis();
            // INSTALL_TIMESTAMP is written on every successful TCF response, so repeating setup
            // overwrites the earlier time.
            installEditor.putString(SecurePreferences.encodeKey("INSTALL_TIMESTAMP"), SecurePreferences.encodeValue(installPrefs, Long.toString(installTime)));
            installEditor.apply();

            // The defaults are stored between the two timestamps, so TCF_PROCESSING_TIMESTAMP is
            // taken after they are saved.
            this.storage.setTcfDefaults(responseTcf);
            long processedTime = System.currentTimeMillis();
            SecurePreferences tcfPrefs = this.storage.preferences;
            SharedPreferences.Editor tcfEditor = tcfPrefs.edit();
            tcfEditor.putString(SecurePreferences.encodeKey("TCF_PROCESSING_TIMESTAMP"), SecurePreferences.encodeValue(tcfPrefs, Long.toString(processedTime)));
            tcfEditor.apply();
            // The listener hears of success before status 6 is set and InLineResult starts.
            this.listener.onSuccess();
            storage.setStatus(6);
            InLineResult.start(this.context, this.storage);
            // A cloud messaging token received before registration is sent now
            if (Strings.isNotEmpty(this.storage.preferences.getString("CLOUD_MESSAGING_TOKEN", ""))) {
                // CLOUD_TOKEN_SENT is set to true before sendCloudToken is called, so the flag
                // does not depend on that call's outcome.
                SecurePreferences tokenPrefs = this.storage.preferences;
                SharedPreferences.Editor tokenEditor = tokenPrefs.edit();
                tokenEditor.putString(SecurePreferences.encodeKey("CLOUD_TOKEN_SENT"), SecurePreferences.encodeValue(tokenPrefs, Boolean.toString(true)));
                tokenEditor.apply();
                InLineResult.sendCloudToken(this.context, this.storage);
            }

        } else {
            response.code();
            response.toString();
            ErrorBodyReader.read(response);

            // Error responses also report TCF_FAIL, and the listener's onSuccess is not called on
            // this path.
            FrameworkErrorHandler.handleError(FrameworkInitialisationError.TCF_FAIL);
            int now = Schedule.toDay(System.currentTimeMillis());
            Context context = this.context;
            Gson gson = new Gson();
            // The real status is kept here; for example, a 500 response stores 500 rather than the
            // 499 used in onFailure.
            APIError apiErr = new APIError("tcf", response.code(), Schedule.toTimestamp(System.currentTimeMillis()), 1);
            SessionStore.storeApiError(context, gson.toJson(apiErr, APIError.class), now);
        }
    }

    public TcfCallback(Framework framework, Context context, SessionStore sessionStore, FrameworkListener frameworkListener) {
        this.framework = framework;
        this.context = context;
        this.storage = sessionStore;
        this.listener = frameworkListener;
    }

}
