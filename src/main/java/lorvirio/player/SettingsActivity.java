/*
 * Shows the app settings from R.xml.settings and reports purchase choices back to the calling
 * activity. onCreate copies the intent's "adRemoved" and "billingState" extras into static fields
 * before attaching SettingsFragment. The fragment reads these fields to decide whether the two
 * purchase preferences are usable. Clicking "removeAd" or "checkPurchase" finishes with RESULT_OK
 * and an intent whose action names the choice. Back and up finish with RESULT_OK and an intent
 * with no action. While the fragment is visible, it keeps each preference's summary in step with
 * its stored value.
 */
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

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.PreferenceFragmentCompat;

public class SettingsActivity extends AppCompatActivity
{
    /**
     * Static fields so the nested fragment can read them. onCreate sets them from the intent
     * before the fragment is committed.
     */
    public static boolean billingState;
    public static boolean adRemoved;

    public static class SettingsFragment extends PreferenceFragmentCompat implements SharedPreferences.OnSharedPreferenceChangeListener
    {
        @Override
        public void onCreatePreferences(Bundle bundle, String rootKey)
        {
            setPreferencesFromResource(R.xml.settings, rootKey);

            Preference btn_profiles = findPreference("btn_profiles");
            if (btn_profiles != null)
            {
                btn_profiles.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference)
                    {
                        // Opens the profile list. The list screen's RESULT_OK is not read here
                        // because startActivity is used.
                        Intent intent = new Intent(getContext(), ProfilesActivity.class);
                        startActivity(intent);
                        return true;
                    }
                });
            }

            Preference btn_about = findPreference("btn_about");
            if (btn_about != null)
            {
                btn_about.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

                    @Override
                    public boolean onPreferenceClick(Preference preference)
                    {
                        Intent intent = new Intent(getContext(), AboutActivity.class);
                        startActivity(intent);
                        return true;
                    }
                });
            }

            // "removeAd" and "checkPurchase" do no work themselves. Each ends this screen and
            // passes its name as the result intent's action for the caller to act on.
            Preference removeAd = findPreference("removeAd");
            if (removeAd != null)
            {
                removeAd.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        Intent result = new Intent();
                        result.setAction("removeAd");
                        Activity activity = getActivity();
                        // A fragment no longer attached has no activity, so the click is consumed
                        // without a result.
                        if (activity == null) return true;
                        activity.setResult(Activity.RESULT_OK, result);
                        activity.finish();

                        return true;
                    }
                });
            }

            Preference checkPurchase = findPreference("checkPurchase");
            if (checkPurchase != null)
            {
                checkPurchase.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        Intent result = new Intent();
                        result.setAction("checkPurchase");
                        Activity activity = getActivity();
                        if (activity == null) return true;
                        activity.setResult(Activity.RESULT_OK, result);
                        activity.finish();

                        return true;
                    }

                });
            }

            if (removeAd != null && checkPurchase != null) {

                // Both buttons are disabled once the ad is removed or when billingState is false.
                // Example: adRemoved=false and billingState=true leaves both enabled, while
                // adRemoved=false and billingState=false disables both.
                if (SettingsActivity.adRemoved || !SettingsActivity.billingState) {
                    checkPurchase.setEnabled(false);
                    removeAd.setEnabled(false);
                }
            }
        }

        /**
         * Unregisters the listener on pause, matching the registration in onResume, so no callbacks
         * arrive while the screen is hidden.
         */
        @Override
        public void onPause() {
            super.onPause();

            final SharedPreferences sharedPreferences = getPreferenceScreen().getSharedPreferences();
            sharedPreferences.unregisterOnSharedPreferenceChangeListener(this);
        }

        @Override
        public void onResume() {
            super.onResume();
            // Registration here pairs with the unregister in onPause, so change callbacks arrive
            // only while the screen is resumed.
            final SharedPreferences sharedPreferences = getPreferenceScreen().getSharedPreferences();
            sharedPreferences.registerOnSharedPreferenceChangeListener(this);

            // Visits the top-level preferences and the children of top-level groups; preferences
            // nested two groups deep are not refreshed here.
            PreferenceGroup group = getPreferenceScreen();
            for (int i = 0; i < group.getPreferenceCount(); i++) {
                Preference preference = group.getPreference(i);

                if (preference instanceof PreferenceGroup) {
                    PreferenceGroup preferenceGroup = (PreferenceGroup) preference;
                    for (int j = 0; j < preferenceGroup.getPreferenceCount(); j++) {
                        Preference singlePreference = preferenceGroup.getPreference(j);

                        updatePreferenceSummary(singlePreference);
                    }

                } else {

                    updatePreferenceSummary(preference);
                }
            }
        }

        /**
         * Builds a summary from the preference's own current state: the text for a text field, the
         * displayed entry (not the stored value) for a list, and "Enabled" or "Disabled" for a
         * switch. Other preference types are left alone.
         */
        public final void updatePreferenceSummary(Preference preference) {
            if (preference == null) return;

            if (preference instanceof EditTextPreference) {
                EditTextPreference textPreference = (EditTextPreference) preference;
                textPreference.setSummary(textPreference.getText());
            }
            else if (preference instanceof ListPreference) {
                ListPreference listPreference = (ListPreference) preference;
                // getEntry returns the label matching the stored value, which is what the summary
                // shows.
                listPreference.setSummary(String.valueOf(listPreference.getEntry()));
            }
            else if (preference instanceof SwitchPreference) {
                SwitchPreference switchPreference = (SwitchPreference) preference;
                switchPreference.setSummary(switchPreference.isChecked() ? "Enabled" : "Disabled");
            }
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            // findPreference returns null for keys not on this screen; updatePreferenceSummary ignores null.
            final Preference preference = findPreference(key);
            updatePreferenceSummary(preference);
        }
    }

    @Override
    public void onBackPressed()
    {
        // Same empty RESULT_OK as the up button; the caller tells this apart from the purchase
        // clicks by the missing action.
        setResult(RESULT_OK, new Intent());
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // Both flags default to false when the extras are absent, which disables the purchase
        // preferences.
        adRemoved = getIntent().getBooleanExtra("adRemoved", false);
        billingState = getIntent().getBooleanExtra("billingState", false);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
        {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.action_settings);
        }

        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.content_wrapper, new SettingsFragment());
        transaction.commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == android.R.id.home)
        {
            // The up button follows the back path, so it returns the same result.
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }
}
