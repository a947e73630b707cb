package app.rx3;

import com.welredor.android.EventProperties;
import com.welredor.android.event.EventEnricherImpl;

import io.reactivex.functions.Function;
import io.reactivex.l_2;
import io.reactivex.y_2;

/**
 * A RxJava function that enriches {@link EventProperties} with the {@link EventEnricherImpl} and
 * wraps any other value with {@code y_2.f}.
 */
public final class EventEnrichFunction implements Function<Object, Object> {

    public final EventEnricherImpl enricher;
    public final l_2 geoIspInformation;
    public final l_2 watsonInformation;

    public EventEnrichFunction(final EventEnricherImpl enricher, final l_2 geoIspInformation, final l_2 watsonInformation) {
        super();
        this.enricher = enricher;
        this.geoIspInformation = geoIspInformation;
        this.watsonInformation = watsonInformation;
    }

    @Override
    public final Object apply(Object o) {
        // Only EventProperties go to the enricher, along with both information values as stored.
        // Everything else goes to y_2.f, including null, because instanceof is false for null.
        if (o instanceof EventProperties) {
            return enricher.c((EventProperties) o, geoIspInformation, watsonInformation);
        }

        return y_2.f(o);
    }
}
