package app.rx;

import io.reactivex.CompletableSource;
import io.reactivex.functions.Function;

import kotlin.jvm.functions.Function1;

import xl.Checks;

public final class MappingFunction implements Function {
    public final int kind;
    public final Function1 function;

    public MappingFunction(int i, Function1 function) {
        this.kind = i;
        this.function = function;
    }

    @Override
    public final Object apply(Object o) {
        // Kind 0 casts the result to Long and every other kind casts to CompletableSource, so a mismatched
        // result type throws ClassCastException.
        switch (this.kind) {
            case 0: {
                Checks.checkNotNullParameter("$tmp0", (Object) this.function);
                return (Long) this.function.invoke(o);
            }
            default: {
                Checks.checkNotNullParameter("$tmp0", (Object) this.function);
                return (CompletableSource) this.function.invoke(o);
            }
        }
    }
}
