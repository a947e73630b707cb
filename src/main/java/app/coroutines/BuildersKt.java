/*
 * Coroutine builders. launch starts a coroutine in a scope. runBlocking starts a coroutine and
 * keeps the calling thread in a loop that processes event-loop work and parks until the
 * coroutine's state settles. withContext runs a block under the caller's context merged with
 * another, and chooses one of three start paths by comparing the merged context and its
 * interceptor with the caller's.
 */
package app.coroutines;

import java.util.concurrent.locks.LockSupport;

import kotlin.Result;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlinx.coroutines.CoroutineContextKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.internal.ThreadContextKt;

import lang.Unit;

import cylalix.ResultChecks;

import app.coroutines.DefaultDispatcher;

import continuations.Continuation;
import continuations.ContinuationInterceptor;

import kotlin.jvm.functions.Function2;

import xl.Checks;

import internals.UndispatchedCoroutine;

import undispatched.UndispatchedKt;

import slots.DetectorSlots;

public final class BuildersKt {
    /**
     * Bit 0 of i swaps context for EmptyCoroutineContext and bit 1 swaps start for
     * CoroutineStart.DEFAULT. For example, i = 3 ignores both arguments, and i = 2 keeps context
     * but replaces start.
     */
    public static StandaloneCoroutine launch(CoroutineScopeHolder coroutineScope, ContinuationInterceptor context, CoroutineStart start, Function2 block, int i) {
        CoroutineContext context2;
        StandaloneCoroutine coroutine;
        if ((i & 1) != 0) {
            context2 = EmptyCoroutineContext.INSTANCE;
        } else {
            context2 = context;
        }
        if ((i & 2) != 0) {
            start = CoroutineStart.DEFAULT;
        }
        CoroutineContext context3 = CoroutineContextKt.c(coroutineScope, context2);
        if (start.isLazy()) {
            coroutine = new LazyStandaloneCoroutine(context3, block);
        } else {
            coroutine = new StandaloneCoroutine(context3, true);
        }
        // The coroutine is passed both as the receiver and as the completion of the block.
        start.invoke(block, coroutine, coroutine);
        return coroutine;
    }

    public static final <T> T runBlocking(CoroutineContext context, Function2<? super CoroutineScopeHolder, ? super Continuation<? super T>, ? extends Object> block) throws InterruptedException {
        DefaultDispatcher defaultDispatcher;
        Thread currentThread = Thread.currentThread();
        ContinuationInterceptor.Key key = ContinuationInterceptor.Key.INSTANCE;
        ContinuationInterceptor continuationInterceptor = (ContinuationInterceptor) context.get(key);
        EventLoop eventLoop = null;
        // With no interceptor in the context, an event loop from MezzanineResult.getEventLoop() is
        // added to the context and later handed to the blocking coroutine.
        if (continuationInterceptor == null) {
            eventLoop = MezzanineResult.getEventLoop();
            context = context.plus(eventLoop);
            defaultDispatcher = Dispatchers.DEFAULT;
        } else {
            if (continuationInterceptor instanceof EventLoop) {
                EventLoop contextEventLoop = (EventLoop) continuationInterceptor;
            }
            // This may be null; the loop below then waits with Long.MAX_VALUE as its park time.
            eventLoop = MezzanineResult.currentEventLoop.get();
            defaultDispatcher = Dispatchers.DEFAULT;
        }
        CoroutineContext resolve = CoroutineContextKt.a(EmptyCoroutineContext.INSTANCE, context, true);
        // The dispatcher is added only when the resolved context has no interceptor and is not the
        // dispatcher itself.
        if (resolve != defaultDispatcher) {
            if (resolve.get(key) == null) {
                resolve = resolve.plus(defaultDispatcher);
            }
        }
        BlockingCoroutine blockingCoroutine = new BlockingCoroutine(resolve, currentThread, eventLoop);
        CoroutineStart.DEFAULT.invoke(block, blockingCoroutine, blockingCoroutine);
        EventLoop eventLoop2 = blockingCoroutine.eventLoop;
        // The use count goes up before the loop and down in the finally block, so it stays
        // balanced on return, on a thrown failure and on interruption.
        if (eventLoop2 != null) {
            int i = EventLoop.DEFAULT_FLAGS;
            eventLoop2.incrementUseCount(false);
        }
        try {
            while (!Thread.interrupted()) {
                EventLoop eventLoop3 = blockingCoroutine.eventLoop;
                // Each pass handles one event and gets back the park time in nanoseconds; with no
                // event loop, the park is unbounded.
                long t0 = eventLoop3 != null ? eventLoop3.processNextEvent() : Long.MAX_VALUE;
                // The loop ends once the state is no longer an AnalyticsListener. The unwrapped
                // state is thrown as its cause when it is CompletedExceptionally, and returned as
                // T otherwise.
                if (!(blockingCoroutine.getState() instanceof AnalyticsListener)) {
                    Object state = androidx.activity.j_2.y(blockingCoroutine.getState());
                    if (state instanceof CompletedExceptionally) {
                        throw BuildersKt.<RuntimeException>sneakyThrow(((CompletedExceptionally) state).cause);
                    }
                    return (T) state;
                }
                // The coroutine is passed as the park blocker. Waking early from an unpark or an
                // interrupt just leads to another check.
                LockSupport.parkNanos(blockingCoroutine, t0);
            }
            // Thread.interrupted() has already cleared the flag, so the interruption is reported
            // by cancelling the coroutine with this exception and then throwing it.
            InterruptedException interruptedException = new InterruptedException();
            blockingCoroutine.cancelCoroutine(interruptedException);
            throw interruptedException;
        } finally {
            EventLoop eventLoop4 = blockingCoroutine.eventLoop;
            if (eventLoop4 != null) {
                int i2 = EventLoop.DEFAULT_FLAGS;
                eventLoop4.decrementUseCount(false);
            }
        }
    }

