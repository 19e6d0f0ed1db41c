/*
 * Supplies a ViewPager2 with one BookmarkEditPageFragment for each BookmarkEntry in the caller's
 * list, passing the entry and its index. The list is held by reference, so its current size is the
 * page count.
 */
package app.bus.adapter;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.ArrayList;

import app.bookmark.ui.BookmarkEditPageFragment;

import app.bookmark.model.BookmarkEntry;

public class BookmarkEditPageAdapter extends FragmentStateAdapter {

    public final ArrayList pages;

    public BookmarkEditPageAdapter(Fragment fm, ArrayList entries) {
        super(fm);
        pages = entries;
    }
    @Override
    public int getItemCount() {
        return pages.size();
    }

    @Override
    public Fragment createFragment(int position) {
        return  BookmarkEditPageFragment.newInstance((BookmarkEntry) pages.get(position), position);
    }

}
