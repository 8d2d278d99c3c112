// Stand-in for Google Mobile Ads' AdError (not served here): a code and a message.
package d.b.b.a.a;

public class a {

    public final int a;
    public final String b;

    public a(int code, String message) {
        a = code;
        b = message;
    }
}
