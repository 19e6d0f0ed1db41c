package app.alarm;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.Toast;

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

/**
 * Settings screen for choosing a region through tabs, a pager and a search button. The toolbar's
 * navigation button leaves the screen only once a city selection has been saved.
 */
public class RegionSettingFragment extends NavigationFragment implements View.OnClickListener {
    public i.b_2 activity;

    //UI Thread handler
    public Handler uiHandler = new Handler();
    public BusDatabase regionLocator;
    public PairLabel selectedRegion;
    public TabLayout regionTab;
    public ViewPager regionPager;
    public LinearLayout regionSearchButton;
    public RegionPagerAdapter pagerAdapter;

    @Override
    public void T0(Bundle savedInstanceState) {
        super.T0(savedInstanceState);
        activity = (i.b_2) R();
    }

    @Override
    public View X0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates through a cloned inflater built on R.style.AppTheme, so the theme applies to
        // this view tree while the inflater passed in stays unchanged.
        LayoutInflater themedInflater = inflater.cloneInContext(new m.d_2(R(), R.style.AppTheme));
        ViewGroup vg = (ViewGroup) themedInflater.inflate(R.layout.fragment_setting_region, container, false);

        Window window = activity.getWindow();
        // Uses the activity field, which T0 assigns.
        StatusBarStyler.applyStatusBarColor(window, R.color.primary_dark_setting, activity, vg);

        regionSearchButton = vg.findViewById(R.id.region_search);
        regionSearchButton.setOnClickListener(this);

        return vg;
    }

    @Override
    public void o1() {
        // Shows the notice card before calling super.o1().
        MainActivity.showNoticeCard();
        super.o1();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.region_search:
                showFragment(R().m0(), SearchRegionFragment.class, null, 0, "Y");
                break;
            default:
                //do nothing here
                break;
        }
    }

    @Override
    public void s1(View view, Bundle savedInstanceState) {
        super.s1(view, savedInstanceState);

        Toolbar toolbar = view.findViewById(R.id.toolbar_select_location);
        activity.C0(toolbar);

        //customize toolbar
        i.a_2 ab = activity.t0();
        ab.s(true);
        ab.t(true);
        ab.r(true);
        ab.v(R.string.setting_set_location);

        regionLocator = new BusDatabase(activity);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the selection from the database on every tap instead of caching it, so the
                // check uses the latest saved choice. An empty first value means no city is set,
                // so the screen stays open and a toast is shown.
                selectedRegion = regionLocator.getCitySelection();
                if (selectedRegion.getFirst().length() > 0) {
                    activity.onBackPressed();
                } else {
                    Toast.makeText(activity, R.string.setting_city_code_not, Toast.LENGTH_SHORT).show();
                }
            }
        });

        regionTab = view.findViewById(R.id.region_tab);
        regionPager = view.findViewById(R.id.region_pager);
        // The page count is taken from the tabs declared in the layout, so tabs and pages stay in
        // step only if the layout defines every tab.
        pagerAdapter = new RegionPagerAdapter(W(), regionTab.getTabCount());
        regionPager.setAdapter(pagerAdapter);

        // Keeps the tab indicator in step when the pager is swiped. The listener below handles the
        // opposite direction.
        regionPager.c(new TabLayout.h_2(regionTab));
        regionTab.h(new TabLayout.d_2() {
            @Override
            public void a(TabLayout.g_2 tab) {

            }

            @Override
            public void b(TabLayout.g_2 tab) {
                regionPager.setCurrentItem(tab.g());
                // Calls pagerAdapter.i() 300 ms after the page switch on uiHandler. Any exception
                // from that call is dropped.
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            pagerAdapter.i();
                        } catch (Exception e) {
                        }
                    }
                }, 300);

            }

            @Override
            public void c(TabLayout.g_2 tab) {

            }
        });

    }

}
