package xl

/**
 * Covariant in R, so a FunctionBase of a subtype can be used as one of a supertype.
 */
public interface FunctionBase<out R> : Function<R> {
    /** Returns the arity of this function. */
    public val arity: Int
}
