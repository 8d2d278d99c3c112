/*
 * Edits one server profile stored as a row in the SQLite "profiles" table: it creates a new row
 * when the launching intent's action is "insert" and changes the row with the given id otherwise.
 * onCreate reads the intent extras and attaches ProfilePreferencesFragment. On each resume,
 * onResume either copies the stored row into the fragment's preferences or only refreshes their
 * summaries. saveProfile reads the preferences back, requires a name and an address, writes the
 * row, and finishes the activity. The back button and the up button go through a dialog that
 * offers to save or to discard.
 */
package lorvirio.player;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.EditTextPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;
import androidx.preference.SwitchPreference;

import app.util.DatabaseHelper;

public class ProfileDetailActivity extends AppCompatActivity
{

    /**
     * Id used when the intent has no "id" extra, as with the "insert" action.
     */
    public static final int DEFAULT_INDEX = 0;
    public DatabaseHelper database;
    public ProfilePreferencesFragment preferencesFragment;
    /**
     * Value of the "action" extra; onCreate, onResume and saveProfile compare it with "insert" or
     * "update" to choose the title, whether a row is loaded, and whether the row is inserted or
     * updated.
     */
    public String action;
    /**
     * Id of the row being edited; it goes into the WHERE clause of both the load query and the
     * update.
     */
    public int profileId;

