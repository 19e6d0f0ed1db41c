/*
 * Lets the user pick a daily start and end time for a bookmark group and passes the range to
 * GroupTimeSettingListener. The constructor seeds the static startTime and endTime from the
 * bookmark and clears pickTarget. onCreate binds the static time views and shows each value, or
 * 00:00. Tapping the start or end row sets pickTarget and then opens a TimePickerDialog fragment,
 * whose callback calls the static applyPickedTime to store and display the time. Apply validates
 * the pair in submit, reset clears both times, and cancel closes without reporting.
 */
package app.bus3;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import java.util.Calendar;

import app.util.AppUtils;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import app.listener.ItemClickListener;
import app.bookmark.model.BookmarkEntry;
import app.group.listener.GroupTimeSettingListener;
import kr.co.zalvizo.seoul_bus.R;

public class GroupTimeSettingDialog extends Dialog implements View.OnClickListener, ItemClickListener {
    public int width;
    public int height;
    public int position;
    public BookmarkEntry bookmark;
    public Context context;
    public LinearLayout cancelButton;
    public LinearLayout applyButton;
    public LinearLayout startLayout;
    public LinearLayout endLayout;
    public LinearLayout resetLayout;
    public AppCompatActivity activity;
    public TextView titleView;
    public TextView descView;
    public GroupTimeSettingListener listener;

    /**
     * These are static so that the static applyPickedTime, called from the nested picker fragment,
     * can reach them. onCreate must bind them before any picked time arrives.
     */
    public static TextView startTimeView;
    public static TextView endTimeView;
    /**
     * Decides which field the next picked time fills. Only "START" selects the start time; every
     * other value falls to the end branch.
     */
    public static String pickTarget = "";
    /**
     * Times are stored as digit strings made of an unpadded hour and a two-digit minute, or as
     * empty strings when unset. Because they are static, all instances share them, and each
     * constructor call overwrites them.
     */
    public static String startTime = "";
    public static String endTime = "";

