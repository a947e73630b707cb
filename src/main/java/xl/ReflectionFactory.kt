/*
 * Builds reflection objects from stdlib's lightweight classes: ClassReference for classes,
 * kotlin-stdlib's PackageReference for packages, TypeReference for types, and callable references
 * returned as they are. Every method is open, so a subclass can supply full reflection, and i_2
 * chooses which instance is used. A lambda's string comes from its class's first generic
 * interface, shortened by removing the kotlin.jvm.functions prefix.
 */
package xl

import kotlin.jvm.internal.ClassReference
import kotlin.jvm.internal.PackageReference
import kotlin.reflect.KClass
import kotlin.reflect.KDeclarationContainer
import kotlin.reflect.KFunction
import kotlin.reflect.KMutableProperty1
import kotlin.reflect.KProperty0
import kotlin.reflect.KProperty1
import kotlin.reflect.KProperty2
import kotlin.reflect.KType
import kotlin.reflect.KTypeProjection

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
    open fun createKotlinClass(javaClass: Class<*>): KClass<*> = ClassReference(javaClass)

    /**
     * moduleName is passed on to kotlin-stdlib's PackageReference.
     */
    open fun c(javaClass: Class<*>, moduleName: String): KDeclarationContainer = PackageReference(javaClass, moduleName)

    open fun renderLambdaToString(lambda: Lambda<*>): String = renderGenericInterface(lambda)

    open fun renderLambdaToString(lambda: FunctionBase<*>): String = renderGenericInterface(lambda)

    private fun renderGenericInterface(lambda: Any): String {
        // Render the generic interface without its package, e.g. "Function0<kotlin.Unit>"
        val fullName = lambda.javaClass.genericInterfaces[0].toString()
        // Only a leading prefix is removed; an interface from any other package keeps its full
        // name.
        return if (fullName.startsWith(PREFIX)) fullName.substring(PREFIX.length) else fullName
    }

    /**
     * i_2.typeOf calls this with isMarkedNullable false, so the types it builds are never
     * nullable.
     */
    open fun j(classifier: KClass<*>, arguments: List<KTypeProjection>, isMarkedNullable: Boolean): KType =
        TypeReference(classifier, arguments, isMarkedNullable)

    /**
     * Callable references already implement the reflection interfaces, so these methods return
     * their argument unchanged.
     */
    open fun function(f: FunctionReference): KFunction<*> = f

    open fun mutableProperty1(p: MutablePropertyReference1): KMutableProperty1<*, *> = p

    open fun property0(p: PropertyReference0): KProperty0<*> = p

    open fun property1(p: PropertyReference1): KProperty1<*, *> = p

    open fun property2(p: PropertyReference2): KProperty2<*, *, *> = p

    private companion object {
        private val PREFIX = "kotlin.jvm.functions."
    }
}
