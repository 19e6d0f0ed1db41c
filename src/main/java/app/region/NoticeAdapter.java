/*
 * Renders notices as an expandable list and reports row taps. bind fills each row and shows or
 * hides its body depending on whether the item's selected flag equals "Y". Every row shares this
 * adapter as its click listener. onClick turns the tapped view into a position in notices and
 * passes it to the ItemClickListener, which can change selected flags and refresh the adapter, so
 * the next bind redraws the rows. The list is shared with its owner, so the owner must notify the
 * adapter after changing it.
 */
package app.region;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.listener.ItemClickListener;
import app.util.AppUtils;

import com.h6ah4i.android.widget.advrecyclerview.utils.RecyclerViewAdapterUtils;
import com.h6ah4i.android.widget.advrecyclerview.utils.WrapperAdapterUtils;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

import kr.co.zalvizo.seoul_bus.R;

public class NoticeAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    /**
     * Held by reference, so the owner can change this same list and then call a notify method for
     * the change to show.
     */
    public ArrayList<NoticeItem> notices;
    public ItemClickListener listener;
    public AppCompatActivity activity;

    public NoticeAdapter(ArrayList<NoticeItem> notices, AppCompatActivity activity, ItemClickListener listener) {
        this.activity = activity;
        this.notices = notices;
        this.listener = listener;
    }

    /**
     * Finds each child view once, when the holder is created, so bind never searches the view tree
     * again; the static accessors only return those stored views.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;
        public TextView dateView;
        public TextView contentView;
        public LinearLayout contentLayout;
        public LinearLayout titleLayout;
        public ImageView openIcon;
        public ImageView closeIcon;

        public ViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.notice_title);
            dateView = (TextView) itemView.findViewById(R.id.notice_date);
            contentView = (TextView) itemView.findViewById(R.id.notice_content);
            contentLayout = (LinearLayout) itemView.findViewById(R.id.nl_content_layout);
            titleLayout = (LinearLayout) itemView.findViewById(R.id.notice_title_layout);
            openIcon = (ImageView) itemView.findViewById(R.id.nl_open);
            closeIcon = (ImageView) itemView.findViewById(R.id.nl_close);
        }

        public static ImageView closeIcon(ViewHolder holder) {
            return holder.closeIcon;
        }

        public static LinearLayout contentLayout(ViewHolder holder) {
            return holder.contentLayout;
        }

        public static ImageView openIcon(ViewHolder holder) {
            return holder.openIcon;
        }

        public static TextView content(ViewHolder holder) {
            return holder.contentView;
        }

        public static TextView date(ViewHolder holder) {
            return holder.dateView;
        }

        public static TextView title(ViewHolder holder) {
            return holder.titleView;
        }

        public static LinearLayout titleLayout(ViewHolder holder) {
            return holder.titleLayout;
        }
    }

    /**
     * Every branch sets all four state views, so a recycled holder never keeps the open or closed
     * look of the row it showed before.
     */
    public void bind(ViewHolder holder, int position) {
        ViewHolder.title(holder).setText(notices.get(position).getTitle());
        ViewHolder.date(holder).setText(notices.get(position).getRegDate());
        // Content carries HTML markup, so it is parsed into styled text instead of being shown as
        // raw tags.
        ViewHolder.content(holder).setText(Html.fromHtml(notices.get(position).getContent()));

        // A null flag becomes an empty string, so the equals check cannot throw; any value except
        // exactly "Y" shows the row collapsed.
        String selected = AppUtils.emptyIfNull(notices.get(position).getSelected());
        if(selected.equals("Y")) {
            ViewHolder.contentLayout(holder).setVisibility(View.VISIBLE);
            ViewHolder.openIcon(holder).setVisibility(View.VISIBLE);
            ViewHolder.closeIcon(holder).setVisibility(View.GONE);
            ViewHolder.titleLayout(holder).setBackgroundResource(R.color.select_color);
        } else {
            ViewHolder.contentLayout(holder).setVisibility(View.GONE);
            ViewHolder.openIcon(holder).setVisibility(View.GONE);
            ViewHolder.closeIcon(holder).setVisibility(View.VISIBLE);
            ViewHolder.titleLayout(holder).setBackgroundResource(R.drawable.select_change_color);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView attaches item views itself.
        View layout = inflater.inflate(R.layout.notice_list, parent, false);
        ViewHolder holder = new ViewHolder(layout);
        // One listener serves every row; onClick works out from the clicked view which row was
        // tapped.
        holder.itemView.setOnClickListener(this);
        return (new ViewHolder(layout));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bind((ViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return (notices.size());
    }

    @Override
    public void onClick(View v) {
        final RecyclerView parent = RecyclerViewAdapterUtils.getParentRecyclerView(v);
        // getAdapterPosition gives NO_POSITION while a row is being removed or updates are waiting
        // for layout; such taps are ignored.
        int position = parent.findContainingViewHolder(v).getAdapterPosition();
        if(position!=RecyclerView.NO_POSITION) {
            // If this adapter is wrapped by another adapter from the advrecyclerview library, the
            // wrapped position is mapped back to an index into this adapter's own notices.
            position = WrapperAdapterUtils.unwrapPosition(parent.getAdapter(), this, position);
            // With no listener, taps do nothing.
            if (listener != null) {
                listener.onItemClick(position);
            }
        }
    }
}
