/*
 * Robolectric tests of the main channel screen against ReceiverStandIn, a local receiver, and
 * profiles stored through TestSupport. setUp resets the shared state and tearDown stops any
 * receiver a test started. The helpers start MainActivity, reach a tab's fragment adapter through
 * pagerAdapter, and poll with waitFor, because channels and programmes arrive after the call that
 * asks for them. The tests cover the start screen without a profile, the move from old
 * single-receiver preferences to a profile, login failure and retry, list-type choice, loading a
 * tab when it is selected, pull to refresh, search, taps that zap and launch a player, the ad
 * branch, the profile dialog and purchase handling.
 */
package lorvirio.player;

import static lorvirio.player.TestSupport.addProfile;
import static lorvirio.player.TestSupport.prefs;
import static lorvirio.player.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;
import androidx.preference.PreferenceManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.model.Channel;
import app.ui.ChannelAdapter;
import lorvirio.player.enigma.EventListFragment;
import lorvirio.receiver.ReceiverStandIn;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Programme text the first favourites channel should show once its current event has arrived.
     */
    private static final String FAVOURITES_NOW = "Tagesschau";

    /**
     * Set only by tests that need a receiver; it stays null otherwise, so tearDown skips it.
     */
    private ReceiverStandIn receiver;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        // Runs before prefs is fetched, so every test starts from TestSupport's reset state.
        TestSupport.reset();
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        if (receiver != null) receiver.stop();
    }

    private MainActivity start() {
        // setup() drives create, start, resume and visible, so the menus and views exist by the
        // time the test reads them.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private MainActivity startWithReceiver() throws Exception {
        receiver = ReceiverStandIn.start(0, null, null);
        addProfile("Living room", receiver.port(), null, null);
        return start();
    }

    private static ChannelAdapter adapter(MainActivity activity, int tab) {
        // Returns null until the pager has created that tab's fragment, so callers check for null
        // before reading channels.
        EventListFragment fragment = activity.pagerAdapter.getRegisteredFragment(tab);
        return fragment == null ? null : fragment.adapter;
    }

    private static void waitForChannels(MainActivity activity, int tab) throws Exception {
        // Waits until the pager exists, the tab's fragment is registered and its adapter holds at
        // least one channel.
        waitFor(() -> activity.pagerAdapter != null && adapter(activity, tab) != null
                && !adapter(activity, tab).channels.isEmpty());
    }

    private static List<String> names(List<Channel> channels) {
        List<String> names = new ArrayList<>();
        for (Channel channel : channels) names.add(channel.title);
        return names;
    }

    @Test
    public void startsWithoutProfileOnStartViewWithBannerAndNoBilling() {
        MainActivity activity = start();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.start_info).getVisibility());
        assertEquals(View.GONE, activity.tabLayout.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ad_view).getVisibility());
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        // Both purchase menu entries start disabled.
        assertFalse(menu.findItem(R.id.action_remove_ad).isEnabled());
        assertFalse(menu.findItem(R.id.action_check_purchase).isEnabled());

        LinearLayout startInfo = activity.findViewById(R.id.start_info);
        // Child 1 of the start view opens settings. The extra is read with a default of true, so
        // the false result proves the activity set it to false.
        startInfo.getChildAt(1).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
        assertFalse(settings.getBooleanExtra("billingState", true));
    }

    @Test
    public void legacySettingsBecomeSelectedProfileWithBouquetsChannelsAndProgrammes() throws Exception {
        receiver = ReceiverStandIn.start(0, null, null);
        // Writes the old flat preference keys instead of a profile. start() must turn them into a
        // selected profile and delete the old keys.
        prefs.edit().putString("ipaddress", "127.0.0.1").putString("portnumber", String.valueOf(receiver.port()))
                .putString("streamportnumber", "8001").putBoolean("uselogin", false).commit();
        MainActivity activity = start();
        assertEquals("My Lorvirio", activity.selectedProfile.name);
        // The new profile's id is stored as the selected one.
        assertEquals(activity.selectedProfile.id, prefs.getInt("selected_profile_id", 0));
        assertFalse(prefs.contains("ipaddress"));
        assertFalse(prefs.contains("uselogin"));

        waitForChannels(activity, 0);
        assertEquals(2, activity.tabLayout.getTabCount());
        assertEquals("Favourites (TV)", activity.tabLayout.getTabAt(0).getText());
        ChannelAdapter channels = adapter(activity, 0);
        // Channel titles can show up before their programme values, hence the separate wait for
        // the first value.
        waitFor(() -> FAVOURITES_NOW.equals(channels.channels.get(0).value));
        assertEquals(Arrays.asList("Das Erste HD", "ZDF HD", "Télé Lyon Métropole", "3sat HD"), names(channels.channels));
        // Non-ASCII programme text must come through unchanged, and a channel with no current
        // event gets an empty value.
        assertEquals("Sport & Météo", channels.channels.get(2).value);
        assertEquals("", channels.channels.get(3).value);
    }

    @Test
    public void loginSendsBasicAuthAndFailureShowsErrorUntilRetry() throws Exception {
        receiver = ReceiverStandIn.start(0, "root", "secret");
        addProfile("Bedroom", receiver.port(), "root", "wrong");
        MainActivity activity = start();
        // With the wrong password the error layout appears, its text starts with "Error: ", and no
        // tabs are built.
        waitFor(() -> activity.errorInfoLayout.getVisibility() == View.VISIBLE);
        assertTrue(activity.errorMessageView.getText().toString().startsWith("Error: "));
        assertEquals(0, activity.tabLayout.getTabCount());

        // Fixing the password on the live profile object and pressing child 1 of the error layout
        // reloads the data without restarting the activity.
        activity.selectedProfile.password = "secret";
        ((LinearLayout) activity.errorInfoLayout).getChildAt(1).performClick();
        waitForChannels(activity, 0);
        assertEquals(View.GONE, activity.errorInfoLayout.getVisibility());
        assertEquals(2, activity.tabLayout.getTabCount());
    }

    @Test
    public void listTypeChoiceIsKeptAndReloadsTabs() throws Exception {
        MainActivity activity = startWithReceiver();
        waitFor(() -> activity.tabLayout.getTabCount() == 2);

        shadowOf(activity).clickMenuItem(R.id.action_list_type);
        ListView choices = activity.categoryDialog.getListView();
        // Choice 1 is stored as the category preference and rebuilds the tabs from a different
        // list, whose first tab title the wait checks.
        shadowOf(choices).performItemClick(1);
        assertEquals(1, prefs.getInt("category", 0));
        waitFor(() -> activity.tabLayout.getTabCount() == 2 && "ARD".equals(activity.tabLayout.getTabAt(0).getText()));

        activity.categoryDialog.show();
        shadowOf(choices).performItemClick(3);
        assertEquals(1, activity.tabLayout.getTabCount());
        assertEquals("All Channels", activity.tabLayout.getTabAt(0).getText());
        waitForChannels(activity, 0);
        assertEquals(7, adapter(activity, 0).channels.size());
    }

    @Test
    public void otherTabLoadsWhenSelectedAndAgainOnPullToRefresh() throws Exception {
        MainActivity activity = startWithReceiver();
        waitForChannels(activity, 0);
        // Only the visible tab loads at start; tab 1 stays empty until it is selected.
        assertTrue(adapter(activity, 1).channels.isEmpty());

        activity.tabLayout.getTabAt(1).select();
        waitForChannels(activity, 1);
        assertEquals("tagesschau24 HD", adapter(activity, 1).channels.get(0).title);
        waitFor(() -> "Bericht aus Berlin".equals(adapter(activity, 1).channels.get(0).value));

        // Clearing the list lets the wait below see the refresh's own result instead of the
        // channels already there.
        adapter(activity, 1).channels.clear();
        SwipeRefreshLayout refresh = activity.pagerAdapter.getRegisteredFragment(1).getView()
                .findViewById(R.id.swipe_refresh);
        // SwipeRefreshLayout keeps its refresh listener in a private field, so the test reads it
        // by reflection and calls it as a pull gesture would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        waitForChannels(activity, 1);
        assertEquals(3, adapter(activity, 1).channels.size());

        // With the receiver stopped the refresh fails: the spinner must stop, an error toast must
        // show, and the three channels from before must remain.
        receiver.stop();
        // Set to null so tearDown does not stop the receiver a second time.
        receiver = null;
        refresh.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        waitFor(() -> !refresh.isRefreshing());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error: "));
        assertEquals(3, adapter(activity, 1).channels.size());
    }

    @Test
    public void satelliteTabsSkipProvidersEntryAndLoadTheirOwnListOfOneService() throws Exception {
        // Category 2 gives three tabs here. The third loads its own list of one service along with
        // that service's current programme.
        prefs.edit().putInt("category", 2).commit();
        MainActivity activity = startWithReceiver();
        waitFor(() -> activity.tabLayout.getTabCount() == 3);
        assertEquals("Thor 0.8°W", activity.tabLayout.getTabAt(2).getText());
        activity.tabLayout.getTabAt(2).select();
        waitForChannels(activity, 2);
        waitFor(() -> "Dagsrevyen".equals(adapter(activity, 2).channels.get(0).value));
        assertEquals(Collections.singletonList("NRK1 HD"), names(adapter(activity, 2).channels));
    }

    @Test
    public void searchFiltersCurrentTabAndAgainAfterReload() throws Exception {
        MainActivity activity = startWithReceiver();
        waitForChannels(activity, 0);

        // The query filters the current tab to one match. After a refresh reloads all four
        // channels, the same query is applied again.
        activity.searchView.setIconified(false);
        activity.searchView.setQuery("zdf", false);
        waitFor(() -> adapter(activity, 0).filteredChannels.size() == 1);
        assertEquals("ZDF HD", adapter(activity, 0).filteredChannels.get(0).title);

        shadowOf(activity).clickMenuItem(R.id.action_refresh);
        waitForChannels(activity, 0);
        waitFor(() -> adapter(activity, 0).filteredChannels.size() == 1);
        assertEquals(4, adapter(activity, 0).channels.size());
    }

    @Test
    public void tapZapsAndOpensChosenPlayerOrShowsWhatFailed() throws Exception {
        MainActivity activity = startWithReceiver();
        waitForChannels(activity, 0);
        // checkActivities makes startActivity throw for intents that no activity can handle, which
        // the second tap relies on to reach the not-found toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ListView list = activity.pagerAdapter.getRegisteredFragment(0).getView().findViewById(R.id.list);
        // Service reference of the second channel. It appears both in the stream URL and as the
        // receiver's current service after the zap.
        String zdf = adapter(activity, 0).channels.get(1).key;

        shadowOf(list).performItemClick(1);
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
        // The stream URL is built from the host, stream port 8001 and the service reference, so
        // the receiver and the player refer to the same service.
        assertEquals("http://127.0.0.1:8001/" + zdf, player.getStringExtra("url"));
        assertEquals("ZDF HD", player.getStringExtra("title"));
        assertEquals(zdf, receiver.current());

        // Player type 2 names an external player that is not installed under Robolectric, so the
        // launch ends in the not-found toast.
        prefs("playerType", "2");
        activity.adRemoved = true;
        shadowOf(list).performItemClick(0);
        waitFor(() -> activity.getString(R.string.error_mx_player_not_found).equals(ShadowToast.getTextOfLatestToast()));

        // A changed service reference makes the zap fail, as the toast check shows, and the
        // receiver still reports the channel from the previous tap.
        adapter(activity, 0).channels.get(3).key = "1:0:1:0:0:0:0:0:0:0:";
        shadowOf(list).performItemClick(3);
        waitFor(() -> ShadowToast.getTextOfLatestToast().contains(activity.getString(R.string.error_zap)));
        assertEquals(adapter(activity, 0).channels.get(0).key, receiver.current());
    }

    /** Taps a channel until the app's own one-in-four draw takes the ad branch; a direct launch is dropped. */
    private static void tapUntilAdBranch(MainActivity activity, ListView list) throws Exception {
        // Reset so that a nonzero value marks the ad branch and ends the loop. With a one-in-four
        // chance per tap, 60 misses in a row have odds of about 0.75^60 ≈ 3e-8.
        activity.lastRequestTime = 0;
        for (int taps = 0; taps < 60 && activity.lastRequestTime == 0; taps++) {
            shadowOf(activity).getNextStartedActivity();
            shadowOf(list).performItemClick(0);
            // Waits for either outcome of the tap: an ad request or a direct player launch.
            waitFor(() -> activity.lastRequestTime != 0 || shadowOf(activity).peekNextStartedActivity() != null);
        }
        assertTrue(activity.lastRequestTime != 0);
    }

    @Test
    public void interstitialOpensExternalPlayerAfterItOrAfterItFails() throws Exception {
        MainActivity activity = startWithReceiver();
        waitForChannels(activity, 0);
        prefs("playerType", "3");
        ListView list = activity.pagerAdapter.getRegisteredFragment(0).getView().findViewById(R.id.list);

        // With fill set, the tap must leave the dialog up with no launch, and after three seconds
        // of main-looper time the dialog closes and the VLC package is launched.
        d.b.b.a.a.a0.a.fill = true;
        tapUntilAdBranch(activity, list);
        assertTrue(activity.progressDialog.isShowing());
        assertNull(shadowOf(activity).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(activity.progressDialog.isShowing());
        assertEquals("org.videolan.vlc", shadowOf(activity).getNextStartedActivity().getPackage());

        // With fill cleared, the failure path launches the player at once, the dialog is already
        // closed, and interstitialAd stays null.
        d.b.b.a.a.a0.a.fill = false;
        tapUntilAdBranch(activity, list);
        assertFalse(activity.progressDialog.isShowing());
        assertEquals("org.videolan.vlc", shadowOf(activity).getNextStartedActivity().getPackage());
        assertNull(activity.interstitialAd);
    }

    @Test
    public void profileDialogMarksSelectedAndSelectsAnother() throws Exception {
        MainActivity empty = start();
        empty.profileButton.performClick();
        // With no profiles stored, the dialog shows its empty-list view.
        assertEquals(View.VISIBLE, empty.emptyProfileList.getVisibility());
        empty.profileDialog.dismiss();

        receiver = ReceiverStandIn.start(0, null, null);
        int first = addProfile("Living room", receiver.port(), null, null);
        int second = addProfile("Bedroom", receiver.port(), null, null);
        prefs.edit().putInt("selected_profile_id", first).commit();
        MainActivity activity = start();
        activity.profileButton.performClick();
        assertTrue(activity.profileDialog.isShowing());
        assertEquals(2, activity.profileAdapter.getCount());
        View selectedRow = activity.profileAdapter.getView(0, null, activity.profileListView);
        View otherRow = activity.profileAdapter.getView(1, null, activity.profileListView);
        // Only the selected row's icon is tinted; the other row has no colour filter on the view
        // or on its drawable.
        assertNotNull(((ImageView) selectedRow.findViewById(R.id.selected_icon)).getColorFilter());
        assertNull(((ImageView) otherRow.findViewById(R.id.selected_icon)).getColorFilter());
        assertNull(((ImageView) otherRow.findViewById(R.id.selected_icon)).getDrawable().getColorFilter());

        // Choosing row 1 stores that profile's id, renames the button, closes the dialog and
        // reloads the tabs for the new profile.
        shadowOf(activity.profileListView).performItemClick(1);
        assertEquals(second, prefs.getInt("selected_profile_id", 0));
        assertEquals("Bedroom", activity.profileButton.getText().toString());
        assertFalse(activity.profileDialog.isShowing());
        waitFor(() -> activity.tabLayout.getTabCount() == 2);

        activity.profileButton.performClick();
        // The neutral button opens ProfilesActivity with startActivityForResult.
        activity.profileDialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent manage = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ProfilesActivity.class.getName(), manage.getComponent().getClassName());
    }

    @Test
    public void purchaseFromHistoryOrConsumedRemovesAdsWhileStoreRefusesToSell() throws Exception {
        MainActivity activity = start();
        // The activity's billingClient is cast to d.a.a.a.b_2 so the test can set a_4 and fill its
        // product, history and purchase lists directly.
        d.a.a.a.b_2 client = (d.a.a.a.b_2) activity.billingClient;
        client.a_4 = 2;
        client.skuDetails.add(new com.android.billingclient.api.SkuDetails(
                "{\"productId\":\"lorvirio.player.removead\",\"type\":\"inapp\"}"));
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(settings, Activity.RESULT_OK, new Intent("removeAd"));

        // One history record is enough: checking purchases stores removead as "1" and shows a
        // dialog whose positive button finishes the activity.
        client.history.add(new com.android.billingclient.api.PurchaseHistoryRecord(
                "{\"productId\":\"lorvirio.player.removead\"}"));
        shadowOf(activity).clickMenuItem(R.id.action_check_purchase);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("1", prefs.getString("removead", null));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(activity::isFinishing);

        // Removed again so the next activity starts with ads and learns of the purchase only
        // through the D call below.
        prefs.edit().remove("removead").commit();
        MainActivity buyer = start();
        d.a.a.a.b_2 buyerClient = (d.a.a.a.b_2) buyer.billingClient;
        buyerClient.a_4 = 2;
        com.android.billingclient.api.Purchase bought = new com.android.billingclient.api.Purchase(
                "{\"productId\":\"lorvirio.player.removead\",\"purchaseToken\":\"token-1\"}");
        buyerClient.purchases.add(bought);
        // Calls D directly with d.a.a.a.s.j and the bought purchase; the activity then stores
        // removead and finishes.
        buyer.D(d.a.a.a.s.j, Collections.singletonList(bought));
        waitFor(buyer::isFinishing);
        assertEquals("1", prefs.getString("removead", null));

        // A fresh start with removead set to "1" hides the banner, creates no billing client and
        // hides the remove-ads menu item.
        MainActivity restarted = start();
        assertEquals(View.GONE, restarted.findViewById(R.id.ad_view).getVisibility());
        assertNull(restarted.billingClient);
        assertFalse(((Toolbar) restarted.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_remove_ad).isVisible());
    }
}
