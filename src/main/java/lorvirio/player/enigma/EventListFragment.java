/*
 * One page of channel rows. onCreate keeps the hosting MainActivity, and onCreateView builds a
 * list over activity.channelLists at the page's "section_number" argument. Pull-to-refresh reloads
 * that section through loadServicesForTab, and tapping a row hands the adapter and position to
 * zapToChannel. EventListListener later reaches the public adapter field through the pager adapter
 * to swap in new rows.
 */
package lorvirio.player.enigma;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.ui.ChannelAdapter;
import lorvirio.player.MainActivity;
import lorvirio.player.R;

public class EventListFragment extends Fragment {
    public MainActivity activity;
    public ChannelAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_main, container, false);
        Bundle args = getArguments();
        // Without arguments the layout is returned with no listeners, and adapter stays null.
        if (args != null) {
            final int section = args.getInt("section_number", 0);
            ((SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh)).setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    activity.loadServicesForTab(section, "swipe_refresh");
                }
            });
            ListView listView = rootView.findViewById(R.id.list);
            adapter = new ChannelAdapter(getActivity(), activity.channelLists.get(section));
            listView.setAdapter(adapter);
            listView.setClickable(true);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView parent, View v, int position, long id) {
                    // Uses the adapter from the click, so any filtering applied to it is reflected
                    // in the position.
                    activity.zapToChannel((ChannelAdapter) parent.getAdapter(), position);
                }
            });

        }
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState);
        // onCreate runs before onCreateView, so activity is already set when the listeners and
        // adapter are built.
        activity = (MainActivity) getActivity();
    }

}
