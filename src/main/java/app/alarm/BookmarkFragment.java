/*
 * Shows the user's bookmark groups as swipeable tabs, or a list of selected cities when there are
 * no bookmarks, and refreshes the visible page on demand or on a timer. onCreate opens the
 * database and preferences and registers a receiver for two cancel actions. onCreateView inflates
 * the themed layout and sends every clickable view to onClick. Each onResume chooses between the
 * tabs and the empty message, rebuilds the tabs from the database and restarts the refresh timer,
 * which onPause cancels. Screens are opened through the helpers inherited from NavigationFragment.
 */
package app.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager2.widget.ViewPager2;

import app.bookmark.db.BusDatabase;
import app.bookmark.model.BookmarkEntry;
import app.bookmark.listener.AnimationListener;
import app.bookmark.listener.BookmarkPageFragment;
import app.bus.adapter.BookmarkPageAdapter;
import app.jallalin.StatusBarStyler;
import app.model.FourPartLabel;
import app.util.AppUtils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.ArrayList;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

import kr.co.zalvizo.seoul_bus.MainActivity;
import kr.co.zalvizo.seoul_bus.R;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

public class BookmarkFragment extends NavigationFragment implements View.OnClickListener, AnimationListener {

	/**
	 * Set in onCreate from requireActivity(), so it is null until then. The receiver, the launcher
	 * callback and the click handlers all use it as their Context.
	 */
	public AppCompatActivity hostActivity;
   
	public String bookmarkName = "BookMark";

	// 즐겨찾기
	public BusDatabase bookmarkRepository;
	/**
	 * Groups shown as tabs. setupTabs replaces this list, and the tab title callback reads the
	 * field when it runs, so it must stay the same list the page adapter was given.
	 */
	public ArrayList<BookmarkEntry> bookmarkItems = new ArrayList<>();
 	
	public BookmarkPageAdapter pageAdapter;
	public TabLayout tabLayout;
	public TabLayoutMediator tabMediator;

	public TextView      selectedAreaText;
	public ViewPager2    viewPager;
	public LinearLayout  selectedAreaLayout, bookmarkMessageLayout, areaChoiceLayout, drawerLayout, editSearchLayout, configLayout, surroundStationLayout;

	public FloatingActionButton refreshButton;
	public Animation blinkAnimation;
	
	public SharedPreferences preferences;
	public SharedPreferences.Editor preferencesEditor;

	// 자동 새로고침
	public int timerSecond = 0;
	/**
	 * Created in each onResume and cancelled and cleared in onPause. onResume also cancels any
	 * earlier one, because the receiver can call onResume again while the fragment is already
	 * resumed.
	 */
	public Timer refreshTimer;
	public Handler handler;

	/**
	 * Both strings feed the receiver's filter in onCreate and its check in onReceive, so a sender
	 * must use exactly these values.
	 */
	public final String cancelGetOnAction  = "kr.co.zalvizo.seoul_bus.ACTION_CANCEL_NOTI_GETON";
	public final String cancelGetOffAction = "kr.co.zalvizo.seoul_bus.ACTION_CANCEL_NOTI_GETOFF";

