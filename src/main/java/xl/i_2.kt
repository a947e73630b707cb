package xl

import em.n_2
import em.p_2
import kotlin.jvm.internal.MutablePropertyReference1
import kotlin.jvm.internal.PropertyReference1

/** Creates reflection objects through the shared [ReflectionFactory]. */
object i_2 {
    // Uses the full reflection factory when it can be loaded, otherwise the basic one.
    @JvmField
    val factory: ReflectionFactory = try {
        // Each of the four failures caught below falls back to the basic factory instead of
        // propagating.
        kotlin.reflect.jvm.internal.d_2::class.java.newInstance() as ReflectionFactory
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
    val b = arrayOf<em.d_2<*>>()

    @JvmStatic
    fun getOrCreateKotlinClass(javaClass: Class<*>): em.d_2<*> =
        factory.createKotlinClass(javaClass)

    @JvmStatic
    fun mutableProperty1(p: MutablePropertyReference1): em.i_2<*, *> =
        factory.mutableProperty1(p)

    @JvmStatic
    fun property1(p: PropertyReference1): em.l_2<*, *> =
        factory.property1(p)

    @JvmStatic
    fun typeOf(cls: Class<*>): n_2 =
        factory.j(getOrCreateKotlinClass(cls), emptyList(), false)

    @JvmStatic
    fun typeOf(cls: Class<*>, t1: p_2, t2: p_2): n_2 =
        factory.j(getOrCreateKotlinClass(cls), listOf(t1, t2), false)
}
