package app.concurrent;

import java.util.concurrent.Executor;
import java.util.concurrent.Future;

/**
 * A Future that also accepts a Runnable paired with an Executor through d.
 */
public interface a_2 extends Future {
    void d(Runnable runnable, Executor executor);
}
