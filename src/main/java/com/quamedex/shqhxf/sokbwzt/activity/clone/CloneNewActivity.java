/*
 * Shows this phone's Wi-Fi IPv4 address as a QR code, so a sender on the same network can connect,
 * and starts the receive loop. The start button checks storage permission. If it is granted, the
 * button shows a network notice and then calls setupNetwork; otherwise it asks for the permission
 * and calls setupNetwork on grant. setupNetwork gets the WifiManager, renders the address, starts
 * ServerLoop unless CloneThisUtils.serverStarted is already set, and registers a connectivity
 * receiver that renders the address again, subject to a 30-second throttle. initView clears
 * CloneThisUtils.receiveStopped and onDestroy sets it.
 */
package com.quamedex.shqhxf.sokbwzt.activity.clone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quamedex.shqhxf.sokbwzt.ViewIds;
import com.quamedex.shqhxf.sokbwzt.base.BaseActivity;
import com.quamedex.shqhxf.sokbwzt.util.CloneThisUtils;
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogBuilder;
import com.quexin.pickmedialib.util.PermissionUtils;

import com.hjq.permissions.XXPermissions;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;
import java.util.concurrent.Executors;

import zxs.yq.cyboxlifeee.R;

public final class CloneNewActivity extends BaseActivity {
    private HashMap viewCache;
    /**
     * Null until setupNetwork runs, and updateIpAddress returns early while it is null.
     */
    private WifiManager wifiManager;
    /**
     * Time of the last updateIpAddress call that got past the throttle. The initial 0 lets the
     * first call through.
     */
    private long lastCheckTime;
    /**
     * Keeps repeated failed lookups from stacking Wi-Fi dialogs. Only the dialog's button clears
     * it.
     */
    private boolean dialogShown;
    /**
     * 30 000 ms minimum gap between address refreshes.
     */
    private final long checkIntervalMillis = (long) 30000;
    private BroadcastReceiver connectivityReceiver;
    /**
     * True until the user accepts the notice once in this activity instance; after that, start
     * taps skip the dialog.
     */
    private boolean showNotice = true;
    private final String noticeText = "IP地址仅用于本地设备间建立直接连接传输数据，\n所有传输过程完全在本地网络完成，不会上传服务器。\n我们不会存储或收集您的IP地址信息。";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_clone_new;
    }

    @Override
    protected void initView() {
        // Cleared here and set again in onDestroy, so the shared flag follows whether this receive
        // screen is alive.
        CloneThisUtils.receiveStopped = false;
        ((QMUITopBarLayout) findCachedView(ViewIds.topBar)).setTitle("数据接收");
        ((QMUITopBarLayout) findCachedView(ViewIds.topBar)).addLeftBackImageButton()
                .setOnClickListener(new View.OnClickListener() {
                    public final void onClick(View view) {
                        CloneNewActivity.this.finish();
                    }
                });
        showHotspotHint();
        ((QMUIAlphaTextView) findCachedView(ViewIds.startButton)).setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View view) {
                // With permission, setup waits for the notice dialog's confirm button. Without it,
                // the grant callback in requestPermission calls setupNetwork directly, with no
                // notice.
                if (CloneNewActivity.hasStoragePermission(CloneNewActivity.this)) {
                    // A Function0 wrapper that lets showNoticeThen run setupNetwork after the user
                    // agrees. invoke returns Unit, as the Kotlin interface requires.
                    final class ProceedAction extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
                        ProceedAction() {
                            super(0);
                        }

                        public final void proceed() {
                            CloneNewActivity.setupAfterPermission(CloneNewActivity.this);
                        }

                        public Object invoke() {
                            proceed();
                            return Unit.INSTANCE;
                        }
                    }

                    CloneNewActivity.requestNotice(CloneNewActivity.this, new ProceedAction());
                } else {
                    CloneNewActivity.requestStoragePermission(CloneNewActivity.this);
                }

            }
        });
    }

    /**
     * Caches views lazily: findViewById runs on the first request for an id. A null result is
     * looked up again on the next call.
     */
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    /**
     * Forwards to the private checkStoragePermission for use from the start-button listener.
     */
    public static final boolean hasStoragePermission(CloneNewActivity owner) {
        return owner.checkStoragePermission();
    }

    public static final void setupAfterPermission(CloneNewActivity owner) {
        owner.setupNetwork();
    }

    public static final void requestStoragePermission(CloneNewActivity owner) {
        owner.requestPermission();
    }

    /**
     * Called from the connectivity receiver, so it is still subject to the 30-second throttle in
     * updateIpAddress.
     */
    public static final void refreshIpAddress(CloneNewActivity owner) {
        owner.updateIpAddress();
    }

    private final void showHotspotHint() {
        // findViewById returns null when the layout lacks this id, and then nothing is shown.
        TextView hint = (TextView) this.findCachedView(ViewIds.hintText);
        if (hint != null) {
            hint.setVisibility(View.VISIBLE);
        }
    }

    // WifiInfo stores the IPv4 address with the first octet in the lowest byte
    private final String formatIp(int ip) {
        // For example, 0x0101A8C0 has bytes 0xC0, 0xA8, 0x01, 0x01 from low to high, which gives
        // 192.168.1.1. The arithmetic shift does no harm because every octet is masked with 255.
        return (ip & 255) + "." + (ip >> 8 & 255) + "." + (ip >> 16 & 255) + "." + (ip >> 24 & 255);
    }

    private final boolean checkStoragePermission() {
        // Either the all-files access permission or the legacy write permission counts as enough.
        return XXPermissions.isGranted(this.context, "android.permission.MANAGE_EXTERNAL_STORAGE") || XXPermissions.isGranted(this.context, "android.permission.WRITE_EXTERNAL_STORAGE");
    }

    private final void registerNetworkReceiver() {
        // A later start keeps the receiver registered by the first one.
        if (this.connectivityReceiver != null) {
            return;
        }
        // Reacts only to CONNECTIVITY_CHANGE, by rendering the address again. onDestroy
        // unregisters it.
        this.connectivityReceiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                if (Intrinsics.areEqual("android.net.conn.CONNECTIVITY_CHANGE", intent.getAction())) {
                    CloneNewActivity.refreshIpAddress(CloneNewActivity.this);
                }

            }
        };
        IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        this.registerReceiver(this.connectivityReceiver, filter);
    }

    private final void setupNetwork() {
        // Must be set before updateIpAddress runs, because that method returns without doing
        // anything while it is null.
        this.wifiManager = this.getSystemService(WifiManager.class);
        this.updateIpAddress();
        this.startServerThread();
        this.registerNetworkReceiver();
    }

    private final void startServerThread() {
        if (!CloneThisUtils.serverStarted) {
            // The flag is set before the task is submitted, so a later setupNetwork in this
            // activity or a new one does not start a second loop. ServerLoop's run loops with no
            // exit condition.
            CloneThisUtils.serverStarted = true;
            Executors.newSingleThreadExecutor()
                    .execute(ServerLoop.INSTANCE);
        }

    }

    private final void requestPermission() {
        // Requests only WRITE_EXTERNAL_STORAGE, passing the permission_storage string. On grant,
        // setup runs without the notice dialog.
        PermissionUtils.requestPermissions(this.activity, this.getString(R.string.permission_storage), new PermissionUtils.Callback() {

            @Override
            public final void onGranted() {
                CloneNewActivity.setupAfterPermission(CloneNewActivity.this);
            }
        }, "android.permission.WRITE_EXTERNAL_STORAGE");
    }

    private final void updateIpAddress() {
        long currentTime = System.currentTimeMillis();
        // Calls within 30 s of the last accepted one do nothing, including those from connectivity
        // broadcasts. The timestamp is taken before the try, so a failed attempt also starts a new
        // window, except when Wi-Fi has no address yet: then the broadcast of its connection must
        // get through.
        if (currentTime - this.lastCheckTime < this.checkIntervalMillis) {
            return;
        }

        this.lastCheckTime = currentTime;
        try {
            WifiManager wifi = this.wifiManager;
            if (wifi == null) return;

            WifiInfo connectionInfo = wifi.getConnectionInfo();
            int ipInt = connectionInfo.getIpAddress();
            if (ipInt == 0) {
                this.lastCheckTime = 0;
                // showWifiDialog does nothing if its dialog is already on screen.
                this.showWifiDialog();
                return;
            }

            String ipStr = this.formatIp(ipInt);
            Log.d("IP_DEBUG", "Formatted IP: " + ipStr);
            if (Intrinsics.areEqual(ipStr, "0.0.0.0")) {
                this.showWifiDialog();
            } else {
                // The QR code holds only the dotted address string.
                this.showQrCode(ipStr);
            }
        } catch (Exception e) {
            Log.e("IP_ERROR", "Failed to get IP address", e);
            this.showNetworkError();
        }
    }

    private final void showQrCode(String ip) {
        // Posts to the UI thread, which builds the 800-pixel QR bitmap and sets it on the image
        // view.
        this.runOnUiThread(new Runnable() {
            public final void run() {
                Bitmap bitmap = com.king.zxing.util.CodeUtils.createQRCode(ip, 800, Color.parseColor("#FF6200EE"));
                ((ImageView) CloneNewActivity.this.findCachedView(ViewIds.qrCodeImage)).setImageBitmap(bitmap);
            }
        });
    }

    /**
     * Runs onConfirm at once when the notice was already accepted. Otherwise it shows a dialog
     * that ignores touches outside it: Cancel only dismisses, and agree clears showNotice,
     * dismisses and then runs onConfirm.
     */
    private final void showNoticeThen(kotlin.jvm.functions.Function0<Unit> onConfirm) {
        if (this.showNotice) {
            QMUIDialog.MessageDialogBuilder builder = new QMUIDialog.MessageDialogBuilder(this);
            builder.setTitle("网络使用说明");
            builder.setMessage(this.noticeText);
            builder.setCanceledOnTouchOutside(false);
            builder.addAction("取消", NoticeCancelListener.INSTANCE);
            builder.addAction("同意并继续", new QMUIDialogAction.ActionListener() {

                @Override
                public final void onClick(QMUIDialog dialog, int index) {
                    // Cleared before the action runs, so later start taps go straight to setup.
                    CloneNewActivity.setNoticeShown(CloneNewActivity.this, false);
                    dialog.dismiss();
                    onConfirm.invoke();
                }
            });
            builder.show();
        } else {
            onConfirm.invoke();
        }

    }

    private final void showWifiDialog() {
        if (!dialogShown) {
            dialogShown = true;
            QMUIDialogBuilder builder = new QMUIDialog.MessageDialogBuilder(this);
            ((QMUIDialog.MessageDialogBuilder) builder).setMessage("请连接有效的Wi-Fi网络以获得传输功能");
            ((QMUIDialog.MessageDialogBuilder) builder).setCancelable(false);
            // Together with setCancelable(false), this leaves the button as the only way to close
            // the dialog, and the button is what resets dialogShown.
            builder.setCanceledOnTouchOutside(false);
            builder.addAction("知道了", new QMUIDialogAction.ActionListener() {

                @Override
                public final void onClick(QMUIDialog dialog, int index) {
                    dialogShown = false;
                    dialog.dismiss();
                }
            });
            ((QMUIDialog.MessageDialogBuilder) builder).show();
        }

    }

    private final void showNetworkError() {
        // Unlike showWifiDialog, no flag limits how many of these dialogs are open at once.
        QMUIDialog.MessageDialogBuilder dialog = new QMUIDialog.MessageDialogBuilder(this);
        dialog.setMessage("网络状态获取失败，请检查网络连接");
        dialog.addAction("确定", ErrorDismissListener.INSTANCE);
        dialog.show();
    }

    protected void onDestroy() {
        super.onDestroy();
        // Marks receiving as stopped in the shared CloneThisUtils state.
        CloneThisUtils.receiveStopped = true;
        BroadcastReceiver receiver = this.connectivityReceiver;
        // Null when setupNetwork never ran, for example if the user left without pressing start.
        if (receiver != null) {
            this.unregisterReceiver(receiver);
        }

    }

    /**
     * Writes showNotice; the agree action passes false.
     */
    public static final void setNoticeShown(CloneNewActivity owner, boolean show) {
        owner.showNotice = show;
    }

    public static final void setDialogShown(CloneNewActivity owner, boolean shown) {
        owner.dialogShown = shown;
    }

    /**
     * Forwards to showNoticeThen. The start-button listener calls it with a ProceedAction.
     */
    public static final void requestNotice(CloneNewActivity owner, kotlin.jvm.functions.Function0 onConfirm) {
        owner.showNoticeThen(onConfirm);
    }
}
