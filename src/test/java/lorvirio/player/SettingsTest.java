/*
 * Robolectric tests of SettingsActivity, opened through an intent whose billingState and adRemoved
 * extras decide whether the purchase entries are usable. Each test finds the preference fragment
 * in R.id.content_wrapper. It then checks summaries, enabled states, the result the activity
 * finishes with after a purchase entry is clicked, and the screens that other entries start.
 */
package lorvirio.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Runs before each test so that static state from an earlier test, such as the database
     * helper, does not leak into the next activity.
     */
    @Before
    public void setUp() {
        TestSupport.reset();
    }

    /**
     * Each call builds and sets up a separate activity, so one test can compare several
     * combinations of extras.
     */
    private static SettingsActivity open(boolean billingState, boolean adRemoved) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class)
                .putExtra("billingState", billingState).putExtra("adRemoved", adRemoved);
        return Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
    }

    private static PreferenceFragmentCompat fragment(SettingsActivity activity) {
        // The cast is needed because findFragmentById returns a plain Fragment.
        return (PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentById(R.id.content_wrapper);
    }

    @Test
    public void summariesFollowSettingsAndPurchaseEntriesNeedReadyBillingWithAds() {
        SettingsActivity activity = open(false, false);
        PreferenceFragmentCompat settings = fragment(activity);
        // The default summary is "Built-in player"; once the value is set to "3" it reads "VLC",
        // so the summary follows the stored list value.
        assertEquals("Built-in player", settings.findPreference("playerType").getSummary().toString());
        ((ListPreference) settings.findPreference("playerType")).setValue("3");
        assertEquals("VLC", settings.findPreference("playerType").getSummary().toString());
        // With billingState false, both purchase entries are disabled. With billing ready, they
        // also need adRemoved false, as the two one-line checks below show.
        assertFalse(settings.findPreference("removeAd").isEnabled());
        assertFalse(settings.findPreference("checkPurchase").isEnabled());

        assertFalse(fragment(open(true, true)).findPreference("removeAd").isEnabled());
        assertTrue(fragment(open(true, false)).findPreference("checkPurchase").isEnabled());
    }

    @Test
    public void purchaseEntriesCloseWithTheirActionAndOthersOpenScreens() {
        SettingsActivity activity = open(true, false);
        Preference removeAd = fragment(activity).findPreference("removeAd");
        // performClick does nothing on a disabled preference, so this click taking effect also
        // shows removeAd is enabled here. The activity then finishes with RESULT_OK and an intent
        // whose action is the entry's key.
        removeAd.performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("removeAd", shadowOf(activity).getResultIntent().getAction());

        SettingsActivity other = open(true, false);
        fragment(other).findPreference("checkPurchase").performClick();
        assertEquals("checkPurchase", shadowOf(other).getResultIntent().getAction());

        SettingsActivity screens = open(false, false);
        // getNextStartedActivity removes each intent as it returns it, so the two reads get the
        // profiles intent and then the about intent.
        fragment(screens).findPreference("btn_profiles").performClick();
        assertEquals(ProfilesActivity.class.getName(),
                shadowOf(screens).getNextStartedActivity().getComponent().getClassName());
        fragment(screens).findPreference("btn_about").performClick();
        Intent about = shadowOf(screens).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());

        // The about screen is built from the very intent the settings screen sent, and it shows
        // "Version " followed by the build's version name.
        AboutActivity aboutActivity = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
        assertEquals("Version " + BuildConfig.VERSION_NAME,
                ((TextView) aboutActivity.findViewById(R.id.about_version)).getText().toString());
    }
}
