package messages;

/** A message handed to an app.listener.MessageListener; its listeners read no member of it. */
public final class Message {
}
