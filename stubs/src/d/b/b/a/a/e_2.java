// Stand-in for Google Mobile Ads' AdRequest (not served here): carries no targeting.
package d.b.b.a.a;

public class e_2 {

    public e_2(a builder) {
    }

    public static class a {
    }
}
