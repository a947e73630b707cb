package xl

import kotlin.reflect.KClass
import kotlin.reflect.KMutableProperty1
import kotlin.reflect.KProperty1
import kotlin.reflect.KType
import kotlin.reflect.KTypeProjection
import kotlin.jvm.internal.MutablePropertyReference1
import kotlin.jvm.internal.PropertyReference1

/** Creates reflection objects through the shared [ReflectionFactory]. */
object i_2 {
    // Uses the full reflection factory when it can be loaded, otherwise the basic one.
    // (kotlin-reflect's ReflectionFactoryImpl extends kotlin-stdlib's ReflectionFactory, not this
    // copy, so its cast fails and the basic one is used.)
    @JvmField
    val factory: ReflectionFactory = try {
        // Each of the four failures caught below falls back to the basic factory instead of
        // propagating.
        kotlin.reflect.jvm.internal.ReflectionFactoryImpl::class.java.newInstance() as ReflectionFactory
    } catch (e: ClassCastException) {
        ReflectionFactory()
    } catch (e: ClassNotFoundException) {
        ReflectionFactory()
    } catch (e: InstantiationException) {
        ReflectionFactory()
    } catch (e: IllegalAccessException) {
        ReflectionFactory()
    }

    @JvmField
    val b = arrayOf<KClass<*>>()

    @JvmStatic
    fun getOrCreateKotlinClass(javaClass: Class<*>): KClass<*> =
        factory.createKotlinClass(javaClass)

    @JvmStatic
    fun mutableProperty1(p: MutablePropertyReference1): KMutableProperty1<*, *> =
        factory.mutableProperty1(p)

    @JvmStatic
    fun property1(p: PropertyReference1): KProperty1<*, *> =
        factory.property1(p)

    @JvmStatic
    fun typeOf(cls: Class<*>): KType =
        factory.j(getOrCreateKotlinClass(cls), emptyList(), false)

    @JvmStatic
    fun typeOf(cls: Class<*>, t1: KTypeProjection, t2: KTypeProjection): KType =
        factory.j(getOrCreateKotlinClass(cls), listOf(t1, t2), false)
}
