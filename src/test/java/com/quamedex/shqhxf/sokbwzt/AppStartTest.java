/*
 * Drives the start screen under Robolectric, advancing the main looper by hand. The test checks
 * the tab and page counts, records the visible texts and a PNG, and switches through the page
 * tabs. Then it taps the second tab and expects CameraActivity. Recursive helpers walk the view
 * tree to gather texts and tab views.
 */
package com.quamedex.shqhxf.sokbwzt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quamedex.shqhxf.sokbwzt.activity.CameraActivity;
import com.quamedex.shqhxf.sokbwzt.fragment.EditImgFragment;
import com.quamedex.shqhxf.sokbwzt.fragment.EditVidFragment;
import com.quamedex.shqhxf.sokbwzt.fragment.SetFragment;
import com.quamedex.shqhxf.sokbwzt.fragment.SmallFunctionFragment;
import com.qmuiteam.qmui.widget.tab.QMUITabView;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * A1, and the README's start command: App, then the launcher MainActivity; the five tabs show their pages,
 * the camera tab opens the camera. Saves target/start-screen.png and prints the texts on the screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class AppStartTest {

    @Test
    public void startShowsFiveTabsAndCameraTabOpensCamera() throws Exception {
        // setup() takes the activity through create, start and resume and makes it visible.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the pages loop their intro animations forever: frames run only as settle() moves the clock
        ShadowChoreographer.setPaused(true);
        // 3 s in small steps, so that the image tab's tool grid has faded in before the screenshot
        for (int i = 0; i < 12; i++) ShadowLooper.idleMainLooper(250, TimeUnit.MILLISECONDS);

        // The tab bar and the pager adapter must both hold five entries, so a tab without a page,
        // or a page without a tab, fails here.
        assertEquals(5, activity.tabs.getTabCount());
        assertEquals(5, activity.pager.getAdapter().getCount());
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < activity.tabs.getTabCount(); i++) {
            texts.add(String.valueOf(activity.tabs.getTab(i).getText()));
        }
        View root = activity.getWindow().getDecorView();
        collectTexts(root, texts);
        System.out.println("Screen texts: " + texts);
        saveScreen(root, new File("target/start-screen.png"));

        List<QMUITabView> tabViews = new ArrayList<>();
        findTabViews(activity.tabs, tabViews);
        assertEquals(5, tabViews.size());
        // Indexed by tab position. Position 1 has no page class because that tab is expected to
        // start CameraActivity, which is tapped last.
        Class<?>[] pages = {EditImgFragment.class, null, EditVidFragment.class, SmallFunctionFragment.class, SetFragment.class};
        // Visits every page tab except 1, ending back on 0.
        for (int page : new int[]{2, 3, 4, 0}) {
            activity.tabs.selectTab(page, true, false);
            settle();
            assertEquals(page, activity.pager.getCurrentItem());
            boolean shown = false;
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                // Accumulates over all fragments: one fragment of the expected class whose view
                // exists and is shown is enough.
                shown |= f.getClass() == pages[page] && f.getView() != null && f.getView().isShown();
            }
            assertTrue("page " + page + " shows", shown);
        }

        tap(tabViews.get(1));
        settle();
        // If nothing was started, the null here fails the test with a NullPointerException rather
        // than an assertion.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), started.getComponent().getClassName());
    }

    /** QMUITabView reads taps through a GestureDetector, not a click listener. */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        // The centre is in the view's own coordinates, because the events go straight to the view,
        // not through the window.
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Up follows down by only 50 ms, so the gesture counts as a tap and not a long press.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static void settle() {
        // Moves the main looper's clock forward one second, running every task due in that time.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private static void collectTexts(View view, List<String> out) {
        // Invisible and gone views both stop the walk, so nothing inside a hidden group is
        // collected.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static void findTabViews(View view, List<QMUITabView> out) {
        // The walk is depth-first in child order, so index 1 in the list is the second tab view in
        // layout order.
        if (view instanceof QMUITabView) out.add((QMUITabView) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                findTabViews(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static void saveScreen(View root, File file) throws Exception {
        // Sized from the laid-out root, so a root with zero width or height would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The result is ignored: mkdirs returns false when the folder already exists.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved: " + file.getAbsolutePath());
    }
}
