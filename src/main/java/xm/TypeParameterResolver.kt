package xm

import bn.x_2
import mm.f0_2

interface TypeParameterResolver {


    /**
     * Resolves nothing, so every type parameter yields null.
     */
    object a_2 : TypeParameterResolver{
        override fun resolveTypeParameter(javaTypeParameter: x_2): f0_2? {
            return null
        }

    }

    fun resolveTypeParameter(javaTypeParameter: x_2): f0_2?
}
