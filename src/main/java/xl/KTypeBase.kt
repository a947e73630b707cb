package xl

import em.n_2

import java.lang.reflect.Type

/**
 * Implementers expose their matching JVM reflection Type through javaType.
 */
interface KTypeBase : n_2 {
    /**
     * Returns the Java [Type] instance corresponding to this type.
     */
    val javaType: Type
}
