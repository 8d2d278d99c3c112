/*
 * Applies a profile picked from the profile list. The clicked row becomes selectedProfile, its
 * name is shown on profileButton, and its id is saved as "selected_profile_id". The dialog is then
 * dismissed and bouquets reload.
 */
package lorvirio.player.enigma;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;

import app.model.Profile;
import lorvirio.player.MainActivity;

public class ProfileSelectListener implements AdapterView.OnItemClickListener {

    public final MainActivity activity;

    public ProfileSelectListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // position indexes profileAdapter.profiles directly, so the list on screen must be this
        // same list in the same order.
        Profile item = activity.profileAdapter.profiles.get(position);

        activity.selectedProfile = item;

        activity.profileButton.setText(activity.selectedProfile.name);

        activity.selectedProfileId = activity.selectedProfile.id;

        SharedPreferences.Editor e = activity.prefs.edit();
        e.putInt("selected_profile_id", activity.selectedProfileId);
        e.apply();

        activity.profileDialog.dismiss();
        activity.reloadBouquets();
    }
}
