/*
 * Shows a route's timetable in a WebView, choosing the page by the route's region code. onCreate
 * reads the route from the fragment arguments, onCreateView inflates the views and calls
 * setupWebView, and onViewCreated styles the toolbar; both of the latter read route, so onCreate
 * must run first. setupWebView installs a client that keeps http/https pages inside the WebView
 * and hands other schemes to Android, then loads a fixed or base-relative page per region. One
 * region adds a spinner of section pages, and another replaces the client with one that preselects
 * the route number in the loaded page.
 */
package app.busroute;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;

import app.alarm.NavigationFragment;
import route.RouteSearch;
import app.jallalin.ApiKeys;
import app.jallalin.BusRouteStyle;
import app.jallalin.StatusBarStyler;
import kr.co.zalvizo.seoul_bus.R;
import kr.co.zalvizo.seoul_bus.service.busLocation.bean.TimeWebSpinData;
import app.util.AppLogger;
import app.util.AppUtils;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

public class TimetableWebFragment extends NavigationFragment {

    public AppCompatActivity mainActivity;
    public RouteSearch route;
    /**
     * Region pages are built by appending a relative path straight onto this value, so the result
     * is only a valid URL if it ends with a path separator.
     */
    public String baseUrl = ApiKeys.commonCall;

    public BusRouteStyle colorResolver;

    /**
     * Hidden by default in use: only setupTabSpinner makes the spinner and its container visible,
     * so regions without sections never show them.
     */
    public Spinner tabSpinner;
    public LinearLayout tabLayout;

    public WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The cast throws ClassCastException if the host activity is not an AppCompatActivity; the
        // reference is kept for the status bar and action bar calls later.
        mainActivity = (AppCompatActivity) getActivity();
        // getArguments returns null when the fragment was created without a bundle, and the next
        // line would then throw a NullPointerException.
        Bundle args = getArguments();

        //노선 데이터
        route = (RouteSearch) args.getSerializable("ROUTESEARCH");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup overallView = (ViewGroup) inflater.inflate(R.layout.route_timetable_webview, container, false);
        // Needs mainActivity from onCreate, which the fragment lifecycle guarantees has already
        // run.
        StatusBarStyler.applyStatusBarColor(mainActivity.getWindow(), R.color.primary_dark, mainActivity, overallView);

        //버스노선 스타일 적용
        colorResolver = new BusRouteStyle();

        //버스노선 배차표 탭
        tabSpinner = overallView.findViewById(R.id.rtw_spin_tab);
        tabLayout = overallView.findViewById(R.id.rtw_spin_tab_layout);

        //버스노선 배차표 웹뷰
        webView = overallView.findViewById(R.id.rtw_webview_timetable);

        // Called only after webView is looked up, since setupWebView configures and loads into
        // that view immediately.
        setupWebView();

        return overallView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Toolbar toolbar = view.findViewById(R.id.toolbar_timetable_webview);
        // colorResolver is created in onCreateView, which must run before this. Color.parseColor throws
        // IllegalArgumentException if the style value is not a color string.
        toolbar.setTitleTextColor(Color.parseColor(colorResolver.getStyleValue(route.getOwnerRegionCode(), route.getRouteType(), "BUSLOCATION_COLOR")));
        // setSupportActionBar must come before getSupportActionBar, otherwise the next call would
        // not return this toolbar's action bar.
        mainActivity.setSupportActionBar(toolbar);

