/*
 * Passes both arguments on to the wrapped callback and does nothing when the callback is null.
 */
package com.obleno.obfuscated.tasks

internal class BooleanStringCallback(private val callback: ((Boolean, String) -> Unit)?) :
    kotlin.jvm.functions.Function2<Boolean, String, Unit> {
    override operator fun invoke(removed: Boolean, removeId: String) {
        callback?.invoke(removed, removeId)
    }
}
