/*
 * Declares resolving a Java class to a nullable class descriptor.
 */
package xm

import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.load.java.structure.JavaClass

interface d_2 {
    fun resolveClass(javaClass: JavaClass): ClassDescriptor?
}
