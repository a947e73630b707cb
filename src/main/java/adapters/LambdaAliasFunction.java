/*
 * Wraps a Kotlin one-argument lambda so RxJava can call it as a Function. Variant 0 hands both the
 * input and the lambda to TriggersProviderImpl.e and returns its result. Every other variant
 * invokes the lambda on the input directly.
 */
package adapters;

import com.welredor.android.TriggersProviderImpl;

// Adapts a Kotlin lambda to an RxJava function; the variant tells the call sites apart.
public final class LambdaAliasFunction implements io.reactivex.functions.Function {
    public final int variant;
    public final kotlin.jvm.functions.Function1 function;

    public LambdaAliasFunction(int variant, kotlin.jvm.functions.Function1 function) {
        this.variant = variant;
        this.function = function;
    }

    @Override
    public final Object apply(Object p1) {
        // Case 1 and the default run the same code, so only variant 0 changes behaviour.
        switch (variant) {
            case 0: {
                return TriggersProviderImpl.e(p1, function);
            }
            case 1: {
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
