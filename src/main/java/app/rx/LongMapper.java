/*
 * RxJava Function that calls the wrapped Kotlin Function1 and casts the result to Long; a result
 * of another type throws ClassCastException.
 */
package app.rx;

import io.reactivex.functions.Function;

import kotlin.jvm.functions.Function1;

import xl.Checks;

public final class LongMapper implements Function {
    public final Function1 function;

    @Override
    public final Object apply(Object obj) {
        Checks.checkNotNullParameter("$tmp0", function);
        return (Long) function.invoke(obj);
    }

    public LongMapper(Function1 function1) {
        this.function = function1;
    }
}
