/*
 * Lists notices fetched from a remote service and lets the user open at most one at a time.
 * onCreate caches the activity and starts an asynchronous Retrofit request. When the request
 * succeeds, showNotices copies the items into displayedNotices, the list that the NoticeAdapter
 * created in onViewCreated draws. A row tap returns through onItemClick to toggleNotice, which
 * updates the selected flags and refreshes the adapter. The response handler uses the adapter, so
 * it depends on the view having been created before the response arrives.
 */
package app.region;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.alarm.NavigationFragment;
import app.jallalin.ApiKeys;
import app.jallalin.StatusBarStyler;
import app.listener.ItemClickListener;
import app.util.AppUtils;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

import kr.co.zalvizo.seoul_bus.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class NoticeFragment extends NavigationFragment implements ItemClickListener {

    /**
     * Handed to NoticeAdapter by reference and only cleared and refilled, never reassigned, so the
     * adapter always reads the current contents.
     */
    public ArrayList<NoticeItem> displayedNotices = new ArrayList<>();
    /**
     * Replaced in showNotices by the list from the response, so after a load it is that same list
     * object.
     */
    public ArrayList<NoticeItem> notices = new ArrayList<>();
    public NoticeAdapter adapter;
    public RecyclerView recyclerView;

    public Retrofit retrofit;
    public SettingService noticeService;
    /**
     * Kept so a later loadNotices can cancel a request that is still running before it starts a
     * new one.
     */
    public Call<NoticeResponse> call;

    public AppCompatActivity activity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // activity is set here and read later in onCreateView and onViewCreated, so this must run first.
        activity = (AppCompatActivity) getActivity();

        // 알고자 하는 data를 파싱하여 Call 객체 생성
        loadNotices();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup)inflater.inflate(R.layout.fragment_notice, container, false);
        StatusBarStyler.applyStatusBarColor(activity.getWindow(), R.color.primary_dark_setting, activity, root);
        return root;
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        Toolbar toolbar = (Toolbar) v.findViewById(R.id.toolbar_notice);
        activity.setSupportActionBar(toolbar);
        ActionBar actionBar = activity.getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(R.string.notice_title);

        recyclerView = (RecyclerView) v.findViewById(R.id.fn_recyclerView);
        adapter = new NoticeAdapter(displayedNotices, activity, this);
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
    }

    public void loadNotices() {
        // Without a connection no request is made, and the list stays as it was.
        if(!AppUtils.isNetworkConnected(activity)) {
            return;
        }

        // Retrofit and the service proxy are rebuilt on every load; Gson maps the JSON body from
        // the ApiKeys.commonCall base URL onto NoticeResponse.
        retrofit = new Retrofit.Builder()
                .baseUrl(ApiKeys.commonCall)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        noticeService = retrofit.create(SettingService.class);

        // Cancelling the previous call stops an older response from arriving after a newer one and
        // overwriting it.
        if (call != null) {
            call.cancel();
            call = null;
        }

        call = noticeService.getNotices();

        // enqueue runs the request off the main thread; on Android, Retrofit delivers the
        // callbacks on the main thread, where adapter updates are allowed.
        call.enqueue(new Callback<NoticeResponse>() {
                         @Override
                         public void onResponse(Call<NoticeResponse> call, Response<NoticeResponse> response) {

                             // Any exception raised while reading the body or updating the lists,
                             // for example from a null body, is caught and only printed.
                             try {
                                 if (response.isSuccessful()) {
                                     NoticeResponse data = response.body();
                                     showNotices(data.getNotices());
                                 }

                                 } catch (Exception e) {
                                 e.printStackTrace();
                             }
                         }

                         // Failures are ignored, and the screen keeps whatever list it had.
                         @Override
                         public void onFailure(Call<NoticeResponse> call, Throwable t) {
                             // 통신 실패 (인터넷 끊킴, 예외 발생 등 시스템적인 이유)
                         }
                     }
        );

    }

    /**
     * Needs the adapter from onViewCreated, so it must run after the view exists.
     */
    public void showNotices(ArrayList<NoticeItem> notices) {

        // Both lists are emptied first; displayedNotices is then refilled in place so the
        // adapter's reference stays valid, while this.notices is simply replaced.
        this.notices.clear();
        this.displayedNotices.clear();

        this.notices = notices;
        this.displayedNotices.addAll(notices);
        adapter.notifyDataSetChanged();
    }

    /**
     * Lets only one notice be open: the tapped index switches between "Y" and "" and every other
     * item is set to "". For example, with item 1 open, tapping item 2 closes 1 and opens 2, and
     * tapping 2 again leaves none open. An index outside the list matches nothing, so every item
     * closes.
     */
    public void toggleNotice(int selectedPos) {

        for(int x=0; x<notices.size(); x++) {
            if(selectedPos == x) {
                String selected = AppUtils.emptyIfNull(notices.get(x).getSelected());
                if(selected.equals("Y")) {
                    notices.get(x).setSelected("");
                } else {
                    notices.get(x).setSelected("Y");
                }

            } else {
                notices.get(x).setSelected("");
            }
        }

        // Both lists hold the same item objects, but displayedNotices is rebuilt and the whole
        // adapter refreshed so bind redraws every row's open state.
        this.displayedNotices.clear();
        this.displayedNotices.addAll(notices);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(int position) {
        toggleNotice(position);
    }
}
