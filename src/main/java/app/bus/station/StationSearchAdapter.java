/*
 * Shows station search results in a RecyclerView and tints the first match of the search keyword
 * in each row's name and mobile number. It also tracks one selected row, shown by a radio button.
 * Tapping the row, the radio button or the radio layout stores the position, notifies the
 * selection listener and redraws every row, so only the matching row stays checked. Items are cast
 * to StationInfo when bound, and a new keyword from setKeyword shows only in rows bound after it
 * is set.
 */
package app.bus.station;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.h6ah4i.android.widget.advrecyclerview.utils.RecyclerViewAdapterUtils;
import com.h6ah4i.android.widget.advrecyclerview.utils.WrapperAdapterUtils;

import java.util.ArrayList;

import app.jallalin.BusRouteStyle;
import androidx.appcompat.app.AppCompatActivity;
import app.subway.StationInfo;
import app.util.AppUtils;

import kr.co.zalvizo.seoul_bus.R;

public class StationSearchAdapter extends RecyclerView.Adapter<StationSearchAdapter.StationViewHolder> implements View.OnClickListener {
    private AppCompatActivity owner;
    private ArrayList<?> items;
    private View.OnClickListener itemClickListener;
    private String keyword;
    private BusRouteStyle helper;
    /**
     * Scratch fields shared by every bind; bindItem overwrites all three for each row, so they
     * hold only the last bound row's text.
     */
    private String nameText = "", mobileText = "", nextStationText = "";
    /**
     * NO_POSITION is -1, which never equals a bound position, so no radio button is checked until
     * a row is chosen.
     */
    private int selectedPosition = RecyclerView.NO_POSITION;
    private SelectionListener selectionListener;

    public StationSearchAdapter(AppCompatActivity owner, ArrayList<?> items, View.OnClickListener itemClickListener, String keyword, SelectionListener selectionListener) {
        this.owner = owner;
        this.items = items;
        this.itemClickListener = itemClickListener;
        this.keyword = keyword;
        helper = new BusRouteStyle();
        this.selectionListener = selectionListener;
    }

    @NonNull
    @Override
    public StationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.station_search_list_target, parent, false);
        StationViewHolder stationViewHolder = new StationViewHolder(itemView);
        // The click listener is set on the item view itself, so it still applies to the holder
        // returned below, which wraps the same view; clicks reach onClick at the end of this
        // adapter.
        stationViewHolder.itemView.setOnClickListener(this);
        return new StationViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull StationViewHolder holder, int position) {
        bindItem(holder, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    // Fills a row and highlights the search keyword in the station name and mobile number.
    public void bindItem(StationViewHolder holder, int position) {
        try {
            // A non-StationInfo item throws ClassCastException, which the empty catch swallows, so
            // a recycled row keeps the text it showed before.
            nameText = AppUtils.emptyIfNull(((StationInfo) items.get(position)).getStationName());
            mobileText = AppUtils.emptyIfZeroOrNull(((StationInfo) items.get(position)).getMobileNo());
            nextStationText = AppUtils.emptyIfNull(((StationInfo) items.get(position)).getNextStationName()).trim();
            SpannableStringBuilder sNameText = new SpannableStringBuilder(nameText);
            SpannableStringBuilder sMobileText = new SpannableStringBuilder(mobileText);
            // indexOf finds only the first match; for the name "Seoul Station" and the keyword
            // "Station", sid is 6 and eid is 13. A null keyword makes indexOf throw, which ends
            // the bind in the catch.
            int sid = nameText.indexOf(keyword), eid = 0;
            if (sid >= 0) {
                eid = sid + keyword.length();
                sNameText.setSpan(new ForegroundColorSpan(Color.parseColor("#2196F3")), sid, eid, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            sid = eid = 0;
            // Only a non-empty number is searched; if the keyword is absent, sid becomes -1 and
            // the check below skips the tint.
            if (mobileText.length() > 0) {
                sid = mobileText.indexOf(keyword);
                eid = sid + keyword.length();
            }
            if (sid >= 0) {
                sMobileText.setSpan(new ForegroundColorSpan(Color.parseColor("#2196F3")), sid, eid, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // The separator is appended after tinting, so the keyword search never sees it. It
            // appears only when both the number and the next station exist.
            if (mobileText.length() > 0 && nextStationText.length() > 0) sMobileText = sMobileText.append(" l ");
            // The suffix is added only when a next station is known, so an empty direction stays
            // blank.
            if (nextStationText.length() > 0) nextStationText += " 방면";
            holder.nameView.setText(sNameText);
            holder.mobileView.setText(sMobileText);
            holder.nextStationView.setText(nextStationText);
            holder.locationLayout.setOnClickListener(itemClickListener);
            // The item is stored as the tag so the shared location listener can read the station
            // from the clicked view.
            holder.locationLayout.setTag(items.get(position));
            // The checked state comes from selectedPosition on every bind, which is why each
            // selection path calls notifyDataSetChanged rather than toggling one button.
            holder.radioButton.setChecked(selectedPosition == position);
        } catch (Exception ex) { }
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * This does not refresh the views; the caller must notify the adapter for checked buttons to
     * clear.
     */
    public void clearSelection() {
        selectedPosition = RecyclerView.NO_POSITION;
    }

    public class StationViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView, mobileView, nextStationView;
        public LinearLayout locationLayout, radioLayout;
        public RadioButton radioButton;

        public StationViewHolder(View view) {
            super(view);
            nameView = view.findViewById(R.id.ssl_station_name);
            mobileView = view.findViewById(R.id.ssl_mobile_no);
            nextStationView = view.findViewById(R.id.ssl_next_station);
            locationLayout = view.findViewById(R.id.ssl_show_location);
            radioButton = view.findViewById(R.id.sslt_radio);
            radioLayout = view.findViewById(R.id.sslt_radio_layout);
            radioLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getBindingAdapterPosition is this holder's index within this adapter. It can
                    // be NO_POSITION while an update is pending, and storing that leaves no row
                    // checked.
                    StationSearchAdapter.this.selectedPosition = getBindingAdapterPosition();
                    StationSearchAdapter.this.selectionListener.onSelectionChanged();
                    StationSearchAdapter.this.notifyDataSetChanged();
                }
            });
            // Same handling as the radio layout, so a tap on the button itself selects the row
            // too.
            radioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    StationSearchAdapter.this.selectedPosition = getBindingAdapterPosition();
                    StationSearchAdapter.this.selectionListener.onSelectionChanged();
                    StationSearchAdapter.this.notifyDataSetChanged();
                }
            });
        }
    }

    // Selects the clicked row, resolving its position through any wrapping adapters.
    @Override
    public void onClick(View view) {
        RecyclerView targetRecyclerView = null;
        targetRecyclerView = RecyclerViewAdapterUtils.getParentRecyclerView(view);
        RecyclerView.ViewHolder vh = targetRecyclerView.getChildViewHolder(view);
        // The absolute position counts rows across any wrapping adapters. unwrapPosition maps it
        // back to this adapter's index, so it matches the positions used in bindItem.
        int adapterPosition = vh.getAbsoluteAdapterPosition();
        // Views that are detached or not yet laid out report NO_POSITION and leave the selection
        // unchanged.
        if(adapterPosition != RecyclerView.NO_POSITION) {
            final RecyclerView.Adapter adapter = targetRecyclerView.getAdapter();
            this.selectedPosition = WrapperAdapterUtils.unwrapPosition(adapter, this, adapterPosition);
            this.selectionListener.onSelectionChanged();
            notifyDataSetChanged();
        }
    }
}
