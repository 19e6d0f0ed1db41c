package a8;

import f7.e_2;

/**
 * Both methods return Object, so callers cast the result themselves.
 */
public interface l_2 {

    public Object d(e_2 ev);
    public Object a();

}
