package app.builtins;

import kotlin.reflect.jvm.internal.impl.builtins.KotlinBuiltIns;
import kotlin.reflect.jvm.internal.impl.builtins.e_2;
import kotlin.reflect.jvm.internal.impl.incremental.components.NoLookupLocation;

import descriptors.ClassDescriptor;
import descriptors.ClassifierDescriptor;

import kotlin.jvm.functions.Function1;

import names.FqName;
import names.Name;

import scopes.MemberScope;

public final class BuiltInClassLookup implements Function1 {
    public final KotlinBuiltIns builtIns;

    public BuiltInClassLookup(KotlinBuiltIns kotlinBuiltIns) {
        this.builtIns = kotlinBuiltIns;
    }

    @Override
    public final Object invoke(Object p0) {
        Name className = (Name) p0;
        FqName builtInName = e_2.k;
        MemberScope scope = this.builtIns.a_5.R(builtInName).getMemberScope();
        // A null scope goes to KotlinBuiltIns.a(10). If that call returns, throw null raises
        // NullPointerException.
        if (scope == null) {
            KotlinBuiltIns.a(10);
            throw null;
        }
        ClassifierDescriptor classifier = scope.getClassifier(className, NoLookupLocation.FROM_BUILTINS);
        // Lookup succeeds only for a class descriptor. A non-class classifier and a missing name
        // both fail with AssertionError.
        if (classifier != null) {
            if (classifier instanceof ClassDescriptor) {
                return (ClassDescriptor) classifier;
            }
            throw new AssertionError("Must be a class descriptor " + className + ", but was " + classifier);
        }
        // The message names the qualified name, built as e_2.k's child with className appended.
        throw new AssertionError(android.support.v4.media.b_2.b("Built-in class ").append(builtInName.child(className)).append(" is not found").toString());
    }
}
