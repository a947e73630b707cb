/*
 * When a task completes, removes it from the manager's runningTasks while holding the manager's
 * lock, then passes the result to the callback.
 */
package com.obleno.obfuscated.tasks

import com.ad.core.utils.phone.ResultIO
import com.ad.core.utils.phone.URLDataTask
import network.TaskManager

internal class RemoveTaskCallback(private val tracker: TaskManager,
                                  private val callback: (ResultIO<*, *>) -> Unit) :
    kotlin.jvm.functions.Function2<URLDataTask, ResultIO<*, *>, Unit> {
    override operator fun invoke(task: URLDataTask, resultIO: ResultIO<*, *>) {
        tracker.lock.lock()
        try {
            tracker.runningTasks.remove(task)
        } finally {
            tracker.lock.unlock()
        }
        // The callback runs after the lock is released, so it never runs while the lock is held.
        callback(resultIO)
    }
}
