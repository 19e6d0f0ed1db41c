/*
 * Carries a bookmark group between fragments as a Parcelable. writeToParcel packs all six fields
 * into one string array, and CREATOR unpacks them by index in the same order, so the two must
 * change together.
 */
package app.bookmark.model;

import android.os.Parcel;
import android.os.Parcelable;

/** One row of BOOKMARK_GROUP; pages get it through their arguments under "group". */
public class BookmarkEntry implements Parcelable {
    private String groupId, name, order, icon, showFirstTime, showLastTime;

    /**
     * Leaves every field null. The setters can fill id, name and times, but order and icon have no
     * setter and stay null.
     */
    public BookmarkEntry() {
    }

    public BookmarkEntry(String groupId, String name, String order, String icon, String showFirstTime, String showLastTime) {
        this.groupId = groupId; this.name = name; this.order = order; this.icon = icon;
        this.showFirstTime = showFirstTime; this.showLastTime = showLastTime;
    }

    public String getGroupId() { return groupId; }
    public String getName() { return name; }
    public String getIcon() { return icon; }
    public String getShowFirstTime() { return showFirstTime; }
    public String getShowLastTime() { return showLastTime; }

    public void setGroupId(String groupId) { this.groupId = groupId; }
    public void setName(String name) { this.name = name; }
    public void setShowFirstTime(String showFirstTime) { this.showFirstTime = showFirstTime; }
    public void setShowLastTime(String showLastTime) { this.showLastTime = showLastTime; }

    /**
     * Returns 0 because only strings are written, with no file descriptors.
     */
    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Writes the fields in this order: groupId, name, order, icon, showFirstTime,
        // showLastTime.
        out.writeStringArray(new String[]{groupId, name, order, icon, showFirstTime, showLastTime});
    }

    public static final Creator<BookmarkEntry> CREATOR = new Creator<BookmarkEntry>() {
        @Override
        public BookmarkEntry createFromParcel(Parcel in) {
            String[] s = in.createStringArray();
            // Indexes 0 to 5 must follow the write order above. An array with fewer than six
            // entries throws ArrayIndexOutOfBoundsException.
            return new BookmarkEntry(s[0], s[1], s[2], s[3], s[4], s[5]);
        }

        @Override
        public BookmarkEntry[] newArray(int size) { return new BookmarkEntry[size]; }
    };
}
