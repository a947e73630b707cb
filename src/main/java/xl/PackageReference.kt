/*
 * Represents a package by its Java class. Equality and hash use only jClass, and moduleName is not
 * stored.
 */
package xl

class PackageReference(override val jClass: Class<*>, moduleName: String) : ClassBasedDeclarationContainer {

    override fun equals(other: Any?): Boolean =
        other is PackageReference && jClass == other.jClass

    override fun hashCode(): Int =
        jClass.hashCode()

    public override fun toString(): String =
        "$jClass (Kotlin reflection is not available)"
}
