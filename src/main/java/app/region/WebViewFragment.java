package app.region;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;

import app.alarm.NavigationFragment;
import app.jallalin.StatusBarStyler;
import i.a_2;
import i.b_2;

import kr.co.zalvizo.seoul_bus.R;

/**
 * 설정 > 안내 화면 (assets/www 의 파일 표시)
 */

public class WebViewFragment extends NavigationFragment {

    /**
     * Both defaults are replaced in T0 with values from the arguments.
     */
    public String title = "";
    public String filePath = "";
    public b_2 activity;
    public WebView webView;



    //
    // Override methods
    //

    @Override
    public void T0(Bundle savedInstanceState) {
        super.T0(savedInstanceState);
        this.activity = (b_2) this.R();
        // The arguments should carry "VIEW_TITLE" and "VIEW_FILE". A missing key reads as null.
        this.title = this.V().getString("VIEW_TITLE");
        this.filePath = this.V().getString("VIEW_FILE");
    }

    @Override
    public View X0(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_web_view,container,false);
        StatusBarStyler.applyStatusBarColor(this.activity.getWindow(), R.color.primary_dark_setting, activity,rootView);
        return rootView;
    }

    @Override
    public void s1(View view, Bundle savedInstanceState) {
        super.s1(view, savedInstanceState);

        // Toolbar
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar_notice);
        this.activity.C0(toolbar);
        a_2 actionBar = this.activity.t0();
        actionBar.s(true);
        actionBar.t(true);
        actionBar.r(true);
        // The title comes from the arguments, not from a string resource like the other settings
        // screens.
        actionBar.w(this.title);
        this.webView = view.findViewById(R.id.fp_webview);
        this.webView.loadUrl("file:///android_asset/www/" + this.filePath);


    }


}
