/*
 * Binds a list of connection profiles to rows showing the name and IP address, plus an icon tinted
 * with the accent colour when the profile is selected. The row layout defaults to profile_list_row
 * and can be replaced through the second constructor. Any replacement layout needs views with the
 * ids name, ip_address and selected_icon. Rows are recycled through a view holder kept in the
 * row's tag.
 */
package app.ui;

import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import lorvirio.player.R;
import app.model.Profile;

import java.util.List;

public class ProfileAdapter extends BaseAdapter {

    public final Context context;
    public final List<Profile> profiles;
    /**
     * Overwritten by the three-argument constructor; the two-argument one keeps this default.
     */
    public int layoutResId = R.layout.profile_list_row;

    public ProfileAdapter(Context context, List<Profile> profiles) {
        this.context = context;
        this.profiles = profiles;
    }

    public ProfileAdapter(Context context, List<Profile> profiles, int layoutResId) {
        this.context = context;
        this.profiles = profiles;
        this.layoutResId = layoutResId;
    }

    /**
     * Typed access to the same element getItem returns.
     */
    public Profile getProfile(int position) {
        return profiles.get(position);
    }

    @Override
    public int getCount() {
        return profiles.size();
    }

    @Override
    public Object getItem(int position) {
        return profiles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Profile profile = profiles.get(position);

        ProfileViewHolder holder;
        if (convertView == null) {
            holder = new ProfileViewHolder();

            // Holder lookups below run once per inflated row, not on every bind.
            convertView = View.inflate(context, layoutResId, null);

            holder.nameView = convertView.findViewById(R.id.name);
            holder.ipView = convertView.findViewById(R.id.ip_address);
            holder.iconView = convertView.findViewById(R.id.selected_icon);
            // Stores the icon's untinted filter before any tint is applied, so recycled rows can
            // return to it later.
            holder.defaultColorFilter = holder.iconView.getColorFilter();

            convertView.setTag(holder);
        } else {
            holder = (ProfileViewHolder) convertView.getTag();
        }

        holder.nameView.setText(profile.name);
        holder.ipView.setText(profile.ipAddress);
        // Both branches set a filter because a recycled row may still carry the previous profile's
        // tint.
        if (profile.selected) {
            holder.iconView.setColorFilter(ContextCompat.getColor(context, R.color.colorAccent),
                    PorterDuff.Mode.SRC_IN);
        } else {
            holder.iconView.setColorFilter(holder.defaultColorFilter);
        }

        return convertView;
    }

    /**
     * Caches a row's child views and the icon's original colour filter, stored in the row's tag.
     */
    private static class ProfileViewHolder {
        ColorFilter defaultColorFilter;
        TextView nameView, ipView;
        ImageView iconView;
    }

}
