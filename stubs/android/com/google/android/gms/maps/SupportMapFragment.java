// Stand-in for Google Maps' SupportMapFragment: a plain view that lists what the map holds (see GoogleMap);
// getMapAsync hands on an in-memory GoogleMap.
package com.google.android.gms.maps;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.fragment.app.Fragment;

public class SupportMapFragment extends Fragment {
    private final GoogleMap map = new GoogleMap();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        map.view = new LinearLayout(inflater.getContext());
        map.view.setOrientation(LinearLayout.VERTICAL);
        map.view.setBackgroundColor(Color.rgb(0xDD, 0xE8, 0xD5));
        map.view.setContentDescription("map");
        map.view.setOnClickListener(v -> map.tapMap());
        map.show();
        return map.view;
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map));
    }
}
