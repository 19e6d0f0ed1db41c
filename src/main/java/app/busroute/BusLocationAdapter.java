/*
 * Shows a bus route as a grid of station cells in a RecyclerView and marks the cells where a bus
 * currently is. The constructor takes the station list, a status map of bus positions and the
 * selected station, and sets up one shared blinking animation. bindItem draws each cell from the
 * station's GUBN label, choosing the line image, station icon and background, then looks up the
 * bus position under a key built from the station's region type. Clicks go through the adapter
 * itself, which maps the clicked row back to a position in this adapter and passes it to the
 * ItemClickListener.
 */
package app.busroute;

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
import app.jallalin.BusRouteMatcher;
import app.jallalin.BusRouteStyle;
import kr.co.zalvizo.seoul_bus.R;
import kr.co.zalvizo.seoul_bus.service.busLocation.bean.StationRouteSearch;
import app.listener.ItemClickListener;

/**
 * The adapter is its own click listener for every cell, so onCreateViewHolder only has to attach
 * "this" to each new item view.
 */
public class BusLocationAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    /**
     * Overwritten on every bind that finds a status entry, so it only holds the entry for the cell
     * bound most recently, not for any particular row.
     */
    public BusArrival currentStatus;

    public ArrayList stations;

    /**
     * Keys are the station keys built in bindItem; values are cast to BusArrival when read.
     */
    public HashMap statusMap;

    public HashMap selectedMap;

    public BusRouteStyle imageResolver;

    public BusRouteMatcher regionParser;

    /**
     * A single Animation instance is started on every visible bus image, so all bus icons share
     * the same timing.
     */
    public Animation blinkAnimation;

    public String selectedStationId;

    public String selectedSeq;

    public ItemClickListener itemClickListener;

    public AppCompatActivity busContext;

    /**
     * The lists and maps are stored as given rather than copied, so later changes the caller makes
     * show up on the next bind.
     */
    public BusLocationAdapter(ArrayList stations, HashMap statusMap, HashMap selectedMap, ItemClickListener itemClickListener, AppCompatActivity hostActivity, String selectedStationId, String selectedSeq) {
        this.stations = stations;
        this.statusMap = statusMap;
        this.selectedMap = selectedMap;
        this.selectedStationId = selectedStationId;
        this.selectedSeq = selectedSeq;
        this.imageResolver = new BusRouteStyle();
        this.regionParser = new BusRouteMatcher();
        this.itemClickListener = itemClickListener;
        this.busContext = hostActivity;
        // A repeat count of -1 is Animation.INFINITE and mode 2 is Animation.REVERSE, so the icon
        // fades back and forth for as long as the animation runs, taking 500 ms each way.
        this.blinkAnimation = AnimationUtils.loadAnimation(hostActivity, R.anim.bus_ani);
        this.blinkAnimation.setInterpolator(new LinearInterpolator());
        this.blinkAnimation.setRepeatCount(-1);
        this.blinkAnimation.setRepeatMode(2);
        this.blinkAnimation.setDuration(500);
    }

    /**
     * Fills one recycled cell; the whole body is wrapped in a try, so any exception (a null label,
     * a missing map entry, a bad cast) stops binding at that point and leaves the remaining views
     * as they were.
     */
    public void bindItem(GridViewHolder gridViewHolder, int i) {
        try {
            String stationName = ((StationRouteSearch) this.stations.get(i)).getSTATIONNM();
            // Parentheses are swapped for the ∧ and ∨ glyphs, so a name like "A(B)" is shown as
            // "A∧B∨".
            GridViewHolder.getStationName(gridViewHolder).setText(stationName.replaceAll("[(]", "∧").replaceAll("[)]", "∨"));
            String gubn = ((StationRouteSearch) this.stations.get(i)).getGUBN();
            // line image for the grid cell type
            switch (gubn) {
                // The two station labels both use the plain station line; the line-shape labels
                // choose their own connector image.
                case "정류소_TO_RIGHT":
                    GridViewHolder.getLineImage(gridViewHolder).setBackgroundResource(R.drawable.route_grid_station);
                    break;
                case "라인종료오른쪽":
                    GridViewHolder.getLineImage(gridViewHolder).setBackgroundResource(R.drawable.route_grid_end_right);
                    break;
                case "정류소_TO_LEFT":
                    GridViewHolder.getLineImage(gridViewHolder).setBackgroundResource(R.drawable.route_grid_station);
                    break;
                case "라인시작":
                    GridViewHolder.getLineImage(gridViewHolder).setBackgroundResource(R.drawable.route_grid_end_right);
                    break;
                case "라인우측상방":
                    GridViewHolder.getLineImage(gridViewHolder).setBackgroundResource(R.drawable.route_grid_right_up);
                    break;
                case "라인우측하방":
                    GridViewHolder.getLineImage(gridViewHolder).setBackgroundResource(R.drawable.route_grid_right_down);
                    break;
                case "라인종료왼쪽":
                    GridViewHolder.getLineImage(gridViewHolder).setBackgroundResource(R.drawable.route_grid_end_left);
                    break;
                case "라인좌측상방":
                    GridViewHolder.getLineImage(gridViewHolder).setBackgroundResource(R.drawable.route_grid_left_up);
                    break;
                case "라인좌측하방":
                    GridViewHolder.getLineImage(gridViewHolder).setBackgroundResource(R.drawable.route_grid_left_down);
                    break;
                // Any label not listed, including the blank-cell label, clears the line image.
                default:
                    GridViewHolder.getLineImage(gridViewHolder).setBackgroundResource(R.drawable.no_image);
                    break;
            }
            // 65535 is the char value of -1, a sentinel that is neither 0 nor 1, so labels that
            // match neither station case fall through to the no-image branch.
            char stationImageCase = 65535;
            int hashCode = gubn.hashCode();
            // The hash comparison only narrows the candidates; the equals call that follows
            // decides the match, so a colliding label cannot be taken for the wrong case.
            if (hashCode != -367505234) {
                if (hashCode == 265057045 && gubn.equals("정류소_TO_LEFT")) {
                    stationImageCase = 1;
                }
            } else if (gubn.equals("정류소_TO_RIGHT")) {
                stationImageCase = 0;
            }
            // Case 0 gets the right-pointing station icon, case 1 the left-pointing one, and
            // anything else gets no image.
            if (stationImageCase != 0) {
                if (stationImageCase == 1) {
                    GridViewHolder.getStationImage(gridViewHolder).setImageResource(R.drawable.ic_station_to_left);
                } else {
                    GridViewHolder.getStationImage(gridViewHolder).setImageResource(R.drawable.no_image);
                }
            } else {
                GridViewHolder.getStationImage(gridViewHolder).setImageResource(R.drawable.ic_station_to_right);
            }
            // The order of these checks matters: the connector and blank labels are handled first,
            // so the selection and direction backgrounds apply only to the remaining labels, such
            // as the two station labels.
            if (gubn.equals("라인시작") || gubn.equals("라인종료오른쪽") || gubn.equals("라인종료왼쪽") || gubn.equals("라인우측상방") || gubn.equals("라인좌측상방") || gubn.equals("빈칸")) {
                GridViewHolder.getRsigTextBg(gridViewHolder).setBackgroundResource(R.drawable.no_image);
            } else if (gubn.equals("라인우측하방")) {
                GridViewHolder.getRsigTextBg(gridViewHolder).setBackgroundResource(R.drawable.route_grid_center_right);
            } else if (gubn.equals("라인좌측하방")) {
                GridViewHolder.getRsigTextBg(gridViewHolder).setBackgroundResource(R.drawable.route_grid_center_left);
            } else if (this.selectedStationId.equals(((StationRouteSearch) this.stations.get(i)).getSTATIONID()) && this.selectedSeq.equals(((StationRouteSearch) this.stations.get(i)).getSEQ())) {
                GridViewHolder.getRsigTextBg(gridViewHolder).setBackgroundResource(R.drawable.vertical_bg_sel_selector);
            } else if ("DOWN".equals(((StationRouteSearch) this.stations.get(i)).getUPDOWN())) {
                GridViewHolder.getRsigTextBg(gridViewHolder).setBackgroundResource(R.drawable.vertical_bg_down_selector);
            } else {
                GridViewHolder.getRsigTextBg(gridViewHolder).setBackgroundResource(R.drawable.vertical_bg_up_selector);
            }
            // Only TRANSYN exactly "Y" shows the return point; any other value, or none, hides it.
            if ("Y".equals(((StationRouteSearch) this.stations.get(i)).getTRANSYN())) {
                GridViewHolder.getReturnPointLayout(gridViewHolder).setVisibility(View.VISIBLE);
            } else {
                GridViewHolder.getReturnPointLayout(gridViewHolder).setVisibility(View.GONE);
            }
            // the key into the status map depends on the region type
            String stationKey;
            // The region code is reduced to a category string, and each category stores its bus
            // positions in statusMap under a different key shape.
            String regionType = this.regionParser.mapToCategoryCode(((StationRouteSearch) this.stations.get(i)).getREGIONCD());
            // For example, in category "1" a station with ID 100 and direction UP is looked up as
            // "100_UP", while an unknown category with ID 100 and sequence 7 uses "100_7".
            if (regionType.equals("1")) {
                stationKey = ((StationRouteSearch) this.stations.get(i)).getSTATIONID() + "_" + ((StationRouteSearch) this.stations.get(i)).getUPDOWN();
            } else if (regionType.equals("2")) {
                stationKey = ((StationRouteSearch) this.stations.get(i)).getSEQ();
            } else if (regionType.equals("3")) {
                stationKey = ((StationRouteSearch) this.stations.get(i)).getSTATIONID2() + "_" + ((StationRouteSearch) this.stations.get(i)).getSEQ();
            } else if (regionType.equals("4")) {
                stationKey = ((StationRouteSearch) this.stations.get(i)).getSTATIONID();
            } else if (regionType.equals("5")) {
                stationKey = ((StationRouteSearch) this.stations.get(i)).getMOBILENO();
            } else {
                stationKey = ((StationRouteSearch) this.stations.get(i)).getSTATIONID() + "_" + ((StationRouteSearch) this.stations.get(i)).getSEQ();
            }
            // Both bus views are hidden first because holders are recycled, and a cell that
            // previously showed a bus must not keep it when this station has no entry.
            GridViewHolder.getBusPositionLayout(gridViewHolder).setVisibility(View.INVISIBLE);
            GridViewHolder.getBusImage(gridViewHolder).setVisibility(View.INVISIBLE);
            if (this.statusMap.containsKey(stationKey)) {
                this.currentStatus = (BusArrival) this.statusMap.get(stationKey);
                // A bus is shown when CenterYn, BottomYn or NextYn is "Y". The non-short-circuit |
                // evaluates both of the last two, and an early return skips the icon setup when
                // none of them is "Y".
                if (!"Y".equals(this.currentStatus.getCenterYn())) {
                    if (!("Y".equals(this.currentStatus.getBottomYn()) | "Y".equals(this.currentStatus.getNextYn()))) {
                        GridViewHolder.getBusPositionLayout(gridViewHolder).setVisibility(View.INVISIBLE);
                        GridViewHolder.getBusImage(gridViewHolder).setVisibility(View.INVISIBLE);
                        return;
                    }
                }
                GridViewHolder.getBusPositionLayout(gridViewHolder).setVisibility(View.VISIBLE);
                GridViewHolder.getBusImage(gridViewHolder).setVisibility(View.VISIBLE);
                // The icon depends on the station's region and route type, with the fixed state
                // "BUS_NORMAL".
                GridViewHolder.getBusImage(gridViewHolder).setImageResource(this.imageResolver.getBusIcon(((StationRouteSearch) this.stations.get(i)).getREGIONCD(), ((StationRouteSearch) this.stations.get(i)).getROUTETYPE(), "BUS_NORMAL"));
                // Starting the shared animation here restarts its cycle, which briefly
                // resynchronises the other blinking icons.
                GridViewHolder.getBusImage(gridViewHolder).startAnimation(this.blinkAnimation);
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public GridViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflating with attachToRoot false leaves attaching the view to the RecyclerView.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.bus_location_grid_list, viewGroup, false);
        // Setting the listener on the view itself is what matters; the holder actually returned
        // wraps the same view, so clicks reach onClick.
        new GridViewHolder(view).itemView.setOnClickListener(this);
        return new GridViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return this.stations.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every row is assumed to be a GridViewHolder, since onCreateViewHolder only creates that
        // type.
        bindItem((GridViewHolder) holder, position);
    }

    @Override
    public void onClick(View view) {
        // The position is taken from the view at click time rather than captured at bind time, so
        // it stays correct after items move.
        RecyclerView parentRecyclerView = RecyclerViewAdapterUtils.getParentRecyclerView(view);
        int adapterPosition = parentRecyclerView.getChildViewHolder(view).getAdapterPosition();
        // -1 is RecyclerView.NO_POSITION, which is returned while the item is being removed or
        // before layout has finished; such clicks are ignored.
        if (adapterPosition != -1) {
            // When this adapter is wrapped by another adapter, the outer position is mapped back
            // to an index in this adapter's station list before it is reported.
            int unwrapPosition = WrapperAdapterUtils.unwrapPosition(parentRecyclerView.getAdapter(), this, adapterPosition);
            ItemClickListener listener = this.itemClickListener;
            if (listener != null) {
                listener.onItemClick(unwrapPosition);
            }
        }
    }

    /**
     * Looks up the cell's seven child views once per inflation so that binding does not call
     * findViewById again.
     */
    public class GridViewHolder extends RecyclerView.ViewHolder {

        public ImageView busImage;

        public LinearLayout busPositionLayout;

        public ImageView lineImage;

        public LinearLayout returnPointLayout;

        public LinearLayout rsigTextBg;

        public ImageView stationImage;

        public TextView stationName;

        public GridViewHolder(View view) {
            super(view);
            this.stationName = (TextView) view.findViewById(R.id.bll_station_name);
            this.stationImage = (ImageView) view.findViewById(R.id.bll_station_image);
            this.lineImage = (ImageView) view.findViewById(R.id.bll_line_iamge);
            this.busImage = (ImageView) view.findViewById(R.id.bll_bus_image);
            this.rsigTextBg = (LinearLayout) view.findViewById(R.id.linearlayout_rsig_text_bg);
            this.returnPointLayout = (LinearLayout) view.findViewById(R.id.bll_return_point_layout);
            this.busPositionLayout = (LinearLayout) view.findViewById(R.id.bll_bus_position_layout);
        }

        /**
         * These static accessors simply return the holder's fields and add no checks, so a view
         * missing from the layout comes back as null.
         */
        public static ImageView getBusImage(GridViewHolder gridViewHolder) {
            return gridViewHolder.busImage;
        }

        public static LinearLayout getBusPositionLayout(GridViewHolder gridViewHolder) {
            return gridViewHolder.busPositionLayout;
        }

        public static ImageView getLineImage(GridViewHolder gridViewHolder) {
            return gridViewHolder.lineImage;
        }

        public static LinearLayout getReturnPointLayout(GridViewHolder gridViewHolder) {
            return gridViewHolder.returnPointLayout;
        }

        public static ImageView getStationImage(GridViewHolder gridViewHolder) {
            return gridViewHolder.stationImage;
        }

        public static TextView getStationName(GridViewHolder gridViewHolder) {
            return gridViewHolder.stationName;
        }

        public static LinearLayout getRsigTextBg(GridViewHolder gridViewHolder) {
            return gridViewHolder.rsigTextBg;
        }
    }
}
