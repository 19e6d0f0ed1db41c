/*
 * Lets the user edit the bookmarks of one group in a drag-sortable list. Rows can be ticked into
 * selectedIds for moving or deleting, and each row has icon, schedule and memo dialogs. Every
 * change is written to BusDatabase first and then mirrored into bookmarkData and the wrapped
 * adapter. onCreate reads the group and tab position from the arguments and builds the database
 * handle and BookmarkData, onViewCreated wires the adapter chain and drag manager, and onResume
 * fills the rows from the database. Moving, deleting and pausing all clear selectedIds.
 */
package app.bookmark.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.h6ah4i.android.widget.advrecyclerview.animator.DraggableItemAnimator;
import com.h6ah4i.android.widget.advrecyclerview.draggable.RecyclerViewDragDropManager;
import com.h6ah4i.android.widget.advrecyclerview.utils.WrapperAdapterUtils;

import java.util.ArrayList;
import java.util.HashSet;

import app.alarm.NavigationFragment;
import app.bookmark.data.BookmarkData;
import app.bookmark.db.BusDatabase;
import app.listener.ItemClickListener;
import app.bookmark.listener.GroupSelectListener;
import app.bookmark.listener.IconSettingListener;
import app.bookmark.listener.MemoSettingListener;
import app.bookmark.listener.TimeSettingListener;
import app.bookmark.model.Bookmark;
import app.bookmark.model.BookmarkEntry;
import app.bus.adapter.BookmarkEditAdapter;
import app.bus3.GroupSelectDialog;
import app.bus3.IconSettingDialog;
import app.bus3.MemoSettingDialog;
import app.bus3.TimeSettingDialog;
import app.util.AppLogger;
import app.util.CustomDialogAlt;

import kr.co.zalvizo.seoul_bus.R;

/**
 * Acts as the callback target for the edit dialogs, the row buttons and the drag manager.
 * onItemClick and onDismiss do nothing, so dialog results arrive only through the setting and
 * selection listeners.
 */
