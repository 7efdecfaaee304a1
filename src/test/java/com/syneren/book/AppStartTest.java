package com.syneren.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syneren.book.common.router.UriRouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import net.hzread.book.R;

/**
 * The start command: launches the manifest's launcher through MainApplication against the stub
 * server, waits out the splash into MainActivity, prints each tab's visible text and writes a PNG
 * of it to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class AppStartTest {

    @Test
    public void startsThroughTheSplashIntoFourTabsFilledFromTheServer() throws Exception {
        TestServers.start();
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MainApplication);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION);

        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> splashClass = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        Robolectric.buildActivity(splashClass, launcher).setup();
        MainActivity main = startedNext(MainActivity.class);

        ViewPager pager = main.findViewById(R.id.view_page);
        File dir = new File("target/screens");
        dir.mkdirs();
        String[] names = {"bookshelf", "home", "free", "user"};
        List<String> texts = new ArrayList<>();
        for (int tab = 0; tab < 4; tab++) {
            ((ViewGroup) ((ViewGroup) ((ViewGroup) main.findViewById(R.id.bottomNavigaBar)).getChildAt(0)).getChildAt(0)).getChildAt(tab).performClick();
            settle(4000, main.getWindow().getDecorView());
            assertEquals(tab, pager.getCurrentItem());
            String text = visibleText(main.getWindow().getDecorView());
            texts.add(text);
            System.out.println("== tab " + tab + " (" + names[tab] + "): " + text);
            writePng(main.getWindow().getDecorView(), new File(dir, "tab" + tab + "-" + names[tab] + ".png"));
        }
        // Each tab shows what the stub server answered for it: the shelf's recommendation, the
        // home and free pages' modules, the user's coin row.
        assertTrue(texts.get(0), texts.get(0).contains("为你推荐"));
        assertTrue(texts.get(1), texts.get(1).contains("主编推荐") && texts.get(1).contains("青石巷的灯"));
        assertTrue(texts.get(2), texts.get(2).contains("限时免费"));
        assertTrue(texts.get(3), texts.get(3).contains("书币"));
    }

    /**
     * Follows a syneren://net.hzread.book route from the main screen, as a link does, and starts
     * the screen it opens.
     */
    public static <T extends Activity> T route(String path, Class<T> screen) throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(path, UriRouter.handleUri(main, Uri.parse("syneren://net.hzread.book" + path)));
        return startedNext(screen);
    }

    /**
     * Starts the main screen and shows one of its tabs (0 shelf, 1 home, 2 free, 3 user) once its
     * requests came back.
     */
    public static MainActivity tab(int index) throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) ((ViewGroup) ((ViewGroup) main.findViewById(R.id.bottomNavigaBar)).getChildAt(0)).getChildAt(0))
                .getChildAt(index).performClick();
        settle(1500, main.getWindow().getDecorView());
        return main;
    }

    /**
     * Waits, running the main looper, for the screen the app starts next, and starts it.
     */
    public static <T extends Activity> T startedNext(Class<T> screen) throws InterruptedException {
        Intent next = null;
        for (long waited = 0; next == null && waited < 6000; waited += 100) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /**
     * The screen the app started last, once the main looper ran; null when none.
     */
    public static Intent nextStarted() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Runs the main looper while the app's requests come back, for the given time, drawing the
     * screen as frames would (a pager scrolls as it draws).
     */
    public static void settle(long millis, View root) throws InterruptedException {
        Bitmap frame = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        for (long waited = 0; waited < millis; waited += 50) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            root.draw(new Canvas(frame));
        }
    }

    /**
     * Clicks the shown view whose text is the given one (withText), or the nearest view holding it
     * that takes clicks; false when none shows it.
     */
    public static boolean clickText(View root, String text) {
        View clicked = withText(root, text);
        while (clicked != null && !clicked.hasOnClickListeners() && clicked.getParent() instanceof View) {
            clicked = (View) clicked.getParent();
        }
        return clicked != null && clicked.performClick();
    }

    /**
     * The first shown view whose text is the given one, passing over views laid out off the
     * screen (a pager's other pages); null when none shows it.
     */
    public static TextView withText(View root, String text) {
        if (!root.isShown() || root.getWidth() > 0 && !root.getGlobalVisibleRect(new Rect())) {
            return null;
        }
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static String visibleText(View root) {
        StringBuilder out = new StringBuilder();
        collect(root, out);
        return out.toString().trim();
    }

    private static void collect(View view, StringBuilder out) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append(" | ");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    private static void writePng(View root, File file) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
