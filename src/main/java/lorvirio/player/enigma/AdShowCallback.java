/*
 * Attached by AdLoadCallback to the activity's interstitialAd. a() and b(...) both clear
 * interstitialAd, dismiss the progress dialog and open the external player. c() only clears
 * interstitialAd and leaves the dialog and player alone.
 */
package lorvirio.player.enigma;

import lorvirio.player.MainActivity;

public class AdShowCallback extends d.b.b.a.a.k {

    public final AdLoadCallback loader;



    @Override
    public void a() {
        loader.activity.interstitialAd = null;
        loader.activity.progressDialog.dismiss();
        MainActivity.openExternalPlayer(loader.activity);
    }

    @Override
    public void b(d.b.b.a.a.a adError) {
        loader.activity.interstitialAd = null;
        loader.activity.progressDialog.dismiss();
        MainActivity.openExternalPlayer(loader.activity);
    }

    @Override
    public void c() {
        loader.activity.interstitialAd = null;
    }

    public AdShowCallback(AdLoadCallback loader) {
        this.loader = loader;
    }
}
