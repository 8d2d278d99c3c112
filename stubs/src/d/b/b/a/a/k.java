// Stand-in for Google Mobile Ads' FullScreenContentCallback (not served here): dismissed, failed to show, shown.
package d.b.b.a.a;

public class k {

    public void a() {
    }

    public void b(a error) {
    }

    public void c() {
    }
}
