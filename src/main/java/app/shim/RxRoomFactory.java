/*
 * Builds a Flowable that runs a callable again each time a Room source emits. A FlowableCreate
 * over a source built from the database and table names uses LATEST backpressure. Subscription,
 * unsubscription and delivery all run on a scheduler backed by one Room executor. Each emission is
 * then flat-mapped to the same MaybeFromCallable. SENTINEL is a shared marker object that this
 * method does not touch.
 */
package app.shim;

import androidx.room.RoomDatabase;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.Scheduler;
import io.reactivex.internal.operators.flowable.FlowableCreate;
import io.reactivex.internal.operators.flowable.FlowableFlatMapMaybe;
import io.reactivex.internal.operators.flowable.FlowableObserveOn;
import io.reactivex.internal.operators.flowable.FlowableSubscribeOn;
import io.reactivex.internal.operators.flowable.FlowableUnsubscribeOn;
import io.reactivex.internal.schedulers.ExecutorScheduler;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.internal.operators.maybe.MaybeFromCallable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

public final class RxRoomFactory {
    public static final Object SENTINEL = new Object();

    public static FlowableFlatMapMaybe createFlowable(RoomDatabase roomDatabase, boolean inTransaction, String[] tableNames, Callable callable) {
        // inTransaction picks the transaction executor; otherwise the query executor is used. The
        // single scheduler below wraps whichever one is chosen.
        Executor executor = inTransaction ? roomDatabase.getTransactionExecutor() : roomDatabase.getQueryExecutor();
        // Read only for its side effect; the value is not used.
        Scheduler defaultScheduler = Schedulers.single();
        // false is ExecutorScheduler's interruptible flag, so cancelled tasks are not interrupted.
        ExecutorScheduler scheduler = new ExecutorScheduler(executor, false);
        MaybeFromCallable maybe = new MaybeFromCallable<>(callable);
        androidx.room.o_2 source = new androidx.room.o_2(roomDatabase, tableNames);
        BackpressureStrategy strategy = BackpressureStrategy.LATEST;
        int bufferSize = Flowable.bufferSize();
        // The strategy is a constant here, so this check cannot fire.
        if (strategy == null) {
            throw new NullPointerException("mode is null");
        }
        FlowableCreate create = new FlowableCreate<>(source, strategy);
        FlowableSubscribeOn subscribeOn = new FlowableSubscribeOn<>(create, scheduler, false);
        FlowableUnsubscribeOn unsubscribeOn = new FlowableUnsubscribeOn<>(subscribeOn, scheduler);
        int observeBufferSize = Flowable.bufferSize();
        ObjectHelper.verifyPositive(observeBufferSize, "bufferSize");
        // Delivery uses delayError false and a prefetch of Flowable.bufferSize(), which
        // verifyPositive requires to be above zero.
        FlowableObserveOn observeOn = new FlowableObserveOn<>(unsubscribeOn, scheduler, false, observeBufferSize);
        // Every upstream item maps to the same Maybe, and each new subscription to it calls the
        // callable again.
        ConstantFunction constantFunction = new ConstantFunction(maybe);
        // Validated, then passed to the operator below: no limit on concurrent inner Maybes.
        ObjectHelper.verifyPositive(Integer.MAX_VALUE, "maxConcurrency");
        // With delayErrors false, the first error from the source or an inner Maybe ends the
        // stream. A callable returning null makes its Maybe complete empty, which adds no item.
        return new FlowableFlatMapMaybe<>(observeOn, constantFunction, false, Integer.MAX_VALUE);
    }
}
