/*
 * Lists the stored bookmark groups in a drag-sortable RecyclerView and lets the user add, rename,
 * schedule, delete and reorder them through dialogs. onCreate loads the groups into a
 * BookmarkGroupList, onViewCreated wraps the edit adapter in a drag-drop wrapper, and
 * onDestroyView takes that apart again. Row buttons carry their entry and position as view tags,
 * and itemClickListener opens the matching dialog, which reports back through one of the listener
 * interfaces this class implements. Each callback writes to BusDatabase first and then either
 * patches groupData by position or reloads it, before notifying the adapter.
 */
package app.bookmark.ui;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.h6ah4i.android.widget.advrecyclerview.animator.DraggableItemAnimator;
import com.h6ah4i.android.widget.advrecyclerview.draggable.RecyclerViewDragDropManager;
import com.h6ah4i.android.widget.advrecyclerview.utils.WrapperAdapterUtils;

import java.util.ArrayList;

import app.bus.adapter.BookmarkGroupEditAdapter;
import app.alarm.NavigationFragment;
import app.group.listener.GroupDeleteListener;
import app.group.listener.GroupEditListener;
import app.group.listener.GroupTimeSettingListener;
import app.group.listener.NewGroupListener;
import app.bookmark.db.BusDatabase;
import app.bus3.GroupDeleteDialog;
import app.bus3.GroupEditDialog;
import app.bus3.GroupTimeSettingDialog;
import app.bus3.NewGroupDialog;
import app.group.BookmarkGroupList;
import androidx.appcompat.app.AppCompatActivity;
import kr.co.zalvizo.seoul_bus.R;
import app.listener.ItemClickListener;
import androidx.appcompat.view.ContextThemeWrapper;
import app.bookmark.model.BookmarkEntry;
import app.util.AppLogger;