        ActionBar actionBar = mainActivity.getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(route.getRouteNumber());
    }

    /** 배차표 노출을 위한 웹뷰 세팅 및 URL Scheme 연동 */
    public void setupWebView() {
        WebSettings settings = webView.getSettings();
        // JavaScript must stay enabled for selectOptionInPage to run its script on the loaded
        // page.
        settings.setJavaScriptEnabled(true);                 // JS 사용
        settings.setDomStorageEnabled(true);                 // DOM 저장소 사용
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);               // 확대/축소 허용
        settings.setDisplayZoomControls(false);              // 기본 줌 버튼 숨김
        settings.setDefaultTextEncodingName("UTF-8");
        // With multiple windows enabled and no WebChromeClient set here, target="_blank" links do
        // not open a new window on their own.
        settings.setSupportMultipleWindows(true);            // 새창(target="_blank") 지원
        settings.setJavaScriptCanOpenWindowsAutomatically(true);

        // ✅ URL Scheme 처리용 WebViewClient
        webView.setWebViewClient(new WebViewClient() {

            // API 24+ 에서 사용되는 콜백 (권장)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Returning false lets the WebView load the URL itself; returning true means the
                // host took over and the WebView does nothing.
                Uri url = request.getUrl();
                String scheme = url.getScheme();

                // http/https는 WebView가 직접 처리
                if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
                    return false;
                }

                // 그 외 스킴은 handleExternalUrl에서 처리
                return handleExternalUrl(view, url.toString());
            }

            // 구버전 호환(API 24 미만)에서 사용되는 콜백(선택)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Same decision as the request-based overload, for older platform callbacks that
                // pass only the URL string.
                String scheme = Uri.parse(url).getScheme();
                if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
                    return false;
                }
                return handleExternalUrl(view, url);
            }

            /** 특정 URL 스킴을 분석하여 Intent 실행 */
            public final boolean handleExternalUrl(WebView view, String url) {
                // Every path returns true, so a non-http URL is never loaded by the WebView, even
                // when it cannot be handled or parsing fails.
                try {
                    if (url.startsWith("intent://")) {
                        // Throws URISyntaxException on a malformed intent URI, which the catch
                        // below turns into a silent true.
                        Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        // 웹 페이지에서 온 Intent는 브라우저에서 열 수 있는 대상만 허용
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        // Clearing the component and selector means the page cannot name a
                        // specific activity; resolution falls back to action, data, category and
                        // package.
                        intent.setComponent(null);
                        intent.setSelector(null);

                        // Fallback URL이 있으면 WebView에서 이동
                        String fallback = intent.getStringExtra("browser_fallback_url");
                        String fallbackScheme = fallback != null ? Uri.parse(fallback).getScheme() : null;
                        // An http/https fallback wins even when a package is named: the fallback
                        // loads and no app is started.
                        if ("http".equalsIgnoreCase(fallbackScheme) || "https".equalsIgnoreCase(fallbackScheme)) {
                            view.loadUrl(fallback);
                            return true;
                        }

                        // 대상 패키지가 지정된 경우에만 외부 앱 실행
                        if (intent.getPackage() != null) {
                            view.getContext().startActivity(intent);
                        }
                        return true;                     // WebView에서는 로딩하지 않음

                    } else if (url.startsWith("tel:")
                            || url.startsWith("mailto:")
                            || url.startsWith("sms:")
                            || url.startsWith("market://")) {
                        // 안드로이드가 처리 가능한 스킴 – 바로 외부로 위임
                        view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        return true;
                    }

                    // 그 외 커스텀 스킴은 WebView에서 로딩하지 않음
                    return true;

                } catch (Exception ignored) {
                    // Covers parse failures and ActivityNotFoundException when no app handles the
                    // intent; the URL is dropped without feedback.
                    return true;
                }
            }
        });

        // 지역 코드별 배차표 로딩
        try {
            // Region codes are compared as strings, for example "6" but not 6; a null code makes
            // the switch throw NullPointerException, which the catch below logs.
            switch (route.getOwnerRegionCode()) {
                case "6":
                    loadDaeguSchedule();
                    break;
                case "13":
                    webView.loadUrl("https://www.hongcheonbus.kr/index.php?mp=p2_4_7");
                    break;
                case "38":
                    // Example: with baseUrl ending in a slash, this loads baseUrl followed by
                    // time_schdule/38/timetable.htm.
                    webView.loadUrl(baseUrl + "time_schdule/38/timetable.htm");
                    break;
                case "46":
                    webView.loadUrl(baseUrl + "time_schdule/46/route_time_schedule.html");
                    break;
                case "53":
                    webView.loadUrl("https://www.taebaek-pti.kr/index.php?mp=p2_4_1");
                    break;
                case "56":
                    webView.loadUrl("https://www.yeongwol-pti.com/index.php?mp=p2_4_1");
                    break;
                case "66":
                    webView.loadUrl("https://www.nonsan.go.kr/site/kor/html/sub05/0507040201.html");
                    break;
                case "67":
                    webView.loadUrl(baseUrl + "time_schdule/67/timetable_250401.htm");
                    break;
                case "78":
                    webView.loadUrl(baseUrl + "time_schdule/78/route_time_schedule.html");
                    break;
                case "79":
                    webView.loadUrl("https://www.jincheon.go.kr/site/tour/sub.do?menukey=1622");
                    break;
                case "80":
                    webView.loadUrl("https://www.danyang.go.kr/tour/1919");
                    break;
                case "85":
                    loadGoheungTabs();
                    break;
                case "89":
                    webView.loadUrl("https://www.hc.go.kr/05751/05866/05880.web");
                    break;
                case "90":
                    webView.loadUrl("https://www.geochang.go.kr/00315/00396/00413.web");
                    break;
                case "91":
                    webView.loadUrl("https://www.hygn.go.kr/01661/01781.web");
                    break;
                case "92":
                    webView.loadUrl(baseUrl + "time_schdule/92/route_time_schedule.html");
                    break;
                case "98":
                    webView.loadUrl(baseUrl + "time_schdule/98/route_time_schedule.html");
                    break;
                case "111":
                    webView.loadUrl(baseUrl + "time_schdule/111/route_time_schedule.html");
                    break;
                case "113":
                    webView.loadUrl("https://www.goesan.go.kr/tour/contents.do?key=900");
                    break;
                case "114":
                    webView.loadUrl(baseUrl + "time_schdule/114/route_time_schedule.html");
                    break;
                case "115":
                    webView.loadUrl("https://www.boeun.go.kr/www/contents.do?key=525");
                    break;
                // Unlisted regions load nothing, leaving the WebView blank.
                default:
                    break;
            }
        } catch (Exception e) {
            // Only logs; the fragment stays open with whatever the WebView already shows.
            AppLogger.logError("testetst", e.toString());
        }
    }

    /** 고흥: 구간별 배차표를 탭(스피너)으로 선택 */
    public void loadGoheungTabs() {
        // Each entry pairs a spinner label with the page URL loaded when it is picked.
        ArrayList<TimeWebSpinData> spinData = new ArrayList<>();

        spinData.add(new TimeWebSpinData("고흥-과역, 점암, 벌교","https://www.goheung.go.kr/contentsView.do?pageId=www660"));
        spinData.add(new TimeWebSpinData("벌교-대서, 동강, 남양","https://www.goheung.go.kr/contentsView.do?pageId=www661"));
        spinData.add(new TimeWebSpinData("고흥-도덕, 녹동","https://www.goheung.go.kr/contentsView.do?pageId=www662"));
        spinData.add(new TimeWebSpinData("고흥-두원, 풍양","https://www.goheung.go.kr/contentsView.do?pageId=www663"));
        spinData.add(new TimeWebSpinData("고흥-영남, 금산","https://www.goheung.go.kr/contentsView.do?pageId=www664"));
        spinData.add(new TimeWebSpinData("고흥-동일, 나로도","https://www.goheung.go.kr/contentsView.do?pageId=www665"));
        spinData.add(new TimeWebSpinData("고흥-포두, 도화","https://www.goheung.go.kr/contentsView.do?pageId=www666"));
        spinData.add(new TimeWebSpinData("녹동-금산","https://www.goheung.go.kr/contentsView.do?pageId=www667"));

        setupTabSpinner(spinData);

        // Loads the first section's page directly so content shows without waiting for a spinner
        // selection.
        webView.loadUrl("https://www.goheung.go.kr/contentsView.do?pageId=www660");
    }

    public void setupTabSpinner(ArrayList<TimeWebSpinData> spinData) {
        tabLayout.setVisibility(View.VISIBLE);
        tabSpinner.setVisibility(View.VISIBLE);

        // ArrayAdapter labels each row with the item's toString(), so the display text depends on
        // TimeWebSpinData.
        ArrayAdapter<TimeWebSpinData> adapter = new ArrayAdapter<>(requireActivity(), R.layout.custom_spinner_item_time, spinData);
        adapter.setDropDownViewResource(R.layout.custom_spinner_dropdown_item_time);
        tabSpinner.setAdapter(adapter);
        // Each selection reloads the WebView with that item's URL; the scheme-handling client set
        // earlier stays in place for these pages.
        tabSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The cast holds because the adapter was built only from TimeWebSpinData items.
                TimeWebSpinData selectedItem = (TimeWebSpinData) parent.getItemAtPosition(position);
                String selectedValue = selectedItem.getSelectURL();
                getWebView().loadUrl(selectedValue);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });
    }

    /* 대구 셀렉트 박스 - 페이지 로드 후 노선번호를 자동 선택한다 */
    public void loadDaeguSchedule() {
        // Taken once here and captured by the client below, so later changes to route do not reach
        // the page.
        String routeNo = AppUtils.beforeBracket(route.getRouteNumber()); // 대구의 노선번호만 필요한 사례
        // Replaces the client installed in setupWebView, so while this one is in place other
        // schemes are no longer routed through handleExternalUrl.
        webView.setWebViewClient(new WebViewClient() {
            // Fires after every page finish, including later navigations, so the selection is
            // attempted again each time.
            @Override
            public void onPageFinished(WebView view, String url) {
                // 페이지 안 <select id="routeNo">의 value를 routeNo 값으로 바꾼다.
                //    ex) "523" 라는 option[value="523"] 을 찾아서 선택
                selectOptionInPage(getWebView(), "#routeNo", routeNo); // 페이지•옵션 모두 없으면 아무 일도 안 일어남
            }
        });
        webView.loadUrl("https://businfo.daegu.go.kr:8095/dbms_web/content/businfo/schedule");
    }

    /* 페이지 로드 후 셀렉트 박스를 원하는 값으로 선택 */
    public final void selectOptionInPage(WebView view, String querySelector, String optionValue) {
        // The script reports NOT_FOUND, NO_MATCH or OK, but the callback below ignores the result,
        // so a failed selection leaves the page unchanged and unreported.
        String js =
            "(function(){" +
            "  var sel=document.querySelector('" + escapeJs(querySelector) + "');" +
            "  if(!sel) return 'NOT_FOUND';" +
            "  var found=false;" +
            "  for(var i=0;i<sel.options.length;i++){" +
            "    if(sel.options[i].value==='" + escapeJs(optionValue) + "'){ sel.selectedIndex=i; found=true; break; }" +
            "  }" +
            "  if(found){ sel.dispatchEvent(new Event('change',{bubbles:true})); return 'OK'; }" +
            "  return 'NO_MATCH';" +
            "})();";

        // Dispatching a bubbling change event inside the script lets the page's own listeners
        // react as if the user had chosen the option.
        view.evaluateJavascript(js, value -> {});
    }

    /**
     * Makes a value safe to place inside a single-quoted JavaScript string; null becomes the empty
     * string.
     */
    public static String escapeJs(String s) {
        if (s == null) return "";
        // Backslashes are doubled before quotes are escaped; in the other order the backslash
        // added before a quote would itself be doubled. Example: it's becomes it\'s, and a\b
        // becomes a\\b.
        return s.replace("\\", "\\\\").replace("'", "\\'");
    }

    /**
     * Lets the anonymous listener and client above reach the current webView field when they run.
     */
    private WebView getWebView() {
        return webView;
    }
}
