/*
 * On success, builds a zzk task from the stored preferences, the settings object, the received
 * bundle and the host context's package name. It then delivers that task to the host's result sink
 * inside a ResultWrapper.
 */
package app.cast;

import android.content.SharedPreferences;
import android.os.Bundle;

import com.google.android.gms.internal.cast.zzk;
import com.google.android.gms.tasks.OnSuccessListener;

/**
 * Passes a received bundle, together with the stored preferences, to the
 * result sink of the given context holder.
 */
public final class PreferencesCallback implements OnSuccessListener<Object>
{
    public final ContextHolder host;
    public final com.google.android.gms.internal.cast.zzf settings;
    public final SharedPreferences preferences;

    public PreferencesCallback(
            ContextHolder host,
            com.google.android.gms.internal.cast.zzf settings,
            SharedPreferences preferences) {

        this.host = host;
        this.settings = settings;
        this.preferences = preferences;

    }

    @Override
    public final void onSuccess( Object data )
    {

        final Bundle extras;

        // A result that is not a Bundle throws ClassCastException here; a null result passes
        // through as null.
        extras = (Bundle)data;

        // A null sink throws here, before the package name is read or the task is built.
        com.google.android.gms.common.internal.Preconditions.checkNotNull(host.resultSink);

        final String packageName = host.context.getPackageName();

        final ResultSink sink;

        sink = host.resultSink;

        final zzk task;
        task = new zzk(preferences,settings,extras,packageName);

        sink.deliver( new results.ResultWrapper(task) );

        }

}
