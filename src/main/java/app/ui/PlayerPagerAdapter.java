package app.ui;

import android.util.SparseArray;
import android.view.ViewGroup;

import c.l.b.r;
import c.l.b.w;

import lorvirio.player.enigma.EventListFragment;

public class PlayerPagerAdapter extends w {

    public SparseArray<EventListFragment> fragments = new SparseArray<>();
    public int pageLimit;

    public PlayerPagerAdapter(r fm, int limit) {
        // The 1 is passed to the superclass constructor as its second argument.
        super(fm, 1);
        pageLimit = limit;
    }

    @Override
    public void a(ViewGroup container, int position, Object object) {
        // Drops the cached fragment for this position before the superclass destroys it, so
        // getFragment returns null for pages no longer held.
        fragments.remove(position);

        super.a(container, position, object);
    }

    public EventListFragment getFragment(int position) {
        return fragments.get(position);
    }

}
