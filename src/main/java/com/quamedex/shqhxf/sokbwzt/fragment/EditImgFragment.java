/*
 * Shows a four-column grid of eight tool icons and a separate quick-edit image, runs looping
 * entrance animations on the header views, and opens a media picker for the chosen tool. A click
 * stores a request code in selectedFunction: grid position 0–7, or 22 for qib1. requestAction then
 * reaches onLazyLoad, which posts launchMediaPicker. The picker result carries that code back, and
 * onMediaPicked starts the activity matching it with the first picked path. Animations are
 * scheduled once per resume through animationStarted and a Handler, and each step checks destroyed
 * and isAdded, so the loops stop after a pause or once the view is gone.
 */
package com.quamedex.shqhxf.sokbwzt.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quamedex.shqhxf.sokbwzt.activity.PsActivity;
import com.quamedex.shqhxf.sokbwzt.activity.PsAdjustActivity;
import com.quamedex.shqhxf.sokbwzt.activity.PsBlurActivity;
import com.quamedex.shqhxf.sokbwzt.activity.PsCropActivity;
import com.quamedex.shqhxf.sokbwzt.activity.PsFilterActivity;
import com.quamedex.shqhxf.sokbwzt.activity.PsMosaicActivity;
import com.quamedex.shqhxf.sokbwzt.activity.PsRotateActivity;
import com.quamedex.shqhxf.sokbwzt.activity.PsStickerActivity;
import com.quamedex.shqhxf.sokbwzt.activity.PsTxtActivity;
import com.quamedex.shqhxf.sokbwzt.activity.video.CcActivity;
import com.quamedex.shqhxf.sokbwzt.activity.video.CompressVideoActivity;
import com.quamedex.shqhxf.sokbwzt.activity.video.CutActivity;
import com.quamedex.shqhxf.sokbwzt.activity.video.DivisionActivity;
import com.quamedex.shqhxf.sokbwzt.activity.video.FilterActivity;
import com.quamedex.shqhxf.sokbwzt.activity.video.GifActivity;
import com.quamedex.shqhxf.sokbwzt.activity.video.SpeedActivity;
import com.quamedex.shqhxf.sokbwzt.activity.video.SplicingVideoActivity;
import com.quamedex.shqhxf.sokbwzt.base.BaseFragment;
import com.quamedex.shqhxf.sokbwzt.adapter.FunIconAdapter;
import com.quamedex.shqhxf.sokbwzt.decoration.GridSpacingDecoration;
import com.quexin.pickmedialib.PickerMediaContract;
import com.quexin.pickmedialib.PickerMediaParameter;
import com.quexin.pickmedialib.PickerMediaResult;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;

import java.util.Arrays;

public class EditImgFragment extends BaseFragment {

    @BindView(zxs.yq.cyboxlifeee.R.id.funList)
    RecyclerView funList;

    @BindView(zxs.yq.cyboxlifeee.R.id.fl_feed)
    FrameLayout flFeed;

    @BindView(zxs.yq.cyboxlifeee.R.id.tv)
    TextView tv;

    @BindView(zxs.yq.cyboxlifeee.R.id.qib1)
    ImageView qib1;

    @BindView(zxs.yq.cyboxlifeee.R.id.edit_img_top)
    ImageView edit_img_top;

    private ActivityResultLauncher<PickerMediaParameter> launcher;

    /**
     * The order defines the request codes: index i becomes picker request code i, so the first
     * icon maps to case 0 in onMediaPicked.
     */
    private Integer[] iconResIds = {
            zxs.yq.cyboxlifeee.R.mipmap.zd1_1,
            zxs.yq.cyboxlifeee.R.mipmap.zd1_2,
            zxs.yq.cyboxlifeee.R.mipmap.zd1_3,
            zxs.yq.cyboxlifeee.R.mipmap.zd1_4,
            zxs.yq.cyboxlifeee.R.mipmap.zd1_5,
            zxs.yq.cyboxlifeee.R.mipmap.zd1_6,
            zxs.yq.cyboxlifeee.R.mipmap.zd1_7,
            zxs.yq.cyboxlifeee.R.mipmap.zd1_8
    };

