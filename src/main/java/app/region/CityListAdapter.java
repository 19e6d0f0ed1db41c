/*
 * Binds a ListView to a list of FourPartLabel cities, one row per element, each row holding a
 * checkbox and a sort area. In each FourPartLabel, first is the city code, stored as the checkbox
 * tag and as key_1 on the sort area. Second is the label text and key_2, third "Y" checks the box,
 * and fourth "Y" shows the selected sort icon. The caller's listeners read those tags to tell
 * which city was touched. The list is held by reference, so callers refill it in place and call
 * notifyDataSetChanged.
 */
package app.region;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.model.FourPartLabel;

import java.util.ArrayList;

import kr.co.zalvizo.seoul_bus.R;

/**
 * 노선 지역 선택 (시구군그룹)
 */

public class CityListAdapter extends BaseAdapter {
    public Context context;
    public LayoutInflater inflater;
    /**
     * This is a raw list. Every element must be a FourPartLabel, or getItem and getView throw a
     * ClassCastException.
     */
    public ArrayList cities;

    public ImageView sortIcon;
    /**
     * These fields and sortIcon and sortLayout hold the views of whichever row getView bound last,
     * not of any fixed row.
     */
    public CheckBox checkBox;
    public LinearLayout sortLayout;

    public CompoundButton.OnCheckedChangeListener checkListener;
    public View.OnClickListener clickListener;

    public CityListAdapter(Context context, ArrayList cities, CompoundButton.OnCheckedChangeListener checkListener, View.OnClickListener clickListener) {

        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.cities = cities;
        this.checkListener = checkListener;
        this.clickListener = clickListener;
    }

    @Override
    public int getCount() {
        return cities.size();
    }

    @Override
    public Object getItem(int i) {
        return (FourPartLabel) cities.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        View viewCheckBox;

        // Reuses the recycled row when the ListView passes one in, and inflates a new row only
        // when it does not.
        if (view == null) {
            viewCheckBox = this.inflater.inflate(R.layout.tab_region_list, viewGroup, false);
        } else {
            viewCheckBox = view;
        }


        this.checkBox = (CheckBox) viewCheckBox.findViewById(R.id.city_check_box);

        this.sortIcon = (ImageView) viewCheckBox.findViewById(R.id.city_sort_view);
        this.sortLayout = (LinearLayout) viewCheckBox.findViewById(R.id.city_sort_layout);

        checkBox.setText(((FourPartLabel) this.cities.get(i)).getSecond());
        checkBox.setTag(((FourPartLabel) this.cities.get(i)).getFirst());

        sortLayout.setTag(R.string.key_1, ((FourPartLabel) this.cities.get(i)).getFirst());
        sortLayout.setTag(R.string.key_2, ((FourPartLabel) this.cities.get(i)).getSecond());


        // equals is called on the third field, so a null value throws. Any value other than "Y"
        // leaves the box unchecked.
        if (((FourPartLabel) this.cities.get(i)).getThird().equals("Y")) {
            checkBox.setChecked(true);
        } else {
            checkBox.setChecked(false);
        }

        if (((FourPartLabel) this.cities.get(i)).getFourth().equals("Y")) {
            sortIcon.setImageResource(R.drawable.ic_sort_select);
        } else {
            sortIcon.setImageResource(R.drawable.ic_sort);
        }

        // Every row shares the same two listener objects, and they tell rows apart only by the
        // tags set above.
        checkBox.setOnCheckedChangeListener(this.checkListener);
        sortLayout.setOnClickListener(this.clickListener);


        return viewCheckBox;
    }


}
