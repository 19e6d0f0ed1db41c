/*
 * Shows one bookmark group's bus list with live arrivals. On resume it reads the group's bookmarks
 * for the current time from BusDatabase, builds one request per station group and fires them all.
 * Each reply arrives in onProgress, which replaces that request's previous arrival entries in
 * mergedResults with the new ones and redraws the list after every fifth reply and after the last.
 * pendingCount, completedCount and loading track one round, and the parent's AnimationListener
 * gets START and END around it. Row taps open the arrival dialog, the station or route screen, or
 * the alarm screen, and closing the dialog reloads the list.
 */
package app.bookmark.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.alarm.NavigationFragment;
import app.alarm.ui.AlarmSetting;
import app.bookmark.db.BusDatabase;
import app.bookmark.list.HeaderWrapperAdapter;
import app.listener.ItemClickListener;
import app.bookmark.listener.AnimationListener;
import app.bookmark.listener.BookmarkPageFragment;
import app.bookmark.model.Bookmark;
import app.bookmark.model.BookmarkEntry;
import app.bus.adapter.BusListAdapter;
import app.bus.station.RouteStationInfo;
import app.bus3.BusListDialog;
import app.network.ArrivalInfo;
import app.network.BaseApiRequest;
import app.network.ProgressListener;
import app.network.RequestFactory;
import app.util.AppLogger;
import app.util.AppUtils;

import kr.co.zalvizo.seoul_bus.MainActivity;
import kr.co.zalvizo.seoul_bus.R;

/**
 * Implements ProgressListener to receive request replies and BookmarkPageFragment so the host can
 * call restartLoadersIfIdle.
 */
