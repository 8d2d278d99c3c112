/*
 * Backs a ListView of Channel rows and filters them by name, ignoring case. rows is the full list
 * and filteredRows is the one shown. They are the same list until a non-empty filter replaces
 * filteredRows with a new list of matches; setItems or an empty filter makes them the same list
 * again. setEvents writes titles into the Channel objects in rows, so a filtered list holding
 * those same objects shows the new titles too.
 */
package lorvirio.player;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class ListAdapter extends BaseAdapter implements Filterable {

    private Context context;
    /**
     * Every count, item and view lookup reads this list, not rows.
     */
    private List<Channel> filteredRows;
    private List<Channel> rows;

    public ListAdapter(Context context, List<Channel> rows) {
        this.context = context;
        this.rows = rows;
        filteredRows = rows;
    }

    void clearItems() {
        // Both are cleared because after filtering they can be separate lists.
        rows.clear();
        filteredRows.clear();
    }

    @Override
    public int getCount() {
        return filteredRows.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Filter runs this off the UI thread and only hands the result to publishResults,
                // which swaps it in on the UI thread.
                String constraintStr = constraint.toString();
                List<Channel> filteredRows;
                if (constraintStr.isEmpty()) {
                    filteredRows = rows;
                } else {
                    List<Channel> filteredList = new ArrayList<>();
                    for (Channel channel: rows) {
                        // Substring match ignoring case, so "bbc" matches "BBC One".
                        if (channel.getServiceName().toLowerCase().contains(constraintStr.toLowerCase())) {
                            filteredList.add(channel);
                        }
                    }
                    filteredRows = filteredList;
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = filteredRows;
                filterResults.count = filteredRows.size();
                return filterResults;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                filteredRows = (List<Channel>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public Channel getItem(int position) {
        return filteredRows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.channel_list_row, null);
        }
        TextView channel = convertView.findViewById(R.id.name);
        TextView title = convertView.findViewById(R.id.title);
        Channel row = filteredRows.get(position);
        channel.setText(row.getServiceName());
        title.setText(row.getTitle());
        return convertView;
    }

    public void setEvents(List<Channel> events) {
        for (int eventIndex = 0; eventIndex < events.size(); eventIndex++) {
            Channel event = events.get(eventIndex);
            // String.valueOf turns a null title into "null", so only the literal "None" is skipped
            // and a null title is still copied.
            if (!String.valueOf(event.getTitle()).equals("None")) {
                for (int rowIndex = 0; rowIndex < rows.size(); rowIndex++) {
                    Channel item = rows.get(rowIndex);
                    // Only the first row with an equal reference gets the title.
                    if (item.getServiceReference().equals(event.getServiceReference())) {
                        item.setTitle(event.getTitle());
                        break;
                    }
                }
            }
        }
    }

    void setItems(List<Channel> newItems) {
        // Appends rather than replaces, and drops any active filter.
        rows.addAll(newItems);
        filteredRows = rows;
    }

}
