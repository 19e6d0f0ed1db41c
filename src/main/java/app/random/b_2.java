package app.random;

import java.util.Random;

import p7.k_2;

public final class b_2 extends a_2 {
    public final b_2$a j = new b_2$a();

    @Override
    public Random d() {
        // Reads whatever j holds on each call; the cast requires it to be a Random.
        Object obj = this.j.get();
        k_2.d(obj, "get(...)");
        return (Random) obj;
    }
}
