/*
 * Robolectric tests of the bookmark home and its editors. saveBookmarks stores a stop, with route
 * 101 under it or alone, plus route 472 through BusDatabase before launch. Each test then taps
 * through the screens and checks either the texts shown or the rows BusDatabase returns. settle
 * waits a set time after each launch and tap. Drags are checked in two steps:
 * dragsFromTheSecondRow proves that a touch on a handle starts a drag, and the test then calls the
 * adapter's onMoveItem and the fragment's onItemDragFinished as a drop would.
 */
package app.bookmark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.h6ah4i.android.widget.advrecyclerview.draggable.RecyclerViewDragDropManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.bookmark.db.BusDatabase;
import app.bookmark.model.Bookmark;
import app.bookmark.ui.BookmarkEditPageFragment;
import app.bookmark.ui.BookmarkGroupFragment;
import app.busroute.RouteFragment;
import app.subway.StationInfo;
import fake.DataSet;
import kr.co.zalvizo.seoul_bus.AppTest;
import kr.co.zalvizo.seoul_bus.R;
import route.RouteSearch;

/** The bookmark home and the bookmark editors, from the app's start, with bookmarks saved as the station and route screens save them. */
@RunWith(RobolectricTestRunner.class)
public class BookmarkJobsTest extends AppTest {
    /**
     * Stop and route taken from the fake data set; STOP is where the stop bookmarks are saved.
     */
    static final DataSet.Stop STOP = DataSet.stop("101000006");
    static final DataSet.Route R101 = DataSet.route("100100001");

    /** The stop 종로3가 (with route 101 under it when asked) and the route 472, saved through BusDatabase. */
    BusDatabase saveBookmarks(boolean withRoute) throws Exception {
        BusDatabase db = new BusDatabase(app);
        StationInfo stop = station(STOP);
        // With withRoute, the stop is saved together with route 101 at that stop; without it, the
        // stop is saved alone.
        if (withRoute) {
            db.insertStationTime(routeAtStop(STOP, R101.id), stop);
        } else {
            db.insertStationBookmark(stop);
        }
        // Route 472 is added as its own bookmark in both cases, read from its route JSON.
        db.insertRouteBookmark(get("bus_data/city_1/route/route_100100002.json", RouteSearch.class));
        return db;
    }

    /** Launches the app and closes the start-up notice. */
    void launch() throws InterruptedException {
        launch(new Intent());
        // Waits 2.5 s, then dismisses the start-up notice if one is showing, so later taps reach
        // the home.
        settle(2500);
        if (dialog() != null) dialog().dismiss();
    }

    void tap(View root, int id) throws InterruptedException {
        root.findViewById(id).performClick();
        // Every tap is followed by half a second of settling.
        settle(500);
    }

    static void texts(View v, List<String> out) {
        // Hidden views and their whole subtrees are skipped. Only non-empty texts are collected,
        // in tree order.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
    }

    List<String> screenTexts() {
        List<String> out = new ArrayList<>();
        // Collects from the activity's decor view only, so texts in dialog windows are not
        // included.
        texts(activity.getWindow().getDecorView(), out);
        return out;
    }

    /** The row of the list whose text view textId (0: the row itself) reads text. */
    static View row(View root, int listId, int textId, String text) {
        RecyclerView list = root.findViewById(listId);
        // Only rows currently attached to the list are searched, so a row scrolled out of view is
        // not found.
        for (int i = 0; i < list.getChildCount(); i++) {
            // textId 0 compares the row view itself, which then has to be a TextView to match.
            View v = list.getChildAt(i), t = textId == 0 ? v : v.findViewById(textId);
            if (t instanceof TextView && ((TextView) t).getText().toString().equals(text)) return v;
        }
        // Fails the test when no attached row has the text.
        throw new AssertionError("no row " + text);
    }

