/*
 * Adapts a Kotlin Function1 to an RxJava Consumer: accept invokes the stored function on each item
 * and discards what it returns.
 */
package app.rx2;

import io.reactivex.functions.Consumer;
import kotlin.jvm.functions.Function1;
import xl.Checks;

public final class ConsumerWrapper implements Consumer {
    public final Function1 function;

    public ConsumerWrapper(Function1 function) {
        this.function = function;
    }

    @Override
    public final void accept(Object obj) {
        Function1 fn = function;
        Checks.checkNotNull("$tmp0", fn);
        fn.invoke(obj);
    }
}
