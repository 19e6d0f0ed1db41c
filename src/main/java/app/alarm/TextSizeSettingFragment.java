/*
 * Lets the user pick one of three skin types, 0, 1 or 2, and keeps the choice in the "seoul_bus"
 * preferences under "skin_type". onCreate reads the stored value, defaulting to 0, and opens one
 * editor that every later change reuses. onViewCreated checks the radio button that matches the
 * stored value before it registers the change listener, so restoring the screen does not trigger a
 * write. Each later selection maps the button back to its number and commits it at once.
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

public class TextSizeSettingFragment extends NavigationFragment implements RadioGroup.OnCheckedChangeListener {
    public AppCompatActivity activity;
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    /**
     * Holds the value read in onCreate until a selection replaces it; it is also what gets written
     * on every change.
     */
    public int skinType = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (AppCompatActivity) getActivity();
        prefs = activity.getSharedPreferences("seoul_bus", Context.MODE_PRIVATE);
        // A single editor serves every selection on this screen instead of calling edit() each
        // time.
        prefsEditor = prefs.edit();
        skinType = prefs.getInt("skin_type", 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup vg = (ViewGroup) inflater.inflate(R.layout.fragment_setting_textsize, container, false);

        Window window = activity.getWindow();
        StatusBarStyler.applyStatusBarColor(window, R.color.primary_dark_setting, activity, vg);

        return vg;
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Toolbar toolbar = view.findViewById(R.id.toolbar_select_textsize);
        activity.setSupportActionBar(toolbar);

        //customize toolbar
        ActionBar ab = activity.getSupportActionBar();
        ab.setDisplayShowHomeEnabled(true);
        ab.setDisplayShowTitleEnabled(true);
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setTitle(R.string.setting_textsize);

        RadioGroup selectRadioButtons = view.findViewById(R.id.fst_radioGroup);
        RadioButton skinRadio0 = view.findViewById(R.id.fst_radio_0);
        RadioButton skinRadio1 = view.findViewById(R.id.fst_radio_1);
        RadioButton skinRadio2 = view.findViewById(R.id.fst_radio_2);

        // A stored value outside 0 to 2 matches no case, so no button starts checked.
        switch (skinType) {
            case 0:
                selectRadioButtons.check(skinRadio0.getId());
                break;
            case 1:
                selectRadioButtons.check(skinRadio1.getId());
                break;
            case 2:
                selectRadioButtons.check(skinRadio2.getId());
                break;
        }

        // Registered after the initial check, so the check above does not call onCheckedChanged
        // and cause a needless commit.
        selectRadioButtons.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // An id outside the three buttons leaves skinType unchanged, and the previous value is
        // written again.
        switch (checkedId) {
            case R.id.fst_radio_0:
                skinType = 0;
                break;
            case R.id.fst_radio_1:
                skinType = 1;
                break;
            case R.id.fst_radio_2:
                skinType = 2;
                break;
        }
        prefsEditor.putInt("skin_type", skinType);
        // commit writes synchronously, so the new skin type is on disk before this callback
        // returns.
        prefsEditor.commit();
    }
}