    /**
     * -1 means no pending pick; launchMediaPicker does nothing while it is -1, and onMediaPicked
     * restores it after every result.
     */
    private int selectedFunction = -1;

    private FunIconAdapter adapter;

    /**
     * Bound to the looper of the thread that builds the fragment; all delayed animation starts go
     * through it, so a single removeCallbacksAndMessages(null) drops them together.
     */
    private Handler handler = new Handler();
    /**
     * Guards startAnimationsOnce: set when the entrance is scheduled and cleared by
     * stopAnimations, so the next onResume schedules it again.
     */
    private boolean animationStarted = false;
    /**
     * Set in onDestroyView and cleared in onResume; every animation step checks it, so end-action
     * chains stop once the view is gone.
     */
    private boolean destroyed = false;

    @Override
    protected int getLayoutId() {
        return zxs.yq.cyboxlifeee.R.layout. fragment_edit_img;
    }

    @Override
    protected void initViews() {
        showFeed(flFeed);
        // Runs from BaseFragment.onCreateView after ButterKnife binding, so funList and qib1 are
        // already non-null here.
        setupRecyclerView();
        setupClickListeners();
    }

    private void startEntranceAnimations() {
        // Runs 200 ms after startAnimationsOnce, and re-checks state because the fragment may have
        // been paused or lost its view in between.
        if (destroyed || !isAdded()) return;
        if (getView() == null) return;

        if (edit_img_top != null) {
            // Stagger relative to this call: top image at 0 ms, text at 200, icon at 400 and grid
            // items at 600. With the 200 ms lead from startAnimationsOnce, the grid starts 800 ms
            // after scheduling.
            handler.postDelayed(() -> animateTopImage(), 0);
            setHoverListener(edit_img_top);
        }
        if (tv != null) {
            handler.postDelayed(() -> animateTextView(), 200);
            setHoverListener(tv);
        }
        if (qib1 != null) {
            handler.postDelayed(() -> animateQibIcon(), 400);
            setHoverListener(qib1);
        }

        handler.postDelayed(() -> animateFunListIn(), 600);
    }

    private void animateTopImage() {
        if (destroyed || !isAdded() || edit_img_top == null) return;
        // A 10 px upward shift on a 2000 ms cycle: 1000 ms up, then 1000 ms back.
        translateUpLoop(edit_img_top, 10f, 2000);
    }

    private void animateTextView() {
        if (destroyed || !isAdded() || tv == null) return;
        // Grows to 105% and back, each half taking 1000 ms.
        scaleUpLoop(tv, 1.05f, 2000);
    }

    private void animateQibIcon() {
        if (destroyed || !isAdded() || qib1 == null) return;
        // Wobble of ±6 degrees on an 1800 ms cycle, split into three 600 ms legs.
        rotateWobbleLoop(qib1, 6f, 1800);
    }

    /**
     * First of three legs (to -angle, to +angle, back to 0), each taking duration/3 with integer
     * division, e.g. 1800 gives 600 ms. The loop continues only through withEndAction, which
     * ViewPropertyAnimator does not run on cancel, so stopAnimations breaks the chain.
     */
    private void rotateWobbleLoop(View view, float angle, long duration) {
        if (destroyed || !isAdded() || view == null) return;
        view.animate()
                .rotation(-angle)
                .setDuration(duration / 3)
                .withEndAction(() -> rotateForwardLoop(view, angle, duration))
                .start();
    }

    private void rotateForwardLoop(View view, float angle, long duration) {
        if (destroyed || !isAdded() || view == null) return;
        view.animate()
                .rotation(angle)
                .setDuration(duration / 3)
                .withEndAction(() -> rotateBackLoop(view, duration, angle))
                .start();
    }

    /**
     * Takes (view, duration, angle) in that order, unlike the other legs, and the caller above
     * passes them that way.
     */
    private void rotateBackLoop(View view, long duration, float angle) {
        if (destroyed || !isAdded() || view == null) return;
        view.animate()
                .rotation(0f)
                .setDuration(duration / 3)
                .withEndAction(() -> loopRotateWobble(view, angle, duration))
                .start();
    }

