package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import fake.FakeServer;
import kr.co.zalvizo.seoul_bus.MainActivity;

/**
 * The start command's host (not a test; CI does not run it): starts the fake server on this machine, runs
 * MainActivity under Robolectric as Android would, performs the user steps of -Dsteps ('|'-separated) and after
 * each step prints the visible texts, toasts, notifications and the activities and services started.
 * Steps: tap:ID  row:N  row:ID:N  type:ID:TEXT  search:ID  back  drawer:ITEM_ID  widget:PROVIDER_CLASS  wait:SECONDS
 * png:FILE. -Dextras="K=V,K=V" are the launch intent's extras (e.g. SCREEN_NO=STATION_TIME).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    Application app;
    Activity current;
    final Deque<Activity> below = new ArrayDeque<>();
    final List<Integer> widgets = new ArrayList<>();
    final Set<String> printedNotices = new HashSet<>();
    int toasts;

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
            case "tap" -> find(s[1]).performClick();
            case "type" -> ((EditText) find(s[1])).setText(s[2]);
            case "search" -> ((TextView) find(s[1])).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            case "row" -> tapRow(s.length > 2 ? find(s[1]) : firstList(roots()), Integer.parseInt(s[s.length - 1]));
            case "back" -> {
                Dialog d = topDialog();
                if (d != null) d.onBackPressed(); else current.onBackPressed();
            }
            case "drawer" -> ((NavigationView) current.findViewById(id("nav_view"))).getMenu().performIdentifierAction(id(s[1]), 0);
            case "widget" -> addWidget(s[1]);
            case "wait" -> settle(Integer.parseInt(s[1]) * 1000L);
            case "png" -> {
                View root = topDialog() != null ? topDialog().getWindow().getDecorView() : current.getWindow().getDecorView();
                Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                root.draw(new Canvas(bitmap));
                try (FileOutputStream out = new FileOutputStream(s[1])) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
            }
            default -> System.out.println("unknown step: " + s[0]);
        }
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
        String configure = xml.getAttributeValue(ns, "configure");
        int widgetId = 100 + widgets.size();
        shadowOf(AppWidgetManager.getInstance(app)).addBoundWidget(widgetId, info);
        widgets.add(widgetId);
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(info.provider)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{widgetId}));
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

    int id(String name) {
        return app.getResources().getIdentifier(name, "id", app.getPackageName());
    }

    /** Where the user looks: the top dialog first, then the activity, then the widgets. */
    List<View> roots() {
        List<View> roots = new ArrayList<>();
        Dialog d = topDialog();
        if (d != null) roots.add(d.getWindow().getDecorView());
        roots.add(current.getWindow().getDecorView());
        for (int w : widgets) {
            View v = shadowOf(AppWidgetManager.getInstance(app)).getViewFor(w);
            if (v != null) roots.add(v);
        }
        return roots;
    }

    View find(String name) {
        int id = id(name);
        return first(roots(), v -> v.getId() == id, "no visible view " + name);
    }

    static View firstList(List<View> roots) {
        return first(roots, v -> (v instanceof RecyclerView || v instanceof ListView) && v.isShown(), "no visible list");
    }

    static View first(List<View> roots, Predicate<View> match, String missing) {
        for (View root : roots) {
            View v = visible(root, match);
            if (v != null) return v;
        }
        throw new IllegalArgumentException(missing);
    }

    static View visible(View v, Predicate<View> match) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (match.test(v)) return v;
        if (v instanceof ViewGroup g) {
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = visible(g.getChildAt(i), match);
                if (found != null) return found;
            }
        }
        return null;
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
            if (ShadowToast.shownToastCount() > toasts) {
                toasts = ShadowToast.shownToastCount();
                System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
            }
        }
    }

    void report(String step) {
        System.out.println("== " + step);
        while (current.isFinishing() && !below.isEmpty()) current = below.pop();
        settle(Long.parseLong(System.getProperty("settle", "2000")));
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
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            System.out.println("  service started: " + started);
            try {
                Robolectric.buildService(Class.forName(started.getComponent().getClassName()).asSubclass(android.app.Service.class), started)
                        .create().startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            String text = n.extras.getCharSequence(Notification.EXTRA_TITLE) + " / " + n.extras.getCharSequence(Notification.EXTRA_TEXT);
            if (printedNotices.add(text)) System.out.println("  notification: " + text);
        }
        List<View> roots = roots();
        for (int i = 0; i < roots.size(); i++) {
            List<String> texts = new ArrayList<>();
            texts(roots.get(i), texts);
            String where = i == 0 && topDialog() != null ? "dialog" : roots.get(i) == current.getWindow().getDecorView() ? "screen" : "widget";
            System.out.println("  " + where + ": " + String.join(" | ", texts));
        }
    }

    static void texts(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView t && t.getText().length() > 0) out.add(t.getText().toString().replace('\n', ' ').trim());
        if (v instanceof ViewGroup g) for (int i = 0; i < g.getChildCount(); i++) texts(g.getChildAt(i), out);
    }
}
