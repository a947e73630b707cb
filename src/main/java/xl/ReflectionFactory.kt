package xl

import em.m_2
import em.n_2

import kotlin.jvm.internal.FunctionReference
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.MutablePropertyReference1
import kotlin.jvm.internal.PropertyReference0
import kotlin.jvm.internal.PropertyReference1
import kotlin.jvm.internal.PropertyReference2
import kotlin.jvm.internal.TypeReference

/**
 * Creates the reflection objects for classes, packages, lambdas, types and callable references.
 */
open class ReflectionFactory {
    open fun createKotlinClass(javaClass: Class<*>): em.d_2<*> = c_2(javaClass)

    /**
     * moduleName is passed on, but PackageReference leaves it out of equality and hashing.
     */
    open fun c(javaClass: Class<*>, moduleName: String): em.f_2 = PackageReference(javaClass, moduleName)

    open fun renderLambdaToString(lambda: Lambda<*>): String = renderLambdaToString(lambda as FunctionBase<*>)

    open fun renderLambdaToString(lambda: FunctionBase<*>): String {
        // Render the generic interface without its package, e.g. "Function0<kotlin.Unit>"
        val fullName = lambda.javaClass.genericInterfaces[0].toString()
        // Only the leading prefix is stripped, so names from other packages come back unchanged
        // and type arguments keep their packages.
        return if (fullName.startsWith(PREFIX)) fullName.substring(PREFIX.length) else fullName
    }

    open fun j(classifier: em.d_2<*>, arguments: List<em.p_2>, isMarkedNullable: Boolean): n_2 =
        TypeReference(classifier, arguments, isMarkedNullable)

    /**
     * Callable references are returned as they are, so the basic factory adds no wrapping.
     */
    open fun function(f: FunctionReference): em.g_2<*> = f

    open fun mutableProperty1(p: MutablePropertyReference1): em.i_2<*, *> = p

    open fun property0(p: PropertyReference0): em.k_2<*> = p

    open fun property1(p: PropertyReference1): em.l_2<*, *> = p

    open fun property2(p: PropertyReference2): m_2<*, *, *> = p

    private companion object {
        private val PREFIX = "kotlin.jvm.functions."
    }
}
