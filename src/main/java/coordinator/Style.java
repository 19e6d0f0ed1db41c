/*
 * Holds fixed integer resource identifiers for notification text and widget styles as compile-time
 * constants, so classes that read them inline the values and must be recompiled after any change.
 */
package coordinator;

public abstract class Style {
    public static final int TextAppearance_Compat_Notification = 2131886613;
    public static final int TextAppearance_Compat_Notification_Info = 2131886614;
    public static final int TextAppearance_Compat_Notification_Line2 = 2131886616;
    public static final int TextAppearance_Compat_Notification_Time = 2131886619;
    public static final int TextAppearance_Compat_Notification_Title = 2131886621;
    public static final int Widget_Compat_NotificationActionContainer = 2131887033;
    public static final int Widget_Compat_NotificationActionText = 2131887034;
    public static final int Widget_Support_CoordinatorLayout = 2131887372;
}
