/*
 * Runs coroutine blocks on a CoroutineScheduler built from the constructor's pool sizes, the
 * default idle keep-alive and the scheduler name. Both dispatch paths hand work to that scheduler
 * first and send it to DefaultExecutor only when the scheduler throws RejectedExecutionException.
 */
package app.scheduler

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.DefaultExecutor
import java.util.concurrent.RejectedExecutionException
import kotlin.coroutines.CoroutineContext

open class ScheduledDispatcher(
    val corePoolSize: Int = SchedulerDefaults.CORE_POOL_SIZE,
    val maxPoolSize: Int = SchedulerDefaults.MAX_POOL_SIZE,
    val schedulerName: String = "DefaultDispatcher"
) :
    CoroutineDispatcher() {
    val idleWorkerKeepAliveNs: Long = SchedulerDefaults.IDLE_WORKER_KEEP_ALIVE_NS

    var scheduler = CoroutineScheduler(
        corePoolSize,
        maxPoolSize,
        idleWorkerKeepAliveNs,
        schedulerName
    )

    override fun dispatch(context: CoroutineContext, block: Runnable) {
        // If the scheduler rejects the task, fall back to the default executor.
        try {
            scheduler.dispatch(block)
        } catch (e: RejectedExecutionException) {
            DefaultExecutor.enqueue(block)
        }
    }

    /**
     * Passes the TaskContext and fair flag through; on rejection, createTask wraps the block with
     * its context, so the fallback task still carries it.
     */
    internal fun dispatchWithContext(block: Runnable, context: TaskContext, fair: Boolean) {
        try {
            scheduler.dispatch(block, context, fair)
        } catch (e: RejectedExecutionException) {
            DefaultExecutor.enqueue(scheduler.createTask(block, context))
        }
    }
}
