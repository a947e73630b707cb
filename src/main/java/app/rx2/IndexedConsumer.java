/*
 * RxJava Consumer around one Function1 that also stores an int kind read only by accept.
 */
package app.rx2;

import io.reactivex.functions.Consumer;
import kotlin.jvm.functions.Function1;
import xl.Checks;

public final class IndexedConsumer implements Consumer {
    public final int kind;
    public final Function1 function;

    public IndexedConsumer(int kind, Function1 function) {
        this.kind = kind;
        this.function = function;
    }

    @Override
    public final void accept(Object obj) {
        // Case 0 and the default run identical steps, so every kind, negative values included,
        // invokes the function once and discards the result.
        switch (kind) {
            case 0: {
                Function1 fn = function;
                Checks.checkNotNull("$tmp0", fn);
                fn.invoke(obj);
                return;
            }
            default: {
                Function1 fn = function;
                Checks.checkNotNull("$tmp0", fn);
                fn.invoke(obj);
                return;
            }
        }
    }
}
