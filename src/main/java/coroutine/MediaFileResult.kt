package coroutine

import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.SupervisorJob

/** The job of a tracker's scope: one failing task doesn't cancel the others. */
fun MediaFileResult(): CompletableJob = SupervisorJob()
