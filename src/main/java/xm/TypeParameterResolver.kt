/*
 * Resolves Java type parameters to descriptors. The nested a_2 object is an implementation that
 * resolves none, returning null for every parameter.
 */
package xm

import kotlin.reflect.jvm.internal.impl.descriptors.TypeParameterDescriptor
import kotlin.reflect.jvm.internal.impl.load.java.structure.JavaTypeParameter

interface TypeParameterResolver {


    object a_2 : TypeParameterResolver{
        override fun resolveTypeParameter(javaTypeParameter: JavaTypeParameter): TypeParameterDescriptor? {
            return null
        }

    }

    fun resolveTypeParameter(javaTypeParameter: JavaTypeParameter): TypeParameterDescriptor?
}
