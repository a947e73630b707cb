/*
 * Lets one Kotlin one-argument lambda serve as either an RxJava Consumer or a Function. accept
 * invokes the lambda and discards its result. apply returns the lambda's result unchanged.
 */
package adapters;

// Adapts a Kotlin lambda to an RxJava consumer or function; the variant tells the call sites apart.
public final class LambdaBooleanFunction implements io.reactivex.functions.Consumer, io.reactivex.functions.Function {
    public final int variant;
    public final kotlin.jvm.functions.Function1 function;

    public LambdaBooleanFunction(int variant, kotlin.jvm.functions.Function1 function) {
        this.variant = variant;
        this.function = function;
    }

    @Override
    public void accept(Object p1) {
        // Every branch runs the same invocation, so any variant value, unknown or negative
        // included, behaves identically. Exceptions from the lambda pass up to RxJava.
        switch (variant) {
            case 0: {
                kotlin.jvm.functions.Function1 function = this.function;
                function.invoke(p1);
                return;
            }
            case 1: {
                kotlin.jvm.functions.Function1 function = this.function;
                function.invoke(p1);
                return;
            }
            default: {
                kotlin.jvm.functions.Function1 function = this.function;
                function.invoke(p1);
                return;
            }
        }
    }

    @Override
    public Object apply(Object p1) {
        // The result goes back as a raw Object with no cast or null check; the caller's stream
        // decides what is valid.
        switch (variant) {
            case 0: {
                kotlin.jvm.functions.Function1 function = this.function;
                return function.invoke(p1);
            }
            default: {
                kotlin.jvm.functions.Function1 function = this.function;
                return function.invoke(p1);
            }
        }
    }
}
