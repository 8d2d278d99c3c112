/*
 * Creates one PlaceholderFragment per tab and keeps a position-keyed map of the fragments
 * currently attached, so callers can reach a live page's adapter. instantiateItem records each
 * fragment, including one the fragment manager already held rather than created, and destroyItem
 * removes it.
 */
package lorvirio.player;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class SectionsPagerAdapter extends FragmentPagerAdapter {

    public int tabCount;
    SparseArray<PlaceholderFragment> registeredFragments = new SparseArray<>();

    public SectionsPagerAdapter(FragmentManager fm, int tc) {
        // noinspection deprecation
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        tabCount = tc;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        registeredFragments.remove(position);
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        return tabCount;
    }

    @NonNull
    @Override
    public PlaceholderFragment getItem(int position) {
        // getItem is called to instantiate the fragment for the given page.
        return PlaceholderFragment.newInstance(position);
    }

    PlaceholderFragment getRegisteredFragment(int position) {
        // Returns null for a position that is not currently instantiated, such as a page far off
        // screen.
        return registeredFragments.get(position);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        PlaceholderFragment fragment = (PlaceholderFragment) super.instantiateItem(container, position);
        registeredFragments.put(position, fragment);
        return fragment;
    }

}
