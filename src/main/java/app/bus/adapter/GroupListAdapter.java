/*
 * Single-choice list built in code: each row is a full-width RadioButton showing one group's name,
 * checked when its position equals selectedPosition. A click stores that row's position and
 * rebinds all rows, and the caller reads the choice back through getSelectedPosition.
 */
package app.bus.adapter;

import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.bookmark.model.BookmarkEntry;

/** The group rows of GroupSelectDialog: one choice, starting at the given position. */
public class GroupListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final ArrayList<BookmarkEntry> groups;
    /**
     * Not range-checked: a value outside the list, such as -1, leaves every row unchecked.
     */
    private int selectedPosition;

    public GroupListAdapter(AppCompatActivity activity, ArrayList<BookmarkEntry> groups, String currentGroupId, int selectedPosition) {
        this.groups = groups;
        this.selectedPosition = selectedPosition;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RadioButton row = new RadioButton(parent.getContext());
        row.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(row) {};
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RadioButton row = (RadioButton) holder.itemView;
        row.setText(groups.get(position).getName());
        row.setChecked(position == selectedPosition);
        row.setOnClickListener(v -> {
            // Reads the holder's current position rather than the bound one, since holders are
            // reused; during a pending update it can be RecyclerView.NO_POSITION.
            selectedPosition = holder.getBindingAdapterPosition();
            notifyDataSetChanged();
        });
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }
}
