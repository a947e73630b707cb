package wear.client;

import apiinternal.ApiClient;
import commonapi.Result;
import wearableapi.WearableApi;

/**
 * Base class for calls to the wearable API.
 */
public abstract class WearableApiCall<R extends Result>
        extends com.google.android.gms.common.api.internal.a_2<R, WearableClient> {

    /**
     * Binds every subclass to the wearable API on the given client.
     */
    public WearableApiCall(ApiClient client) {
        super(WearableApi.API, client);
    }

}
