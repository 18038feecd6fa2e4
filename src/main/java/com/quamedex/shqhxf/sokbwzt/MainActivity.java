package com.quamedex.shqhxf.sokbwzt;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import butterknife.BindView;

import com.quamedex.shqhxf.sokbwzt.activity.CameraActivity;
import com.quamedex.shqhxf.sokbwzt.base.AppConfig;
import com.quamedex.shqhxf.sokbwzt.base.BaseActivity;
import com.quamedex.shqhxf.sokbwzt.base.BannerManager;
import com.quamedex.shqhxf.sokbwzt.core.BaseFragment;
import com.quamedex.shqhxf.sokbwzt.fragment.EditImgFragment;
import com.quamedex.shqhxf.sokbwzt.fragment.EditVidFragment;
import com.quamedex.shqhxf.sokbwzt.fragment.EmptyFragment;
import com.quamedex.shqhxf.sokbwzt.fragment.SetFragment;
import com.quamedex.shqhxf.sokbwzt.fragment.SmallFunctionFragment;
import com.qmuiteam.qmui.widget.QMUIViewPager;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;
import com.qmuiteam.qmui.widget.tab.QMUITabView;

import g.g.a.p.f_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import zxs.yq.cyboxlifeee.R;

public class MainActivity extends BaseActivity {
    private final HashMap<String, Bitmap> lastShot = new HashMap<>();
    @BindView
    QMUIViewPager pager;
    @BindView
    QMUITabSegment tabs;
    @BindView
    FrameLayout bannerView;
    /**
     * Order must match the tab order built in initTabs.
     */
    private ArrayList<BaseFragment> fragments;

    private static class FragmentAdapter extends FragmentPagerAdapter {

        private List<BaseFragment> fragments;


        public FragmentAdapter(FragmentManager fm, List<BaseFragment> list) {
            super(fm);
            this.fragments = list;
        }

        @Override
        public Fragment getItem(int i) {
            // Hands back the instances built in initPager, so the list must not change while the
            // adapter is in use.
            return fragments.get(i);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }


    private void initTabs() {
        // One builder is reused for all five tabs; the calls made before the first tab are not
        // repeated and apply to every tab.
        com.qmuiteam.qmui.widget.tab.c_2 builder = tabs.G();

        builder.j(null, Typeface.DEFAULT_BOLD);
        builder.g(1.0F);
        builder.i(f_2.l(this, 13), f_2.l(this, 13));

        builder.b(false);
        builder.e(ContextCompat.getDrawable(this, R.mipmap.tab1_nor));
        builder.f(ContextCompat.getDrawable(this, R.mipmap.tab1_sel));
        builder.h("\u9996\u9875");
        builder.b(false);
        builder.k(false);

        com.qmuiteam.qmui.widget.tab.a tab1 = builder.a(this);


        builder.e(ContextCompat.getDrawable(this, R.mipmap.tab2_nor));
        builder.f(ContextCompat.getDrawable(this, R.mipmap.tab2_sel));
        builder.h("\u76f8\u673a");
        builder.b(false);
        builder.k(false);
        com.qmuiteam.qmui.widget.tab.a tab2 = builder.a(this);


        builder.e(ContextCompat.getDrawable(this, R.mipmap.tab3_nor));
        builder.f(ContextCompat.getDrawable(this, R.mipmap.tab3_sel));
        builder.h("\u526a\u8f91");
        builder.b(false);
        builder.k(false);
        com.qmuiteam.qmui.widget.tab.a tab3 = builder.a(this);


        builder.e(ContextCompat.getDrawable(this, R.mipmap.tab4_nor));
        builder.f(ContextCompat.getDrawable(this, R.mipmap.tab4_sel));
        builder.h("\u5de5\u5177");
        builder.b(false);
        builder.k(false);
        com.qmuiteam.qmui.widget.tab.a tab4 = builder.a(this);


        builder.e(ContextCompat.getDrawable(this, R.mipmap.tab5_nor));
        builder.f(ContextCompat.getDrawable(this, R.mipmap.tab5_sel));
        builder.h("\u4e2a\u4eba");
        builder.b(false);
        builder.k(false);
        com.qmuiteam.qmui.widget.tab.a tab5 = builder.a(this);

        // Add order fixes the tab indices 0 to 4 that onTabClick and the fragment list rely on.
        tabs.n(tab1);
        tabs.n(tab2);
        tabs.n(tab3);
        tabs.n(tab4);
        tabs.n(tab5);
        tabs.A();
        tabs.setOnTabClickListener((view, i) -> onTabClick(view, i));
    }

    // the camera tab opens the camera screen instead of switching pages
    private boolean onTabClick(QMUITabView view, int i) {
        // Index 1 must stay the camera tab; moving tabs means changing this case and the fragment
        // list together.
        switch (i) {
            case 1:
                startActivity(new Intent(context, CameraActivity.class));
                return true;
        }
        return false;
    }

    private void initPager() {

        fragments = new ArrayList<>();

        fragments.add(new EditImgFragment());
        // Occupies index 1 only so later pages keep the same positions as their tabs.
        fragments.add(new EmptyFragment());
        fragments.add(new EditVidFragment());
        fragments.add(new SmallFunctionFragment());
        fragments.add(new SetFragment());

        pager.setAdapter(new FragmentAdapter(getSupportFragmentManager(), fragments));
        // With swiping off, pages change only through the tabs, so index 1 cannot be reached by
        // swiping.
        pager.setSwipeable(false);
        tabs.M(pager, false);


    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }


    private void setupBanner() {
        // DEV builds skip every banner step, including showBanner.
        if (AppConfig.DEV) {
            return;
        }

        // Only AD_MODE 2 loads through BannerManager, with auto refresh off; showBanner runs in
        // every non-DEV mode.
        if (AppConfig.AD_MODE == 2) {
            BannerManager bannerManager = BannerManager.getInstance();
            bannerManager.loadBanner(this);
            bannerManager.setAutoRefresh(false);
        }
        // 加载Banner广告
        showBanner(bannerView);
    }

    @Override
    protected void initViewsAndData() {

        // Applies the fade to the transition into this activity.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

        // Tabs exist before initPager links them to the pager.
        initTabs();
        initPager();

        // Last, after the bound views and pages are set up.
        setupBanner();
    }
}
