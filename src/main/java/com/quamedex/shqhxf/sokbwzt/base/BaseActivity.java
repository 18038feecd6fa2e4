/*
 * Base activity that fixes a startup order and offers shared dialog, toast and transition helpers
 * to its subclasses. onCreate sets the status-bar mode from isStatusBarLight, stores self
 * references and plays the enter transition. It then calls beforeSetContentView, inflates
 * getLayoutId, binds ButterKnife fields and calls initView, and registers with the default
 * EventBus last when the class declares a subscriber. The tip and progress dialogs live in two
 * fields so later calls and onDestroy can close them. Activity results are split into
 * permission-page returns and all other codes through two overridable hooks.
 */
package com.quamedex.shqhxf.sokbwzt.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.hjq.permissions.XXPermissions;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import zxs.yq.cyboxlifeee.R;

/**
 * Activity的基类
 */

public abstract class BaseActivity extends com.qmuiteam.qmui.arch.QMUIActivity {
    /**
     * Last tip built by showTip or showErrorTip; dismissTipDialog and onDestroy act on whatever it
     * holds when they run.
     */
    private QMUITipDialog tipDialog;
    /**
     * The one loading dialog shared by showProgress and showUncancelableProgress; each of them
     * dismisses the old one before overwriting this reference.
     */
    private QMUITipDialog progressDialog;

    /**
     * Set to this in onCreate, so subclasses and lambdas can pass the activity without qualifying
     * this; it is null until onCreate assigns it.
     */
    protected BaseActivity activity;
    protected Context context;


    /**
     * 获取ContentView布局的id
     */
    protected abstract int getLayoutId();

    /**
     * 进行视图相关的操作
     */
    protected void initView() {
    }

    /**
     * 在setContentView之前要做的事情
     */
    protected void beforeSetContentView() {
    }

    /**
     * Read once in onCreate: true selects QMUI light status-bar mode, and a subclass returning
     * false gets dark mode instead.
     */
    protected boolean isStatusBarLight() {
        return true;
    }

    protected void onPrepare() {
    }


    /**
     * 显示提示，一秒后自动消失
     *
     * @param view    根布局
     * @param message 自定义的消息
     */
    protected void showTip(View view, String message) {
        // The view serves only as the message queue for the delayed dismiss; its own content is
        // not changed.
        QMUITipDialog.Builder builder = new QMUITipDialog.Builder(this);
        builder.setIconType(QMUITipDialog.Builder.ICON_TYPE_INFO);
        builder.setTipWord(message);
        tipDialog = builder.create();
        tipDialog.show();
        // dismissTipDialog reads tipDialog again when it fires 1000 ms later, so it closes
        // whichever tip is current at that time.
        view.postDelayed(BaseActivity.this::dismissTipDialog, 1000);
    }

