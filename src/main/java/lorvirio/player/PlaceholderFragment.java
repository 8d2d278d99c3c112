/*
 * One pager page that shows the channel list for its section number. newInstance stores the number
 * in the arguments. onCreateView reads it to bind a ListAdapter over MainActivity.items at that
 * index, and to route swipe-to-refresh and item clicks to the host activity along with that
 * number. The host is cast to MainActivity in onActivityCreated, so it must be one, and both
 * listeners use that cached reference.
 */
package lorvirio.player;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class PlaceholderFragment extends Fragment {

    /**
     * The fragment argument representing the section number for a fragment.
     */
    private static final String ARG_SECTION_NUMBER = "section_number";
    private MainActivity activity;

    @SuppressWarnings("FieldCanBeLocal")
    ListAdapter adapter;

    public static PlaceholderFragment newInstance(int sectionNumber) {
        PlaceholderFragment fragment = new PlaceholderFragment();
        Bundle args = new Bundle();
        // Arguments survive the fragment being recreated, which is why the number goes here rather
        // than in a field.
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    ListAdapter getAdapter() {
        return adapter;
    }

    public PlaceholderFragment() {
        // empty
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = (MainActivity) getActivity();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_main, container, false);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Defaults to section 0 if the key is absent.
            final int position = arguments.getInt(ARG_SECTION_NUMBER, 0);
            SwipeRefreshLayout swipeLayout = rootView.findViewById(R.id.swiperefresh);
            swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    activity.getChannels(position, "swipe_refresh");
                }
            });
            ListView list = rootView.findViewById(R.id.list);
            // The adapter wraps the shared list at this index directly, so items added through the
            // adapter land in MainActivity.items.
            adapter = new ListAdapter(getActivity(), MainActivity.items.get(position));
            list.setAdapter(adapter);
            list.setClickable(true);
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int itemPosition, long l) {
                    // The clicked list's own adapter is passed, so the handler sees filteredRows,
                    // and itemPosition indexes that filtered list.
                    activity.onListItemClick((ListAdapter) parent.getAdapter(), activity, position, itemPosition);
                }
            });
        }
        return rootView;
    }

}
