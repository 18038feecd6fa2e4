/*
 * Screen of tool tiles. It shows a feed in flFeed, runs looping intro animations on the top bar
 * and on tiles qib1 to qib6, and maps tile clicks to tool activities. onViewCreated and onResume
 * both start the intro, the scheduled flag keeps it to one run, and it waits 200 ms before
 * starting each view's loop at a staggered time. Each loop restarts itself through withEndAction
 * callbacks. It stops when destroyed is set, when the fragment is detached, or when
 * cancelAnimations cancels the animators and clears the handler. A click stores pendingIndex, and
 * openSelectedFeature reads it after lazy load.
 */
package com.quamedex.shqhxf.sokbwzt.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.quamedex.shqhxf.sokbwzt.activity.clone.CloneKtActivity;
import com.quamedex.shqhxf.sokbwzt.activity.small.GradienterActivity;
import com.quamedex.shqhxf.sokbwzt.activity.small.RulerActivity;
import com.quamedex.shqhxf.sokbwzt.activity.small.TempActivity;
import com.quamedex.shqhxf.sokbwzt.activity.small.WeatherActivity;
import com.quamedex.shqhxf.sokbwzt.base.BaseFragment;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import small.function.lib.activity.CompassActivity;
import small.function.lib.activity.FlashlightActivity;

import zxs.yq.cyboxlifeee.R;

public class SmallFunctionFragment extends BaseFragment {
    /**
     * Package-private so the binding class in this package can assign it; it stays null until that
     * binding runs.
     */
    @BindView(R.id.fl_feed)
    FrameLayout flFeed;
    @BindView(R.id.topBar)
    QMUITopBarLayout topBar;

    /**
     * All intro steps are posted here, so a single removeCallbacksAndMessages(null) drops every
     * pending one.
     */
    private final Handler handler = new Handler();

    /**
     * True once an intro run is queued, so onViewCreated and onResume can't queue it twice;
     * cancelAnimations clears it so the next resume queues a new run.
     */
    private boolean scheduled = false;

    /**
     * Set in onDestroyView and cleared in onResume; every animation step checks it so the
     * end-action chains stop once the view is torn down.
     */
    private boolean destroyed = false;

