/*
 * Dialog button handler that opens ProfilesActivity for a result with request code 2, which lets
 * MainActivity tell this return apart from others. Which button was clicked is ignored.
 */
package lorvirio.player.enigma;

import android.content.DialogInterface;
import android.content.Intent;

import lorvirio.player.MainActivity;
import lorvirio.player.ProfilesActivity;

public class ProfilesOpenListener implements DialogInterface.OnClickListener {

    public final MainActivity activity;

    public ProfilesOpenListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(activity, ProfilesActivity.class);
        activity.startActivityForResult(intent, 2);
    }
}
