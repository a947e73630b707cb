/*
 * Generic base for wearable calls. Each subclass is bound to the Wearable API and the given client
 * through the ApiMethodImpl constructor, and supplies its own execution and failure result.
 */
package wear.client;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.internal.BaseImplementation;
import com.google.android.gms.wearable.Wearable;
import com.google.android.gms.wearable.internal.zzhv;

/**
 * Base class for calls to the wearable API.
 */
public abstract class WearableApiCall<R extends Result>
        extends BaseImplementation.ApiMethodImpl<R, zzhv> {

    public WearableApiCall(GoogleApiClient client) {
        super(Wearable.API, client);
    }

}