    /**
     * Index 0 to 6 of the last clicked tile, or -1 when no tile is waiting to be opened.
     */
    private int pendingIndex = -1;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_small_function;
    }

    @Override
    protected void initViews() {
        showFeed(flFeed);
        topBar.setTitle("\u5b9e\u7528\u5de5\u5177\u5927\u5168");
    }

    @Override
    protected void onLazyLoad() {
        // Posted to flFeed so openSelectedFeature runs later on the UI thread, not inside the
        // lazy-load callback.
        flFeed.post(() -> {
            openSelectedFeature();
        });
    }

    /**
     * Grows the view to 1.08 and fades it slightly when the pointer enters, restores it when the
     * pointer leaves, and returns false so the hover event is not consumed.
     */
    private boolean animateHover(View v, MotionEvent event) {
        if (destroyed || !isAdded()) {
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_HOVER_ENTER:
                v.animate().scaleX(1.08f).scaleY(1.08f).alpha(0.95f).setDuration(200).start();
                break;
            case MotionEvent.ACTION_HOVER_EXIT:
                v.animate().scaleX(1f).scaleY(1f).alpha(1f).setDuration(200).start();
                break;
        }
        return false;
    }

    /**
     * This and the start methods below run from delayed posts, so each checks liveness again
     * first; the top bar pulses to 1.03, gentler than the tiles' 1.08.
     */
    private void animateTopBar() {
        if (destroyed || !isAdded()) {
            return;
        }

        pulseView(topBar, 1.03f, 2000);
    }

    private void startFloat(View v) {
        if (destroyed || !isAdded()) {
            return;
        }

        floatView(v, 8f, 2000);
    }

    private void startWobble(View v) {
        if (destroyed || !isAdded()) {
            return;
        }

        wobbleView(v, 5f, 1800);
    }

    private void startPulse(View v) {
        if (destroyed || !isAdded()) {
            return;
        }

        pulseView(v, 1.08f, 2000);
    }

    private void startFloatAgain(View v) {
        if (destroyed || !isAdded()) {
            return;
        }

        floatView(v, 8f, 2000);
    }

    private void startWobbleAgain(View v) {
        if (destroyed || !isAdded()) {
            return;
        }

        wobbleView(v, 5f, 1800);
    }

    private void startPulseAgain(View v) {
        if (destroyed || !isAdded()) {
            return;
        }

        pulseView(v, 1.08f, 2000);
    }

    /**
     * Staggers the loops 150 ms apart (top bar at 0 ms, qib1 at 150 ms, up to qib6 at 900 ms).
     * qib1 and qib4 float, qib2 and qib5 wobble, qib3 and qib6 pulse, and each also gets the hover
     * listener; qib7 gets neither.
     */
    private void startIntroAnimations() {
        if (destroyed || !isAdded() || getView() == null) {
            return;
        }

        if (topBar != null) {
            handler.postDelayed(this::animateTopBar, 0);
            attachHoverListener(topBar);
        }

        View qib1 = getView().findViewById(R.id.qib1);
        if (qib1 != null) {
            handler.postDelayed(() -> startFloat(qib1), 150);
            attachHoverListener(qib1);
        }

        View qib2 = getView().findViewById(R.id.qib2);
        if (qib2 != null) {
            handler.postDelayed(() -> startWobble(qib2), 300);
            attachHoverListener(qib2);
        }

        View qib3 = getView().findViewById(R.id.qib3);
        if (qib3 != null) {
            handler.postDelayed(() -> startPulse(qib3), 450);
            attachHoverListener(qib3);
        }

        View qib4 = getView().findViewById(R.id.qib4);
        if (qib4 != null) {
            handler.postDelayed(() -> startFloatAgain(qib4), 600);
            attachHoverListener(qib4);
        }

        View qib5 = getView().findViewById(R.id.qib5);
        if (qib5 != null) {
            handler.postDelayed(() -> startWobbleAgain(qib5), 750);
            attachHoverListener(qib5);
        }

        View qib6 = getView().findViewById(R.id.qib6);
        if (qib6 != null) {
            handler.postDelayed(() -> startPulseAgain(qib6), 900);
            attachHoverListener(qib6);
        }
    }

    /**
     * Loop re-entry for float: starts floatView again with the same amount and duration once
     * settleFloat has brought the view back to rest.
     */
    private void floatAndSettle(View v, float amount, long duration) {
        if (destroyed || !isAdded() || v == null) {
            return;
        }

        floatView(v, amount, duration);
    }

    /**
     * Second half of a float cycle: moves back to translationY 0 over duration / 2 (1000 ms for
     * 2000). Its arguments come duration first, the reverse of floatView.
     */
    private void settleFloat(View v, long duration, float amount) {
        if (destroyed || !isAdded() || v == null) {
            return;
        }

        v.animate()
                .translationY(0f)
                .setDuration(duration / 2)
                .withEndAction(() -> floatAndSettle(v, amount, duration))
                .start();
    }

    /**
     * Loop re-entry for pulse, reached only after settlePulse has restored scale 1.
     */
    private void pulseAndSettle(View v, float scale, long duration) {
        if (destroyed || !isAdded() || v == null) {
            return;
        }

        pulseView(v, scale, duration);
    }

    /**
     * Second half of a pulse cycle: goes back to scale 1 over duration / 2 and then re-enters the
     * loop; it takes duration before scale, the reverse of pulseView.
     */
    private void settlePulse(View v, long duration, float scale) {
        if (destroyed || !isAdded() || v == null) {
            return;
        }

        v.animate()
                .scaleX(1f)
                .scaleY(1f)
                .setDuration(duration / 2)
                .withEndAction(() -> pulseAndSettle(v, scale, duration))
                .start();
    }

    private void wobbleAndSettle(View v, float angle, long duration) {
        if (destroyed || !isAdded() || v == null) {
            return;
        }

        wobbleView(v, angle, duration);
    }

    /**
     * Third leg of a wobble: returns to rotation 0 over duration / 3 (600 ms for 1800), then
     * wobbleAndSettle starts the cycle again from -angle.
     */
    private void settleRotation(View v, long duration, float angle) {
        if (destroyed || !isAdded() || v == null) {
            return;
        }

        v.animate()
                .rotation(0f)
                .setDuration(duration / 3)
                .withEndAction(() -> wobbleAndSettle(v, angle, duration))
                .start();
    }

    /**
     * Second leg: swings from -angle to +angle in duration / 3, so it covers twice the angle (10
     * degrees for 5) in the same time each other leg covers one angle.
     */
    private void rotateAndSettle(View v, float angle, long duration) {
        if (destroyed || !isAdded() || v == null) {
            return;
        }

        v.animate()
                .rotation(angle)
                .setDuration(duration / 3)
                .withEndAction(() -> settleRotation(v, duration, angle))
                .start();
    }

    private void attachHoverListener(View view) {
        if (view == null) {
            return;
        }

        view.setOnHoverListener(this::animateHover);
    }

    /**
     * Queues startIntroAnimations 200 ms later, at most once until cancelAnimations clears the
     * scheduled flag.
     */
    private void scheduleIntro() {
        if (destroyed || !isAdded() || getView() == null) {
            return;
        }

        if (scheduled) {
            return;
        }

        scheduled = true;
        handler.postDelayed(this::startIntroAnimations, 200);
    }

    @Override
    public void onResume() {
        super.onResume();
        // onViewCreated runs before this, so after a view is rebuilt it sees destroyed still true
        // and does nothing; clearing the flag here makes this call the one that queues the intro.
        destroyed = false;
        scheduleIntro();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the loops and any pending posts while paused; scheduled is cleared, so onResume
        // queues a fresh intro.
        cancelAnimations();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        destroyed = true;
        cancelAnimations();

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * First half of a float cycle: rises by distance pixels over duration / 2 (8 px in 1000 ms
     * with the intro values), then settleFloat brings the view back down.
     */
    private void floatView(View v, float distance, long duration) {
        if (v == null || destroyed || !isAdded()) {
            return;
        }

        v.animate()
                .translationY(-distance)
                .setDuration(duration / 2)
                .withEndAction(() -> settleFloat(v, duration, distance))
                .start();
    }

    /**
     * First half of a pulse cycle: scales up to scale over duration / 2, then settlePulse returns
     * the view to 1.
     */
    private void pulseView(View v, float scale, long duration) {
        if (v == null || destroyed || !isAdded()) {
            return;
        }

        v.animate()
                .scaleX(scale)
                .scaleY(scale)
                .setDuration(duration / 2)
                .withEndAction(() -> settlePulse(v, duration, scale))
                .start();
    }

    /**
     * First of three equal legs: rotates to -angle, then rotateAndSettle swings to +angle and
     * settleRotation returns to 0.
     */
    private void wobbleView(View v, float angle, long duration) {
        if (v == null || destroyed || !isAdded()) {
            return;
        }

        v.animate()
                .rotation(-angle)
                .setDuration(duration / 3)
                .withEndAction(() -> rotateAndSettle(v, angle, duration))
                .start();
    }

    /**
     * A cancelled ViewPropertyAnimator skips its withEndAction, and that is what breaks the loops
     * that restart themselves. scheduled is reset before the view check, so a later scheduleIntro
     * can still run even when there was no view.
     */
    private void cancelAnimations() {
        scheduled = false;

        if (getView() == null) {
            return;
        }

        if (topBar != null) {
            topBar.animate().cancel();
        }

        View qib1 = getView().findViewById(R.id.qib1);
        View qib2 = getView().findViewById(R.id.qib2);
        View qib3 = getView().findViewById(R.id.qib3);
        View qib4 = getView().findViewById(R.id.qib4);
        View qib5 = getView().findViewById(R.id.qib5);
        View qib6 = getView().findViewById(R.id.qib6);

        if (qib1 != null) {
            qib1.animate().cancel();
        }
        if (qib2 != null) {
            qib2.animate().cancel();
        }
        if (qib3 != null) {
            qib3.animate().cancel();
        }
        if (qib4 != null) {
            qib4.animate().cancel();
        }
        if (qib5 != null) {
            qib5.animate().cancel();
        }
        if (qib6 != null) {
            qib6.animate().cancel();
        }

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        scheduleIntro();
    }


    /**
     * No ids are listed here; SmallFunctionFragment_ViewBinding attaches the click listeners for
     * qib1 to qib7.
     */
    @OnClick
    public void viewClick(View view) {
        pressFeedback(view);

        // qib1 to qib7 map to 0 to 6 in the same order openSelectedFeature uses; any other id
        // returns and leaves pendingIndex as it was.
        int index;
        switch (view.getId()) {
            case R.id.qib1:
                index = 0;
                break;
            case R.id.qib2:
                index = 1;
                break;
            case R.id.qib3:
                index = 2;
                break;
            case R.id.qib4:
                index = 3;
                break;
            case R.id.qib5:
                index = 4;
                break;
            case R.id.qib6:
                index = 5;
                break;
            case R.id.qib7:
                index = 6;
                break;
            default:
                return;
        }

        pendingIndex = index;
        requestAction();
    }

    /**
     * Shrinks the view to 0.85 and fades it to 0.7 over 100 ms, then releaseFeedback restores it
     * over another 100 ms.
     */
    private void pressFeedback(View v) {
        v.animate()
                .scaleX(0.85f)
                .scaleY(0.85f)
                .alpha(0.7f)
                .setDuration(100)
                .withEndAction(() -> releaseFeedback(v))
                .start();
    }

    private void releaseFeedback(View v) {
        if (destroyed || !isAdded() || v == null) {
            return;
        }

        v.animate()
                .scaleX(1f)
                .scaleY(1f)
                .alpha(1f)
                .setDuration(100)
                .start();
    }

    /**
     * Starts the activity whose case matches the stored index; -1 or any unmatched value starts
     * nothing.
     */
    private void openSelectedFeature() {
        if (pendingIndex != -1) {
            switch (pendingIndex) {
                case 0:
                    startActivity(new Intent(context, WeatherActivity.class));
                    break;

                case 1:
                    startActivity(new Intent(context, FlashlightActivity.class));
                    break;

                case 2:
                    startActivity(new Intent(context, CloneKtActivity.class));
                    break;

                case 3:
                    startActivity(new Intent(context, TempActivity.class));
                    break;

                case 4:
                    startActivity(new Intent(context, RulerActivity.class));
                    break;

                case 5:
                    startActivity(new Intent(context, GradienterActivity.class));
                    break;

                case 6:
                    startActivity(new Intent(context, CompassActivity.class));
                    break;
            }
        }

        // Reset even when nothing was started, so each stored index opens at most one activity.
        pendingIndex = -1;
    }
}