    /**
     * Re-checks before restarting, so a cycle that finishes after the view is destroyed or the
     * fragment is detached is not started again.
     */
    private void loopRotateWobble(View view, float angle, long duration) {
        if (destroyed || !isAdded() || view == null) return;
        rotateWobbleLoop(view, angle, duration);
    }

    /**
     * Two legs of duration/2 each: up to scale, then down in scaleDownLoop.
     */
    private void scaleUpLoop(View view, float scale, long duration) {
        if (destroyed || !isAdded() || view == null) return;
        view.animate()
                .scaleX(scale)
                .scaleY(scale)
                .setDuration(duration / 2)
                .withEndAction(() -> scaleDownLoop(view, duration, scale))
                .start();
    }

    /**
     * Returns to scale 1 rather than to baseScale; baseScale only carries the peak into the next
     * cycle.
     */
    private void scaleDownLoop(View view, long duration, float baseScale) {
        if (destroyed || !isAdded() || view == null) return;
        view.animate()
                .scaleX(1f)
                .scaleY(1f)
                .setDuration(duration / 2)
                .withEndAction(() -> loopScaleUp(view, baseScale, duration))
                .start();
    }

    private void loopScaleUp(View view, float scale, long duration) {
        if (destroyed || !isAdded() || view == null) return;
        scaleUpLoop(view, scale, duration);
    }

    /**
     * Moves up by offset (negative translationY), then back to 0, each leg taking duration/2, and
     * loops through loopTranslateUp.
     */
    private void translateUpLoop(View view, float offset, long duration) {
        if (destroyed || !isAdded() || view == null) return;
        view.animate()
                .translationY(-offset)
                .setDuration(duration / 2)
                .withEndAction(() -> translateDownLoop(view, duration, offset))
                .start();
    }

    private void translateDownLoop(View view, long duration, float offset) {
        if (destroyed || !isAdded() || view == null) return;
        view.animate()
                .translationY(0f)
                .setDuration(duration / 2)
                .withEndAction(() -> loopTranslateUp(view, offset, duration))
                .start();
    }

    private void loopTranslateUp(View view, float offset, long duration) {
        if (destroyed || !isAdded() || view == null) return;
        translateUpLoop(view, offset, duration);
    }

    /**
     * Reached 600 ms into the entrance sequence; the getView() check covers the view being torn
     * down between scheduling and running.
     */
    private void animateFunListIn() {
        if (destroyed || !isAdded() || funList == null || getView() == null) return;
        animateFunListItems();
    }

    private void setHoverListener(View view) {
        if (view == null) return;
        // Hover events come from a mouse or stylus pointer, not from touch, so this only reacts to
        // such input.
        view.setOnHoverListener((v, event) -> onItemHover(v, event));
    }

