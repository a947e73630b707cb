/*
 * Supplier that sets field a_5 of the held built-ins object to the module descriptor when that
 * field is still null, and returns null. Calling it again on the same built-ins object throws
 * AssertionError, and the message names both the existing and the new value.
 */
package app.builtins;

import kotlin.reflect.jvm.internal.impl.builtins.KotlinBuiltIns;
import kotlin.reflect.jvm.internal.impl.builtins.jvm.JvmBuiltIns;
import kotlin.reflect.jvm.internal.impl.descriptors.impl.ModuleDescriptorImpl;

import lambdas.Supplier;

public final class BuiltInsInitializer implements Supplier {
    public final KotlinBuiltIns builtIns;
    public final ModuleDescriptorImpl moduleDescriptor;

    public BuiltInsInitializer(JvmBuiltIns jvmBuiltIns, ModuleDescriptorImpl moduleDescriptorImpl) {
        // The constructor takes JvmBuiltIns but stores it under its KotlinBuiltIns type.
        this.builtIns = jvmBuiltIns;
        this.moduleDescriptor = moduleDescriptorImpl;
    }

    @Override
    public final Object invoke() {
        KotlinBuiltIns kotlinBuiltIns = this.builtIns;
        if (kotlinBuiltIns.a_5 == null) {
            kotlinBuiltIns.a_5 = this.moduleDescriptor;
            return null;
        }
        throw new AssertionError(new StringBuilder("Built-ins module is already set: ").append(this.builtIns.a_5).append(" (attempting to reset to ").append(this.moduleDescriptor).append(")").toString());
    }
}
