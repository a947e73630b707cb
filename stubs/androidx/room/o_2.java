// Stand-in for Room's reactive query source under its decompiler name (room-rxjava2 is not in the build):
// RxRoomFactory's flowables subscribe to it.
package androidx.room;

import app.shim.RxRoomFactory;

import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.disposables.Disposables;

import java.util.Set;

/**
 * Decompiler-named source of Room's reactive queries: emits {@link RxRoomFactory#SENTINEL} once on
 * subscribe and again each time one of the tables is invalidated, until the subscriber cancels.
 */
public final class o_2 implements FlowableOnSubscribe<Object> {
    public final RoomDatabase database;
    public final String[] tableNames;

    public o_2(RoomDatabase database, String[] tableNames) {
        this.database = database;
        this.tableNames = tableNames;
    }

    @Override
    public void subscribe(final FlowableEmitter<Object> emitter) {
        final InvalidationTracker.Observer observer = new InvalidationTracker.Observer(tableNames) {
            @Override
            public void onInvalidated(Set<String> tables) {
                if (!emitter.isCancelled()) {
                    emitter.onNext(RxRoomFactory.SENTINEL);
                }
            }
        };
        if (!emitter.isCancelled()) {
            database.getInvalidationTracker().addObserver(observer);
            emitter.setDisposable(Disposables.fromAction(() -> database.getInvalidationTracker().removeObserver(observer)));
        }
        if (!emitter.isCancelled()) {
            emitter.onNext(RxRoomFactory.SENTINEL);
        }
    }
}
