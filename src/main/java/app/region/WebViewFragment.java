/*
 * Shows a bundled HTML page from assets/www in a WebView, under a toolbar titled from the
 * fragment's arguments. onCreate reads "VIEW_TITLE" and "VIEW_FILE". onCreateView inflates the
 * layout and tints the status bar, and onViewCreated sets the title and loads the file URL. The
 * arguments must be set before onCreate runs, because getArguments() is used there without a null
 * check.
 */
package app.region;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;

import app.alarm.NavigationFragment;
import app.jallalin.StatusBarStyler;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import kr.co.zalvizo.seoul_bus.R;

/**
 * 설정 > 안내 화면 (assets/www 의 파일 표시)
 */

public class WebViewFragment extends NavigationFragment {

    /**
     * Both defaults are replaced in onCreate with values from the arguments.
     */
    public String title = "";
    public String filePath = "";
    public AppCompatActivity activity;
    public WebView webView;



    //
    // Override methods
    //

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activity = (AppCompatActivity) this.getActivity();
        // A missing key gives null. A null VIEW_FILE is joined into the URL as the text "null".
        this.title = this.getArguments().getString("VIEW_TITLE");
        this.filePath = this.getArguments().getString("VIEW_FILE");
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_web_view,container,false);
        StatusBarStyler.applyStatusBarColor(this.activity.getWindow(), R.color.primary_dark_setting, activity,rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Toolbar
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar_notice);
        // Each time the view is created, this replaces the host activity's action bar with this
        // screen's toolbar.
        this.activity.setSupportActionBar(toolbar);
        ActionBar actionBar = this.activity.getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(this.title);
        this.webView = view.findViewById(R.id.fp_webview);
        this.webView.loadUrl("file:///android_asset/www/" + this.filePath);


    }


}
