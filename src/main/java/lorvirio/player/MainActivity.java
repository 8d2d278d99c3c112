/*
 * Drives the main screen of a player app that talks to a receiver over HTTP and handles an in-app
 * purchase that removes ads. onCreate builds the request queue, sets up billing when ads are still
 * shown, moves legacy server settings into a profile row, then calls loadSelectedProfile and
 * reloadBouquets. reloadBouquets fetches the list for the current category, and setupTabs creates
 * one tab per entry, keeping bouquets, channelLists and the tabs index-aligned. Each tab's
 * channels are then fetched by loadServicesForTab, which chains loadEpgNow. Every request is
 * tagged with the activity so a reload or onDestroy can cancel the ones still running.
 */
package lorvirio.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.preference.PreferenceManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.android.billingclient.api.ProxyBillingActivity;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.SkuDetails;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;

import d.a.a.a.b0;
import d.a.a.a.c0;
import d.a.a.a.g;
import d.a.a.a.h;
import d.a.a.a.i;
import d.a.a.a.i0;
import d.a.a.a.j0;
import d.a.a.a.m;
import d.a.a.a.q;
import d.a.a.a.s;
import d.a.a.a.u;
import d.a.a.a.v;
import d.a.a.a.w;
import d.a.a.a.x;
import d.a.a.a.y;
import d.a.a.a.z;

import lorvirio.player.enigma.AdRequestErrorListener;
import lorvirio.player.enigma.BasicAuthRequest;
import lorvirio.player.enigma.CategorySelectListener;
import lorvirio.player.enigma.ErrorToastListener;
import lorvirio.player.enigma.EventListFragment;
import lorvirio.player.enigma.EventListListener;
import lorvirio.player.enigma.ProfileSelectListener;
import lorvirio.player.enigma.ProfilesOpenListener;
import lorvirio.player.enigma.SearchFilterTask;
import lorvirio.player.enigma.ZapResponseListener;
import lorvirio.player.enigma.BasicAuthStringRequest;
import app.model.Channel;
import app.model.Profile;
import app.model.StringPair;
import app.ui.ChannelAdapter;
import app.ui.PlayerPagerAdapter;
import app.ui.ProfileAdapter;
import app.util.DatabaseHelper;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;

/**
 * Implements i through the override D, which receives billing results. The billing launch path in
 * purchaseRemoveAd also calls D with its failure results, passing a null purchase list.
 */
public class MainActivity extends AppCompatActivity implements i {

    /**
     * List-type index. It matches the order of the choice dialog and the branches in
     * reloadBouquets: 0 bouquets, 1 providers, 2 satellites, 3 all channels. onCreate restores it
     * from the "category" preference.
     */
    public int category;
    public SharedPreferences prefs;
    /**
     * True when the "removead" preference is anything other than "0". It hides the ad view, skips
     * billing setup and hides the purchase menu items.
     */
    public boolean adRemoved = false;
    /**
     * Single helper instance from DatabaseHelper.getInstance. Both the profile list and
     * loadSelectedProfile read the "profiles" table through it.
     */
    public DatabaseHelper databaseHelper;
    public Button profileButton;
    public LinearLayout startInfoLayout;
    public LinearLayout errorInfoLayout;
    public TextView errorMessageView;
    public ProgressBar progressBar;
    public SearchView searchView;
    /**
     * Created and started in onCreate and stopped in onDestroy. All requests are tagged with this
     * activity so cancelAll(this) clears them.
     */
    public RequestQueue requestQueue;
    public d.b.b.a.a.a0.a interstitialAd;
    /**
     * Only created when ads are shown, so it stays null once ads have been removed.
     */
    public ProgressDialog progressDialog;
    public FragmentManager fragmentManager;
    /**
     * Rebuilt from the database on every click of the profile button. It is the list handed to
     * profileAdapter when the dialog is first built.
     */
    public final List<Profile> profiles = new ArrayList<>();
    /**
     * Profile whose host, ports and credentials every URL and auth header is built from. A null
     * value means no profile exists, and reloadBouquets then shows the start screen.
     */
    public Profile selectedProfile;
    public ProfileAdapter profileAdapter;
    public AlertDialog profileDialog;
    public ListView profileListView;
    public LinearLayout emptyProfileList;
    /**
     * Database id of the selected profile; 0 means none. The profile list only marks a row when
     * this is greater than 0.
     */
    public int selectedProfileId = 0;
    /**
     * Built lazily on first use and reused afterwards, so its checked item is the category as it
     * was at creation.
     */
    public AlertDialog categoryDialog;

    public TabLayout tabLayout;
    /**
     * Replaced on every setupTabs call. It stays null until the first successful list load, which
     * is why the search listener checks it.
     */
    public PlayerPagerAdapter pagerAdapter;
    public ViewPager viewPager;
    /**
     * One entry per tab, in tab order. first is the tab label and second is the service reference
     * sent as sRef. loadServicesForTab and loadEpgNow index it by tab position.
     */
    public final List<StringPair> bouquets = new ArrayList<>();
    /**
     * Holds one list per tab, created empty in setupTabs. loadServicesForTab checks the size of a
     * tab's list to decide whether a page selection needs a new request.
     */
    public final List<List<Channel>> channelLists = new ArrayList<>();

    /**
     * Both launch methods read these two fields, so they must be set before openExternalPlayer is
     * called.
     */
    public String streamUrl;
    public String streamTitle;

    /**
     * Holds the billing client only when ads are shown. The purchase, history and consume paths
     * cast it to d.a.a.a.b_2.
     */
    public d.a.a.a.a billingClient;
    /**
     * Set by the setup listener in onCreate. onPrepareOptionsMenu uses it to enable the purchase
     * items, and openSettingsScreen passes it to settings.
     */
    public boolean billingReady = false;
    /**
     * Used to debounce search typing; each keystroke replaces it after clearing its pending
     * filter.
     */
    public Handler handler;
    /**
     * Schedules the delayed first-tab load in setupTabs. reloadBouquets clears its callbacks so a
     * stale load cannot run against new tabs.
     */
    public Handler refreshHandler;

    public long lastRequestTime = 0L;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout must be set before any findViewById below. The toolbar becomes the action bar
        // with its title hidden, so the profile button stands in for it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        final ActionBar actionbar = getSupportActionBar();
        if (actionbar != null) {
            actionbar.setDisplayShowTitleEnabled(false);
        }

