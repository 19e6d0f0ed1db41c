/*
 * Holds three strings in public mutable fields, assigned by the constructor in argument order and
 * returned unchanged by the three getters.
 */
package app.model;

public class TriplePartLabel {
    public String second;
    public String first;
    public String third;

    public TriplePartLabel( String first, String second, String third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    public String getThird() {
        return third;
    }

    public String getSecond() {
        return second;
    }

    public String getFirst() {
        return first;
    }


}
