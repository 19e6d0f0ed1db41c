/*
 * Builds the region-setting screen: it inflates a themed layout, colours the status bar, makes the
 * layout's toolbar the activity's action bar, and links a tab strip with a view pager of region
 * pages. The activity cached in onCreate is used by onCreateView and onViewCreated, so the
 * fragment lifecycle order has to hold. The search row opens SearchRegionFragment. The toolbar's
 * up arrow leaves the screen only when BusDatabase reports a city selection whose first value is
 * non-empty; otherwise it shows a toast and stays. Tab taps move the pager and, after a delay,
 * refresh the pager adapter.
 */
package app.alarm;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import kr.co.zalvizo.seoul_bus.MainActivity;
import kr.co.zalvizo.seoul_bus.R;

import app.bookmark.db.BusDatabase;

import app.model.PairLabel;

import app.jallalin.StatusBarStyler;

import app.region.SearchRegionFragment;

import app.region.RegionPagerAdapter;

public class RegionSettingFragment extends NavigationFragment implements View.OnClickListener {
    /**
     * Null until onCreate runs; the view callbacks below use it without a check.
     */
    public AppCompatActivity activity;

    //UI Thread handler
    public Handler uiHandler = new Handler();
    /**
     * Created in onViewCreated and queried on every up-arrow press.
     */
    public BusDatabase regionLocator;
    /**
     * Overwritten on each up-arrow press with the selection currently stored in BusDatabase.
     */
    public PairLabel selectedRegion;
    public TabLayout regionTab;
    public ViewPager regionPager;
    public LinearLayout regionSearchButton;
    /**
     * Its page count is fixed when it is created from the tab count, and it is refreshed through
     * the delayed runnable after each tab selection.
     */
    public RegionPagerAdapter pagerAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (AppCompatActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflater is cloned with an AppTheme wrapper, so the layout inflates under that theme
        // whatever theme the container carries.
        LayoutInflater themedInflater = inflater.cloneInContext(new ContextThemeWrapper(getActivity(), R.style.AppTheme));
        ViewGroup vg = (ViewGroup) themedInflater.inflate(R.layout.fragment_setting_region, container, false);

        Window window = activity.getWindow();
        // Uses the activity field, which onCreate assigns.
        StatusBarStyler.applyStatusBarColor(window, R.color.primary_dark_setting, activity, vg);

        regionSearchButton = vg.findViewById(R.id.region_search);
        // Routes taps on the search row to this fragment's onClick, which matches it by id.
        regionSearchButton.setOnClickListener(this);

        return vg;
    }

    @Override
    public void onResume() {
        // Shows the notice card before calling super.onResume().
        MainActivity.showNoticeCard();
        super.onResume();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.region_search:
                // Uses the activity's support fragment manager, not this fragment's child manager,
                // so the search screen is shown at activity level.
                showFragment(getActivity().getSupportFragmentManager(), SearchRegionFragment.class, null, 0, "Y");
                break;
            default:
                //do nothing here
                break;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Toolbar toolbar = view.findViewById(R.id.toolbar_select_location);
        // Has to run before getSupportActionBar so the bar returned below wraps this toolbar and
        // not an earlier one.
        activity.setSupportActionBar(toolbar);

        //customize toolbar
        ActionBar ab = activity.getSupportActionBar();
        ab.setDisplayShowHomeEnabled(true);
        ab.setDisplayShowTitleEnabled(true);
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setTitle(R.string.setting_set_location);

        regionLocator = new BusDatabase(activity);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the stored selection fresh on each tap, so a region picked on another page
                // or screen since the view was built is seen.
                selectedRegion = regionLocator.getCitySelection();
                // A non-empty first value counts as a chosen city and lets back navigation
                // proceed; an empty one keeps the user here with a toast.
                if (selectedRegion.getFirst().length() > 0) {
                    activity.onBackPressed();
                } else {
                    Toast.makeText(activity, R.string.setting_city_code_not, Toast.LENGTH_SHORT).show();
                }
            }
        });

        regionTab = view.findViewById(R.id.region_tab);
        regionPager = view.findViewById(R.id.region_pager);
        // Uses the tab count from the inflated layout so pager pages and tabs match one to one by
        // position.
        pagerAdapter = new RegionPagerAdapter(getChildFragmentManager(), regionTab.getTabCount());
        regionPager.setAdapter(pagerAdapter);

        // Swipes on the pager move the tab indicator; the tab listener below handles the opposite
        // direction.
        regionPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(regionTab));
        regionTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab position and page index are the same because the adapter was sized from the
                // tab count.
                regionPager.setCurrentItem(tab.getPosition());
                // Calls pagerAdapter.notifyDataSetChanged() 300 ms after the page switch on uiHandler. Any exception
                // from that call is dropped.
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            pagerAdapter.notifyDataSetChanged();
                        } catch (Exception e) {
                        }
                    }
                }, 300);

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }
        });

    }

}
