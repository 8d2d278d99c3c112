/*
 * Filters ChannelAdapter's full channel list by title for its search. performFiltering builds the
 * matching list, and publishResults installs it as the adapter's filteredChannels and triggers a
 * redraw.
 */
package app.ui;

import android.widget.Filter;

import app.model.Channel;

import java.util.ArrayList;
import java.util.List;

public class ChannelFilter extends Filter {

    private final ChannelAdapter adapter;

    public ChannelFilter(ChannelAdapter adapter) {
        super();
        this.adapter = adapter;
    }

    @Override
    public FilterResults performFiltering(CharSequence query) {
        // Builds the list on the worker thread; only publishResults hands it to the adapter.
        String searchStr = query.toString();
        List<Channel> filteredChannels;

        // An empty query returns the adapter's full list itself, so filteredChannels is again the
        // same object as channels.
        if (searchStr.isEmpty()) {
            filteredChannels = adapter.channels;
        } else {
            List<Channel> filtered = new ArrayList<>();
            for (Channel channel : adapter.channels) {
                // Case-insensitive substring match on title only. For example, "new" matches
                // "World News" but not a channel whose value holds "new".
                if (channel.title.toLowerCase().contains(searchStr.toLowerCase())) {
                    filtered.add(channel);
                }
            }

            filteredChannels = filtered;
        }

        FilterResults results = new FilterResults();
        results.values = filteredChannels;
        results.count = filteredChannels.size();
        return results;
    }

    @Override
    public void publishResults(CharSequence constraint, FilterResults results) {
        // Unchecked cast; performFiltering always stores a List<Channel> in values.
        this.adapter.filteredChannels = (List<Channel>) results.values;
        this.adapter.notifyDataSetChanged();
    }

}
