package app.rx3;

import com.welredor.android.event.SessionIdProviderImpl;

import io.reactivex.functions.Function;

import kotlin.Pair;

/**
 * A RxJava function that ignores its input and returns a {@link Pair} of the user id and a value
 * of the {@link SessionIdProviderImpl}.
 */
public final class UserSessionPairFunction implements Function<Object, Pair<String, Object>> {

    public final String userId;
    public final SessionIdProviderImpl sessionIdProvider;

    public UserSessionPairFunction(final String userId, final SessionIdProviderImpl sessionIdProvider) {
        super();
        this.userId = userId;
        this.sessionIdProvider = sessionIdProvider;
    }

    @Override
    public final Pair<String, Object> apply(Object o) {
        // The input is ignored. userId is fixed at construction, but sessionIdProvider.i is read
        // on every call, so each pair carries its current value.
        return new Pair<>(userId, sessionIdProvider.i);
    }
}
