package lorvirio.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;

import androidx.preference.PreferenceManager;

import lorvirio.receiver.ReceiverStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private ReceiverStandIn receiver;

    @After
    public void tearDown() {
        if (receiver != null) receiver.stop();
    }

    @Test
    public void startsWithoutProfileOnStartView() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.start_info).getVisibility());
        assertFalse(activity.billingReady);
    }

    @Test
    public void legacySettingsBecomeSelectedProfileAndBouquetsLoad() throws Exception {
        receiver = ReceiverStandIn.start(0, null, null);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        prefs.edit().putString("ipaddress", "127.0.0.1").putString("portnumber", String.valueOf(receiver.port())).commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("My Lorvirio", activity.selectedProfile.name);
        assertFalse(prefs.contains("ipaddress"));
        long end = System.currentTimeMillis() + 10000;
        while (activity.tabLayout.getTabCount() == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(2, activity.tabLayout.getTabCount());
        end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end && (activity.pagerAdapter.getRegisteredFragment(0) == null
                || activity.pagerAdapter.getRegisteredFragment(0).adapter.getCount() == 0
                || activity.pagerAdapter.getRegisteredFragment(0).adapter.channels.get(0).value.isEmpty())) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertEquals("Tagesschau", activity.pagerAdapter.getRegisteredFragment(0).adapter.channels.get(0).value);
    }
}
