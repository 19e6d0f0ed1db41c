/*
 * Shows bookmarks as ViewPager2 pages under a TabLayout whose custom tabs carry group names.
 * onCreateView only finds the two views; refreshTabs then re-reads the groups, sets a new page
 * adapter and binds a new mediator. The same items list feeds both the adapter and the tab labels.
 */
package app.bookmark.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.ArrayList;

import app.bus.adapter.BookmarkEditPageAdapter;
import app.alarm.NavigationFragment;
import app.bookmark.db.BusDatabase;
import androidx.appcompat.app.AppCompatActivity;
import kr.co.zalvizo.seoul_bus.R;
import androidx.appcompat.view.ContextThemeWrapper;
import app.bookmark.model.BookmarkEntry;

/**
 * One pager page and one tab per bookmark group. Both are rebuilt from dataStore on each onResume().
 */
public class BookmarkListFragment extends NavigationFragment {
	public BusDatabase dataStore;
	public ArrayList items = new ArrayList();

	public AppCompatActivity activity;
	public BookmarkEditPageAdapter pagerAdapter;
	public ViewPager2 viewPager;
	public TabLayout tabLayout;
	public TabLayoutMediator tabMediator;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.activity = ((AppCompatActivity) requireActivity());
		this.dataStore = new BusDatabase(this.activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
					   Bundle savedInstanceState) {

		ViewGroup rootView = (ViewGroup) inflater
				.cloneInContext(
						new ContextThemeWrapper(requireActivity(), R.style.AppThemeStation))
				.inflate(R.layout.fragment_book_mark_edit_fragment, container, false);

		// tabLayout 과 viewPager를 setting 한다.
		this.tabLayout = ((TabLayout) rootView.findViewById(R.id.bookmark_edit_tab));
		this.viewPager = ((ViewPager2) rootView.findViewById(R.id.bookmark_edit_pager));

		return rootView;
	}

	// viewPager label refresh
	public void refreshTabs() {

		// The old mediator is detached before a new one binds the same tabLayout and viewPager, so
		// the tabs are never driven by two mediators at once.
		if (this.tabMediator != null) {
			this.tabMediator.detach();
			this.tabMediator = null;
		}

		// items is replaced here, and the tab callback below reads this field, so each label comes
		// from the latest query.
		this.items = this.dataStore.getBookmarkGroups("");
		this.pagerAdapter = new BookmarkEditPageAdapter(this, this.items);

		this.viewPager.setAdapter(this.pagerAdapter);

		// Runs once per page position when attach() is called; because the adapter got the same
		// list, position n labels tab n with the name of group n.
		this.tabMediator = new TabLayoutMediator(this.tabLayout, this.viewPager, (tab, position) -> {

			View tabCustom = LayoutInflater.from(tabLayout.getContext()).inflate(R.layout.item_tab_circle, tabLayout, false);
			TextView textView = tabCustom.findViewById(R.id.tabText);

			BookmarkEntry bookmarkItem = (BookmarkEntry) this.items.get(position);

			String groupName = bookmarkItem.getName();

			textView.setText(groupName);

			tab.setCustomView(tabCustom);
		});

		this.tabMediator.attach();
	}

	@Override
	public void onResume() {
		super.onResume();
		// viewPager and tabLayout from onCreateView must already exist here.
		refreshTabs();
	}
}
