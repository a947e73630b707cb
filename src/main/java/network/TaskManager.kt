package network

import com.ad.core.utils.phone.ResultIO
import com.ad.core.utils.phone.URLDataTask
import com.obleno.obfuscated.tasks.RemoveTaskCallback
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

/** Keeps the HTTP tasks that are running, so they can be cancelled together. */
class TaskManager {
    val lock = ReentrantLock()
    val runningTasks: MutableList<URLDataTask> = mutableListOf()

    /** Runs the task; it leaves runningTasks when its result arrives, before the callback runs. */
    fun execute(task: URLDataTask, callback: (ResultIO<*, *>) -> Unit) {
        lock.withLock { runningTasks.add(task) }
        val removeTask = RemoveTaskCallback(this, callback)
        task.execute { finished, result -> removeTask(finished, result) }
    }

    /** Cancels every running task; each callback still gets its REQUEST_CANCELED result. */
    fun cancelAll() {
        lock.withLock { runningTasks.toList() }.forEach { it.cancel() }
    }
}
