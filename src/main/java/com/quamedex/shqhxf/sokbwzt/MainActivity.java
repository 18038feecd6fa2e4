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
import com.quamedex.shqhxf.sokbwzt.base.BaseFragment;
import com.quamedex.shqhxf.sokbwzt.fragment.EditImgFragment;
import com.quamedex.shqhxf.sokbwzt.fragment.EditVidFragment;
import com.quamedex.shqhxf.sokbwzt.fragment.EmptyFragment;
import com.quamedex.shqhxf.sokbwzt.fragment.SetFragment;
import com.quamedex.shqhxf.sokbwzt.fragment.SmallFunctionFragment;
import com.qmuiteam.qmui.widget.QMUIViewPager;
import com.qmuiteam.qmui.widget.tab.QMUITab;
import com.qmuiteam.qmui.widget.tab.QMUITabBuilder;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;
import com.qmuiteam.qmui.widget.tab.QMUITabView;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import zxs.yq.cyboxlifeee.R;

/**
 * Main screen: a five-tab QMUI tab segment drives a pager of five fragments that cannot be swiped,
 * and a banner ad slot is filled below them. initView runs initTabs, initPager and setupBanner in
 * that order. Tab positions and fragment positions must stay aligned because the pager is tied to
 * the tabs by index. Tapping the second tab launches CameraActivity instead of paging, which is
 * why that position holds an EmptyFragment.
 */
public class MainActivity extends BaseActivity {
    private final HashMap<String, Bitmap> lastShot = new HashMap<>();
    /**
     * These three fields are filled by MainActivity_ViewBinding from the views in activity_main.
     */
    @BindView(R.id.pager)
    QMUIViewPager pager;
    @BindView(R.id.tabs)
    QMUITabSegment tabs;
    @BindView(R.id.bannerView)
    FrameLayout bannerView;
    private ArrayList<BaseFragment> fragments;

    /**
     * Serves fragments by position from the list passed in. It keeps that list by reference rather
     * than copying it, so the page count follows the list.
     */
    private static class FragmentAdapter extends FragmentPagerAdapter {

        private List<BaseFragment> fragments;


        public FragmentAdapter(FragmentManager fm, List<BaseFragment> list) {
            super(fm);
            this.fragments = list;
        }

        @Override
        public Fragment getItem(int i) {
            return fragments.get(i);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }


    private void initTabs() {
        // One builder is reused for all five tabs. Typeface, icon scale and a 13sp text size for
        // both normal and selected states are set once and carry over, while each tab sets its own
        // normal and selected icons and its label before build.
        QMUITabBuilder builder = tabs.tabBuilder();

        builder.setTypeface(null, Typeface.DEFAULT_BOLD);
        builder.setSelectedIconScale(1.0F);
        builder.setTextSize(QMUIDisplayHelper.sp2px(this, 13), QMUIDisplayHelper.sp2px(this, 13));

        builder.setDynamicChangeIconColor(false);
        builder.setNormalDrawable(ContextCompat.getDrawable(this, R.mipmap.tab1_nor));
        builder.setSelectedDrawable(ContextCompat.getDrawable(this, R.mipmap.tab1_sel));
        builder.setText("\u9996\u9875");
        builder.setDynamicChangeIconColor(false);
        builder.skinChangeWithTintColor(false);

        QMUITab tab1 = builder.build(this);


        builder.setNormalDrawable(ContextCompat.getDrawable(this, R.mipmap.tab2_nor));
        builder.setSelectedDrawable(ContextCompat.getDrawable(this, R.mipmap.tab2_sel));
        builder.setText("\u76f8\u673a");
        builder.setDynamicChangeIconColor(false);
        builder.skinChangeWithTintColor(false);
        QMUITab tab2 = builder.build(this);


        builder.setNormalDrawable(ContextCompat.getDrawable(this, R.mipmap.tab3_nor));
        builder.setSelectedDrawable(ContextCompat.getDrawable(this, R.mipmap.tab3_sel));
        builder.setText("\u526a\u8f91");
        builder.setDynamicChangeIconColor(false);
        builder.skinChangeWithTintColor(false);
        QMUITab tab3 = builder.build(this);


        builder.setNormalDrawable(ContextCompat.getDrawable(this, R.mipmap.tab4_nor));
        builder.setSelectedDrawable(ContextCompat.getDrawable(this, R.mipmap.tab4_sel));
        builder.setText("\u5de5\u5177");
        builder.setDynamicChangeIconColor(false);
        builder.skinChangeWithTintColor(false);
        QMUITab tab4 = builder.build(this);


        builder.setNormalDrawable(ContextCompat.getDrawable(this, R.mipmap.tab5_nor));
        builder.setSelectedDrawable(ContextCompat.getDrawable(this, R.mipmap.tab5_sel));
        builder.setText("\u4e2a\u4eba");
        builder.setDynamicChangeIconColor(false);
        builder.skinChangeWithTintColor(false);
        QMUITab tab5 = builder.build(this);

        // Tabs are added in the same order as the fragments in initPager. notifyDataChanged then
        // refreshes the segment so the new tabs are shown.
        tabs.addTab(tab1);
        tabs.addTab(tab2);
        tabs.addTab(tab3);
        tabs.addTab(tab4);
        tabs.addTab(tab5);
        tabs.notifyDataChanged();
        tabs.setOnTabClickListener((view, i) -> onTabClick(view, i));
    }

    // the camera tab opens the camera screen instead of switching pages
    private boolean onTabClick(QMUITabView view, int i) {
        // For every other position it returns false, letting the tab segment go on with its usual
        // click handling and select the matching page.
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
        // Placeholder at position 1: onTabClick consumes the camera tab's click, so the tabs never
        // select this page.
        fragments.add(new EmptyFragment());
        fragments.add(new EditVidFragment());
        fragments.add(new SmallFunctionFragment());
        fragments.add(new SetFragment());

        pager.setAdapter(new FragmentAdapter(getSupportFragmentManager(), fragments));
        // With swiping off, pages change only through tab clicks, so the user cannot swipe onto
        // the empty camera page.
        pager.setSwipeable(false);
        tabs.setupWithViewPager(pager, false);


    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }


    private void setupBanner() {
        // When AppConfig.DEV is true, the method returns before any ad code runs.
        if (AppConfig.DEV) {
            return;
        }

        // Only ad mode 2 preloads through the BannerManager singleton, with automatic refresh
        // turned off. showBanner below is called for every mode once DEV is false.
        if (AppConfig.AD_MODE == 2) {
            BannerManager bannerManager = BannerManager.getInstance();
            bannerManager.loadBanner(this);
            bannerManager.setAutoRefresh(false);
        }
        // 加载Banner广告
        showBanner(bannerView);
    }

    @Override
    protected void initView() {

        // Applies fade animations for the transition into this screen.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

        // Tabs are built before initPager calls setupWithViewPager. The banner is set up last,
        // once the layout's views are in place.
        initTabs();
        initPager();

        setupBanner();
    }
}
