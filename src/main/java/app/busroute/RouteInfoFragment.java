/*
 * Shows one bus route's details: its end stops, direction icon, operating company, operating hours
 * and either a timetable from the API or a button that opens a web page. onCreate reads the
 * RouteSearch argument, onCreateView finds the views and starts the network requests, and
 * onViewCreated sets up the toolbar and fills in the static fields. Operating hours go from a
 * Retrofit call into showOprTime. The timetable path goes from requestTimetableTabs through the
 * presenter's start method, and the presenter calls back into onTableReady. Both Retrofit calls
 * are kept in fields so that a newer request or onDestroyView can cancel them.
 */
package app.busroute;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;
import java.util.HashMap;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.text.HtmlCompat;

import app.alarm.NavigationFragment;
import app.jallalin.ApiKeys;
import app.jallalin.BusRouteStyle;
import app.jallalin.StatusBarStyler;
import app.timetable.TimeTableLoader;
import app.util.AppUtils;

import kr.co.zalvizo.seoul_bus.R;
import kr.co.zalvizo.seoul_bus.service.busLocation.bean.OprTime;
import kr.co.zalvizo.seoul_bus.service.busLocation.bean.OprTimeInfo;
import kr.co.zalvizo.seoul_bus.service.busLocation.bean.TimeTableTab;
import kr.co.zalvizo.seoul_bus.service.busLocation.bean.TimeTableTabInfo;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import presenter.TimeTableListener;
import presenter.TimeTablePresenter;

import route.RouteSearch;

/**
 * Route detail screen: it shows the start and end stops, the operating company, the operating
 * hours and, depending on the city code routeInfo.getOwnerRegionCode(), either a timetable loaded from the API or a
 * button that opens a web page. The city code lists in onCreateView, onClick and openRouteWebsite
 * must be kept in step.
 */
public class RouteInfoFragment extends NavigationFragment implements TimeTableListener, View.OnClickListener {

  /**
   * Service proxy shared by both request methods; each one rebuilds it from its own Retrofit
   * instance, so it always holds whichever was created last.
   */
  public TimetableApi busApiService;

  public Retrofit busApiRetrofit;
  /**
   * Holds the operating-hours request, despite the field name. It is cancelled before a new
   * request is made and again in onDestroyView.
   */
  public Call timetableCall;

  public Retrofit tabRetrofit;
  /**
   * Holds the timetable-tab request; cancelling it sends Retrofit into onFailure, where the
   * isCanceled check keeps it from touching the view.
   */
  public Call tabCall;

  /**
   * Set in onCreate by casting getActivity(), so the host must be an AppCompatActivity or that
   * cast throws ClassCastException; it is used for network checks, toasts, the window and the
   * action bar.
   */
  public AppCompatActivity hostActivity;

  public TextView tvStartStation;
  public TextView tvEndStation;
  public TextView tvTimeTerm;
  public TextView tvCompany;
  public LinearLayout showTimetableWebLayout;
  public LinearLayout closeLayout, timetableLayout, companyLayout;
  public RadioGroup timetableTabs;
  public WebView oprTimeWebView, timetableWebView;
  public TableLayout oprTimeTable;
  public ImageView imgDirectionRotation, imgDirectionOne;
  /**
   * Read from the fragment arguments in onCreate; its region code picks both the timetable branch
   * and the web link, and its route id keys both API requests.
   */
  public RouteSearch routeInfo;
  public ProgressBar progressBar;
  public Spinner timetableSpinner;
  /**
   * Created in onCreateView and read in onViewCreated, which relies on onCreateView running first,
   * as the fragment lifecycle does.
   */
  public BusRouteStyle busColorResolver;

  public TimeTableLoader timeTableLoader;
  /**
   * Stays null for region codes on the no-timetable list in onCreateView, so every method that
   * uses it must only run on the other branch.
   */
  public TimeTablePresenter timeTablePresenter;

