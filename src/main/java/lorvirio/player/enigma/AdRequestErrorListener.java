package lorvirio.player.enigma;

import d.a.c.t;

import lorvirio.player.MainActivity;
import lorvirio.player.R;

/**
 * Shows ad request errors with the same message pattern as other request errors.
 */
public class AdRequestErrorListener implements d.a.c.p.a {

    public final MainActivity activity;

    public AdRequestErrorListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(t error) {
        activity.showMessage(activity.getString(R.string.error_pattern, error.getMessage()));
    }
}
