package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.service.notification.StatusBarNotification;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;

import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import fake.FakeServer;
import kr.co.zalvizo.seoul_bus.MainActivity;

/**
 * The start command's host (not a test; CI does not run it): starts the fake server on this machine, runs
 * MainActivity under Robolectric as Android would, performs the user steps of -Dsteps ('|'-separated) and after
 * each step prints the visible texts on the screen, toasts, notifications and the activities and services started.
 * Steps: tap:ID  tap:ID:N  drag:ID:N:DY  row:N  row:ID:N  scroll:ID:N  scroll:ID  pick:ID:N  type:ID:TEXT
 * search:ID  back  up  drawer:ITEM_ID  tab:N  time:H:M  allow  marker:TITLE  info:TITLE  map  mylocation  zoom:in
 * zoom:out  widget:PROVIDER_CLASS  wait:SECONDS  png:FILE (README, "Start").
 * -Dextras="K=V,K=V" are the launch intent's extras (e.g. SCREEN_NO=STATION_TIME). The screen is a phone's, 411x891 dp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {Start.Launcher.class, Start.Services.class}, qualifiers = "w411dp-h891dp")
public class Start {
    Application app;
    Activity current;
    final Deque<Activity> below = new ArrayDeque<>();
    final List<Integer> widgets = new ArrayList<>();
    final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    final Set<String> shortcuts = new HashSet<>();
    Map<String, String> notices = new LinkedHashMap<>();
    int toasts;
    int startId;

    @Test
    public void run() throws Exception {
        FakeServer.start();
        app = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(app, MainActivity.class);
        for (String kv : System.getProperty("extras", "").split(",")) {
            if (kv.contains("=")) launch.putExtra(kv.substring(0, kv.indexOf('=')), kv.substring(kv.indexOf('=') + 1));
        }
        current = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        report("launch");
        for (String step : System.getProperty("steps", "").split("\\|")) {
            if (!step.isEmpty()) {
                perform(step.split(":", 3));
                report(step);
            }
        }
        FakeServer.shutdown();
    }

    void perform(String[] s) throws Exception {
        switch (s[0]) {
            case "tap" -> find(s[1], s.length > 2 ? Integer.parseInt(s[2]) : 0).performClick();
            case "drag" -> drag(find(s[1], Integer.parseInt(s[2].split(":")[0])), Float.parseFloat(s[2].split(":")[1]));
            case "scroll" -> {
                View v = find(s[1]);
                if (v instanceof RecyclerView rv) rv.scrollToPosition(Integer.parseInt(s[2]));
                else if (v instanceof ListView lv) lv.setSelection(Integer.parseInt(s[2]));
                else v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true); // brought into its ScrollView's sight
            }
            case "pick" -> ((Spinner) find(s[1])).setSelection(Integer.parseInt(s[2])); // the listener hears it at the next layout
            case "type" -> ((EditText) find(s[1])).setText(s[2]);
            case "search" -> ((TextView) find(s[1])).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            case "row" -> tapRow(s.length > 2 ? find(s[1]) : firstList(roots()), Integer.parseInt(s[s.length - 1]));
            case "back" -> {
                Dialog d = topDialog();
                if (d != null) d.onBackPressed(); else current.onBackPressed();
            }
            case "up" -> drag(first(roots(), v -> v instanceof ImageButton b && v.getParent() instanceof Toolbar t
                    && t.getNavigationIcon() != null && b.getDrawable() == t.getNavigationIcon(), "no visible toolbar's navigation button"), 0);
            case "drawer" -> ((NavigationView) current.findViewById(id("nav_view"))).getMenu().performIdentifierAction(id(s[1]), 0);
            case "tab" -> ((TabLayout) first(roots(), v -> v instanceof TabLayout, "no visible tabs")).getTabAt(Integer.parseInt(s[1])).view.performClick();
            case "time" -> {
                TimePicker picker = (TimePicker) first(roots(), v -> v instanceof TimePicker, "no visible time picker");
                picker.setHour(Integer.parseInt(s[1]));
                picker.setMinute(Integer.parseInt(s[2]));
            }
            case "allow" -> allow();
            case "marker", "info" -> described(s[0].equals("marker") ? "marker" : "info window", s[1]).performClick();
            case "map" -> described("map", null).performClick();
            case "mylocation" -> described("My Location", null).performClick();
            case "zoom" -> described(s[1].equals("in") ? "Zoom in" : "Zoom out", null).performClick();
            case "widget" -> addWidget(s[1]);
            case "wait" -> settle(Integer.parseInt(s[1]) * 1000L);
            case "png" -> {
                List<View> roots = roots();
                png(roots.get(0), s[1]);
                int screens = topDialog() != null ? 2 : 1;
                for (int i = screens; i < roots.size(); i++) png(roots.get(i), s[1].replaceFirst("(\\.png)?$", "-widget" + (i - screens) + ".png"));
            }
            default -> System.out.println("unknown step: " + s[0]);
        }
    }

    /** A finger down on the view's middle, moved dy dp in moves of 4 dp a frame apart, then lifted, through its window's touch dispatch. */
    void drag(View v, float dy) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f, px = dy * app.getResources().getDisplayMetrics().density;
        int moves = (int) Math.ceil(Math.abs(dy) / 4);
        View root = v.getRootView();
        long down = SystemClock.uptimeMillis();
        ShadowChoreographer.setPaused(true); // frames come with the clock, not at once (a drag's auto-scroll asks for every next frame)
        for (int i = 0; i <= moves + 1; i++) {
            if (i > 0) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i <= moves ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP;
            root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y + px * Math.min(i, moves) / Math.max(moves, 1), 0));
        }
        ShadowChoreographer.setPaused(false);
    }

    static void png(View root, String file) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * The system's permission dialog answered "Allow", as Android does: the permissions of the last request are
     * granted and the result goes back to the activity that asked, which hands it on to its own request.
     */
    void allow() throws Exception {
        ShadowActivity.PermissionsRequest request = shadowOf(current).getLastRequestedPermission();
        shadowOf(app).grantPermissions(request.requestedPermissions);
        Intent result = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[request.requestedPermissions.length]); // all PERMISSION_GRANTED (0)
        Method dispatch = Activity.class.getDeclaredMethod("dispatchActivityResult", String.class, int.class, int.class, Intent.class, String.class);
        dispatch.setAccessible(true);
        dispatch.invoke(current, "@android:requestPermissions:", request.requestCode, Activity.RESULT_OK, result, "allow");
    }

    /** A widget as the launcher adds it: bound, updated, then its configure activity (from the provider info). */
    void addWidget(String provider) throws Exception {
        Class<?> cls = Class.forName(app.getPackageName() + ".widget." + provider);
        ActivityInfo receiver = app.getPackageManager().getReceiverInfo(new ComponentName(app, cls), PackageManager.GET_META_DATA);
        XmlResourceParser xml = app.getResources().getXml(receiver.metaData.getInt(AppWidgetManager.META_DATA_APPWIDGET_PROVIDER));
        while (xml.next() != XmlResourceParser.START_TAG) { }
        String ns = "http://schemas.android.com/apk/res/android";
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = new ComponentName(app, cls);
        info.initialLayout = xml.getAttributeResourceValue(ns, "initialLayout", 0);
        info.minWidth = app.obtainStyledAttributes(xml, new int[]{android.R.attr.minWidth}).getDimensionPixelSize(0, 0);
        String configure = xml.getAttributeValue(ns, "configure");
        int widgetId = 100 + widgets.size();
        shadowOf(AppWidgetManager.getInstance(app)).addBoundWidget(widgetId, info);
        widgets.add(widgetId);
        // to the named provider only, a new instance as Android makes for each broadcast (Robolectric's broadcast
        // would reach every provider with the same action)
        ((BroadcastReceiver) cls.getDeclaredConstructor().newInstance()).onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .setComponent(info.provider).putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{widgetId}));
        settle(200);
        if (configure != null) {
            Intent intent = new Intent().setClassName(app, configure).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
            below.push(current);
            current = Robolectric.buildActivity(Class.forName(configure).asSubclass(Activity.class), intent).setup().get();
        }
    }

    void tapRow(View list, int n) {
        if (list instanceof RecyclerView rv) {
            rv.scrollToPosition(n);
            settle(100);
            rv.findViewHolderForAdapterPosition(n).itemView.performClick();
        } else {
            ListView lv = (ListView) list;
            lv.performItemClick(lv.getChildAt(n - lv.getFirstVisiblePosition()), n, lv.getItemIdAtPosition(n));
        }
    }

    /** The app's id of that name, or Android's own with the prefix "android." (e.g. android.button1, a dialog's OK). */
    int id(String name) {
        return name.startsWith("android.") ? app.getResources().getIdentifier(name.substring(8), "id", "android")
                : app.getResources().getIdentifier(name, "id", app.getPackageName());
    }

    /** Where the user looks: the top dialog first, then the activity, then the widgets. */
    List<View> roots() {
        List<View> roots = new ArrayList<>();
        Dialog d = topDialog();
        if (d != null) roots.add(d.getWindow().getDecorView());
        roots.add(current.getWindow().getDecorView());
        int width = app.getResources().getDisplayMetrics().widthPixels;
        for (int w : widgets) {
            View v = shadowOf(AppWidgetManager.getInstance(app)).getViewFor(w);
            if (v != null) {
                // laid out on the home screen at its provider info's minWidth, so that a list shows its rows
                v.measure(View.MeasureSpec.makeMeasureSpec(AppWidgetManager.getInstance(app).getAppWidgetInfo(w).minWidth, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST));
                v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
                roots.add(v);
            }
        }
        return roots;
    }

    /** The nth visible view of that id name. */
    View find(String name, int n) {
        int id = id(name);
        List<View> found = all(roots(), v -> v.getId() == id);
        if (found.size() <= n) throw new IllegalArgumentException("no visible view " + name + (n > 0 ? " number " + n : ""));
        return found.get(n);
    }

    View find(String name) {
        return find(name, 0);
    }

    /** A visible view of the map stand-in by its content description, and the start of its text. */
    View described(String description, String text) {
        return first(roots(), v -> description.equals(v.getContentDescription())
                && (text == null || ((TextView) v).getText().toString().startsWith(text)), "no visible " + description + (text == null ? "" : " " + text));
    }

    static View firstList(List<View> roots) {
        return first(roots, v -> (v instanceof RecyclerView || v instanceof ListView) && v.isShown(), "no visible list");
    }

    static View first(List<View> roots, Predicate<View> match, String missing) {
        List<View> found = all(roots, match);
        if (found.isEmpty()) throw new IllegalArgumentException(missing);
        return found.get(0);
    }

    /** The visible views that match, the top dialog's first. */
    static List<View> all(List<View> roots, Predicate<View> match) {
        List<View> found = new ArrayList<>();
        for (View root : roots) visible(root, match, found);
        return found;
    }

    static void visible(View v, Predicate<View> match, List<View> found) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (match.test(v)) found.add(v);
        if (v instanceof ViewGroup g) for (int i = 0; i < g.getChildCount(); i++) visible(g.getChildAt(i), match, found);
    }

    static Dialog topDialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) if (shown.get(i).isShowing()) return shown.get(i);
        return null;
    }

    /** Runs the main looper, its clock and the screen's frames along with real time, so replies, timers and animations go on. */
    void settle(long millis) {
        View decor = current.getWindow().getDecorView();
        Canvas frame = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        for (long t = 0; t < millis; t += 50) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            decor.draw(frame);
            printNotices();
        }
    }

    /** The toast shown and the notifications posted, posted again under their id (updated) or removed since the last look. */
    void printNotices() {
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        }
        Map<String, String> posted = new LinkedHashMap<>();
        for (StatusBarNotification s : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getActiveNotifications()) {
            Notification n = s.getNotification();
            posted.put(s.getTag() + ":" + s.getId(), n.extras.getCharSequence(Notification.EXTRA_TITLE) + " / " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
        }
        posted.forEach((key, text) -> {
            if (!text.equals(notices.get(key))) System.out.println("  notification" + (notices.containsKey(key) ? " updated: " : ": ") + text);
        });
        notices.forEach((key, text) -> {
            if (!posted.containsKey(key)) System.out.println("  notification removed: " + text);
        });
        notices = posted;
    }

    void report(String step) throws IOException {
        System.out.println("== " + step);
        settle(Long.parseLong(System.getProperty("settle", "2000")));
        while (current.isFinishing() && !below.isEmpty()) current = below.pop();
        Intent started;
        while ((started = shadowOf(app).getNextStartedActivity()) != null) {
            System.out.println("  activity started: " + started);
            ComponentName c = started.getComponent();
            if (c != null && c.getPackageName().equals(app.getPackageName())) {
                try {
                    below.push(current);
                    current = Robolectric.buildActivity(Class.forName(c.getClassName()).asSubclass(Activity.class), started).setup().get();
                    settle(1000);
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        // in the order the app made them: a service is created once and gets each start; one that the app stopped,
        // or that stopped itself, is destroyed
        while (!Services.calls.isEmpty()) {
            Services.Call call = Services.calls.remove(0);
            String name = call.intent().getComponent().getClassName();
            if (!call.start()) {
                stopService(name);
                continue;
            }
            System.out.println("  service started: " + call.intent());
            ServiceController<? extends Service> service = services.get(name);
            try {
                if (service == null) services.put(name, service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), call.intent()).create());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            service.withIntent(call.intent()).startCommand(0, ++startId);
        }
        for (String name : new ArrayList<>(services.keySet())) {
            if (shadowOf(services.get(name).get()).isStoppedBySelf()) stopService(name);
        }
        // ActivityManager lists the services started and not stopped
        List<ActivityManager.RunningServiceInfo> running = new ArrayList<>();
        for (String name : services.keySet()) {
            ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
            info.service = new ComponentName(app.getPackageName(), name);
            running.add(info);
        }
        shadowOf(app.getSystemService(ActivityManager.class)).setServices(running);
        printNotices();
        for (ShortcutInfo shortcut : app.getSystemService(ShortcutManager.class).getPinnedShortcuts()) {
            if (shortcuts.add(shortcut.getId())) System.out.println("  shortcut pinned: " + shortcut.getShortLabel() + " " + extras(shortcut.getIntent().getExtras()));
        }
        List<View> roots = roots();
        for (int i = 0; i < roots.size(); i++) {
            List<String> texts = new ArrayList<>();
            texts(roots.get(i), texts);
            String where = i == 0 && topDialog() != null ? "dialog" : roots.get(i) == current.getWindow().getDecorView() ? "screen" : "widget";
            System.out.println("  " + where + ": " + String.join(" | ", texts));
        }
    }

    void stopService(String name) {
        ServiceController<? extends Service> service = services.remove(name);
        if (service != null) {
            service.destroy();
            System.out.println("  service stopped: " + name);
        }
    }

    static String extras(Bundle extras) {
        List<String> pairs = new ArrayList<>();
        for (String key : extras.keySet()) pairs.add(key + "=" + extras.get(key));
        return String.join(", ", pairs);
    }

    /** The texts of the visible views that lie, at least in part, on the screen (in their window, inside their parents' clip); a web view's page when its parent does (Robolectric gives a web view no size). */
    static void texts(View v, List<String> out) throws IOException {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof WebView w && ((View) w.getParent()).getGlobalVisibleRect(new Rect())) out.add("page: " + page(w));
        if (!v.getGlobalVisibleRect(new Rect())) return;
        if (v instanceof TextView t && t.getText().length() > 0) out.add(t.getText().toString().replace('\n', ' ').trim());
        if (v instanceof ViewGroup g) for (int i = 0; i < g.getChildCount(); i++) texts(g.getChildAt(i), out);
    }

    /** What a web view shows: the HTML given to it or the app's asset that it loaded, without tags (a table row ends in ';'); else its URL. */
    static String page(WebView w) throws IOException {
        ShadowWebView web = shadowOf(w);
        String url = web.getLastLoadedUrl(), html = web.getLastLoadDataWithBaseURL() != null ? web.getLastLoadDataWithBaseURL().data
                : web.getLastLoadData() != null ? web.getLastLoadData().data : null;
        if (html == null && url != null && url.startsWith("file:///android_asset/")) {
            html = new String(w.getContext().getAssets().open(url.substring(22)).readAllBytes(), StandardCharsets.UTF_8);
        }
        return html == null ? url : html.replaceAll("(?i)(</t[dh]>\\s*)*</tr>", ";").replaceAll("(?s)<head.*?</head>|<[^>]*>", " ").replaceAll("\\s+", " ").trim();
    }

    /** The app's service starts and stops in the order it made them (Robolectric keeps the two apart). */
    @Implements(className = ShadowContextImpl.CLASS_NAME)
    public static class Services extends ShadowContextImpl {
        record Call(boolean start, Intent intent) { }

        static final List<Call> calls = new ArrayList<>();

        @Implementation
        @Override
        protected ComponentName startService(Intent service) {
            calls.add(new Call(true, service));
            return super.startService(service);
        }

        @Implementation
        @Override
        protected boolean stopService(Intent service) {
            calls.add(new Call(false, service));
            return super.stopService(service);
        }
    }

    /**
     * The launcher's side of a list in a widget, which Robolectric's widget host leaves empty: the list's
     * RemoteViewsService gives the rows (onCreate, onDataSetChanged, getCount, getViewAt) as collection items, so a
     * tapped row sends its fill-in intent through the list's template.
     */
    @Implements(AppWidgetManager.class)
    public static class Launcher extends ShadowAppWidgetManager {
        record Rows(int listId, Intent intent, RemoteViewsService.RemoteViewsFactory factory) { }

        final Map<Integer, Rows> lists = new HashMap<>();

        @Implementation
        @Override
        protected void updateAppWidget(int widgetId, RemoteViews views) {
            super.updateAppWidget(widgetId, views);
            try {
                List<?> actions = (List<?>) field(views, RemoteViews.class, "mActions");
                for (Object action : actions == null ? List.of() : actions) {
                    if (!action.getClass().getSimpleName().equals("SetRemoteViewsAdapterIntent")) continue;
                    Intent intent = (Intent) field(action, action.getClass(), "mIntent");
                    Rows rows = lists.get(widgetId);
                    if (rows == null || !rows.intent().filterEquals(intent)) {
                        RemoteViewsService service = Robolectric.buildService(Class.forName(intent.getComponent().getClassName())
                                .asSubclass(RemoteViewsService.class), intent).create().get();
                        RemoteViewsService.RemoteViewsFactory factory = service.onGetViewFactory(intent);
                        factory.onCreate();
                        factory.onDataSetChanged();
                        lists.put(widgetId, new Rows((int) field(action, action.getClass().getSuperclass(), "mViewId"), intent, factory));
                    }
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            showRows(widgetId);
        }

        @Implementation
        protected void notifyAppWidgetViewDataChanged(int widgetId, int viewId) {
            Rows rows = lists.get(widgetId);
            if (rows != null && rows.listId() == viewId) {
                rows.factory().onDataSetChanged();
                showRows(widgetId);
            }
        }

        void showRows(int widgetId) {
            Rows rows = lists.get(widgetId);
            if (rows == null) return;
            ((AbsListView) getViewFor(widgetId).findViewById(rows.listId())).setAdapter(new BaseAdapter() {
                @Override
                public int getCount() {
                    return rows.factory().getCount();
                }

                @Override
                public Object getItem(int position) {
                    return null;
                }

                @Override
                public long getItemId(int position) {
                    return rows.factory().getItemId(position);
                }

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    RemoteViews row = rows.factory().getViewAt(position);
                    row.addFlags(RemoteViews.FLAG_WIDGET_IS_COLLECTION_CHILD);
                    return row.apply(parent.getContext(), parent);
                }
            });
        }

        static Object field(Object object, Class<?> declaring, String name) throws ReflectiveOperationException {
            Field field = declaring.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(object);
        }
    }
}