public class BookmarkEditPageFragment extends NavigationFragment implements View.OnClickListener, ItemClickListener,
        DialogInterface.OnDismissListener, TimeSettingListener, IconSettingListener, MemoSettingListener, GroupSelectListener,
        RecyclerViewDragDropManager.OnItemDragEventListener {
    /**
     * Visible together with the list when the group has rows, while messageLayout takes the
     * opposite state; reloadBookmarks switches both.
     */
    public LinearLayout editLayout;
    public LinearLayout messageLayout;
    /**
     * Both action buttons send their clicks to onClick, which opens the group chooser or the
     * delete confirmation.
     */
    public LinearLayout moveGroupLayout;
    public LinearLayout deleteBookmarkLayout;
    /**
     * Both come from the "group" argument; groupId stays null if the bundle carries no group, and
     * it is the source group for reloads, moves, deletes and drag reordering.
     */
    public BookmarkEntry group;
    public String groupId;
    /**
     * Passed on to GroupSelectDialog when moving rows.
     */
    public int tabPosition;
    public AppCompatActivity activity;
    public BusDatabase bookmarkManager;

    /**
     * This is the same list instance handed to BookmarkData in onCreate. reloadBookmarks
     * refills it in place, so the adapter keeps seeing current rows.
     */
    public ArrayList bookmarks = new ArrayList();
    /**
     * Holds the list returned by the last database query; reloadBookmarks replaces this reference
     * each time and copies its contents into bookmarks.
     */
    public ArrayList fetchedBookmarks=new ArrayList();
    /**
     * Holds the getBookmarkId() values of ticked rows and is shared with BookmarkEditAdapter. It is
     * cleared after every move or delete and on pause, so a selection never outlives the screen.
     */
    public HashSet selectedIds = new HashSet();

    public RecyclerView recyclerView;
    public RecyclerView.LayoutManager layoutManager;
    /**
     * adapter is the plain edit adapter, while wrappedAdapter is what the RecyclerView holds, so
     * row change notifications go to wrappedAdapter.
     */
    public RecyclerView.Adapter adapter;
    public RecyclerView.Adapter wrappedAdapter;
    public BookmarkData bookmarkData;
    public RecyclerViewDragDropManager dragDropManager;
    public BookmarkEditAdapter editAdapter;

    /**
     * Stores the group as a Parcelable and the tab position under the keys onCreate reads back, so
     * both survive fragment re-creation.
     */
    public static BookmarkEditPageFragment newInstance( BookmarkEntry group,int fragment_position) {
        AppLogger.logDebug("groupgtest","position==" + fragment_position);
        BookmarkEditPageFragment fragment = new BookmarkEditPageFragment();
        // 데이터 전달을 위한 Bundle 객체 생성
        Bundle args = new Bundle();
        args.putParcelable("group",  group);
        args.putInt("tab_position",  fragment_position);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The adapter tags each checkbox with its Bookmark under tag_no1 and its position under
     * tag_no2. Ticking adds the bookmark id and unticking removes it; because selectedIds is a
     * set, ticking the same row twice still leaves one entry.
     */
    public CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            Bookmark item = (Bookmark)compoundButton.getTag(R.string.tag_no1);
            int groupPosition=(Integer)compoundButton.getTag(R.string.tag_no2);

            if(isChecked){
                selectedIds.add(item.getBookmarkId());
            }else{
                selectedIds.remove(item.getBookmarkId());
            }
        }
    };

    /**
     * Sends the three per-row buttons to their dialogs by view id, passing the tagged bookmark and
     * position; clicks from any other id are ignored.
     */
    public View.OnClickListener itemClickListener =new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Bookmark item = (Bookmark)view.getTag(R.string.tag_no1);
            int groupPosition=(Integer)view.getTag(R.string.tag_no2);

            int viewId = view.getId();
            switch(viewId){
                case(R.id.bel_emotion): {
                    showEmotionDialog(item,groupPosition);
                    break;
                }
                case(R.id.bel_schedule): {
                    showScheduleDialog(item,groupPosition);
                    break;
                }
                case(R.id.bel_memo):{
                    showMemoDialog(item,groupPosition);
                    break;
                }
            }
        }
    };

    /**
     * Writes the icon to the database keyed by region code, bookmark type, route id and station
     * id, then updates the in-memory row and redraws only that row instead of reloading. The
     * position is the one the dialog was opened with, so it has to still point at the same row.
     */
    @Override
    public void onIconSelected(Bookmark item,int position,String iconName){
        bookmarkManager.updateBookmarkIcon(item.getRegionCode(), item.getBookmarkType(), item.getRouteId(), item.getStationId(), iconName);
        bookmarkData.getItem(position).setIcon(iconName);
        wrappedAdapter.notifyItemChanged(position);
    }

    /**
     * Same write-then-mirror pattern as onIconSelected, for the memo text.
     */
    @Override
    public void onMemoChanged(Bookmark item,int position,String memo){
        bookmarkManager.updateBookmarkMemo(item.getRegionCode(), item.getBookmarkType(), item.getRouteId(), item.getStationId(), memo);
        bookmarkData.getItem(position).setMemo(memo);
        wrappedAdapter.notifyItemChanged(position);
    }

    /**
     * Stores the start and end of the display time window in one database call, then sets both on
     * the cached row before redrawing it.
     */
    @Override
    public void onTimeRangeSet(Bookmark item,int position,String startTime,String endTime){
        bookmarkManager.updateBookmarkShowTime(item.getRegionCode(), item.getBookmarkType(), item.getRouteId(), item.getStationId(), startTime,endTime);
        bookmarkData.getItem(position).setShowFirstTime(startTime);
        bookmarkData.getItem(position).setShowLastTime(endTime);
        wrappedAdapter.notifyItemChanged(position);
    }

    /**
     * Moves every ticked id from this page's group to the chosen one and skips the database call
     * when nothing is ticked. Clearing and reloading afterwards makes the moved rows disappear
     * from this page.
     */
    @Override
    public void onGroupSelected(BookmarkEntry group){
        if(selectedIds.size()>0){
            bookmarkManager.moveBookmarksToGroup(selectedIds, group.getGroupId(), groupId);
        }
        selectedIds.clear();
        reloadBookmarks();
    }

    /**
     * Deletes the ticked ids from the current group. The completion toast and the reload run even
     * when the selection was empty.
     */
    public void deleteSelected() {
        if(selectedIds.size()>0){
            bookmarkManager.deleteBookmarks(selectedIds, groupId,"");
        }
        selectedIds.clear();
        Toast.makeText(activity, getString(R.string.bookmark_del_end_msg), Toast.LENGTH_SHORT).show();
        reloadBookmarks();
    }

    /**
     * Queries in "EDIT" mode and refills bookmarks in place. The null checks let it run when the
     * adapter chain does not exist. Zero rows hide the list and the action bar and show the
     * message; for example, deleting the last two rows of a group leaves only the message visible.
     */
    public final void reloadBookmarks() {
        fetchedBookmarks.clear();
        fetchedBookmarks=bookmarkManager.getBookmarks(groupId,"EDIT","");
        bookmarks.clear();
        bookmarks.addAll(fetchedBookmarks);
        if(bookmarkData != null) bookmarkData.setItems(bookmarks);
        if(wrappedAdapter != null) wrappedAdapter.notifyDataSetChanged();

        if(bookmarks.size()==0){
            recyclerView.setVisibility(View.GONE);
            messageLayout.setVisibility(View.VISIBLE);
            editLayout.setVisibility(View.GONE);
        }else{
            recyclerView.setVisibility(View.VISIBLE);
            messageLayout.setVisibility(View.GONE);
            editLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * With at least one ticked row, asks for confirmation in a custom dialog and deletes only when
     * OK is pressed; with none ticked it just shows a toast.
     */
    public void confirmDelete(String groupId) {
        if(selectedIds.size()>0){
            new CustomDialogAlt(activity)
                    .setTopColor(R.color.bookmark_edit_button_color2)
                    .setTextColor(R.color.dialog_button_color)
                    .setImageRes(R.drawable.ic_delete_forever_white_24dp)
                    .setTitle(getString(R.string.bookmark_del_title))
                    .setMessage(getString(R.string.bookmark_del_str))
                    .setCancelText(android.R.string.no)
                    .setConfirmText(android.R.string.ok)
                    .setConfirmListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // "예" 버튼 클릭 시 삭제 수행
                            deleteSelected();
                        }
                    })
                    .setCancelListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // "아니요" 버튼 클릭 시 아무 작업도 수행하지 않음
                        }
                    }).show();
        }else{
            Toast.makeText(activity, getString(R.string.bookmark_not_selected), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sizes the dialog from the screen; on a 1080x1920 display, 85% width and 20% height give
     * 918x384 after the int cast truncates. The result comes back through onMemoChanged.
     */
    public void showMemoDialog(Bookmark item,int position) {
        int width = (int) (getResources().getDisplayMetrics().widthPixels*0.85);
        int height = (int) (getResources().getDisplayMetrics().heightPixels*0.2);
        MemoSettingDialog memoSettingDialog =new MemoSettingDialog(activity, width,height, item,position);
        memoSettingDialog.setCanceledOnTouchOutside(true);
        memoSettingDialog.show();
        memoSettingDialog.setOnDismissListener(this);
        memoSettingDialog.setListener(this);
    }

    /**
     * Uses 60% of the screen height; on a 1920-pixel-tall screen that is 1152. The chosen times
     * come back through onTimeRangeSet.
     */
    public void showScheduleDialog(Bookmark item,int position) {
        int width = (int) (getResources().getDisplayMetrics().widthPixels*0.85);
        int height = (int) (getResources().getDisplayMetrics().heightPixels*0.6);
        TimeSettingDialog timeSettingDialog =new TimeSettingDialog(activity, width,height, item,position);
        timeSettingDialog.setCanceledOnTouchOutside(true);
        timeSettingDialog.show();
        timeSettingDialog.setOnDismissListener(this);
        timeSettingDialog.setListener(this);
    }

    /**
     * Uses 70% of the screen height (1344 on a 1920-pixel screen); the chosen icon comes back
     * through onIconSelected.
     */
    public void showEmotionDialog(Bookmark item,int position) {
        int width = (int) (getResources().getDisplayMetrics().widthPixels*0.85);
        int height = (int) (getResources().getDisplayMetrics().heightPixels*0.7);
        IconSettingDialog iconSettingDialog =new IconSettingDialog(activity, width,height, item,position);
        iconSettingDialog.setCanceledOnTouchOutside(true);
        iconSettingDialog.show();
        iconSettingDialog.setOnDismissListener(this);
        iconSettingDialog.setListener(this);
    }

    /**
     * Opens the chooser only when something is ticked and hands it the current group id and tab
     * position. The choice arrives in onGroupSelected, which reads selectedIds again.
     */
    public void showMoveGroupDialog(String withoutGroupId) {
        if(selectedIds.size()>0){
            int width = (int) (getResources().getDisplayMetrics().widthPixels*0.85);
            int height = (int) (getResources().getDisplayMetrics().heightPixels*0.5);
            GroupSelectDialog groupSelectDialog =new GroupSelectDialog(activity, width,height, withoutGroupId,tabPosition);
            groupSelectDialog.setCanceledOnTouchOutside(true);
            groupSelectDialog.show();
            groupSelectDialog.setOnDismissListener(this);
            groupSelectDialog.setListener(this);
        }else{
            Toast.makeText(activity, getString(R.string.bookmark_not_selected), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The host has to be an AppCompatActivity because of the cast. BookmarkData is built once over
     * the bookmarks list, which is emptied first, so it starts with no rows until onResume.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppLogger.logDebug("groupgtest","onCreate");
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            group = getArguments().getParcelable("group");
            if(group!=null){
                groupId=group.getGroupId();
            }
            tabPosition=getArguments().getInt("tab_position");
        }
        activity = (AppCompatActivity) getActivity();
        bookmarkManager = new BusDatabase(activity);
        bookmarks.clear();

        bookmarkData =new BookmarkData(bookmarks);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                  Bundle savedInstanceState) {
        AppLogger.logDebug("groupgtest","onCreateView");
        // Inflates the layout under the AppThemeStation style whatever theme the activity uses.
        LayoutInflater themedInflater = inflater.cloneInContext( new ContextThemeWrapper( getActivity(), R.style.AppThemeStation));

        return themedInflater.inflate(R.layout.fragment_book_mark_list_edit, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        AppLogger.logDebug("groupgtest","onViewCreated");
        super.onViewCreated(view, savedInstanceState);
        messageLayout = view.findViewById(R.id.fbmle_bookmark_message);
        editLayout = view.findViewById(R.id.fbmle_edit_layout);
        moveGroupLayout=view.findViewById(R.id.fbmle_move_group);
        deleteBookmarkLayout=view.findViewById(R.id.fbmle_del_bookmark);

        moveGroupLayout.setOnClickListener(this);
        deleteBookmarkLayout.setOnClickListener(this);

        recyclerView = view.findViewById(R.id.fbme_recyclerView);
        layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL,false);

        // drag & drop manager
        dragDropManager = new RecyclerViewDragDropManager();

        // アダプターインスタンス化
        editAdapter = new BookmarkEditAdapter(activity,bookmarkData,selectedIds,itemClickListener,checkedChangeListener);

        adapter=editAdapter;

        // The RecyclerView is given this wrapper rather than editAdapter, so the drag manager sees
        // every adapter call; it must be created before setAdapter below.
        wrappedAdapter = dragDropManager.createWrappedAdapter(editAdapter);

        final DraggableItemAnimator animator = new DraggableItemAnimator();
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(wrappedAdapter);            // ドラッグ･アイテムのサポート
        recyclerView.setItemAnimator(animator);
        // The manager is attached only after the adapter and animator are in place, and the drag
        // listener routes finished drops to onItemDragFinished.
        dragDropManager.attachRecyclerView(recyclerView);
        dragDropManager.setOnItemDragEventListener(this);
    }

    /**
     * Tears down in the reverse order of setup: the drag manager is released first, the
     * RecyclerView is detached from its adapter, and then the wrapper chain is released. The
     * fields are set to null so the null checks in reloadBookmarks and onPause skip them.
     */
    @Override
    public void onDestroyView() {
        if(dragDropManager != null) {
            dragDropManager.release();
            dragDropManager = null;
        }

        if(recyclerView != null) {
            recyclerView.setItemAnimator(null);
            recyclerView.setAdapter(null);
            recyclerView = null;
        }

        if(wrappedAdapter != null) {
            // ラップされていたアダプターで持っているリソースを解放する
            WrapperAdapterUtils.releaseAll(wrappedAdapter);
            wrappedAdapter = null;
        }

        adapter = null;
        layoutManager = null;
        super.onDestroyView();
    }

    /**
     * Clears the selection and redraws so every checkbox shows unticked when the page returns, and
     * cancels any drag in progress.
     */
    @Override
    public void onPause() {
        super.onPause();
        selectedIds.clear();
        if(wrappedAdapter != null) wrappedAdapter.notifyDataSetChanged();
        dragDropManager.cancelDrag();
    }

    @Override
    public void onResume() {
        AppLogger.logDebug("groupgtest","onResume");
        super.onResume();
        reloadBookmarks();
    }

    /**
     * Handles only the two action-bar buttons; both act on the current groupId.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case (R.id.fbmle_move_group): {
                showMoveGroupDialog(groupId);
                break;
            }
            case (R.id.fbmle_del_bookmark): {
                confirmDelete(groupId);
                break;
            }
        }
    }

    @Override
    public void onItemClick(int position) {

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
    }

    /**
     * Persists a completed drop. The bookmark id read at toPosition is sent with both positions to
     * moveBookmark for this group; for example, a drop from 1 to 4 sends (1, 4, id at position 4,
     * groupId).
     */
    @Override
    public void onItemDragFinished(int fromPosition, int toPosition, boolean result) {
        // A cancelled drag moved nothing.
        if (!result) return;
        AppLogger.logDebug("edig","BOOKMARKEDIT:fromPosition:"+fromPosition+"/toPosition:"+toPosition+"/"+bookmarkData.getItem(toPosition).getBookmarkId());
        bookmarkManager.moveBookmark(fromPosition,toPosition,bookmarkData.getItem(toPosition).getBookmarkId(),groupId);
    }

    /**
     * Nothing happens on drag start, move or distance updates; only the finished drop writes to
     * the database.
     */
    @Override
    public void onItemDragMoveDistanceUpdated(int offsetX, int offsetY) {
    }

    @Override
    public void onItemDragPositionChanged(int fromPosition, int toPosition) {
    }

    @Override
    public void onItemDragStarted(int positionStarted) {
    }
}
