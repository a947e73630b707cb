package reflect;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Captures a generic type for Gson, as {@code new TypeHolder<List<Foo>>() {}.getType()}. It does
 * not extend Gson's TypeToken, which refuses subclasses of subclasses.
 */
public abstract class TypeHolder<T> {

    private final Type type;

    /** Reads T from the anonymous subclass's generic superclass. */
    protected TypeHolder() {
        Type superclass = getClass().getGenericSuperclass();
        if (!(superclass instanceof ParameterizedType)) {
            throw new IllegalStateException("Missing type argument: " + getClass());
        }
        type = ((ParameterizedType) superclass).getActualTypeArguments()[0];
    }

    /** The captured type T. */
    public Type getType() {
        return type;
    }
}
