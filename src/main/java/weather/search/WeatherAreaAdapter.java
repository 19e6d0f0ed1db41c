/*
 * Backs a list of weather areas. Each row shows the three step values of a WeatherAreaItem joined
 * by spaces, with the first occurrence of the highlight text coloured. The item list is held by
 * reference, so changes the caller makes, followed by notifyDataSetChanged, show up without a new
 * adapter.
 */
package weather.search;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.jallalin.BusRouteStyle;
import app.util.AppUtils;

import java.util.ArrayList;

import kr.co.zalvizo.seoul_bus.R;

public class WeatherAreaAdapter extends BaseAdapter {
    public Context context;
    public LayoutInflater inflater;
    public ArrayList items;
    public int itemLayoutId;
    public String displayedText;
    public BusRouteStyle formatter;
    public String highlightText;

    public WeatherAreaAdapter(Context context, int i, ArrayList arrayList, String highlightText) {
        this.displayedText = "";
        this.highlightText = "";
        this.context = context;
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.itemLayoutId = i;
        this.items = arrayList;
        this.formatter = new BusRouteStyle();
        this.highlightText = highlightText;
    }

    public void setHighlightText(String str) {
        this.highlightText = str;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int i) {
        // The cast means the list must hold only WeatherAreaItem objects.
        return (WeatherAreaItem) this.items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return (long) i;
    }

    @Override
    public View getView(int position, View convertView, android.view.ViewGroup parent) {
        View v=null;
        try {
            ViewHolder holder;
            // A null convertView means there is no row to recycle, so one is inflated and its
            // TextView is cached in the tag; recycled rows reuse that holder.
            if (convertView == null) {
                v = this.inflater.inflate(this.itemLayoutId, parent, false);
                holder = new ViewHolder();
                holder.nameView=(TextView) v.findViewById(R.id.str_weather_area);
                v.setTag(holder);
            } else {
                v = convertView;
                holder = (ViewHolder) v.getTag();
            }
            // The joined text is also stored in the displayedText field, which each row bound
            // overwrites.
            displayedText = AppUtils.emptyIfNull(((WeatherAreaItem) this.items.get(position)).getStep1())+ " "
                    + AppUtils.emptyIfNull(((WeatherAreaItem) this.items.get(position)).getStep2())+ " "
                    + AppUtils.emptyIfNull(((WeatherAreaItem) this.items.get(position)).getStep3());
            SpannableStringBuilder routeStationName = new SpannableStringBuilder(displayedText);
            // Only the first match is coloured. For example, text "ab cd" with highlight "cd"
            // gives start 3 and end 5. An empty highlight matches at 0 with a zero-length span.
            int startPos = this.displayedText.indexOf(this.highlightText);
            int endPos = this.highlightText.length() + startPos;
            if (startPos >= 0) {
                routeStationName.setSpan(new ForegroundColorSpan(Color.parseColor("#2196F3")), startPos, endPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            holder.nameView.setText(routeStationName);
        } catch (Exception e) {
        }
        return v;
    }

    public class ViewHolder {
        public TextView nameView;
    }
}
