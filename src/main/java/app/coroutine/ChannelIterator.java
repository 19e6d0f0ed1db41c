package app.coroutine;

import kotlin.coroutines.Continuation;

/**
 * Both methods return Object, so callers cast the result themselves.
 */
public interface ChannelIterator {

    public Object d(Continuation ev);
    public Object a();

}
