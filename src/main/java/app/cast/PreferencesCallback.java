package app.cast;

import android.content.SharedPreferences;
import android.os.Bundle;

import com.google.android.gms.internal.cast.c1_2;

/**
 * Passes a received bundle, together with the stored preferences, to the
 * result sink of the given context holder.
 */
public final class PreferencesCallback implements tasks.SuccessListener
{
    public final ContextHolder host;
    public final com.google.android.gms.internal.cast.z settings;
    public final SharedPreferences preferences;

    public PreferencesCallback(
            ContextHolder host,
            com.google.android.gms.internal.cast.z settings,
            SharedPreferences preferences) {

        this.host = host;
        this.settings = settings;
        this.preferences = preferences;

    }

    @Override
    public final void onSuccess( Object data )
    {

        final Bundle extras;

        // Data must be a Bundle; any other type throws ClassCastException.
        extras = (Bundle)data;

        // The sink is checked before the task is built, so a missing sink fails before anything is
        // delivered.
        common.Preconditions.checkNotNull(host.resultSink);

        final String packageName = host.context.getPackageName();

        final ResultSink sink;

        sink = host.resultSink;

        final c1_2 task;
        // The task carries the stored preferences, settings, received extras and this app's
        // package name.
        task = new c1_2(preferences,settings,extras,packageName);

        sink.deliver( new results.ResultWrapper(task) );

        }

}
