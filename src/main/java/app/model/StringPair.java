/*
 * Plain mutable holder for two strings, first and second.
 */
package app.model;

public class StringPair {

    public String first, second;

}
