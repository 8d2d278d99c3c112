/*
 * Robolectric tests of the profile list screen and the profile editor, checked against the rows of
 * the profiles table. The helpers read that table directly through DatabaseHelper. They open the
 * editor with an action extra of insert or update plus an id, and they type into editor
 * preferences the way the UI does, so change listeners can reject a value or react to it. The
 * tests cover the empty list, opening and deleting entries, save validation, loading and editing
 * an existing row, and the save-or-discard question shown on back.
 */
package lorvirio.player;

import static lorvirio.player.TestSupport.addProfile;
import static lorvirio.player.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.EditTextPreference;
import androidx.preference.SwitchPreference;

import app.util.DatabaseHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProfilesTest {

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    /**
     * Rows come back in id order, so position 0 is the oldest profile; callers must close the
     * cursor.
     */
    private static Cursor rows() {
        return DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).getReadableDatabase()
                .rawQuery("SELECT * FROM profiles ORDER BY id ASC", null);
    }

    private static int count() {
        Cursor cursor = rows();
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Looks columns up by name, so the checks do not depend on the table's column order.
     */
    private static String column(Cursor cursor, String name) {
        return cursor.getString(cursor.getColumnIndex(name));
    }

    private static ProfileDetailActivity editor(String action, int id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProfileDetailActivity.class)
                .putExtra("action", action).putExtra("id", id);
        return Robolectric.buildActivity(ProfileDetailActivity.class, intent).setup().get();
    }

    private static void type(ProfileDetailActivity activity, String key, String value) {
        EditTextPreference preference = activity.preferencesFragment.findPreference(key);
        // Stores the text only if the preference's change listener accepts it, so listener effects
        // such as summary updates run just as they would after a real edit.
        if (preference.callChangeListener(value)) preference.setText(value);
    }

    @Test
    public void listShowsEmptyViewOrProfilesAndOpensEditorDeletesAndReturnsOk() {
        Activity empty = Robolectric.buildActivity(ProfilesActivity.class).setup().get();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.empty_list).getVisibility());
        assertEquals(View.GONE, empty.findViewById(R.id.list_view).getVisibility());

        addProfile("Living room", 80, null, null);
        final int second = addProfile("Bedroom", 80, null, null);
        ProfilesActivity activity = Robolectric.buildActivity(ProfilesActivity.class).setup().get();
        assertEquals(2, activity.adapter.getCount());
        assertEquals(View.GONE, activity.emptyView.getVisibility());

        // Row 1 opens the editor in update mode with that profile's id; the add button and the
        // menu item both open it in insert mode.
        shadowOf(activity.listView).performItemClick(1);
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals("update", edit.getStringExtra("action"));
        assertEquals(second, edit.getIntExtra("id", 0));
        activity.findViewById(R.id.btn_add_profile).performClick();
        assertEquals("insert", shadowOf(activity).getNextStartedActivity().getStringExtra("action"));
        shadowOf(activity).clickMenuItem(R.id.item_add_new_profile);
        assertEquals("insert", shadowOf(activity).getNextStartedActivity().getStringExtra("action"));

        // A menu item whose info points at list position 0, so onContextItemSelected deletes the
        // first profile without a real long press.
        RoboMenuItem delete = new RoboMenuItem(0) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return new AdapterView.AdapterContextMenuInfo(null, 0, 0);
            }
        };
        activity.onContextItemSelected(delete);
        assertEquals("Profile deleted", ShadowToast.getTextOfLatestToast());
        assertEquals(1, activity.adapter.getCount());
        assertEquals(1, count());
        // Deleting the last remaining profile switches the screen to its empty view.
        activity.onContextItemSelected(delete);
        assertEquals(View.VISIBLE, activity.emptyView.getVisibility());

        activity.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void saveValidatesNameAndAddressThenInserts() {
        ProfileDetailActivity activity = editor("insert", 0);
        // Validation runs in order: an empty name is reported before an empty address, and nothing
        // is written or finished until both are set.
        shadowOf(activity).clickMenuItem(R.id.item_save);
        assertEquals(activity.getString(R.string.error_empty_profile_name), ShadowToast.getTextOfLatestToast());
        type(activity, "name", "Kitchen");
        shadowOf(activity).clickMenuItem(R.id.item_save);
        assertEquals(activity.getString(R.string.error_empty_ip_address), ShadowToast.getTextOfLatestToast());
        assertEquals(0, count());
        assertFalse(activity.isFinishing());

        type(activity, "ip_address", "192.168.1.20");
        type(activity, "port_number", "8080");
        ((SwitchPreference) activity.preferencesFragment.findPreference("use_https")).setChecked(true);
        shadowOf(activity).clickMenuItem(R.id.item_save);
        assertTrue(activity.isFinishing());
        Cursor row = rows();
        row.moveToFirst();
        assertEquals("Kitchen", column(row, "name"));
        assertEquals("192.168.1.20", column(row, "ip_address"));
        assertEquals("8080", column(row, "port_number"));
        assertEquals("1", column(row, "use_https"));
    }

    @Test
    public void updateLoadsRowWithSummariesAndLoginOffClearsCredentials() {
        int id = addProfile("Bedroom", 80, "root", "secret");
        ProfileDetailActivity activity = editor("update", id);
        // Update mode titles the screen for editing and fills every field from the row, while the
        // password summary hides the value.
        assertEquals("Edit profile", activity.getSupportActionBar().getTitle().toString());
        EditTextPreference name = activity.preferencesFragment.findPreference("name");
        assertEquals("Bedroom", name.getSummary().toString());
        assertEquals("Hidden", activity.preferencesFragment.findPreference("password").getSummary().toString());
        SwitchPreference login = activity.preferencesFragment.findPreference("use_login");
        assertEquals("Enabled", login.getSummary().toString());
        // Clearing the name switches its summary to the not-set text, showing that the summary
        // follows each accepted edit.
        type(activity, "name", "");
        assertEquals("Not set", name.getSummary().toString());
        type(activity, "name", "Guest room");

        // Turning login off through the listener also empties the stored username and password
        // when the profile is saved.
        if (login.callChangeListener(false)) login.setChecked(false);
        assertEquals("Disabled", login.getSummary().toString());
        shadowOf(activity).clickMenuItem(R.id.item_save);
        Cursor row = rows();
        row.moveToFirst();
        assertEquals("Guest room", column(row, "name"));
        assertEquals("0", column(row, "use_login"));
        assertEquals("", column(row, "username"));
        assertEquals("", column(row, "password"));
    }

    @Test
    public void backAsksWhetherToSave() throws Exception {
        ProfileDetailActivity activity = editor("insert", 0);
        type(activity, "name", "Kitchen");
        type(activity, "ip_address", "10.0.0.2");
        activity.onBackPressed();
        // Back after edits asks whether to save: the negative button leaves without writing a row,
        // and the positive button below saves before finishing.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(activity::isFinishing);
        assertEquals(0, count());

        ProfileDetailActivity saving = editor("insert", 0);
        saving.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(saving::isFinishing);
        assertEquals(1, count());
    }
}
