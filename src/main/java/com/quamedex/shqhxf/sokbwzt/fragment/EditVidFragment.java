/*
 * Drives a video-editing screen with a grid of eight function icons, two buttons and a grid of
 * saved videos read through LitePal. A tap stores its request in pendingAction or selectedModel
 * and calls requestAction(). dispatchPendingAction() later uses that state to play a saved video
 * or to open the media picker through one of two launchers registered in onAttach(). funLauncher
 * results open an editor activity, while pickMediaLauncher results become saved rows that a
 * MediaRefreshEvent reloads. A shared Handler and the destroyed and entranceScheduled flags run
 * staggered entrance animations and endless idle loops, which onPause() and onDestroyView() stop.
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

import com.quamedex.shqhxf.sokbwzt.activity.VideoPlayer;
import com.quamedex.shqhxf.sokbwzt.activity.video.CcActivity;
import com.quamedex.shqhxf.sokbwzt.activity.video.CompressVideoActivity;
import com.quamedex.shqhxf.sokbwzt.activity.video.FilterActivity;
import com.quamedex.shqhxf.sokbwzt.activity.video.InvertedActivity;
import com.quamedex.shqhxf.sokbwzt.activity.video.MirrorActivity;
import com.quamedex.shqhxf.sokbwzt.activity.video.SpeedActivity;
import com.quamedex.shqhxf.sokbwzt.activity.video.SplicingVideoActivity;
import com.quamedex.shqhxf.sokbwzt.activity.video.WatermarkActivity;
import com.quamedex.shqhxf.sokbwzt.base.BaseFragment;
import com.quamedex.shqhxf.sokbwzt.adapter.FunIconTwoAdapter;
import com.quamedex.shqhxf.sokbwzt.decoration.GridSpacingDecoration;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.quexin.pickmedialib.MediaModel;
import com.quexin.pickmedialib.PickerMediaContract;
import com.quexin.pickmedialib.PickerMediaParameter;
import com.quexin.pickmedialib.PickerMediaResult;

import common.ui.util.display.DisplayUtils;

import media.player.list.adapter.LocalMediaAdapter;

import java.util.Arrays;
import java.util.List;

import local.player.lib.model.LocalMediaModel;
import local.player.lib.model.MediaRefreshEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.LitePal;

import zxs.yq.cyboxlifeee.R;

public class EditVidFragment extends BaseFragment {
    /**
     * Full cycle length for the lift and pulse loops: half is spent moving out and half returning,
     * so 1000 ms each way at 2000.
     */
    private static final long ANIM_DURATION = 2000L;
    /**
     * Bound to the looper of the thread that builds the fragment; every delayed entrance step and
     * refresh animation is posted here, so removeCallbacksAndMessages(null) drops them all at
     * once.
     */
    private Handler handler = new Handler();
    /**
     * True from the moment scheduleEntrance() posts until cancelAnimations() clears it, so the
     * calls from both onViewCreated() and onResume() post the entrance only once.
     */
    private boolean entranceScheduled = false;
    /**
     * Every delayed callback and animation end action checks this flag, so the endless loops stop
     * once the view is gone. It is set in onDestroyView() and cleared in initViews() and onResume().
     */
    private boolean destroyed = false;

    @BindView(R.id.edit_vid_top)
    ImageView edit_vid_top;
    @BindView(R.id.fl_feed)
    FrameLayout flFeed;
    @BindView(R.id.funList)
    RecyclerView funList;
    private FunIconTwoAdapter funAdapter;
    @BindView(R.id.rv)
    RecyclerView rv;
    @BindView(R.id.qib1)
    ImageView qib1;
    @BindView(R.id.tv)
    TextView tv;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.qib_add)
    QMUIAlphaImageButton qibAdd;
    private LocalMediaAdapter videoAdapter;
    private LocalMediaModel selectedModel;
    private ActivityResultLauncher<PickerMediaParameter> funLauncher;
    private ActivityResultLauncher<PickerMediaParameter> pickMediaLauncher;
    /**
     * Eight icons, so funAdapter positions run 0-7, the same values dispatchPendingAction() turns
     * into picker request codes.
     */
    private Integer[] iconResIds = {R.mipmap.zd2_1, R.mipmap.zd2_2, R.mipmap.zd2_3, R.mipmap.zd2_4, R.mipmap.zd2_5,
            R.mipmap.zd2_6, R.mipmap.zd2_7, R.mipmap.zd2_8};


    /**
     * Code of the action waiting for dispatchPendingAction(): -1 means none, 0-7 a function icon,
     * 8 the add button; dispatch and handlePickResult() both put it back to -1.
     */
    private int pendingAction = -1;

    @Override
    protected int getLayoutId() {
        int layout_id = R.layout.fragment_edit_vid;
        return layout_id;
    }

    @Override
    protected void initViews() {
        // A new view: the one destroyed before it no longer stops loadVideos() below.
        destroyed = false;
        showFeed(flFeed);
        funList.setLayoutManager(new GridLayoutManager(activity, 4));
        funList.addItemDecoration(new GridSpacingDecoration(4, DisplayUtils.dp2px(activity, 18),
                DisplayUtils.dp2px(activity, 23)));
        funAdapter = new FunIconTwoAdapter(Arrays.asList(iconResIds));
        funList.setAdapter(funAdapter);
        funAdapter.setOnItemClickListener((adapter, view, position) -> onFunItemClicked(adapter, view, position));

        qib1.setOnClickListener(view -> onQibClicked(view));

        qibAdd.setOnClickListener(view -> onQibAddClicked(view));

        videoAdapter = new LocalMediaAdapter();
        rv.setLayoutManager(new GridLayoutManager(context, 2));
        rv.addItemDecoration(new GridSpacingDecoration(2, DisplayUtils.dp2px(activity, 10),
                DisplayUtils.dp2px(activity, 7)));
        rv.setAdapter(videoAdapter);
        videoAdapter.setOnItemClickListener((adapter, view, position) -> onRvItemClicked(adapter, view, position));
        // Shown by the adapter when the database returns no saved videos.
        videoAdapter.setEmptyView(R.layout.empty_view);
        loadVideos();
    }

    @Override
    protected void onLazyLoad() {
        // Posted to funList's queue so the dispatch, and any picker it opens, runs on a later pass
        // of the main loop rather than inside the lazy-load callback.
        funList.post(() -> dispatchPendingAction());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The Activity Result API needs launchers registered before the fragment is created, which
        // onAttach() satisfies; the lambda keeps the attach-time context that handlePickResult()
        // starts most editors with.
        funLauncher = registerForActivityResult(new PickerMediaContract(), result -> handlePickResult(context, result));

        // Same picker contract, but results go to saveSelectedMedia(), so the launcher chosen
        // decides whether a pick opens an editor or is added to the list.
        pickMediaLauncher = registerForActivityResult(new PickerMediaContract(), result -> saveSelectedMedia(result));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Set before cancelling, so any callback or end action that still runs after this returns
        // at its guard.
        destroyed = true;
        cancelAnimations();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the idle loops and clears entranceScheduled, which lets onResume() schedule the
        // entrance again.
        cancelAnimations();
    }

    @Override
    public void onResume() {
        super.onResume();
        // initViews() has already cleared the flag for a recreated view; the entrance that
        // onPause() cancelled is scheduled again below.
        destroyed = false;
        scheduleEntrance();
        // Replays the staggered fade-in only when the grids already have attached children; empty
        // grids are left to the entrance schedule.
        if (funList != null && funList.getChildCount() > 0) {
            animateFunListIn();
        }
        if (rv != null && rv.getChildCount() > 0) {
            animateRvItemsIn();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        scheduleEntrance();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refresh(MediaRefreshEvent event) {
        // Ignored once the view is gone, so an event arriving before a new initViews() never
        // touches the old adapter.
        if (getActivity() != null && !destroyed) {
            loadVideos();
            // A second pass 300 ms later animates the reloaded items again once they have had time
            // to lay out.
            handler.postDelayed(() -> delayedRvAnimation(), 300L);
        }
    }

    private void delayedRvAnimation() {
        if (!destroyed && isAdded()) {
            animateRvItemsIn();
        }
    }

    private void scheduleEntrance() {
        // Needs a live, attached view; the entranceScheduled check then lets only the first of the
        // onViewCreated() and onResume() calls post.
        if (destroyed || !isAdded() || getView() == null) return;
        if (entranceScheduled) return;
        entranceScheduled = true;
        // The 200 ms wait lets the first layout finish before startEntranceAnimations() reads the
        // views.
        handler.postDelayed(() -> startEntranceAnimations(), 200L);
    }

    private void cancelAnimations() {
        entranceScheduled = false;
        // A cancelled ViewPropertyAnimator does not run its withEndAction runnable, so cancelling
        // here breaks each lift, pulse and wobble chain.
        if (edit_vid_top != null) edit_vid_top.animate().cancel();
        if (tv != null) tv.animate().cancel();
        if (qib1 != null) qib1.animate().cancel();
        if (title != null) title.animate().cancel();
        if (qibAdd != null) qibAdd.animate().cancel();
        if (funList != null) {
            // Only attached children exist as views, so items scrolled out of view have nothing to
            // cancel.
            for (int i = 0; i < funList.getChildCount(); i++) {
                View child = funList.getChildAt(i);
                if (child != null) child.animate().cancel();
            }
        }
        if (rv != null) {
            for (int i = 0; i < rv.getChildCount(); i++) {
                View child = rv.getChildAt(i);
                if (child != null) child.animate().cancel();
            }
        }
        if (handler != null) handler.removeCallbacksAndMessages(null);
    }

    private void startEntranceAnimations() {
        if (destroyed || !isAdded() || getView() == null) return;
        // Elements start 200 ms apart, from the top icon at 0 to qibAdd at 800, then the icon grid
        // at 1000 and the video grid at 1200; with the 200 ms schedule delay, the last begins 1400
        // ms after scheduling.
        if (edit_vid_top != null) {
            handler.postDelayed(() -> animateTopIcon(), 0);
            // Hover listeners are set here, so a view only enlarges on hover once the entrance has
            // been started.
            attachHoverListener(edit_vid_top);
        }
        if (tv != null) {
            handler.postDelayed(() -> animateTvText(), 200);
            attachHoverListener(tv);
        }
        if (qib1 != null) {
            handler.postDelayed(() -> animateQib1(), 400);
            attachHoverListener(qib1);
        }
        if (title != null) {
            handler.postDelayed(() -> animateTitle(), 600);
            attachHoverListener(title);
        }
        if (qibAdd != null) {
            handler.postDelayed(() -> animateQibAdd(), 800);
            attachHoverListener(qibAdd);
        }
        handler.postDelayed(() -> animateFunListDelayed(), 1000);
        handler.postDelayed(() -> animateRvDelayed(), 1200);
    }

    private void attachHoverListener(View v) {
        if (v == null) return;
        v.setOnHoverListener((view, event) -> onHoverAnimate(view, event));
    }

    // Enlarges the view while hovered; never consumes the event.
    private boolean onHoverAnimate(View v, MotionEvent event) {
        if (destroyed || !isAdded()) return false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_HOVER_ENTER:
                // Hover enlarges the view to 108 % and dims it to 95 % alpha over 200 ms; exit
                // returns it to full size and opacity.
                v.animate().scaleX(1.08f).scaleY(1.08f).alpha(0.95f).setDuration(200).start();
                break;
            case MotionEvent.ACTION_HOVER_EXIT:
                v.animate().scaleX(1.0f).scaleY(1.0f).alpha(1.0f).setDuration(200).start();
                break;
        }
        return false;
    }

    private void animateTopIcon() {
        if (destroyed || !isAdded()) return;
        // Lifts 10 px up and back down, 1000 ms each way, repeating until stopped.
        liftView(edit_vid_top, 10.0f, ANIM_DURATION);
    }

    private void animateTvText() {
        if (destroyed || !isAdded()) return;
        // Grows to 105 % and back, 1000 ms each way, repeating.
        pulseView(tv, 1.05f, ANIM_DURATION);
    }

    private void animateQib1() {
        if (destroyed || !isAdded()) return;
        // Tilts to -6°, then +6°, then back to 0°, at 600 ms per step (1800 / 3), repeating.
        wobbleView(qib1, 6.0f, 1800);
    }

    private void animateTitle() {
        if (destroyed || !isAdded()) return;
        pulseView(title, 1.05f, ANIM_DURATION);
    }

    private void animateQibAdd() {
        if (destroyed || !isAdded()) return;
        // Same lift loop as the top icon, with 8 px instead of 10.
        liftView(qibAdd, 8.0f, ANIM_DURATION);
    }

    private void animateFunListDelayed() {
        if (destroyed || !isAdded()) return;
        animateFunListIn();
    }

    private void animateRvDelayed() {
        if (destroyed || !isAdded()) return;
        animateRvItemsIn();
    }

    /**
     * Starts the chain liftView -> settleViewTranslation -> floatViewIn -> liftView, where each
     * link runs from the previous step's end action; the loop continues until a guard fails or
     * cancel() drops the end action.
     */
    private void liftView(View v, float amount, long duration) {
        if (v == null || destroyed || !isAdded()) return;
        v.animate()
                .translationY(-amount)
                .setDuration(duration / 2)
                .withEndAction(() -> settleViewTranslation(v, duration, amount))
                .start();
    }

    /**
     * Second half of the cycle: back to rest over duration / 2, then the chain restarts.
     */
    private void settleViewTranslation(View v, long duration, float amount) {
        if (destroyed || !isAdded() || v == null) return;
        v.animate()
                .translationY(0)
                .setDuration(duration / 2)
                .withEndAction(() -> floatViewIn(v, amount, duration))
                .start();
    }

    private void floatViewIn(View v, float amount, long duration) {
        if (destroyed || !isAdded() || v == null) return;
        liftView(v, amount, duration);
    }

    /**
     * Same three-link chain as liftView(), applied to scale: grow, settle to 1, then
     * pulseViewAgain() restarts it.
     */
    private void pulseView(View v, float scale, long duration) {
        if (v == null || destroyed || !isAdded()) return;
        v.animate()
                .scaleX(scale).scaleY(scale)
                .setDuration(duration / 2)
                .withEndAction(() -> settleViewScale(v, duration, scale))
                .start();
    }

    private void settleViewScale(View v, long duration, float scale) {
        if (destroyed || !isAdded() || v == null) return;
        v.animate()
                .scaleX(1f).scaleY(1f)
                .setDuration(duration / 2)
                .withEndAction(() -> pulseViewAgain(v, scale, duration))
                .start();
    }

    private void pulseViewAgain(View v, float scale, long duration) {
        if (destroyed || !isAdded() || v == null) return;
        pulseView(v, scale, duration);
    }

    /**
     * Three-step rotation chain; integer division splits the duration, so 1800 / 3 = 600 ms per
     * step, and any remainder of a duration not divisible by 3 is dropped.
     */
    private void wobbleView(View v, float angle, long duration) {
        if (v == null || destroyed || !isAdded()) return;
        v.animate()
                .rotation(-angle)
                .setDuration(duration / 3)
                .withEndAction(() -> rotateView(v, angle, duration))
                .start();
    }

    private void rotateView(View v, float angle, long duration) {
        if (destroyed || !isAdded() || v == null) return;
        v.animate()
                .rotation(angle)
                .setDuration(duration / 3)
                .withEndAction(() -> settleViewRotation(v, duration, angle))
                .start();
    }

    private void settleViewRotation(View v, long duration, float angle) {
        if (destroyed || !isAdded() || v == null) return;
        v.animate()
                .rotation(0f)
                .setDuration(duration / 3)
                .withEndAction(() -> wobbleViewAgain(v, angle, duration))
                .start();
    }

    private void wobbleViewAgain(View v, float angle, long duration) {
        if (destroyed || !isAdded() || v == null) return;
        wobbleView(v, angle, duration);
    }

    /**
     * Resets every attached child first, then animates them, so no item sits at its final state
     * while waiting for its start delay.
     */
    private void animateFunListIn() {
        if (funList == null || destroyed || !isAdded() || getView() == null) return;
        for (int i = 0; i < funList.getChildCount(); i++) {
            View child = funList.getChildAt(i);
            if (child == null) continue;
            child.setAlpha(0f);
            child.setScaleX(0.8f);
            child.setScaleY(0.8f);
            child.setTranslationY(30f);
        }
        for (int i = 0; i < funList.getChildCount(); i++) {
            View child = funList.getChildAt(i);
            if (child == null) continue;
            // Stagger of 40 ms per position: the eighth icon (i = 7) starts 280 ms after the
            // first.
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

    /**
     * Same reset-then-animate passes as animateFunListIn(), sliding in from 30 px to the left with
     * a 60 ms stagger, so the fourth visible item (i = 3) starts after 180 ms.
     */
    private void animateRvItemsIn() {
        if (rv == null || destroyed || !isAdded() || getView() == null) return;
        for (int i = 0; i < rv.getChildCount(); i++) {
            View child = rv.getChildAt(i);
            if (child == null) continue;
            child.setAlpha(0f);
            child.setScaleX(0.9f);
            child.setScaleY(0.9f);
            child.setTranslationX(-30f);
        }
        for (int i = 0; i < rv.getChildCount(); i++) {
            View child = rv.getChildAt(i);
            if (child == null) continue;
            child.animate()
                    .alpha(1f)
                    .scaleX(1f)
                    .scaleY(1f)
                    .translationX(0f)
                    .setDuration(400)
                    .setStartDelay(i * 60)
                    .start();
        }
    }

    private void onFunItemClicked(com.chad.library.adapter.base.BaseQuickAdapter adapter, View view, int position) {
        pressView(view);
        // The icon position 0-7 becomes the pending action code directly.
        pendingAction = position;
        requestAction();
    }

    private void onQibClicked(View view) {
        pressView(view);
        // Sets a code other than -1, so dispatchPendingAction() takes its switch path instead of
        // the play-video path.
        pendingAction = 22;
        requestAction();
    }

    private void onQibAddClicked(View view) {
        pressView(view);
        // 8 is the code dispatchPendingAction() maps to the multi-select picker, whose results are
        // saved to the list.
        pendingAction = 8;
        requestAction();
    }

    private void onRvItemClicked(com.chad.library.adapter.base.BaseQuickAdapter adapter, View view, int position) {
        pressView(view);
        // Leaves pendingAction as it is; while that is still -1, dispatchPendingAction() plays
        // this model if its flag is 2.
        selectedModel = videoAdapter.getItem(position);
        requestAction();
    }

    /**
     * Press feedback that shrinks the view to 85 % and dims it to 70 % for 100 ms, after which
     * releaseView() restores it.
     */
    private void pressView(View v) {
        v.animate()
                .scaleX(0.85f).scaleY(0.85f).alpha(0.7f)
                .setDuration(100)
                .withEndAction(() -> releaseView(v))
                .start();
    }

    private void releaseView(View v) {
        if (destroyed || !isAdded() || v == null) return;
        v.animate()
                .scaleX(1f).scaleY(1f).alpha(1f)
                .setDuration(100)
                .start();
    }

    // Positions 0-7 pick a video for the matching editor (request codes 8-15); 8 adds videos to the list.
    private void dispatchPendingAction() {
        if (pendingAction == -1) {
            // Only models whose flag is 2 are played; any other selection is dropped.
            if (selectedModel != null && selectedModel.getFlag() == 2) {
                VideoPlayer.Companion.start(context, selectedModel.getName(), selectedModel.getPath());
            }
            // Both are cleared on every path out of this method, so each tap is dispatched at most
            // once.
            selectedModel = null;
            pendingAction = -1;
            return;
        }
        PickerMediaParameter parameter;
        switch (pendingAction) {
            case 0:
                parameter = new PickerMediaParameter();
                parameter.video();
                parameter.requestCode(8);
                funLauncher.launch(parameter);
                break;
            case 1:
                parameter = new PickerMediaParameter();
                parameter.video();
                parameter.requestCode(9);
                funLauncher.launch(parameter);
                break;
            case 2:
                parameter = new PickerMediaParameter();
                parameter.video();
                parameter.requestCode(10);
                funLauncher.launch(parameter);
                break;
            case 3:
                parameter = new PickerMediaParameter();
                parameter.video();
                parameter.requestCode(11);
                funLauncher.launch(parameter);
                break;
            case 4:
                parameter = new PickerMediaParameter();
                parameter.video();
                parameter.requestCode(12);
                funLauncher.launch(parameter);
                break;
            case 5:
                parameter = new PickerMediaParameter();
                parameter.video();
                parameter.requestCode(13);
                funLauncher.launch(parameter);
                break;
            case 6:
                parameter = new PickerMediaParameter();
                parameter.video();
                parameter.requestCode(14);
                funLauncher.launch(parameter);
                break;
            case 7:
                parameter = new PickerMediaParameter();
                parameter.video();
                parameter.requestCode(15);
                funLauncher.launch(parameter);
                break;
            case 8:
                parameter = new PickerMediaParameter();
                parameter.video();
                // Up to nine videos at once; the request code passed is 8 itself.
                parameter.max(9);
                parameter.requestCode(pendingAction);
                pickMediaLauncher.launch(parameter);
                break;
        }
        selectedModel = null;
        pendingAction = -1;
    }

    private void handlePickResult(Context context, PickerMediaResult result) {
        // A cancelled pick opens nothing, but pendingAction is still reset below.
        if (result.isPicked()) {
            switch (result.getRequestCode()) {
                case 8:
                    // Each editor receives only the path of the first picked item.
                    CcActivity.Companion.start(context, result.getResultData().get(0).getPath());
                    break;
                case 9:
                    // Some editors start from the host activity, others from the attach-time
                    // context or the fragment's context field.
                    FilterActivity.Companion.start(activity, result.getResultData().get(0).getPath());
                    break;
                case 10:
                    MirrorActivity.Companion.start(context, result.getResultData().get(0).getPath());
                    break;
                case 11:
                    InvertedActivity.Companion.start(context, result.getResultData().get(0).getPath());
                    break;
                case 12:
                    SplicingVideoActivity.Companion.start(activity, result.getResultData().get(0).getPath());
                    break;
                case 13:
                    SpeedActivity.Companion.start(activity, result.getResultData().get(0).getPath());
                    break;
                case 14:
                    WatermarkActivity.Companion.start(context, result.getResultData().get(0).getPath());
                    break;
                case 15:
                    CompressVideoActivity.Companion.start(this.context, result.getResultData().get(0).getPath());
                    break;
            }
        }
        pendingAction = -1;
    }

    private void loadVideos() {
        if (destroyed || !isAdded()) return;
        // Reads every saved LocalMediaModel, newest (highest id) first, and replaces the adapter's
        // data with that list.
        List<LocalMediaModel> list = LitePal.order("id desc").find(LocalMediaModel.class);
        videoAdapter.setNewInstance(list);
        // Posted so the fade-in runs after the RecyclerView has laid out the new items as child
        // views.
        rv.post(() -> {
            refreshRvAnimation();
        });
    }

    private void refreshRvAnimation() {
        if (!destroyed && isAdded()) {
            animateRvItemsIn();
        }
    }

    /**
     * Copies each picked MediaModel field by field into a new LocalMediaModel row saved through
     * LitePal, then posts MediaRefreshEvent, the event refresh() reloads the list on.
     */
    private void saveSelectedMedia(PickerMediaResult result) {
        if (result.isPicked()) {
            for (MediaModel media : result.getResultData()) {
                LocalMediaModel model = new LocalMediaModel();
                model.setName(media.getName());
                model.setPath(media.getPath());
                model.setSize(media.getSize());
                model.setDuration(media.getDuration());
                model.setMimeType(media.getMimeType());
                model.setFlag(media.getFlag());
                model.setWidth(media.getWidth());
                model.setHeight(media.getHeight());
                model.save();
            }
            EventBus.getDefault().post(new MediaRefreshEvent());
            // Reset only for a completed pick; a cancelled picker leaves pendingAction unchanged
            // here.
            pendingAction = -1;
        }
    }
}