    private boolean onItemHover(View view, MotionEvent event) {
        // Returns false in every case, so the hover event is never consumed and the view's own
        // hover handling still runs; other hover actions fall through the switch.
        if (destroyed || !isAdded()) return false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_HOVER_ENTER:
                // On enter the view grows to 108% and fades to 95% opacity over 200 ms; exit
                // restores both to 1.
                view.animate()
                        .scaleX(1.08f)
                        .scaleY(1.08f)
                        .alpha(0.95f)
                        .setDuration(200)
                        .start();
                break;

            case MotionEvent.ACTION_HOVER_EXIT:
                view.animate()
                        .scaleX(1f)
                        .scaleY(1f)
                        .alpha(1f)
                        .setDuration(200)
                        .start();
                break;
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reset here because onDestroyView sets it, and the same fragment instance can get a new
        // view and resume again.
        destroyed = false;
        // After a pause, stopAnimations has cleared animationStarted, so this schedules the
        // entrance again; on first start it meets the call from onViewCreated, and the flag lets
        // only one of them schedule.
        startAnimationsOnce();
        // Replays the grid fade-in at once when items are already laid out, in addition to the
        // later call from the entrance sequence.
        if (funList != null && funList.getChildCount() > 0) {
            animateFunListItems();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancels the loops and pending callbacks; stopAnimations also clears animationStarted, so
        // onResume restarts the sequence.
        stopAnimations();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Starts here because startAnimationsOnce needs getView() to be non-null, which holds once
        // the view is created.
        startAnimationsOnce();
    }

    private void startAnimationsOnce() {
        // Returns until a view exists and the fragment is added; the flag is set before posting,
        // so a second caller in the same cycle is ignored.
        if (destroyed || !isAdded() || getView() == null) return;
        if (animationStarted) return;
        animationStarted = true;
        handler.postDelayed(() -> startEntranceAnimations(), 200);
    }

    /**
     * Two passes over the RecyclerView's attached children only. The first resets each one to
     * alpha 0, 80% scale and 30 px lower. The second animates each back over 350 ms with a 40 ms
     * stagger by index, so the eighth child (i = 7) starts after 280 ms.
     */
    private void animateFunListItems() {
        if (funList == null || destroyed || !isAdded() || getView() == null) return;

        for (int i = 0; i < funList.getChildCount(); i++) {
            View child = funList.getChildAt(i);
            if (child != null) {
                child.setAlpha(0f);
                child.setScaleX(0.8f);
                child.setScaleY(0.8f);
                child.setTranslationY(30f);
            }
        }

        for (int i = 0; i < funList.getChildCount(); i++) {
            View child = funList.getChildAt(i);
            if (child != null) {
                child.animate()
                        .alpha(1f)
                        .scaleX(1f)
                        .scaleY(1f)
                        .translationY(0f)
                        .setDuration(350)
                        .setStartDelay(i * 40)
                        .start();
            }
        }
    }

    /**
     * Cancelling the ViewPropertyAnimators skips their end actions, which ends each loop chain;
     * views keep whatever rotation, scale or offset they had at that moment.
     */
    private void stopAnimations() {
        animationStarted = false;

        if (edit_img_top != null) {
            edit_img_top.animate().cancel();
        }
        if (tv != null) {
            tv.animate().cancel();
        }
        if (qib1 != null) {
            qib1.animate().cancel();
        }

        if (funList != null) {
            for (int i = 0; i < funList.getChildCount(); i++) {
                View child = funList.getChildAt(i);
                if (child != null) {
                    child.animate().cancel();
                }
            }
        }

        if (handler != null) {
            // A null token removes every pending callback and message on this handler, including
            // the staggered entrance starts.
            handler.removeCallbacksAndMessages(null);
        }
    }

    private void setupRecyclerView() {
        // Four columns, so the eight icons form two rows.
        funList.setLayoutManager(new GridLayoutManager(context, 4));
        // Arrays.asList gives a fixed-size list backed by iconResIds; positions in it are the
        // request codes used later.
        adapter = new FunIconAdapter(Arrays.asList(iconResIds));
        adapter.setOnItemClickListener((quickAdapter, view, position) -> onFunctionItemClick(
                quickAdapter,
                view,
                position
        ));
        funList.setAdapter(adapter);
        // Passes the column count and two spacing values, 10 dp and 15 dp, converted to pixels for
        // the current density.
        funList.addItemDecoration(new GridSpacingDecoration(4, QMUIDisplayHelper.dp2px(context, 10), QMUIDisplayHelper.dp2px(context, 15)));
    }

    private void setupClickListeners() {
        qib1.setOnClickListener(v -> onQuickEditClick(v));
    }

    /**
     * The grid position becomes the request code as it is; requestAction then runs onLazyLoad
     * synchronously, which posts the picker launch.
     */
    private void onFunctionItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        pressDownAnimation(view);
        selectedFunction = position;
        requestAction();
    }

    private void onQuickEditClick(View view) {
        pressDownAnimation(view);
        // 22 lies outside the grid's 0–7 range and matches no other case in onMediaPicked, so its
        // result is told apart from every icon.
        selectedFunction = 22;
        requestAction();
    }

    /**
     * A 100 ms press down to 85% size and 70% opacity, then releaseAnimation restores it; it
     * starts before the picker launch, which is only posted.
     */
    private void pressDownAnimation(View view) {
        view.animate()
                .scaleX(0.85f)
                .scaleY(0.85f)
                .alpha(0.7f)
                .setDuration(100)
                .withEndAction(() -> releaseAnimation(view))
                .start();
    }

