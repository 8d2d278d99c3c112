/*
 * Shows channels in a list, each row giving a channel's title and current value, and offers title
 * search through ChannelFilter. channels holds the full list, and filteredChannels is the list
 * currently on screen. Both start as the same list, and the filter later replaces
 * filteredChannels. updateChannels writes new values into the shared Channel objects, matched by
 * key, so any filtered view sees the change. It does not itself redraw the list.
 */
package app.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import lorvirio.player.R;
import app.model.Channel;

import java.util.List;

public class ChannelAdapter extends BaseAdapter implements Filterable {

    public final Context context;
    public final List<Channel> channels;
    /**
     * Swapped by ChannelFilter.publishResults; every count, item and row lookup reads this list,
     * never channels.
     */
    public List<Channel> filteredChannels;

    /**
     * Each incoming key is matched against the full list, and only the first channel with that key
     * gets the new value; results with no match are ignored.
     */
    public void updateChannels(List<Channel> results) {
        for (int i = 0; i < results.size(); ++i) {
            Channel result = results.get(i);
            // A result whose value is the string "None" is skipped, so the channel keeps its last
            // value.
            if (String.valueOf(result.value).equals("None")) continue;
            for (int j = 0; j < channels.size(); j++) {
                if (channels.get(j).key.equals(result.key)) {
                    channels.get(j).value = result.value;
                    break;
                }
            }
        }
    }

    public ChannelAdapter(Context context, List<Channel> channels) {
        this.context = context;
        this.channels = channels;
        // Same list object, not a copy, until a filter publishes a different one.
        this.filteredChannels = channels;
    }

    @Override
    public int getCount() {
        return filteredChannels.size();
    }

    @Override
    public Object getItem(int position) {
        return filteredChannels.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions in the filtered list, so they change when the filter changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.channel_list_row, null);
        }
        TextView channelName = convertView.findViewById(R.id.name);
        TextView channelTitle = convertView.findViewById(R.id.title);

        Channel channel = filteredChannels.get(position);

        channelName.setText(channel.title);
        channelTitle.setText(channel.value);

        return convertView;
    }

    @Override
    public Filter getFilter() {
        return new ChannelFilter(this);
    }

}
