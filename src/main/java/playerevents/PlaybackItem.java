package playerevents;

/** A player listener told of an update, with no arguments. */
public interface PlaybackItem {
    void onUpdate();
}
