/*
 * Volley string request that adds Basic authentication when the activity's selectedProfile asks
 * for it. Headers are built from whatever profile is selected each time Volley asks for them, not
 * when the request is made.
 */
package lorvirio.player.enigma;

import android.util.Base64;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import lorvirio.player.MainActivity;

import java.util.HashMap;
import java.util.Map;

public class BasicAuthRequest extends StringRequest {
    public final MainActivity activity;

    public BasicAuthRequest(MainActivity activity, int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.activity = activity;
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        if (activity.selectedProfile.useLogin) {
            String credentials = activity.selectedProfile.username + ":" + activity.selectedProfile.password;
            String auth = "Basic "
                    + Base64.encodeToString(credentials.getBytes(),
                    Base64.NO_WRAP);
            headers.put("Authorization", auth);
        }
        return headers;
    }

}
