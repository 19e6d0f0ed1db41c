/*
 * Provides pageCount pages, each a new RegionListFragment that receives its page index as the
 * "position" argument. getItemPosition returns POSITION_NONE, so notifyDataSetChanged makes the
 * pager drop and set up every page again instead of keeping the current ones.
 */
package app.region;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class RegionPagerAdapter extends FragmentPagerAdapter {

    public int pageCount = 0;

//
// Constructor
//

    public RegionPagerAdapter(FragmentManager fm, int pageCount) {
        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
        super(fm, 1);
        this.pageCount = pageCount;
    }

//
// Override methods
//
    @Override
    public Fragment getItem(int position) {

        int mPosition = position;
        Bundle bundle = new Bundle();
        bundle.putInt("position", mPosition);
        Fragment mFragment = new RegionListFragment();
        mFragment.setArguments(bundle);

        return mFragment;

    }

    @Override
    public int getCount() {
        return this.pageCount;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE
        return -2;
    }


}
