/*
 * Puts an optional single header row before any RecyclerView adapter and never adds a footer. The
 * header exists only when a toolbar click listener is given, and its three tappable areas share
 * that one listener, which tells them apart by view id.
 */
package app.bookmark.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.h6ah4i.android.widget.advrecyclerview.headerfooter.AbstractHeaderFooterWrapperAdapter;

import app.listener.ItemClickListener;
import kr.co.zalvizo.seoul_bus.R;

/**
 * Wraps a list adapter as an advrecyclerview WrapperAdapter, so the rows can map their positions
 * back with WrapperAdapterUtils.unwrapPosition (they report their own taps to the listener). With
 * a toolbar click listener, the bookmark list's header row (drawer, edit, search) comes first.
 */
public class HeaderWrapperAdapter extends AbstractHeaderFooterWrapperAdapter<RecyclerView.ViewHolder, RecyclerView.ViewHolder> {
    private final View.OnClickListener toolbarClickListener;

    public HeaderWrapperAdapter(RecyclerView.Adapter adapter, ItemClickListener listener) {
        // This constructor passes a null toolbar listener, so the wrapper has no header and shows
        // only the wrapped rows.
        this(adapter, listener, null, "", null);
    }

    public HeaderWrapperAdapter(RecyclerView.Adapter adapter, ItemClickListener listener, View.OnClickListener toolbarClickListener, String listType, Context context) {
        this.toolbarClickListener = toolbarClickListener;
        // The wrapper's item count is the header count plus the wrapped count. With a listener and
        // 10 bookmarks, the RecyclerView sees 11 items.
        setAdapter(adapter);
    }

    @Override
    public int getHeaderItemCount() {
        return toolbarClickListener != null ? 1 : 0;
    }

    @Override
    public int getFooterItemCount() {
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderItemViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.header_item_bookmark, parent, false);
        // The header layout must contain all three ids, or findViewById returns null and
        // setOnClickListener throws.
        for (int id : new int[]{R.id.hib_drawer_layout, R.id.hib_config_layout, R.id.hib_edit_search}) {
            v.findViewById(id).setOnClickListener(toolbarClickListener);
        }
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is enough for a row
        // with no fields.
        return new RecyclerView.ViewHolder(v) {};
    }

    @Override
    public RecyclerView.ViewHolder onCreateFooterItemViewHolder(ViewGroup parent, int viewType) {
        // getFooterItemCount is 0, so the wrapper has no footer rows to create.
        return null;
    }

    /**
     * The header carries no per-position data. Its listeners are set once when it is created.
     */
    @Override
    public void onBindHeaderItemViewHolder(RecyclerView.ViewHolder holder, int localPosition) {
    }

    @Override
    public void onBindFooterItemViewHolder(RecyclerView.ViewHolder holder, int localPosition) {
    }
}
