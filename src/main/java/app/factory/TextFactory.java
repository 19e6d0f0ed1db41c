package app.factory;

import ia.f_2;

import ja.r_2;

/**
 * Abstract so it is never instantiated. create is used statically.
 */
public abstract class TextFactory {

    public static f_2 create(String s) {
        return r_2.i(s, "");
    }
}