    /**
     * 显示加载中
     *
     * @param content 自定义的消息
     */
    protected void showProgress(String content) {
        // A progress dialog still shown is dismissed before its reference is replaced.
        dismissProgressDialog();
        QMUITipDialog.Builder builder = new QMUITipDialog.Builder(this);
        builder.setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING);
        builder.setTipWord(content);
        progressDialog = builder.create();
        progressDialog.show();
    }

    /**
     * 显示默认的加载中
     */
    protected void showDefaultProgress() {
        // Delegates to the uncancelable variant, so the default spinner is built with
        // create(false) rather than the plain create() used by showProgress.
        showUncancelableProgress("");
    }

    /**
     * 显示不可取消的加载中
     *
     * @param content 自定义的消息
     */
    protected void showUncancelableProgress(String content) {
        dismissProgressDialog();
        QMUITipDialog.Builder builder = new QMUITipDialog.Builder(this);
        builder.setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING);
        builder.setTipWord(content);
        // create(false) builds the dialog as non-cancelable, unlike the default create() in
        // showProgress.
        progressDialog = builder.create(false);
        progressDialog.show();
    }

    /**
     * 【加载中】弹窗的销毁
     */
    protected void dismissProgressDialog() {
        // Null before any progress has been shown; the reference is not cleared here, so onDestroy
        // still finds and cancels it.
        if (null != progressDialog) {
            progressDialog.dismiss();
        }
    }

    /**
     * 错误提示，一秒后自动消失
     *
     * @param view    根布局
     * @param message 自定义的消息
     */
    protected void showErrorTip(View view, String message) {
        QMUITipDialog.Builder builder = new QMUITipDialog.Builder(this);
        builder.setIconType(QMUITipDialog.Builder.ICON_TYPE_FAIL);
        builder.setTipWord(message);
        tipDialog = builder.create();
        tipDialog.show();
        view.postDelayed(BaseActivity.this::dismissTipDialog, 1000);
    }

    /**
     * tip弹窗的销毁
     */
    private void dismissTipDialog() {
        // The isShowing check skips a tip that is already closed, for example when two delayed
        // dismisses fire for the same current tip.
        if (null != tipDialog && tipDialog.isShowing()) {
            tipDialog.dismiss();
        }
    }


    //当需要处理onActivityResult返回的RequestCode为系统权限的返回时可以do something
    protected void onSystemPermissionReturned() {

        // The default only prints to stdout; subclasses override this to react after returning
        // from the system permission page.
        System.out.println("BaseActivity-turnSystemPermissionBack");

    }

    /**
     * Receives every result whose request code is not XXPermissions.REQUEST_CODE; the default
     * ignores it.
     */
    protected void onOtherActivityResult(int requestCode, int resultCode, Intent data) {
    }

    // Registers subscribers, the objects whose class declares an @Subscribe method, unless they
    // registered themselves.
    static void registerEventBus(Object subscriber) {
        // Called from onCreate here and from BaseFragment.onViewCreated; EventBus throws on a
        // second register of the same object, so an object already registered is left as it is.
        if (org.greenrobot.eventbus.EventBus.getDefault().isRegistered(subscriber)) {
            return;
        }
        // Only getDeclaredMethods of the runtime class is scanned, so an @Subscribe method
        // inherited from a superclass does not trigger registration; EventBus also rejects objects
        // that have no subscriber methods.
        for (java.lang.reflect.Method method : subscriber.getClass().getDeclaredMethods()) {
            if (method.isAnnotationPresent(org.greenrobot.eventbus.Subscribe.class)) {
                org.greenrobot.eventbus.EventBus.getDefault().register(subscriber);
                return;
            }
        }
    }

    protected void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    // Ad slots: ads are not rebuilt, so the containers are hidden.
    protected void showBanner(View... containers) {
        // Null entries are skipped, so callers may pass views that a given layout does not have.
        for (View container : containers) {
            if (container != null) {
                container.setVisibility(View.GONE);
            }
        }
    }

    // Ad gate before an export: no ad, the hook runs at once.
    protected void requestExportAccess() {
        onExportAccessGranted();
    }

    /**
     * Hook reached through requestExportAccess; the default does nothing.
     */
    protected void onExportAccessGranted() {
    }

    // Ad gate before a navigation: no ad, the hook runs at once.
    protected void performNavigate() {
        navigateByMode();
    }

    protected void navigateByMode() {
    }

    protected void openCamera() {
    }

    // Pads the top bar below the status bar.
    protected void applyBarPadding(View top, View bottom) {
        // Adds the status-bar height to the view's current top padding and keeps the other sides;
        // for example, 8 px of padding with a 72 px status bar becomes 80 px. Each call adds the
        // height again, so call it once per view.
        top.setPadding(top.getPaddingLeft(), top.getPaddingTop() + QMUIStatusBarHelper.getStatusbarHeight(this),
                top.getPaddingRight(), top.getPaddingBottom());
    }

    @Override
    public void finish() {
        super.finish();
        // The back animation is applied straight after super.finish(), which is when the closing
        // transition is chosen.
        overridePendingTransition(R.anim.back_enter, R.anim.back_exit);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 系统权限页返回的请求码
        if (requestCode == XXPermissions.REQUEST_CODE) {
            onSystemPermissionReturned();
        } else {
            // All other request codes, including ordinary results from started activities, go to
            // onOtherActivityResult.
            onOtherActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The status-bar mode is set before any content is inflated.
        if(isStatusBarLight()){
            QMUIStatusBarHelper.setStatusBarLightMode(this);
        }else{
            QMUIStatusBarHelper.setStatusBarDarkMode(this);
        }

        context = this;
        activity = this;

        // Enter transition for this activity; finish pairs it with the back animations.
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

        //初始化当前的Activity之前的准备工作
        beforeSetContentView();

        //初始化butterKnife
        setContentView(getLayoutId());
        // Binding has to follow setContentView so ButterKnife finds the @BindView targets in the
        // inflated layout, and initView runs next, so subclasses see bound fields.
        ButterKnife.bind(this);

        initView();
        // Registration comes after initView, so subscriber methods can rely on views that are
        // already bound.
        registerEventBus(this);
    }

    @Override
    protected void onDestroy() {
        //  判断是否有成员变量的注册事件
        if (org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) {
            // Unregistering before super.onDestroy stops events from reaching the activity while
            // it is torn down.
            org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
        // The dialogs are cancelled and their references dropped; a tip dismiss still pending then
        // finds null and does nothing.
        if (null != tipDialog) {
            tipDialog.cancel();
            tipDialog = null;
        }
        if (null != progressDialog) {
            progressDialog.cancel();
            progressDialog = null;
        }
    }

}
