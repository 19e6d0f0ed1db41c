/*
 * Lets the user pick a timer interval of none, 15, 30, 45 or 60 seconds and stores it as
 * milliseconds in the "seoul_bus" preferences. onCreate reads the stored value, defaulting to 0,
 * and opens one editor that is reused for every change. onViewCreated maps the stored milliseconds
 * to a radio button and checks it, then registers this fragment as listener so that restoring the
 * selection does not write. Each selection maps the button back to 0, 15000, 30000, 45000 or 60000
 * and commits it at once; for example, choosing the 30 button stores 30000.
 */
package app.alarm;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import kr.co.zalvizo.seoul_bus.R;

import app.jallalin.StatusBarStyler;

public class TimerSettingFragment extends NavigationFragment implements RadioGroup.OnCheckedChangeListener {
    public AppCompatActivity activity;
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    // interval in milliseconds, stored under the "timer_second" key
    public int timerMillis = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (AppCompatActivity) getActivity();
        prefs = activity.getSharedPreferences("seoul_bus", Context.MODE_PRIVATE);
        // One editor serves every selection on this screen.
        prefsEditor = prefs.edit();
        timerMillis = prefs.getInt("timer_second", 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup vg = (ViewGroup) inflater.inflate(R.layout.fragment_setting_timer, container, false);

        Window window = activity.getWindow();
        StatusBarStyler.applyStatusBarColor(window, R.color.primary_dark_setting, activity, vg);

        return vg;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Toolbar toolbar = view.findViewById(R.id.toolbar_select_timer);
        activity.setSupportActionBar(toolbar);

        //customize toolbar
        ActionBar ab = activity.getSupportActionBar();
        ab.setDisplayShowHomeEnabled(true);
        ab.setDisplayShowTitleEnabled(true);
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setTitle(R.string.setting_timer);

        RadioGroup selectRadioButtons = view.findViewById(R.id.fst_radioGroup);
        RadioButton timerRadio0 = view.findViewById(R.id.fst_radio_no);
        RadioButton timerRadio1 = view.findViewById(R.id.fst_radio_15);
        RadioButton timerRadio2 = view.findViewById(R.id.fst_radio_30);
        RadioButton timerRadio3 = view.findViewById(R.id.fst_radio_45);
        RadioButton timerRadio4 = view.findViewById(R.id.fst_radio_60);

        // Matching is exact, so a stored value such as 20000 checks no button, and the group shows
        // nothing selected.
        switch (timerMillis) {
            case 0:
                selectRadioButtons.check(timerRadio0.getId());
                break;
            case 15000:
                selectRadioButtons.check(timerRadio1.getId());
                break;
            case 30000:
                selectRadioButtons.check(timerRadio2.getId());
                break;
            case 45000:
                selectRadioButtons.check(timerRadio3.getId());
                break;
            case 60000:
                selectRadioButtons.check(timerRadio4.getId());
                break;
        }

        // Registered after the initial check so that restoring the stored choice does not trigger
        // onCheckedChanged and a commit.
        selectRadioButtons.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each button id maps to its seconds times 1000; an unmatched id leaves timerMillis
        // unchanged, and the old value is written again.
        switch (checkedId) {
            case R.id.fst_radio_no:
                timerMillis = 0;
                break;
            case R.id.fst_radio_15:
                timerMillis = 15000;
                break;
            case R.id.fst_radio_30:
                timerMillis = 30000;
                break;
            case R.id.fst_radio_45:
                timerMillis = 45000;
                break;
            case R.id.fst_radio_60:
                timerMillis = 60000;
                break;
        }
        prefsEditor.putInt("timer_second", timerMillis);
        // commit writes synchronously, so any reader of "timer_second" sees the new interval as
        // soon as this returns.
        prefsEditor.commit();
    }
}
