/*
 * Single-choice grid of icon resources: each cell is a square ImageView built in code, dark gray
 * behind the selected position; a click moves the selection and redraws every cell.
 */
package app.bus.adapter;

import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.bookmark.model.Bookmark;

/** The icon grid of IconSettingDialog: one choice, starting at the bookmark's icon (-1 = none). */
public class IconAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final int[] iconIds;
    private int selectedPosition = -1;

    public IconAdapter(int[] iconIds, AppCompatActivity activity, Bookmark bookmark) {
        this.iconIds = iconIds;
        // The stored icon string is the starting position, so "2" selects the third cell; null or
        // empty keeps -1, and non-numeric text makes parseInt throw.
        if (bookmark.getIcon() != null && bookmark.getIcon().length() > 0) selectedPosition = Integer.parseInt(bookmark.getIcon());
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void clearSelection() {
        // Does not notify the adapter, so the highlight changes only when cells are next rebound.
        selectedPosition = -1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView image = new ImageView(parent.getContext());
        // 48 dp in pixels, truncated: at density 2.0 a cell is 96 px with 12 px padding each side.
        int size = (int) (48 * parent.getResources().getDisplayMetrics().density);
        image.setLayoutParams(new ViewGroup.LayoutParams(size, size));
        image.setPadding(size / 8, size / 8, size / 8, size / 8);
        return new RecyclerView.ViewHolder(image) {};
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ImageView image = (ImageView) holder.itemView;
        image.setImageResource(iconIds[position]);
        image.setBackgroundColor(position == selectedPosition ? Color.DKGRAY : Color.TRANSPARENT);
        image.setOnClickListener(v -> {
            selectedPosition = holder.getBindingAdapterPosition();
            notifyDataSetChanged();
        });
    }

    @Override
    public int getItemCount() {
        return iconIds.length;
    }
}
