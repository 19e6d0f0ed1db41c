/*
 * Feeds a ViewPager2 one BookmarkHomePageFragment per BookmarkEntry. Each page gets the numeric
 * group id as its item id instead of its position. containsItem scans the current list for that
 * id, so FragmentStateAdapter keeps a page's fragment only while its group is still listed.
 */
package app.bus.adapter;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.ArrayList;

import app.bookmark.ui.BookmarkHomePageFragment;

import app.bookmark.model.BookmarkEntry;

public class BookmarkPageAdapter extends FragmentStateAdapter {
    public final ArrayList pages;

    public BookmarkPageAdapter(Fragment fm, ArrayList pageObj) {
        super(fm);
        pages = pageObj;
    }
    @Override
    public int getItemCount() {
        return pages.size();
    }

    @Override
    public Fragment createFragment(int position) {
        return BookmarkHomePageFragment.newInstance((BookmarkEntry) pages.get(position));
    }

    /** Pages are keyed by their group, so a page restored after the groups are reordered is its own group's. */
    @Override
    public long getItemId(int position) {
        // A group id must be a numeric string; Long.parseLong throws NumberFormatException
        // otherwise.
        return Long.parseLong(((BookmarkEntry) pages.get(position)).getGroupId());
    }

    @Override
    public boolean containsItem(long itemId) {
        // A linear scan, so each check costs one pass over the pages.
        for (int position = 0; position < pages.size(); position++) if (getItemId(position) == itemId) return true;
        return false;
    }


}
