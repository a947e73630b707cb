/*
 * Lets a Kotlin one-argument lambda be used where RxJava expects a Function. apply passes its
 * input to the lambda and returns the result. Cases 0 through 6 and the default run identical
 * code, so every variant value gives the same behaviour.
 */
package adapters;

// Adapts a Kotlin lambda to an RxJava function; the variant tells the call sites apart.
public final class LambdaFunction implements io.reactivex.functions.Function {
    /**
     * Set by whoever constructs the wrapper and read only by the switch in apply; no range is
     * checked.
     */
    public final int variant;
    public final kotlin.jvm.functions.Function1 function;

    public LambdaFunction(int variant, kotlin.jvm.functions.Function1 function) {
        this.variant = variant;
        this.function = function;
    }

    @Override
    public final Object apply(Object p1) {
        // For example, variant 3 and variant 42 both reach a plain function.invoke(p1). Adding a
        // case that behaves differently would only affect wrappers built with that number.
        switch (variant) {
            case 0: {
                kotlin.jvm.functions.Function1 function = this.function;
                // The return value is neither cast nor checked, so type errors surface only later
                // in the stream.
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
            case 3: {
                kotlin.jvm.functions.Function1 function = this.function;
                return function.invoke(p1);
            }
            case 4: {
                kotlin.jvm.functions.Function1 function = this.function;
                return function.invoke(p1);
            }
            case 5: {
                kotlin.jvm.functions.Function1 function = this.function;
                return function.invoke(p1);
            }
            case 6: {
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
