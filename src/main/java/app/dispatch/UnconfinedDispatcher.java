/*
 * Single shared dispatcher that sends every block to the default dispatcher as non-blocking work,
 * and returns itself for parallelism limits it cannot narrow.
 */
package app.dispatch;

import coroutines.LimitedDispatcher;
import internal.Parallelism;
import context.CoroutineContext;

final class UnconfinedDispatcher extends LimitedDispatcher {

    public static final UnconfinedDispatcher instance = new UnconfinedDispatcher();

    private UnconfinedDispatcher() {}

    @Override
    public void dispatch(final CoroutineContext context, final Runnable block) {
        Dispatchers.DEFAULT.dispatchInternal(block, SchedulerDefaults.NON_BLOCKING, false);
    }

    @Override
    public LimitedDispatcher limitedParallelism(final int parallelism) {
        Parallelism.check(parallelism);
        // A limit at or above the scheduler maximum restricts nothing, so no limited view is
        // created.
        if (parallelism >= SchedulerDefaults.MAX_PARALLELISM) {
            return this;
        }
        return super.limitedParallelism(parallelism);
    }

}
