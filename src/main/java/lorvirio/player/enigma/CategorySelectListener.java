/*
 * Handles a pick in the category dialog. The clicked index becomes activity.category and is saved
 * under the "category" preference with apply(). The dialog is then dismissed and reloadBouquets
 * runs.
 */
package lorvirio.player.enigma;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import lorvirio.player.MainActivity;

public class CategorySelectListener implements DialogInterface.OnClickListener {

    public final MainActivity activity;

    public CategorySelectListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.category = which;

        SharedPreferences.Editor e = activity.prefs.edit();
        e.putInt("category", activity.category);
        e.apply();

        dialog.dismiss();
        activity.reloadBouquets();
    }
}
