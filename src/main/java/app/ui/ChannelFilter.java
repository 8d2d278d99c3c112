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
        // Also sets adapter.filteredChannels directly here, before publishResults assigns the same
        // list again.
        String searchStr = query.toString();

        if (searchStr.isEmpty()) {
            adapter.filteredChannels = adapter.channels;
        } else {
            List<Channel> filtered = new ArrayList<>();
            for (Channel channel : adapter.channels) {
                // Case-insensitive substring match on title; a null title would throw here.
                if (channel.title.toLowerCase().contains(searchStr.toLowerCase())) {
                    filtered.add(channel);
                }
            }

            adapter.filteredChannels = filtered;
        }

        FilterResults results = new FilterResults();
        results.values = adapter.filteredChannels;
        results.count = adapter.filteredChannels.size();
        return results;
    }

    @Override
    public void publishResults(CharSequence constraint, FilterResults results) {
        // Unchecked cast; values always holds a List<Channel> built in performFiltering.
        this.adapter.filteredChannels = (List<Channel>) results.values;
        this.adapter.notifyDataSetChanged();
    }

}