  /**
   * Listener callback from the presenter after start(); it always hides the progress bar, but it
   * only fills the web view when the presenter reports a timetable, leaving the area unchanged
   * otherwise.
   */
  @Override
  public void onTableReady() {
    progressBar.setVisibility(View.GONE);
    String html = "";
    html = timeTablePresenter.getHtml();

      if (timeTablePresenter.hasTimetable()) {
      timetableWebView.setVisibility(View.VISIBLE);

      // The presenter's HTML is inserted between the opening table tag built here and the closing
      // one, so it is expected to be table rows; the wrapper matches the one in showOprTime.
      String head = "<html lang=\"ko-kr\"><head><meta http-equiv=\"Content-Type\" content=\"text/html;charset=UTF-8\"><title></title></head><body>";
      head = head + "<table border=\"1\" cellpadding=\"3\" cellspacing=\"0\" bordercolor=\"#cccccc\" style=\"border-collapse:collapse;table-layout:fixed;\"";
      head = head + "width=\"100%\" align=center>";
      head = head + html;
      head = head + "</table></body>";

      timetableLayout.setVisibility(View.VISIBLE);

      WebSettings webSettings = timetableWebView.getSettings();
      // Scripts stay off because the page is only a static table; UTF-8 is set both as the default
      // encoding and in the load call so Korean text renders.
      webSettings.setJavaScriptEnabled(false);
      webSettings.setDomStorageEnabled(true);
      webSettings.setDefaultTextEncodingName("UTF-8");
      // loadDataWithBaseURL takes the markup as plain text, so characters such as # or % need no
      // URL encoding as they would with loadData.
      timetableWebView.loadDataWithBaseURL("about:blank", head, "text/html", "UTF-8", null);

    }
  }

