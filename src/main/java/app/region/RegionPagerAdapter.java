package app.region;

import android.os.Bundle;

import o1.e0_2;
import o1.f_2;
import o1.x_2;

public class RegionPagerAdapter extends e0_2 {

    public int pageCount = 0;

//
// Constructor
//

    public RegionPagerAdapter(x_2 fm, int pageCount) {
        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
        super(fm, 1);
        // The count is fixed when the adapter is built, so a different count needs a new adapter.
        this.pageCount = pageCount;
    }

//
// Override methods
//
    @Override
    public f_2 q(int position) {

        int mPosition = position;
        Bundle bundle = new Bundle();
        // Each page receives its index under "position". RegionListFragment uses that index to
        // pick its city group.
        bundle.putInt("position", mPosition);
        f_2 mFragment = new RegionListFragment();
        mFragment.e2(bundle);

        return mFragment;

    }

    @Override
    public int c() {
        return this.pageCount;
    }

    /**
     * Returning POSITION_NONE for every object makes the pager recreate all pages whenever the
     * data set changes.
     */
    @Override
    public int d(Object object) {
        // POSITION_NONE
        return -2;
    }


}
