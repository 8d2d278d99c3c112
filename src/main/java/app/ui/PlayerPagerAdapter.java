/*
 * Supplies a fixed number of EventListFragment pages to a ViewPager, each told its index through
 * the "section_number" argument. It keeps the fragments that are currently instantiated in a map
 * keyed by position, so the owner can reach a live page through getRegisteredFragment. The map
 * gains entries in instantiateItem and loses them in destroyItem.
 */
package app.ui;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import lorvirio.player.enigma.EventListFragment;

public class PlayerPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Holds only the pages that currently exist; absent positions yield null from get.
     */
    public SparseArray<EventListFragment> registeredFragments = new SparseArray<>();
    /**
     * Page count, fixed at construction and returned by getCount.
     */
    public int pageLimit;

    public PlayerPagerAdapter(FragmentManager fm, int limit) {
        // Only the visible fragment moves to the resumed state; neighbouring pages stay started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        pageLimit = limit;
    }

    @Override
    public int getCount() {
        return pageLimit;
    }

    @Override
    public Fragment getItem(int position) {
        EventListFragment fragment = new EventListFragment();
        Bundle args = new Bundle();
        // Pages are told their zero-based position under this key.
        args.putInt("section_number", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The superclass may hand back a fragment restored from saved state rather than calling
        // getItem, so registering here covers both new and restored pages.
        EventListFragment fragment = (EventListFragment) super.instantiateItem(container, position);
        registeredFragments.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Drops the cached fragment for this position before the superclass destroys it, so
        // getRegisteredFragment returns null for pages no longer held.
        registeredFragments.remove(position);

        super.destroyItem(container, position, object);
    }

    public EventListFragment getRegisteredFragment(int position) {
        return registeredFragments.get(position);
    }

}
