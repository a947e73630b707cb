/*
 * Builds the cast API client: buildClient casts the supplied options to CastUtils.Options and
 * returns a new client built from the context, looper, config and both connection callbacks.
 */
package app.cast.internal;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

public final class CastClientFactory extends Api.AbstractClientBuilder {

    @Override
    public final Api.Client buildClient(Context context, Looper looper, support.ClientConfig config, Object object,
                                  GoogleApiClient.ConnectionCallbacks connectionCallbacks,
                                  GoogleApiClient.OnConnectionFailedListener failedListener) {
        CastUtils.Options options = (CastUtils.Options) object;
        Bundle bundle = new Bundle();
        // getClass throws NullPointerException when options is null, so missing options stop the
        // build before any client exists.
        options.getClass();
        bundle.putInt("configuration", 0);
        return new com.google.android.gms.internal.cast.q_2(context, looper, config, connectionCallbacks, failedListener);
    }
}
