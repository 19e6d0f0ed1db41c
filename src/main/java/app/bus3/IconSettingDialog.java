/*
 * Shows a five-column grid of the icon ids from IconResolver for one bookmark and reports the
 * chosen icon to IconSettingListener. The constructor stores the size, bookmark and list position.
 * onCreate sets the title from the bookmark type, builds the IconAdapter over the ids and wires
 * the cancel, apply and reset buttons. Apply turns the adapter's selected position into the icon
 * name sent to the listener, and reset clears the selection without closing.
 */
package app.bus3;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.bookmark.ui.IconResolver;
import app.bus.adapter.IconAdapter;
import androidx.appcompat.app.AppCompatActivity;
import app.bookmark.model.Bookmark;
import app.bookmark.listener.IconSettingListener;
import kr.co.zalvizo.seoul_bus.R;

public class IconSettingDialog extends Dialog implements View.OnClickListener  {
    public int width;
    public int height;
    public int position;
    public Bookmark bookmark;
    public Context context;
    public IconAdapter iconAdapter;
    public int[] iconIds;
    public IconResolver iconHelper;
    public LinearLayout cancelButton;
    public LinearLayout applyButton;
    public LinearLayout resetButton;
    public AppCompatActivity activity;
    public TextView titleView;
    public RecyclerView iconList;
    public IconSettingListener listener;

    public IconSettingDialog(Context context, int width, int height, Bookmark bookmark, int position) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);

        this.context = context;
        // The context must be an AppCompatActivity, or construction fails with a ClassCastException.
        this.activity = (AppCompatActivity)context;
        this.width = width;
        this.height = height;
        this.bookmark = bookmark;
        this.position = position;

        iconHelper = new IconResolver();

        bookmark.getIcon();
    }

    public void setListener(IconSettingListener iconSettingListener) {
        listener = iconSettingListener;
    }

    public void applySelection() {
        String iconName = "";

        // The icon is identified by its grid position as text: position 3 gives "3", and -1,
        // meaning no selection, gives an empty string. A reset followed by apply therefore reports
        // no icon.
        if(iconAdapter.getSelectedPosition() == -1) iconName = "";
        else iconName = Integer.toString(iconAdapter.getSelectedPosition());

        // setListener must have been called first; without a listener this call throws and the
        // dialog stays open.
        listener.onIconSelected(bookmark, position, iconName);
        dismiss();
    }

    public void resetIcon() {
        iconAdapter.clearSelection();
        // notifyDataSetChanged rebinds every visible cell, so the cleared selection shows on
        // screen.
        iconAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.tsd_cancel:
                dismiss();
                break;
            case R.id.tsd_apply:
                applySelection();
                break;
            case R.id.icon_reset_layout:
                resetIcon();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The window takes the given width and height and dims what lies behind it by half.
        WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
        lpWindow.width = width;
        lpWindow.height = height;
        lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lpWindow.dimAmount = 0.5f;
        getWindow().setAttributes(lpWindow);

        this.setContentView(R.layout.icon_setting_dlg);

        titleView = (TextView) findViewById(R.id.tsd_title);

        // Station bookmarks are titled by station name; every other type is titled by route
        // number.
        if(bookmark.getBookmarkType().equals("STATION")) titleView.setText(bookmark.getStationName());
        else titleView.setText(bookmark.getRouteNumber());

        iconIds = iconHelper.getIconIds();

        iconList = (RecyclerView) findViewById(R.id.icon_recyclerView);
        // Each row holds five cells; for example, 12 icons fill rows of 5, 5 and 2.
        iconList.setLayoutManager(new GridLayoutManager(this.activity, 5));

        iconAdapter = new IconAdapter(iconIds, activity, bookmark);
        iconList.setAdapter(iconAdapter);

        cancelButton = (LinearLayout) findViewById(R.id.tsd_cancel);
        applyButton = (LinearLayout) findViewById(R.id.tsd_apply);
        resetButton = (LinearLayout) findViewById(R.id.icon_reset_layout);

        cancelButton.setOnClickListener(this);
        applyButton.setOnClickListener(this);
        resetButton.setOnClickListener(this);
    }
}
