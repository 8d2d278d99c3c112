/*
 * Sizes an ad view from the screen height in dp and supplies the test device ID list.
 */
package lorvirio.player;

import android.app.Activity;
import android.util.DisplayMetrics;

import java.util.ArrayList;
import java.util.List;

class AdHelper {

    static final String TEST_REDMI = "4154198296343231253318003F88787C";
    static final String TEST_XPERIA = "13B61A90DCEAEFEA2A1F7DDD45081520";

    static int getAdViewHeightInDP(Activity activity) {
        int height = getScreenHeightInDP(activity);
        // Below 400 dp gives 32, 400 to 720 gives 50, and anything taller gives 90.
        if (height < 400) return 32;
        else if (height <= 720) return 50;
        else return 90;
    }

    private static int getScreenHeightInDP(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // For example, 1920 px at density 3.0 rounds to 640 dp.
        return Math.round(metrics.heightPixels / metrics.density);
    }

    static List<String> getTestDevices() {
        // Each call builds a fresh list that holds only TEST_REDMI.
        List<String> testDevices = new ArrayList<>();
        testDevices.add(TEST_REDMI);
        return testDevices;
    }

}
