package lorvirio.player.enigma;

/**
 * Player ad callbacks; closing the ad or failing to show it both resume playback.
 */
public class PlayerAdShowCallback extends d.b.b.a.a.k {

    public final PlayerAdLoadCallback player;


    @Override
    public void a() {
        player.activity.adHelper = null;
        player.activity.adDialog.dismiss();
        player.activity.mediaPlayer.play();
    }

    @Override
    public void b(d.b.b.a.a.a adError) {
        player.activity.adHelper = null;
        player.activity.adDialog.dismiss();
        player.activity.mediaPlayer.play();
    }

    @Override
    public void c() {
        // Only clears the reference; playback resumes when the ad is closed.
        player.activity.adHelper = null;
    }

    public PlayerAdShowCallback(PlayerAdLoadCallback player) {
        this.player = player;
    }
}
