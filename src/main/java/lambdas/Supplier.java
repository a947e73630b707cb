package lambdas;

import kotlin.jvm.functions.Function0;

/** A function of no arguments, usable wherever Kotlin expects a {@code () -> R}. */
public interface Supplier<R> extends Function0<R> {
}
