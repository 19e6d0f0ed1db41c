/*
 * Shows one bus route as a snake-shaped grid of its stations and overlays live bus positions
 * fetched from a region-specific bus service. onCreate reads the route identifiers and the ordered
 * station list from the arguments. onCreateView wires the views and the adapter, then
 * buildStationList lays the stations out in rows of twelve cells with turn markers, reversing
 * every other row. onResume requests positions through loadRoutes and may schedule repeat
 * refreshes; the service answers through onDataReceived, which passes the position map on to
 * refreshAdapter. The adapter holds references to displayList and displayMap, so those two are
 * refilled in place and never reassigned.
 */
package app.busroute;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import app.alarm.NavigationFragment;
import app.bookmark.db.BusDatabase;
import app.bus.BusCallback;
import app.bus.BusService;
import app.bus.BusServiceFactory;
import app.jallalin.StatusBarStyler;
import app.listener.ItemClickListener;
import route.RouteSearch;
import app.util.AppUtils;
import androidx.appcompat.app.ActionBar;
import kr.co.zalvizo.seoul_bus.MainActivity;
import kr.co.zalvizo.seoul_bus.R;
import androidx.appcompat.app.AppCompatActivity;
import kr.co.zalvizo.seoul_bus.service.busLocation.bean.StationRouteSearch;

/**
 * Acts as the bus service callback, the click handler for the bookmark menu and refresh button,
 * and the grid item click listener, so a single instance receives all of these events.
 */
public class RouteGridFragment extends NavigationFragment implements BusCallback, View.OnClickListener, ItemClickListener {
    // 그리드 뷰 전역 변수
    public int gridColumns, stationsPerRow;

    // Activity
    public AppCompatActivity activity;

    // View
    public AppBarLayout appBar;
    public Toolbar toolbar;
    public ImageView starYellow, starBlue, directionOne, directionRotation;
    public TextView toolbarRouteName, subTitleStart, subTitleEnd;
    public LinearLayout bookmarkMenu;
    public RecyclerView stationList;
    public BusLocationAdapter stationAdapter;
    public FloatingActionButton refreshButton;

    // 설정
    public SharedPreferences preferences;
    public SharedPreferences.Editor preferencesEditor;

    // 북마크
    public BusDatabase bookmarkStore;

    // 애니메이션
    public Animation spinAnimation;

    // ActionBar
    public ActionBar actionBar;

    // Data
    public BusService routeDataStore;
    public BusServiceFactory routeRepository;

    public RouteSearch routeSearch;

    /**
     * Route and station identifiers copied from the fragment arguments; routeNum is also shown as
     * the toolbar title.
     */
    public String routeId, routeNum, regionCode, ownerRegionCode, routeSubId, stationId, stationId2, seq;
    public String brtType, brtDirection, brtClass;

    /**
     * Refresh interval read from preferences in onResume; zero or less means no periodic refresh
     * is scheduled.
     */
    public int timerSecond;

    /**
     * loading is true from the start of a request until data arrives or the request throws, and it
     * stops refreshRoutes from issuing overlapping requests; bookmarked mirrors the last database
     * lookup.
     */
    public boolean loading, bookmarked;

    public Timer timer;
    public Handler handler;

    /**
     * stationRoutes holds the ordered stations from the arguments, stationItems is the laid-out
     * grid, displayList is the copy the adapter reads, and reversedBuffer is scratch space for
     * flipping one row.
     */
    public ArrayList displayList, stationItems, reversedBuffer, stationRoutes;
    /**
     * routeMap holds the latest positions from the service and displayMap is the adapter's copy of
     * it.
     */
    public HashMap stationMap, displayMap, routeMap, bookmarkMap;

