package xl

import kotlin.reflect.KDeclarationContainer

/**
 * Implementers are identified by jClass, so equality can rest on it alone.
 */
interface ClassBasedDeclarationContainer : KDeclarationContainer {
    /** The Java class this declaration container is based on. */
    val jClass: Class<*>
}
