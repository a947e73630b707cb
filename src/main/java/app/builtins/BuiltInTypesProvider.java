package app.builtins;

import java.util.Arrays;

import kotlin.reflect.jvm.internal.impl.builtins.KotlinBuiltIns;
import kotlin.reflect.jvm.internal.impl.builtins.StandardNames;
import kotlin.reflect.jvm.internal.impl.descriptors.PackageViewDescriptor;

import lambdas.Supplier;

public final class BuiltInTypesProvider implements Supplier {
    public final KotlinBuiltIns builtIns;

    public BuiltInTypesProvider(KotlinBuiltIns kotlinBuiltIns) {
        this.builtIns = kotlinBuiltIns;
    }

    @Override
    public final Object invoke() {
        // Returns a fixed four-element list in this order, so a caller relying on position gets
        // the built-ins package first and the annotation package last.
        return Arrays.asList(new PackageViewDescriptor[]{this.builtIns.getBuiltInsModule().getPackage(StandardNames.BUILT_INS_PACKAGE_FQ_NAME), this.builtIns.getBuiltInsModule().getPackage(StandardNames.COLLECTIONS_PACKAGE_FQ_NAME), this.builtIns.getBuiltInsModule().getPackage(StandardNames.RANGES_PACKAGE_FQ_NAME), this.builtIns.getBuiltInsModule().getPackage(StandardNames.ANNOTATION_PACKAGE_FQ_NAME)});
    }
}
