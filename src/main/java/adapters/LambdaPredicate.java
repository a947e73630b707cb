/*
 * One object serves two roles depending on what source holds. As a deferred-value handler, source
 * must be a ComponentProxy that receives the provided component. As an RxJava predicate, source
 * must be a Kotlin lambda returning Boolean. Calling the role that does not match source throws
 * ClassCastException.
 */
package adapters;

// Adapts a Kotlin lambda to an RxJava predicate; also hands a provided component to its proxy.
public final class LambdaPredicate implements io.reactivex.functions.Predicate, deferred.DeferredValue.Handler {
    public final int variant;
    public final Object source;

    public LambdaPredicate(Object source, int variant) {
        this.variant = variant;
        this.source = source;
    }

    @Override
    public final void applyResult(deferred.ValueProvider result) {
        components.ComponentProxy activity = (components.ComponentProxy) source;
        
        // Stores the provided value in the proxy's current reference; the cast fails if the
        // provider yields something other than a Component.
        activity.current.set((components.Component) result.get());
    }

    @Override
    public final boolean test(Object p1) {
        // Both branches are identical, so the variant does not change the test.
        switch (variant) {
            case 0: {
                kotlin.jvm.functions.Function1 source = (kotlin.jvm.functions.Function1) this.source;
                // Unboxing throws NullPointerException if the lambda returns null, and
                // ClassCastException if it returns a non-Boolean.
                return (Boolean) source.invoke(p1);
            }
            default: {
                kotlin.jvm.functions.Function1 source = (kotlin.jvm.functions.Function1) this.source;
                return (Boolean) source.invoke(p1);
            }
        }
    }
}
