package app.listener;

import messages.Message;

/** Listener for messages. */
public interface MessageListener {
    /** Handles new message. */
    void onMessage(Message message);
}
