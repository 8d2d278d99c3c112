// Stand-in for Google Mobile Ads' AdError (not served here): the error type the ad callbacks are handed.
package d.b.b.a.a;

public class a {
}
