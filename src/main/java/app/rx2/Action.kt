/*
 * A functional interface for a no-argument action that may throw IOException.
 */
package app.rx2

fun interface Action {
    @Throws(java.io.IOException::class)
    fun run()
}
