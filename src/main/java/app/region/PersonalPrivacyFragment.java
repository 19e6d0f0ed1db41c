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
 * Shows the bundled privacy page from the app's assets in a WebView under a toolbar.
 */
public class PersonalPrivacyFragment extends NavigationFragment {

    public WebView webView;
    public b_2 activity;

    @Override
    public void T0(Bundle savedInstanceState) {
        super.T0(savedInstanceState);

        // activity is set here and read in X0 and s1, so this must run before either.
        activity = (b_2) R();
    }

    @Override
    public View X0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup)inflater.inflate(R.layout.fragment_person_privacy, container, false);
        StatusBarStyler.applyStatusBarColor(activity.getWindow(), R.color.primary_dark_setting, activity, root);
        return root;
    }

    @Override
    public void s1(View v, Bundle savedInstanceState) {
        super.s1(v, savedInstanceState);
        // Uses the same toolbar id as the notice screen, so the layout must declare that id.
        Toolbar toolbar = (Toolbar) v.findViewById(R.id.toolbar_notice);
        activity.C0(toolbar);
        a_2 actionBar = activity.t0();
        actionBar.s(true);
        actionBar.t(true);
        actionBar.r(true);
        actionBar.v(R.string.setting_privacy);
        webView = (WebView) v.findViewById(R.id.fp_webview);
        // Loaded from the packaged asset folder, so no network is needed.
        webView.loadUrl("file:///android_asset/www/personal_privice.html");
    }
}
