/*
 * Turns any Volley error into a user message. The error's text is placed into the error_pattern
 * resource and shown through MainActivity.showMessage, the same path AdRequestErrorListener takes.
 */
package lorvirio.player.enigma;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import lorvirio.player.MainActivity;
import lorvirio.player.R;

public class ErrorToastListener implements Response.ErrorListener {

    public final MainActivity activity;

    public ErrorToastListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.showMessage(activity.getString(R.string.error_pattern, error.getMessage()));
    }

}
