package lorvirio.player.enigma;

/**
 * Delayed step that hides the ad dialog and then shows the loaded ad.
 */
public class PlayerAdDismissTask implements Runnable {

    public final PlayerAdLoadCallback loader;

    public PlayerAdDismissTask(PlayerAdLoadCallback loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        loader.activity.adDialog.dismiss();
        // Assumes interstitialAd is still set when the delay ends.
        loader.activity.interstitialAd.c(loader.activity);
    }
}