    public RouteGridFragment(){
        // 그리드 뷰 전역 변수
        gridColumns = 12; // 그리드 컬럼 수
        // Each row has gridColumns cells, one turn marker at each end and stationsPerRow stations
        // between them, so 12 columns leave 10 stations per row.
        stationsPerRow = gridColumns - 2; // 그리드 정류소 수 (그리드 컬럼 수 - 2)

        // Data
        routeId = "";
        routeNum = "";
        regionCode = "";
        ownerRegionCode = "";
        routeSubId = "";
        stationId = "";
        stationId2 = "";
        seq = "";
        brtType = "";
        brtDirection = "";
        brtClass = "";
        timerSecond = 0;

        loading = false;
        bookmarked = false;

        // The collections are allocated here so the adapter built in onCreateView always gets
        // non-null lists and maps to hold.
        displayList = new ArrayList();
        stationItems = new ArrayList();
        reversedBuffer = new ArrayList();
        stationRoutes = new ArrayList();
        displayMap = new HashMap();
        routeMap = new HashMap();
        bookmarkMap = new HashMap();
        stationMap = new HashMap();
    }

    private synchronized void refreshAdapter(){
        try {
            // Clears and refills the adapter's own collections instead of assigning new ones,
            // because the adapter keeps the references it was given at construction.
            displayList.clear();
            displayMap.clear();
            displayList.addAll(stationItems);
            displayMap.putAll(routeMap);
            stationAdapter.notifyDataSetChanged();
        } catch (Exception e) {
        }
    }

    // Callback 서비스 호출
    @Override
    public void onDataReceived() {
        loading = false;
        refreshButton.clearAnimation();
        // Takes the service's current position map, and refreshAdapter then copies it into
        // displayMap for the grid.
        routeMap = routeDataStore.getRouteMap();
        refreshAdapter();
    }

    @Override
    public void onFinish() { }

