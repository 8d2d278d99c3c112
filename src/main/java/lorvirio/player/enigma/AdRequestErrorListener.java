/*
 * Reports a failed Volley request to the user by putting the error's message into the
 * error_pattern string resource and passing the result to MainActivity.showMessage.
 */
package lorvirio.player.enigma;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import lorvirio.player.MainActivity;
import lorvirio.player.R;

public class AdRequestErrorListener implements Response.ErrorListener {

    public final MainActivity activity;

    public AdRequestErrorListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.showMessage(activity.getString(R.string.error_pattern, error.getMessage()));
    }
}
