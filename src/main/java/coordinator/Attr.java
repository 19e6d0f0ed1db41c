/*
 * Holds fixed integer resource identifiers for coordinator-layout and font attributes. As
 * compile-time constants, the values are inlined into each class that reads them, so a changed
 * value only reaches those classes after they are recompiled. Each value has to match the
 * identifier the app's resource table assigns to that attribute for lookups to find it. The
 * abstract class has no other members and only groups the constants.
 */
package coordinator;

public abstract class Attr {
    public static final int alpha = 2130903090;
    public static final int coordinatorLayoutStyle = 2130903415;
    public static final int font = 2130903620;
    public static final int fontProviderAuthority = 2130903622;
    public static final int fontProviderCerts = 2130903623;
    public static final int fontProviderFetchStrategy = 2130903624;
    public static final int fontProviderFetchTimeout = 2130903625;
    public static final int fontProviderPackage = 2130903626;
    public static final int fontProviderQuery = 2130903627;
    public static final int fontStyle = 2130903629;
    public static final int fontVariationSettings = 2130903630;
    public static final int fontWeight = 2130903631;
    public static final int keylines = 2130903750;
    public static final int layout_anchor = 2130903770;
    public static final int layout_anchorGravity = 2130903771;
    public static final int layout_behavior = 2130903772;
    public static final int layout_dodgeInsetEdges = 2130903821;
    public static final int layout_insetEdge = 2130903831;
    public static final int layout_keyline = 2130903832;
    public static final int statusBarBackground = 2130904207;
    public static final int ttcIndex = 2130904444;
}