    public void toggleBookmark(){
        // Relies on bookmarked having been set by the last updateBookmarkIcon call;
        // updateBookmarkIcon re-reads the database afterwards, so the icon and the flag follow the
        // stored state.
        if(bookmarked){
            bookmarkStore.deleteRouteBookmark(regionCode, routeId);
            Toast.makeText(activity, R.string.delete_bookmark, Toast.LENGTH_SHORT).show();
        } else {
            bookmarkStore.insertRouteBookmark(routeSearch);
            Toast.makeText(activity, R.string.insert_bookmark, Toast.LENGTH_SHORT).show();
        }

        updateBookmarkIcon();
    }
    public void loadRoutes() {
        try {
            loading = true;
            refreshButton.startAnimation(spinAnimation);
            // Clears previous positions before each request so that the next onDataReceived
            // supplies the whole map.
            routeMap.clear();

            // Region code "8" goes through prepareRequest with the extra route type, direction and
            // class values, and every other region calls requestLocation.
            if(regionCode.equals("8")){
                routeDataStore.prepareRequest(routeNum, routeId, routeSubId, ownerRegionCode, brtType, brtDirection, brtClass);
            } else {
                routeDataStore.requestLocation(routeNum, routeId, routeSubId, ownerRegionCode);
            }
        } catch (Exception e) {
            // If the request throws, the flag and spinner are reset here, because onDataReceived
            // will not arrive to reset them.
            loading = false;
            refreshButton.clearAnimation();
            Toast.makeText(activity, R.string.data_receive_err, Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Builds full rows of gridColumns cells. With 25 stations, row 0 is the start marker, stations
     * 0 to 9 and a down-turn marker; row 1 is an up-turn marker, stations 10 to 19 and a down-turn
     * marker. Row 2 is an up-turn marker, stations 20 to 24, an end marker, then 5 blanks, which
     * gives 36 cells, or 3 rows of 12. An empty station list yields an empty grid.
     */
    public void buildStationList() {
        try {
            int cnt = stationRoutes.size();
            int colen;

            stationItems.clear();

            for(int i=0; i<cnt; i++){
                if(i % stationsPerRow == 0){
                    if(i == 0){
                        // 첫번째 방향 전환 _ 출발지
                        stationItems.add(new StationRouteSearch("라인시작", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""));
                    } else {
                        // 줄 시작 방향 전환 _ 좌측 상단
                        stationItems.add(new StationRouteSearch("라인좌측상방", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""));
                    }
                }

                ((StationRouteSearch)stationRoutes.get(i)).setGUBN("정류소_TO_RIGHT");
                // The station objects from the arguments are tagged and then reused directly as
                // grid cells, so setGUBN changes the objects held in stationRoutes.
                stationItems.add((StationRouteSearch)stationRoutes.get(i));

                if(i % stationsPerRow == stationsPerRow -1){
                    // No down-turn marker follows the last station, even when it fills its row
                    // exactly; the end marker below takes that cell instead.
                    if(i < cnt-1){
                        // 중간 방향 전환
                        stationItems.add(new StationRouteSearch("라인우측하방", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""));
                    }
                }
                if(i == cnt - 1){
                    // Row index of the last station; an even row runs left to right and an odd row
                    // will be reversed, which decides which end marker is used. For example, 25
                    // stations give 24 / 10 = 2, which is even, so the left end marker is added.
                    colen = i / (stationsPerRow);
                    if(colen % 2 == 0){
                        // 마지막 방향 전환 좌측 (줄 번호가 짝수)
                        stationItems.add(new StationRouteSearch("라인종료왼쪽", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""));
                    } else {
                        // 마지막 방향 전환 우측 (줄 번호가 홀수)
                        stationItems.add(new StationRouteSearch("라인종료오른쪽", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""));
                    }

                }
            }

            // 마지막 줄 뒤를 빈칸으로 채움
            int emptyCnt = (stationsPerRow - (stationRoutes.size() % stationsPerRow)) % stationsPerRow;
            // Pads the last row up to a full row: 25 stations give (10 - 5) % 10 = 5 blanks, and
            // 20 stations give (10 - 0) % 10 = 0 blanks.
            for(int i=0; i<emptyCnt; i++){
                stationItems.add(new StationRouteSearch("빈칸", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""));
            }

            // 두번째 줄부터 한 줄 걸러 역순으로 배치하고 방향 값을 반대로 바꿈
            int colstep = stationsPerRow + 2;
            int col = 1; // 두번째 줄부터 시작
            int lenIdx = stationItems.size() - 1;
            // Starts at row 1 and steps two rows at a time, reversing rows 1, 3, 5 and so on. With
            // 36 cells, row 1 spans cells 12 to 23, and row 3 would start at 36, past the last
            // index 35, so the loop stops.
            boolean isProcess = true;

            while(isProcess) {
                colen = colstep * col;
                int start = colen;
                int end = colen + colstep - 1;
                if(end > lenIdx) { end = lenIdx; }
                if(start > lenIdx){ break; }

                reversedBuffer.clear();

                for(int i=start; i<=end; i++){
                    reversedBuffer.add(stationItems.get(i));
                }

                Collections.reverse(reversedBuffer);

                // Writes the reversed row back into the same slots, replacing each cell in place.
                // Horizontal and turn tags are swapped so the adapter draws the row running right
                // to left.
                for(int i=0, j=start; j<=end; j++, i++){
                    String gubn = ((StationRouteSearch)reversedBuffer.get(i)).getGUBN();
                    if(gubn.equals("라인우측하방")){
                        gubn = "라인좌측하방";
                    } else if(gubn.equals("라인좌측상방")){
                        gubn = "라인우측상방";
                    } else if(gubn.equals("정류소_TO_RIGHT")) {
                        gubn = "정류소_TO_LEFT";
                    }
                    stationItems.remove(j);
                    ((StationRouteSearch)reversedBuffer.get(i)).setGUBN(gubn);
                    stationItems.add(j, (StationRouteSearch)reversedBuffer.get(i));
                }

                col += 2;
            }

            refreshAdapter();
        } catch (Exception e){
        }
    }
    /**
     * Used by the button and the timer; skips the request while one is in progress or when there
     * is no network. onResume calls loadRoutes directly and does not go through these checks.
     */
    public void refreshRoutes(){
        if(!loading){
            if(AppUtils.isNetworkConnected(activity)){
                loadRoutes();
            } else {
                Toast.makeText(activity, R.string.network_check, Toast.LENGTH_SHORT).show();
            }
        }
    }
    public void updateBookmarkIcon(){
        // The assignment stores the database result in bookmarked, and only one of the two stars
        // is visible at a time.
        if(bookmarked = bookmarkStore.isRouteBookmarked(regionCode, routeId)){
            starYellow.setVisibility(View.VISIBLE);
            starBlue.setVisibility(View.GONE);
        } else {
            starYellow.setVisibility(View.GONE);
            starBlue.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 액티비티
        activity = (AppCompatActivity) getActivity();

        // 데이터 취득
        routeId = getArguments().getString("ROUTE_ID");
        routeNum = getArguments().getString("ROUTE_NUM");
        regionCode = getArguments().getString("REGION_CD");                //지역코드
        ownerRegionCode = getArguments().getString("OWNER_REGION_CD");     //관할관청 지역코드
        routeSubId = getArguments().getString("ROUTE_SUB_ID");             //노선 세부 ID
        stationId = getArguments().getString("STATION_ID");                //지정 정류장ID
        stationId2 = getArguments().getString("STATION_ID2");
        seq = getArguments().getString("SEQ");                             //일련번호
        brtType = getArguments().getString("BRT_TYPE");
        brtDirection = getArguments().getString("BRT_DIRECTION");
        brtClass = getArguments().getString("BRT_CLASS");
        // The station list must be supplied in route order, because buildStationList lays it out
        // in the order given.
        stationRoutes = (ArrayList) getArguments().getSerializable("STATIONROUTE_SEARCH");
        routeSearch = (RouteSearch) getArguments().getSerializable("ROUTESEARCH");

        // 설정
        preferences = activity.getSharedPreferences("seoul_bus", Context.MODE_PRIVATE);
        preferencesEditor = preferences.edit();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_route_grid, container, false);

        // The view lookups below must come before the adapter is built and before
        // buildStationList, which calls refreshAdapter and needs stationAdapter to exist.
        StatusBarStyler.applyStatusBarColor(activity.getWindow(), R.color.primary_dark, activity, root);

        // Toolbar 관련 내용 시작
        appBar = (AppBarLayout) root.findViewById(R.id.fbl_appbar);
        toolbar = (Toolbar) root.findViewById(R.id.fbl_toolbar);
        //툴바에 들어갈 노선명 생성
        toolbarRouteName = (TextView) root.findViewById(R.id.fbl_toolbar_route_nm);
        starYellow = (ImageView) root.findViewById(R.id.fbl_bookmark_star_yellow);
        starBlue = (ImageView) root.findViewById(R.id.fbl_bookmark_star_blue);
        bookmarkMenu = (LinearLayout) root.findViewById(R.id.fbl_bookmark_menu);
        bookmarkMenu.setOnClickListener(this);
        //Toolbar 관련 내용 끝

        //RecyclerView 객체 만들기 및 클릭 처리 설정
        stationList = (RecyclerView) root.findViewById(R.id.fbl_recyclerView);
        stationList.setLayoutManager(new GridLayoutManager(activity, gridColumns));

        // RecyclerView에 출력할 아답터 생성
        stationAdapter = new BusLocationAdapter(
                displayList,
                displayMap,
                bookmarkMap,
                this,
                activity,
                stationId,
                seq
        );
        stationList.setAdapter(stationAdapter);

        refreshButton = (FloatingActionButton) root.findViewById(R.id.fab_fst_refresh);
        refreshButton.setOnClickListener(this);

        // 북마크 DB
        bookmarkStore = new BusDatabase(activity);

        // *** 버스 데이터 관련 초기화 작업
        routeRepository = new BusServiceFactory(ownerRegionCode);
        // The service is chosen by the owning region code, and the callback is registered before
        // onResume first calls loadRoutes.
        routeDataStore = routeRepository.createService();
        routeDataStore.setCallback(this);

        // 툴바
        toolbar.setTitle("");
        activity.setSupportActionBar(toolbar);

        // 엑션바 *** 이 부분이 Actionbar 추가 하는 부분임
        actionBar = activity.getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        // 툴바에 노선 번호 표시
        toolbarRouteName.setText(routeNum);

        // 버스 정류소 리스트 생성
        buildStationList();

        updateBookmarkIcon();

        return root;
    }

    @Override
    public void onDestroyView() {
        // The timer is created in onResume whether or not a refresh interval is set.
        if(timer != null){
            timer.cancel();
            timer = null;
        }
        super.onDestroyView();
    }

    // Life Cycle -------------------------------------------
    @Override
    public void onResume() {
        MainActivity.showCardView();

        // spinAnimation is created in onViewCreated, which runs before onResume, so startAnimation
        // in loadRoutes has an animation to play.
        loadRoutes();

        timerSecond = preferences.getInt("timer_second", 0);

        // 이전 타이머가 남아 있으면 중복 실행되지 않도록 정지
        if (timer != null) {
            // Cancels any previous timer so that resuming more than once does not leave several
            // refresh loops running.
            timer.cancel();
        }
        timer = new Timer();
        // The no-argument Handler binds to the calling thread's looper, here the main thread. The
        // timer task therefore posts refreshRoutes back to the main thread, where it can touch the
        // views and show toasts.
        handler = new Handler();
        if (timerSecond > 0) {
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    handler.post(new Runnable() {
                        public void run() {
                            refreshRoutes();
                        }
                    });
                }
            }, timerSecond, timerSecond);
        }
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.fbl_bookmark_menu:
                toggleBookmark();
                break;
            case R.id.fab_fst_refresh:
                refreshRoutes();
                break;
        }
    }

    // ItemClickListener 구현(그리드 뷰 클릭 화면 이동)
    @Override
    public void onItemClick(int position) {
        if(AppUtils.isNetworkConnected(activity)) {
            String stationId = "";
            try {
                // Marker and blank cells have no station ID, and any exception leaves the ID
                // empty, so tapping those cells does nothing.
                stationId = ((StationRouteSearch)displayList.get(position)).getSTATIONID().trim();
            } catch (Exception e){
            }
            if(stationId.length() > 0){
                // Passes the tapped station's region, IDs, mobile number, route and sequence to
                // openStation, together with two empty values and "ALL".
                openStation(((StationRouteSearch)displayList.get(position)).getREGIONCD(),
                        ((StationRouteSearch)displayList.get(position)).getSTATIONID(),
                        ((StationRouteSearch)displayList.get(position)).getSTATIONID2(),
                        ((StationRouteSearch)displayList.get(position)).getMOBILENO(),
                        ((StationRouteSearch)displayList.get(position)).getROUTEID(),
                        ((StationRouteSearch)displayList.get(position)).getSEQ(), "", "", "ALL");
            }
        } else {
            Toast.makeText(activity, R.string.network_check, Toast.LENGTH_SHORT).show();
        }
    }

    // 초기 화면 로딩 관련 후처리 (애니메이션 및 각종 동작 설정)
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //타이틀하단 시작정류장, 종료정류장 및 방향생성
        subTitleStart = (TextView) view.findViewById(R.id.frm_route_sub_title_st); //노선 시작지점
        subTitleEnd = (TextView) view.findViewById(R.id.frm_route_sub_title_end);   //노선 종료지점
        directionOne = (ImageView) view.findViewById(R.id.frm_route_direction_one); //단방향
        directionRotation = (ImageView) view.findViewById(R.id.frm_route_direction_rotation); //양방향
        subTitleStart.setText(routeSearch.getStartStationName());
        subTitleStart.setSelected(true);
        subTitleEnd.setText(routeSearch.getEndStationName());
        subTitleEnd.setSelected(true);
        // Shows the round-trip icon when the route rotates ("Y") and the one-way icon otherwise;
        // only one of the two is made visible.
        if(routeSearch.getRotationYn().equals("Y")){
            directionRotation.setVisibility(View.VISIBLE);
        } else {
            directionOne.setVisibility(View.VISIBLE);
        }

        // 회전하는 애니메이션 설정
        spinAnimation = AnimationUtils.loadAnimation(activity, R.anim.fab_button_ani);
        // A linear interpolator with infinite repeats gives a steady spin of one cycle every 500
        // ms, which lasts until clearAnimation is called.
        spinAnimation.setInterpolator(new LinearInterpolator());
        spinAnimation.setRepeatCount(Animation.INFINITE);
        spinAnimation.setDuration(500);
    }
}
