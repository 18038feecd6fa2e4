/*
 * Base fragment that, in onCreateView, inflates getLayoutId, binds ButterKnife views against the
 * inflated root and calls initViews. On the first onViewCreated only, it runs initData and
 * registers with EventBus. Permission-page results go to a hook, and onDestroy unregisters from
 * EventBus and cancels any dialogs it holds.
 */
package com.quamedex.shqhxf.sokbwzt.base;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import butterknife.ButterKnife;

import com.hjq.permissions.XXPermissions;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

/**
 * fragment的基类
 */
public abstract class BaseFragment extends com.qmuiteam.qmui.arch.QMUIFragment {

    /**
     * Cleared after the first onViewCreated and never reset, so initData and registration run once
     * per fragment instance, while initViews runs again for every newly created view.
     */
    private boolean isFirstLoad = true;
    protected Context context;
    protected FragmentActivity activity;
    private QMUITipDialog tipDialog;
    private QMUITipDialog progressDialog;

    @Override
    protected View onCreateView() {
        activity = getActivity();
        context = getContext();
        // Inflated with a null parent, so the root's layout params are not resolved against a
        // container.
        View rootView = LayoutInflater.from(activity).inflate(getLayoutId(), null);
        ButterKnife.bind(this, rootView);
        initViews();
        return rootView;
    }

    @Override
    protected void onViewCreated(View view) {
        super.onViewCreated(view);
        if (isFirstLoad) {
            //数据初始化
            initData();
            // Uses BaseActivity's scan-then-register logic, so a fragment without declared
            // @Subscribe methods is not registered.
            BaseActivity.registerEventBus(this);
            isFirstLoad = false;
        }
    }



    /**
     * 获取ContentView的id
     */
    protected abstract int getLayoutId();

    /**
     * 视图相关的操作
     */
    protected void initViews() {

    }

    /**
     * 用来展示数据，只会被调用一次
     */
    protected void initData() {

    }

    // Feed ad slot: ads are not rebuilt, so the container is hidden.
    protected void showFeed(FrameLayout container) {
        // The container must be non-null; unlike BaseActivity.showBanner, there is no null check
        // here.
        container.setVisibility(View.GONE);
    }

    // Ad gate before an action: no ad, the hook runs at once.
    protected void requestAction() {
        // onLazyLoad runs synchronously here, so callers set any state it needs before calling.
        onLazyLoad();
    }

    protected void onLazyLoad() {
    }

    //当需要处理onActivityResult返回的RequestCode为系统权限的返回时可以do something
    protected void onSystemPermissionReturned() {

        System.out.println("BaseFragment-turnSystemPermissionBack");

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the permission-page request code is handled; other results end here with no hook
        // for subclasses.
        super.onActivityResult(requestCode,resultCode,data);
        // 系统权限页返回的请求码
        if (requestCode == XXPermissions.REQUEST_CODE) {
            onSystemPermissionReturned();
        }
    }

    @Override
    public void onDestroy() {
        //  判断是否有成员变量的注册事件
        if (org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) {
            org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
        // Cancelled after super.onDestroy, and the references dropped so the dialogs are not kept
        // alive.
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
