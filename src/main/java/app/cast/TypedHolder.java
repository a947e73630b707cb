/*
 * Holds a Session target and records CastUtils as its class, whatever the target's own type.
 */
package app.cast;

import org.checkerframework.checker.initialization.qual.NotOnlyInitialized;

public final class TypedHolder extends BaseAdapter
{
    public final Class targetClass;
    @NotOnlyInitialized
    public final Session target;
    
    public TypedHolder(final Session target) {

        super();
        this.target = target;
        this.targetClass = CastUtils.class;
    }
}
