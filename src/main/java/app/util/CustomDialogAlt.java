/*
 * Uses the same chained-setter pattern on the dialog_custom2 layout. Setters fill fields and
 * return this, and onCreate reads those fields once to size the window, fill the views and wire
 * both buttons. No setter hides the cancel button here, so cancelHidden stays false unless the
 * public field is written before the dialog is created.
 */
package app.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import kr.co.zalvizo.seoul_bus.R;

public class CustomDialogAlt extends Dialog {

    public String title;
    public String message;

    /**
     * Zero marks a resource id as unset, because the > 0 tests in onCreate skip it.
     */
    public int cancelTextRes = 0;
    public int confirmTextRes = 0;
    public int textColorRes = 0;
    public int topColorRes = 0;
    public int imageRes = 0;

    /**
     * Read only in onCreate; writing true to this field before creation is the one way to remove
     * the cancel button.
     */
    public boolean cancelHidden = false;
    public View.OnClickListener cancelListener;
    public View.OnClickListener confirmListener;

    /**
     * Null until onCreate finds them in the inflated layout.
     */
    public TextView titleView;
    public TextView messageView;
    public Button cancelButton;
    public Button confirmButton;
    public ImageView topImage;
    public LinearLayout topLayout;

    public CustomDialogAlt(Context context) {
        super(context);
    }

    /**
     * Expects a color resource id; both button texts get the resolved color.
     */
    public CustomDialogAlt setTextColor(int res) {
        textColorRes = res;
        return this;
    }
    public CustomDialogAlt setImageRes(int res) {
        imageRes = res;
        return this;
    }

    public CustomDialogAlt setMessage(String message) {
        this.message = message;
        return this;
    }

    public CustomDialogAlt setCancelText(int resid) {
        cancelTextRes = resid;
        return this;
    }

    public CustomDialogAlt setCancelListener(View.OnClickListener listener) {
        cancelListener = listener;
        return this;
    }

    public CustomDialogAlt setConfirmListener(View.OnClickListener listener) {
        confirmListener = listener;
        return this;
    }

    public CustomDialogAlt setConfirmText(int resid) {
        confirmTextRes = resid;
        return this;
    }

    /**
     * A String argument selects this overload over Dialog.setTitle(CharSequence), so the text goes
     * to tvTitle, not to the window title.
     */
    public CustomDialogAlt setTitle(String title) {
        this.title = title;
        return this;
    }
    public CustomDialogAlt setTopColor(int res) {
        topColorRes = res;
        return this;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inflated without a parent, so window.setLayout below, not the root's layout params,
        // decides the dialog size.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_custom2, null);
        setContentView(view);
        
        Window window = getWindow();
        if (window != null) {
            // For a 720 px wide screen this is (int)(720 * 0.9) = 648 px.
            int width = (int)(getContext().getResources().getDisplayMetrics().widthPixels * 0.9);
            window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT); // 너비 90%
            window.setGravity(Gravity.CENTER); // 중앙 배치
            WindowManager.LayoutParams params = window.getAttributes();
            // On the 0 to 1 scale, 0.6 dims the content behind the dialog to 60%.
            params.dimAmount = 0.6f; // 배경 어둡게
            window.setAttributes(params);
        }

        titleView = view.findViewById(R.id.tvTitle);
        messageView = view.findViewById(R.id.tvMessage);
        confirmButton = view.findViewById(R.id.btnConfirm);
        cancelButton = view.findViewById(R.id.btnCancel);

        topLayout = (LinearLayout) view.findViewById(R.id.layout_top_color);
        topImage = view.findViewById(R.id.img_top);

        if (cancelTextRes > 0) cancelButton.setText(cancelTextRes);
        if (confirmTextRes > 0) confirmButton.setText(confirmTextRes);

        if (this.title != null) titleView.setText(this.title);
        if (this.message != null) messageView.setText(this.message);
        if (topColorRes > 0) topLayout.setBackgroundResource(topColorRes);
        if (imageRes > 0) topImage.setImageResource(imageRes);
        if(textColorRes > 0) {
            confirmButton.setTextColor(ContextCompat.getColor(getContext(), textColorRes));
            cancelButton.setTextColor(ContextCompat.getColor(getContext(), textColorRes));
        }

        if (cancelHidden) cancelButton.setVisibility(View.GONE); 

        // 버튼 클릭 리스너 설정
        confirmButton.setOnClickListener(__v -> {
            // The listener runs first and dismissal second, so either button closes the dialog
            // whether or not a listener was set.
            if (confirmListener != null) confirmListener.onClick(__v);
            dismiss();
        });

        cancelButton.setOnClickListener(__v -> {
            if (cancelListener != null) cancelListener.onClick(__v);
            dismiss();
        });
    }

}
