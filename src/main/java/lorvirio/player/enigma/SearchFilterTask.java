/*
 * Runnable that filters one ChannelAdapter by the search view's current query. While the
 * activity's searchView is iconified (collapsed), it does nothing and the adapter's current filter
 * stays in place.
 */
package lorvirio.player.enigma;

import app.ui.ChannelAdapter;
import lorvirio.player.MainActivity.SearchHandler;

public class SearchFilterTask implements Runnable {

    public final SearchHandler searchHandler;
    public final ChannelAdapter adapter;


    public SearchFilterTask(SearchHandler searchHandler, ChannelAdapter adapter) {
        this.searchHandler = searchHandler;
        this.adapter = adapter;
    }

    @Override
    public void run() {
        if (!searchHandler.activity.searchView.isIconified()) {
            adapter.getFilter().filter(searchHandler.activity.searchView.getQuery().toString());
        }
    }

}
