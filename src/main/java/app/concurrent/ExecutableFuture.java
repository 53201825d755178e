package app.concurrent;

import java.util.concurrent.Executor;
import java.util.concurrent.Future;

/**
 * Extension of <strong>Future</strong> that accepts a task together with an executor
 */
public interface ExecutableFuture<V> extends Future<V> {
    /**
     * Hands over a task and the executor to run it on
     *
     * @param runnable Task to execute
     * @param executor Executor to run the task
     */
    void execute(Runnable runnable, Executor executor);
}
