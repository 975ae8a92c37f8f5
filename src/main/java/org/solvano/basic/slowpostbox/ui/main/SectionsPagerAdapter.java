/*
 * Supplies a view pager with one fragment per entry of the tab title table, numbering sections
 * from one and resolving each tab's title string through the stored context. Page count, titles
 * and fragments all follow TAB_TITLES, so adding a title adds a page.
 */
package org.solvano.basic.slowpostbox.ui.main;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import org.solvano.basic.slowpostbox.R;

/**
 * A [FragmentPagerAdapter] that returns a fragment corresponding to
 * one of the sections/tabs/pages.
 */
public class SectionsPagerAdapter extends FragmentPagerAdapter {

    /**
     * Array order fixes tab order; its fifteen entries give fifteen pages.
     */
    @StringRes
    private static final int[] TAB_TITLES = new int[]{
            R.string.tab_opera,
            R.string.tab_concert,
            R.string.tab_recital,
            R.string.tab_play,
            R.string.tab_musical,
            R.string.tab_dancing,
            R.string.tab_ballet,
            R.string.tab_festival,
            R.string.tab_tradition,
            R.string.tab_jazz,
            R.string.tab_film,
            R.string.tab_vocal,
            R.string.tab_popular,
            R.string.tab_children,
            R.string.tab_art
    };
    private final Context mContext;

    public SectionsPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        mContext = context;
    }

    /**
     * Position 0 yields section number 1, position 14 yields 15.
     */
    @Override
    public Fragment getItem(int position) {
        // getItem is called to instantiate the fragment for the given page.
        return PlaceholderFragment.newInstance(position + 1);
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // Position must lie between 0 and 14, otherwise the array lookup throws.
        return mContext.getResources().getString(TAB_TITLES[position]);
    }

    @Override
    public int getCount() {
        // Both the page count and the valid title positions come from this length.
        return TAB_TITLES.length;
    }
}
