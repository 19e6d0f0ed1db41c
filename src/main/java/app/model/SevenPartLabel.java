/*
 * Holds seven strings in public mutable fields assigned in constructor argument order; it has no
 * getters, so callers read the fields directly.
 */
package app.model;

public class SevenPartLabel {
    public String first;
    public String second;
    public String third;
    public String fourth;
    public String fifth;
    public String sixth;
    public String seventh;

    public SevenPartLabel( String first, String second, String third, String fourth, String fifth, String sixth, String seventh) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
        this.sixth = sixth;
        this.seventh = seventh;
    }


}
