/*
 * Parses an XML event list reply into Channel rows for the page at index. The text is passed
 * through Util.fixEncoding and org.json's XML converter. Each e2event gives a Channel with the
 * service name as title, the event title as value and the service reference as key. The registered
 * fragment's adapter then receives the list and is told to redraw. JSON errors are shown through
 * showMessage.
 */
package lorvirio.player.enigma;

import app.model.Channel;
import app.ui.ChannelAdapter;
import lorvirio.player.MainActivity;
import lorvirio.player.R;
import lorvirio.player.Util;

import com.android.volley.Response;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;

public class EventListListener implements Response.Listener<String> {
    public final MainActivity activity;
    public final int index;

    public EventListListener(MainActivity activity, int index) {
        this.activity = activity;
        this.index = index;

    }

    @Override
    public void onResponse(String response) {
        try {
            JSONObject jsonObj = XML.toJSONObject(Util.fixEncoding(response));

            JSONObject eventList = jsonObj.optJSONObject("e2eventlist");

            JSONArray events = null;

            if (eventList != null){
                events = eventList.optJSONArray("e2event");

                // When the reply holds a single e2event element, the XML converter produces an
                // object rather than an array, so it is wrapped in a one-element array.
                if (events == null) {
                    // not a JSONArray

                    // make a JSONArray
                    events = new JSONArray();

                    // get the Object
                    JSONObject event = eventList.optJSONObject("e2event");

                    // add the Object to the JSONArray
                    events.put(event);
                }
            }
            // A missing e2eventlist leaves events null. An empty array then updates the page with
            // no rows instead of skipping the update.
            if (events == null) {
                events = new JSONArray();
            }

            ArrayList<Channel> channelEvents = new ArrayList<>();

            for (int i = 0; i < events.length(); i++) {
                JSONObject e = events.getJSONObject(i);

                Channel item = new Channel();

                item.title = e.getString("e2eventservicename");
                item.value = e.getString("e2eventtitle");
                item.key = e.getString("e2eventservicereference");

                channelEvents.add(item);

            }
            // Null when no fragment is registered for index, in which case the parsed rows are
            // dropped.
            EventListFragment fragment = activity.pagerAdapter.getRegisteredFragment(index);

            if(fragment!=null) {
                ChannelAdapter adapter = fragment.adapter;
                adapter.updateChannels(channelEvents);
                adapter.notifyDataSetChanged();
            }
        } catch (JSONException e) {
            activity.showMessage(activity.getString(R.string.error_pattern, e.getMessage()));
        }
    }
}
