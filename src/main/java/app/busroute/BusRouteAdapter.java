/*
 * Binds a list of route stops to RecyclerView rows. Each row shows the stop's name, number,
 * distance, subway icons and time text, a background picked by display mode and selection, a
 * vertical route line coloured by congestion data or by position, and up to three blinking bus
 * markers. The constructor takes the stop list and two lookup maps, one of arrival records and one
 * of segment records; binding reads both with keys built from the current, previous or next stop.
 * onBindViewHolder passes each row to bindStationView, which first resets the reused views and
 * then fills them. setSelectedSeq and setDisplayMode change state that later binds read, and row
 * clicks go through onClick to the ItemClickListener.
 */
package app.busroute;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.h6ah4i.android.widget.advrecyclerview.utils.RecyclerViewAdapterUtils;
import com.h6ah4i.android.widget.advrecyclerview.utils.WrapperAdapterUtils;

import java.util.ArrayList;
import java.util.HashMap;

import androidx.appcompat.app.AppCompatActivity;
import app.bus.BusArrival;
import app.bus.BusRouteInfo;
import app.jallalin.BusRouteMatcher;
import app.jallalin.BusRouteStyle;
import androidx.core.content.ContextCompat;
import kr.co.zalvizo.seoul_bus.R;
import kr.co.zalvizo.seoul_bus.service.busLocation.bean.StationRouteSearch;
import app.listener.ItemClickListener;
import app.util.AppUtils;
import app.util.SkinLayoutResolver;

/**
 * Bus route station list adapter.
 */
