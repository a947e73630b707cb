/*
 * Holds resolver components and a type-parameter resolver. defaultTypeQualifiers is read through
 * the given delegate on each access, and e is built from this context.
 */
package xm

import um.n_2

class LazyJavaResolverContext(
    val components: a_2,
    val typeParameterResolver: TypeParameterResolver,
    val delegateForDefaultTypeQualifiers: ml.f_2<n_2?>
) {
    val defaultTypeQualifiers: n_2? by delegateForDefaultTypeQualifiers

    val e = kotlin.reflect.jvm.internal.impl.load.java.lazy.types.a_2(this, typeParameterResolver)
}
