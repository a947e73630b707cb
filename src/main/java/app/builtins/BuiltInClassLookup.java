/*
 * Resolves a simple class name to its class descriptor in the built-ins package of the held
 * KotlinBuiltIns. invoke looks the name up in that package's member scope and returns the result
 * only when it is a ClassDescriptor; in every other case it throws AssertionError.
 */
package app.builtins;

import kotlin.reflect.jvm.internal.impl.builtins.KotlinBuiltIns;
import kotlin.reflect.jvm.internal.impl.builtins.StandardNames;
import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor;
import kotlin.reflect.jvm.internal.impl.descriptors.ClassifierDescriptor;
import kotlin.reflect.jvm.internal.impl.incremental.components.NoLookupLocation;
import kotlin.reflect.jvm.internal.impl.name.FqName;
import kotlin.reflect.jvm.internal.impl.name.Name;
import kotlin.reflect.jvm.internal.impl.resolve.scopes.MemberScope;

import kotlin.jvm.functions.Function1;

public final class BuiltInClassLookup implements Function1 {
    public final KotlinBuiltIns builtIns;

    public BuiltInClassLookup(KotlinBuiltIns kotlinBuiltIns) {
        this.builtIns = kotlinBuiltIns;
    }

    @Override
    public final Object invoke(Object p0) {
        // The input must be a Name; any other type throws ClassCastException.
        Name className = (Name) p0;
        FqName builtInName = StandardNames.BUILT_INS_PACKAGE_FQ_NAME;
        // The package and its member scope are looked up again on every call; nothing is cached
        // here.
        MemberScope scope = this.builtIns.getBuiltInsModule().getPackage(builtInName).getMemberScope();
        // A null scope raises NullPointerException (KotlinBuiltIns' private null report is left out).
        if (scope == null) {
            throw null;
        }
        ClassifierDescriptor classifier = scope.getContributedClassifier(className, NoLookupLocation.FROM_BUILTINS);
        if (classifier != null) {
            if (classifier instanceof ClassDescriptor) {
                return (ClassDescriptor) classifier;
            }
            // A classifier that exists but is not a class is rejected, not returned.
            throw new AssertionError("Must be a class descriptor " + className + ", but was " + classifier);
        }
        // The message names the qualified name, built as the built-ins package's child with className appended.
        throw new AssertionError(new StringBuilder("Built-in class ").append(builtInName.child(className)).append(" is not found").toString());
    }
}
