/*
 * Abstract base for a main-thread coroutine dispatcher that also supports delays; both
 * constructors add nothing beyond the superclass.
 */
package app.coroutine;

import kotlin.jvm.internal.DefaultConstructorMarker;

import kotlinx.coroutines.Delay;
import kotlinx.coroutines.MainCoroutineDispatcher;

public abstract class CoroutineBase extends MainCoroutineDispatcher implements Delay {
    public CoroutineBase(DefaultConstructorMarker marker) {
        this();
    }

    public CoroutineBase() {
        // Do nothing
    }
}
