/*
 * A singleton object that declares no members or behavior.
 */
package xl

object e_2
