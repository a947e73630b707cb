package hi;

import reflect.TypeHolder;

/**
 * The generic type holder under the decompiler name the app also uses:
 * {@code new a_2<List<Foo>>() {}.getType()}.
 */
public abstract class a_2<T> extends TypeHolder<T> {

    protected a_2() {
    }
}
