/*
 * Lets the user pick a role for phone-to-phone data transfer and opens the matching screen,
 * blocking or redirecting when a transfer is already running. Each of the two buttons stores a
 * mode (1 or 2) in the mode field and then calls performNavigate. navigateByMode reads that field
 * and checks the shared state in CloneThisUtils (sendFiles, sendAddress and receiveState). It then
 * starts CloneNewActivity, CloneTransmissionActivity or CloneOldActivity, or only shows a toast.
 * Views are looked up once and kept in a per-activity map.
 */
package com.quamedex.shqhxf.sokbwzt.activity.clone;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.quamedex.shqhxf.sokbwzt.ViewIds;
import com.quamedex.shqhxf.sokbwzt.base.BaseActivity;
import com.quamedex.shqhxf.sokbwzt.util.CloneThisUtils;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.util.HashMap;

import zxs.yq.cyboxlifeee.R;

public final class CloneKtActivity extends BaseActivity {
    /**
     * Created on first use by findCachedView and keyed by the boxed view id.
     */
    private HashMap viewCache;
    /**
     * Stays -1 until a button is pressed, so navigateByMode does nothing before then. It is not
     * reset after navigating, so it keeps the last choice.
     */
    private int mode = -1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_clone_kt;
    }

    @Override
    protected void initView() {
        ((QMUITopBarLayout) findCachedView(ViewIds.topBar)).setTitle("数据传输");
        ((QMUITopBarLayout) findCachedView(ViewIds.topBar)).addLeftBackImageButton()
                .setOnClickListener(new View.OnClickListener() {
                    public final void onClick(View view) {
                        CloneKtActivity.this.finish();
                    }
                });
        ((QMUIAlphaImageButton) findCachedView(ViewIds.newPhoneButton)).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                // Mode 1 leads toward the receiving screen, CloneNewActivity.
                CloneKtActivity.setMode(CloneKtActivity.this, 1);
                CloneKtActivity.proceed(CloneKtActivity.this);
            }
        });
        ((QMUIAlphaImageButton) findCachedView(ViewIds.oldPhoneButton)).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                // Mode 2 leads to CloneTransmissionActivity when a send is pending, otherwise to
                // CloneOldActivity.
                CloneKtActivity.setMode(CloneKtActivity.this, 2);
                CloneKtActivity.proceed(CloneKtActivity.this);
            }
        });
    }

    @Override
    protected void navigateByMode() {
        super.navigateByMode();
        int currentMode = this.mode;
        if (currentMode != -1) {
            Intent intent;
            switch (currentMode) {
                case 1:
                    // Receiving is blocked while a transfer is being sent
                    if (!CloneThisUtils.sendFiles.isEmpty()) {
                        CharSequence sendAddress = CloneThisUtils.sendAddress;
                        // A send counts as running only when both the file list and the address
                        // are non-empty. If there are files but the address is empty, the receive
                        // screen still opens.
                        if (sendAddress.length() != 0) {
                            Toast.makeText(this.activity, "正在发送中，请稍后...", Toast.LENGTH_SHORT)
                                    .show();
                            return;
                        }
                    }

                    intent = new Intent(this.activity, CloneNewActivity.class);
                    this.startActivity(intent);
                    return;
                case 2:
                    // A pending send goes straight to the transmission screen
                    if (!CloneThisUtils.sendFiles.isEmpty()) {
                        CharSequence sendAddress = CloneThisUtils.sendAddress;
                        // This is the same two-part test as in mode 1, but here it reopens the
                        // running transfer instead of blocking.
                        if (sendAddress.length() != 0) {
                            intent = new Intent(this.activity, CloneTransmissionActivity.class);
                            this.startActivity(intent);
                            return;
                        }
                    }

                    // Only receiveState 1 blocks this path; any other value falls through to
                    // CloneOldActivity.
                    if (CloneThisUtils.receiveState == 1) {
                        Toast.makeText(this.activity, "正在接收中，请稍后...", Toast.LENGTH_SHORT)
                                .show();
                        return;
                    }

                    intent = new Intent(this.activity, CloneOldActivity.class);
                    this.startActivity(intent);
                    return;
                default:
            }

        }
    }

    /**
     * Returns the view for this id, calling findViewById only on the first request for it. A null
     * result is stored too, but get then returns null, so the lookup simply runs again on the next
     * call.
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
     * Writes the mode that navigateByMode reads. The button listeners call it before proceed.
     */
    public static final void setMode(CloneKtActivity owner, int mode) {
        owner.mode = mode;
    }

    /**
     * Runs the inherited performNavigate. The listeners call it right after setMode, so the new
     * mode is already stored.
     */
    public static final void proceed(CloneKtActivity owner) {
        owner.performNavigate();
    }
}
