// Stand-in for the class R8 merged into a Compose class under this decompiler name, as the query
// engine's QueryStates extends it.
package androidx.compose.ui.platform

/** The superclass R8 gave QueryStates; it adds nothing. */
open class s_2
