package app.concurrent;

import java.util.concurrent.Executor;
import java.util.concurrent.Future;

/**
 * A Future that also accepts a Runnable paired with an Executor through addListener.
 */
public interface ListenableFuture extends Future {
    void addListener(Runnable runnable, Executor executor);
}
