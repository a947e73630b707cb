package app.rx3;

import com.welredor.android.EventProperties;
import com.welredor.android.event.EventEnricherImpl;

import io.reactivex.functions.Function;
import io.reactivex.Maybe;
import io.reactivex.Single;

/**
 * A RxJava function that enriches {@link EventProperties} with the {@link EventEnricherImpl} and
 * wraps any other value with {@code Single.just}.
 */
public final class EventEnrichFunction implements Function<Object, Object> {

    public final EventEnricherImpl enricher;
    public final Maybe geoIspInformation;
    public final Maybe watsonInformation;

    public EventEnrichFunction(final EventEnricherImpl enricher, final Maybe geoIspInformation, final Maybe watsonInformation) {
        super();
        this.enricher = enricher;
        this.geoIspInformation = geoIspInformation;
        this.watsonInformation = watsonInformation;
    }

    @Override
    public final Object apply(Object o) {
        // Only EventProperties go to the enricher, along with both information values as stored.
        // Everything else goes to Single.just; so does null, as instanceof is false for null, and
        // Single.just rejects it.
        if (o instanceof EventProperties) {
            return enricher.c((EventProperties) o, geoIspInformation, watsonInformation);
        }

        return Single.just(o);
    }
}