public class BookmarkHomePageFragment extends NavigationFragment implements View.OnClickListener, ItemClickListener,
        DialogInterface.OnDismissListener,ProgressListener,BookmarkPageFragment {
    public AppCompatActivity activity;
    public RecyclerView recyclerView;
    /**
     * items is the list the adapter holds. fetchedItems holds the latest query result and is
     * copied into items only in updateList.
     */
    public ArrayList items = new ArrayList();
    public ArrayList fetchedItems=new ArrayList();
    public LinearLayout emptyLayout;
    public BookmarkEntry group;

    /**
     * Parallel arrays indexed by the position in entries, rebuilt by loadItems. lastItemMaps keeps
     * what each request put into mergedResults last time, so those keys can be removed before its
     * new reply is merged.
     */
    public BaseApiRequest[] itemLoaders;
    public HashMap[] itemMaps;
    public HashMap[] lastItemMaps;
    public RequestFactory loaderFactory;

    public AnimationListener listener;
    /**
     * One station group per request, read from the database in loadItems.
     */
    public ArrayList entries=new ArrayList();
    /**
     * The adapter reads resultMap. mergedResults collects replies across requests and is copied
     * into resultMap only in updateList.
     */
    public HashMap resultMap = new HashMap();
    public HashMap mergedResults = new HashMap();
    public HashMap extraMap = new HashMap();

    /**
     * loading blocks overlapping rounds, pendingCount counts replies still outstanding, and
     * completedCount counts replies this round to space out redraws.
     */
    public boolean loading = false;
    public String groupId;
    public int pendingCount = 0;
    public int completedCount = 0;
    /**
     * getOnInfo and getOffInfo are handed to the adapter once and then filled in place by
     * loadOnOffInfo, so the adapter sees updates through the same objects. The *Result fields hold
     * the raw database results.
     */
    public AlarmSetting getOnInfo=new AlarmSetting();
    public AlarmSetting getOffInfo=new AlarmSetting();
    public AlarmSetting getOnResult=new AlarmSetting();
    public AlarmSetting getOffResult=new AlarmSetting();

    public BusListAdapter listAdapter;
    public HeaderWrapperAdapter listWrapperAdapter;
    public BusDatabase bookmarkManager;
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Stores the group under the key onCreate reads back.
     */
    public static BookmarkHomePageFragment newInstance(BookmarkEntry group) {
        BookmarkHomePageFragment fragment = new BookmarkHomePageFragment();
        // 데이터 전달을 위한 Bundle 객체 생성
        Bundle args = new Bundle();
        args.putParcelable("group",  group);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Opens the arrival dialog for the bookmark tagged on the clicked view.
     */
    public View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Bookmark item = (Bookmark) view.getTag();
            showDetailDialog(item);
        }
    };

    /**
     * The tag is an index into items. The bookmark's route and station fields are copied into a
     * RouteStationInfo and passed with the mobile number to the alarm screen.
     */
    public View.OnClickListener detailClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int position = (int) view.getTag(); // 클릭한 아이템의 position을 가져옴
            Bookmark thisBookmark = (Bookmark)items.get(position);
            RouteStationInfo co = new RouteStationInfo();
            co.setRouteId(thisBookmark.getRouteId());
            co.setRegionCode(thisBookmark.getRegionCode());
            co.setOwnerRegionCode(thisBookmark.getOwnerRegionCode());
            co.setNextStation(thisBookmark.getNextStation());
            co.setStationName(thisBookmark.getStationName());
            co.setStationId(thisBookmark.getStationId());
            co.setRouteNumber(thisBookmark.getRouteNumber());
            co.setRouteType(thisBookmark.getRouteType());
            co.setStationId2(thisBookmark.getStationId2());
            co.setUpDown(thisBookmark.getUpDown());
            co.setSequence(thisBookmark.getSequence());
            co.setRouteSubId(thisBookmark.getRouteSubId());
            co.setRotationYn(thisBookmark.getRotationYn());
            co.setBrtDirection(thisBookmark.getBrtDirection());
            co.setBrtClass(thisBookmark.getBrtClass());
            co.setRouteNumInt(thisBookmark.getRouteNumInt());
            openAlarm(co,thisBookmark.getMobileNo());
        }
    };

    /**
     * Handles the header buttons: drawer, bookmark edit and search.
     */
    public View.OnClickListener toolbarClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int viewId = view.getId();
            switch (viewId) {
                case (R.id.hib_drawer_layout): {
                    MainActivity.openDrawer();
                    break;
                }
                case (R.id.hib_config_layout): {
                    openBookmarkEdit();
                    break;
                }
                case (R.id.hib_edit_search): {
                    openBusSearch();
                    break;
                }
            }
        }
    };

    /**
     * Reads the group and builds the database handle and request factory; no data is loaded until
     * onResume.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            group = getArguments().getParcelable("group");
            if(group!=null){
                AppLogger.logDebug("tabtest","fragment group_id=" + group.getGroupId());
                groupId=group.getGroupId();
            }
        }
        activity = (AppCompatActivity) getActivity();
        bookmarkManager = new BusDatabase(activity);
        loaderFactory=new RequestFactory();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                      Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.bookmark_list_fragment, container, false);
        emptyLayout = root.findViewById(R.id.fbm_bookmark_message);
        // Stays hidden until reloadList decides whether the group is empty.
        emptyLayout.setVisibility(View.GONE);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.fbm_recyclerView);

        // The adapter gets items, resultMap and the on/off info objects by reference, so later
        // in-place updates reach it without a new adapter. The header wrapper adds the toolbar
        // that uses toolbarClickListener.
        listAdapter = new BusListAdapter(items,resultMap,activity,this,itemClickListener,detailClickListener,getOnInfo,getOffInfo);
        listWrapperAdapter =new HeaderWrapperAdapter(listAdapter,this,toolbarClickListener,"LIST",getContext());
        recyclerView.setAdapter(listWrapperAdapter);
        recyclerView.setHasFixedSize(true);

        recyclerView.setLayoutManager(new LinearLayoutManager(activity));

    }

    /**
     * Takes the status listener from the parent fragment first and falls back to the activity; if
     * neither implements it, notifyStatus does nothing.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // 부모 프래그먼트의 리스너를 얻음
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof AnimationListener) {
            listener = (AnimationListener) parentFragment;
        } else if (context instanceof AnimationListener) {
            // 부모 액티비티에서 리스너를 구현한 경우
            listener = (AnimationListener) context;
        }
    }

    private void notifyStatus(String status) {
        // 부모나 액티비티로 상태 전달
        if (listener != null) {
            listener.onRefreshState(status);
        }
    }

    /**
     * Skips the call while a round is running, so two rounds cannot share pendingCount and
     * completedCount.
     */
    @Override
    public void restartLoadersIfIdle() {
        AppLogger.logDebug("groupgtest","testtest22="+groupId);
        if (!loading) {
            startLoaders();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        executor.shutdownNow();
    }

    /**
     * Drops the listener so no START or END reaches a host this fragment has left.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    /**
     * When offline it only shows a toast. With zero entries it does nothing and loading stays
     * false. Each loader's onResult gets its index l, which onProgress uses as its result
     * argument. Any exception ends the round with loading false and END sent.
     */
    public void startLoaders() {
        try {
            if(AppUtils.isNetworkConnected(activity)){
                pendingCount = entries.size();
                if(pendingCount > 0){
                    loading = true;
                    completedCount = 0;
                    notifyStatus("START");
                    for(int l = 0; l < entries.size(); l++){
                        itemLoaders[l].onResult(l,((StationTimeGroup)entries.get(l)).getStationId(),((StationTimeGroup)entries.get(l)).getStationId2(), ((StationTimeGroup)entries.get(l)).getMobileNo());
                    }
                }
            }else{
                Toast.makeText(activity, R.string.network_check, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            loading = false;
            notifyStatus("END");
            Toast.makeText(activity, R.string.data_receive_err, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Synchronized with updateList, so merging a reply and copying the merged map into resultMap
     * do not interleave.
     */
    @Override
    public synchronized void onProgress(int result) {
        try{
            // The counters are updated before the reply is read, so a failed reply still counts
            // toward the end of the round.
            pendingCount--;
            completedCount++;
            if(pendingCount == 0){
                loading = false;
                notifyStatus("END");
            }

            itemMaps[result] = itemLoaders[result].getParams();
            // Removing the keys this request added last time first means an arrival missing from
            // its new reply does not linger; keys from other requests stay unless the new reply
            // shares them.
            HashMap lastMap = lastItemMaps[result];
            //이전맵이 존재하면...
            if (lastMap != null) {
                //그것의 키를 루프돌리면서...
                Iterator iterator2 = lastMap.keySet().iterator();
                //키를 추출한다.
                while (iterator2.hasNext()) {
                    String key = (String) iterator2.next();
                    //이전맵에 있는 키를 mergedResults에서 삭제한다.(다시 추가하기위해)
                    mergedResults.remove(key);
                }
            }
            mergedResults.putAll(itemMaps[result]);
            mergedResults.put("XXXXXX",new ArrivalInfo());
            lastItemMaps[result] = itemMaps[result];
            // With 7 requests the list redraws after reply 5 (5 % 5 == 0) and after reply 7
            // (pendingCount reaches 0).
            if(completedCount%5==0 || pendingCount == 0) updateList();
        }catch (Exception e){
            e.printStackTrace();
            // A failing reply still triggers the final redraw when it was the last one
            // outstanding.
            if(pendingCount == 0) updateList();
        }
    }

    public void refresh(){
            reloadList();
    }

    /**
     * Reads the GET_ON and GET_OFF alarm settings and copies their fields into the objects the
     * adapter holds. A null result leaves the previous values in place.
     */
    public void loadOnOffInfo(){
        getOnResult=bookmarkManager.getAlarmSettings("ALL","GET_ON","","",0);
        getOffResult=bookmarkManager.getAlarmSettings("ALL","GET_OFF","","",0);
        if(getOnResult!=null){
            getOnInfo.setRegionCode(getOnResult.getRegionCode());
            getOnInfo.setStationName(getOnResult.getStationName());
            getOnInfo.setRouteId(getOnResult.getRouteId());
            getOnInfo.setStationId(getOnResult.getStationId());
            getOnInfo.setIndex(getOnResult.getIndex());
            getOnInfo.setStationNo(getOnResult.getStationNo());
            getOnInfo.setSeq(getOnResult.getSeq());
        }
        if(getOffResult!=null){
            getOffInfo.setRegionCode(getOffResult.getRegionCode());
            getOffInfo.setStationName(getOffResult.getStationName());
            getOffInfo.setRouteId(getOffResult.getRouteId());
            getOffInfo.setStationId(getOffResult.getStationId());
            getOffInfo.setIndex(getOffResult.getIndex());
            getOffInfo.setStationNo(getOffResult.getStationNo());
            getOffInfo.setSeq(getOffResult.getSeq());
        }
    }

    /**
     * Queries in "LIST" mode with the current HHmm time. When there are rows, it starts the
     * requests and then draws right away with whatever arrivals are already merged; when there are
     * none, no requests start. Exceptions are swallowed and the view is left as it was.
     */
    public void reloadList(){
        try{
            fetchedItems.clear();
            fetchedItems=bookmarkManager.getBookmarks(groupId,"LIST",AppUtils.currentTimeHHmm());
            if(fetchedItems.size()>0){
                recyclerView.setVisibility(View.VISIBLE);
                loadItems();
                updateList();
                emptyLayout.setVisibility(View.GONE);
            }else{
                recyclerView.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
            }
        }catch (Exception e){
        }
    }

    /**
     * Replaces all three arrays with new ones sized to the current entries and builds each loader
     * from its entry's region code through the factory, registering this fragment as its listener.
     */
    public void loadItems(){
        try {
            entries.clear();
            entries=bookmarkManager.getStationList();
            extraMap.clear();
            extraMap=bookmarkManager.getStationTimeMap();
            int configSize = entries.size();
            itemLoaders = new BaseApiRequest[configSize];
            itemMaps = new HashMap[configSize];
            lastItemMaps = new HashMap[configSize];

            for(int l = 0; l < entries.size(); l++){
                itemLoaders[l] = loaderFactory.buildRequestFor(((StationTimeGroup)entries.get(l)).getRegionCode());
                itemLoaders[l].setListener(this);
            }

            if(entries.size() > 0){
                // API 호출
                startLoaders();
            }
        }catch(Exception e){
        }
    }

    /**
     * Refreshes the on/off alarm info, copies fetchedItems into items and mergedResults into
     * resultMap, then notifies both the inner adapter and the header wrapper.
     */
    public final synchronized void updateList() {
        try {
            //itemMaps를 resultmap으로 재구성한다.
            //itemmap에는 단일 API요청에 대한 응답을 가지고 있고 resultmap에는 전체 item loader들의 응답을 가지고 있다.
            loadOnOffInfo();
            items.clear();
            items.addAll(fetchedItems);
            resultMap.clear();
            resultMap.putAll(mergedResults);

            listAdapter.notifyDataSetChanged();
            listWrapperAdapter.notifyDataSetChanged();
        } catch(Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Reloads every time the page becomes visible.
     */
    @Override
    public void onResume() {
        AppLogger.logDebug("tabtest","onResume:group_Id=" + groupId);
        super.onResume();
        reloadList();
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Reloads the list after the arrival dialog closes.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        refresh();
    }

    /**
     * Requires a network connection and sizes the dialog to 85% of the width and 70% of the
     * height, for example 918x1344 on a 1080x1920 screen.
     */
    public void showDetailDialog(Bookmark item) {
        if(AppUtils.isNetworkConnected(activity)){
            int width = (int) (getResources().getDisplayMetrics().widthPixels*0.85);
            int height = (int) (getResources().getDisplayMetrics().heightPixels*0.7);
            Dialog busListDialog =new BusListDialog(activity, width,height, item);
            busListDialog.setCanceledOnTouchOutside(true);
            busListDialog.show();
            busListDialog.setOnDismissListener(this);
        }else{
            Toast.makeText(activity, R.string.network_check, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Maps the bookmark type to a screen. STATION opens the station view with "ALL", STATION_ROUTE
     * opens the route at that station and sequence, and ROUTE opens the route with the station
     * fields blank. Any other type maps to -1 and nothing opens.
     */
    @Override
    public void onItemClick(int position) {
        if(AppUtils.isNetworkConnected(activity)){
            int stationType=0;
            Bookmark thisBookmark = (Bookmark) items.get(position);
            String bookmarktypeStr=thisBookmark.getBookmarkType();
            switch(bookmarktypeStr){
                case "STATION":
                    stationType = 0;
                    break;
                case "STATION_ROUTE":
                    stationType = 1;
                    break;
                case "ROUTE":
                    stationType = 2;
                    break;
                default:
                    stationType=-1;
            }
            switch(stationType){
                case 0:{
                    openStation(thisBookmark.getRegionCode(),thisBookmark.getStationId(),thisBookmark.getStationId2(),thisBookmark.getMobileNo(),"","","","","ALL");
                    break;
                }
                case 1:{
                    openRoute(thisBookmark.getRegionCode(),thisBookmark.getOwnerRegionCode(),thisBookmark.getRouteNumber(),thisBookmark.getRouteId(),thisBookmark.getRouteSubId(),thisBookmark.getStationId(),thisBookmark.getStationId2(),thisBookmark.getSequence(),thisBookmark.getRouteType(), thisBookmark.getBrtDirection(), thisBookmark.getBrtClass());
                    break;
                }
                case 2:{
                    openRoute(thisBookmark.getRegionCode(),thisBookmark.getOwnerRegionCode(),thisBookmark.getRouteNumber(),thisBookmark.getRouteId(),thisBookmark.getRouteSubId(),"","","",thisBookmark.getRouteType(), thisBookmark.getBrtDirection(), thisBookmark.getBrtClass());
                    break;
                }
            }
        }else{
            Toast.makeText(activity, R.string.network_check, Toast.LENGTH_SHORT).show();
        }
    }
}
