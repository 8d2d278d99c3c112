package lorvirio.player;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.preference.EditTextPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;
import androidx.preference.SwitchPreference;

import c.b.c.j;
import c.l.b.a0;
import c.l.b.r;
import c.q.f_2;

/**
 * Settings screen. The two static flags come from the launching intent and decide whether the
 * purchase entries stay enabled.
 */
public class SettingsActivity extends j
{
    /**
     * Static, and set only in onCreate; the fragment reads them while building its preferences.
     */
    public static boolean billingState;
    public static boolean adRemoved;

    public static class SettingsFragment extends f_2 implements SharedPreferences.OnSharedPreferenceChangeListener
    {
        @Override
        public void z0(Bundle bundle, String rootKey)
        {
            B0(lorvirio.player.R.xml.settings, rootKey);

            Preference btn_profiles = d("btn_profiles");
            if (btn_profiles != null)
            {
                btn_profiles.g = new Preference.e_2() {
                    @Override
                    public boolean a(Preference preference)
                    {
                        Intent intent = new Intent(l(), ProfilesActivity.class);
                        y0(intent);
                        return true;
                    }
                };
            }

            Preference btn_about = d("btn_about");
            if (btn_about != null)
            {
                btn_about.g = new Preference.e_2() {

                    @Override
                    public boolean a(Preference preference)
                    {
                        Intent intent = new Intent(l(), AboutActivity.class);
                        y0(intent);
                        return true;
                    }
                };
            }

            Preference removeAd = d("removeAd");
            if (removeAd != null)
            {
                removeAd.g = new Preference.e_2() {
                    // Does no purchasing itself. It closes the screen with the action "removeAd"
                    // as its result, and the caller acts on it.
                    @Override
                    public boolean a(Preference preference) {
                        Intent result = new Intent();
                        result.setAction("removeAd");
                        Activity activity = i();
                        // Returns true even when the fragment is detached, so the click is still
                        // treated as handled.
                        if (activity == null) return true;
                        activity.setResult(Activity.RESULT_OK, result);
                        activity.finish();

                        return true;
                    }
                };
            }

            Preference checkPurchase = d("checkPurchase");
            if (checkPurchase != null)
            {
                checkPurchase.g = new Preference.e_2() {

                    @Override
                    public boolean a(Preference preference) {
                        Intent result = new Intent();
                        result.setAction("checkPurchase");
                        Activity activity = i();
                        if (activity == null) return true;
                        activity.setResult(Activity.RESULT_OK, result);
                        activity.finish();

                        return true;
                    }

                };
            }

            // Both purchase entries are disabled once the ad is removed or billing is unavailable.
            // When either entry is missing, neither is touched.
            if (removeAd != null && checkPurchase != null) {

                if (SettingsActivity.adRemoved || !SettingsActivity.billingState) {
                    checkPurchase.L(false);
                    removeAd.L(false);
                }
            }
        }

        /**
         * Unregisters the listener on pause, matching the registration in a0, so no callbacks
         * arrive while the screen is hidden.
         */
        @Override
        public void W() {
            D = true;

            final SharedPreferences sharedPreferences = V.g.q();
            sharedPreferences.unregisterOnSharedPreferenceChangeListener(this);
        }

        @Override
        public void a0() {
            D = true;
            final SharedPreferences sharedPreferences = V.g.q();
            sharedPreferences.registerOnSharedPreferenceChangeListener(this);

            // Walks one level of nesting only. Preferences inside a group within a group get no
            // initial summary.
            PreferenceGroup group = V.g;
            for (int i = 0; i < group.T(); i++) {
                Preference preference = group.S(i);

                if (preference instanceof PreferenceGroup) {
                    PreferenceGroup preferenceGroup = (PreferenceGroup) preference;
                    for (int j = 0; j < preferenceGroup.T(); j++) {
                        Preference singlePreference = preferenceGroup.S(j);

                        String key = singlePreference.m;

                        updatePreferenceSummary(singlePreference);
                    }

                } else {

                    String key = preference.m;

                    updatePreferenceSummary(preference);
                }
            }
        }

        public final void updatePreferenceSummary(Preference preference) {
            if (preference == null) return;

            if (preference instanceof EditTextPreference) {
                EditTextPreference textPreference = (EditTextPreference) preference;
                // Shows the stored text itself, so an empty value leaves a blank summary.
                textPreference.O(textPreference.U);
            }
            else if (preference instanceof ListPreference) {
                ListPreference listPreference = (ListPreference) preference;
                // String.valueOf turns a missing entry into the text "null".
                listPreference.O(String.valueOf(listPreference.S()));
            }
            else if (preference instanceof SwitchPreference) {
                SwitchPreference switchPreference = (SwitchPreference) preference;
                switchPreference.O(switchPreference.O ? "Enabled" : "Disabled");
            }
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            // d returns null for keys not on this screen; updatePreferenceSummary ignores null.
            final Preference preference = d(key);
            updatePreferenceSummary(preference);
        }
    }

    @Override
    public void onBackPressed()
    {
        setResult(RESULT_OK, new Intent());
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // The flags default to false, so when the caller omits billingState the purchase entries
        // are disabled.
        adRemoved = getIntent().getBooleanExtra("adRemoved", false);
        billingState = getIntent().getBooleanExtra("billingState", false);

        c.b.c.a toolbar = q();
        if (toolbar != null)
        {
            toolbar.o(true);
            toolbar.m(true);
            toolbar.q(R.string.action_settings);
        }

        r manager = l();
        a0 transaction = new c.l.b.a(manager);
        transaction.f(R.id.content_wrapper, new SettingsFragment());
        transaction.c();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == android.R.id.home)
        {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }
}
