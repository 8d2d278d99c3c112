/*
 * Same flow as AdLoadCallback but for PlayerActivity. a(...) clears interstitialAd, dismisses
 * adDialog and calls mediaPlayer.play(). b(...) stores the object, attaches a
 * PlayerAdShowCallback, and calls c(activity) no sooner than three seconds after startTime,
 * waiting through messageHandler when needed.
 */
package lorvirio.player.enigma;

import android.os.Handler;

import lorvirio.player.PlayerActivity;

import java.util.concurrent.TimeUnit;

public class PlayerAdLoadCallback extends d.b.b.a.a.a0.b_2 {

    public final PlayerActivity activity;

    @Override
    public void a(d.b.b.a.a.m e) {
        activity.interstitialAd = null;
        activity.adDialog.dismiss();
        activity.mediaPlayer.play();
    }

    @Override
    public void b(Object ad) {
        activity.interstitialAd = (d.b.b.a.a.a0.a) ad;
        activity.interstitialAd.b(new PlayerAdShowCallback(this));
        long timePast = System.currentTimeMillis() - activity.startTime;
        long requestSeconds = TimeUnit.MILLISECONDS.toSeconds(timePast);
        // For example, 2,400 ms since startTime truncates to 2 seconds, so PlayerAdDismissTask is
        // posted with a 1,000 ms delay.
        if(requestSeconds<3){
            activity.messageHandler = new Handler();
            activity.messageHandler.postDelayed(new PlayerAdDismissTask(this), (3-requestSeconds)*1000);
        }
        else {
            activity.adDialog.dismiss();
            activity.interstitialAd.c(activity);
        }
    }

    public PlayerAdLoadCallback(PlayerActivity activity) {
        this.activity = activity;
    }
}
