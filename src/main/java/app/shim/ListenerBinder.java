package app.shim;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.util.FlagSet;
import com.google.android.exoplayer2.util.ListenerSet;

import playerevents.PlaybackItem;

/**
 * source takes a different type for each callback. Each method casts it to what it needs.
 */
public final class ListenerBinder implements ListenerSet.IterationFinishedEvent<Object>, ListenerSet.Event<Object> {
    public final Object source;

    public ListenerBinder(Object obj) {
        this.source = obj;
    }

    // The RxDogTag observer's error reporter (rxdogtag is not served) and Room's begin-transaction
    // lambda (InvalidationTracker.syncTriggers is package-private in room-runtime 2.4.2) are left
    // out; the served libraries run their own.

    @Override
    public final void invoke(Object obj, FlagSet flags) {
        ((Player.Listener) obj).onEvents((Player) this.source, new Player.Events(flags));
    }

    @Override
    public final void invoke(Object obj) {
        ((PlaybackItem) obj).onUpdate();
    }
}
