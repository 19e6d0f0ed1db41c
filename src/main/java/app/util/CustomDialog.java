/*
 * Builds a two-button message dialog through chained calls. Each setter stores a text, resource
 * id, listener or flag in a field and returns this. onCreate later inflates dialog_custom and
 * copies into the views only what was set. Because onCreate reads the fields once, when the dialog
 * is first created, setters called after that leave the visible dialog unchanged.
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

public class CustomDialog extends Dialog {

    /**
     * Null leaves the layout's own text in place, since onCreate sets these only when they are
     * non-null.
     */
    public String title;
    public String message;

    /**
     * Resource ids where 0 means unset; onCreate applies each one only when it is greater than 0.
     */
    public int cancelTextRes = 0;
    public int confirmTextRes = 0;
    public int textColorRes = 0;
    public int topColorRes = 0;
    public int imageRes = 0;

    /**
     * Set only by hideCancelButton; once it is true, onCreate hides the cancel button with GONE,
     * so it takes no space.
     */
    public boolean cancelHidden = false;
    public View.OnClickListener cancelListener;
    public View.OnClickListener confirmListener;

    /**
     * Bound in onCreate, so they stay null until the dialog has been created.
     */
    public TextView titleView;
    public TextView messageView;
    public Button cancelButton;
    public Button confirmButton;
    public ImageView topImage;
    public LinearLayout topLayout;

    public CustomDialog(Context context) {
        super(context);
    }


    /**
     * Takes a color resource id, not a color value; onCreate resolves it through
     * ContextCompat.getColor and applies it to both buttons.
     */
    public CustomDialog setTextColor(int res) {
        textColorRes = res;
        return this;
    }
    public CustomDialog setImageRes(int res) {
        imageRes = res;
        return this;
    }

    public CustomDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    public CustomDialog setCancelText(int resid) {
        cancelTextRes = resid;
        return this;
    }

    public CustomDialog hideCancelButton() {
        cancelHidden = true;
        return this;
    }
    
    public CustomDialog setCancelListener(View.OnClickListener listener) {
        cancelListener = listener;
        return this;
    }

    public CustomDialog setConfirmListener(View.OnClickListener listener) {
        confirmListener = listener;
        return this;
    }

    public CustomDialog setConfirmText(int resid) {
        confirmTextRes = resid;
        return this;
    }

    /**
     * Overloads Dialog.setTitle(CharSequence) rather than overriding it. A String argument picks
     * this version, which only stores the text for tvTitle and leaves the window title alone.
     */
    public CustomDialog setTitle(String title) {
        this.title = title;
        return this;
    }
    public CustomDialog setTopColor(int res) {
        topColorRes = res;
        return this;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_custom, null);
        setContentView(view);
        
        Window window = getWindow();
        if (window != null) {
            // 90% of the screen width in pixels, truncated: a 1080 px wide display gives 972 px,
            // while the height wraps the content.
            int width = (int)(getContext().getResources().getDisplayMetrics().widthPixels * 0.9);
            window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT); // 너비 90%
            window.setGravity(Gravity.CENTER); // 중앙 배치
            WindowManager.LayoutParams params = window.getAttributes();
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
            // The caller's listener runs before dismiss, so it sees the dialog still showing; with
            // no listener the button just closes the dialog.
            if (confirmListener != null) confirmListener.onClick(__v);
            dismiss();
        });

        cancelButton.setOnClickListener(__v -> {
            if (cancelListener != null) cancelListener.onClick(__v);
            dismiss();
        });
    }

}
