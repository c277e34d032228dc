package com.my.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.my.app.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import testsupport.ServerTest;

/**
 * The start command (README: mvn -B -ntp test -Dtest=StartApp): runs the app as a person starts it,
 * under the stand-in server. Robolectric creates the manifest's Application; this opens the
 * launcher activity, lets the splash pass, grants the permissions it asks for, takes the first-run
 * picks and lands on the main screen, going through its tabs; then starts the app once more, which
 * now goes straight to the main screen. Each screen it lands on is printed (its visible texts) and
 * drawn to target/screens/&lt;step&gt;.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class StartApp extends ServerTest {

    private int mStep;

    @Test
    public void start() throws Exception {
        Activity welcome = launch();
        screen(welcome, "welcome");
        Activity picks = next(welcome);
        waitList(picks);
        screen(picks, "first-run-picks");
        picks.findViewById(R.id.media_recommend_button_follow).performClick();
        Activity main = next(picks);
        waitList(main);
        screen(main, "main-home");
        TabLayout tabs = (TabLayout) main.findViewById(R.id.main_tab_layout);
        String[] names = {"main-video", "main-follow", "main-me"};
        for (int i = 1; i <= 3; i++) {
            tabs.getTabAt(i).select();
            waitList(main);
            screen(main, names[i - 1]);
        }
        Activity again = launch();
        screen(again, "second-start-welcome");
        screen(next(again), "second-start-main");
    }

    /**
     * Opens the manifest's launcher activity, and grants the permissions it asks for.
     */
    public static Activity launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().queryIntentActivities(intent, 0).get(0);
        intent.setClassName(app, info.activityInfo.name);
        Activity activity = open(intent);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request != null) {
            shadowOf(app).grantPermissions(request.requestedPermissions);
            int[] results = new int[request.requestedPermissions.length];
            Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
            // The system's permission dialog, which the grant above stands for.
            shadowOf(activity).getNextStartedActivity();
        }
        return activity;
    }

    /**
     * Waits (moving the clock on) until the activity starts another, then opens that one; the
     * activity is destroyed when it finished.
     */
    public static Activity next(Activity activity) {
        long end = System.currentTimeMillis() + 20000;
        Intent intent;
        while ((intent = shadowOf(activity).getNextStartedActivity()) == null) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError(activity.getClass().getSimpleName() + " started no screen");
            }
            idleFor(100);
            sleep(10);
        }
        if (activity.isFinishing()) {
            sControllers.remove(activity).pause().stop().destroy();
        }
        return open(intent);
    }

    private static final Map<Activity, ActivityController<?>> sControllers = new HashMap<>();

    @SuppressWarnings("unchecked")
    public static Activity open(Intent intent) {
        try {
            Class<? extends Activity> activityClass = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(activityClass, intent).setup();
            sControllers.put(controller.get(), controller);
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Waits until the shown lists of the activity have loaded (more than their footer), at most 10 s.
     */
    public static void waitList(final Activity activity) {
        waitUntil(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                List<RecyclerView> lists = new ArrayList<>();
                find(activity.getWindow().getDecorView(), RecyclerView.class, lists);
                for (RecyclerView list : lists) {
                    if (list.isShown() && (list.getAdapter() == null || list.getAdapter().getItemCount() < 2)) {
                        return false;
                    }
                }
                return true;
            }
        }, 10000);
    }

    public static void waitUntil(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            idleFor(50);
            sleep(10);
        }
    }

    /**
     * The texts of the shown TextViews, in layout order.
     */
    public static List<String> texts(Activity activity) {
        List<TextView> views = new ArrayList<>();
        layout(activity);
        find(activity.getWindow().getDecorView(), TextView.class, views);
        List<String> texts = new ArrayList<>();
        for (TextView view : views) {
            CharSequence text = view.getText();
            // Icon glyphs (private-use characters) are left out.
            if (view.isShown() && text != null && text.toString().trim().replaceAll("[\\uE000-\\uF8FF]", "").length() > 0) {
                texts.add(text.toString().trim().replace('\n', ' '));
            }
        }
        return texts;
    }

    private void screen(Activity activity, String name) throws Exception {
        idleFor(500);
        String step = String.format("%02d-%s", ++mStep, name);
        System.out.println("== " + step + " (" + activity.getClass().getSimpleName() + ")");
        System.out.println("   " + String.join(" | ", texts(activity)));
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (OutputStream out = new FileOutputStream(new File(dir, step + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    private static <T> void find(View view, Class<T> type, List<T> into) {
        if (type.isInstance(view)) {
            into.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), type, into);
            }
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
}