	/**
	 * Registered with a filter for only these two actions. Either one reruns onResume(), which rebuilds
	 * the tabs and restarts the refresh timer, while the screen is resumed; a paused one does that when it resumes.
	 */
	public BroadcastReceiver cancelReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (isResumed() && (intent.getAction().equals(cancelGetOnAction) || intent.getAction().equals(cancelGetOffAction))) {
				onResume();
			}
		}
	};

	/**
	 * Looks up the child fragment tagged "f" plus the current pager index (page 2 gives "f2") and
	 * asks it to refresh. If no fragment has that tag, or it is not a BookmarkPageFragment,
	 * nothing happens.
	 */
	public void refreshCurrentPage() {
		int current = viewPager.getCurrentItem();
		String tag = "f" + current;
		Fragment frag = getChildFragmentManager().findFragmentByTag(tag);

		if (frag instanceof BookmarkPageFragment) {
			((BookmarkPageFragment) frag).refresh();
		}
	}
	
	/**
	 * Registered in a field initializer, during construction, because registerForActivityResult
	 * must be called before the fragment is created. Only the fine location result is checked, and
	 * a refusal leads to a toast and this app's system settings page.
	 */
	public ActivityResultLauncher<String[]> permissionLauncher = registerForActivityResult(
			new ActivityResultContracts.RequestMultiplePermissions(),
			result -> {
				if (Boolean.TRUE.equals(result.get(android.Manifest.permission.ACCESS_FINE_LOCATION))) {
					openStationIfOnline();
				} else {
					Toast.makeText(
							hostActivity,
							R.string.permission_string2,
							Toast.LENGTH_LONG
					).show();
					Intent intent = new Intent();
					intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
					intent.setData(Uri.fromParts("package", hostActivity.getPackageName(), null));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}
			}
	);

	/**
	 * Goes straight to the network check when fine location is already granted. Otherwise the
	 * launcher callback continues once the permission dialog closes.
	 */
	public void requestLocation() {
		if (ContextCompat.checkSelfPermission(hostActivity, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
			openStationIfOnline();
		} else {
			// Android 12+ takes fine location only when coarse is asked with it
			permissionLauncher.launch(new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION});
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hostActivity = (AppCompatActivity) requireActivity();
		bookmarkRepository = new BusDatabase(hostActivity);
		// Shared "seoul_bus" preferences. onResume reads "timer_second" from them.
		preferences = hostActivity.getSharedPreferences("seoul_bus", Context.MODE_PRIVATE);
		preferencesEditor = preferences.edit();
		// Registered here and unregistered in onDestroy. Keep the pair matched, because unregistering a
		// receiver that was never registered throws IllegalArgumentException.
		IntentFilter filter = new IntentFilter();
		filter.addAction(cancelGetOnAction);
		filter.addAction(cancelGetOffAction);
		// Both branches pass RECEIVER_NOT_EXPORTED, so broadcasts from other apps are not
		// delivered. Below API 33 the flag goes through ContextCompat.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
			ContextCompat.registerReceiver(hostActivity, cancelReceiver, filter,
					Context.RECEIVER_NOT_EXPORTED);
		} else {
			hostActivity.registerReceiver(cancelReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		}
	}

	@Override
	public void onDestroy() {
		hostActivity.unregisterReceiver(cancelReceiver);
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Clones the inflater with the AppThemeStation theme, so views in this layout resolve
		// their attributes from that theme rather than the activity's.
		LayoutInflater themedInflater = inflater.cloneInContext( new ContextThemeWrapper(requireActivity(), R.style.AppThemeStation) );

		ViewGroup rootView = (ViewGroup) themedInflater.inflate(R.layout.fragment_book_mark, container, false);

		StatusBarStyler.applyStatusBarColor(hostActivity.getWindow(), R.color.primary_dark_bookmark, hostActivity, rootView);

		tabLayout 		 	   = rootView.findViewById(R.id.bookmark_tab);
		viewPager 		 	   = rootView.findViewById(R.id.bookmark_pager);
		refreshButton    	   = rootView.findViewById(R.id.fab_fst_refresh);

		selectedAreaLayout     = rootView.findViewById(R.id.fst_selectedArea_layout);
		bookmarkMessageLayout  = rootView.findViewById(R.id.fst_bookmark_message);
		selectedAreaText 	   = rootView.findViewById(R.id.fbm_selectedArea_text);
		areaChoiceLayout 	   = rootView.findViewById(R.id.fbm_area_choice);
		drawerLayout     	   = rootView.findViewById(R.id.fbm_drawer_layout);
		editSearchLayout 	   = rootView.findViewById(R.id.fbm_edit_search);
		configLayout 	 	   = rootView.findViewById(R.id.hib_config_layout);
		surroundStationLayout  = rootView.findViewById(R.id.fbm_surround_station);
		
		// All clickable views share this fragment as their listener, and onClick tells them apart
		// by view id. The weather view is not kept in a field because only its click is used.
		refreshButton.setOnClickListener(this);
		surroundStationLayout.setOnClickListener(this);
		drawerLayout.setOnClickListener(this);
		editSearchLayout.setOnClickListener(this);
		configLayout.setOnClickListener(this);
		areaChoiceLayout.setOnClickListener(this);
		rootView.findViewById(R.id.fbm_weather_choice).setOnClickListener(this);

		return rootView;
	}

	public void setupTabs() {
		
		bookmarkRepository.renumberGroups();
		// Index of the tab to show first, chosen from the current time as HHmm. It is applied only
		// after the new adapter and tabs exist.
		int pos = bookmarkRepository.findGroupOrderByTime(AppUtils.currentTimeHHmm());

		// The old mediator is detached before the adapter is replaced, so it stops building tabs
		// from the old adapter.
		if( tabMediator != null ) {
			tabMediator.detach();
			tabMediator = null;
		}

		bookmarkItems = bookmarkRepository.getBookmarkGroups("");
		pageAdapter = new BookmarkPageAdapter(this, bookmarkItems);
		viewPager.setAdapter(pageAdapter);

		// Each tab gets a custom circle view showing the group name at the same position, so tab i
		// labels page i.
		tabMediator = new TabLayoutMediator(tabLayout, viewPager, (tab, position) -> {
			View v = LayoutInflater.from(tabLayout.getContext())
					.inflate(R.layout.item_tab_circle, tabLayout, false);
			TextView tv = v.findViewById(R.id.tabText);
			tv.setText(bookmarkItems.get(position).getName());
			tab.setCustomView(v);
		});
		tabMediator.attach();

		viewPager.setCurrentItem(pos, false);
	}

	public void updateVisibility() {
		// Any exception inside is caught and dropped. The views stay as far as they got, and
		// onResume still goes on to start the timer.
		try {
			if (bookmarkRepository.hasBookmarks()) {
				selectedAreaLayout.setVisibility(View.GONE);
				bookmarkMessageLayout.setVisibility(View.GONE);
				tabLayout.setVisibility(View.VISIBLE);
				viewPager.setVisibility(View.VISIBLE);
				refreshButton.setVisibility(View.VISIBLE);
				setupTabs();
			}
			else {
				selectedAreaLayout.setVisibility(View.VISIBLE);
				bookmarkMessageLayout.setVisibility(View.VISIBLE);
				tabLayout.setVisibility(View.GONE);
				viewPager.setVisibility(View.GONE);
				refreshButton.setVisibility(View.GONE);
				showBookmarkText();
			}
		} catch (Exception ignored) {
		}
	}

	public void showBookmarkText() {
		StringBuilder sb = new StringBuilder("\n");
		// Each city's second part goes on its own line after a leading newline. Cities A and B
		// give "\nA\nB\n", and an empty list gives "\n".
		ArrayList<FourPartLabel> cityList = bookmarkRepository.getCitiesByGroup("-1");
		for( FourPartLabel city : cityList )  {
			sb.append( city.getSecond() ).append("\n");
		}
		selectedAreaText.setText(sb.toString());
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Loaded here, after the view exists, to loop forever at 500 ms per cycle at even speed.
		// onRefreshState starts and stops it on the refresh button.
		blinkAnimation = AnimationUtils.loadAnimation(hostActivity, R.anim.fab_button_ani);
		blinkAnimation.setInterpolator(new LinearInterpolator());
		blinkAnimation.setRepeatCount(Animation.INFINITE);
		blinkAnimation.setDuration(500);
	}

	

	@Override
	public void onRefreshState(String msg) {
		// Only the exact message "START" starts the blinking, and any other message stops it. msg
		// must not be null.
		if( msg.equals("START") ) {
			refreshButton.startAnimation(blinkAnimation);
		}
		else {
			refreshButton.clearAnimation();
		}
	}


	@Override
	public void onPause() {
		// Stops the timer started in onResume so no refresh is posted while the page is paused.
		refreshTimer.cancel();
		refreshTimer = null;
		super.onPause();
	}

	@Override
	public void onResume() {
		MainActivity.showNoticeCard();
		// Rebuilds the tabs or the empty message from the database on every resume, including when
		// the receiver calls onResume.
		updateVisibility();
		// Read on every resume, so a changed setting takes effect at the next one. Zero or a
		// negative value leaves the timer with no task.
		timerSecond = preferences.getInt("timer_second", 0);
		if( refreshTimer != null ) {
			refreshTimer.cancel();
		}
		// The timer is created even when no task is scheduled, so onPause always has one to cancel.
		refreshTimer = new Timer();
		// Handler() binds to the thread running onResume. TimerTask runs on the Timer's own thread, so
		// the refresh is posted back to that thread before it touches views.
		handler = new Handler();
		// Timer.schedule takes its delay and period in milliseconds, so the stored value serves as
		// both. For example, 5000 gives a first refresh after 5000 ms and another every 5000 ms
		// after that.
		if( timerSecond > 0 ) {
			refreshTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					handler.post(new Runnable() {
						@Override
						public void run() {
							refreshCurrentPage();
						}
					});
				}
			}, timerSecond, timerSecond);
		}
		super.onResume();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.fab_fst_refresh -> refreshCurrentPage();
			case R.id.fbm_surround_station -> requestLocation();
			case R.id.fbm_drawer_layout -> MainActivity.openDrawer();
			case R.id.fbm_edit_search -> {
				openBusSearch();
			}
			case R.id.hib_config_layout -> {
				Objects.toString(configLayout);
				// The editor opens only when at least one bookmark exists. Otherwise a short toast
				// is shown.
				if (bookmarkRepository.hasBookmarks()) {
					openBookmarkEdit();
				} else {
					Toast.makeText(hostActivity, R.string.no_config_data, Toast.LENGTH_SHORT).show();
				}
			}
			case R.id.fbm_area_choice -> openRegionSetting();
			case R.id.fbm_weather_choice -> openWeather();
		}
	}


	/**
	 * Passes "Station" as the FROM value to the near-station screen. When offline, only a toast is
	 * shown.
	 */
	public void openStationIfOnline() {
		if (AppUtils.isNetworkConnected(hostActivity)) {
			openNearStations("Station");
		} else {
			Toast.makeText(hostActivity, R.string.network_check, Toast.LENGTH_SHORT).show();
		}
	}


}
