/*
 * Abstract dispatcher that owns one DispatchQueue, built from its parallelism, pool size, idle
 * time and scheduler name, and passes blocks to it. dispatch goes through the queue's static
 * default entry point with fixed arguments. dispatchInternal lets the caller choose the task
 * context and the tail-dispatch flag.
 */
package app.dispatch;

import coroutines.BaseDispatcher;
import context.CoroutineContext;

public abstract class CoroutineBridge extends BaseDispatcher {

    private final int parallelism;

    private final int maxPoolSize;

    private final long idleNanos;

    private final String schedulerName;

    private DispatchQueue queue;

    public CoroutineBridge(
            final int parallelism,
            final int maxPoolSize,
            final long idleNanos,
            final String schedulerName
    ) {
        this.parallelism = parallelism;
        this.maxPoolSize = maxPoolSize;
        this.idleNanos = idleNanos;
        this.schedulerName = schedulerName;
        // The queue is built last because createQueue reads the four fields assigned just above;
        // built any earlier, it would see zeros and a null name.
        queue = createQueue();
    }

    private DispatchQueue createQueue() {
        return new DispatchQueue(
                parallelism,
                maxPoolSize,
                idleNanos,
                schedulerName
        );
    }

    @Override
    public void dispatch(final CoroutineContext context, final Runnable block) {
        // Default task context and tail-dispatch flag are taken from the mask.
        DispatchQueue.dispatchDefault(queue, block, null, false, 6, null);
    }

    public final void dispatchInternal(
            final Runnable block,
            final TaskContext context,
            final boolean tailDispatch
    ) {
        queue.enqueue(block, context, tailDispatch);
    }

}
