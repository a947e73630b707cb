package app.builtins;

import java.util.Arrays;

import kotlin.reflect.jvm.internal.impl.builtins.KotlinBuiltIns;
import kotlin.reflect.jvm.internal.impl.builtins.e_2;

import descriptors.PackageViewDescriptor;

import lambdas.Supplier;

public final class BuiltInTypesProvider implements Supplier {
    public final KotlinBuiltIns builtIns;

    public BuiltInTypesProvider(KotlinBuiltIns kotlinBuiltIns) {
        this.builtIns = kotlinBuiltIns;
    }

    @Override
    public final Object invoke() {
        // Returns a fixed four-element list in this order, so a caller relying on position gets
        // e_2.k first and e_2.l last.
        return Arrays.asList(new PackageViewDescriptor[]{this.builtIns.a_5.R(e_2.k), this.builtIns.a_5.R(e_2.m), this.builtIns.a_5.R(e_2.n), this.builtIns.a_5.R(e_2.l)});
    }
}
