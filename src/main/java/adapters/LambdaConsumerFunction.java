/*
 * Wraps a Kotlin one-argument lambda for use as an RxJava Consumer or Function. Both entry points
 * pass the item straight to the lambda. accept drops the return value and apply hands it back.
 */
package adapters;

// Adapts a Kotlin lambda to an RxJava consumer or function; the variant tells the call sites apart.
public final class LambdaConsumerFunction implements io.reactivex.functions.Consumer, io.reactivex.functions.Function {
    public final int variant;
    public final kotlin.jvm.functions.Function1 function;

    public LambdaConsumerFunction(int variant, kotlin.jvm.functions.Function1 function) {
        this.variant = variant;
        this.function = function;
    }

    @Override
    public void accept(Object p1) {
        // Cases 0, 1 and the default are identical, so the variant only records which call site
        // built the wrapper. Exceptions from the lambda reach the RxJava caller.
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
        // The lambda's output is returned unmodified, including null if the lambda yields it.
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
