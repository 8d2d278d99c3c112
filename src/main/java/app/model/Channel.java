/*
 * Plain holder for a channel's display title, value and key.
 */
package app.model;

public class Channel {

    public String title;
    public String value;
    public String key;

}
