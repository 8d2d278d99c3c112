package lorvirio.player.enigma;

/**
 * Delayed step that hides the dialog and then shows the loaded ad.
 */
public class AdDismissTask implements Runnable {

    public final AdLoadCallback loader;

    public AdDismissTask(AdLoadCallback loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        loader.activity.progressDialog.dismiss();
        // Assumes interstitialAd is still set when the delay ends.
        loader.activity.interstitialAd.c(loader.activity);
    }
}
