/*
 * Lets the user set the start and end of a daily time window for one bookmark and reports it to
 * TimeSettingListener. The constructor loads the bookmark's stored times into the static startTime
 * and endTime. onCreate binds the static time views, fills them, and sets the title from the
 * bookmark type. Tapping a time row records pickTarget and opens a TimePickerDialog fragment,
 * whose callback goes through the static applyPickedTime. Apply validates the pair in submit,
 * reset clears both times, and cancel closes without reporting.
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
import app.bookmark.model.Bookmark;
import app.bookmark.listener.TimeSettingListener;
import kr.co.zalvizo.seoul_bus.R;

public class TimeSettingDialog extends Dialog implements View.OnClickListener, ItemClickListener {
    public int width;
    public int height;
    public int position;
    public Bookmark bookmark;
    public Context context;
    public LinearLayout cancelButton;
    public LinearLayout applyButton;
    public LinearLayout startLayout;
    public LinearLayout endLayout;
    public LinearLayout resetLayout;
    public AppCompatActivity activity;
    public TextView titleView;
    public TextView descView;
    public TimeSettingListener listener;

    /**
     * These are static because the static applyPickedTime, invoked from the static nested picker,
     * holds no reference to this dialog. They stay null until onCreate binds them.
     */
    public static TextView startTimeView;
    public static TextView endTimeView;
    /**
     * onClick sets this just before the picker opens. "START" sends the next picked time to the
     * start field, and every other value sends it to the end field.
     */
    public static String pickTarget = "";
    /**
     * All instances share these, and each constructor call overwrites them with the bookmark's
     * stored values.
     */
    public static String startTime = "";
    public static String endTime = "";

    public TimeSettingDialog(Context context, int width, int height, Bookmark bookmark, int position) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);

        this.context = context;
        // The picker is shown through this activity's support fragment manager, so any Context
        // that is not an AppCompatActivity throws ClassCastException here.
        this.activity = (AppCompatActivity)context;
        this.width = width;
        this.height = height;
        this.bookmark = bookmark;
        this.position = position;

        pickTarget = "";
        startTime = AppUtils.emptyIfNull(bookmark.getShowFirstTime());
        endTime = AppUtils.emptyIfNull(bookmark.getShowLastTime());
    }

    public void setListener(TimeSettingListener timeSettingListener) {
        listener = timeSettingListener;
    }

    public static class TimeSettingPicker extends DialogFragment implements TimePickerDialog.OnTimeSetListener {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // The picker starts at the current time, not at the saved value. false selects the
            // 12-hour display, while onTimeSet still reports hours 0 to 23.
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
        DialogFragment ts = new TimeSettingPicker();
        ts.show(activity.getSupportFragmentManager(), "timePicker");
    }

    /**
     * Appends a two-digit minute to the unpadded hour: 7:03 gives "703" and 23:45 gives "2345".
     * Read as an integer, the string equals hour*100+minute.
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
        // Two empty times are valid and are reported as a cleared window. A single empty time, or
        // a start not before the end, shows a toast and returns, so the dialog stays open.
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

            // Times are compared as numbers: "930" against "1015" gives 930 < 1015 and passes.
            // "1015" against "930", or two equal times, is rejected.
            if(Integer.parseInt(startTime) >= Integer.parseInt(endTime)) {
                Toast.makeText(activity, R.string.check_time, Toast.LENGTH_SHORT).show();
                return;
            }

            listener.onTimeRangeSet(bookmark, position, startTime, endTime);
        }

        dismiss();
    }

    /**
     * Only the static state and the views change. Nothing reaches the listener until apply is
     * tapped, which then reports two empty strings.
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
            case R.id.tsd_cancel:
                dismiss();
                break;
            case R.id.tsd_apply:
                submit();
                break;
            case R.id.tsd_time_start_layout:
                pickTarget = "START";
                showTimePicker();
                break;
            case R.id.tsd_time_end_layout:
                pickTarget = "END";
                showTimePicker();
                break;
            case R.id.tsd_time_reset_layout:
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

        this.setContentView(R.layout.time_setting_dlg);

        cancelButton = (LinearLayout) findViewById(R.id.tsd_cancel);
        applyButton = (LinearLayout) findViewById(R.id.tsd_apply);

        startLayout = (LinearLayout) findViewById(R.id.tsd_time_start_layout);
        endLayout = (LinearLayout) findViewById(R.id.tsd_time_end_layout);
        resetLayout = (LinearLayout) findViewById(R.id.tsd_time_reset_layout);

        cancelButton.setOnClickListener(this);
        applyButton.setOnClickListener(this);

        startLayout.setOnClickListener(this);
        endLayout.setOnClickListener(this);
        resetLayout.setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.tsd_title);
        descView = (TextView) findViewById(R.id.tsd_desc);

        startTimeView = (TextView) findViewById(R.id.tsd_time_start);
        endTimeView = (TextView) findViewById(R.id.tsd_time_end);

        // An unset time shows 00:00, but its stored value stays empty, so submit still treats it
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

        // Station bookmarks show the station name; every other type shows the route number.
        if(bookmark.getBookmarkType().equals("STATION")) {
            titleView.setText(bookmark.getStationName());
        } else {
            titleView.setText(bookmark.getRouteNumber());
        }

        descView.setText(R.string.bookmark_time_desc);
    }
}
