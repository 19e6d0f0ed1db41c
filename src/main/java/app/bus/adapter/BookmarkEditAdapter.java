/*
 * Binds bookmarks from BookmarkData into rows of a reorderable edit list. Each row shows either a
 * stop or a bus route, plus its schedule window, an optional icon and a checkbox.
 * onCreateViewHolder inflates one layout for every row, and bindItem fills it. bindItem wires the
 * schedule, emotion and memo areas to one shared click listener and tags each area with the
 * bookmark and its position. A drag starts only when the touch lands on the row's drag handle, and
 * each move reorders BookmarkData directly. The checkedIds set comes from the caller and decides
 * each checkbox's state whenever a row is bound.
 */
package app.bus.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.draggable.ItemDraggableRange;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractDraggableItemViewHolder;

import java.util.HashSet;

import app.jallalin.BusRouteMatcher;
import app.jallalin.BusRouteStyle;
import app.bookmark.ui.IconResolver;
import app.util.AppUtils;
import app.util.ViewUtils;

import androidx.appcompat.app.AppCompatActivity;

import app.bookmark.data.BookmarkData;
import app.bookmark.model.Bookmark;

import kr.co.zalvizo.seoul_bus.R;

public class BookmarkEditAdapter extends RecyclerView.Adapter
        implements DraggableItemAdapter {
    public AppCompatActivity bookmarkGroups;
    public BookmarkData bookmarks;
    public IconResolver scheduleHelper;
    /**
     * Holds the ids of checked bookmarks, compared with getBookmarkId() strings in bindItem. This
     * is the caller's own set held by reference, so changes made outside appear on the next bind.
     */
    public HashSet checkedIds;
    /**
     * Shared by the schedule, emotion and memo areas of every row. The handler gets the tapped
     * view, whose tag_no1 and tag_no2 hold the bookmark and its position.
     */
    public View.OnClickListener clickListener;
    /**
     * Reattached to each checkbox only after bindItem has set the checked state, so binding itself
     * does not report a change.
     */
    public CompoundButton.OnCheckedChangeListener checkListener;
    /**
     * Supplies the text color for a region code and route type; bindItem reads it with the "COLOR"
     * key.
     */
    public BusRouteStyle routeInfoHelper = new BusRouteStyle();
    /**
     * Decides per region and direction string whether the direction appears in the route name and
     * in the line under it.
     */
    public BusRouteMatcher routeTextHelper = new BusRouteMatcher();

    public BookmarkEditAdapter(AppCompatActivity groups, BookmarkData sourceObj, HashSet checkedObj, View.OnClickListener clickObj, CompoundButton.OnCheckedChangeListener checkObj) {
        bookmarkGroups = groups;
        bookmarks = sourceObj;
        clickListener = clickObj;
        checkListener = checkObj;
        scheduleHelper = new IconResolver();
        checkedIds = checkedObj;
        // Stable ids let the recycler keep each view tied to the same bookmark while rows shift
        // during a drag. The ids come from getItemId.
        setHasStableIds(true);
    }

    @Override
    public int getItemCount() {
        // A null source counts as an empty list, so nothing is bound.
        return (bookmarks == null) ? 0 : bookmarks.size();
    }

    @Override
    public long getItemId(int position) {
        // Each bookmark id must be a numeric string. Long.parseLong throws NumberFormatException
        // on anything else, for example an empty id.
        return Long.parseLong(bookmarks.getItem(position).getBookmarkId());
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses the same layout, so there is a single view type 0.
        return 0;
    }

    @Override
    public BookmarkEditViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row to the parent itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.bookmark_edit_list, parent, false/*attachToRoot*/);
        return new BookmarkEditViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vholder, int position) {
        bindItem((BookmarkEditViewHolder) vholder, position);
    }

    @Override
    public boolean onCheckCanStartDrag(RecyclerView.ViewHolder holder, int position, int x, int y) {
        // *** :: DraggableItemViewHolder 상속 받은 클래스로 아래와 같이 캐스팅 가능 :: ***
        return isDragHandleHit((BookmarkEditViewHolder) holder, position, x, y);
    }

    @Override
    public boolean onCheckCanDrop(int draggingPosition, int dropPosition) {
        // Any position is accepted as a drop target, so items can move anywhere in the list.
        return true;
    }

    @Override
    public void onMoveItem(int fromPosition, int toPosition) {
        // The backing data is reordered on every step of a drag, so later getItem calls already
        // see the new order.
        bookmarks.move(fromPosition, toPosition);
    }

    @Override
    public void onItemDragStarted(int position) {
        notifyDataSetChanged();
    }

    @Override
    public void onItemDragFinished(int fromPosition, int toPosition, boolean result) {
        // Rebinding every row after the drop rewrites the tag_no2 position tags set in bindItem.
        // Moves alone leave them pointing at old positions.
        notifyDataSetChanged();
    }

    @Override
    public ItemDraggableRange onGetItemDraggableRange(RecyclerView.ViewHolder holder, int position) {
        // *** :: DraggableItemViewHolder 상속 받은 클래스로 아래와 같이 캐스팅 가능 :: ***
        return createDraggableRange((BookmarkEditViewHolder) holder, position);
    }

    /**
     * Returns the bookmark as Object; this is the value bindItem stores under tag_no1.
     */
    public Object getItem(int position) {
        return bookmarks.getItem(position);
    }

    public void bindItem(BookmarkEditViewHolder holder, int position) {
        Bookmark bookmarkData = bookmarks.getItem(position);
        // Type "STATION" marks a stop, and any other type is drawn as a route. getBookmarkType()
        // must not return null, or equals throws.
        if (bookmarkData.getBookmarkType().equals("STATION")) {
            //정류장인 경우
            holder.directionRotation.setVisibility(View.GONE);
            holder.directionOne.setVisibility(View.GONE);
            holder.startStation.setVisibility(View.VISIBLE);
            holder.endStation.setVisibility(View.GONE);
            String stationName = AppUtils.emptyIfNull(bookmarkData.getStationName());
            String startStation = AppUtils.emptyIfNull(bookmarkData.getNextStation()).trim();
            String mobileStationNo = AppUtils.emptyIfNull(bookmarkData.getMemo());
            // The memo takes priority over the next-stop text. An empty memo with next stop "X"
            // gives "X 방면", while a memo "gate 2" shows as is. If both are empty, the line stays
            // blank.
            if (mobileStationNo.length() > 0) {
                //값이 있으면 우선 표시
                startStation = mobileStationNo;
            } else if (startStation.length() > 0) {
                startStation = startStation + " 방면";
            }
            // The fixed dark color is set on every bind because a recycled row may still carry a
            // route color from the else branch.
            holder.stationName.setTextColor(Color.parseColor("#212121"));
            holder.stationName.setText(stationName);
            holder.startStation.setText(startStation);
        } else {
            //일반 노선인 경우
            String colorInfo = routeInfoHelper.getStyleValue(bookmarkData.getRegionCode(), bookmarkData.getRouteType(), "COLOR");
            // Color.parseColor throws IllegalArgumentException if the style value is not a valid
            // color string.
            holder.stationName.setTextColor(Color.parseColor(colorInfo));
            // Only the "DISPLAY_DIRECTION_STR" answer appends the direction: number "100" with
            // direction "X" shows "100(X)". Any other answer shows just the number.
            switch (routeTextHelper.getDisplayDirection(bookmarkData.getRegionCode(), bookmarkData.getDirectionStr())) {
                case "DISPLAY_DIRECTION_STR"://방향 표시
                    holder.stationName.setText(bookmarkData.getRouteNumber() + "(" + bookmarkData.getDirectionStr() + ")");
                    break;
                default://방향명 표시 안함
                    holder.stationName.setText(bookmarkData.getRouteNumber());
                    break;
            }
            // Every optional view is reset first, so a recycled row shows only what the cases
            // below turn back on. INVISIBLE keeps the start and end slots' space in the layout.
            holder.directionRotation.setVisibility(View.GONE);
            holder.directionOne.setVisibility(View.GONE);
            holder.startStation.setVisibility(View.INVISIBLE);
            holder.endStation.setVisibility(View.INVISIBLE);
            // A non-empty memo replaces the whole direction line, and the start and end icons stay
            // hidden.
            if (AppUtils.emptyIfNull(bookmarkData.getMemo()).length() > 0) {//값이 있으면 우선 표시
                holder.startStation.setVisibility(View.VISIBLE);
                holder.startStation.setText(bookmarkData.getMemo());
            } else {
                switch (routeTextHelper.getBoardingDirection(bookmarkData.getRegionCode(), bookmarkData.getDirectionStr())) {
                    case "DISPLAY_DIRECTION_STR"://방향 표시
                        holder.startStation.setVisibility(View.VISIBLE);
                        holder.startStation.setText(bookmarkData.getDirectionStr());
                        break;
                    default://시종점 표시
                        // getRotationYn() value "N" shows directionOne, and any other value shows
                        // directionRotation. The start and end stop names are shown beside the
                        // icon.
                        if (bookmarkData.getRotationYn().equals("N"))
                            holder.directionOne.setVisibility(View.VISIBLE);
                        else
                            holder.directionRotation.setVisibility(View.VISIBLE);
                        holder.startStation.setVisibility(View.VISIBLE);
                        holder.endStation.setVisibility(View.VISIBLE);
                        holder.startStation.setText(AppUtils.emptyIfNull(bookmarkData.getStartStationName()));
                        holder.endStation.setText(AppUtils.emptyIfNull(bookmarkData.getEndStationName()));
                        break;
                }
            }
        }
        //스케줄 시간 표시
        if (AppUtils.emptyIfNull(bookmarkData.getShowFirstTime()).length() > 0 &&
                AppUtils.emptyIfNull(bookmarkData.getShowLastTime()).length() > 0) {
            holder.scheduleTime.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.bookmark_group_time_color));
            holder.scheduleTimeTitle.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.bookmark_group_time_color));
            holder.scheduleTime.setText(AppUtils.formatHhMm(bookmarkData.getShowFirstTime()) + "~" +
                    AppUtils.formatHhMm(bookmarkData.getShowLastTime()));
        } else {
            holder.scheduleTime.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.secondary_text));
            holder.scheduleTimeTitle.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.secondary_text));
            holder.scheduleTime.setText("00:00~00:00");
        }
        //스케줄 click 처리
        holder.scheduleLayout.setOnClickListener(clickListener);
        // Both tags are rewritten on every bind because this view may have been recycled from
        // another row. tag_no1 holds the bookmark and tag_no2 its current position.
        holder.scheduleLayout.setTag(R.string.tag_no1, getItem(position));
        holder.scheduleLayout.setTag(R.string.tag_no2, position);
        //감성 click 처리
        holder.emotionLayout.setOnClickListener(clickListener);
        holder.emotionLayout.setTag(R.string.tag_no1, getItem(position));
        holder.emotionLayout.setTag(R.string.tag_no2, position);
        //메모 장
        holder.memoLayout.setOnClickListener(clickListener);
        holder.memoLayout.setTag(R.string.tag_no1, getItem(position));
        holder.memoLayout.setTag(R.string.tag_no2, position);
        //체크박스 태그
        holder.checkBox.setTag(R.string.tag_no1, getItem(position));
        holder.checkBox.setTag(R.string.tag_no2, position);
        //체크 상태 설정 중 리스너 호출 방지
        holder.checkBox.setOnCheckedChangeListener(null);
        // Membership is checked with the bookmark's string id, so the set must hold the same
        // string values, not numbers.
        if (checkedIds.contains(bookmarkData.getBookmarkId())) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }
        //리스너 복귀
        holder.checkBox.setOnCheckedChangeListener(checkListener);
        if (AppUtils.emptyIfNull(bookmarkData.getIcon()).length() > 0) {
            holder.iconImage.setVisibility(View.VISIBLE);
            // The icon is a numeric string turned into a drawable by getIconResource.
            // Integer.parseInt throws NumberFormatException on a non-numeric value.
            holder.iconImage.setImageResource(scheduleHelper.getIconResource(Integer.parseInt(bookmarkData.getIcon())));
        } else {
            holder.iconImage.setVisibility(View.GONE);
            // The image is reset even while hidden, so a recycled row keeps no earlier icon.
            holder.iconImage.setImageResource(R.drawable.no_image);
        }
    }

    // 컨테이너 위치(이동 포함)를 빼서 터치 지점이 드래그 핸들 안인지 확인
    public boolean isDragHandleHit(BookmarkEditViewHolder holder, int position, int x, int y) {
        View container, dragHandle;
        int ofs[] = new int[2];

        container = holder.container;
        dragHandle = holder.dragHandle;

        // Adding 0.5 before the int cast rounds a positive translation to the nearest pixel. For
        // example, left 16 with translationX 3.6 gives an offset of 20, so a touch at x=50 is
        // tested at 30.
        ofs[0] = container.getLeft() + (int) (container.getTranslationX() + 0.5f);
        ofs[1] = container.getTop() + (int) (container.getTranslationY() + 0.5f);

        // The shifted point is tested against the handle's bounds within the container.
        return ViewUtils.containsPoint(dragHandle, x - ofs[0], y - ofs[1]);
    }

    public ItemDraggableRange createDraggableRange(BookmarkEditViewHolder holder, int position) {
        return null;
    }

    /**
     * Looks up the row's views by id once per inflated row. Extending the draggable holder base
     * lets the drag framework keep per-row drag state on it.
     */
    public static class BookmarkEditViewHolder extends AbstractDraggableItemViewHolder {
        public FrameLayout container;
        public View dragHandle;
        public TextView stationName, startStation, endStation;
        public TextView scheduleTime;
        public TextView scheduleTimeTitle;
        public LinearLayout scheduleLayout;
        public LinearLayout emotionLayout;
        public LinearLayout memoLayout;
        public AppCompatCheckBox checkBox;
        public ImageView directionRotation, directionOne;
        public ImageView scheduleImage;
        public ImageView iconImage;

        public BookmarkEditViewHolder(View v) {
            super(v);
            container = v.findViewById(R.id.container);
            dragHandle = v.findViewById(R.id.drag_handle);
            stationName = v.findViewById(R.id.bel_route_station_nm);
            startStation = v.findViewById(R.id.bel_route_sstation);
            endStation = v.findViewById(R.id.bel_route_estation);
            scheduleTime = v.findViewById(R.id.bel_schedule_time);
            scheduleTimeTitle = v.findViewById(R.id.bel_schedule_time_title);
            scheduleLayout = v.findViewById(R.id.bel_schedule);
            emotionLayout = v.findViewById(R.id.bel_emotion);
            memoLayout = v.findViewById(R.id.bel_memo);
            checkBox = v.findViewById(R.id.bel_checkbox);
            directionRotation = v.findViewById(R.id.bel_route_direction_rotation);
            directionOne = v.findViewById(R.id.bel_route_direction_one);
            scheduleImage = v.findViewById(R.id.bel_schedule_img);
            iconImage = v.findViewById(R.id.bel_icon);
        }
    }


}
