/*
 * Handles the two callbacks of its base type for one MainActivity. a(...) clears interstitialAd,
 * dismisses the progress dialog and opens the external player. b(...) stores the received object
 * as interstitialAd, attaches an AdShowCallback and then calls c(activity) on it.
 */
package lorvirio.player.enigma;

import android.os.Handler;

import lorvirio.player.MainActivity;

import java.util.concurrent.TimeUnit;

public class AdLoadCallback extends d.b.b.a.a.a0.b_2 {

    public final MainActivity activity;

    @Override
    public void a(d.b.b.a.a.m e) {
        activity.interstitialAd = null;
        activity.progressDialog.dismiss();
        MainActivity.openExternalPlayer(activity);
    }

    @Override
    public void b(Object ad) {
        activity.interstitialAd = (d.b.b.a.a.a0.a) ad;
        activity.interstitialAd.b(new AdShowCallback(this));
        long timePast = System.currentTimeMillis() - activity.lastRequestTime;
        long requestSeconds = TimeUnit.MILLISECONDS.toSeconds(timePast);
        // toSeconds truncates. With 1,900 ms elapsed it gives 1, so the delay is 2,000 ms, and
        // c(activity) never runs sooner than three seconds after lastRequestTime.
        if(requestSeconds<3){
            activity.handler = new Handler();
            activity.handler.postDelayed(new AdDismissTask(this), (3-requestSeconds)*1000);
        }
        else {
            activity.progressDialog.dismiss();
            activity.interstitialAd.c(activity);
        }
    }

    public AdLoadCallback(MainActivity activity) {
        this.activity = activity;
    }
}