  //운행시간
  public void requestOprTime() {
    // Offline, no request is made and only a toast is shown, so the operating-hours text keeps
    // whatever the layout started with.
    if (AppUtils.isNetworkConnected(hostActivity)) {

      // Gson converts the JSON response body into the OprTime bean that onResponse casts to.
      busApiRetrofit = new Retrofit.Builder()
          .baseUrl(ApiKeys.commonCall)
          .addConverterFactory(GsonConverterFactory.create())
          .build();

      busApiService = busApiRetrofit.create(TimetableApi.class);

      // Cancelling the earlier call means only the newest response reaches showOprTime, because a
      // cancelled Retrofit call ends in onFailure instead.
      if (timetableCall != null) {
        timetableCall.cancel();
      }
      // For example, with getOwnerRegionCode() = "5" and getRouteId() = "100" the arguments are "city_5" and "oprtime_100".
      timetableCall = busApiService.fetchOprTime("city_" + routeInfo.getOwnerRegionCode(), "oprtime_" + routeInfo.getRouteId());
      timetableCall.enqueue(new Callback() {

        // Failures, including cancellation, are ignored here: no toast, and the operating-hours
        // views are left as they were.
        @Override
        public void onFailure(Call call, Throwable t) {
        }

        @Override
        public void onResponse(Call call, Response response) {
          try {
            // Non-2xx responses are dropped without a message; a null body makes showOprTime throw
            // when it reads the list, and the catch below only logs that.
            if (response.isSuccessful()) {
              showOprTime((OprTime) response.body());
            }
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      });

    } else {
      Toast.makeText(hostActivity, R.string.network_check, Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * Passes the route and the chosen tab to the presenter, which later reports back through
   * onTableReady; a null tab is passed through when the API returned no tabs.
   */
  public void showTimetable(TimeTableTabInfo timeTableTabInfo) {
    timeTablePresenter.start(routeInfo, timeTableTabInfo);
  }

  public void requestTimetableTabs() {

    // The progress bar is shown before the network check. It is hidden again by onTableReady,
    // when the device is offline, or when the request fails.
    progressBar.setVisibility(View.VISIBLE);

    if (AppUtils.isNetworkConnected(hostActivity)) {

      // The region code and route id are sent as the city_cd and route_id entries of the map given
      // to fetchTimeTab.
      HashMap<String, String> map = new HashMap<>();
      map.put("city_cd", routeInfo.getOwnerRegionCode());
      map.put("route_id" , routeInfo.getRouteId());

      tabRetrofit = new Retrofit.Builder()
          .baseUrl(ApiKeys.commonCall)
          .addConverterFactory(GsonConverterFactory.create())
          .build();

      busApiService = tabRetrofit.create(TimetableApi.class);


      // Same reason as in requestOprTime: only the latest tab request may drive the presenter and
      // the spinner.
      if (tabCall != null) {
        tabCall.cancel();
      }
      tabCall = busApiService.fetchTimeTab(map);
      tabCall.enqueue(new Callback() {

        @Override
        public void onFailure(Call call, Throwable t) {
          // A cancelled call, from onDestroyView or a newer request, skips the UI work so it does
          // not touch a view that may be gone or show a false network error.
          if (!call.isCanceled()) {
            progressBar.setVisibility(View.GONE);
            Toast.makeText(hostActivity, R.string.network_check, Toast.LENGTH_SHORT).show();
          }
        }

        @Override
        public void onResponse(Call call, Response response) {
          try {
            // The first tab is shown right away; with an empty list showTimetable(null) still
            // runs, so the presenter decides what to show and onTableReady hides the progress bar.
            if (response.isSuccessful()) {
              if(((TimeTableTab) response.body()).getTimetableTab().size() >0) {
                showTimetable(((TimeTableTab) response.body()).getTimetableTab().get(0));
              }else{
                showTimetable(null);
              }
              // Runs after the first tab has been requested; it only adds the spinner when there
              // is more than one tab to choose from.
              setupTimetableTabs((TimeTableTab) response.body());
            }
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      });

    } else {
      // Hides the progress bar that was shown before the network check.
      progressBar.setVisibility(View.GONE);
      Toast.makeText(hostActivity, R.string.network_check, Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * Maps the route's region code to a timetable web page and opens it with ACTION_VIEW. Every code
   * in onClick's web-site list has a case here, so the default branch is not reached from onClick.
   * For example, code "36" with route number "100" gives a link ending in
   * ekeyword=100&x=0&y=0&keyword=.
   */
  public void openRouteWebsite(RouteSearch bus) {
    String siteLink;
    // The cases here match the web-site list in onClick. Only codes 9 and 36 build the link from
    // the route's getRouteNumber(); code 9 uses only what AppUtils.beforeParen returns from it.
    switch (bus.getOwnerRegionCode()) {
      case "9":
        siteLink = "https://bus.jeju.go.kr/schedule/viewNew/" + AppUtils.beforeParen(bus.getRouteNumber());
        break;
      case "20":
        siteLink = "https://www.chungju.go.kr/www/contents.do?key=598";
        break;
      case "23":
        siteLink = "http://its.gbgs.go.kr/bus/timetable";
        break;
      case "33":
        siteLink = "https://www.pohang.go.kr/dept/contents.do?mid=0505020200";
        break;
      case "34":
        siteLink = "https://www.tongyeong.go.kr/00973/04601/04660.web";
        break;
      case "36":
        siteLink = "http://www.newsmilebus.com/sub01.asp?chk_on=5&ekeyword=" + bus.getRouteNumber() + "&x=0&y=0&keyword=";
        break;
      case "39":
        siteLink = "https://www.naju.go.kr/www/field_info/traffic/citybus_schedule";
        break;
      case "42":
        siteLink = "https://www.hampyeong.go.kr/contentsView.do?pageId=www341";
        break;
      case "45":
        siteLink = "https://www.muan.go.kr/www/information/traffic/mbus_timetable#none";
        break;
      case "47":
        siteLink = "https://www.yeongam.go.kr/home/www/info_area/life_traffic/life_traffic_10/yeongam.go";
        break;
      case "59":
        siteLink = "https://www.cwg.go.kr/www/contents.do?key=412";
        break;
      case "69":
        siteLink = "https://www.jeongeup.go.kr/index.jeongeup?menuCd=DOM_000000103011001000";
        break;
      case "70":
        siteLink = "https://www.jinan.go.kr/index.jinan?menuCd=DOM_000000109004001002";
        break;
      case "71":
        siteLink = "http://www.mujutour.co.kr/index.muju?menuCd=DOM_000000106002005000";
        break;
      case "73":
        siteLink = "https://www.imsil.go.kr/board/view.imsil?boardId=BBS_0000081&menuCd=DOM_000000108002001000&dataSid=103257";
        break;
      case "74":
        siteLink = "https://www.sunchang.go.kr/tour/index.sunchang?menuCd=DOM_000000404002001000";
        break;
      case "77":
        siteLink = "https://www.yeongju.go.kr/open_content/main/page.do?mnu_uid=11600&";
        break;
      case "83":
        siteLink = "https://www.sjcitybus.kr/33";
        break;
      case "84":
        siteLink = "https://www.buan.go.kr/board/view.buan?boardId=BBS_0000086&menuCd=DOM_000000104007001003&paging=ok&startPage=1&dataSid=306594";
        break;
      case "86":
        siteLink = "https://www.gochang.go.kr/board/list.gochang?boardId=BBS_0000233&menuCd=DOM_000000104003004001&contentsSid=432&cpath=";
        break;
      case "88":
        siteLink = "https://www.haman.go.kr/02392/02394/02409.web";
        break;
      case "94":
        siteLink = "https://www.namhae.go.kr/depart/Index.do?c=DE0504030000";
        break;
      case "95":
        siteLink = "https://www.cng.go.kr/01661/02238/02248.web";
        break;
      case "96":
        siteLink = "https://www.uiryeong.go.kr/index.uiryeong?menuCd=DOM_000000204005001002";
        break;
      case "97":
        siteLink = "https://www.ulleung.go.kr/ko/page.do?mnu_uid=1244&";
        break;
      case "99":
        siteLink = "https://www.bonghwa.go.kr/open.content/ko/welfare/traffic/bus/";
        break;
      case "100":
        siteLink = "https://www.goryeong.go.kr/kor/contents.do?IDX=472";
        break;
      case "101":
        siteLink = "https://www.cheongdo.go.kr/traffic/contents.do?mid=0101000000";
        break;
      case "102":
        siteLink = "https://www.yd.go.kr/?p=32933";
        break;
      case "103":
        siteLink = "https://www.cs.go.kr/specialty/00003171/00003905.web";
        break;
      case "104":
        siteLink = "https://www.usc.go.kr/ko/page.do?mnu_uid=604";
        break;
      case "106":
        siteLink = "https://www.mgcitybus.kr/23";
        break;
      case "107":
        siteLink = "https://www.jindo.go.kr/tour/sub.cs?m=80";
        break;
      case "108":
        siteLink = "https://www.haenam.go.kr/tour/index.9is?contentUid=18e3368f822530ba01827b1513fe6a1b";
        break;
      case "109":
        siteLink = "https://www.gurye.go.kr/kr/subPage.do?menuNo=117006001002";
        break;
      case "110":
        siteLink = "https://www.gimje.go.kr/index.gimje?menuCd=DOM_000000106007001000";
        break;
      case "111":
        siteLink = "https://www.namwon.go.kr/depart/index.do?menuUid=ff8080818ec227cc018ecb106d9402bd";
        break;
      case "112":
        siteLink = "https://www.eumseong.go.kr/www/selectBbsNttList.do?bbsNo=32&key=1865";
        break;
      case "117":
        siteLink = "https://www.goseong.go.kr/index.goseong?menuCd=DOM_000000106008003000";
        break;
      default:
        siteLink = "";
        break;
    }
    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(siteLink));
    // requireActivity throws IllegalStateException if the fragment is no longer attached;
    // otherwise the system picks an app to handle the VIEW intent.
    requireActivity().startActivity(intent);
  }

  /**
   * The spinner is only made visible and filled when there are two or more tabs; with zero or one
   * tab it keeps its layout state, and the single tab was already shown by requestTimetableTabs.
   */
  public void setupTimetableTabs(TimeTableTab timeTableTabs) {
    ArrayList<TimeTableTabInfo> timetableTab = timeTableTabs.getTimetableTab();
    if (timetableTab.size() > 1) {
      timetableSpinner.setVisibility(View.VISIBLE);
      // ArrayAdapter shows each TimeTableTabInfo through its toString() in the custom item layout.
      ArrayAdapter spinAdapter = new ArrayAdapter(requireActivity(), R.layout.custom_spinner_item,
          timetableTab);
      spinAdapter.setDropDownViewResource(R.layout.custom_spinner_dropdown_item);
      timetableSpinner.setAdapter(spinAdapter);
      timetableSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
          // Each selection asks the presenter for that tab's table, and onTableReady redraws the
          // web view; the progress bar is not shown again for these requests.
          TimeTableTabInfo timetableTab = (TimeTableTabInfo) adapterView.getItemAtPosition(i);
          showTimetable(timetableTab);
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
      });

    }
  }

  @Override
  public void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.hostActivity = (AppCompatActivity) getActivity();
    this.routeInfo = (RouteSearch) getArguments().getSerializable("ROUTESEARCH");
    this.routeInfo.getRouteId();
  }

  /**
   * Called from onViewCreated, after onCreateView has found the views it writes to.
   */
  public void bindRouteInfo() {
    tvStartStation.setText(routeInfo.getStartStationName());
    tvEndStation.setText(routeInfo.getEndStationName());

    // Only the exact string "N" picks the one-way icon; any other value shows the rotation icon,
    // and a null value throws.
    if (routeInfo.getRotationYn().equals("N")) {
      imgDirectionRotation.setVisibility(View.GONE);
      imgDirectionOne.setVisibility(View.VISIBLE);
    } else {
      imgDirectionRotation.setVisibility(View.VISIBLE);
      imgDirectionOne.setVisibility(View.GONE);
    }

    // An empty company name hides the whole company row instead of showing a blank label.
    if (routeInfo.getCompanyName().length() == 0) {
      companyLayout.setVisibility(View.GONE);
    } else {
      companyLayout.setVisibility(View.VISIBLE);
      tvCompany.setText(routeInfo.getCompanyName());
    }
  }

  /**
   * Builds two outputs from the same list: one text line per entry for tvTimeTerm, and one HTML
   * table row per entry with the day and the two time columns below a shaded header row. For two
   * entries the text has two lines ending in <br> and the table has three rows, one of them the
   * header.
   */
  public void showOprTime(OprTime oprTime) {
    ArrayList<OprTimeInfo> oprtimeInfo = oprTime.getOprtimeInfo();

    // Becomes true as soon as the list has any entry, so the web table is only shown for a
    // non-empty list.
    boolean isTableData = false;
    String timeTerm = "";
    String htmlTag = "";
    htmlTag = htmlTag + "<tr width=100% bgcolor='#eeeeee'>";
    htmlTag = htmlTag + "<td align=center valign=\"top\"></td>";
    htmlTag = htmlTag + "<td align=center valign=\"top\">기점</td>";
    htmlTag = htmlTag + "<td align=center valign=\"top\">종점</td>";
    htmlTag = htmlTag + "</tr>";

    for (int i = 0; i < oprtimeInfo.size(); i++) {

      //textview
      timeTerm = timeTerm + oprtimeInfo.get(i).getWeekDay() + " : " + oprtimeInfo.get(i).getTimeTerm() + AppUtils.wrapByType(oprtimeInfo.get(i).getBigo(), "garo") + "<br>";

      //웹뷰
      htmlTag = htmlTag + "<tr width=100% >";
      htmlTag = htmlTag + "<td align=center valign=\"top\">" + oprtimeInfo.get(i).getWeekDay() + "</td>";
      htmlTag = htmlTag + "<td align=center valign=\"top\">" + oprtimeInfo.get(i).getTimeUp() + "</td>";
      htmlTag = htmlTag + "<td align=center valign=\"top\">" + oprtimeInfo.get(i).getTimeDown() + "</td>";
      htmlTag = htmlTag + "</tr>";
      isTableData = true;
    }


    if (timeTerm.length() > 0) {
      tvTimeTerm.setText(HtmlCompat.fromHtml(timeTerm,0));
      // Selecting the TextView is what allows marquee scrolling, if the layout gives it that
      // ellipsize mode.
      tvTimeTerm.setSelected(true);
    } else {
      // An empty list shows "-" and leaves the operating-hours web view at its layout visibility.
      tvTimeTerm.setText("-");
    }

    if (isTableData) {
      oprTimeWebView.setVisibility(View.VISIBLE);

      // Same page wrapper as onTableReady, here around the header and data rows built above.
      String head = "<html lang=\"ko-kr\"><head><meta http-equiv=\"Content-Type\" content=\"text/html;charset=UTF-8\"><title></title></head><body>";
      head = head + "<table border=\"1\" cellpadding=\"3\" cellspacing=\"0\" bordercolor=\"#cccccc\" style=\"border-collapse:collapse;table-layout:fixed;\"";
      head = head + "width=\"100%\" align=center>";
      head = head + htmlTag;
      head = head + "</table></body>";

      WebSettings webSettings = oprTimeWebView.getSettings();
      webSettings.setJavaScriptEnabled(false);
      webSettings.setDomStorageEnabled(true);
      webSettings.setDefaultTextEncodingName("UTF-8");
      oprTimeWebView.loadDataWithBaseURL("about:blank", head, "text/html", "UTF-8", null);

    }
  }

  /**
   * Used for regions with no API timetable: it reveals the timetable area with the clickable
   * layout that onClick handles.
   */
  public void showNoTimetable() {
    timetableLayout.setVisibility(View.VISIBLE);
    showTimetableWebLayout.setVisibility(View.VISIBLE);
  }

  @Override
  public View onCreateView(final LayoutInflater inflater,
      final ViewGroup container,
      final Bundle savedInstanceState) {

    // attachToRoot is false because the fragment returns the view and the framework adds it to the
    // container.
    final ViewGroup viewGroup = (ViewGroup) inflater
        .inflate(R.layout.fragment_route_information, container, false);
    StatusBarStyler
        .applyStatusBarColor(this.hostActivity.getWindow(), R.color.primary_dark, this.hostActivity, viewGroup);
    busColorResolver = new BusRouteStyle();

    tvStartStation = (TextView) viewGroup.findViewById(R.id.rid_s_station);
    tvEndStation = (TextView) viewGroup.findViewById(R.id.rid_e_station);
    tvTimeTerm = (TextView) viewGroup.findViewById(R.id.rid_time_term);
    tvCompany = (TextView) viewGroup.findViewById(R.id.rid_company);

    showTimetableWebLayout = (LinearLayout) viewGroup.findViewById(R.id.showTimetableWeb);
    closeLayout = (LinearLayout) viewGroup.findViewById(R.id.rid_close);
    timetableLayout = (LinearLayout) viewGroup.findViewById(R.id.rid_timetable_layout);
    timetableTabs = (RadioGroup) viewGroup.findViewById(R.id.fri_timetable_tab);
    progressBar = (ProgressBar) viewGroup.findViewById(R.id.fri_progressBar);
    timetableSpinner = (Spinner) viewGroup.findViewById(R.id.fri_timetable_spin_tab);
    companyLayout = (LinearLayout) viewGroup.findViewById(R.id.fri_company_layout);
    oprTimeTable = (TableLayout) viewGroup.findViewById(R.id.rid_opr_time_table);
    imgDirectionRotation = (ImageView) viewGroup.findViewById(R.id.rid_route_direction_rotation);
    imgDirectionOne = (ImageView) viewGroup.findViewById(R.id.rid_route_direction_one);
    timetableWebView = (WebView) viewGroup.findViewById(R.id.fri_webview_timetable);
    oprTimeWebView = (WebView) viewGroup.findViewById(R.id.fri_webview_opr_time);

    // This is the only view given this fragment as click listener, so onClick only has to handle
    // this id.
    showTimetableWebLayout.setOnClickListener(this);

    // Operating hours are requested for every route, whichever timetable branch is taken below.
    requestOprTime();

    //시간표없는 지자체
    if (routeInfo.getOwnerRegionCode().equals("6")
        || routeInfo.getOwnerRegionCode().equals("9")
        || routeInfo.getOwnerRegionCode().equals("13")
        || routeInfo.getOwnerRegionCode().equals("20")
        || routeInfo.getOwnerRegionCode().equals("23")
        || routeInfo.getOwnerRegionCode().equals("33")
        || routeInfo.getOwnerRegionCode().equals("34")
        || routeInfo.getOwnerRegionCode().equals("36")
        || routeInfo.getOwnerRegionCode().equals("38")
        || routeInfo.getOwnerRegionCode().equals("39")
        || routeInfo.getOwnerRegionCode().equals("42")
        || routeInfo.getOwnerRegionCode().equals("45")
        || routeInfo.getOwnerRegionCode().equals("46")
        || routeInfo.getOwnerRegionCode().equals("47")
        || routeInfo.getOwnerRegionCode().equals("53")
        || routeInfo.getOwnerRegionCode().equals("56")
        || routeInfo.getOwnerRegionCode().equals("59")
        || routeInfo.getOwnerRegionCode().equals("66")
        || routeInfo.getOwnerRegionCode().equals("67")
        || routeInfo.getOwnerRegionCode().equals("69")
        || routeInfo.getOwnerRegionCode().equals("70")
        || routeInfo.getOwnerRegionCode().equals("71")
        || routeInfo.getOwnerRegionCode().equals("73")
        || routeInfo.getOwnerRegionCode().equals("74")
        || routeInfo.getOwnerRegionCode().equals("77")
        || routeInfo.getOwnerRegionCode().equals("78")
        || routeInfo.getOwnerRegionCode().equals("79")
        || routeInfo.getOwnerRegionCode().equals("80")
        || routeInfo.getOwnerRegionCode().equals("83")
        || routeInfo.getOwnerRegionCode().equals("84")
        || routeInfo.getOwnerRegionCode().equals("85")
        || routeInfo.getOwnerRegionCode().equals("86")
        || routeInfo.getOwnerRegionCode().equals("88")
        || routeInfo.getOwnerRegionCode().equals("89")
        || routeInfo.getOwnerRegionCode().equals("90")
        || routeInfo.getOwnerRegionCode().equals("91")
        || routeInfo.getOwnerRegionCode().equals("92")
        || routeInfo.getOwnerRegionCode().equals("94")
        || routeInfo.getOwnerRegionCode().equals("95")
        || routeInfo.getOwnerRegionCode().equals("96")
        || routeInfo.getOwnerRegionCode().equals("97")
        || routeInfo.getOwnerRegionCode().equals("98")
        || routeInfo.getOwnerRegionCode().equals("99")
        || routeInfo.getOwnerRegionCode().equals("100")
        || routeInfo.getOwnerRegionCode().equals("101")
        || routeInfo.getOwnerRegionCode().equals("102")
        || routeInfo.getOwnerRegionCode().equals("103")
        || routeInfo.getOwnerRegionCode().equals("104")
        || routeInfo.getOwnerRegionCode().equals("106")
        || routeInfo.getOwnerRegionCode().equals("107")
        || routeInfo.getOwnerRegionCode().equals("108")
        || routeInfo.getOwnerRegionCode().equals("109")
        || routeInfo.getOwnerRegionCode().equals("110")
        || routeInfo.getOwnerRegionCode().equals("111")
        || routeInfo.getOwnerRegionCode().equals("112")
        || routeInfo.getOwnerRegionCode().equals("113")
        || routeInfo.getOwnerRegionCode().equals("114")
        || routeInfo.getOwnerRegionCode().equals("115")
        || routeInfo.getOwnerRegionCode().equals("117")) {
      showNoTimetable();
    } else {
      // timeTablePresenter is created only on this branch, so onTableReady and showTimetable
      // rely on requestTimetableTabs being reached only from here.
      timeTableLoader = new TimeTableLoader(routeInfo.getOwnerRegionCode(), hostActivity);
      timeTablePresenter = timeTableLoader.getPresenter();
      // The listener must be set before requestTimetableTabs, because the presenter reports back
      // through onTableReady.
      timeTablePresenter.setListener(this);
      requestTimetableTabs();
    }
    return viewGroup;

  }

  @Override
  public void onClick(View v) {
    // The only id registered in onCreateView is showTimetableWeb, so any other click falls through
    // without action.
    switch (v.getId()) {
      case R.id.showTimetableWeb:
        //시간표를 지자체 웹사이트로 여는 지역
        if (routeInfo.getOwnerRegionCode().equals("9")
            || routeInfo.getOwnerRegionCode().equals("20")
            || routeInfo.getOwnerRegionCode().equals("23")
            || routeInfo.getOwnerRegionCode().equals("33")
            || routeInfo.getOwnerRegionCode().equals("34")
            || routeInfo.getOwnerRegionCode().equals("36")
            || routeInfo.getOwnerRegionCode().equals("39")
            || routeInfo.getOwnerRegionCode().equals("42")
            || routeInfo.getOwnerRegionCode().equals("45")
            || routeInfo.getOwnerRegionCode().equals("47")
            || routeInfo.getOwnerRegionCode().equals("59")
            | routeInfo.getOwnerRegionCode().equals("69")
            || routeInfo.getOwnerRegionCode().equals("70")
            || routeInfo.getOwnerRegionCode().equals("71")
            || routeInfo.getOwnerRegionCode().equals("73")
            || routeInfo.getOwnerRegionCode().equals("74")
            || routeInfo.getOwnerRegionCode().equals("77")
            || routeInfo.getOwnerRegionCode().equals("83")
            || routeInfo.getOwnerRegionCode().equals("84")
            || routeInfo.getOwnerRegionCode().equals("86")
            || routeInfo.getOwnerRegionCode().equals("88")
            || routeInfo.getOwnerRegionCode().equals("94")
            || routeInfo.getOwnerRegionCode().equals("95")
            || routeInfo.getOwnerRegionCode().equals("96")
            || routeInfo.getOwnerRegionCode().equals("97")
            || routeInfo.getOwnerRegionCode().equals("99")
            || routeInfo.getOwnerRegionCode().equals("100")
            || routeInfo.getOwnerRegionCode().equals("101")
            || routeInfo.getOwnerRegionCode().equals("102")
            || routeInfo.getOwnerRegionCode().equals("103")
            || routeInfo.getOwnerRegionCode().equals("104")
            || routeInfo.getOwnerRegionCode().equals("106")
            || routeInfo.getOwnerRegionCode().equals("107")
            || routeInfo.getOwnerRegionCode().equals("108")
            || routeInfo.getOwnerRegionCode().equals("109")
            || routeInfo.getOwnerRegionCode().equals("110")
            || routeInfo.getOwnerRegionCode().equals("111")
            || routeInfo.getOwnerRegionCode().equals("112")
            || routeInfo.getOwnerRegionCode().equals("117")) {
          // Codes on this list go to the per-region pages in openRouteWebsite; the switch there
          // has a case for each of them.
          openRouteWebsite(routeInfo);
        } else {
          // Region codes that show the button but are not on the list above are handled by
          // openTimetableWeb with the whole route.
          openTimetableWeb(routeInfo);
        }
        break;
    }
  }

  @Override
  public void onDestroyView() {
    // Cancelling both calls stops their callbacks from updating views after this point; the
    // cancelled calls end in onFailure, which does nothing for the operating-hours call and is
    // skipped for the tab call by its isCanceled check.
    if (timetableCall != null) {
      timetableCall.cancel();
    }
    if (tabCall != null) {
      tabCall.cancel();
    }
    super.onDestroyView();
  }

  @Override
  public void onViewCreated(final View view, final Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar_route_information);
    // The colour string comes from BusRouteStyle, keyed by region code, route type and
    // "BUSLOCATION_COLOR"; Color.parseColor throws IllegalArgumentException if the string is not a
    // colour such as "#RRGGBB".
    String toolbarColor = busColorResolver.getStyleValue(routeInfo.getOwnerRegionCode(), routeInfo.getRouteType(),
        "BUSLOCATION_COLOR");
    toolbar.setTitleTextColor(Color.parseColor(toolbarColor));

    // The toolbar has to be set as the support action bar first, otherwise getSupportActionBar
    // would not return an action bar for it.
    this.hostActivity.setSupportActionBar(toolbar);

    ActionBar actionBarHelper = this.hostActivity.getSupportActionBar();
    actionBarHelper.setDisplayShowHomeEnabled(true);
    actionBarHelper.setDisplayShowTitleEnabled(true);
    actionBarHelper.setDisplayHomeAsUpEnabled(true);
    // The toolbar title is the route number, drawn in the colour set above.
    actionBarHelper.setTitle(routeInfo.getRouteNumber());

    // Runs here instead of in onCreateView so that the views have been found and the toolbar has
    // been set up first.
    bindRouteInfo();

  }

}
