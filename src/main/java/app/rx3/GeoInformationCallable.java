package app.rx3;

import java.util.concurrent.Callable;

import com.welredor.android.event.g_2;

/** Callable that fetches the geo information, stores it on the owner and returns it. */
public final class GeoInformationCallable implements Callable<Object> {

    public final g_2 owner;

    public GeoInformationCallable(final g_2 owner) { this.owner = owner; }

    @Override
    public final Object call() {
        // The value is stored into owner.b before being returned; if the fetch throws, owner.b
        // keeps its old value.
        return owner.b = owner.a.getGeoInformation();
    }
}
