/*
 * Wraps a Callable in a public final field and adds no behaviour of its own.
 */
package app.shim;

import io.reactivex.b0_2;

import java.util.concurrent.Callable;

public final class CallableSingle implements b0_2<Object> {
    public final Callable callable;

    public CallableSingle(Callable callable) {
        this.callable = callable;
    }
}
