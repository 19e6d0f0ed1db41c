package app.bookmark.ui;

import kr.co.zalvizo.seoul_bus.R;

/** The bookmark icon set: a bookmark stores the index of its icon in ICON_INDEX. */
public class IconResolver {
    private static final int[] ICONS = {R.drawable.bookmark_icon_0, R.drawable.bookmark_icon_1,
            R.drawable.bookmark_icon_2, R.drawable.bookmark_icon_3, R.drawable.bookmark_icon_4};

    public int[] getIconIds() {
        return ICONS;
    }

    public int getIconResource(int index) {
        return ICONS[index];
    }
}
