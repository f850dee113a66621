/*
 * Scheduled task that wraps a Runnable with its time and task context, runs the block, and then
 * reports completion to that context.
 */
package app.dispatch;

import coroutines.DebugUtils;

public final class DispatchTask extends ScheduledTask {

    public final Runnable block;

    public DispatchTask(final Runnable block, final long nanoTime, final TaskContext context) {
        super(nanoTime, context);
        this.block = block;
    }

    @Override
    public void run() {
        // afterTask sits in finally, so the context learns the task ended even when the block
        // throws.
        try {
            block.run();
        } finally {
            taskContext.afterTask();
        }
    }

    @Override
    public String toString() {
        return "Task["
                + DebugUtils.simpleName(block) + "@" + DebugUtils.hexHash(block)
                + ", "
                + nanoTime
                + ", "
                + taskContext
                + "]";
    }

}
