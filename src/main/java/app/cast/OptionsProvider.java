package app.cast;

import android.content.Context;

import com.google.android.gms.cast.framework.CastOptions;
import com.google.android.gms.cast.framework.SessionProvider;

import java.util.List;

/**
 * Interface to provide various options to the Google Cast framework.
 */
public interface OptionsProvider {

    /**
     * Returns a {@link CastOptions} instance configuring the Cast SDK.
     *
     * @param applicationContext
     *         the context used to build the options.
     */
    CastOptions getCastOptions(Context applicationContext);

    /**
     * Returns a list with additional {@link SessionProvider} objects.
     */
    List<SessionProvider> getAdditionalSessionProviders(Context applicationContext);

}
