/*
 * Implements the message listener by ignoring every message it receives.
 */
package app.listener;

import messages.Message;

public final class NoOpMessageListener implements MessageListener {
    @Override
    public final void onMessage(Message message) {
        // no-op
    }
}
