/*
 * Wraps a Kotlin one-argument lambda so it can be given to RxJava as a Function or a Consumer.
 * accept runs the lambda for its effect and ignores the result. apply returns the result.
 */
package adapters;

// Adapts a Kotlin lambda to an RxJava function or consumer; the variant tells the call sites apart.
public final class LambdaPairFunction implements io.reactivex.functions.Function, io.reactivex.functions.Consumer {
    public final int variant;
    public final kotlin.jvm.functions.Function1 function;

    public LambdaPairFunction(int variant, kotlin.jvm.functions.Function1 function) {
        this.variant = variant;
        this.function = function;
    }

    @Override
    public void accept(Object p1) {
        // Variant 0 and the default both just invoke the lambda, so accept behaves the same for
        // every variant.
        switch (variant) {
            case 0: {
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
        // Cases 0, 1, 2 and the default are identical, so the variant has no effect on the
        // returned value. Any exception the lambda throws propagates out of apply.
        switch (variant) {
            case 0: {
                kotlin.jvm.functions.Function1 function = this.function;
                return function.invoke(p1);
            }
            case 1: {
                kotlin.jvm.functions.Function1 function = this.function;
                return function.invoke(p1);
            }
            case 2: {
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
