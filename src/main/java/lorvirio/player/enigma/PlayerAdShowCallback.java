/*
 * Attached by PlayerAdLoadCallback. a() and b(...) clear the PlayerActivity's interstitialAd,
 * dismiss adDialog and call mediaPlayer.play(). c() only clears interstitialAd, leaving the dialog
 * and playback untouched.
 */
package lorvirio.player.enigma;

public class PlayerAdShowCallback extends d.b.b.a.a.k {

    public final PlayerAdLoadCallback loader;


    @Override
    public void a() {
        loader.activity.interstitialAd = null;
        loader.activity.adDialog.dismiss();
        loader.activity.mediaPlayer.play();
    }

    @Override
    public void b(d.b.b.a.a.a adError) {
        loader.activity.interstitialAd = null;
        loader.activity.adDialog.dismiss();
        loader.activity.mediaPlayer.play();
    }

    @Override
    public void c() {
        loader.activity.interstitialAd = null;
    }

    public PlayerAdShowCallback(PlayerAdLoadCallback loader) {
        this.loader = loader;
    }
}
