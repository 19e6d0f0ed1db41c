/*
 * Settings screen whose table rows open other setting fragments, notices, policy pages, a web page
 * or an inquiry email. It also holds a switch that stores the traffic-display choice in the
 * "seoul_bus" SharedPreferences. onCreate starts an async request for the latest app version and
 * reads the installed versionName. onViewCreated wires the rows and the switch and shows whichever
 * version text is known at that moment. showLatestVersion updates that text if the response
 * arrives later.
 */
package app.alarm;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import app.util.AppUtils;

import kr.co.zalvizo.seoul_bus.MainActivity;
import kr.co.zalvizo.seoul_bus.R;

import androidx.appcompat.view.ContextThemeWrapper;

import app.jallalin.ApiKeys;
import app.jallalin.StatusBarStyler;

import app.region.AlarmSettingFragment;
import app.region.SettingService;
import app.region.VersionResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class SettingFragment extends NavigationFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener{
    public Retrofit retrofit;
    public SettingService infoService;
    /**
     * Holds the last version request so a new fetchLatestVersion can cancel it before enqueueing
     * another.
     */
    public Call pendingCall;

    public AppCompatActivity activity;
    //버전 체크부분
    public String latestVersion = "";
    /**
     * Stays null if the package lookup fails, and string concatenation then shows "null" in the
     * version text.
     */
    public String appVersion;
    public String extraText="";
    public String trafficDisplay ="";
    public TextView versionView;
    public Switch trafficSwitch;

    public String notice = "";
    public SharedPreferences prefs;
    /**
     * Created once in onCreate and reused for every write, so each commit flushes this same
     * editor.
     */
    public SharedPreferences.Editor prefsEditor;

    /**
     * Stores the switch as the string "Y" or "N" under "trafficInfoDisplay"; commit writes
     * synchronously, so the value is on disk before the method returns.
     */
    public void saveTrafficSetting(boolean TrafficDisplay) {
        if(TrafficDisplay){
            prefsEditor.putString("trafficInfoDisplay", "Y");
        }else{
            prefsEditor.putString("trafficInfoDisplay", "N");
        }
        prefsEditor.commit();
    }

    /**
     * Does nothing offline, and failures are ignored; only a successful response reaches
     * showLatestVersion, so otherwise the screen shows just the installed version.
     */
    public void fetchLatestVersion(){

        if (AppUtils.isNetworkConnected(activity)) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(ApiKeys.commonCall)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            infoService = retrofit.create(SettingService.class);
            // 만약 기존에 요청했던 내용이 남아 있다면 요청 취소
            if (pendingCall != null) {
                pendingCall.cancel();
            }
            pendingCall = infoService.getVersion();
            // Retrofit on Android delivers these callbacks on the main thread, so onResponse
            // cannot run before onCreate has returned and set appVersion.
            pendingCall.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, Throwable t) { }

                @Override
                public void onResponse(Call call, Response response) {
                    VersionResponse versionResponse;

                    try {
                        if(response.isSuccessful()) {
                            versionResponse = (VersionResponse) response.body();
                            showLatestVersion(versionResponse);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Builds a plain-text ACTION_SEND intent with a fixed recipient, subject and a body template
     * that has blank region, station name and route fields. If no app can handle it, the exception
     * is only logged and the user sees nothing.
     */
    public void sendInquiryEmail() {
        String inquiryMessage = "안녕하세요. 전국 버스정보 입니다.\n"+
                "오류신고시 해당지역과 정류소명, 버스노선 번호를 작생해주시면 검토후 수정조치 하겠습니다.\n\n"+
                "지역:\n"+
                "정류소명:\n"+
                "버스노선:\n";

        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        // 문자열로 주소만 지정
        String[] address = {"support@busapp.example"};

        emailIntent.setType("text/plain");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, address);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "전국 버스 정보 문의");
        emailIntent.putExtra(Intent.EXTRA_TEXT, inquiryMessage);
        try {
            startActivity(emailIntent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * latestVersion is set before the view is touched. If the response arrives before onViewCreated has set
     * versionView, the setText throws into onResponse's catch, and onViewCreated still shows the stored
     * value.
     */
    public void showLatestVersion(VersionResponse VersionResponse){
        latestVersion = VersionResponse.getVersion();
        // With appVersion "1.2.0" and a response version "1.3.0", the text reads
        // "현재:1.2.0/최신:1.3.0".
        versionView.setText("현재:"+ appVersion + "/최신:"+ VersionResponse.getVersion());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = (AppCompatActivity) getActivity();
        // A private preferences file; onViewCreated reads the traffic key from it and
        // saveTrafficSetting writes that key.
        prefs = activity.getSharedPreferences("seoul_bus", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        // The request is started before the view exists, which is why showLatestVersion and
        // onViewCreated each set the version text.
        fetchLatestVersion();

        try {
            // Flags 0 ask only for basic package data, which includes the installed versionName.
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            appVersion = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView;
        LayoutInflater newInflater;
        //기본 테마 색상을 바꿔준다
        Context contextThemeWrapper;

        // Inflating through a clone bound to AppTheme applies that theme to this layout, whatever
        // theme the activity uses.
        contextThemeWrapper = new ContextThemeWrapper(getActivity(), R.style.AppTheme);
        // clone the inflater using the ContextThemeWrapper
        newInflater = inflater.cloneInContext(contextThemeWrapper);
        // 레이아웃 설정
        rootView = (ViewGroup)newInflater.inflate(R.layout.fragment_setting, container, false);

        // Status bar color
        StatusBarStyler.applyStatusBarColor(activity.getWindow(), R.color.primary_dark_setting,activity, rootView);
        return rootView;
    }

    @Override
    public void onResume() {
        // The notice card is shown on every resume, before the superclass resume runs.
        MainActivity.showNoticeCard();
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        int id;

        // Dispatches by row id; ids without a case, including TableRow_7, which is wired in
        // onViewCreated, do nothing.
        id = view.getId();
        switch (id) {
            case R.id.TableRow_1:
                showFragment(
                        getActivity().getSupportFragmentManager(),
                        RegionSettingFragment.class,
                        null,
                        0,
                        "Y"
                );
                break;
            case R.id.TableRow_2:
                // Notices are opened only with a connection; otherwise the same network toast as
                // elsewhere is shown.
                if (AppUtils.isNetworkConnected(activity)) {
                    openNotices();
                } else {
                    Toast.makeText(activity,R.string.network_check,Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.TableRow_3:
                sendInquiryEmail();
                break;
            case R.id.TableRow_4:
                openPersonalPrivacy();
                break;
            case R.id.TableRow_8:
                showFragment(
                        getActivity().getSupportFragmentManager(),
                        TimerSettingFragment.class,
                        null,
                        0,
                        "Y"
                );
                 break;
            case R.id.TableRow_9:
                showFragment(
                        getActivity().getSupportFragmentManager(),
                        TextSizeSettingFragment.class,
                        null,
                        0,
                        "Y"
                );
                break;
            case R.id.TableRow_10:
                openLocationPolicy();
                break;
            case R.id.TableRow_11:
                // Opens a web view titled with the given label that loads bus_info.html.
                openWebView("정보 제공처","bus_info.html");
            break;
            case R.id.TableRow_14:
                showFragment(
                        getActivity().getSupportFragmentManager(),
                        AlarmSettingFragment.class,
                        null,
                        0,
                        "Y"
                );
                break;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Toolbar 설정
        Toolbar toolbar = (Toolbar)view.findViewById(R.id.toolbar3);
        activity.setSupportActionBar(toolbar);
        ActionBar ab = activity.getSupportActionBar();
        ab.setDisplayShowHomeEnabled(true);
        ab.setDisplayShowTitleEnabled(true);
        ab.setTitle(R.string.title_config);

        //TableRow에 onListner를 붙이기 위한 부분
        ((TableRow) view.findViewById(R.id.TableRow_1)).setOnClickListener(this);
        ((TableRow) view.findViewById(R.id.TableRow_2)).setOnClickListener(this);
        ((TableRow) view.findViewById(R.id.TableRow_3)).setOnClickListener(this);
        ((TableRow) view.findViewById(R.id.TableRow_4)).setOnClickListener(this);
        ((TableRow) view.findViewById(R.id.TableRow_8)).setOnClickListener(this);
        ((TableRow) view.findViewById(R.id.TableRow_9)).setOnClickListener(this);
        ((TableRow) view.findViewById(R.id.TableRow_10)).setOnClickListener(this);
        ((TableRow) view.findViewById(R.id.TableRow_11)).setOnClickListener(this);
        ((TableRow) view.findViewById(R.id.TableRow_14)).setOnClickListener(this);

        // 교통정보 표시 스위치 설정
        trafficSwitch = (Switch) view.findViewById(R.id.set_traffic_show_yn);

        // Defaults to "Y" when nothing has been saved, so the switch starts on for a new install.
        trafficDisplay = prefs.getString("trafficInfoDisplay","Y");
        // Only an exact "Y" checks the switch; any other stored value leaves it off.
        if(trafficDisplay.equals("Y")){
            trafficSwitch.setChecked(true);
        }else{
            trafficSwitch.setChecked(false);
        }
        // The listener is attached after setChecked, so setting the initial state does not write
        // the preference again.
        trafficSwitch.setOnCheckedChangeListener(this);

        ((TableRow) view.findViewById(R.id.TableRow_7)).setOnClickListener(this);

        versionView = (TextView) view.findViewById(R.id.fs_version);

        // Shows the installed version first, then adds the latest version if the response arrived
        // before this view was created.
        versionView.setText("현재:"+ appVersion );
        if(latestVersion.length() > 0) {
            versionView.setText("현재:"+ appVersion + "/최신:"+ latestVersion);
        }
    }
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Only the traffic switch is handled; a change from any other button is ignored.
            switch(buttonView.getId()){
                case R.id.set_traffic_show_yn  :
                    saveTrafficSetting(isChecked);
                    break;
                default:
            }
    }
}