public class BookmarkGroupFragment extends NavigationFragment
  implements
  View.OnClickListener,
  ItemClickListener,
  DialogInterface.OnDismissListener,
  RecyclerViewDragDropManager.OnItemDragEventListener,
  GroupEditListener,
  GroupTimeSettingListener,
  NewGroupListener,
  GroupDeleteListener {
	public AppCompatActivity activity;
	/**
	 * Backing list handed to the adapter; callbacks read and change its rows by adapter position.
	 */
	public BookmarkGroupList groupData;
	/**
	 * Replaced, not merged, by each fresh query in onCreate and reloadGroups.
	 */
	public ArrayList groups = new ArrayList();
	public ArrayList pendingItems = new ArrayList();
	public BusDatabase dataStore;
	public RecyclerView recyclerView;
	public BookmarkGroupEditAdapter adapter;
	public RecyclerView.LayoutManager layoutManager;
	public RecyclerViewDragDropManager dragManager;
	/**
	 * baseAdapter is the edit adapter itself; wrappedAdapter is what the RecyclerView actually
	 * holds, and most row notifications go through it.
	 */
	public RecyclerView.Adapter baseAdapter;
	public RecyclerView.Adapter wrappedAdapter;
	public LinearLayout newGroupButton;

	/**
	 * Inserts the group and then reloads the whole list, so the new row appears with the id and
	 * order the database gave it.
	 */
	@Override
	public void onGroupNameEntered(String name) {
		this.dataStore.insertBookmarkGroup(name);

		reloadGroups();
	}

	@Override
	public void onDestroyView() {
		// Undoes onViewCreated: stops drag handling, detaches the animator and adapter from the
		// view, releases the wrapper chain, and nulls each field so none still points at the old
		// view.
		RecyclerViewDragDropManager manager = this.dragManager;
		if(manager != null) {
			manager.release();
			this.dragManager = null;
		}

		if(this.recyclerView != null) {
			this.recyclerView.setItemAnimator(null);
			this.recyclerView.setAdapter(null);
			this.recyclerView = null;
		}

		if(this.wrappedAdapter != null) {
			WrapperAdapterUtils.releaseAll(this.wrappedAdapter);
			this.wrappedAdapter = null;
		}

		this.baseAdapter = null;
		this.layoutManager = null;
		super.onDestroyView();
	}

	/**
	 * Sends a bare entry holding only the group id and new name with the "name" mode, then patches
	 * the in-memory row instead of reloading, so position must still index the same group.
	 */
	@Override
	public void onGroupEdit(BookmarkEntry group, int position, String name) {
		BookmarkEntry bookmark = new BookmarkEntry();
		bookmark.setGroupId(group.getGroupId());
		bookmark.setName(name);

		this.dataStore.updateBookmarkGroup(bookmark, "name");
		this.groupData.getItem(position).setName(name);
		this.wrappedAdapter.notifyItemChanged(position);
	}

	@Override
	public void onPause() {
		// dragManager is set in onViewCreated and cleared in onDestroyView, so this must run between them.
		this.dragManager.cancelDrag();
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Re-queries every group and redraws all rows; used after an insert, where no single position
	 * can be patched.
	 */
	public void reloadGroups() {
		this.groups = this.dataStore.getBookmarkGroups("");
		this.groupData.setItems(this.groups);
		this.adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View view) {
		// Only the new-group button is handled here; any other id does nothing.
		switch(view.getId()) {
			case R.id.fbmge_new_group:
				showNewGroupDialog();
		}

	}

	@Override
	public void onDismiss(DialogInterface dialog) {

	}

	/**
	 * Reads the group now at toPosition and passes its id with both positions so the database can
	 * store the new order; for example, dragging row 0 to row 2 sends 0, 2 and the id of the row
	 * at 2.
	 */
	@Override
	public void onItemDragFinished(int fromPosition, int toPosition, boolean result) {
		// A cancelled drag moved nothing.
		if (!result) return;
		AppLogger.logDebug("groupgtest", "BOOKMARKEDIT:fromPosition:" + fromPosition + "/toPosition:" + toPosition + "/" + this.groupData.getItem(toPosition).getGroupId());
		this.dataStore.moveBookmarkGroup(fromPosition, toPosition, this.groupData.getItem(toPosition).getGroupId());
		this.wrappedAdapter.notifyDataSetChanged();
	}

	@Override
	public void onItemDragMoveDistanceUpdated(int offsetX, int offsetY) {
	}

	@Override
	public void onItemDragPositionChanged(int fromPosition, int toPosition) {
	}

	@Override
	public void onItemDragStarted(int position) {
	}

	@Override
	public void onItemClick(int position) {
	}

	/**
	 * Sizes the dialog to 85% of screen width and 20% of height, so a 1080x1920 screen gives
	 * 918x384; the dialog reports back through onGroupDelete.
	 */
	public void showDeleteDialog(BookmarkEntry group, int position) {

		Resources resources = getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();

		int w = (int) (metrics.widthPixels * 0.85);
		int h = (int) (metrics.heightPixels * 0.2);

		GroupDeleteDialog customDialog = new GroupDeleteDialog(this.activity, w, h, group, position);

		customDialog.setCanceledOnTouchOutside(true);
		customDialog.show();
		customDialog.setOnDismissListener(this);
		customDialog.setListener(this);
	}

	/**
	 * Same sizing as the delete dialog; the rename result comes back through onGroupEdit with the
	 * same entry and position.
	 */
	public void showMemoDialog(BookmarkEntry group, int position) {

		Resources resources = getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();

		int w = (int) (metrics.widthPixels * 0.85);
		int h = (int) (metrics.heightPixels * 0.2);

		GroupEditDialog customDialog = new GroupEditDialog(this.activity, w, h, group, position);

		customDialog.setCanceledOnTouchOutside(true);
		customDialog.show();
		customDialog.setOnDismissListener(this);
		customDialog.setListener(this);
	}

	/**
	 * Takes no entry or position, because the new row's place comes from the reload in
	 * onGroupNameEntered.
	 */
	public void showNewGroupDialog() {

		Resources resources = getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();

		int w = (int) (metrics.widthPixels * 0.85);
		int h = (int) (metrics.heightPixels * 0.2);

		NewGroupDialog customDialog = new NewGroupDialog(this.activity, w, h);

		customDialog.setCanceledOnTouchOutside(true);
		customDialog.show();
		customDialog.setOnDismissListener(this);
		customDialog.setListener(this);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		this.recyclerView = (RecyclerView)view.findViewById(R.id.fbmge_recyclerView);
		// Vertical and not reversed, so adapter position 0 is the top row.
		this.layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
		this.dragManager = new RecyclerViewDragDropManager();
		// groupData comes from onCreate, so onCreate must run before onViewCreated.
		this.adapter = new BookmarkGroupEditAdapter(this.activity, this.groupData, itemClickListener);
		this.baseAdapter = this.adapter;
		// The RecyclerView gets the drag-drop wrapper rather than the edit adapter, so the wrapper
		// sees drags before the base adapter does.
		this.wrappedAdapter = this.dragManager.createWrappedAdapter(this.baseAdapter);
		DraggableItemAnimator animator = new DraggableItemAnimator();
		this.recyclerView.setLayoutManager(this.layoutManager);
		this.recyclerView.setAdapter(this.wrappedAdapter);
		this.recyclerView.setItemAnimator(animator);
		// Attached only after the wrapped adapter and animator are set on the view; drag results
		// then arrive in onItemDragFinished.
		this.dragManager.attachRecyclerView(this.recyclerView);
		this.dragManager.setOnItemDragEventListener(this);
		this.newGroupButton = (LinearLayout)view.findViewById(R.id.fbmge_new_group);
		this.newGroupButton.setOnClickListener(this);
	}

	/**
	 * Loads the groups once per fragment instance; later changes either patch groupData or replace
	 * it through reloadGroups.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.activity = ((AppCompatActivity) requireActivity());
		this.dataStore = new BusDatabase(this.activity);
		this.groups.clear();
		this.groups = this.dataStore.getBookmarkGroups("");
		this.groupData = new BookmarkGroupList(this.groups);
	}

	/**
	 * Only inflates the themed layout; all view lookups and wiring wait until onViewCreated.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                   Bundle savedInstanceState) {
		ViewGroup vg = (ViewGroup) inflater.cloneInContext(
				new ContextThemeWrapper(requireActivity(), R.style.AppThemeStation))
				.inflate(R.layout.fragment_book_mark_group_edit, container, false);

		return vg;
	}

	@Override
	public void onGroupDelete(String groupId, String deleteMode, int position) {
		// Deletes by id and delete mode, then removes the row at position, which must still match the
		// dialog's item.
		this.dataStore.deleteGroup(groupId, deleteMode);
		this.groupData.removeItem(position);
		this.wrappedAdapter.notifyDataSetChanged();
	}

	/**
	 * Stores only the start and end times with the "time" mode, then patches the same row in
	 * memory and redraws just that position.
	 */
	@Override
	public void onTimeRangeSet(BookmarkEntry group, int position, String startTime, String endTime) {
		BookmarkEntry bookmark = new BookmarkEntry();
		bookmark.setGroupId(group.getGroupId());
		bookmark.setShowFirstTime(startTime);
		bookmark.setShowLastTime(endTime);

		this.dataStore.updateBookmarkGroup(bookmark, "time");
		this.groupData.getItem(position).setShowFirstTime(startTime);
		this.groupData.getItem(position).setShowLastTime(endTime);
		this.wrappedAdapter.notifyItemChanged(position);
	}

	/**
	 * Shared by every row's buttons, which must carry their BookmarkEntry under tag_no1 and an
	 * Integer position under tag_no2, or the cast or unboxing below fails.
	 */
	public View.OnClickListener itemClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			BookmarkEntry item = (BookmarkEntry)v.getTag(R.string.tag_no1);
			int position = ((Integer) v.getTag(R.string.tag_no2)).intValue();

			switch(v.getId()) {
				case R.id.bgel_delete:
					// Group id "1" is refused with a short toast saying the default group cannot
					// be deleted, and no dialog opens.
					if ( item.getGroupId().equals("1") ) {
						Toast.makeText(activity, "기본 그룹은 삭제할 수 없습니다.", Toast.LENGTH_SHORT).show();
						return;
					} else {
						showDeleteDialog(item, position);
					}
					break;
				case R.id.bgel_memo:
					showMemoDialog(item, position);
					break;
				case R.id.bgel_schedule:
					showScheduleDialog(item, position);
					break;

				default:
					return;
			}
		}
	};

	/**
	 * Taller than the other dialogs, at 70% of screen height, so a 1080x1920 screen gives
	 * 918x1344.
	 */
	public void showScheduleDialog(BookmarkEntry group, int position) {
		Resources resources = getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();

		int w = (int) (metrics.widthPixels * 0.85);
		int h = (int) (metrics.heightPixels * 0.7);
		GroupTimeSettingDialog customDialog = new GroupTimeSettingDialog(this.activity, w, h, group, position);
		customDialog.setCanceledOnTouchOutside(true);
		customDialog.show();
		customDialog.setOnDismissListener(this);
		customDialog.setListener(this);
	}

}
