/*
 * Edits the memo of one bookmark in a dimmed dialog pinned near the top of the screen and passes
 * the new text to MemoSettingListener. onCreate positions the window, keeps the keyboard open,
 * sets the title from the bookmark type and fills the field with the current memo. Either the
 * apply button or the keyboard's Done action runs applyMemo, which reports the text and closes.
 * The clear icon empties the field, and cancel closes without reporting.
 */
package app.bus3;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import app.bookmark.model.Bookmark;
import app.bookmark.listener.MemoSettingListener;
import kr.co.zalvizo.seoul_bus.R;

public class MemoSettingDialog extends Dialog implements View.OnClickListener {
    public int width;
    public int yOffset;
    public int position;
    public Bookmark bookmark;
    public Context context;
    public LinearLayout cancelButton;
    public LinearLayout applyButton;
    public AppCompatActivity activity;
    public TextView titleView;
    public EditText memoInput;
    public ImageView clearButton;
    public MemoSettingListener listener;
    /**
     * Because it is static, this keeps the last text applied by any instance. The value sent to
     * the listener is always read fresh from the field.
     */
    public static String memoText = "";

    public MemoSettingDialog(Context context, int width, int yOffset, Bookmark bookmark, int position) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);

        this.context = context;
        this.activity = (AppCompatActivity)context;
        this.width = width;
        this.yOffset = yOffset;
        this.bookmark = bookmark;
        this.position = position;
    }

    public void setListener(MemoSettingListener memoSettingListener) {
        listener = memoSettingListener;
    }

    public void applyMemo() {
        // The text is not checked, so an empty field is reported as an empty memo.
        memoText = memoInput.getText().toString();

        listener.onMemoChanged(bookmark, position, memoText);
        dismiss();
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.tsd_cancel:
                dismiss();
                break;
            case R.id.tsd_apply:
                applyMemo();
                break;
            case R.id.edit_memo_clear:
                memoInput.setText("");
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
        lpWindow.width = width;
        // The height follows the content. TOP with CENTER_HORIZONTAL makes y a downward offset
        // from the top edge, so a yOffset of 200 places the dialog 200 pixels below the top.
        lpWindow.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lpWindow.dimAmount = 0.5f;
        lpWindow.gravity = (Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        lpWindow.y = yOffset;
        getWindow().setAttributes(lpWindow);

        this.setContentView(R.layout.memo_setting_dlg);
        // The keyboard opens as the dialog shows, and the window resizes around it so the field
        // and buttons are not covered.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        titleView = (TextView) findViewById(R.id.tsd_title);

        if(bookmark.getBookmarkType().equals("STATION")) titleView.setText(bookmark.getStationName());
        else titleView.setText(bookmark.getRouteNumber());

        memoInput = (EditText) findViewById(R.id.edit_memo);
        cancelButton = (LinearLayout) findViewById(R.id.tsd_cancel);
        applyButton = (LinearLayout) findViewById(R.id.tsd_apply);

        clearButton = (ImageView) findViewById(R.id.edit_memo_clear);

        clearButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        applyButton.setOnClickListener(this);

        memoInput.setText(bookmark.getMemo());

        memoInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true consumes the Done action; every other action returns false and
                // keeps the platform's default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    applyMemo();
                    return true;
                }

                return false;
            }
        });
    }

    @Override
    public void show() {
        // Dialog.show runs onCreate the first time, so memoInput is bound only after super.show
        // returns, and the focus request has to follow it.
        super.show();
        memoInput.requestFocus();
    }
}