    /**
     * Same as runBlocking with an empty context.
     */
    public static Object runBlocking$default(Function2 function2) throws InterruptedException {
        return runBlocking(EmptyCoroutineContext.INSTANCE, function2);
    }

    public static final Object withContext(Continuation continuation, CoroutineContext coroutineContext, Function2 function2) {
        Object obj;
        CoroutineContext context = continuation.getContext();
        // CoroutineContextKt.b decides whether the new context is simply added with plus or merged
        // through CoroutineContextKt.a.
        CoroutineContext plus = !CoroutineContextKt.b(coroutineContext) ? context.plus(coroutineContext) : CoroutineContextKt.a(context, coroutineContext, false);
        ResultChecks.checkContext(plus);
        // Nothing changed, so the block starts at once in the caller's context with no dispatch.
        if (plus == context) {
            UndispatchedCoroutine undispatchedCoroutine = new UndispatchedCoroutine(continuation, plus);
            obj = UndispatchedKt.startUndispatchedOrReturn(undispatchedCoroutine, undispatchedCoroutine, function2);
        } else {
            ContinuationInterceptor.Key key = ContinuationInterceptor.Key.INSTANCE;
            // Same interceptor but other elements differ. The value from ThreadContextKt.c is
            // handed back to ThreadContextKt.a after the block, on success and on failure alike.
            if (Checks.areEqual(plus.get(key), context.get(key))) {
                UndispatchedThreadContextCoroutine undispatchedThreadContextCoroutine = new UndispatchedThreadContextCoroutine(continuation, plus);
                Object threadState = ThreadContextKt.c(plus, (Object) null);
                try {
                    obj = UndispatchedKt.startUndispatchedOrReturn(undispatchedThreadContextCoroutine, undispatchedThreadContextCoroutine, function2);
                    ThreadContextKt.a(plus, threadState);
                } catch (Throwable th) {
                    ThreadContextKt.a(plus, threadState);
                    throw th;
                }
            } else {
                // The interceptor differs, so the block is created as a coroutine, intercepted and
                // resumed with Unit. A failure while starting goes to d1_2.j together with the
                // coroutine.
                DispatchedCoroutine dispatchedCoroutine = new DispatchedCoroutine(continuation, plus);
                try {
                    com.google.android.gms.internal.cast.v0_2.w(DetectorSlots.intercepted(DetectorSlots.createCoroutine(function2, dispatchedCoroutine, dispatchedCoroutine)), Result.constructor_impl(Unit.INSTANCE), null);
                } catch (Throwable th2) {
                    com.google.android.gms.internal.cast.d1_2.j(dispatchedCoroutine, th2);
                    throw null;
                }
                // This can be the COROUTINE_SUSPENDED marker when the block has not finished yet.
                obj = dispatchedCoroutine.getResult();
            }
        }
        // A suspended result passes the caller's continuation to d1_2.r before the marker is
        // returned.
        if (obj == CoroutineSingletons.COROUTINE_SUSPENDED) {
            com.google.android.gms.internal.cast.d1_2.r(continuation);
        }
        return obj;
    }

    // Rethrows any throwable without declaring it as checked
    private static <E extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws E {
        throw (E) thrown;
    }
}
