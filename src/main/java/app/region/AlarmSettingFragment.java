/*
 * Lets the user pick one of three alarm modes from a radio group and keeps the choice as an int
 * under "alarm_type" in the private "seoul_bus" preferences. onCreate loads the stored value into
 * alarmType. onViewCreated installs the toolbar as the action bar, checks the matching button and
 * only then registers this fragment as the listener. onCheckedChanged maps the checked button back
 * to its number and commits it, with 0, 1 and 2 standing for the vs, v and s buttons in both
 * directions.
 */
package app.region;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.widget.Toolbar;

import app.alarm.NavigationFragment;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import kr.co.zalvizo.seoul_bus.R;

/**
 * 설정 > 알람관련
 */

public class AlarmSettingFragment extends NavigationFragment implements android.widget.RadioGroup.OnCheckedChangeListener {


    /**
     * Holds 0, 1 or 2. Any other stored value matches no case below, so no button starts checked.
     */
    public int alarmType = 0;
    public AppCompatActivity activity;
    public SharedPreferences.Editor editor;
    public SharedPreferences prefs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be an AppCompatActivity, or this cast throws a ClassCastException.
        activity = (AppCompatActivity) getActivity();
        prefs = activity.getSharedPreferences("seoul_bus", Context.MODE_PRIVATE);
        // One editor is kept for the fragment's life and reused for every commit in
        // onCheckedChanged.
        editor = prefs.edit();
        alarmType = prefs.getInt("alarm_type", 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_setting_alarm,container,false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Toolbar
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar_select_alarm);
        activity.setSupportActionBar(toolbar);

        ActionBar actionBar = activity.getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(R.string.setting_alarm);

        RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.fsa_radioGroup);
        RadioButton radioVs = (RadioButton) view.findViewById(R.id.fsa_radio_vs);
        RadioButton radioV = (RadioButton) view.findViewById(R.id.fsa_radio_v);
        RadioButton radioS = (RadioButton) view.findViewById(R.id.fsa_radio_s);

        // This runs before the listener is attached below, so checking the initial button causes
        // no preference write.
        switch (alarmType){
            case 0:
                radioGroup.check(radioVs.getId());
                break;
            case 1:
                radioGroup.check(radioV.getId());
                break;
            case 2:
                radioGroup.check(radioS.getId());
                break;
        }

        radioGroup.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        // i is the id of the newly checked button. An id outside the three cases leaves alarmType
        // as it was, but the value is still written again.
        switch (i) {
            case R.id.fsa_radio_vs:
                alarmType = 0;
                break;
            case R.id.fsa_radio_v:
                alarmType = 1;
                break;
            case R.id.fsa_radio_s:
                alarmType = 2;
                break;
        }
        editor.putInt("alarm_type", alarmType);
        // commit writes synchronously, so the read that follows returns the value just stored.
        editor.commit();
        alarmType = prefs.getInt("alarm_type", 0);
    }
}