    /** A finger down on the drag handle of the list's second row, then moved down past the touch slop: true when the drag manager starts a drag. */
    static boolean dragsFromTheSecondRow(RecyclerView list, RecyclerViewDragDropManager manager) {
        View handle = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.drag_handle);
        int[] at = new int[2], in = new int[2];
        list.getLocationInWindow(at);
        handle.getLocationInWindow(in);
        // Coordinates are relative to the list: the handle's window position minus the list's,
        // plus half the handle's size. A handle at (40, 300) in a list at (0, 200), 48 by 48,
        // gives (64, 124).
        float x = in[0] - at[0] + handle.getWidth() / 2f, y = in[1] - at[1] + handle.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Moves one pixel past the touch slop from the same point, the smallest movement that is
        // no longer a tap.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y + ViewConfiguration.get(list.getContext()).getScaledTouchSlop() + 1, 0));
        boolean dragging = manager.isDragging();
        // The drag is cancelled, so the list is left unchanged; the test makes the move itself
        // through the adapter.
        manager.cancelDrag();
        return dragging;
    }

    @Test
    public void homeShowsTheBookmarksWithArrivalsFromTheServerAndOpensOne() throws Exception {
        saveBookmarks(true);
        launch();
        settle(2000);
        // The expected text is whole minutes plus the remaining seconds, so 125 seconds reads "2분
        // 5초".
        DataSet.Arrival first = DataSet.arrivals(STOP, R101).get(0);
        List<String> texts = screenTexts();
        assertTrue(texts.toString(), texts.contains(STOP.name) && texts.contains("101") && texts.contains("472"));
        assertTrue(texts.toString(), texts.contains(first.seconds / 60 + "분 " + first.seconds % 60 + "초"));
        // a tap on the route under the stop opens the route screen at that stop
        row(activity.getWindow().getDecorView(), R.id.fbm_recyclerView, R.id.stl_route_num, "101").performClick();
        settle(1000);
        assertTrue(screen() instanceof RouteFragment);
    }

    @Test
    public void theRoutesDialogAddsARouteUnderTheStop() throws Exception {
        saveBookmarks(false);
        launch();
        // Opens the stop's route list dialog from its home row.
        tap(activity.getWindow().getDecorView(), R.id.ssl_show_buslist);
        settle(1500);
        Dialog routes = dialog();
        // Taps the add button on route 101's row, which must show the insert toast.
        row(routes.getWindow().getDecorView(), R.id.fst_recyclerView, R.id.stl_route_num, "101").findViewById(R.id.stl_add_route_bookmark).performClick();
        assertEquals(activity.getString(R.string.insert_bookmark), ShadowToast.getTextOfLatestToast());
        routes.dismiss();
        settle(2000);
        // The added route must be stored under the key routeId_seq, built from route 101's id and
        // its seq at the stop.
        assertTrue(new BusDatabase(activity).getStationTimeChecks("1", STOP.id).containsKey(R101.id + "_" + R101.seq(STOP)));
        assertTrue(screenTexts().toString(), screenTexts().contains("101"));
    }

    @Test
    public void theEditorSetsAMemoReordersMovesAndDeletes() throws Exception {
        BusDatabase db = saveBookmarks(false);
        // A second group for the move step below.
        db.insertBookmarkGroup("출근");
        launch();
        tap(activity.getWindow().getDecorView(), R.id.hib_config_layout);
        View decor = activity.getWindow().getDecorView();
        // Memo button on the stop's row in the editor.
        tap(row(decor, R.id.fbme_recyclerView, R.id.bel_route_station_nm, STOP.name), R.id.bel_memo);
        ((EditText) dialog().findViewById(R.id.edit_memo)).setText("집 앞");
        tap(dialog().getWindow().getDecorView(), R.id.tsd_apply);
        assertEquals("집 앞", ((Bookmark) new BusDatabase(activity).getBookmarks("1", "EDIT", "").get(0)).getMemo());
        // a drag as the drag manager reports it: the row moves, then the drop
        BookmarkEditPageFragment editor = (BookmarkEditPageFragment) screen()
                .getChildFragmentManager().findFragmentByTag("bookmark_list").getChildFragmentManager().getFragments().get(0);
        // The editor is the first child fragment of the bookmark_list fragment. A real touch must
        // start a drag on the second row's handle.
        assertTrue(dragsFromTheSecondRow(decor.findViewById(R.id.fbme_recyclerView), editor.dragDropManager));
        // Moves row 0 below row 1 and then reports the drop, after which 472 must be the first
        // stored bookmark.
        editor.editAdapter.onMoveItem(0, 1);
        editor.onItemDragFinished(0, 1, true);
        assertEquals("472", ((Bookmark) new BusDatabase(activity).getBookmarks("1", "EDIT", "").get(0)).getRouteNumber());
        settle(300);
        // Checks the stop's checkbox so the group move applies to it.
        tap(row(decor, R.id.fbme_recyclerView, R.id.bel_route_station_nm, STOP.name), R.id.bel_checkbox);
        tap(decor, R.id.fbmle_move_group);
        row(dialog().getWindow().getDecorView(), R.id.gld_recyclerView, 0, "출근").performClick();
        tap(dialog().getWindow().getDecorView(), R.id.gld_apply);
        // The moved stop must be read back under group id "2".
        assertEquals(STOP.name, ((Bookmark) new BusDatabase(activity).getBookmarks("2", "EDIT", "").get(0)).getStationName());
        tap(row(decor, R.id.fbme_recyclerView, R.id.bel_route_station_nm, "472"), R.id.bel_checkbox);
        tap(decor, R.id.fbmle_del_bookmark);
        tap(dialog().getWindow().getDecorView(), R.id.btnConfirm);
        // After the delete, group "1" holds no bookmarks.
        assertEquals(0, new BusDatabase(activity).getBookmarks("1", "EDIT", "").size());
    }

    @Test
    public void aNewGroupBecomesATabInTheGroupsOrderAndTheDefaultGroupIsNotDeleted() throws Exception {
        saveBookmarks(false);
        launch();
        tap(activity.getWindow().getDecorView(), R.id.hib_config_layout);
        View decor = activity.getWindow().getDecorView();
        // Opens the group editor and adds the group 퇴근 through its dialog.
        tap(decor, R.id.group_edit_button);
        tap(decor, R.id.fbmge_new_group);
        ((EditText) dialog().findViewById(R.id.gnd_groupname)).setText("퇴근");
        tap(dialog().getWindow().getDecorView(), R.id.gnd_apply);
        BookmarkGroupFragment groups = (BookmarkGroupFragment) screen().getChildFragmentManager().findFragmentByTag("bookmark_group");
        assertTrue(dragsFromTheSecondRow(decor.findViewById(R.id.fbmge_recyclerView), groups.dragManager));
        // Deleting the default group must be refused with a toast.
        tap(row(decor, R.id.fbmge_recyclerView, R.id.bgel_group_nm, "기본그룹"), R.id.bgel_delete);
        assertEquals("기본 그룹은 삭제할 수 없습니다.", ShadowToast.getTextOfLatestToast());
        // 퇴근 dragged above 기본그룹: the home's pages follow their groups
        groups.adapter.onMoveItem(1, 0);
        // Drop reported as a move from position 1 to 0.
        groups.onItemDragFinished(1, 0, true);
        // Back to the home, whose two tabs are checked in order.
        activity.onBackPressed();
        settle(1000);
        TabLayout tabs = decor.findViewById(R.id.bookmark_tab);
        assertEquals(2, tabs.getTabCount());
        for (int i : new int[]{0, 1}) {
            tabs.getTabAt(i).select();
            settle(1000);
            assertEquals(i == 0 ? "퇴근" : "기본그룹", ((TextView) tabs.getTabAt(i).getCustomView().findViewById(R.id.tabText)).getText().toString());
            // Only the second tab, the default group, must show the stop; the new group's page
            // must not.
            assertEquals(screenTexts().toString(), i == 1, screenTexts().contains(STOP.name));
        }
    }
}
