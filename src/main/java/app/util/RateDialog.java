/*
 * Rating prompt whose window size comes from the constructor. Its close and rate views both report
 * to this class's onClick, which forwards to a Listener set through setListener. Closing dismisses
 * the dialog before notifying; rating only notifies, so the listener decides whether to dismiss.
 */
package app.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import kr.co.zalvizo.seoul_bus.R;

public class RateDialog extends Dialog implements View.OnClickListener {

    public interface Listener {
        void onCloseClicked();

        void onRateClicked();
    }

    public int dialogWidth;
    public int dialogHeight;

    public AppCompatActivity host;
    public Listener listener;
    public Context context;

    public LinearLayout closeButton;
    public LinearLayout rateButton;

    public RateDialog(Context context, int width, int height) {
        super(context);
        this.context = context;
        // The cast throws ClassCastException unless the context is an AppCompatActivity.
        host = (AppCompatActivity)context;

        dialogWidth = width;
        dialogHeight = height;
    }

    /**
     * Must be called before any click, because onClick calls the listener directly.
     */
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_close:
                dismiss(); // 알럿 종료
                listener.onCloseClicked();
                break;

            case R.id.btn_rate:
                listener.onRateClicked();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Starts from a new LayoutParams rather than the window's current ones and sets only the
        // size, the dim flag and a 0.5 dim amount.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.width = dialogWidth;
        params.height = dialogHeight;
        params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        params.dimAmount = 0.5f;

        getWindow().setAttributes(params);
        setContentView(R.layout.rate_dlg);

        closeButton = (LinearLayout) findViewById(R.id.btn_close);
        closeButton.setOnClickListener(this);

        rateButton = (LinearLayout) findViewById(R.id.btn_rate);
        rateButton.setOnClickListener(this);
    }
}
