// Stand-in for Google Mobile Ads' InterstitialAdLoadCallback (not served here): failed to load, loaded.
package d.b.b.a.a.a0;

import d.b.b.a.a.m;

public abstract class b_2 {

    public void a(m error) {
    }

    public void b(Object ad) {
    }
}
