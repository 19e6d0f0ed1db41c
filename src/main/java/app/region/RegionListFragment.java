/*
 * Shows the cities of one group as a single pager page, created by RegionPagerAdapter with a
 * "position" argument. onViewCreated puts a CityListAdapter over the items list and fills it
 * through refreshList, which asks BusDatabase for group position-1. Both listeners write the
 * touched city's new state to the database and then reload the whole page. This way check marks
 * and sort icons always come from stored data.
 */
package app.region;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.Toast;

import app.bookmark.db.BusDatabase;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import kr.co.zalvizo.seoul_bus.R;

/**
 * 설정 > 노선선택 > 선택한 지역코드의 리스트
 */

public class RegionListFragment extends Fragment {

    /**
     * This is the same list object the adapter reads. refreshList clears and refills it in place
     * and never replaces it.
     */
    public ArrayList items = new ArrayList();
    public ArrayList results = new ArrayList();
    public int position = 0;


    // UI
    public ListView listView;
    public AppCompatActivity activity;;
    public BusDatabase repository;
    public CityListAdapter adapter;


    //
    // Override methods
    //

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activity = (AppCompatActivity) this.getActivity();
        this.repository = new BusDatabase(activity);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.tab_region,container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Requires the "position" argument. If getArguments() is null, this line throws.
        position = getArguments().getInt("position");
        this.listView = (ListView) view.findViewById(R.id.listview_region);


        this.adapter = new CityListAdapter(activity, items, this.checkListener,this.clickListener);

        listView.setAdapter(adapter);
        refreshList();

    }


    //
    // listeners
    //

    public CompoundButton.OnCheckedChangeListener checkListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The tag is the city code (first field) that CityListAdapter set on the checkbox.
            String cityCode = buttonView.getTag().toString();
            String checkedYn = isChecked ? "CHECKED" : "UNCHECKED";

            repository.updateCityChecked(cityCode, checkedYn);
            refreshList();

        }
    };

    public View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            String cityCode = v.getTag(R.string.key_1).toString();
            // Sends "FIRST_YN" as the state for this city. The toast below tells the user that
            // this city's bus information will now be shown first.
            repository.updateCityChecked(cityCode, "FIRST_YN");

            refreshList();
            Toast.makeText(activity, v.getTag(R.string.key_2) + " 버스정보가 " + "\r\n" + "우선 표시됩니다.", Toast.LENGTH_LONG).show();


        }
    };




    //
    // Methods
    //




    public void refreshList() {

        // The list is cleared first so that a reload replaces the rows instead of adding
        // duplicates.
        items.clear();

        // Search cities of the selected group
        results = repository.getCitiesByGroup(Integer.toString(position-1));
        // The group code is the page index minus one. For example, page 3 queries group "2" and
        // page 0 queries "-1".
        items.addAll(results);

        // Refresh
        adapter.notifyDataSetChanged();
    }


}
