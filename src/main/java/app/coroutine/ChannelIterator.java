/*
 * Iterator whose hasNext takes a Kotlin Continuation and returns Object.
 */
package app.coroutine;

import kotlin.coroutines.Continuation;

public interface ChannelIterator {

    public Object hasNext(Continuation continuation);
    public Object next();

}
