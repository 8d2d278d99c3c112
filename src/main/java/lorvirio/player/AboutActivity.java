/*
 * Shows the build's version name under an action bar whose up arrow goes back to the previous
 * screen.
 */
package lorvirio.player;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the app's name and the version it was built as.
 */
public class AboutActivity extends AppCompatActivity
{

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.item_about);
        }

        TextView versionView = findViewById(R.id.about_version);
        // The version pattern string is filled with the build's version name, so the text follows
        // the build without editing resources.
        versionView.setText(getString(R.string.version_pattern, BuildConfig.VERSION_NAME));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
        {
            // The up arrow acts like the back button; the super call below still runs afterwards.
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }
}