    public GroupTimeSettingDialog(Context context, int width, int height, BookmarkEntry bookmark, int position) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);

        this.context = context;
        // The picker is shown through this activity's support fragment manager, so the context
        // must be an AppCompatActivity. Any other Context throws ClassCastException here.
        this.activity = (AppCompatActivity)context;
        this.width = width;
        this.height = height;
        this.bookmark = bookmark;
        this.position = position;

        pickTarget = "";
        startTime = AppUtils.emptyIfNull(bookmark.getShowFirstTime());
        endTime = AppUtils.emptyIfNull(bookmark.getShowLastTime());
    }

    public void setListener(GroupTimeSettingListener groupTimeSettingListener) {
        listener = groupTimeSettingListener;
    }

    public static class GroupTimeSettingPicker extends DialogFragment implements TimePickerDialog.OnTimeSetListener {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // The picker opens at the current time, not the saved value. The final false asks for
            // a 12-hour display, but onTimeSet still reports hours 0 to 23.
            final Calendar c = Calendar.getInstance();
            int hour = c.get(Calendar.HOUR_OF_DAY);
            int minute = c.get(Calendar.MINUTE);

            return new TimePickerDialog(requireActivity(), this, hour, minute, false);
        }

        @Override
        public void onTimeSet(TimePicker view, int hour, int minute) {
            applyPickedTime(hour, minute);
        }
    }

    public void showTimePicker() {
        DialogFragment ts = new GroupTimeSettingPicker();
        ts.show(activity.getSupportFragmentManager(), "timePicker");
    }

    /**
     * Only the minute is zero-padded, so the string read as a number equals hour*100+minute. For
     * example, 9:05 becomes "905" and 14:30 becomes "1430", which lets submit compare times as
     * plain integers.
     */
    public static void applyPickedTime(int hour, int minute) {
        String minuteString = "";
        String timeString = "";

        if(minute < 10) minuteString = "0" + Integer.toString(minute);
        else minuteString = Integer.toString(minute);

        if(pickTarget.equals("START")) {
            startTime = Integer.toString(hour) + minuteString;
            timeString = startTime;
            startTimeView.setText(AppUtils.formatHhMm(timeString));
        } else {
            endTime = Integer.toString(hour) + minuteString;
            timeString = endTime;
            endTimeView.setText(AppUtils.formatHhMm(timeString));
        }
    }

    @Override
    public void onItemClick(int value) {
    }

    public void submit() {
        // Two empty times are accepted and reported as an empty range. If exactly one time is
        // empty, or the start is not strictly before the end, a toast appears and the method
        // returns early, leaving the dialog open.
        if(startTime.length() == 0 && endTime.length() == 0) {
            listener.onTimeRangeSet(bookmark, position, startTime, endTime);
        } else {
            if(startTime.length() == 0) {
                Toast.makeText(activity, R.string.check_start_time, Toast.LENGTH_SHORT).show();
                return;
            }

            if(endTime.length() == 0) {
                Toast.makeText(activity, R.string.check_end_time, Toast.LENGTH_SHORT).show();
                return;
            }

            // Example: start "1430" and end "905" compare as 1430 >= 905 and are rejected. Equal
            // times are rejected as well, so a range must be at least one minute long.
            if(Integer.parseInt(startTime) >= Integer.parseInt(endTime)) {
                Toast.makeText(activity, R.string.check_time, Toast.LENGTH_SHORT).show();
                return;
            }

            listener.onTimeRangeSet(bookmark, position, startTime, endTime);
        }

        dismiss();
    }

    /**
     * Clears the stored times without reporting anything. The listener hears of this only if apply
     * is tapped afterwards, which then sends two empty strings.
     */
    public void resetTimes() {
        pickTarget = "";
        startTime = "";
        endTime = "";

        startTimeView.setText("00:00");
        endTimeView.setText("00:00");
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.tsgd_cancel:
                dismiss();
                break;
            case R.id.tsgd_apply:
                submit();
                break;
            case R.id.tsgd_time_start_layout:
                pickTarget = "START";
                showTimePicker();
                break;
            case R.id.tsgd_time_end_layout:
                pickTarget = "END";
                showTimePicker();
                break;
            case R.id.tsgd_time_reset_layout:
                resetTimes();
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
        lpWindow.height = height;
        lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lpWindow.dimAmount = 0.5f;
        getWindow().setAttributes(lpWindow);

        this.setContentView(R.layout.time_setting_group_dlg);

        cancelButton = (LinearLayout) findViewById(R.id.tsgd_cancel);
        applyButton = (LinearLayout) findViewById(R.id.tsgd_apply);

        startLayout = (LinearLayout) findViewById(R.id.tsgd_time_start_layout);
        endLayout = (LinearLayout) findViewById(R.id.tsgd_time_end_layout);
        resetLayout = (LinearLayout) findViewById(R.id.tsgd_time_reset_layout);

        cancelButton.setOnClickListener(this);
        applyButton.setOnClickListener(this);

        startLayout.setOnClickListener(this);
        endLayout.setOnClickListener(this);
        resetLayout.setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.tsgd_title);
        descView = (TextView) findViewById(R.id.tsgd_desc);

        startTimeView = (TextView) findViewById(R.id.tsgd_time_start);
        endTimeView = (TextView) findViewById(R.id.tsgd_time_end);

        // An unset time shows 00:00, but the stored value stays empty, so submit still treats it
        // as unset.
        if(startTime.length() > 0) {
            startTimeView.setText(AppUtils.formatHhMm(startTime));
        } else {
            startTimeView.setText("00:00");
        }

        if(endTime.length() > 0) {
            endTimeView.setText(AppUtils.formatHhMm(endTime));
        } else {
            endTimeView.setText("00:00");
        }

        titleView.setText(bookmark.getName());
        descView.setText(R.string.bookmark_time_group_desc);
    }
}
