/*
 * Drives the main screen to its fifth tab, finds the settings fragment's view, and then taps each
 * settings row in turn from one test method. Each row's tap returns the activity it started, and
 * that intent is used to build the target screen, whose own behaviour is then checked. All helpers
 * share the main activity and the settings view stored in the fields. The order of the helper
 * calls matters only in that each tap must start exactly one activity, which the next tap would
 * otherwise pick up.
 */
package com.quamedex.shqhxf.sokbwzt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.quamedex.shqhxf.sokbwzt.activity.AboutActivity;
import com.quamedex.shqhxf.sokbwzt.activity.FeedbackActivity;
import com.quamedex.shqhxf.sokbwzt.activity.PrivacyActivity;
import com.quamedex.shqhxf.sokbwzt.activity.SetPersonalizedActivity;
import com.quamedex.shqhxf.sokbwzt.fragment.SetFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import zxs.yq.cyboxlifeee.R;

/**
 * A2: the settings tab ("个人") of the main screen; each row opens its screen, which does its work.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTabTest {
    private MainActivity main;
    private View settings;

    @Test
    public void eachRowOpensItsScreenAndDoesItsWork() {
        // setup() takes the activity through create, start, resume and visible, so the tabs and
        // pager exist before a tab is selected.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.tabs.selectTab(4);
        // Running the main looper lets the posted page change and fragment transaction finish, so
        // the fragment's view exists before it is searched for.
        shadowOf(Looper.getMainLooper()).idle();
        // If no SetFragment is attached, settings stays null and the isShown check below fails
        // with a NullPointerException rather than an assertion.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SetFragment) {
                settings = fragment.getView();
            }
        }
        // Tab index 4 and pager page 4 must match, which ties the tab order to the pager order.
        assertEquals(4, main.pager.getCurrentItem());
        assertTrue(settings.isShown());
        about();
        personalizedSwitch();
        feedback();
        privacy();
        share();
    }

    /**
     * Returns the next activity start recorded by the main activity's shadow, or null if the click
     * started nothing; each call consumes that entry.
     */
    private Intent tap(int row) {
        settings.findViewById(row).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(main).getNextStartedActivity();
    }

    /**
     * Share actions wrap an ACTION_SEND intent in a chooser under EXTRA_INTENT; this unwraps both
     * layers and returns the shared text.
     */
    private static String sharedText(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send.getStringExtra(Intent.EXTRA_TEXT);
    }

    private void about() {
        Intent intent = tap(R.id.qib_about);
        assertEquals(AboutActivity.class.getName(), intent.getComponent().getClassName());
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
        assertEquals(main.getString(R.string.app_name), ((TextView) about.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("V1.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
    }

    private void personalizedSwitch() {
        Intent intent = tap(R.id.qib_ad_set);
        SetPersonalizedActivity screen = Robolectric.buildActivity(SetPersonalizedActivity.class, intent).setup().get();
        Switch personalized = screen.findViewById(R.id.sw_personalized);
        // The switch starts on when nothing has been stored yet.
        assertTrue(personalized.isChecked());
        personalized.performClick();
        // ends the thumb animation, which never ends on the test clock
        personalized.jumpDrawablesToCurrentState();
        // The read happens right after the click, so the screen must write "personalized" into
        // sp_set at once; the default of true means a missing key also fails this check.
        assertFalse(main.getSharedPreferences("sp_set", Context.MODE_PRIVATE).getBoolean("personalized", true));
        // A fresh screen built from the same intent must read the stored false back into the
        // switch.
        screen = Robolectric.buildActivity(SetPersonalizedActivity.class, intent).setup().get();
        assertFalse(((Switch) screen.findViewById(R.id.sw_personalized)).isChecked());
    }

    private void feedback() {
        Intent intent = tap(R.id.qib_feedback);
        FeedbackActivity screen = Robolectric.buildActivity(FeedbackActivity.class, intent).setup().get();
        ShadowActivity shadow = shadowOf(screen);
        // Submitting with an empty field must neither share anything nor close the screen.
        screen.findViewById(R.id.btn_submit).performClick();
        assertNull(shadow.getNextStartedActivity());
        assertFalse(screen.isFinishing());
        ((EditText) screen.findViewById(R.id.et_feedback)).setText("  滤镜再多一些  ");
        screen.findViewById(R.id.btn_submit).performClick();
        // The surrounding spaces are trimmed from the shared text, and a successful submit
        // finishes the screen.
        assertEquals("滤镜再多一些", sharedText(shadow.getNextStartedActivity()));
        assertTrue(screen.isFinishing());
    }

    private void privacy() {
        Intent intent = tap(R.id.qib_private);
        // The default of -1 tells a missing extra apart from the row's own value of 0.
        assertEquals(0, intent.getIntExtra("type", -1));
        PrivacyActivity screen = Robolectric.buildActivity(PrivacyActivity.class, intent).setup().get();
        assertTrue(((TextView) screen.findViewById(R.id.tv_content)).getText().toString().startsWith("隐私政策"));
        // The same intent is reused with type 1 to show that the extra alone picks which text is
        // loaded.
        intent.putExtra("type", 1);
        screen = Robolectric.buildActivity(PrivacyActivity.class, intent).setup().get();
        assertTrue(((TextView) screen.findViewById(R.id.tv_content)).getText().toString().startsWith("用户协议"));
    }

    private void share() {
        String text = sharedText(tap(R.id.qib_share));
        assertTrue(text.contains(main.getString(R.string.app_name)));
    }
}
