/*
 * Receives the result of each consumption report that SerendipityManager.sendConsumption sends to
 * the Serendipity SDK; both callbacks read values and discard them, so the outcome never changes
 * app state.
 */
package app.listen.support;

import com.covatic.serendipity.api.SerendipityError;
import com.covatic.serendipity.api.SerendipityListener;

public final class SerendipityListenerImpl implements SerendipityListener {
    @Override
    public final void onSuccess() {
        // No-op
        SerendipityManager current = SerendipityManager.instance;
    }

    @Override
    public final void onError(SerendipityError error, String errorMessage) {
        // No-op
        SerendipityManager current = SerendipityManager.instance;
        error.name();
    }
}
