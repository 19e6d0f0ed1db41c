/*
 * Hosts the app's main screen. onCreate wires the bottom tabs and the drawer, sizes the notice
 * card, loads a banner ad, picks a starting fragment from the launch intent's SCREEN_NO extra,
 * counts launches and starts the version check. The version check and the notice request form a
 * chain: the server version is compared with the installed one, and the notice is fetched only
 * when no update dialog is shown; each notice ID is shown once. Tab clicks and drawer items clear
 * the back stack before swapping the fragment in R.id.content, so Back either pops that one entry
 * or, at the root, needs two presses within two seconds to exit, sometimes through a one-time
 * rating dialog. The static card and drawer references are set by onCreate and are read by the
 * static helpers.
 */
package kr.co.zalvizo.seoul_bus;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Insets;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.navigation.NavigationView;

import app.alarm.AlarmFragment;
import app.alarm.BookmarkFragment;
import app.alarm.BusSearchFragment;
import app.alarm.RegionSettingFragment;
import app.alarm.SettingFragment;
import app.alarm.StationSearchFragment;
import app.bus.station.StationFragment;
import app.busroute.RouteFragment;
import app.jallalin.ApiKeys;
import app.region.NoticeDialog;
import app.region.NoticeItem;
import app.region.SettingService;
import app.region.VersionResponse;
import app.util.AppUtils;
import app.util.CustomDialog;
import app.util.RateDialog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 앱 진입점(메인 액티비티).
 * <p>
 * - 하단 네비게이션(즐겨찾기/버스/정류장/설정)
 * - NavigationView 기반 Drawer 메뉴
 * - 광고(AdMob) 표시
 * - 버전 체크 및 업데이트 유도
 * - 공지 조회/표시
 * - 평점 유도 다이얼로그
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener , View.OnClickListener {

    /**
     * Rebuilt on every requestVersion and requestNotice call, each time against
     * ApiKeys.commonCall.
     */
    public SettingService apiService; // 서버 API 호출 서비스
    public Retrofit retrofit;

    /**
     * Kept so that a new notice request can cancel one still in flight, which leaves at most one
     * pending notice callback.
     */
    public Call<NoticeItem> noticeCall;        // 공지 조회 요청 핸들
    /**
     * Kept for the same reason as noticeCall: requestVersion cancels the previous version call
     * before it enqueues a new one.
     */
    public Call<VersionResponse> versionCall;

    /**
     * Filled from the package's versionName inside handleVersionResponse and compared part by part
     * with latestVersion.
     */
    public String currentVersion;   // 현재 앱 버전

    public LinearLayout menuBookmark;
    public LinearLayout menuBus;
    public LinearLayout menuStation;
    public LinearLayout menuSetting;

    /**
     * Opened on the "seoul_bus" file; prefsEditor is reused by handleNotice and
     * saveUpdateDismissed, which each commit right after they write.
     */
    public SharedPreferences prefs; // 앱 설정(백킹) 저장소
    public SharedPreferences.Editor prefsEditor;

    /**
     * Static, so the value read in onCreate stays visible to other classes; when nothing is
     * stored, onCreate sets it to "Y", not to this initial "N".
     */
    public static String showMenuDisplay = "N"; // 메뉴 표시 여부 설정값

    public AdView adView;
    /**
     * cardView and drawerLayout are static, are assigned in onCreate and are cleared in onDestroy.
     * The static helpers below dereference them, so those helpers must not run outside that span.
     */
    public static CardView cardView;
    public static DrawerLayout drawerLayout;
    /**
     * Must be assigned before initAds runs, because loadAd adds the new AdView into this
     * container.
     */
    public FrameLayout adContainer;

    // ===== 2초 내 두 번 누르면 종료하는 처리 =====
    private static final int EXIT_INTERVAL = 2000; // 뒤로가기 2회 간격(ms)
    /**
     * Starts at 0, so the first Back press at the root always takes the toast branch, since the
     * current time is far more than 2000 ms after zero.
     */
    public long lastBackPressTime = 0;            // 마지막 뒤로가기 시각(ms)
    public Toast exitToast;                       // 종료 안내 토스트

    // ===== RateDialog Control =====
    public int busUseCount = 0;                // 버스사용 횟수
    /**
     * Becomes "Y" in the stored preferences once the rating dialog has been offered, so the dialog
     * appears at most once.
     */
    public String busRateYn = "N";             // 평점 여부

    // ===== Update =====
    public String latestVersion = "";          // 최신버전
    /**
     * Holds the stored "updateNoFlag" value, which is "<version>_Y" after the user postpones the
     * update for that version.
     */
    public String updateFlag = "";             // 업데이트 업무처리 여부


    @Override
    public void onCreate(Bundle savedInstanceState) {

        /* ----------------------------------------------------
         * 테마/윈도우 인셋(전영역 레이아웃 대응)
         * ---------------------------------------------------- */
        setTheme(R.style.AppTheme);

        // The theme is set before super.onCreate so that it applies to the views inflated next.
        super.onCreate(savedInstanceState);

        // Android 15 이상에서 Edge-To-Edge 대응: 시스템 인셋을 반영하여 컨텐츠/네비바 배경 처리
        setContentView(R.layout.activity_main);
        Window window = getWindow();
        View decorView = window.getDecorView();

        // Android 15(API 35+) 대응
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            // Runs only on API 35 and up: it paints the decor view with the navbar colour and pads
            // it by the navigation bar insets, so content does not draw under the system bar.
            decorView.setOnApplyWindowInsetsListener((v, insets) -> {
                Insets navigationInsets = insets.getInsets(WindowInsets.Type.navigationBars());

                // 네비게이션 바 배경색 설정
                v.setBackgroundColor(ContextCompat.getColor(this, R.color.navbar_color));

                // 네비게이션 바 인셋만큼 패딩 설정
                v.setPadding(
                        navigationInsets.left,
                        navigationInsets.top,
                        navigationInsets.right,
                        navigationInsets.bottom
                );

                // The insets are returned unconsumed, so child views still receive them.
                return insets;
            });
        }

        /* ----------------------------------------------------
         * 하단 네비게이션 클릭 리스너
         * ---------------------------------------------------- */
        menuBookmark = (LinearLayout) findViewById(R.id.menu_bookmark);
        // All four tabs share this activity as their listener; onClick tells them apart by view
        // ID.
        menuBookmark.setOnClickListener((View.OnClickListener) this);
        menuBus = (LinearLayout) findViewById(R.id.menu_bus);
        menuBus.setOnClickListener((View.OnClickListener) this);
        menuStation = (LinearLayout) findViewById(R.id.menu_station);
        menuStation.setOnClickListener((View.OnClickListener) this);
        menuSetting = (LinearLayout) findViewById(R.id.menu_setting);
        menuSetting.setOnClickListener((View.OnClickListener) this);

        /* ----------------------------------------------------
         * 공지 카드(최초 숨김)
         * ---------------------------------------------------- */
        cardView = findViewById(R.id.card_view);
        // The card starts hidden; showCardView, showNoticeCard or any Back press makes it visible.
        cardView.setVisibility(View.GONE);

        /* ----------------------------------------------------
         * 좁은 화면에서 카드 너비를 200dp로 조정
         * ---------------------------------------------------- */
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Converts the screen width to dp, for example 1080 px at density 3.0 gives 360 dp.
        float screenWidth = displayMetrics.widthPixels / displayMetrics.density;
        // The card shrinks only when the width is under 325 dp: 360 dp gives 275, which is not
        // under 240, so the card is left alone, while 320 dp gives 235, so the card is set to 200
        // dp.
        if (screenWidth - 85 < 240) {
            ViewGroup.LayoutParams params = cardView.getLayoutParams();
            params.width = AppUtils.dpToPxRounded(MainActivity.this, 200);
            cardView.setLayoutParams(params);
        }

        /* ----------------------------------------------------
         * 드로어(Drawer) 구성
         * ---------------------------------------------------- */
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        // Drawer items are routed to onNavigationItemSelected.
        navigationView.setNavigationItemSelectedListener(this);

        // 설정 저장소 초기화
        prefs = getSharedPreferences("seoul_bus", MODE_PRIVATE);
        prefsEditor = prefs.edit();
        // Re-read on every creation, overwriting the static value kept from an earlier instance.
        showMenuDisplay = prefs.getString("showMenuDisplay", "Y");

        // 광고 컨테이너 확보 및 광고 초기화
        adContainer = findViewById(R.id.ad_view_container);
        // Ads and the app config are set up before the first fragment is chosen; loading the ad
        // happens later, in the MobileAds initialization callback.
        initAds();
        initAppConfig();

        // 키보드 노출 시 화면을 이동(pan)하여 입력창 표시
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        /* ----------------------------------------------------
         * 초기 화면 분기
         * - Intent의 SCREEN_NO 값 유무에 따라 북마크 또는 세부 화면을 바로 노출
         * ---------------------------------------------------- */
        String screenNo = getIntent().getStringExtra("SCREEN_NO");

        // With no SCREEN_NO extra, the bookmark list is shown; this first fragment is not put on
        // the back stack, so Back at this screen goes to the exit logic.
        if(screenNo == null) {
            // 기본: 즐겨찾기(북마크) 화면
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content, new BookmarkFragment()).commitAllowingStateLoss();
        } else {
            // Any SCREEN_NO other than BUS_LOCATION, STATION_TIME or ALARM adds no fragment, and
            // the content area stays empty.
            if(screenNo.equals("BUS_LOCATION")) {
                // 버스 위치 화면(외부 인텐트로 진입 지원)
                Fragment fragment = new RouteFragment();
                // Each intent extra is copied one to one into the fragment's arguments under the
                // same key.
                Bundle bundle = new Bundle();
                bundle.putString("ROUTE_ID", getIntent().getStringExtra("ROUTE_ID"));
                bundle.putString("ROUTE_NUM", getIntent().getStringExtra("ROUTE_NUM"));
                bundle.putString("REGION_CD", getIntent().getStringExtra("REGION_CD"));

                // 지역 코드가 1~3이면 OWNER_REGION_CD, 그 외에는 REGION_CD를 소유 지역으로 사용
                if(getIntent().getStringExtra("REGION_CD").equals("1") ||
                        getIntent().getStringExtra("REGION_CD").equals("2") ||
                        getIntent().getStringExtra("REGION_CD").equals("3")) {
                    // For region codes "1", "2" and "3", the owner region comes from its own
                    // extra; for any other code, for example "4", OWNER_REGION_CD is set to "4" as
                    // well.
                    bundle.putString("OWNER_REGION_CD", getIntent().getStringExtra("OWNER_REGION_CD"));
                } else {
                    bundle.putString("OWNER_REGION_CD", getIntent().getStringExtra("REGION_CD"));
                }

                bundle.putString("ROUTE_SUB_ID", getIntent().getStringExtra("ROUTE_SUB_ID"));
                bundle.putString("STATION_ID", getIntent().getStringExtra("STATION_ID"));
                bundle.putString("STATION_ID2", getIntent().getStringExtra("STATION_ID2"));
                bundle.putString("SEQ", getIntent().getStringExtra("SEQ"));
                bundle.putString("BRT_TYPE", getIntent().getStringExtra("BRT_TYPE"));
                bundle.putString("BRT_CLASS", getIntent().getStringExtra("BRT_CLASS"));
                bundle.putString("BRT_DIRECTION", getIntent().getStringExtra("BRT_DIRECTION"));
                fragment.setArguments(bundle);
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.content, fragment).commitAllowingStateLoss();
            } else if(screenNo.equals("STATION_TIME")) {
                // 정류장 도착정보 화면
                Fragment fragment = new StationFragment();
                Bundle bundle = new Bundle();
                bundle.putString("STATION_ID", getIntent().getStringExtra("STATION_ID"));
                bundle.putString("STATION_ID2", getIntent().getStringExtra("STATION_ID2"));
                bundle.putString("REGION_CD", getIntent().getStringExtra("REGION_CD"));
                bundle.putString("MOBILE_NO", getIntent().getStringExtra("MOBILE_NO"));
                bundle.putString("ROUTE_ID", getIntent().getStringExtra("ROUTE_ID"));
                bundle.putString("SEQ", getIntent().getStringExtra("SEQ"));
                fragment.setArguments(bundle);
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.content, fragment).commitAllowingStateLoss();
            } else if(screenNo.equals("ALARM")) {
                // 알람 설정 화면
                Fragment fragment = new AlarmFragment();
                Bundle bundle = new Bundle();
                // The search object is passed as a Serializable, not as strings, so AlarmFragment
                // receives it whole.
                bundle.putSerializable("RouteStationSearch", getIntent().getSerializableExtra("RouteStationSearch"));
                bundle.putString("MOBILE_NO", getIntent().getStringExtra("MOBILE_NO"));
                fragment.setArguments(bundle);
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.content, fragment).commitAllowingStateLoss();
            }
        }

        /* ----------------------------------------------------
         * 평점 유도 관련 사용 횟수 증가
         * - 10이 되면 더 이상 증가하지 않음
         * ---------------------------------------------------- */
        SharedPreferences pref = getSharedPreferences("seoul_bus", MODE_PRIVATE);
        // The stored count goes 1, 2, … on successive launches and stops at 10; onBackPressed
        // offers the rating dialog only when it equals 5, which is from the fifth launch until the
        // sixth.
        busUseCount = pref.getInt("bus_use_count", 0);
        if(busUseCount < 10) { // ★ 조건: 10이 되면 종료
            SharedPreferences.Editor editor = pref.edit();
            editor.putInt("bus_use_count", busUseCount + 1);
            // commit writes synchronously, so the new count is stored before the version request
            // starts.
            editor.commit();
        }

        // 버전 확인(업데이트/공지 로직 개시)
        requestVersion();
    }

    @Override
    public void onPause() {
        // The ad is paused before super.onPause and resumed after super.onResume, so it runs only
        // while the activity is in the foreground.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        // The statics are cleared only when the view's context is this instance, so a newer
        // instance that has already stored its own views keeps its references.
        if (cardView != null && cardView.getContext() == this) {
            cardView = null;
        }
        if (drawerLayout != null && drawerLayout.getContext() == this) {
            drawerLayout = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // 홈(업) 버튼은 뒤로가기와 동일하게 처리
        if (item.getItemId() == android.R.id.home) {
            // The home (up) button goes through the same drawer, back stack and exit logic as the
            // hardware Back key.
            onBackPressed();
        }
        // Returns true for every item, so no menu item reaches the default handling.
        return true;
    }

    /**
     * 화면 너비(dp)를 기준으로 광고 크기를 계산하여 반환합니다.
     *
     * @return 적응형 배너 광고 크기
     */
    public final AdSize createAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // For example, 1080 px at density 2.625 gives 411.4, which is truncated to 411 dp for the
        // adaptive banner.
        int adWidth = (int) (widthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * 버전 확인 요청 실행(서버로부터 최신 버전 정보 수신)
     * - 네트워크 체크 -> 요청 캔슬 -> 새로 요청 -> 응답 콜백
     */
    public void requestVersion() {

        // Offline, no request is made, and so the notice chain that follows a version response
        // does not start either.
        if(!AppUtils.isNetworkConnected(this)) {
            return; // 네트워크 미연결 상태에서는 조용히 패스
        }

        retrofit = new Retrofit.Builder().baseUrl(ApiKeys.commonCall)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        apiService = retrofit.create(SettingService.class);
        if(versionCall != null) {
            // Cancelling the old call means its callback will not deliver a second version
            // response.
            versionCall.cancel(); // 이전 요청이 있으면 취소
        }
        versionCall = apiService.getVersion();
        versionCall.enqueue(new Callback<VersionResponse>() {
            @Override
            public void onResponse(@NonNull Call<VersionResponse> call, @NonNull final Response<VersionResponse> response) {
                try {
                    if(response.isSuccessful()) {
                        // A null body or a non-numeric version part throws inside
                        // handleVersionResponse, and the catch below absorbs it; a failed HTTP
                        // status or a network failure just ends the chain.
                        handleVersionResponse(response.body());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(@NonNull Call<VersionResponse> call, @NonNull Throwable t) {}
        });
    }

    /**
     * 버전 응답 처리(신버전 유무 판단 후 업데이트 또는 공지 요청)
     */
    public void handleVersionResponse(VersionResponse response) {
        // Only NameNotFoundException is caught here; anything else thrown propagates up to the
        // onResponse catch in requestVersion.
        try {

            // 현재 버전 확인
            PackageInfo pInfo = null;
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            // versionName goes straight into isNewerVersion, so it must be dot-separated integers.
            currentVersion = pInfo.versionName;

            // 서버에서 받아온 버전 정보
            latestVersion = response.getVersion();

            // 새 앱 버전 다이얼로그 선택여부 확인
            updateFlag = prefs.getString("updateNoFlag", "");
            // 업데이트 Y/N 여부확인
            if(!updateFlag.equals(latestVersion + "_Y")) {
                // 현재 버전보다 신규 버전이 높은 경우: 업데이트 안내 다이얼로그
                if(isNewerVersion(currentVersion, latestVersion)) {
                    // While the update dialog is shown, no notice is requested for this launch.
                    showUpdateDialog();
                } else {
                    // 업데이트가 필요 없는 경우 -> 공지 요청
                    requestNotice();
                }
            } else {
                // 업데이트 다이얼로그가 이미 처리된 경우 -> 공지 요청
                requestNotice();
            }

        } catch (PackageManager.NameNotFoundException e) {

        }
    }

    /**
     * Compares dot-separated version names part by part as numbers: 1.10 is newer than 1.9, and 1.0.1 than 1.0.
     */
    static boolean isNewerVersion(String current, String latest) {
        // Example: "1.9" against "1.10" gives [1,9] and [1,10]; the parts match at index 0, then 9
        // < 10, so the result is true. A missing part counts as 0, so "1.0" against "1.0.1"
        // compares 0 < 1 and returns true, while equal versions loop to the end and return false.
        // A part that is not an integer makes Integer.parseInt throw NumberFormatException.
        String[] currentParts = current.split("\\."), latestParts = latest.split("\\.");
        for (int i = 0; i < Math.max(currentParts.length, latestParts.length); i++) {
            int currentPart = i < currentParts.length ? Integer.parseInt(currentParts[i]) : 0;
            int latestPart = i < latestParts.length ? Integer.parseInt(latestParts[i]) : 0;
            if (currentPart != latestPart) return currentPart < latestPart;
        }
        return false;
    }

    /**
     * 버전 업데이트 다이얼로그 노출
     * - 스토어 열기 시나리오 분기(구글/삼성/원스토어)
     */
    public void showUpdateDialog() {
        CustomDialog mDialog = new CustomDialog(this);
        mDialog.setTopColor(R.color.dialog_top_color)
                .setTextColor(R.color.dialog_button_color)
                .setImageRes(R.drawable.ic_system_update)
                .setTitle(getString(R.string.update_str))
                .setMessage(getString(R.string.update_message))
                .setCancelText(R.string.update_later)
                .setConfirmText(R.string.update_go)
                .setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Confirm opens the store without storing a flag, so if the user returns
                        // without updating, the dialog appears again on the next launch.
                        openStoreForInstall();
                    }
                })
                .setCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Later stores "<latestVersion>_Y", which turns off this dialog until the
                        // server reports a different version.
                        saveUpdateDismissed();
                    }
                })
                .show();
    }

    /**
     * Play Store 열기 후 액티비티 종료
     */
    public void openPlayStore() {
        Intent marketIntent = new Intent(Intent.ACTION_VIEW);
        marketIntent.setData(Uri.parse("market://details?id=kr.co.example.seoul_bus"));
        marketIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(marketIntent);
        // finish() ends the activity after the store opens; this method is called from the rating
        // dialog.
        finish();
    }

    /**
     * 최신버전 설치(Play Store 업데이트 권유) 정책에 따라 스토어 분기
     */
    public void openStoreForInstall() {
        // The store is picked from ApiKeys.platform; if it matches none of the three values,
        // nothing is started and the activity stays open.
        if(ApiKeys.platform.equals("google")) {
            // Google Play 앱을 마켓 URL로 열기
            Intent marketIntent = new Intent(Intent.ACTION_VIEW);
            marketIntent.setData(Uri.parse("market://details?id=kr.co.example.seoul_bus"));
            marketIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(marketIntent);
        } else if(ApiKeys.platform.equals("samsung")) {
            // 삼성 앱스토어 상세 페이지 열기
            Intent intent = new Intent(Intent.ACTION_VIEW)
                    .setData(Uri.parse("samsungapps://ProductDetail/kr.co.example.seoul_bus"));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else if(ApiKeys.platform.equals("onestore")) {
            // One Store 상세 페이지 열기
            Intent intent = new Intent(Intent.ACTION_VIEW)
                    .setData(Uri.parse("onestore://common/product/0000000000"));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    // ============================================
    // 광고(Ads) 초기화 및 로딩
    // ============================================

    /**
     * 광고 초기화 시작 및 완료 시 콜백에서 광고 로드
     */
    public void initAds() {
        // loadAd runs from the initialization callback, so no ad request is sent before the SDK is
        // ready.
        MobileAds.initialize(this, initializationStatus -> loadAd());
    }

    /**
     * 광고 뷰 생성 및 컨테이너에 부착, 실제 요청 전송
     */
    public final void loadAd() {
        if (adView != null) {
            // Any previous AdView is detached and destroyed first, so repeated calls leave exactly
            // one banner in the container.
            adContainer.removeView(adView);
            adView.destroy();
        }
        adView = new AdView(this);
        adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000"); // 광고 유닛 ID
        // The banner size is recomputed on each load from the current screen width.
        AdSize adSize = createAdSize();
        adView.setAdSize(adSize);
        adContainer.addView(adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    public void showExitToast() {
        // The toast is kept in exitToast so that the second Back press can cancel it as the app
        // exits.
        exitToast = Toast.makeText(MainActivity.this, R.string.app_close_msg, Toast.LENGTH_SHORT);
        exitToast.show();
    }

    // ============================================
    // 공지(Notice) 조회 및 표시
    // ============================================
    public void requestNotice() {
        try {

            // The whole method sits in a catch-all, so any exception while building or sending the
            // request is dropped without a trace.
            if(!AppUtils.isNetworkConnected(this)) {
                return; // 오프라인: 무시
            }

            retrofit = new Retrofit.Builder().baseUrl(ApiKeys.commonCall)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            apiService = retrofit.create(SettingService.class);
            if(noticeCall != null) {
                noticeCall.cancel(); // 기존 요청 취소
            }

            noticeCall = apiService.getFirstNotice();
            noticeCall.enqueue(new Callback<NoticeItem>() {
                @Override
                public void onResponse(@NonNull Call<NoticeItem> call, @NonNull final Response<NoticeItem> response) {
                    try {
                        if(response.isSuccessful()) {
                            // 공지 아이템 파싱 후 처리(온라인+미확인시 다이얼로그)
                            NoticeItem noticeItem = response.body();
                            // A successful response with a null body makes handleNotice throw, and
                            // the catch below absorbs it.
                            handleNotice(noticeItem);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                @Override
                public void onFailure(@NonNull Call<NoticeItem> call, @NonNull Throwable t) {}
            });
        } catch (Exception e) {}
    }

    /**
     * A notice is shown only when its title is non-empty and its ID differs from the stored one;
     * the ID is stored before the dialog opens, so each notice appears once even if the dialog
     * then fails to open.
     */
    public void handleNotice(NoticeItem noticeItem) {
        // 공지 제목 존재 여부 확인
        if(AppUtils.emptyIfNull(noticeItem.getTitle()).length() > 0) {
            // 이미 확인한 공지인지 확인
            String viewedNoticeId = prefs.getString("viewed_notice_id", "");
            if(!viewedNoticeId.equals(noticeItem.getNoticeId())) {
                prefsEditor.putString("viewed_notice_id", noticeItem.getNoticeId());
                prefsEditor.commit();
                showNoticeDialog(noticeItem);
            }
        }
    }

    public void showNoticeDialog(NoticeItem noticeItem) {
        // 네트워크 상태 확인
        if(AppUtils.isNetworkConnected(this)) {
            // Example: on a 1080×2400 screen, 85% and 70% give a 918×1680 dialog.
            int dialogWidth = (int) (getResources().getDisplayMetrics().widthPixels * 0.85); // 화면 너비의 85%
            int dialogHeight = (int) (getResources().getDisplayMetrics().heightPixels * 0.7);
            Dialog noticeDialog = new NoticeDialog(this, dialogWidth, dialogHeight, noticeItem);
            noticeDialog.setCanceledOnTouchOutside(true);
            noticeDialog.show();
        } else {
            Toast.makeText(this, R.string.network_check, Toast.LENGTH_SHORT).show();
        }
    }

    // ============================================
    // 설정 클래스 초기화
    // ============================================
    public final void initAppConfig() {
        // The new instance is not kept; any effect comes from the ApiKeys constructor.
        new ApiKeys();
    }

    /**
     * 업데이트 다이얼로그에서 나중에를 선택한 경우, 해당 버전 업데이트 안내를 다시 보지 않음을 저장
     */
    public void saveUpdateDismissed() {
        // This must match the check in handleVersionResponse, which compares the stored value with
        // latestVersion + "_Y".
        prefsEditor.putString("updateNoFlag",latestVersion + "_Y");
        prefsEditor.commit();
    }

    // ============================================
    // 네비게이션/탭/메뉴 핸들링
    // ============================================
    /**
     * Navigation Drawer 항목 선택 처리
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // 화면 전환 전 백스택 정리(중복 누적 방지)
        getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        // The back stack has just been cleared, so after any of these replacements it holds at
        // most one entry, and Back returns to the first fragment.
        switch (item.getItemId()) {
            case R.id.navigation_bookmark: {
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.content, new BookmarkFragment())
                        .addToBackStack(null)
                        .commitAllowingStateLoss();
                // Closing after 200 ms lets the fragment transaction start before the drawer
                // animates shut.
                drawerLayout.postDelayed(new Runnable() {
                    public void run() {
                        drawerLayout.closeDrawer(GravityCompat.START);
                    }
                  }, 200);
                return true;
            }
            case R.id.navigation_bus: {
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.content, new BusSearchFragment())
                        .addToBackStack(null)
                        .commitAllowingStateLoss();
                drawerLayout.postDelayed(new Runnable() {
                    public void run() {
                        drawerLayout.closeDrawer(GravityCompat.START);
                    }
                }, 200);
                return true;
            }
            case R.id.navigation_station: {
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.content, new StationSearchFragment())
                        .addToBackStack(null)
                        .commitAllowingStateLoss();
                drawerLayout.postDelayed(new Runnable() {
                    public void run() {
                        drawerLayout.closeDrawer(GravityCompat.START);
                    }
                }, 200);
                return true;
            }
            case R.id.navigation_config: {
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.content, new SettingFragment())
                        .addToBackStack(null)
                        .commitAllowingStateLoss();
                drawerLayout.postDelayed(new Runnable() {
                    public void run() {
                        drawerLayout.closeDrawer(GravityCompat.START);
                    }
                }, 200);
                return true;
            }
            case R.id.setting_location:
                // 지역 설정 화면
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.content, new RegionSettingFragment())
                        .addToBackStack(null)
                        .commitAllowingStateLoss();
                drawerLayout.postDelayed(new Runnable() {
                    public void run() {
                        drawerLayout.closeDrawer(GravityCompat.START);
                    }
                }, 200);
                // This case breaks instead of returning, so the method returns false and
                // NavigationView does not mark the item as selected.
                break;
            case R.id.rate_google:
                openStoreForInstall(); // 스토어 열기
                drawerLayout.postDelayed(new Runnable() {
                    public void run() {
                        drawerLayout.closeDrawer(GravityCompat.START);
                    }
                }, 200);
                return true;
        }
        return false;
    }

    /**
     * 카드뷰 노출 공용기능
     */
    public static void showCardView() {
        // Static helpers dereference cardView without a null check, so they may only be called
        // while a MainActivity sits between onCreate and onDestroy.
        cardView.setVisibility(View.VISIBLE);
    }

    public static void showNoticeCard() {
        cardView.setVisibility(View.VISIBLE);
    }

    /**
     * 드로어 열기(START)
     */
    public static void openDrawer() {
        // Uses the same static drawer reference, with the same lifetime rule as cardView.
        drawerLayout.openDrawer(Gravity.START);
    }

    /**
     * 뒤로가기 처리
     * - Drawer 열려 있으면 닫기
     * - 백스택이 비어 있으면(메인) 2초 내 2회 누를 때만 종료 + 평점 유도
     * - 백스택이 있으면 현재 아이템을 pop
     */
    @Override
    public void onBackPressed() {
        // Every Back press, including one that only closes the drawer, makes the notice card
        // visible.
        showNoticeCard();

        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else {
            // An empty back stack means the first fragment is showing, so Back goes to the
            // two-press exit instead of popping.
            if(getSupportFragmentManager().getBackStackEntryCount() == 0) {
                long now = System.currentTimeMillis();
                // Example: a press at t = 10000 ms sets lastBackPressTime and shows the toast; a
                // press at 11500 is within 12000 and exits; a press at 12500 would count as a new
                // first press.
                if (now > lastBackPressTime + EXIT_INTERVAL) {
                    // 첫 번째 BACK → 토스트 1회만
                    lastBackPressTime = now;
                    showExitToast();
                } else if (now <= lastBackPressTime + EXIT_INTERVAL) {
                    // 2초 내 두 번째 BACK → 실제 종료
                    SharedPreferences pref = getSharedPreferences("seoul_bus", MODE_PRIVATE);
                    // The default 1 is only used if nothing is stored; onCreate has already
                    // written at least 1.
                    busUseCount = pref.getInt("bus_use_count", 1);
                    busRateYn = pref.getString("bus_rate_yn", "N");  // RATE 여부 판단(N일 경우에만 RATE창 생성)

                    // rateCount and count are not read after this point.
                    int rateCount = busUseCount;
                    String count = Integer.toString(rateCount);

                    // 1. 플랫폼이 google 이고 2. 사용 횟수가 5 이고 3. 평점 여부가 N인 경우에만 평점창 실행
                    if (ApiKeys.platform.equals("google") && (busUseCount == 5) && (busRateYn.equals("N"))) {
                        // 기존 공유프리퍼런스 저장값 변경(1회만 적용하도록 Y값 입력)
                        SharedPreferences.Editor editor = pref.edit();  // 값 변경을 위한 Editor 설정(★)
                        // "Y" is stored before the dialog opens, so the offer is never repeated,
                        // even if the dialog is dismissed by a touch outside.
                        editor.putString("bus_rate_yn", "Y");
                        editor.commit();
                        // RATE Dialog 생성기능
                        showRatingDialog();
                    } else {   // RATE 생성 대상이 아닌 경우 종료처리
                        finish();  // 진짜 종료
                    }

                    // exitToast is never null here, because reaching this branch needs a first
                    // press within 2 s, and the first press created the toast.
                    exitToast.cancel();
                }
            } else {
                // Pops the single tab or drawer entry, going back to the first fragment.
                getSupportFragmentManager().popBackStackImmediate();
            }
        }
    }

    // ============================================
    // 평점 다이얼로그(Rate Dialog)
    // ============================================
    public void showRatingDialog() {
        // 화면 크기 기준으로 적절한 크기 설정
        int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.85);
        // The dialog takes 85% of the screen width and 70% of its height, the same proportions as
        // the notice dialog.
        int height = (int) (getResources().getDisplayMetrics().heightPixels * 0.70);

        RateDialog dialog = new RateDialog(this, width, height);
        // A touch outside dismisses the dialog without finishing the activity, so the app stays
        // open after that second Back press.
        dialog.setCanceledOnTouchOutside(true); // 바깥 터치 시 닫힘
        dialog.setListener(new RateDialog.Listener() {
            @Override
            public void onCloseClicked() {
                // Close ends the app, which completes the exit that the double Back press started.
                finish();
            }

            @Override
            public void onRateClicked() {
                // Rate opens Google Play and then finishes the activity through openPlayStore.
                openPlayStore();
            }
        });
        dialog.show();
    }

    /**
     * 하단 탭 클릭 핸들러
     * 각 메뉴로 화면 전환. 기존 백스택 정리를 위해 popBackStackImmediate 선행
     */
    @Override
    public void onClick(View v) {

        // 화면 전환 전 백스택 정리(중복 누적 방지)
        getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        // Each tab replaces the content with a new fragment instance, even when that tab is
        // already showing, and puts it on the just-cleared back stack.
        switch (v.getId()) {
            case R.id.menu_bookmark: {
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.content, new BookmarkFragment())
                        .addToBackStack(null)
                        .commitAllowingStateLoss();
                break;
            }
            case R.id.menu_bus: {
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.content, new BusSearchFragment())
                        .addToBackStack(null)
                        .commitAllowingStateLoss();
                break;
            }
            case R.id.menu_station: {
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.content, new StationSearchFragment())
                        .addToBackStack(null)
                        .commitAllowingStateLoss();
                break;
            }
            case R.id.menu_setting: {
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.content, new SettingFragment())
                        .addToBackStack(null)
                        .commitAllowingStateLoss();
                break;
            }
        }
    }
}
