/*
 * Lists every saved profile from the "profiles" table in ascending id order. onResume clears and
 * reloads the list on each resume, so rows added or edited in ProfileDetailActivity appear when
 * the user returns. A tap opens ProfileDetailActivity with action "update" and the row's id. The
 * add button and the menu item open it with "insert". A long press shows a context menu whose only
 * item, "Delete", removes the row and its list entry. The empty view replaces the list when no
 * profiles remain.
 */
package lorvirio.player;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import app.model.Profile;
import app.ui.ProfileAdapter;
import app.util.DatabaseHelper;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

public class ProfilesActivity extends AppCompatActivity
{

    public DatabaseHelper database;
    public ListView listView;
    public ProfileAdapter adapter;
    public LinearLayout emptyView;
    /**
     * The same list object is handed to ProfileAdapter in onCreate. onResume refills it in place
     * and then notifies the adapter.
     */
    public final List<Profile> profiles = new ArrayList<>();

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Item id 0 is the "Delete" entry added in onCreateContextMenu. info.position is the
        // long-pressed row, and its profile id selects the table row to delete.
        final AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        final SQLiteDatabase db = database.getWritableDatabase();

        switch (item.getItemId()) {
            case 0:
                int id = adapter.getProfile(info.position).id;
                int rows = db.delete("profiles", "id='" + String.valueOf(id) + "'", null);
                // The list entry is removed only when the database reports at least one deleted
                // row, so a failed delete leaves the list unchanged.
                if (rows > 0) {
                    Profile profile = adapter.profiles.get(info.position);
                    adapter.profiles.remove(profile);
                    adapter.notifyDataSetChanged();

                    Toast.makeText(this, "Profile deleted", Toast.LENGTH_SHORT).show();

                    // Switches to the empty view once the last profile is gone.
                    if (profiles.size() > 0) {
                        listView.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                    } else {
                        listView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }
        }

        return super.onContextItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Cleared first, so reloading on each resume does not duplicate entries.
        this.profiles.clear();

        final SQLiteDatabase db = database.getReadableDatabase();
        final Cursor cursor = db.rawQuery("SELECT * FROM profiles ORDER BY id ASC", null);
        // On an empty table, moveToFirst returns false, and the list stays empty, which shows the
        // empty view below.
        if (cursor.moveToFirst())
        {
            do
            {
                Profile profile = new Profile();

                // id
                profile.id = cursor.getInt(cursor.getColumnIndex("id"));
                // name
                profile.name = cursor.getString(cursor.getColumnIndex("name"));
                // ip address
                profile.ipAddress = cursor.getString(cursor.getColumnIndex("ip_address"));
                // port number
                profile.port = cursor.getString(cursor.getColumnIndex("port_number"));

                profile.streamPort = cursor.getString(cursor.getColumnIndex("stream_port_number"));

                // use https protocol
                profile.useHttps = cursor.getInt(cursor.getColumnIndex("use_https")) == 1;
                // user login
                profile.useLogin = cursor.getInt(cursor.getColumnIndex("use_login")) == 1;
                // username
                profile.username = cursor.getString(cursor.getColumnIndex("username"));
                // password
                profile.password = cursor.getString(cursor.getColumnIndex("password"));

                this.profiles.add(profile);
            } while (cursor.moveToNext());
        }
        cursor.close();

        adapter.notifyDataSetChanged();

        if (profiles.size() > 0)
        {
            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
        else
        {
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed()
    {
        // Returns RESULT_OK with an empty intent to whichever screen launched this one.
        setResult(RESULT_OK, new Intent());
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profiles);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.item_profiles);
        }

        database = DatabaseHelper.getInstance(getApplicationContext());

        findViewById(R.id.btn_add_profile).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view)
            {
                Intent intent = new Intent(ProfilesActivity.this, ProfileDetailActivity.class);
                intent.putExtra("action", "insert");
                startActivity(intent);
            }
        });

        emptyView = findViewById(R.id.empty_list);
        adapter = new ProfileAdapter(this, profiles);
        listView = findViewById(R.id.list_view);
        // Registration makes a long press on a row call onCreateContextMenu, with the row's
        // position in the menu info.
        registerForContextMenu(listView);
        listView.setAdapter(adapter);
        listView.setClickable(true);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                Intent intent = new Intent(ProfilesActivity.this, ProfileDetailActivity.class);
                intent.putExtra("action", "update");
                // Passes the id of the tapped profile so the detail screen loads and updates that
                // row.
                intent.putExtra("id", adapter.profiles.get(position).id);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // Group 0, item id 0, order 0; onContextItemSelected matches id 0 to perform the delete.
        menu.add(0, 0, 0, "Delete");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_profiles, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home)
        {
            // The up button behaves like back and sets the same result.
            onBackPressed();
        }
        else if (id == R.id.item_add_new_profile)
        {
            Intent addProfile = new Intent(ProfilesActivity.this, ProfileDetailActivity.class);
            addProfile.putExtra("action", "insert");
            startActivity(addProfile);
        }

        return super.onOptionsItemSelected(item);
    }
}
