/*
 * Holds one SessionInfo delegate on top of BaseHolder.
 */
package app.cast;

public final class StateHolder extends BaseHolder {
    public final SessionInfo delegate;

    public StateHolder(final SessionInfo delegate) {
        this.delegate = delegate;
    }
}
