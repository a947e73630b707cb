package lambda;

import kotlin.jvm.functions.Function1;

/** A one-argument function, usable wherever Kotlin expects a {@code (P) -> R}. */
public interface UnaryFunction<P, R> extends Function1<P, R> {
}
