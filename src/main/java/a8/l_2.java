package a8;

import kotlin.coroutines.Continuation;

/**
 * Both methods return Object, so callers cast the result themselves.
 */
public interface l_2 {

    public Object d(Continuation ev);
    public Object a();

}
