// Stand-in for Google Mobile Ads' LoadAdError (not served here).
package d.b.b.a.a;

public class m extends a {
}
