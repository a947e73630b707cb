package app.shim;

import androidx.room.RoomDatabase;

import io.reactivex.BackpressureStrategy;
import io.reactivex.internal.operators.flowable.FlowableCreate;
import io.reactivex.internal.operators.flowable.FlowableFlatMapMaybe;
import io.reactivex.internal.operators.flowable.FlowableObserveOn;
import io.reactivex.internal.operators.flowable.FlowableSubscribeOn;
import io.reactivex.internal.operators.flowable.FlowableUnsubscribeOn;
import io.reactivex.internal.schedulers.ExecutorScheduler;
import io.reactivex.x_2;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

public final class RxRoomFactory {
    public static final Object SENTINEL = new Object();

    /**
     * Each upstream signal is mapped to the same Maybe. Subscribing, unsubscribing and observing
     * all run on the chosen Room executor.
     */
    public static FlowableFlatMapMaybe createFlowable(RoomDatabase roomDatabase, boolean inTransaction, String[] tableNames, Callable callable) {
        // inTransaction selects which of Room's two executors the whole chain uses.
        Executor executor = inTransaction ? roomDatabase.c : roomDatabase.b;
        // Read only for its side effect; the value is not used.
        x_2 defaultScheduler = io.reactivex.schedulers.a_2.a;
        ExecutorScheduler scheduler = new ExecutorScheduler(executor);
        io.reactivex.internal.operators.maybe.f_2 maybe = new io.reactivex.internal.operators.maybe.f_2<>(callable);
        androidx.room.o_2 source = new androidx.room.o_2(roomDatabase, tableNames);
        // LATEST keeps only the newest pending signal when downstream is slow, so bursts collapse
        // into one.
        BackpressureStrategy strategy = BackpressureStrategy.LATEST;
        int bufferSize = io.reactivex.h_2.a_5;
        if (strategy == null) {
            throw new NullPointerException("mode is null");
        }
        FlowableCreate create = new FlowableCreate<>(source, strategy);
        FlowableSubscribeOn subscribeOn = new FlowableSubscribeOn<>(create, scheduler, false);
        FlowableUnsubscribeOn unsubscribeOn = new FlowableUnsubscribeOn<>(subscribeOn, scheduler);
        int observeBufferSize = io.reactivex.h_2.a_5;
        // Rejects a non-positive buffer size before the observeOn stage is built.
        io.reactivex.internal.functions.a_2.c(observeBufferSize, "bufferSize");
        FlowableObserveOn observeOn = new FlowableObserveOn<>(unsubscribeOn, scheduler, observeBufferSize);
        ConstantFunction constantFunction = new ConstantFunction(maybe);
        // This value is only validated and is never passed to the operator below.
        io.reactivex.internal.functions.a_2.c(Integer.MAX_VALUE, "maxConcurrency");
        return new FlowableFlatMapMaybe<>(observeOn, constantFunction);
    }
}