    /**
     * Guarded because it runs later as an end action, when the view may already be gone.
     */
    private void releaseAnimation(View view) {
        if (destroyed || !isAdded() || view == null) return;
        view.animate()
                .scaleX(1f)
                .scaleY(1f)
                .alpha(1f)
                .setDuration(100)
                .start();
    }

    private void launchMediaPicker() {
        // Nothing to launch if no tool is pending, for example after onMediaPicked has already
        // reset the code.
        if (selectedFunction == -1) return;
        PickerMediaParameter parameter = new PickerMediaParameter();
        parameter.configure();
        // onMediaPicked switches on the request code it reads back from the result.
        parameter.requestCode(selectedFunction);
        // launcher is registered in onAttach, which runs before any click can reach this point.
        launcher.launch(parameter);
    }

    @Override
    protected void onLazyLoad() {
        // Posted to the grid's message queue, so the launch runs after the current click handling
        // has returned.
        funList.post(() -> launchMediaPicker());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // registerForActivityResult must be called before the fragment is created, and onAttach
        // satisfies that; the callback keeps the attach-time context for onMediaPicked.
        launcher = registerForActivityResult(
                new PickerMediaContract(),
                result -> onMediaPicked(context, result)
        );
    }

    /**
     * When a pick is reported, the request code selects the activity to start, and only the first
     * picked item's path is passed on; a code without a case starts nothing.
     */
    private void onMediaPicked(Context context, PickerMediaResult result) {
        if (result.isPicker()) {
            switch (result.getRequestCode()) {
                case 0:
                    PsCropActivity.Companion.start(
                            activity,
                            result.getResultData().get(0).getPath()
                    );
                    break;
                case 1:
                    PsRotateActivity.Companion.start(
                            activity,
                            result.getResultData().get(0).getPath()
                    );
                    break;
                case 2:
                    PsFilterActivity.Companion.launch(
                            activity,
                            result.getResultData().get(0).getPath()
                    );
                    break;
                case 3:
                    PsTxtActivity.Companion.getLauncher().start(
                            activity,
                            result.getResultData().get(0).getPath()
                    );
                    break;
                case 4:
                    PsStickerActivity.Launcher.start(
                            this.context,
                            result.getResultData().get(0).getPath()
                    );
                    break;
                case 5:
                    PsAdjustActivity.Companion.start(
                            activity,
                            result.getResultData().get(0).getPath()
                    );
                    break;
                case 6:
                    PsMosaicActivity.Companion.start(
                            activity,
                            result.getResultData().get(0).getPath()
                    );
                    break;
                case 7:
                    PsBlurActivity.Companion.start(
                            activity,
                            result.getResultData().get(0).getPath()
                    );
                    break;
                // Case 22 comes from the quick-edit image, not from a grid position.
                case 22:
                    PsActivity.Companion.start(
                            activity,
                            result.getResultData().get(0).getPath()
                    );
                    break;
                case 8:
                    CcActivity.Companion.start(
                            context,
                            result.getResultData().get(0).getPath()
                    );
                    break;
                case 9:
                    FilterActivity.Companion.start(
                            this.context,
                            result.getResultData().get(0).getPath()
                    );
                    break;
                case 10:
                    CutActivity.Launcher.start(
                            context,
                            result.getResultData().get(0).getPath()
                    );
                    break;
                case 11:
                    DivisionActivity.Launcher.start(
                            context,
                            result.getResultData().get(0).getPath()
                    );
                    break;
                case 12:
                    SplicingVideoActivity.Companion.start(
                            this.context,
                            result.getResultData().get(0).getPath()
                    );
                    break;
                case 13:
                    SpeedActivity.Companion.start(
                            this.context,
                            result.getResultData().get(0).getPath()
                    );
                    break;
                case 14:
                    GifActivity.Companion.start(
                            context,
                            result.getResultData().get(0).getPath()
                    );
                    break;
                case 15:
                    CompressVideoActivity.Companion.start(
                            activity,
                            result.getResultData().get(0).getPath()
                    );
                    break;
            }
        }
        // Reset whether or not anything was picked, so a later launch needs a fresh click.
        selectedFunction = -1;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Set before stopping, so any end action or callback still in flight returns at its guard.
        destroyed = true;
        stopAnimations();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }
}