        // Build and start the request queue with its cache and network dispatchers
        BasicNetwork network = new BasicNetwork(new HurlStack());
        // The disk cache lives in a "volley" subfolder of the app cache dir. start() launches the
        // cache and network dispatchers, so requests added later are processed.
        Context applicationContext = getApplicationContext();
        File cacheDir = new File(applicationContext.getCacheDir(), "volley");
        RequestQueue queue = new RequestQueue(new DiskBasedCache(cacheDir), network);
        queue.start();
        requestQueue = queue;

        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        final AdView adView = findViewById(R.id.ad_view);
        // A missing key defaults to "0", so a fresh install shows ads and connects to billing.
        String adRemoveStr = prefs.getString("removead", "0");
        if (adRemoveStr == null || adRemoveStr.equals("0")) {
            adRemoved = false;
            // The billing client is only created on this branch. The purchase and history methods
            // cast billingClient without a null check, so their menu items stay hidden when ads
            // are removed.
            final d.a.a.a.b_2 client = new d.a.a.a.b_2(null, this, this);
            billingClient = client;
            // Setup listener. billingReady becomes true only when the reported result's a field
            // equals 0; any other value leaves the purchase items disabled.
            final d.a.a.a.c_2 stateListener = new d.a.a.a.c_2() {
                @Override
                public void a(d.a.a.a.e_2 billingResult) {
                    billingReady = billingResult.a == 0;
                }
            };
            // Connect to the billing service
            connect: {
                // Labeled block. A successful bind leaves through break connect without calling
                // the listener here; every other outcome picks a setupResult and reports it
                // synchronously at the end.
                d.a.a.a.e_2 setupResult;
                // When client.a() is true the code logs that the connection is already valid and
                // reports s.j right away.
                if (client.a()) {
                    d.b.b.a.e.e.a.a("BillingClient", "Service connection is valid. No need to re-initialize.");
                    setupResult = s.j;
                } else {
                    // Connection state as the log messages read it: 1 means connecting is in
                    // progress and 3 means the client was closed and cannot be reused. Either case
                    // reports a result without trying to bind.
                    int connectionState = client.a_4;
                    if (connectionState == 1) {
                        d.b.b.a.e.e.a.b("BillingClient",
                                "Client is already in the process of connecting to billing service.");
                        setupResult = s.c;
                    } else if (connectionState == 3) {
                        d.b.b.a.e.e.a.b("BillingClient",
                                "Client was already closed and can't be reused. Please create another instance.");
                        setupResult = s.k;
                    } else {
                        // Marks the client as connecting before binding. It is reset to 0 further
                        // down if no usable service is found or the bind is refused.
                        client.a_4 = 1;
                        w broadcastManager = client.d_4;
                        v purchasesReceiver = broadcastManager.b;
                        Context receiverContext = broadcastManager.a;
                        IntentFilter filter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                        // The flag makes sure the purchases-updated receiver is registered only
                        // once for the context, even if setup runs again.
                        if (!purchasesReceiver.b) {
                            receiverContext.registerReceiver(purchasesReceiver.c.b, filter);
                            purchasesReceiver.b = true;
                        }
                        d.b.b.a.e.e.a.a("BillingClient", "Starting in-app billing setup.");
                        // client.g is passed to bindService as the connection, so it must be
                        // assigned before the bind call.
                        client.g = new q(client, stateListener);
                        // Resolves the implicit bind intent to an explicit component. Only a
                        // service whose package is exactly "com.android.vending" and has a name is
                        // accepted.
                        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
                        serviceIntent.setPackage("com.android.vending");
                        List<ResolveInfo> services = client.e.getPackageManager().queryIntentServices(serviceIntent, 0);
                        if (services != null && !services.isEmpty()) {
                            ServiceInfo serviceInfo = services.get(0).serviceInfo;
                            if (serviceInfo != null) {
                                String packageName = serviceInfo.packageName;
                                String serviceName = serviceInfo.name;
                                String message;
                                // A service from any other package, or one without a name, logs
                                // the invalid-store message and falls through to the unavailable
                                // result.
                                if ("com.android.vending".equals(packageName) && serviceName != null) {
                                    ComponentName component = new ComponentName(packageName, serviceName);
                                    Intent explicitIntent = new Intent(serviceIntent);
                                    explicitIntent.setComponent(component);
                                    explicitIntent.putExtra("playBillingLibraryVersion", client.b);
                                    // Flag 1 is Context.BIND_AUTO_CREATE. The library version is
                                    // sent as an extra on the explicit intent.
                                    if (client.e.bindService(explicitIntent, client.g, 1)) {
                                        d.b.b.a.e.e.a.a("BillingClient", "Service was bonded successfully.");
                                        // The listener is not called on this path, so billingReady
                                        // keeps its default of false at this point.
                                        break connect;
                                    }
                                    message = "Connection to Billing service is blocked.";
                                } else {
                                    message = "The device doesn't have valid Play Store.";
                                }
                                d.b.b.a.e.e.a.b("BillingClient", message);
                            }
                        }
                        // Reached when no matching service was found or the bind failed. The state
                        // goes back to 0 so a later setup attempt is not treated as already
                        // connecting.
                        client.a_4 = 0;
                        d.b.b.a.e.e.a.a("BillingClient", "Billing service unavailable on device.");
                        setupResult = s.b;
                    }
                }
                // Delivers the synchronous result for the already-valid, connecting, closed and
                // unavailable cases.
                stateListener.a(setupResult);
            }
            // The banner ad request is only made while ads are shown.
            d.b.b.a.a.e_2.a adRequestBuilder = new d.b.b.a.a.e_2.a();
            adView.a(new d.b.b.a.a.e_2(adRequestBuilder));
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getString(R.string.message_loading_ad));
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(true);
        } else {
            adRemoved = true;
            adView.setVisibility(View.GONE);
        }
        databaseHelper = DatabaseHelper.getInstance(getApplicationContext());
        // Migrates single-server settings from older preferences into a "profiles" row. It runs
        // only when the ipaddress key holds a non-empty value.
        final String ipAddress = prefs.getString("ipaddress", "");
        if (ipAddress.length() > 0) {
            final String portNumber = prefs.getString("portnumber", "");
            final String streamPortNumber = prefs.getString("streamportnumber", "");
            final boolean useHttps = prefs.getBoolean("usehttps", false);
            final boolean useAuthentication = prefs.getBoolean("uselogin", false);
            final String username = prefs.getString("user", "");
            final String password = prefs.getString("password", "");
            // Username and password are stored only when login is enabled; otherwise empty strings
            // go into the row.
            final SQLiteDatabase db = databaseHelper.getWritableDatabase();
            final ContentValues values = new ContentValues();
            values.put("name", "My Lorvirio");
            values.put("ip_address", ipAddress);
            values.put("port_number", portNumber);
            values.put("stream_port_number", streamPortNumber);
            values.put("use_https", (useHttps) ? 1 : 0);
            values.put("use_login", (useAuthentication) ? 1 : 0);
            if (useAuthentication) {
                values.put("username", username);
                values.put("password", password);
            } else {
                values.put("username", "");
                values.put("password", "");
            }
            // insert returns -1 on failure. In that case the old keys stay, so the migration is
            // tried again on the next launch.
            final long dbId = db.insert("profiles", null, values);
            if (dbId > -1) {
                SharedPreferences.Editor editor = prefs.edit();
                // The new row becomes the selected profile. The long row id is narrowed to int to
                // match how selected_profile_id is read in loadSelectedProfile.
                editor.putInt("selected_profile_id", (int) dbId);
                editor.apply();
                // Removing the legacy keys empties ipaddress, so the migration block is skipped on
                // later launches.
                editor = prefs.edit();
                editor.remove("ipaddress");
                editor.remove("portnumber");
                editor.remove("streamportnumber");
                editor.remove("usehttps");
                editor.remove("uselogin");
                editor.remove("user");
                editor.remove("password");
                editor.apply();
            }
        }
        // Each click re-reads every profile from the table in ascending id order, marks the
        // selected one, and shows a dialog that is built once and then reused.
        profileButton = findViewById(R.id.btn_profile_selector);
        profileButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list is cleared before the query, so deleted profiles disappear and the rows
                // are not added twice.
                profiles.clear();
                SQLiteDatabase db = databaseHelper.getReadableDatabase();
                final Cursor cursor = db.rawQuery("SELECT * FROM profiles ORDER BY id ASC", null);
                if (cursor.moveToFirst()) {
                    do {
                        final Profile profile = new Profile();
                        profile.id = cursor.getInt(cursor.getColumnIndex("id"));
                        profile.name = cursor.getString(cursor.getColumnIndex("name"));
                        profile.ipAddress = cursor.getString(cursor.getColumnIndex("ip_address"));
                        profile.port = cursor.getString(cursor.getColumnIndex("port_number"));
                        profile.streamPort = cursor.getString(cursor.getColumnIndex("stream_port_number"));
                        profile.useHttps = cursor.getInt(cursor.getColumnIndex("use_https")) == 1;
                        profile.useLogin = cursor.getInt(cursor.getColumnIndex("use_login")) == 1;
                        profile.username = cursor.getString(cursor.getColumnIndex("username"));
                        profile.password = cursor.getString(cursor.getColumnIndex("password"));
                        // An id of 0 means nothing is selected, so no row is marked in that case.
                        if (selectedProfileId > 0 && selectedProfileId == profile.id) {
                            profile.selected = true;
                        }
                        profiles.add(profile);
                    } while (cursor.moveToNext());
                }
                cursor.close();

                // First click inflates the dialog and wires the adapter to the profiles list.
                // Later clicks only call notifyDataSetChanged on that same adapter after refilling
                // the list.
                if (profileDialog == null) {
                    final View view = View.inflate(MainActivity.this, R.layout.dialog_select_profile, null);
                    emptyProfileList = view.findViewById(R.id.empty_list);
                    profileAdapter = new ProfileAdapter(MainActivity.this, profiles, R.layout.profile_selection_list_row);
                    profileListView = view.findViewById(R.id.list_view);
                    profileListView.setAdapter(profileAdapter);
                    profileListView.setClickable(true);
                    // Item clicks go to ProfileSelectListener; the neutral button opens profile
                    // management through ProfilesOpenListener.
                    profileListView.setOnItemClickListener(new ProfileSelectListener(MainActivity.this));
                    final AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                    builder.setTitle(R.string.dialog_title_select_profile);
                    builder.setView(view);
                    builder.setNegativeButton(R.string.dialog_cancel, null);
                    builder.setNeutralButton(R.string.dialog_manage_profiles, new ProfilesOpenListener(MainActivity.this));
                    profileDialog = builder.create();
                } else {
                    profileAdapter.notifyDataSetChanged();
                }
                // With zero profiles the list is hidden and the empty-state view is shown in its
                // place.
                if (profiles.size() > 0) {
                    profileListView.setVisibility(View.VISIBLE);
                    emptyProfileList.setVisibility(View.GONE);
                } else {
                    profileListView.setVisibility(View.GONE);
                    emptyProfileList.setVisibility(View.VISIBLE);
                }
                profileDialog.show();
            }
        });
        // mutate() gives this drawable its own state, so the accent tint does not change other
        // users of the same icon resource.
        Drawable icon = AppCompatResources.getDrawable(this, R.drawable.ic_lorvirio);
        if (icon != null) {
            icon.mutate().setColorFilter(getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);
            profileButton.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
        }
        // Must come after profileButton is assigned, because it sets the button text. It must also
        // precede reloadBouquets, which reads selectedProfile.
        loadSelectedProfile();
        category = prefs.getInt("category", 0);
        tabLayout = findViewById(R.id.tabs);
        viewPager = findViewById(R.id.container);
        startInfoLayout = findViewById(R.id.start_info);
        errorInfoLayout = findViewById(R.id.error_info);
        errorMessageView = findViewById(R.id.tv_error_message);
        progressBar = findViewById(R.id.progress_bar);
        fragmentManager = getSupportFragmentManager();
        // The two listeners keep tabs and pages in sync both ways: tapping a tab moves the pager
        // and swiping the pager selects the tab.
        TabLayout.ViewPagerOnTabSelectedListener tabSelectedListener = new TabLayout.ViewPagerOnTabSelectedListener(viewPager);
        tabLayout.addOnTabSelectedListener(tabSelectedListener);
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int position) {
            }

            // Loads a tab's channels lazily when its page is selected; the "page_selected" mode
            // skips tabs that already have channels.
            @Override
            public void onPageSelected(int position) {
                loadServicesForTab(position, "page_selected");
            }
        });
        // First load. With no profile it only shows the start info layout.
        reloadBouquets();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        final MenuItem searchItem = menu.findItem(R.id.menu_search);
        // Typing is debounced per selected tab. Every change cancels the pending filter and posts
        // a new one 250 ms later, so only the last pause in typing filters the list.
        searchView = (SearchView) searchItem.getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(final String query) {
                final int selectedTabPos = tabLayout.getSelectedTabPosition();
                // pagerAdapter is null until setupTabs runs, and a fragment may not be registered
                // yet. In both cases the query is ignored.
                final EventListFragment listFragment = pagerAdapter != null
                        ? pagerAdapter.getRegisteredFragment(selectedTabPos) : null;
                if (listFragment != null) {
                    final ChannelAdapter channelAdapter = listFragment.adapter;
                    // removeCallbacksAndMessages(null) drops the previous pending filter before a
                    // new handler replaces it.
                    if (handler != null) {
                        handler.removeCallbacksAndMessages(null);
                    }
                    handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Filters the adapter captured when the key was pressed, even if the
                            // user switches tabs during the 250 ms delay.
                            channelAdapter.getFilter().filter(query);
                        }
                    }, 250);
                }
                // Returning true marks the change as handled. Submit returns false, so the
                // SearchView runs its default submit action.
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }
        });
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // cancelAll(this) matches the tag set on every request here, so no response callback runs
        // against the destroyed activity. stop() then ends the dispatchers.
        requestQueue.cancelAll(this);
        requestQueue.stop();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {
        final MenuItem removeRemoveAdItem = menu.findItem(R.id.action_remove_ad);
        final MenuItem checkPurchaseItem = menu.findItem(R.id.action_check_purchase);
        // The purchase and check items are enabled only after billing setup reported success. When
        // ads are already removed they are hidden regardless.
        if (!billingReady) {
            removeRemoveAdItem.setEnabled(false);
            checkPurchaseItem.setEnabled(false);
        } else {
            removeRemoveAdItem.setEnabled(true);
            checkPurchaseItem.setEnabled(true);
        }
        if (adRemoved) {
            removeRemoveAdItem.setVisible(false);
            checkPurchaseItem.setVisible(false);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        final int id = item.getItemId();
        // Menu dispatch. Each branch performs its action and then falls through to the superclass
        // call.
        if (id == R.id.action_list_type) {
            if (categoryDialog == null) {
                // Array order matches the category values, so the checked position passed in is
                // the current category.
                final String[] categories = {"Bouquets", "Providers", "Satellites", "All Channels"};
                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.item_list_type);
                builder.setSingleChoiceItems(new ArrayAdapter<>(this, R.layout.dialog_list_type, categories), category, new CategorySelectListener(this));
                categoryDialog = builder.create();
            }
            categoryDialog.show();
        } else if (id == R.id.action_settings) {
            openSettingsScreen();
        } else if (id == R.id.action_refresh) {
            reloadBouquets();
        } else if (id == R.id.action_remove_ad) {
            purchaseRemoveAd();
        } else if (id == R.id.action_check_purchase) {
            checkPreviousPurchase();
        } else if (id == R.id.item_about) {
            startActivity(new Intent(this, AboutActivity.class));
        }
        // The superclass result is returned even for handled items.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Request code 1 comes from openSettingsScreen. An OK result may carry an action that
        // starts a purchase or a purchase check, then profile and bouquets reload. Any non-OK
        // result from settings returns without reloading.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                final String action = intent.getAction();
                if (action != null) {
                    if (action.equals("removeAd")) {
                        purchaseRemoveAd();
                    } else if (action.equals("checkPurchase")) {
                        checkPreviousPurchase();
                    }
                }
            } else {
                return;
            }
        } else if (requestCode != 2 || resultCode != RESULT_OK) {
            return;
        }
        // Settings or profile changes may have changed the selected profile, so it is re-read
        // before the bouquets are fetched again.
        loadSelectedProfile();
        reloadBouquets();
    }

    public final void loadSelectedProfile() {
        // Resolves the selected profile. It tries the stored id first, then falls back to the
        // newest row and stores that row's id. If the table is empty, the selection is cleared.
        selectedProfileId = prefs.getInt("selected_profile_id", 0);
        SQLiteDatabase db = databaseHelper.getReadableDatabase();
        // The id is embedded as a quoted literal; the LIMIT 1 result is checked with moveToFirst.
        Cursor cursor = db.rawQuery("SELECT * FROM profiles WHERE id='" + String.valueOf(selectedProfileId) + "' LIMIT 1", null);
        if (cursor.moveToFirst()) {
            readProfileFromCursor(cursor);
        } else {
            // The first cursor is closed before the variable is reassigned, so the close at the
            // end applies to the second query.
            cursor.close();
            // Fallback example: stored id 5 no longer exists and rows 1 and 3 remain. Descending
            // order picks 3, and 3 is written back to the preference.
            cursor = db.rawQuery("SELECT * FROM profiles ORDER BY id DESC LIMIT 1", null);
            if (cursor.moveToFirst()) {
                readProfileFromCursor(cursor);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("selected_profile_id", selectedProfile.id);
                editor.apply();
                selectedProfileId = selectedProfile.id;
            } else {
                selectedProfileId = 0;
                profileButton.setText(R.string.not_selected_profile);
                selectedProfile = null;
                SharedPreferences.Editor editor = prefs.edit();
                editor.remove("selected_profile_id");
                editor.apply();
            }
        }
        cursor.close();
    }

    public final void readProfileFromCursor(final Cursor cursor) {
        // The cursor must already be on a row. It reads the same columns as the profile dialog and
        // sets the button label to the profile name.
        selectedProfile = new Profile();
        selectedProfile.id = cursor.getInt(cursor.getColumnIndex("id"));
        selectedProfile.name = cursor.getString(cursor.getColumnIndex("name"));
        selectedProfile.ipAddress = cursor.getString(cursor.getColumnIndex("ip_address"));
        selectedProfile.port = cursor.getString(cursor.getColumnIndex("port_number"));
        selectedProfile.streamPort = cursor.getString(cursor.getColumnIndex("stream_port_number"));
        selectedProfile.useHttps = cursor.getInt(cursor.getColumnIndex("use_https")) == 1;
        selectedProfile.useLogin = cursor.getInt(cursor.getColumnIndex("use_login")) == 1;
        selectedProfile.username = cursor.getString(cursor.getColumnIndex("username"));
        selectedProfile.password = cursor.getString(cursor.getColumnIndex("password"));
        profileButton.setText(selectedProfile.name);
    }

    public final void reloadBouquets() {
        // Without a profile no request is sent; every content view is hidden except the start
        // info.
        if (selectedProfile == null) {
            tabLayout.setVisibility(View.GONE);
            viewPager.setVisibility(View.GONE);
            errorInfoLayout.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            startInfoLayout.setVisibility(View.VISIBLE);
            return;
        }
        String url = (selectedProfile.useHttps) ? "https://" : "http://";
        url += selectedProfile.ipAddress;
        if (selectedProfile.port != null && !selectedProfile.port.equals("")) {
            url += ":" + selectedProfile.port;
        }
        // Drops in-flight requests and any pending first-tab load, so answers meant for the old
        // tabs cannot fill the new ones.
        requestQueue.cancelAll(this);
        if (refreshHandler != null) {
            refreshHandler.removeCallbacksAndMessages(null);
        }
        // Tabs, pages and the adapter are torn down before the lists are cleared, leaving the
        // spinner as the only visible view while loading.
        tabLayout.setVisibility(View.GONE);
        tabLayout.removeAllTabs();
        viewPager.removeAllViews();
        viewPager.setAdapter(null);
        viewPager.setVisibility(View.GONE);
        errorInfoLayout.setVisibility(View.GONE);
        startInfoLayout.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        // Both lists are rebuilt together so their indexes keep matching the tabs.
        bouquets.clear();
        channelLists.clear();
        // All Channels needs no list request. A single synthetic entry carries the reference
        // string, which is only sent when its tab loads, and the tabs are built right away.
        if (category == 3) {
            StringPair allChannels = new StringPair();
            allChannels.first = "All Channels";
            allChannels.second = "1:7:1:0:0:0:0:0:0:0:(type == 1) || (type == 17) || (type == 22) || (type == 25) || (type == 31) || (type == 134) || (type == 195) ORDER BY name";
            bouquets.add(allChannels);
            setupTabs();
            progressBar.setVisibility(View.GONE);
            return;
        }
        // Chooses the sRef for providers, satellites or bouquets. Any other category value leaves
        // refValue empty, so the request goes out with an empty sRef.
        url += "/web/getservices?sRef=";
        String refValue = "";
        try {
            if (category == 2) {
                refValue = "1:7:1:0:0:0:0:0:0:0:(type == 1) || (type == 17) || (type == 22) || (type == 25) || (type == 31) || (type == 134) || (type == 195) FROM SATELLITES ORDER BY satellitePosition";
            } else if (category == 1) {
                refValue = "1:7:1:0:0:0:0:0:0:0:(type == 1) || (type == 17) || (type == 22) || (type == 25) || (type == 31) || (type == 134) || (type == 195) FROM PROVIDERS ORDER BY name";
            } else if (category == 0) {
                refValue = "1:7:1:0:0:0:0:0:0:0:(type == 1) || (type == 17) || (type == 22) || (type == 25) || (type == 31) || (type == 134) || (type == 195) FROM BOUQUET \"bouquets.tv\" ORDER BY bouquet";
            }
            // The whole reference, including spaces, quotes and parentheses, must be URL-encoded
            // to fit in the query string.
            url += URLEncoder.encode(refValue, "utf-8");
        } catch (UnsupportedEncodingException e) {
            showMessage(e.getMessage());
        }
        final Request<String> stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressBar.setVisibility(View.GONE);
                try {
                    response = Util.fixEncoding(response);
                    // Convert xml to json
                    final JSONObject json = XML.toJSONObject(response);
                    JSONObject root = json.getJSONObject("e2servicelist");
                    JSONArray services;
                    try {
                        // Each service becomes a pair of name and reference, in response order,
                        // which becomes the tab order.
                        services = root.getJSONArray("e2service");
                        for (int i = 0; i < services.length(); i++) {
                            final JSONObject bouquet = services.getJSONObject(i);
                            final String bRef = bouquet.getString("e2servicereference");
                            final String bName = bouquet.getString("e2servicename");
                            final StringPair bouquetItem = new StringPair();
                            bouquetItem.first = bName;
                            bouquetItem.second = bRef;
                            bouquets.add(bouquetItem);
                        }
                    } catch (JSONException e) {
                        final JSONObject bouquet = root.getJSONObject("e2service");
                        final String bRef = bouquet.getString("e2servicereference");
                        final String bName = bouquet.getString("e2servicename");
                        final StringPair bouquetItem = new StringPair();
                        bouquetItem.first = bName;
                        bouquetItem.second = bRef;
                        bouquets.add(bouquetItem);
                    }
                } catch (JSONException e) {
                    progressBar.setVisibility(View.GONE);
                    errorInfoLayout.setVisibility(View.VISIBLE);
                    errorMessageView.setText(getString(R.string.error_pattern, e.getMessage()));
                    return;
                }
                // Tabs are built only after a successful parse. An empty response still reaches
                // setupTabs and produces no tabs.
                setupTabs();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.GONE);
                errorInfoLayout.setVisibility(View.VISIBLE);
                errorMessageView.setText(getString(R.string.error_pattern, error.getMessage()));
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<>();
                if (selectedProfile.useLogin) {
                    String creds = String.format("%s:%s", selectedProfile.username, selectedProfile.password);
                    // NO_WRAP keeps the encoded value on a single line, as a header value must be.
                    String auth = "Basic " + Base64.encodeToString(creds.getBytes(), Base64.NO_WRAP);
                    headers.put("Authorization", auth);
                }
                return headers;
            }
        };
        // The tag lets reloadBouquets and onDestroy cancel this request.
        stringRequest.setTag(this);
        // 15 000 ms timeout, one retry and backoff multiplier 1.0, so the retry also waits 15
        // seconds: at most two attempts of 15 s each.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1.0F));
        requestQueue.add(stringRequest);
    }

    public final void setupTabs() {
        tabLayout.setVisibility(View.VISIBLE);
        // Iterates over a copy so entries can be removed from bouquets during the loop without a
        // concurrent-modification error.
        for (StringPair bouquet : new ArrayList<>(bouquets)) {
            if (category == 2) {
                // In the satellite category, entries whose reference contains "FROM PROVIDER" past
                // position 0 are dropped from bouquets and get no tab. This keeps bouquets aligned
                // with the tabs.
                if (bouquet.second.indexOf("FROM PROVIDER") > 0) {
                    bouquets.remove(bouquet);
                    continue;
                }
            }
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setText(bouquet.first);
            // Only the first added tab is selected.
            tabLayout.addTab(tab, tabLayout.getTabCount() == 0);
            List<Channel> channelList = new ArrayList<>();
            // Adds one empty list per kept tab, so channelLists.size() equals the tab count.
            channelLists.add(channelList);
        }
        // Page count comes from the final tab count, after the filtered entries have been removed.
        pagerAdapter = new PlayerPagerAdapter(fragmentManager, tabLayout.getTabCount());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setVisibility(View.VISIBLE);
        // With at least one tab, tab 0 loads 100 ms later through refreshHandler. onPageSelected
        // does not fire for the initial page, so this is what loads the first tab.
        if (channelLists.size() > 0) {
            refreshHandler = new Handler();
            refreshHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadServicesForTab(0, "first");
                }
            }, 100);
        }
    }

    /**
     * Fetches the channels of one tab and places them in that tab's fragment adapter. The extra
     * argument chooses the mode: "page_selected" may skip the request and shows the spinner,
     * "first" shows the spinner, and any other value just sends the request.
     */
    public void loadServicesForTab(final int tabIndex, String extra) {
        if (selectedProfile == null) {
            return;
        }
        String url = (selectedProfile.useHttps) ? "https://" : "http://";
        url += selectedProfile.ipAddress;
        if (selectedProfile.port != null && !selectedProfile.port.equals("")) {
            url += ":" + selectedProfile.port;
        }
        // A tab whose channelLists entry is non-empty gets no new request. It only re-applies an
        // open search query to that tab's adapter.
        if (extra.equals("page_selected")) {
            final List<Channel> channelList = channelLists.get(tabIndex);
            int channelCount = channelList.size();
            if (channelCount > 0) {
                if (!searchView.isIconified()) {
                    EventListFragment currentFragment = pagerAdapter.registeredFragments.get(tabIndex);
                    if (currentFragment != null) {
                        ChannelAdapter channelAdapter = currentFragment.adapter;
                        channelAdapter.getFilter().filter(searchView.getQuery().toString());
                    }
                }
                // Returns early so an already-filled tab is not fetched again on every swipe.
                return;
            } else {
                EventListFragment currentFragment = pagerAdapter.registeredFragments.get(tabIndex);
                if (currentFragment != null) {
                    View currentFragmentView = currentFragment.getView();
                    if (currentFragmentView != null) {
                        SwipeRefreshLayout refreshLayout = currentFragmentView.findViewById(R.id.swipe_refresh);
                        refreshLayout.setRefreshing(true);
                    }
                }
            }
        } else if (extra.equals("first")) {
            EventListFragment currentFragment = pagerAdapter.registeredFragments.get(tabIndex);
            if (currentFragment != null) {
                View currentFragmentView = currentFragment.getView();
                if (currentFragmentView != null) {
                    SwipeRefreshLayout refreshLayout = currentFragmentView.findViewById(R.id.swipe_refresh);
                    refreshLayout.setRefreshing(true);
                }
            }
        }
        url += "/web/getservices?sRef=";
        String refValue;
        try {
            // tabIndex must be below bouquets.size(). The stored reference is encoded as the sRef
            // for this tab.
            refValue = URLEncoder.encode(bouquets.get(tabIndex).second, "utf-8");
        } catch (UnsupportedEncodingException e) {
            showMessage(e.getMessage());
            return;
        }
        url += refValue;
        // SearchHandler is used as the base so the listener object can be handed to
        // SearchFilterTask below.
        final Request<String> stringRequest = new StringRequest(Request.Method.GET, url, new SearchHandler() {
            @Override
            public void onResponse(String response) {
                try {
                    response = Util.fixEncoding(response);
                    // Convert xml to json
                    final JSONObject json = XML.toJSONObject(response);
                    // Uses the opt methods so a missing root yields an empty channel list. A
                    // single service, returned as an object, is wrapped into a one-element array.
                    JSONObject root = json.optJSONObject("e2servicelist");
                    JSONArray services = null;
                    if (root != null) {
                        services = root.optJSONArray("e2service");
                        if (services == null) {
                            services = new JSONArray();
                            services.put(root.optJSONObject("e2service"));
                        }
                    }
                    final JSONArray channels = services != null ? services : new JSONArray();
                    List<Channel> channelList = new ArrayList<>();
                    // Each service becomes a Channel whose title is the service name and whose key
                    // is the reference; zapToChannel later sends that key. value is left empty
                    // here.
                    for (int i = 0, channelCount = channels.length(); i < channelCount; i++) {
                        final JSONObject channel = channels.getJSONObject(i);
                        final Channel service = new Channel();
                        service.title = channel.getString("e2servicename");
                        service.value = "";
                        service.key = channel.getString("e2servicereference");
                        channelList.add(service);
                    }
                    // If the fragment is gone by the time the answer arrives, the parsed list is
                    // dropped and no EPG request is made.
                    EventListFragment eventListFragment = pagerAdapter.getRegisteredFragment(tabIndex);
                    if (eventListFragment != null) {
                        ChannelAdapter channelAdapter = eventListFragment.adapter;
                        // Both lists are cleared and refilled. After this line filteredChannels
                        // and channels are the same list object.
                        channelAdapter.channels.clear();
                        channelAdapter.filteredChannels.clear();
                        channelAdapter.channels.addAll(channelList);
                        channelAdapter.filteredChannels = channelAdapter.channels;
                        channelAdapter.notifyDataSetChanged();
                        View currentFragmentView = eventListFragment.getView();
                        if (currentFragmentView != null) {
                            SwipeRefreshLayout refreshLayout = currentFragmentView.findViewById(R.id.swipe_refresh);
                            refreshLayout.setRefreshing(false);
                        }
                        // SearchFilterTask runs 50 ms later with this listener and the adapter.
                        new Handler().postDelayed(new SearchFilterTask(this, channelAdapter), 50);
                        // The now-playing request is chained only after the channels are in the
                        // adapter.
                        loadEpgNow(MainActivity.this, tabIndex);
                    }
                } catch (JSONException e) {
                    showMessage(getString(R.string.error_pattern, e.getMessage()));
                    Fragment currentFragment = pagerAdapter.getRegisteredFragment(tabIndex);
                    if (currentFragment != null) {
                        View currentFragmentView = currentFragment.getView();
                        if (currentFragmentView != null) {
                            SwipeRefreshLayout refreshLayout = currentFragmentView.findViewById(R.id.swipe_refresh);
                            refreshLayout.setRefreshing(false);
                        }
                    }
                }
            }
        }, new Response.ErrorListener() {
            // Network failure for one tab is only a toast; the other tabs and the error panel are
            // untouched.
            @Override
            public void onErrorResponse(VolleyError error) {
                showMessage(getString(R.string.error_pattern, error.getMessage()));
                Fragment currentFragment = pagerAdapter.getRegisteredFragment(tabIndex);
                if (currentFragment != null) {
                    View currentFragmentView = currentFragment.getView();
                    if (currentFragmentView != null) {
                        SwipeRefreshLayout refreshLayout = currentFragmentView.findViewById(R.id.swipe_refresh);
                        refreshLayout.setRefreshing(false);
                    }
                }
            }
        }) {
            // Same Basic auth header as the bouquet request, taken from the current
            // selectedProfile.
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<>();
                if (selectedProfile.useLogin) {
                    String creds = String.format("%s:%s", selectedProfile.username, selectedProfile.password);
                    String auth = "Basic " + Base64.encodeToString(creds.getBytes(), Base64.NO_WRAP);
                    headers.put("Authorization", auth);
                }
                return headers;
            }
        };
        // Tagged and given the same retry policy as the list request: 15 s timeout and one retry.
        stringRequest.setTag(this);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1.0F));
        requestQueue.add(stringRequest);
    }

    /**
     * Static helper that requests now-playing events for one tab's bouquet from /web/epgnow with
     * the encoded reference as bRef. It does nothing when there is no profile.
     */
    public static void loadEpgNow(MainActivity activity, int tabIndex) {
        try {
            if (activity.selectedProfile != null) {
                String url = (activity.selectedProfile.useHttps) ? "https://" : "http://";
                url += activity.selectedProfile.ipAddress;
                if (activity.selectedProfile.port != null && !activity.selectedProfile.port.equals("")) {
                    url += ":" + activity.selectedProfile.port;
                }
                // tabIndex must be a valid index into bouquets.
                String bRef = URLEncoder.encode(activity.bouquets.get(tabIndex).second, "utf-8");
                url += "/web/epgnow?bRef=" + bRef;
                // Auth, parsing and error toasts happen in BasicAuthRequest, EventListListener and
                // ErrorToastListener. The tag and retry policy match the other requests.
                final Request<String> stringRequest = new BasicAuthRequest(activity, Request.Method.GET, url, new EventListListener(activity, tabIndex),
                        new ErrorToastListener(activity));
                stringRequest.setTag(activity);
                stringRequest.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1.0F));
                activity.requestQueue.add(stringRequest);
            }
        } catch (UnsupportedEncodingException e) {
            activity.showMessage(e.getMessage());
        }
    }

    /**
     * Picks a player from the "playerType" preference: "2" calls launchMxPlayer, "3" calls
     * launchVlc, and anything else shows the not-found message. The default "1" therefore always
     * ends in the message.
     */
    public static void openExternalPlayer(MainActivity activity) {
        String playerType = activity.prefs.getString("playerType", "1");
        if (playerType != null && playerType.equals("2")) {
            activity.launchMxPlayer();
        } else if (playerType != null && playerType.equals("3")) {
            activity.launchVlc();
        } else {
            activity.showMessage(activity.getString(R.string.error_player_not_found));
        }
    }

    /**
     * Asks the receiver to switch to a channel via /web/zap. The position is taken from
     * filteredChannels, the list shown while a search filter is active.
     */
    public void zapToChannel(final ChannelAdapter channelAdapter, int position) {
        if (selectedProfile == null) return;
        String url = (selectedProfile.useHttps) ? "https://" : "http://";
        url += selectedProfile.ipAddress;
        if (selectedProfile.port != null && !selectedProfile.port.equals("")) {
            url += ":" + selectedProfile.port;
        }
        final Channel service = channelAdapter.filteredChannels.get(position);
        final String channelRef = service.key;
        String encodedRef = "";
        try {
            // On an encoding failure encodedRef stays empty, and the zap request is still sent
            // with an empty sRef.
            encodedRef = URLEncoder.encode(channelRef, "utf-8");
        } catch (UnsupportedEncodingException e) {
            showMessage(e.getMessage());
        }
        url += "/web/zap?sRef=" + encodedRef;
        // ZapResponseListener gets the chosen channel; errors go to AdRequestErrorListener.
        final Request<String> stringRequest = new BasicAuthStringRequest(this, Request.Method.GET, url, new ZapResponseListener(this, service),
                new AdRequestErrorListener(this));
        stringRequest.setTag(this);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1.0F));
        requestQueue.add(stringRequest);
    }

    /**
     * Takes a View so it matches the signature a layout onClick attribute requires.
     */
    public void openSettings(final View view) {
        openSettingsScreen();
    }

    /**
     * Layout click handler that repeats the full bouquet load.
     */
    public void retry(final View view) {
        reloadBouquets();
    }

    /**
     * Request code 1 is the value onActivityResult checks for settings results.
     */
    public final void openSettingsScreen() {
        final Intent intent = new Intent(this, SettingsActivity.class);
        // The ad and billing state are passed so settings can show the matching options.
        intent.putExtra("adRemoved", adRemoved);
        intent.putExtra("billingState", billingReady);
        startActivityForResult(intent, 1);
    }

    /**
     * Buys the remove-ad product in two steps. First it queries details for the single in-app SKU;
     * then the details listener validates them, builds flow parameters and asks the client for a
     * buy intent. Failures along the launch path are reported to D with a null purchase list.
     */
    public final void purchaseRemoveAd() {
        final ArrayList<String> skuList = new ArrayList<>();
        // Only one SKU is ever requested, so at most one matching details entry reaches the launch
        // code.
        skuList.add("lorvirio.player.removead");
        final List<String> skus = new ArrayList<>(skuList);

        // Runs for the query result. Anything other than a result with a equal to 0 and a non-null
        // list is ignored without a message.
        final d.a.a.a.j skuDetailsListener = new d.a.a.a.j() {
            @Override
            public void a(d.a.a.a.e_2 billingResult, List<SkuDetails> skuDetailsList) {
                if (billingResult.a == 0 && skuDetailsList != null) {
                    for (SkuDetails skuDetails : skuDetailsList) {
                        String sku = skuDetails.a();
                        if ("lorvirio.player.removead".equals(sku)) {
                            // The list always holds exactly one element here, so the empty and
                            // null checks pass and the multi-SKU checks below are skipped.
                            final ArrayList<SkuDetails> skuDetailsSet = new ArrayList<>();
                            skuDetailsSet.add(skuDetails);
                            if (skuDetailsSet.isEmpty()) {
                                throw new IllegalArgumentException("SkuDetails must be provided.");
                            }
                            for (int index = 0; index < skuDetailsSet.size(); index++) {
                                if (skuDetailsSet.get(index) == null) {
                                    throw new IllegalArgumentException("SKU cannot be null.");
                                }
                            }
                            // Multi-SKU rules: every SKU must share the first one's b() and c()
                            // values, unless either side's b() is "play_pass_subs".
                            if (skuDetailsSet.size() > 1) {
                                SkuDetails firstDetails = skuDetailsSet.get(0);
                                String firstType = firstDetails.b();
                                for (SkuDetails other : skuDetailsSet) {
                                    if (!firstType.equals("play_pass_subs") && !other.b().equals("play_pass_subs")
                                            && !firstType.equals(other.b())) {
                                        throw new IllegalArgumentException("SKUs should have the same type.");
                                    }
                                }
                                String firstPackage = firstDetails.c();
                                for (SkuDetails other : skuDetailsSet) {
                                    if (!firstType.equals("play_pass_subs") && !other.b().equals("play_pass_subs")
                                            && !firstPackage.equals(other.c())) {
                                        throw new IllegalArgumentException("All SKUs must have the same package name.");
                                    }
                                }
                            }

                            // Flow parameters: a is true when the first SKU's c() is non-empty,
                            // and g holds the SKU list. Every other field is null, 0 or false.
                            final d.a.a.a.d_2 billingFlowParams = new d.a.a.a.d_2();
                            billingFlowParams.a = !skuDetailsSet.get(0).c().isEmpty();
                            billingFlowParams.b = null;
                            billingFlowParams.e = null;
                            billingFlowParams.c = null;
                            billingFlowParams.d = null;
                            billingFlowParams.f = 0;
                            billingFlowParams.g = skuDetailsSet;
                            billingFlowParams.h = false;

                            // Launch the billing flow
                            final d.a.a.a.b_2 client = (d.a.a.a.b_2) billingClient;
                            // The buy flow is started from this activity, and its launching intent
                            // is also read for the PROXY_PACKAGE extra.
                            final Activity activity = MainActivity.this;
                            d.a.a.a.e_2 flowResult;
                            // When client.a() is false the flow stops with s.k, which is sent to
                            // D.
                            if (!client.a()) {
                                flowResult = s.k;
                            } else {
                                ArrayList<SkuDetails> selectedSkus = new ArrayList<>();
                                selectedSkus.addAll(billingFlowParams.g);
                                SkuDetails firstSku = selectedSkus.get(0);
                                String skuType = firstSku.b();
                                // Gate checks in order: "subs" needs client.h, a SKU to replace
                                // needs client.i, and extra parameters need client.k. Each failing
                                // gate reports its own result to D.
                                if (skuType.equals("subs") && !client.h) {
                                    d.b.b.a.e.e.a.b("BillingClient", "Current client doesn't support subscriptions.");
                                    flowResult = s.m;
                                } else {
                                    String skuToReplace = billingFlowParams.c;
                                    if (skuToReplace != null && !client.i) {
                                        d.b.b.a.e.e.a.b("BillingClient",
                                                "Current client doesn't support subscriptions update.");
                                        flowResult = s.n;
                                    } else if ((billingFlowParams.h || billingFlowParams.b != null
                                            || billingFlowParams.e != null || billingFlowParams.f != 0
                                            || billingFlowParams.a) && !client.k) {
                                        d.b.b.a.e.e.a.b("BillingClient",
                                                "Current client doesn't support extra params for buy intent.");
                                        flowResult = s.f;
                                    } else {
                                        // More than one SKU requires client.p; a single SKU always
                                        // passes this check.
                                        if (selectedSkus.size() <= 1 || client.p) {
                                            // Joins the SKU objects into a comma-separated string
                                            // that is only used in log messages.
                                            String skuNames = "";
                                            for (int index = 0; index < selectedSkus.size(); index++) {
                                                skuNames = String.valueOf(skuNames) + String.valueOf(selectedSkus.get(index));
                                                if (index < selectedSkus.size() - 1) {
                                                    skuNames = String.valueOf(skuNames).concat(", ");
                                                }
                                            }
                                            d.b.b.a.e.e.a.a("BillingClient",
                                                    "Constructing buy intent for " + skuNames + ", item type: " + skuType);
                                            d.a.a.a.e_2 failure;
                                            launch: {
                                                Callable callable;
                                                // With client.k an extras bundle is built and i0
                                                // makes the call. Otherwise j0 is used when there is
                                                // a SKU to replace, and d.a.a.a.k when there isn't.
                                                if (client.k) {
                                                    boolean pendingPurchasesSupported = client.l;
                                                    boolean pendingPurchasesEnabled = client.q;
                                                    Bundle extraParams = new Bundle();
                                                    extraParams.putString("playBillingLibraryVersion", client.b);
                                                    int prorationMode = billingFlowParams.f;
                                                    if (prorationMode != 0) {
                                                        extraParams.putInt("prorationMode", prorationMode);
                                                    }
                                                    if (!TextUtils.isEmpty(billingFlowParams.b)) {
                                                        extraParams.putString("accountId", billingFlowParams.b);
                                                    }
                                                    if (!TextUtils.isEmpty(billingFlowParams.e)) {
                                                        extraParams.putString("obfuscatedProfileId", billingFlowParams.e);
                                                    }
                                                    if (billingFlowParams.h) {
                                                        extraParams.putBoolean("vr", true);
                                                    }
                                                    if (!TextUtils.isEmpty(billingFlowParams.c)) {
                                                        extraParams.putStringArrayList("skusToReplace",
                                                                new ArrayList<>(Arrays.asList(new String[]{billingFlowParams.c})));
                                                    }
                                                    if (!TextUtils.isEmpty(billingFlowParams.d)) {
                                                        extraParams.putString("oldSkuPurchaseToken", billingFlowParams.d);
                                                    }
                                                    if (!TextUtils.isEmpty(null)) {
                                                        extraParams.putString("oldSkuPurchaseId", null);
                                                    }
                                                    if (!TextUtils.isEmpty(null)) {
                                                        extraParams.putString("paymentsPurchaseParams", null);
                                                    }
                                                    // Pending purchases are enabled in the extras only
                                                    // when both client.l and client.q are true.
                                                    if (pendingPurchasesSupported && pendingPurchasesEnabled) {
                                                        extraParams.putBoolean("enablePendingPurchases", true);
                                                    }
                                                    // Per-SKU loop. Offer tokens, offer ids and offer
                                                    // types get one entry for every SKU, even an empty
                                                    // one, so those lists stay aligned with
                                                    // selectedSkus. skuDetailsTokens only collects
                                                    // non-empty values.
                                                    ArrayList<String> skuDetailsTokens = new ArrayList<>();
                                                    ArrayList<String> offerIdTokens = new ArrayList<>();
                                                    ArrayList<String> offerIds = new ArrayList<>();
                                                    ArrayList<Integer> offerTypes = new ArrayList<>();
                                                    boolean hasOfferIdTokens = false;
                                                    boolean hasOfferIds = false;
                                                    boolean hasOfferTypes = false;
                                                    for (SkuDetails details : selectedSkus) {
                                                        if (!details.b.optString("skuDetailsToken").isEmpty()) {
                                                            skuDetailsTokens.add(details.b.optString("skuDetailsToken"));
                                                        }
                                                        String offerIdToken = "";
                                                        // Unparsable JSON in details.a leaves the offer
                                                        // token empty instead of stopping the purchase.
                                                        try {
                                                            offerIdToken = new JSONObject(details.a).optString("offer_id_token");
                                                        } catch (JSONException e) {
                                                            // keep the empty token
                                                        }
                                                        String offerId = details.b.optString("offer_id");
                                                        int offerType = details.b.optInt("offer_type");
                                                        offerIdTokens.add(offerIdToken);
                                                        hasOfferIdTokens |= !TextUtils.isEmpty(offerIdToken);
                                                        offerIds.add(offerId);
                                                        hasOfferIds |= !TextUtils.isEmpty(offerId);
                                                        offerTypes.add(Integer.valueOf(offerType));
                                                        hasOfferTypes |= offerType != 0;
                                                    }
                                                    // Each list is attached only when at least one SKU
                                                    // had a value. A non-empty offer token list also
                                                    // requires client.n, otherwise the launch ends with
                                                    // s.g.
                                                    if (!skuDetailsTokens.isEmpty()) {
                                                        extraParams.putStringArrayList("skuDetailsTokens", skuDetailsTokens);
                                                    }
                                                    if (hasOfferIdTokens) {
                                                        if (!client.n) {
                                                            failure = s.g;
                                                            break launch;
                                                        }
                                                        extraParams.putStringArrayList("SKU_OFFER_ID_TOKEN_LIST", offerIdTokens);
                                                    }
                                                    if (hasOfferIds) {
                                                        extraParams.putStringArrayList("SKU_OFFER_ID_LIST", offerIds);
                                                    }
                                                    if (hasOfferTypes) {
                                                        extraParams.putIntegerArrayList("SKU_OFFER_TYPE_LIST", offerTypes);
                                                    }
                                                    // Records whether the first SKU has a package name;
                                                    // this takes part in choosing the API version below.
                                                    boolean hasSkuPackageName;
                                                    if (!TextUtils.isEmpty(firstSku.c())) {
                                                        extraParams.putString("skuPackageName", firstSku.c());
                                                        hasSkuPackageName = true;
                                                    } else {
                                                        hasSkuPackageName = false;
                                                    }
                                                    if (!TextUtils.isEmpty(null)) {
                                                        extraParams.putString("accountName", null);
                                                    }
                                                    // Every SKU after the first is sent as an additional
                                                    // SKU, each with its type at the same index.
                                                    if (selectedSkus.size() > 1) {
                                                        ArrayList<String> additionalSkus = new ArrayList<>(selectedSkus.size() - 1);
                                                        ArrayList<String> additionalSkuTypes = new ArrayList<>(selectedSkus.size() - 1);
                                                        for (int index = 1; index < selectedSkus.size(); index++) {
                                                            additionalSkus.add(selectedSkus.get(index).a());
                                                            additionalSkuTypes.add(selectedSkus.get(index).b());
                                                        }
                                                        extraParams.putStringArrayList("additionalSkus", additionalSkus);
                                                        extraParams.putStringArrayList("additionalSkuTypes", additionalSkuTypes);
                                                    }
                                                    // When the launching intent names a proxy package,
                                                    // its version name is added; "package not found" is
                                                    // used if the package cannot be looked up.
                                                    if (!TextUtils.isEmpty(activity.getIntent().getStringExtra("PROXY_PACKAGE"))) {
                                                        String proxyPackage = activity.getIntent().getStringExtra("PROXY_PACKAGE");
                                                        extraParams.putString("proxyPackage", proxyPackage);
                                                        try {
                                                            extraParams.putString("proxyPackageVersion",
                                                                    client.e.getPackageManager()
                                                                            .getPackageInfo(proxyPackage, 0).versionName);
                                                        } catch (PackageManager.NameNotFoundException e) {
                                                            extraParams.putString("proxyPackageVersion", "package not found");
                                                        }
                                                    }
                                                    // Worked choice: with client.o true and a package
                                                    // name present the version is 15. Otherwise client.l
                                                    // gives 9, then flag h gives 7, and the fallback is
                                                    // 6. Here h is false, so with o false and l true the
                                                    // result is 9.
                                                    int apiVersion = client.o && hasSkuPackageName ? 15
                                                            : client.l ? 9 : billingFlowParams.h ? 7 : 6;
                                                    callable = new i0(client, apiVersion, firstSku, skuType, billingFlowParams, extraParams);
                                                } else {
                                                    // Path without extras: j0 when a SKU is being
                                                    // replaced, otherwise d.a.a.a.k with the first SKU
                                                    // and its type.
                                                    callable = skuToReplace != null ? new j0(client, billingFlowParams, firstSku)
                                                            : new d.a.a.a.k(client, firstSku, skuType);
                                                }
                                                // Submits the call with a 5000 ms limit, then blocks
                                                // for up to 5 s on its result.
                                                Future future = client.e(callable, 5000L, null);
                                                try {
                                                    Bundle buyIntentBundle = (Bundle) future.get(5000L, TimeUnit.MILLISECONDS);
                                                    int responseCode = d.b.b.a.e.e.a.d(buyIntentBundle, "BillingClient");
                                                    d.b.b.a.e.e.a.e(buyIntentBundle, "BillingClient");
                                                    // A non-zero response code is passed to client.d as
                                                    // a new result object. continue then moves to the
                                                    // next details entry without starting any activity.
                                                    if (responseCode != 0) {
                                                        d.b.b.a.e.e.a.b("BillingClient",
                                                                "Unable to buy item, Error response code: " + responseCode);
                                                        d.a.a.a.e_2 errorResult = new d.a.a.a.e_2();
                                                        errorResult.a = responseCode;
                                                        client.d(errorResult);
                                                        continue;
                                                    }
                                                    // The returned PendingIntent is forwarded to
                                                    // ProxyBillingActivity as BUY_INTENT, and that
                                                    // activity runs the purchase screen.
                                                    Intent intent = new Intent(activity, ProxyBillingActivity.class);
                                                    intent.putExtra("BUY_INTENT",
                                                            (PendingIntent) buyIntentBundle.getParcelable("BUY_INTENT"));
                                                    activity.startActivity(intent);
                                                } catch (TimeoutException | CancellationException e) {
                                                    d.b.b.a.e.e.a.b("BillingClient",
                                                            "Time out while launching billing flow: ; for sku: " + skuNames
                                                                    + "; try to reconnect");
                                                    failure = s.l;
                                                    break launch;
                                                } catch (Exception e) {
                                                    d.b.b.a.e.e.a.b("BillingClient",
                                                            "Exception while launching billing flow: ; for sku: " + skuNames
                                                                    + "; try to reconnect");
                                                    failure = s.k;
                                                    break launch;
                                                }
                                                d.a.a.a.e_2 okResult = s.j;
                                                // After a successful launch the loop just moves on;
                                                // D is not called on this path.
                                                continue;
                                            }
                                            ((MainActivity) client.d_4.b.a_4).D(failure, null);
                                            continue;
                                        }
                                        // Reached when several SKUs were given and client.p is
                                        // false; the result s.o goes to D.
                                        d.b.b.a.e.e.a.b("BillingClient",
                                                "Current client doesn't support multi-item purchases.");
                                        flowResult = s.o;
                                    }
                                }
                            }
                            ((MainActivity) client.d_4.b.a_4).D(flowResult, null);
                        }
                    }
                }
            }
        };

        // Query the SKU details
        final d.a.a.a.b_2 client = (d.a.a.a.b_2) billingClient;
        // Detail query: without client.a() the listener gets s.k and a null list, which it
        // ignores.
        d.a.a.a.e_2 queryResult;
        if (!client.a()) {
            queryResult = s.k;
        } else if (TextUtils.isEmpty("inapp")) {
            d.b.b.a.e.e.a.b("BillingClient", "Please fix the input params. SKU type can't be empty.");
            queryResult = s.e;
        } else {
            // Each SKU must be non-empty or an IllegalArgumentException is thrown. Each one is
            // wrapped in a u for the query.
            ArrayList<u> skuParams = new ArrayList<>();
            for (String sku : skus) {
                if (TextUtils.isEmpty(sku)) {
                    throw new IllegalArgumentException("SKU must be set.");
                }
                skuParams.add(new u(sku));
            }
            // Submitted with a 30 s limit. A non-null return leaves the result to the callable, so
            // the method returns; a null return reports client.c() to the listener right away.
            if (client.e(new m(client, "inapp", skuParams, skuDetailsListener), 30000L, new x(skuDetailsListener)) != null) {
                return;
            }
            queryResult = client.c();
        }
        skuDetailsListener.a(queryResult, null);
    }

    public final void checkPreviousPurchase() {
        // Looks for the remove-ad product in the in-app purchase history and, if found, saves
        // "removead" as "1" and restarts the activity.
        final h historyListener = new h() {
            @Override
            public void a(d.a.a.a.e_2 billingResult, List<PurchaseHistoryRecord> purchasesList) {
                // Only a result with a equal to 0 and a non-null list is scanned. Other results,
                // including the synchronous s.k and client.c() paths, show nothing.
                if (billingResult.a == 0 && purchasesList != null) {
                    boolean isPurchased = false;
                    for (PurchaseHistoryRecord purchase : purchasesList) {
                        // The product id is read from the record's JSON; the first match ends the
                        // scan.
                        final String sku = purchase.c.optString("productId");
                        if (sku.equals("lorvirio.player.removead")) {
                            isPurchased = true;
                            break;
                        }
                    }
                    if (isPurchased) {
                        final SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(MainActivity.this).edit();
                        editor.putString("removead", "1");
                        editor.apply();
                        // The dialog cannot be dismissed, so the restart only happens through its
                        // Ok button.
                        final AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.this)
                                .setTitle("Info")
                                .setMessage("Previous purchasing detected. App will restart and ads will remove.")
                                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // finish plus startActivity with the same intent reruns
                                        // onCreate, which reads "removead" as "1" and hides the
                                        // ad.
                                        final Intent intent = getIntent();
                                        finish();
                                        MainActivity.this.startActivity(intent);
                                    }
                                })
                                .create();
                        alertDialog.setCancelable(false);
                        alertDialog.show();
                    }
                }
            }
        };
        // Same submit pattern as the detail query: a 30 s limit, with an immediate client.c()
        // result when submission returns null.
        final d.a.a.a.b_2 client = (d.a.a.a.b_2) billingClient;
        d.a.a.a.e_2 queryResult;
        if (!client.a()) {
            queryResult = s.k;
        } else {
            if (client.e(new b0(client, "inapp", historyListener), 30000L, new c0(historyListener)) != null) {
                return;
            }
            queryResult = client.c();
        }
        historyListener.a(queryResult, null);
    }

    /**
     * Handles billing results. With a equal to 0 and a non-null list, every purchase is consumed.
     * A code of 1 shows an "Error" toast, and any other code is ignored. Failures from
     * purchaseRemoveAd arrive here with a null list.
     */
    @Override
    public void D(final d.a.a.a.e_2 billingResult, final List<Purchase> purchases) {
        final int responseCode = billingResult.a;
        if (responseCode == 0 && purchases != null) {
            for (Purchase purchase : purchases) {
                final JSONObject originalJson = purchase.c;
                // The token is taken from "token", falling back to "purchaseToken", and then
                // becomes the consume parameter.
                String token = originalJson.optString("token", originalJson.optString("purchaseToken"));
                if (token == null) {
                    throw new IllegalArgumentException("Purchase token must be set");
                }
                final d.a.a.a.f_2 consumeParams = new d.a.a.a.f_2();
                consumeParams.a = token;
                // A successful consume stores "removead" as "1" and restarts the activity, just as
                // the history check does.
                final g consumeListener = new g() {
                    @Override
                    public void a(d.a.a.a.e_2 consumeResult, String purchaseToken) {
                        if (consumeResult.a == 0) {
                            final SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(MainActivity.this).edit();
                            editor.putString("removead", "1");
                            editor.apply();
                            final Intent intent = getIntent();
                            finish();
                            MainActivity.this.startActivity(intent);
                        }
                    }
                };
                // Consume the purchase
                final d.a.a.a.b_2 client = (d.a.a.a.b_2) billingClient;
                d.a.a.a.e_2 result;
                // Without client.a() the consume listener is called with s.k and nothing is
                // stored.
                if (!client.a()) {
                    result = s.k;
                } else {
                    // A non-null submit return means the result will come later, so the loop goes
                    // on to the next purchase. Otherwise client.c() is reported for this token
                    // right away.
                    if (client.e(new y(client, consumeParams, consumeListener), 30000L, new z(consumeListener, consumeParams)) != null) {
                        continue;
                    }
                    result = client.c();
                }
                consumeListener.a(result, consumeParams.a);
            }
        } else if (responseCode == 1) {
            showMessage("Error");
        }
    }

    /**
     * Sends streamUrl to one player package and falls back to a second package if no activity
     * handles the first. Only when both are missing does it show the player-not-found message.
     */
    public final void launchMxPlayer() {
        final Uri uri = Uri.parse(streamUrl);
        try {
            final Intent intent = new Intent(Intent.ACTION_VIEW);
            // The stream is offered with type "video/h264" and streamTitle as the "title" extra;
            // the fallback sends the same intent.
            intent.setPackage("com.mxtech.videoplayer.pro");
            intent.setAction(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "video/h264");
            intent.putExtra("title", streamTitle);
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            try {
                final Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setPackage("com.mxtech.videoplayer.ad");
                intent.setAction(Intent.ACTION_VIEW);
                intent.setDataAndType(uri, "video/h264");
                intent.putExtra("title", streamTitle);
                startActivity(intent);
            } catch (ActivityNotFoundException e2) {
                showMessage(getString(R.string.error_mx_player_not_found));
            }
        }
    }

    public void launchVlc() {
        final Uri uri = Uri.parse(streamUrl);
        try {
            final Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setPackage("org.videolan.vlc");
            intent.setAction(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "video/*");
            intent.putExtra("title", streamTitle);
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.error_vlc_not_found, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Listener base that keeps a reference to the enclosing activity. loadServicesForTab
     * subclasses it so the listener can be passed on to SearchFilterTask.
     */
    public abstract class SearchHandler implements Response.Listener<String> {
        public final MainActivity activity = MainActivity.this;
    }

    /**
     * Short toast helper. A null message, such as a VolleyError without a message, is shown as an
     * empty string.
     */
    public final void showMessage(String s) {
        Toast.makeText(this, (s == null) ? "" : s, Toast.LENGTH_SHORT).show();
    }
}
