/*
 * Holds two strings in public fields, set by the constructor and read back unchanged by the
 * getters.
 */
package app.model;

public class PairLabel {
    public String first;
    public String second;

    public PairLabel( String first, String second) {
        this.first = first;
        this.second = second;
    }

    public String getSecond() {
        return second;
    }

    public String getFirst() {
        return first;
    }


}