    /**
     * Preference screen built from R.xml.profile. It sets up each text field's editor and rewrites
     * a preference's summary whenever the user changes it or the activity sets it.
     */
    public static class ProfilePreferencesFragment extends PreferenceFragmentCompat implements Preference.OnPreferenceChangeListener
    {
        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey)
        {
            setPreferencesFromResource(R.xml.profile, rootKey);

            EditTextPreference namePreference = findPreference("name");
            if (namePreference != null)
            {
                // The bind listener runs each time the edit dialog opens, so the single-line
                // setting applies to every edit.
                namePreference.setOnBindEditTextListener(new EditTextPreference.OnBindEditTextListener() {
                    @Override
                    public void onBindEditText(EditText editText)
                    {
                        editText.setSingleLine(true);
                    }
                });
            }

            EditTextPreference ipAddressPreference = findPreference("ip_address");
            if (ipAddressPreference != null)
            {
                ipAddressPreference.setOnBindEditTextListener(new EditTextPreference.OnBindEditTextListener() {
                    @Override
                    public void onBindEditText(EditText editText)
                    {
                        editText.setHint("192.168.1.1 or example.com");
                        editText.setSingleLine(true);
                    }
                });
            }

            EditTextPreference portPreference = findPreference("port_number");
            if (portPreference != null)
            {
                portPreference.setOnBindEditTextListener(new EditTextPreference.OnBindEditTextListener() {
                    @Override
                    public void onBindEditText(EditText editText)
                    {
                        // The keyboard offers digits and a sign. The value is still stored as
                        // text.
                        editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
                        editText.setHint("80");
                        // Places the cursor after any existing text, so typing appends to the
                        // current port instead of starting at the front.
                        editText.setSelection(editText.getText().length());
                    }
                });
            }

            EditTextPreference streamPortPreference = findPreference("stream_port_number");
            if (streamPortPreference != null)
            {
                streamPortPreference.setOnBindEditTextListener(new EditTextPreference.OnBindEditTextListener() {
                    @Override
                    public void onBindEditText(EditText editText)
                    {
                        editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
                        editText.setHint("8001");
                        editText.setSelection(editText.getText().length());
                    }
                });
            }

            EditTextPreference usernamePreference = findPreference("username");
            if (usernamePreference != null)
            {
                usernamePreference.setOnBindEditTextListener(new EditTextPreference.OnBindEditTextListener() {
                    @Override
                    public void onBindEditText(EditText editText)
                    {
                        editText.setSingleLine(true);
                    }
                });
            }

            EditTextPreference passwordPreference = findPreference("password");
            if (passwordPreference != null)
            {
                passwordPreference.setOnBindEditTextListener(new EditTextPreference.OnBindEditTextListener() {
                    @Override
                    public void onBindEditText(EditText editText)
                    {
                        editText.setSingleLine(true);
                    }
                });
            }

            // Attaches the change listener only to the screen's direct children; a preference
            // nested inside a category would not have its summary updated on change.
            for (int i = 0; i < getPreferenceScreen().getPreferenceCount(); i++)
            {
                getPreferenceScreen().getPreference(i).setOnPreferenceChangeListener(this);
            }
        }

        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue)
        {
            // The summary is built from newValue because the stored value has not changed yet at
            // this point; returning true lets the library accept the change.
            updateSummary(preference, newValue);
            return true;
        }

        /**
         * A null value means "use the preference's current state", which lets callers refresh a
         * summary without supplying a value. Empty name, address or username show "Not set". The
         * password never shows its text. Other text, such as the ports, appears as entered.
         */
        public final void updateSummary(Preference preference, Object value)
        {
            if (preference == null) return;

            if (preference instanceof EditTextPreference)
            {
                EditTextPreference textPreference = (EditTextPreference) preference;

                // Example: key "name" with value "" gives length 0 and the summary "Not set". Key
                // "port_number" with "8080" shows "8080". Key "password" with "secret" shows
                // "Hidden".
                String newValue = (value == null ? textPreference.getText() : String.valueOf(value));
                if (newValue == null) newValue = "";
                int value_length = newValue.length();

                if ((preference.getKey().equals("name") && value_length == 0) ||
                        (preference.getKey().equals("ip_address") && value_length == 0) ||
                        (preference.getKey().equals("username") && value_length == 0))
                    newValue = "Not set";
                else if (textPreference.getKey().equals("password"))
                    newValue = "Hidden";

                textPreference.setSummary(newValue);
            }
            else if (preference instanceof SwitchPreference)
            {
                SwitchPreference switchPreference = (SwitchPreference) preference;
                // A non-null value must be a Boolean here, as onPreferenceChange delivers for
                // switches and onResume passes for use_https and use_login.
                boolean checked = value == null ? switchPreference.isChecked() : (Boolean) value;
                switchPreference.setSummary(checked ? "Enabled" : "Disabled");
            }
        }

        /**
         * Writes a value into a text or switch preference and then updates its summary with the
         * same value. Text values go through String.valueOf, so any object can be passed to a text
         * preference; a switch needs a Boolean.
         */
        public static void setPreferenceValue(ProfilePreferencesFragment fragment, Preference preference, Object value) {
            if (preference instanceof EditTextPreference) {
                EditTextPreference editTextPreference = (EditTextPreference) preference;
                editTextPreference.setText(String.valueOf(value));
            } else if (preference instanceof SwitchPreference) {
                SwitchPreference switchPreference = (SwitchPreference) preference;
                switchPreference.setChecked((Boolean) value);
            }

            fragment.updateSummary(preference, value);
        }
    }

    @Override
    public void onBackPressed()
    {
        // Asks whether to save before leaving. "Save" runs saveProfile, which finishes the
        // activity only when validation and the write succeed; "Don't save" finishes without
        // writing.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle(R.string.dialog_title_confirm_exit);
        alertDialog.setMessage(R.string.message_confirm_exit);

        DialogInterface.OnClickListener saveListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
                // If saveProfile throws on a missing field, it shows a toast and the activity
                // stays open for correction.
                saveProfile();
            }
        };

        alertDialog.setPositiveButton(R.string.dialog_save, saveListener);

        DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
                finish();
            }
        };

        alertDialog.setNegativeButton(R.string.dialog_dont_save, cancelListener);

        alertDialog.create().show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_detail);

        final Intent intent = getIntent();
        action = intent.getStringExtra("action");
        // An "insert" launch carries no id, so profileId becomes DEFAULT_INDEX and is not used.
        profileId = intent.getIntExtra("id", DEFAULT_INDEX);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(action.equals("insert") ? R.string.action_add_new_profile : R.string.action_edit_profile);
        }

        // Uses the shared helper obtained through getInstance with the application context, rather
        // than a helper tied to this activity.
        database = DatabaseHelper.getInstance(getApplicationContext());
        
        preferencesFragment = new ProfilePreferencesFragment();
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.content_wrapper, preferencesFragment);
        // The commit is asynchronous, and the fragment builds its preferences later. onResume
        // relies on them existing by the time it reads its preference screen.
        transaction.commit();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Because this runs on every resume, the stored row is copied back into the fields each
        // time the activity returns to the foreground.
        if (action.equals("update")) {
            final SQLiteDatabase db = database.getReadableDatabase();
            // The id is matched as a quoted string, and LIMIT 1 keeps at most one row. If nothing
            // matches, moveToFirst is false and the preferences stay as they are.
            final Cursor cursor = db.rawQuery("SELECT * FROM profiles WHERE id='" + String.valueOf(profileId) + "' LIMIT 1", null);
            if (cursor.moveToFirst()) {
                // name
                String name = cursor.getString(cursor.getColumnIndex("name"));
                // ip address
                String ip_address = cursor.getString(cursor.getColumnIndex("ip_address"));
                // port number
                String port_number = cursor.getString(cursor.getColumnIndex("port_number"));
                // stream port number
                String stream_port_number = cursor.getString(cursor.getColumnIndex("stream_port_number"));
                // use https protocol
                boolean use_https = cursor.getInt(cursor.getColumnIndex("use_https")) == 1;
                // using login
                boolean use_login = cursor.getInt(cursor.getColumnIndex("use_login")) == 1;
                // username
                String username = cursor.getString(cursor.getColumnIndex("username"));
                // password
                String password = cursor.getString(cursor.getColumnIndex("password"));

                // update preferences
                PreferenceGroup preferenceGroup = preferencesFragment.getPreferenceScreen();
                // setPreferenceValue is used instead of setting values directly, so each summary
                // follows the loaded value. The flags were stored as integers, and only 1 counts
                // as true.
                ProfilePreferencesFragment.setPreferenceValue(preferencesFragment, preferenceGroup.findPreference("name"), name);
                ProfilePreferencesFragment.setPreferenceValue(preferencesFragment, preferenceGroup.findPreference("ip_address"), ip_address);
                ProfilePreferencesFragment.setPreferenceValue(preferencesFragment, preferenceGroup.findPreference("port_number"), port_number);
                ProfilePreferencesFragment.setPreferenceValue(preferencesFragment, preferenceGroup.findPreference("stream_port_number"), stream_port_number);
                ProfilePreferencesFragment.setPreferenceValue(preferencesFragment, preferenceGroup.findPreference("use_https"), use_https);
                ProfilePreferencesFragment.setPreferenceValue(preferencesFragment, preferenceGroup.findPreference("use_login"), use_login);

                // When login is off, the stored username and password are not loaded. The fields
                // keep their current values, and only their summaries are refreshed; saveProfile
                // then stores empty strings for both.
                if (use_login) {
                    ProfilePreferencesFragment.setPreferenceValue(preferencesFragment, preferenceGroup.findPreference("username"), username);
                    ProfilePreferencesFragment.setPreferenceValue(preferencesFragment, preferenceGroup.findPreference("password"), password);
                }
                else {
                    // just update summary value.
                    preferencesFragment.updateSummary(preferenceGroup.findPreference("username"), null);
                    preferencesFragment.updateSummary(preferenceGroup.findPreference("password"), null);
                }
            }
            cursor.close();
        }
        else {
            // update preferences.
            PreferenceGroup group = preferencesFragment.getPreferenceScreen();
            // Goes only over the screen's direct children, passing null so each summary reflects
            // the preference's current value.
            for (int i = 0; i < group.getPreferenceCount(); i++) {
                Preference preference = group.getPreference(i);

                preferencesFragment.updateSummary(preference, null);
            }
        }
    }

    /**
     * Reads every field from the fragment, turns a null text into "". A missing name or address
     * throws an Exception whose localized message is shown as a toast by the catch. Otherwise it
     * inserts or updates the row and finishes. The casts assume the preference types declared in
     * R.xml.profile.
     */
    public final void saveProfile()
    {
        try
        {
            SQLiteDatabase db = database.getWritableDatabase();

            String name;
            String ip_address;
            String port_number;
            String stream_port_number;
            boolean use_https;
            boolean use_login;
            String username;
            String password;

            PreferenceGroup group = preferencesFragment.getPreferenceScreen();

            String nameValue = ((EditTextPreference) group.findPreference("name")).getText();
            name = nameValue == null ? "" : nameValue;

            // Example: a name left empty gives "" and length 0, so the method throws before any
            // database write and the activity stays open.
            if (name.length() == 0)
            {
                throw new Exception(getString(R.string.error_empty_profile_name));
            }

            String ipAddressValue = ((EditTextPreference) group.findPreference("ip_address")).getText();
            ip_address = ipAddressValue == null ? "" : ipAddressValue;

            if (ip_address.length() == 0)
            {
                throw new Exception(getString(R.string.error_empty_ip_address));
            }

            // The ports are not checked; an empty entry is stored as "".
            String portValue = ((EditTextPreference) group.findPreference("port_number")).getText();
            port_number = portValue == null ? "" : portValue;

            String streamPortValue = ((EditTextPreference) group.findPreference("stream_port_number")).getText();
            stream_port_number = streamPortValue == null ? "" : streamPortValue;

            use_https = ((SwitchPreference) group.findPreference("use_https")).isChecked();
            use_login = ((SwitchPreference) group.findPreference("use_login")).isChecked();

            String usernameValue = ((EditTextPreference) group.findPreference("username")).getText();
            username = usernameValue == null ? "" : usernameValue;

            String passwordValue = ((EditTextPreference) group.findPreference("password")).getText();
            password = passwordValue == null ? "" : passwordValue;

            ContentValues values = new ContentValues();
            values.put("name", name);
            values.put("ip_address", ip_address);
            values.put("port_number", port_number);
            values.put("stream_port_number", stream_port_number);
            // Stored as 1 or 0 to match the == 1 test used when loading.
            values.put("use_https", use_https ? 1 : 0);
            values.put("use_login", use_login ? 1 : 0);

            // With login off, empty credentials are stored, so a disabled login leaves no old
            // username or password in the row.
            if (use_login)
            {
                values.put("username", username);
                values.put("password", password);
            }
            else
            {
                values.put("username", "");
                values.put("password", "");
            }

            // Any action other than "insert" is treated as an update of profileId.
            if (action.equals("insert"))
            {
                db.insert("profiles", null, values);
            }
            else
            {
                // The return values of insert and update are not checked, so the activity finishes
                // whether or not a row was written.
                db.update("profiles", values, "id='" + String.valueOf(profileId) + "'", null);
            }

            finish();
        } catch (Exception e)
        {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_profile_detail, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The up button opens the same save-or-discard dialog as the back button.
        if (id == android.R.id.home)
        {
            onBackPressed();
        }
        else if (id == R.id.item_save)
        {
            // Saves directly from the menu, without the confirm dialog.
            saveProfile();
        }

        return super.onOptionsItemSelected(item);
    }
}
