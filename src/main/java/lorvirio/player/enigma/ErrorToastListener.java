package lorvirio.player.enigma;

import d.a.c.t;

import lorvirio.player.MainActivity;
import lorvirio.player.R;

/**
 * Shows any request error to the user using the shared error pattern.
 */
public class ErrorToastListener implements d.a.c.p.a {

    public final MainActivity activity;

    public ErrorToastListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(t error) {
        activity.showMessage(activity.getString(R.string.error_pattern, error.getMessage()));
    }

}
