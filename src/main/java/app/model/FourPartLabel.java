/*
 * Holds four strings in public mutable fields that the constructor sets in argument order; each
 * getter returns its field as stored, with no null check or copy.
 */
package app.model;

public class FourPartLabel {
    public String fourth;
    public String third;
    public String second;
    public String first;

    public FourPartLabel( String first, String second, String third, String fourth) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

    public String getFirst() {
        return first;
    }

    public String getFourth() {
        return fourth;
    }

    public String getSecond() {
        return second;
    }

    public String getThird() {
        return this.third;
    }
}
