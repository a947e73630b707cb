/*
 * Implements d_2 by forwarding each class lookup to a JavaDescriptorResolver that must be assigned
 * before first use.
 */
package xm

import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.load.java.structure.JavaClass
import kotlin.reflect.jvm.internal.impl.resolve.jvm.JavaDescriptorResolver

class e_2 : d_2 {
    /**
     * Reading this before assignment throws UninitializedPropertyAccessException.
     */
    lateinit var resolver: JavaDescriptorResolver

    override fun resolveClass(javaClass: JavaClass): ClassDescriptor? {
        return resolver.resolveClass(javaClass)
    }
}
