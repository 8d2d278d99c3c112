// Stand-in for Play Billing's internal logging and bundle helper (not served here).
package d.b.b.a.e.e;

import android.os.Bundle;
import android.util.Log;

public class a {

    public static void a(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void b(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static int d(Bundle bundle, String tag) {
        if (bundle == null || !bundle.containsKey("RESPONSE_CODE")) {
            b(tag, "No response code in the bundle, assuming ERROR.");
            return 6;
        }
        return bundle.getInt("RESPONSE_CODE", 6);
    }

    public static String e(Bundle bundle, String tag) {
        String message = bundle == null ? null : bundle.getString("DEBUG_MESSAGE");
        return message == null ? "" : message;
    }
}
