/*
 * Parses a string into a jsoup Document with an empty base URI.
 */
package app.factory;

import org.jsoup.nodes.Document;

import org.jsoup.parser.Parser;

public abstract class TextFactory {

    public static Document create(String s) {
        return Parser.parse(s, "");
    }
}
