/*
 * Binds bookmark groups from BookmarkGroupList into rows of a reorderable edit list. Each row
 * shows the group's name, its schedule window, and memo, schedule and delete areas. bindItem sends
 * taps on all three areas to one shared click listener and tags each area with the group and its
 * position. A drag starts only when the touch hits the row's drag handle, and each move reorders
 * the group list itself. Every row is rebound when a drag starts and when it ends.
 */
package app.bus.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.draggable.ItemDraggableRange;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractDraggableItemViewHolder;

import app.util.AppUtils;
import app.util.ViewUtils;

import androidx.appcompat.app.AppCompatActivity;

import app.group.BookmarkGroupList;
import app.bookmark.model.BookmarkEntry;

import kr.co.zalvizo.seoul_bus.R;

public class BookmarkGroupEditAdapter extends RecyclerView.Adapter
        implements DraggableItemAdapter {
    public AppCompatActivity groups;
    public BookmarkGroupList groupSource;
    /**
     * Shared by the memo, schedule and delete areas of every row. The handler finds the group and
     * position in the tapped view's tag_no1 and tag_no2.
     */
    public View.OnClickListener clickListener;

    public BookmarkGroupEditAdapter(AppCompatActivity gActivity, BookmarkGroupList sourceObj, View.OnClickListener clickObj) {
        groups = gActivity;
        groupSource = sourceObj;
        clickListener = clickObj;
        // Stable ids keep each view tied to the same group while rows shift during a drag.
        setHasStableIds(true);
    }

    @Override
    public int getItemCount() {
        // A null source counts as an empty list.
        return (groupSource == null) ? 0 : groupSource.size();
    }

    @Override
    public long getItemId(int position) {
        // Group ids must be numeric strings, so "1" becomes stable id 1. Long.parseLong throws
        // NumberFormatException otherwise.
        return Long.parseLong(groupSource.getItem(position).getGroupId());
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public BookmarkGroupEditViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.bookmark_group_edit_list, parent, false/*attachToRoot*/);
        return new BookmarkGroupEditViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vholder, int position) {
        bindItem((BookmarkGroupEditViewHolder) vholder, position);
    }

    @Override
    public boolean onCheckCanStartDrag(RecyclerView.ViewHolder holder, int position, int x, int y) {
        // *** :: DraggableItemViewHolder 상속 받은 클래스로 아래와 같이 캐스팅 가능 :: ***
        return isDragHandleHit((BookmarkGroupEditViewHolder) holder, position, x, y);
    }

    @Override
    public boolean onCheckCanDrop(int draggingPosition, int dropPosition) {
        // Any position is an allowed drop target.
        return true;
    }

    @Override
    public void onMoveItem(int fromPosition, int toPosition) {
        // The group list is reordered on every step of a drag, so getItem already sees the new
        // order.
        groupSource.move(fromPosition, toPosition);
    }

    @Override
    public void onItemDragStarted(int position) {
        notifyDataSetChanged();
    }

    @Override
    public void onItemDragFinished(int fromPosition, int toPosition, boolean result) {
        // The full rebind after the drop refreshes the position tags, which moves alone leave
        // stale.
        notifyDataSetChanged();
    }

    @Override
    public ItemDraggableRange onGetItemDraggableRange(RecyclerView.ViewHolder holder, int position) {
        // *** :: DraggableItemViewHolder 상속 받은 클래스로 아래와 같이 캐스팅 가능 :: ***
        return createDraggableRange((BookmarkGroupEditViewHolder) holder, position);
    }

    public Object getItem(int position) {
        // Returns the group as Object; bindItem stores it under tag_no1.
        return groupSource.getItem(position);
    }

    public void bindItem(BookmarkGroupEditViewHolder holder, int position) {
        BookmarkEntry bookmarkGroup = groupSource.getItem(position);
        // The group name is written on every bind, replacing whatever a recycled row showed.
        holder.groupName.setText(bookmarkGroup.getName());
        //메모
        holder.memoLayout.setOnClickListener(clickListener);
        // tag_no1 holds the group and tag_no2 its current position, and both are rewritten on each
        // bind.
        holder.memoLayout.setTag(R.string.tag_no1, getItem(position));
        holder.memoLayout.setTag(R.string.tag_no2, position);
        //스케줄
        holder.scheduleLayout.setOnClickListener(clickListener);
        holder.scheduleLayout.setTag(R.string.tag_no1, getItem(position));
        holder.scheduleLayout.setTag(R.string.tag_no2, position);
        // Only group id "1" swaps the delete icon for the base-group icon. The delete layout still
        // gets the listener and tags, so the click handler must check for the base group itself.
        if (bookmarkGroup.getGroupId().equals("1")) {
            //기본 그룹인 경우
            holder.deleteImage.setImageResource(R.drawable.base_group);
        } else {
            // The delete icon is set on every bind so a recycled row that showed the base-group
            // icon gets it back.
            holder.deleteImage.setImageResource(R.drawable.ic_delete_forever_red);
        }
        //그룹 삭제
        holder.deleteLayout.setOnClickListener(clickListener);
        holder.deleteLayout.setTag(R.string.tag_no1, getItem(position));
        holder.deleteLayout.setTag(R.string.tag_no2, position);
        // A window is shown only when both the first and last times are non-empty, each formatted
        // by formatHhMm and joined with "~".
        if (AppUtils.emptyIfNull(bookmarkGroup.getShowFirstTime()).length() > 0 &&
                AppUtils.emptyIfNull(bookmarkGroup.getShowLastTime()).length() > 0) {
            holder.scheduleTime.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.bookmark_group_time_color));
            holder.scheduleTimeTitle.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.bookmark_group_time_color));
            holder.scheduleTime.setText(AppUtils.formatHhMm(bookmarkGroup.getShowFirstTime()) + "~" +
                    AppUtils.formatHhMm(bookmarkGroup.getShowLastTime()));
        } else {
            holder.scheduleTime.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.secondary_text));
            holder.scheduleTimeTitle.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.secondary_text));
            // The placeholder in the secondary color marks a group with no schedule.
            holder.scheduleTime.setText("00:00~00:00");
        }
    }

    // 컨테이너 위치(이동 포함)를 빼서 터치 지점이 드래그 핸들 안인지 확인
    public boolean isDragHandleHit(BookmarkGroupEditViewHolder holder, int position, int x, int y) {
        View container, dragHandle;
        int ofs[] = new int[2];

        container = holder.container;
        dragHandle = holder.dragHandle;

        // Adding 0.5 before the cast rounds a positive translation to the nearest pixel. With top
        // 40 and translationY 2.7 the offset is 43, so a touch at y=60 is tested at 17.
        ofs[0] = container.getLeft() + (int) (container.getTranslationX() + 0.5f);
        ofs[1] = container.getTop() + (int) (container.getTranslationY() + 0.5f);

        // The point, now relative to the container, is tested against the drag handle's bounds.
        return ViewUtils.containsPoint(dragHandle, x - ofs[0], y - ofs[1]);
    }

    public ItemDraggableRange createDraggableRange(BookmarkGroupEditViewHolder holder, int position) {
        return null;
    }

    /**
     * Looks up each row's views by id once. The draggable holder base lets the drag framework keep
     * per-row drag state.
     */
    public static class BookmarkGroupEditViewHolder extends AbstractDraggableItemViewHolder {
        public FrameLayout container;
        public View dragHandle;
        public TextView groupName;
        public TextView scheduleTime;
        public TextView scheduleTimeTitle;
        public LinearLayout deleteLayout;
        public LinearLayout scheduleLayout;
        public LinearLayout memoLayout;
        public ImageView scheduleImage;
        public ImageView deleteImage;

        public BookmarkGroupEditViewHolder(View v) {
            super(v);
            container = v.findViewById(R.id.container);
            dragHandle = v.findViewById(R.id.drag_handle);
            groupName = v.findViewById(R.id.bgel_group_nm);
            scheduleTime = v.findViewById(R.id.bgel_schedule_time);
            scheduleTimeTitle = v.findViewById(R.id.bgel_schedule_time_title);
            deleteLayout = v.findViewById(R.id.bgel_delete);
            scheduleLayout = v.findViewById(R.id.bgel_schedule);
            memoLayout = v.findViewById(R.id.bgel_memo);
            scheduleImage = v.findViewById(R.id.bgel_schedule_img);
            deleteImage = v.findViewById(R.id.bgel_delete_img);
        }
    }


}
