package xl

import em.f_2

/**
 * Implementers are identified by jClass, so equality can rest on it alone.
 */
interface ClassBasedDeclarationContainer : f_2 {
    /** The Java class this declaration container is based on. */
    val jClass: Class<*>
}
