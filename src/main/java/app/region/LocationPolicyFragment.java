/*
 * Shows a bundled HTML page about location data in a full-screen fragment with its own toolbar.
 * onCreate caches the host activity. onCreateView inflates the layout and tints the status bar
 * through StatusBarStyler. onViewCreated installs the toolbar as the activity's support action bar
 * with a title and up arrow, then loads the page into the WebView.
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

public class LocationPolicyFragment extends NavigationFragment {

    public WebView webView;
    public AppCompatActivity activity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // activity is set here and read in onCreateView and onViewCreated, so this must run before either.
        activity = (AppCompatActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup)inflater.inflate(R.layout.fragment_privacy, container, false);
        StatusBarStyler.applyStatusBarColor(activity.getWindow(), R.color.primary_dark_setting, activity, root);
        return root;
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        Toolbar toolbar = (Toolbar) v.findViewById(R.id.toolbar_notice);
        // Replaces the activity's current action bar, so the ActionBar fetched next wraps this
        // fragment's toolbar and the calls below style it.
        activity.setSupportActionBar(toolbar);
        ActionBar actionBar = activity.getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(R.string.privacy_title);
        webView = (WebView) v.findViewById(R.id.fp_webview);
        webView.loadUrl("file:///android_asset/www/bus_location_doc.html");
    }


}
