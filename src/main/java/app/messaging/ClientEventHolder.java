/*
 * Holds one messaging client event in a public final field that is set once at construction.
 */
package app.messaging;

import com.google.firebase.messaging.reporting.MessagingClientEvent;

/** A wrapper around {@code MessagingClientEvent}. */
public final class ClientEventHolder {
    public final MessagingClientEvent event;

    public ClientEventHolder(MessagingClientEvent event) {
        this.event = event;
    }
}