public class BusRouteAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    /**
     * Stop rows; every use casts an element to StationRouteSearch, so any other element type makes
     * that bind fail and land in the outer catch of bindStationView.
     */
    public ArrayList items;
    /**
     * Arrival records (BusArrival) keyed by the per-category key built in bindStationView from the
     * current or previous row.
     */
    public HashMap arrivalMap;
    public ItemClickListener itemListener;
    public AppCompatActivity activity;
    public BusRouteStyle viewHelper;
    public SkinLayoutResolver layoutProvider;
    public LayoutInflater inflater;
    /**
     * Segment records (BusRouteInfo) keyed by the traffic keys built in bindStationView; an empty
     * map turns congestion colouring off for every row.
     */
    public HashMap seqInfoMap;
    /**
     * currentSeqInfo, nextSeqInfo, currentArrival and previousArrival are scratch values
     * overwritten on each bind; they hold no per-row state between binds.
     */
    public BusRouteInfo currentSeqInfo;
    public BusRouteMatcher keyResolver;
    public BusRouteInfo nextSeqInfo;
    public BusArrival currentArrival;
    /**
     * positionStationId and positionSeq must both match a row for it to get the position highlight
     * background.
     */
    public String positionStationId;
    public String positionSeq;
    /**
     * Compared with each row's SEQ only when displayMode is "LIST"; updated through
     * setSelectedSeq.
     */
    public String selectedSeq;
    /**
     * Compared against "LIST" and "LOCATION" throughout binding; any other value skips the
     * mode-specific branches.
     */
    public String displayMode;
    /**
     * Overwritten in the constructor from preferences, so this initializer only matters before
     * that read; only the value "Y" enables congestion colouring.
     */
    public String trafficInfoDisplay = "Y";
    public SharedPreferences preferences;
    public BusArrival previousArrival;
    /**
     * One animation instance shared by every bus marker in every row.
     */
    public Animation blinkAnimation;

    /**
     * The third String argument becomes positionSeq and the fourth becomes selectedSeq, so callers
     * must pass them in that order.
     */
    public BusRouteAdapter(ArrayList data, HashMap dataArrivalInfo, HashMap dataBusRouteInfo, ItemClickListener clickListener, AppCompatActivity initActivity, String selectedStationId, String selectedSeq, String selectedSeq1, String mode) {
        items = data;
        arrivalMap = dataArrivalInfo;
        seqInfoMap = dataBusRouteInfo;
        positionStationId = selectedStationId;
        positionSeq = selectedSeq;
        this.selectedSeq = selectedSeq1;
        displayMode = mode;
        viewHelper = new BusRouteStyle();
        keyResolver = new BusRouteMatcher();
        itemListener = clickListener;
        activity = initActivity;
        layoutProvider = new SkinLayoutResolver(activity);

        // Used only to inflate subway icons into a row's subway layout; row views themselves are
        // inflated from the parent's context in onCreateViewHolder.
        inflater = (LayoutInflater) activity.getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The setting is read once here, so a later change to the stored preference has no effect
        // until a new adapter is built.
        preferences = activity.getSharedPreferences("seoul_bus", Context.MODE_PRIVATE);
        trafficInfoDisplay = preferences.getString("trafficInfoDisplay", "Y");

        // Repeats forever and reverses on each repeat, so with a 500 ms duration a marker fades
        // one way in 500 ms and back in the next 500 ms, a full cycle of 1000 ms.
        blinkAnimation = AnimationUtils.loadAnimation(activity, R.anim.bus_ani);
        blinkAnimation.setInterpolator(new LinearInterpolator());
        blinkAnimation.setRepeatCount(Animation.INFINITE);
        blinkAnimation.setRepeatMode(Animation.REVERSE);
        blinkAnimation.setDuration(500);
    }

    @Override
    public RouteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row layout comes from the skin resolver, so any layout it returns must contain every
        // view id looked up in RouteViewHolder.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(layoutProvider.getBusLocationListLayout(), parent, false);
        RouteViewHolder routeViewHolder = new RouteViewHolder(view);
        // Only the whole row is clickable; the adapter's onClick finds the row position from the
        // clicked view.
        routeViewHolder.itemView.setOnClickListener(this);
        return routeViewHolder;
    }

    /**
     * Binds one stop row in fixed steps: reset the reused views, fill texts and icons, pick a
     * background, build the arrival lookup keys, colour the route line, then reset and redraw the
     * bus markers. Everything sits in one try, so an exception at any step stops the remaining
     * steps and the row keeps whatever the earlier steps set.
     */
    public void bindStationView(RouteViewHolder viewHolder, int position) {
        String seqResolver;
        String currentArrivalKey = "";
        String nextArrivalKey = "";
        try {
            // Recycled holders keep the previous row's state, so every field the later branches
            // may set is cleared here first.
            RouteViewHolder.getStationImage(viewHolder).setImageResource(R.drawable.ic_station);
            RouteViewHolder.getStationCountText(viewHolder).setVisibility(View.INVISIBLE);
            RouteViewHolder.getStationNameText(viewHolder).setVisibility(View.INVISIBLE);
            RouteViewHolder.getMobileNoText(viewHolder).setVisibility(View.INVISIBLE);
            RouteViewHolder.getDistanceText(viewHolder).setVisibility(View.INVISIBLE);
            // Subway icons are added by inflating into this layout, so without clearing them a
            // recycled row would pile up icons from earlier stops.
            RouteViewHolder.getSubwayInfoLayout(viewHolder).removeAllViews();
            RouteViewHolder.getSplitText(viewHolder).setVisibility(View.GONE);
            RouteViewHolder.getTimeInfoText(viewHolder).setText("");
            // In "LOCATION" mode an "EMPTY" row shows only its name in the count text and skips
            // the normal stop details.
            if (AppUtils.emptyIfNull(((StationRouteSearch) items.get(position)).getGUBN()).equals("EMPTY") && displayMode.equals("LOCATION")) {
                RouteViewHolder.getStationCountText(viewHolder).setText(((StationRouteSearch) items.get(position)).getSTATIONNM());
                RouteViewHolder.getStationCountText(viewHolder).setVisibility(View.VISIBLE);
            } else {
                // A number that is null or zero becomes empty text, which also hides the separator
                // below.
                String mobileNoText = AppUtils.emptyIfZeroOrNull(((StationRouteSearch) items.get(position)).getMOBILENO());
                String subwayString = ((StationRouteSearch) items.get(position)).getSUBWAYINFO();
                // The separator shows only when both the stop number and subway info are present,
                // keeping it from dangling next to a single value.
                if (mobileNoText.length() > 0 && subwayString.length() > 0) {
                    RouteViewHolder.getSplitText(viewHolder).setVisibility(View.VISIBLE);
                } else {
                    RouteViewHolder.getSplitText(viewHolder).setVisibility(View.GONE);
                }

                RouteViewHolder.getStationNameText(viewHolder).setText(((StationRouteSearch) items.get(position)).getSTATIONNM());
                RouteViewHolder.getMobileNoText(viewHolder).setText(mobileNoText);
                RouteViewHolder.getStationNameText(viewHolder).setVisibility(View.VISIBLE);
                RouteViewHolder.getMobileNoText(viewHolder).setVisibility(View.VISIBLE);
                RouteViewHolder.getDistanceText(viewHolder).setText(AppUtils.emptyIfNull(((StationRouteSearch) items.get(position)).getDISTANCE()));
                RouteViewHolder.getDistanceText(viewHolder).setVisibility(View.VISIBLE);

                if (subwayString.length() > 0) {
                    // Subway info is a pipe-separated list; for example "2|7" yields two entries
                    // and inflates two icon layouts, each attached to the row's subway layout.
                    String[] subwayArray = subwayString.split("\\|");
                    int resourceId = 0;
                    for (int i = 0; i < subwayArray.length; i++) {
                        // The icon layout depends on both the stop's region code and the subway
                        // entry.
                        resourceId = viewHelper.getSubwayIcon(((StationRouteSearch) items.get(position)).getREGIONCD(), subwayArray[i]);
                        inflater.inflate(resourceId, RouteViewHolder.getSubwayInfoLayout(viewHolder), true);
                    }
                }

                // Only these four region codes show the time-info layout; for other regions its
                // visibility is left unchanged here.
                if (((StationRouteSearch) items.get(position)).getREGIONCD().equals("55")
                        || ((StationRouteSearch) items.get(position)).getREGIONCD().equals("57")
                        || ((StationRouteSearch) items.get(position)).getREGIONCD().equals("58")
                        || ((StationRouteSearch) items.get(position)).getREGIONCD().equals("63")) {
                    RouteViewHolder.getTimeInfoLayout(viewHolder).setVisibility(View.VISIBLE);
                    // Non-empty time info is prefixed with a fixed label; setSelected lets the
                    // text view run its selected-state behaviour, such as a marquee if the layout
                    // enables one.
                    if (AppUtils.emptyIfNull(((StationRouteSearch) items.get(position)).getTIMEINFO()).length() > 0) {
                        RouteViewHolder.getTimeInfoText(viewHolder).setText("[예상시간] " + ((StationRouteSearch) items.get(position)).getTIMEINFO());
                        RouteViewHolder.getTimeInfoText(viewHolder).setSelected(true);
                    } else {
                        RouteViewHolder.getTimeInfoText(viewHolder).setText("");
                    }
                }
            }


            // Background priority runs from top to bottom: "OPEN" or "EMPTY" in "LOCATION" mode,
            // then the selected SEQ in "LIST" mode, then the matching station and SEQ, then the
            // "DOWN" direction, and the default last.
            if (AppUtils.emptyIfNull(((StationRouteSearch) items.get(position)).getGUBN()).equals("OPEN") && displayMode.equals("LOCATION")) {
                RouteViewHolder.getMainLayout(viewHolder).setBackground(ContextCompat.getDrawable(activity, R.drawable.select_change_color_open));
            } else if (AppUtils.emptyIfNull(((StationRouteSearch) items.get(position)).getGUBN()).equals("EMPTY") && displayMode.equals("LOCATION")) {
                RouteViewHolder.getMainLayout(viewHolder).setBackground(ContextCompat.getDrawable(activity, R.drawable.select_change_color_empty));
            } else {
                // The selected SEQ wins over the position highlight, so in "LIST" mode a row
                // matching both gets the selected background.
                if (selectedSeq.equals(((StationRouteSearch) items.get(position)).getSEQ()) && displayMode.equals("LIST")) {
                    RouteViewHolder.getMainLayout(viewHolder).setBackground(ContextCompat.getDrawable(activity, R.drawable.select_change_color_distance));
                } else {
                    if (positionStationId.equals(((StationRouteSearch) items.get(position)).getSTATIONID())
                            && positionSeq.equals(((StationRouteSearch) items.get(position)).getSEQ())) {
                        RouteViewHolder.getMainLayout(viewHolder).setBackground(ContextCompat.getDrawable(activity, R.drawable.select_change_color_postion));
                    } else {
                        // Comparing on the literal keeps a null direction from failing and sends
                        // it to the default background.
                        if ("DOWN".equals(((StationRouteSearch) items.get(position)).getUPDOWN())) {
                            RouteViewHolder.getMainLayout(viewHolder).setBackground(ContextCompat.getDrawable(activity, R.drawable.select_change_color_return));
                        } else {
                            RouteViewHolder.getMainLayout(viewHolder).setBackground(ContextCompat.getDrawable(activity, R.drawable.select_change_color));
                        }
                    }
                }
            }

            // Rows marked "Y" show the turn point marker; INVISIBLE rather than GONE keeps the
            // row's layout width the same either way.
            if ("Y".equals(((StationRouteSearch) items.get(position)).getTRANSYN())) {
                RouteViewHolder.getReturnPointLayout(viewHolder).setVisibility(View.VISIBLE);
            } else {
                RouteViewHolder.getReturnPointLayout(viewHolder).setVisibility(View.INVISIBLE);
            }

            // Defaults for the first row: a transparent top and a gray bottom, so the line starts
            // at the first stop.
            String colorTop = "#00000000";
            String colorBottom = "#BDBDBD";
            // The category string returned by the matcher picks how arrival keys are built;
            // seqResolver keys this row and currentArrivalKey keys the previous row, which the
            // bus-marker code below reads.
            String regionToResolver = keyResolver.mapToCategoryCode(((StationRouteSearch) items.get(position)).getREGIONCD());
            if (regionToResolver.equals("1")) {
                // Category "1" joins station id and direction, so station 1001 going "UP" gives
                // "1001_UP", and the previous row gives its own id and direction the same way.
                seqResolver = ((StationRouteSearch) items.get(position)).getSTATIONID()
                        + "_" + ((StationRouteSearch) items.get(position)).getUPDOWN();
                if (position > 0) {
                    currentArrivalKey = ((StationRouteSearch) items.get(position - 1)).getSTATIONID()
                            + "_" + ((StationRouteSearch) items.get(position - 1)).getUPDOWN();
                } else {
                    // The first row has no previous stop; the bus-marker step checks position > 0
                    // before using this key.
                    currentArrivalKey = "";
                }
            } else if (regionToResolver.equals("2")) {
                // Category "2" keys by SEQ alone, for example "12" for this row and "11" for the
                // row before.
                seqResolver = ((StationRouteSearch) items.get(position)).getSEQ();
                if (position > 0) {
                    currentArrivalKey = ((StationRouteSearch) items.get(position - 1)).getSEQ();
                } else {
                    currentArrivalKey = "";
                }
            } else if (regionToResolver.equals("3")) {
                // Category "3" joins the second station id with SEQ, for example "A7_12".
                seqResolver = ((StationRouteSearch) items.get(position)).getSTATIONID2()
                        + "_" + ((StationRouteSearch) items.get(position)).getSEQ();
                if (position > 0) {
                    currentArrivalKey = ((StationRouteSearch) items.get(position - 1)).getSTATIONID2()
                            + "_" + ((StationRouteSearch) items.get(position - 1)).getSEQ();
                } else {
                    currentArrivalKey = "";
                }
            } else if (regionToResolver.equals("4")) {
                // Category "4" keys by station id alone.
                seqResolver = ((StationRouteSearch) items.get(position)).getSTATIONID();
                if (position > 0) {
                    currentArrivalKey = ((StationRouteSearch) items.get(position - 1)).getSTATIONID();
                } else {
                    currentArrivalKey = "";
                }
            } else if (regionToResolver.equals("5")) {
                // Category "5" keys by the stop number as it is stored, not the emptied display
                // value used for the text above.
                seqResolver = ((StationRouteSearch) items.get(position)).getMOBILENO();
                if (position > 0) {
                    currentArrivalKey = ((StationRouteSearch) items.get(position - 1)).getMOBILENO();
                } else {
                    currentArrivalKey = "";
                }
            } else {
                // Any other category joins station id and SEQ, for example station 1001 at SEQ 12
                // gives "1001_12".
                seqResolver = ((StationRouteSearch) items.get(position)).getSTATIONID()
                        + "_" + ((StationRouteSearch) items.get(position)).getSEQ();
                if (position > 0) {
                    currentArrivalKey = ((StationRouteSearch) items.get(position - 1)).getSTATIONID()
                            + "_" + ((StationRouteSearch) items.get(position - 1)).getSEQ();
                } else {
                    currentArrivalKey = "";
                }
            }

            // 버스노선 구간별 정체현황 체크
            if (trafficInfoDisplay.equals("Y") && seqInfoMap.size() > 0 && (displayMode.equals("LIST") || (AppUtils.emptyIfNull(((StationRouteSearch) items.get(position)).getGUBN()).equals("OPEN") && displayMode.equals("LOCATION")))) {
                // Congestion colouring runs only when it is enabled, segment data exists, and the
                // row is in "LIST" mode or is an "OPEN" row in "LOCATION" mode; an exception
                // anywhere in this block falls back to gray lines in the catch.
                try {
                    String seqTrafficResolver;
                    // These four region codes key segments by this row's SEQ; region "8" uses the
                    // previous row's SEQ; all others use station id and SEQ.
                    if (((StationRouteSearch) items.get(position)).getREGIONCD().equals("4") || ((StationRouteSearch) items.get(position)).getREGIONCD().equals("9") || ((StationRouteSearch) items.get(position)).getREGIONCD().equals("30") || ((StationRouteSearch) items.get(position)).getREGIONCD().equals("34")) {
                        seqTrafficResolver = ((StationRouteSearch) items.get(position)).getSEQ();
                    } else if (((StationRouteSearch) items.get(position)).getREGIONCD().equals("8")) {
                        if (position > 0) {
                            seqTrafficResolver = ((StationRouteSearch) items.get(position - 1)).getSEQ();
                        } else {
                            // The first row in region "8" has no previous stop, so a fixed
                            // placeholder key is used and the top colour is taken as transparent
                            // below anyway.
                            seqTrafficResolver = "XXXX";
                        }
                    } else {
                        seqTrafficResolver = ((StationRouteSearch) items.get(position)).getSTATIONID() + "_" + ((StationRouteSearch) items.get(position)).getSEQ();
                    }

                    // The next-segment key comes from the following row, except in region "8",
                    // where it is this row's SEQ. With SEQs 5, 6, 7, the row with SEQ 6 gets keys
                    // "5" and "6" in region "8" but "6" and "7" in region "4".
                    if (position < items.size() - 1) {
                        if (((StationRouteSearch) items.get(position)).getREGIONCD().equals("4") || ((StationRouteSearch) items.get(position)).getREGIONCD().equals("9") || ((StationRouteSearch) items.get(position)).getREGIONCD().equals("30") || ((StationRouteSearch) items.get(position)).getREGIONCD().equals("34")) {
                            nextArrivalKey = ((StationRouteSearch) items.get(position + 1)).getSEQ();
                        } else if (((StationRouteSearch) items.get(position)).getREGIONCD().equals("8")) {
                            nextArrivalKey = ((StationRouteSearch) items.get(position)).getSEQ();
                        } else {
                            nextArrivalKey = ((StationRouteSearch) items.get(position + 1)).getSTATIONID() + "_" + ((StationRouteSearch) items.get(position + 1)).getSEQ();
                        }
                    } else {
                        nextArrivalKey = "";
                    }

                    // A missing key yields a placeholder record with count 0, so the colour comes
                    // from getCongestionColor(0) rather than failing.
                    if (seqInfoMap.containsKey(seqTrafficResolver)) {
                        currentSeqInfo = (BusRouteInfo) seqInfoMap.get(seqTrafficResolver);
                    } else {
                        currentSeqInfo = new BusRouteInfo("XXXX", "", "", "", 0);
                    }

                    if (seqInfoMap.containsKey(nextArrivalKey)) {
                        nextSeqInfo = (BusRouteInfo) seqInfoMap.get(nextArrivalKey);
                    } else {
                        nextSeqInfo = new BusRouteInfo("XXXX", "", "", "", 0);
                    }

                    // separate colors so the fallback below still starts from the default line colors
                    String trafficColorTop;
                    String trafficColorBottom;
                    // The first row always draws a transparent top and the last a transparent
                    // bottom. A one-row list takes the first branch, so its bottom colour comes
                    // from nextSeqInfo.
                    if (position == 0) {
                        trafficColorTop = "#00000000";
                        trafficColorBottom = viewHelper.getCongestionColor(nextSeqInfo.getStationCount());
                    } else if (position == items.size() - 1) {
                        trafficColorTop = viewHelper.getCongestionColor(currentSeqInfo.getStationCount());
                        trafficColorBottom = "#00000000";
                    } else {
                        trafficColorTop = viewHelper.getCongestionColor(currentSeqInfo.getStationCount());
                        trafficColorBottom = viewHelper.getCongestionColor(nextSeqInfo.getStationCount());
                    }

                    // Color.parseColor throws on a string it can't parse, which sends control to
                    // the catch with its default colours.
                    RouteViewHolder.getRouteLineTop(viewHolder).setBackgroundColor(Color.parseColor(trafficColorTop));
                    RouteViewHolder.getRouteLineBottom(viewHolder).setBackgroundColor(Color.parseColor(trafficColorBottom));
                } catch (Exception e) {
                    // Mirrors the plain-line defaults: the first row keeps transparent over gray,
                    // middle rows gray on both halves, and the last row gray over transparent.
                    if (position != 0) {
                        if (position == items.size() - 1) {
                            colorTop = "#BDBDBD";
                            colorBottom = "#00000000";
                        } else {
                            colorTop = "#BDBDBD";
                            colorBottom = "#BDBDBD";
                        }
                    }
                    RouteViewHolder.getRouteLineTop(viewHolder).setBackgroundColor(Color.parseColor(colorTop));
                    RouteViewHolder.getRouteLineBottom(viewHolder).setBackgroundColor(Color.parseColor(colorBottom));
                }
            } else {
                // Without congestion data the line is gray, except for the transparent ends: for
                // example, in a 10-row list row 0 is transparent over gray, row 9 is gray over
                // transparent, and rows 1 to 8 are gray throughout.
                if (position != 0) {
                    if (position == items.size() - 1) {
                        colorTop = "#BDBDBD";
                        colorBottom = "#00000000";
                    } else {
                        colorTop = "#BDBDBD";
                        colorBottom = "#BDBDBD";
                    }
                }

                // "EMPTY" rows draw a dotted line on both halves in place of a solid colour, in
                // either display mode.
                if (AppUtils.emptyIfNull(((StationRouteSearch) items.get(position)).getGUBN()).equals("EMPTY")) {
                    RouteViewHolder.getRouteLineTop(viewHolder).setBackgroundResource(R.drawable.ic_dot_line_vertical);
                    RouteViewHolder.getRouteLineBottom(viewHolder).setBackgroundResource(R.drawable.ic_dot_line_vertical);
                } else {
                    RouteViewHolder.getRouteLineTop(viewHolder).setBackgroundColor(Color.parseColor(colorTop));
                    RouteViewHolder.getRouteLineBottom(viewHolder).setBackgroundColor(Color.parseColor(colorBottom));
                }
            }

            // All three marker slots (center, bottom and next) are cleared before redrawing, so a
            // recycled row never shows a bus from its earlier stop.
            RouteViewHolder.getBusPositionLayout(viewHolder).setVisibility(View.INVISIBLE);
            RouteViewHolder.getBusImage(viewHolder).setVisibility(View.INVISIBLE);
            RouteViewHolder.getBusImage(viewHolder).setImageResource(R.drawable.no_image);
            RouteViewHolder.getNumberSeatBg(viewHolder).setVisibility(View.INVISIBLE);
            RouteViewHolder.getNumberSeatText(viewHolder).setText("");
            RouteViewHolder.getBusPositionLayoutBottom(viewHolder).setVisibility(View.INVISIBLE);
            RouteViewHolder.getBusImageBottom(viewHolder).setVisibility(View.INVISIBLE);
            RouteViewHolder.getBusImageBottom(viewHolder).setImageResource(R.drawable.no_image);
            RouteViewHolder.getNumberSeatBgBottom(viewHolder).setVisibility(View.INVISIBLE);
            RouteViewHolder.getNumberSeatTextBottom(viewHolder).setText("");
            RouteViewHolder.getBusPositionLayoutNext(viewHolder).setVisibility(View.INVISIBLE);
            RouteViewHolder.getBusImageNext(viewHolder).setVisibility(View.INVISIBLE);
            RouteViewHolder.getBusImageNext(viewHolder).setImageResource(R.drawable.no_image);
            RouteViewHolder.getNumberSeatBgNext(viewHolder).setVisibility(View.INVISIBLE);
            RouteViewHolder.getNumberSeatTextNext(viewHolder).setText("");

            // A bus flagged as next on the previous row's arrival record is drawn at the top of
            // this row, using this row's region and route type for its icon.
            if (position > 0 && arrivalMap.containsKey(currentArrivalKey)) {
                previousArrival = (BusArrival) arrivalMap.get(currentArrivalKey);
                if ("Y".equals(previousArrival.getNextYn())) {
                    RouteViewHolder.getBusPositionLayoutNext(viewHolder).setVisibility(View.VISIBLE);
                    RouteViewHolder.getBusPositionLayoutNext(viewHolder).setGravity(android.view.Gravity.TOP);
                    RouteViewHolder.getBusImageNext(viewHolder).setVisibility(View.VISIBLE);
                    RouteViewHolder.getBusImageNext(viewHolder).setImageResource(viewHelper.getBusIcon(((StationRouteSearch) items.get(position)).getREGIONCD(), ((StationRouteSearch) items.get(position)).getROUTETYPE(), "BUS_NORMAL"));
                    RouteViewHolder.getBusImageNext(viewHolder).startAnimation(blinkAnimation);
                    // The status HTML is built from the record's next-slot fields; an empty result
                    // leaves the badge hidden.
                    String numberSeatText = AppUtils.buildStatusHtml(((StationRouteSearch) items.get(position)).getREGIONCD(), ((StationRouteSearch) items.get(position)).getROUTETYPE(), previousArrival.getNumberInfoNext(), previousArrival.getSeatInfoNext(), previousArrival.getStatusInfoNext(), previousArrival.getDetailInfoNext());
                    if (numberSeatText.length() > 0) {
                        RouteViewHolder.getNumberSeatBgNext(viewHolder).setVisibility(View.VISIBLE);
                        RouteViewHolder.getBusNumberSeatLayoutNext(viewHolder).setGravity(android.view.Gravity.TOP);
                        RouteViewHolder.getNumberSeatTextNext(viewHolder).setText(Html.fromHtml(numberSeatText));
                    }
                }
            }

            // The row's own arrival record can show a bus in the center slot, the bottom slot, or
            // both, each with its own icon, animation and badge.
            if (arrivalMap.containsKey(seqResolver)) {
                currentArrival = (BusArrival) arrivalMap.get(seqResolver);

                // Each slot is shown only for the literal "Y", so null flags leave it hidden.
                if ("Y".equals(currentArrival.getCenterYn())) {
                    RouteViewHolder.getBusPositionLayout(viewHolder).setVisibility(View.VISIBLE);
                    RouteViewHolder.getBusPositionLayout(viewHolder).setGravity(android.view.Gravity.CENTER);
                    RouteViewHolder.getBusImage(viewHolder).setVisibility(View.VISIBLE);
                    RouteViewHolder.getBusImage(viewHolder).setImageResource(viewHelper.getBusIcon(((StationRouteSearch) items.get(position)).getREGIONCD(), ((StationRouteSearch) items.get(position)).getROUTETYPE(), "BUS_NORMAL"));
                    RouteViewHolder.getBusImage(viewHolder).startAnimation(blinkAnimation);
                    String numberSeatText = AppUtils.buildStatusHtml(((StationRouteSearch) items.get(position)).getREGIONCD(), ((StationRouteSearch) items.get(position)).getROUTETYPE(), currentArrival.getNumberInfoCenter(), currentArrival.getSeatInfoCenter(), currentArrival.getStatusInfoCenter(), currentArrival.getDetailInfoCenter());
                    if (numberSeatText.length() > 0) {
                        RouteViewHolder.getNumberSeatBg(viewHolder).setVisibility(View.VISIBLE);
                        RouteViewHolder.getBusNumberSeatLayout(viewHolder).setGravity(android.view.Gravity.CENTER);
                        RouteViewHolder.getNumberSeatText(viewHolder).setText(Html.fromHtml(numberSeatText));
                    }
                }

                // The bottom slot mirrors the center slot but uses the record's bottom fields and
                // bottom gravity.
                if ("Y".equals(currentArrival.getBottomYn())) {
                    RouteViewHolder.getBusPositionLayoutBottom(viewHolder).setVisibility(View.VISIBLE);
                    RouteViewHolder.getBusPositionLayoutBottom(viewHolder).setGravity(android.view.Gravity.BOTTOM);
                    RouteViewHolder.getBusImageBottom(viewHolder).setVisibility(View.VISIBLE);
                    RouteViewHolder.getBusImageBottom(viewHolder).setImageResource(viewHelper.getBusIcon(((StationRouteSearch) items.get(position)).getREGIONCD(), ((StationRouteSearch) items.get(position)).getROUTETYPE(), "BUS_NORMAL"));
                    RouteViewHolder.getBusImageBottom(viewHolder).startAnimation(blinkAnimation);
                    String numberSeatText = AppUtils.buildStatusHtml(((StationRouteSearch) items.get(position)).getREGIONCD(), ((StationRouteSearch) items.get(position)).getROUTETYPE(), currentArrival.getNumberInfoBottom(), currentArrival.getSeatInfoBottom(), currentArrival.getStatusInfoBottom(), currentArrival.getDetailInfoBottom());
                    if (numberSeatText.length() > 0) {
                        RouteViewHolder.getNumberSeatBgBottom(viewHolder).setVisibility(View.VISIBLE);
                        RouteViewHolder.getBusNumberSeatLayoutBottom(viewHolder).setGravity(android.view.Gravity.BOTTOM);
                        RouteViewHolder.getNumberSeatTextBottom(viewHolder).setText(Html.fromHtml(numberSeatText));
                    }
                }
            }
        } catch (Exception e) {
            // a row that fails to bind is left as it is
        }
    }

    /**
     * RecyclerView calls this for each visible position; the cast holds because onCreateViewHolder
     * only creates RouteViewHolder instances.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        bindStationView((RouteViewHolder) holder, position);
    }

    /**
     * The row count follows the list passed to the constructor, so changes to that list need a
     * notify call before they show.
     */
    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Read on the next bind, so visible rows keep their old background until they are rebound.
     */
    public void setSelectedSeq(String selectedSeq) {
        this.selectedSeq = selectedSeq;
    }

    /**
     * Expected to be "LIST" or "LOCATION", as compared in bindStationView; visible rows change
     * only after a rebind.
     */
    public void setDisplayMode(String displayMode) {
        this.displayMode = displayMode;
    }

    /**
     * Maps the clicked row view to its position in this adapter and reports it to the listener if
     * one is set.
     */
    @Override
    public void onClick(View v) {
        // Finds the RecyclerView that holds the clicked view, since the adapter keeps no reference
        // to it.
        RecyclerView recyclerView = RecyclerViewAdapterUtils.getParentRecyclerView(v);
        RecyclerView.ViewHolder vh = recyclerView.getChildViewHolder(v);
        int adapterPosition = vh.getAdapterPosition();
        // NO_POSITION is returned for a holder whose position is not yet known, for example after
        // removal before the next layout, and such clicks are ignored.
        if (adapterPosition != RecyclerView.NO_POSITION) {
            // The RecyclerView's adapter may wrap this one, so the position is converted back to
            // this adapter's own index.
            int wrappedPosition = WrapperAdapterUtils.unwrapPosition(recyclerView.getAdapter(), this, adapterPosition);
            if (itemListener != null) {
                itemListener.onItemClick(wrappedPosition);
            }
        }
    }

    /**
     * Looks up every row view once when the holder is created; the static getters take the holder
     * as an argument and return its fields.
     */
    public class RouteViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout subwayInfoLayout;
        public TextView splitText;
        public TextView stationCountText;
        public TextView stationNameText;
        public TextView mobileNoText;
        public TextView distanceText;
        public TextView timeInfoText;
        public LinearLayout timeInfoLayout;
        public LinearLayout routeLineTop;
        public LinearLayout routeLineBottom;
        public LinearLayout returnPointLayout;
        public LinearLayout mainLayout;
        public LinearLayout busPositionLayout;
        public ImageView busImage;
        public ImageView stationImage;
        public LinearLayout busNumberSeatLayout;
        public LinearLayout numberSeatBg;
        public TextView numberSeatText;
        public LinearLayout busPositionLayoutBottom;
        public ImageView busImageBottom;
        public LinearLayout busNumberSeatLayoutBottom;
        public LinearLayout numberSeatBgBottom;
        public TextView numberSeatTextBottom;
        public LinearLayout busPositionLayoutNext;
        public ImageView busImageNext;
        public LinearLayout busNumberSeatLayoutNext;
        public LinearLayout numberSeatBgNext;
        public TextView numberSeatTextNext;
        public LinearLayout routeLineTopTraffic;
        public LinearLayout routeLineBottomTraffic;

        /**
         * Each id must exist in the layout from getBusLocationListLayout, because binding calls
         * methods on these views and a missing one fails the bind.
         */
        public RouteViewHolder(View itemView) {
            super(itemView);
            subwayInfoLayout = (LinearLayout) itemView.findViewById(R.id.bll_subway_info);
            splitText = (TextView) itemView.findViewById(R.id.bll_split);
            stationCountText = (TextView) itemView.findViewById(R.id.bll_station_count);
            stationNameText = (TextView) itemView.findViewById(R.id.bll_station_name);
            mobileNoText = (TextView) itemView.findViewById(R.id.bll_mobile_no);
            distanceText = (TextView) itemView.findViewById(R.id.bll_distance);
            timeInfoText = (TextView) itemView.findViewById(R.id.bll_time_info);
            timeInfoLayout = (LinearLayout) itemView.findViewById(R.id.bll_time_info_layout);
            routeLineTop = (LinearLayout) itemView.findViewById(R.id.bll_route_line_top);
            routeLineBottom = (LinearLayout) itemView.findViewById(R.id.bll_route_line_bottom);
            returnPointLayout = (LinearLayout) itemView.findViewById(R.id.bll_return_point_layout);
            mainLayout = (LinearLayout) itemView.findViewById(R.id.bll_main_layout);
            busPositionLayout = (LinearLayout) itemView.findViewById(R.id.bll_bus_position_layout);
            busImage = (ImageView) itemView.findViewById(R.id.bll_bus_image);
            stationImage = (ImageView) itemView.findViewById(R.id.bll_station_image);
            busNumberSeatLayout = (LinearLayout) itemView.findViewById(R.id.bll_bus_number_seat_layout);
            numberSeatBg = (LinearLayout) itemView.findViewById(R.id.bll_number_seat_layout_bg);
            numberSeatText = (TextView) itemView.findViewById(R.id.bll_number_seat_text);
            busPositionLayoutBottom = (LinearLayout) itemView.findViewById(R.id.bll_bus_position_layout_bottom);
            busImageBottom = (ImageView) itemView.findViewById(R.id.bll_bus_image_bottom);
            busNumberSeatLayoutBottom = (LinearLayout) itemView.findViewById(R.id.bll_bus_number_seat_layout_bottom);
            numberSeatBgBottom = (LinearLayout) itemView.findViewById(R.id.bll_number_seat_layout_bg_bottom);
            numberSeatTextBottom = (TextView) itemView.findViewById(R.id.bll_number_seat_text_bottom);
            busPositionLayoutNext = (LinearLayout) itemView.findViewById(R.id.bll_bus_position_layout_next);
            busImageNext = (ImageView) itemView.findViewById(R.id.bll_bus_image_next);
            busNumberSeatLayoutNext = (LinearLayout) itemView.findViewById(R.id.bll_bus_number_seat_layout_next);
            numberSeatBgNext = (LinearLayout) itemView.findViewById(R.id.bll_number_seat_layout_bg_next);
            numberSeatTextNext = (TextView) itemView.findViewById(R.id.bll_number_seat_text_next);
            // The two traffic line views are looked up here, but no shown binding step reads them.
            routeLineTopTraffic = (LinearLayout) itemView.findViewById(R.id.bll_route_line_top_traffic);
            routeLineBottomTraffic = (LinearLayout) itemView.findViewById(R.id.bll_route_line_bottom_traffic);
        }

        /**
         * Each static getter returns the matching field of the given holder unchanged.
         */
        public static LinearLayout getSubwayInfoLayout(RouteViewHolder viewHolder) {
            return viewHolder.subwayInfoLayout;
        }

        public static TextView getTimeInfoText(RouteViewHolder viewHolder) {
            return viewHolder.timeInfoText;
        }

        public static LinearLayout getTimeInfoLayout(RouteViewHolder viewHolder) {
            return viewHolder.timeInfoLayout;
        }

        public static ImageView getBusImage(RouteViewHolder viewHolder) {
            return viewHolder.busImage;
        }

        public static ImageView getBusImageBottom(RouteViewHolder viewHolder) {
            return viewHolder.busImageBottom;
        }

        public static ImageView getBusImageNext(RouteViewHolder viewHolder) {
            return viewHolder.busImageNext;
        }

        public static LinearLayout getBusNumberSeatLayout(RouteViewHolder viewHolder) {
            return viewHolder.busNumberSeatLayout;
        }

        public static LinearLayout getBusNumberSeatLayoutBottom(RouteViewHolder viewHolder) {
            return viewHolder.busNumberSeatLayoutBottom;
        }

        public static LinearLayout getBusNumberSeatLayoutNext(RouteViewHolder viewHolder) {
            return viewHolder.busNumberSeatLayoutNext;
        }

        public static ImageView getStationImage(RouteViewHolder viewHolder) {
            return viewHolder.stationImage;
        }

        public static TextView getStationCountText(RouteViewHolder viewHolder) {
            return viewHolder.stationCountText;
        }

        public static LinearLayout getBusPositionLayout(RouteViewHolder viewHolder) {
            return viewHolder.busPositionLayout;
        }

        public static LinearLayout getBusPositionLayoutBottom(RouteViewHolder viewHolder) {
            return viewHolder.busPositionLayoutBottom;
        }

        public static LinearLayout getBusPositionLayoutNext(RouteViewHolder viewHolder) {
            return viewHolder.busPositionLayoutNext;
        }

        public static TextView getDistanceText(RouteViewHolder viewHolder) {
            return viewHolder.distanceText;
        }

        public static LinearLayout getMainLayout(RouteViewHolder viewHolder) {
            return viewHolder.mainLayout;
        }

        public static TextView getMobileNoText(RouteViewHolder viewHolder) {
            return viewHolder.mobileNoText;
        }

        public static LinearLayout getNumberSeatBg(RouteViewHolder viewHolder) {
            return viewHolder.numberSeatBg;
        }

        public static LinearLayout getNumberSeatBgBottom(RouteViewHolder viewHolder) {
            return viewHolder.numberSeatBgBottom;
        }

        public static LinearLayout getNumberSeatBgNext(RouteViewHolder viewHolder) {
            return viewHolder.numberSeatBgNext;
        }

        public static TextView getNumberSeatText(RouteViewHolder viewHolder) {
            return viewHolder.numberSeatText;
        }

        public static TextView getNumberSeatTextBottom(RouteViewHolder viewHolder) {
            return viewHolder.numberSeatTextBottom;
        }

        public static TextView getNumberSeatTextNext(RouteViewHolder viewHolder) {
            return viewHolder.numberSeatTextNext;
        }

        public static LinearLayout getReturnPointLayout(RouteViewHolder viewHolder) {
            return viewHolder.returnPointLayout;
        }

        public static LinearLayout getRouteLineBottom(RouteViewHolder viewHolder) {
            return viewHolder.routeLineBottom;
        }

        public static LinearLayout getRouteLineTop(RouteViewHolder viewHolder) {
            return viewHolder.routeLineTop;
        }

        public static TextView getSplitText(RouteViewHolder viewHolder) {
            return viewHolder.splitText;
        }

        public static TextView getStationNameText(RouteViewHolder viewHolder) {
            return viewHolder.stationNameText;
        }
    }
}
