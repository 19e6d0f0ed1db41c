/*
 * Shows one notice's HTML content in a dialog sized by the caller, with a close button. The
 * constructor only stores the size and the notice. onCreate sets the window's width and height,
 * dims the screen behind it, inflates the layout and renders the content. A click on the close
 * view dismisses the dialog.
 */
package app.region;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import kr.co.zalvizo.seoul_bus.R;

public class NoticeDialog extends Dialog implements View.OnClickListener {

    public Context context;
    public AppCompatActivity activity;
    public int width, height;
    public LinearLayout closeButton;
    public NoticeItem notice;
    public TextView contentView;

    /**
     * The context must be an AppCompatActivity or the cast throws. Width and height are used as the window's
     * size.
     */
    public NoticeDialog(Context context, int width, int height, NoticeItem notice) {
        // The translucent, title-less theme leaves only the layout's own views visible over the
        // dimmed screen.
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.context = context;
        this.activity = (AppCompatActivity) context;
        this.width = width;
        this.height = height;
        this.notice = notice;
    }

    @Override
    public void onClick(View v) {

        // Only the close view is registered with this listener, and any other id falls through
        // with no effect.
        switch (v.getId()) {
            case R.id.rid_close:
                this.dismiss();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The parameters are built from scratch rather than read from the window, so only the
        // fields set below are given on purpose.
        WindowManager.LayoutParams attrs = new WindowManager.LayoutParams();
        attrs.width = width;
        attrs.height = height;
        attrs.flags = WindowManager.LayoutParams
                .FLAG_DIM_BEHIND;
        // dimAmount only has effect together with FLAG_DIM_BEHIND; 0.5 darkens what lies behind
        // the dialog halfway.
        attrs.dimAmount=0.5f;
        getWindow().setAttributes(attrs);
        setContentView(R.layout.notice_dlg);

        closeButton = (LinearLayout) findViewById(R.id.rid_close);
        closeButton.setOnClickListener(this);

        contentView = (TextView) findViewById(R.id.notice_content);
        // The content is HTML, so it is parsed into styled text; a notice with null content is not
        // handled here.
        contentView.setText(Html.fromHtml(notice.getContent()));
    }

}
