package xl

import kotlin.reflect.KType

import java.lang.reflect.Type

/**
 * Implementers expose their matching JVM reflection Type through javaType.
 */
interface KTypeBase : KType {
    /**
     * Returns the Java [Type] instance corresponding to this type.
     */
    val javaType: Type
}
