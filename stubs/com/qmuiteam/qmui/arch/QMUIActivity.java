/*
 * Stand-in for QMUI arch's QMUIActivity (com.qmuiteam:arch, not served): an AppCompatActivity whose
 * content sits in a SwipeBackLayout (swipe from the left edge closes the screen while
 * canDragBack() is true) and whose back press goes through doOnBackPressed().
 */
package com.qmuiteam.qmui.arch;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

public class QMUIActivity extends AppCompatActivity {

    @Override
    public void setContentView(int layoutResID) {
        SwipeBackLayout swipeBackLayout = new SwipeBackLayout(this);
        swipeBackLayout.addView(getLayoutInflater().inflate(layoutResID, swipeBackLayout, false));
        swipeBackLayout.setEnableSwipeBack(canDragBack());
        super.setContentView(swipeBackLayout);
    }

    @Override
    public void setContentView(View view) {
        SwipeBackLayout swipeBackLayout = new SwipeBackLayout(this);
        swipeBackLayout.addView(view);
        swipeBackLayout.setEnableSwipeBack(canDragBack());
        super.setContentView(swipeBackLayout);
    }

    /** Whether the swipe from the left edge may close this screen. */
    protected boolean canDragBack() {
        return true;
    }

    @Override
    public void onBackPressed() {
        doOnBackPressed();
    }

    protected void doOnBackPressed() {
        super.onBackPressed();
    }
}
