/*
 * Wraps a Kotlin one-argument lambda as an RxJava Function. Variant 0 passes the input and the
 * lambda to TriggersProviderImpl.d and returns its result. Any other variant invokes the lambda on
 * the input directly.
 */
package adapters;

import com.welredor.android.TriggersProviderImpl;
import com.welredor.android.engine.model.LookalikeData;
import com.welredor.android.lookalike.LookalikeDataProviderImpl;

// Adapts a Kotlin lambda to an RxJava function; the variant tells the call sites apart.
public final class LambdaTriggersFunction implements io.reactivex.functions.Function {
    public final int variant;
    public final kotlin.jvm.functions.Function1 function;

    public LambdaTriggersFunction(int variant, kotlin.jvm.functions.Function1 function) {
        this.variant = variant;
        this.function = function;
    }

    @Override
    public final Object apply(Object p1) {
        // Only variant 0 goes through TriggersProviderImpl; every other number, including unknown
        // ones, takes the default branch.
        switch (variant) {
            case 0: {
                return TriggersProviderImpl.d(p1, function);
            }
            default: {
                kotlin.jvm.functions.Function1 function = this.function;
                LookalikeData source = LookalikeDataProviderImpl.g;
                // The lambda's result is returned unchanged, with no cast or null check.
                return function.invoke(p1);
            }
        }
    }
}
