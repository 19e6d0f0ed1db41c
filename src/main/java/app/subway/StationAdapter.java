/*
 * Feeds a list view with rows built from StationInfo items, inflating each row once and caching
 * its child views in a ViewHolder kept in the row's tag. getView copies the station name, mobile
 * number and next-station name into shared fields. It colors the first occurrence of the current
 * keyword in the name and the number, and joins the number and direction into one line. Each row's
 * location area gets the shared click listener and carries its StationInfo as its tag, so the
 * listener can tell which station was tapped. setKeyword changes the highlight only for rows drawn
 * later, since it does not refresh the list.
 */
package app.subway;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import app.util.AppUtils;

import app.jallalin.BusRouteStyle;

import kr.co.zalvizo.seoul_bus.R;

public class StationAdapter extends BaseAdapter {

    /**
     * Holds the row's child views, found once when the row is inflated, so recycled rows skip
     * findViewById.
     */
    public class ViewHolder {
        public TextView stationNameView;
        public TextView nextStationView;
        public TextView mobileView;
        public TextView regionNameView;
        public LinearLayout locationLayout;
    }

    /**
     * Scratch fields shared by every getView call and overwritten at the start of each; they hold
     * the last drawn row's text, not per-row state.
     */
    public String stationNameText = "";
    public String mobileText = "";
    public String nextStationText = "";
    /**
     * Never null: the constructor and setKeyword both store an empty string in place of null.
     */
    public String keyword = "";

    public int layoutResId;
    public Context context;
    /**
     * Raw list; every element must be a StationInfo, since getItem and getView cast each one.
     */
    public ArrayList items;
    public LayoutInflater inflater;
    public BusRouteStyle locationHelper;
    /**
     * Set on every row's location layout, not on the whole row.
     */
    public View.OnClickListener clickListener;

    public StationAdapter(Context context, int layoutResId, ArrayList items, View.OnClickListener clickListener, String keyword) {
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.layoutResId = layoutResId;
        this.items = items;
        this.locationHelper = new BusRouteStyle();
        this.keyword = keyword == null ? "" : keyword;
        this.clickListener = clickListener;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword == null ? "" : keyword;
    }


    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        // Position must lie within 0 to getCount() - 1, or the list throws.
        return (StationInfo) items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the ID, so an item's ID changes when items before it are added
        // or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            ViewHolder holder;
            if (convertView == null) {
                // Passing attachToRoot false applies the parent's layout params while leaving it
                // to the list view to add the row.
                convertView = this.inflater.inflate(this.layoutResId, parent, false);
                holder = new ViewHolder();
                holder.regionNameView = (TextView) convertView.findViewById(R.id.ssl_region_name);
                holder.stationNameView = (TextView) convertView.findViewById(R.id.ssl_station_name);
                holder.mobileView = (TextView) convertView.findViewById(R.id.ssl_mobile_no);
                holder.nextStationView = (TextView) convertView.findViewById(R.id.ssl_next_station);
                holder.locationLayout = (LinearLayout) convertView.findViewById(R.id.ssl_show_location);
                convertView.setTag(holder);
            } else {
                // A recycled row already holds its ViewHolder in the tag, set when it was first
                // inflated.
                holder = (ViewHolder) convertView.getTag();
            }

            // Each item is cast to StationInfo. Any other element type throws, and the catch below
            // rethrows it.
            stationNameText = AppUtils.emptyIfNull(((StationInfo) this.items.get(position)).getStationName());
            mobileText = AppUtils.emptyIfZeroOrNull(((StationInfo) this.items.get(position)).getMobileNo());
            // Trimming makes a whitespace-only name count as empty in the length checks below.
            nextStationText = AppUtils.emptyIfNull(((StationInfo) this.items.get(position)).getNextStationName()).trim();

            SpannableStringBuilder stationNameBuilder = new SpannableStringBuilder(stationNameText);
            SpannableStringBuilder mobileBuilder = new SpannableStringBuilder(mobileText);

            // highlight the search keyword in the station name
            int s = stationNameText.indexOf(this.keyword);
            int e = s + this.keyword.length();
            // indexOf finds only the first match and returns -1 when there is none, so s >= 0
            // gates the span. With the name "Seoul Station" and the keyword "Station", s is 6 and
            // e is 13, which colors characters 6 through 12.
            if (s >= 0)
                stationNameBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#2196F3")), s, e, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // highlight the search keyword in the mobile number
            s = 0;
            e = 0;
            // When mobileText is empty, the search is skipped and s and e keep their reset value
            // of 0.
            if (mobileText.length() > 0) {
                s = mobileText.indexOf(this.keyword);
                e = s + this.keyword.length();
            }

            if (s >= 0)
                mobileBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#2196F3")), s, e, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // The separator goes in only when both parts exist, so a row with just one of them has
            // no dangling separator.
            if (mobileText.length() > 0 && nextStationText.length() > 0)
                mobileBuilder = mobileBuilder.append(" l ");

            // The fixed suffix is added only to a non-empty name, so a missing next station leaves
            // that view blank.
            if (nextStationText.length() > 0)
                nextStationText = nextStationText + " 방면";

            holder.regionNameView.setText(((StationInfo) this.items.get(position)).getRegionName());
            holder.stationNameView.setText(stationNameBuilder);
            holder.mobileView.setText(mobileBuilder);
            holder.nextStationView.setText(nextStationText);

            holder.locationLayout.setOnClickListener(this.clickListener);
            // The tag carries the row's StationInfo, which the click listener reads to know which
            // station was tapped.
            holder.locationLayout.setTag(getItem(position));

        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        // A null keyword is stored as an empty string. Any other exception is rethrown by the
        // catch, so no row keeps stale text and no null view is returned.
        return convertView;
    }
}
