package com.mellavo.jssapp;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.mellavo.jssapp.activities.BaseActivity;
import com.mellavo.jssapp.activities.home.HomeFragment;
import com.mellavo.jssapp.activities.me.MeFragment;
import com.mellavo.jssapp.activities.product.ProductFragment;
import com.mellavo.jssapp.activities.study.StudyFragment;
import com.mellavo.jssapp.activities.team.TeamFragment;
import com.mellavo.jssapp.view.NoScrollViewPager;

/**
 * Main screen: the five tabs 首页, 产品, 学习, 团队, 我的 in a pager that is switched only by the
 * bottom tab bar. Choosing a tab tells HomeFragment and TeamFragment through their ClickTab.
 */
public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    /**
     * Page indices. They must match the order in getItem and the order of the RadioGroup's
     * children: Home at 0, Team at 3.
     */
    private static final int TAB_HOME = 0;
    private static final int TAB_TEAM = 3;

    private NoScrollViewPager mViewPager;
    private RadioGroup mTabs;
    /** The fragment shown on each page, as the pager adapter hands it out. */
    private final Fragment[] mFragments = new Fragment[5];

    public static Intent getInstance(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        return intent;
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initView() {
        mViewPager = (NoScrollViewPager) findViewById(R.id.main_viewpager);
        mTabs = (RadioGroup) findViewById(R.id.main_tabs);
        mViewPager.setAdapter(new MainPagerAdapter(getSupportFragmentManager()));
        // Every tab stays created, so each keeps its state while another one is shown.
        mViewPager.setOffscreenPageLimit(mFragments.length - 1);
        mViewPager.setNoScroll(true);
    }

    @Override
    protected void setListener() {
        mTabs.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // A tab's position among the RadioGroup's children is its page index. A checked id that is
        // not a direct child gives -1 and is ignored.
        int index = group.indexOfChild(group.findViewById(checkedId));
        if (index < 0) {
            return;
        }
        // false switches pages without the slide animation.
        mViewPager.setCurrentItem(index, false);

        // ClickTab(0) tells HomeFragment its own tab was chosen: it scrolls back to the top and
        // reloads. TeamFragment is told on every change whether its tab is the one showing (0)
        // or not, which decides whether its team dialogs may pop up.
        Fragment home = mFragments[TAB_HOME];
        // A fragment can be recorded in mFragments before its view exists, or after its view is
        // destroyed. ClickTab is only called while the view is there.
        if (index == TAB_HOME && home != null && home.getView() != null) {
            ((HomeFragment) home).ClickTab(0);
        }
        Fragment team = mFragments[TAB_TEAM];
        if (team != null && team.getView() != null) {
            ((TeamFragment) team).ClickTab(index == TAB_TEAM ? 0 : 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The tabs ask for permissions in this activity's name (ActivityCompat with mActivity),
        // so their results are handed on to them here.
        for (Fragment fragment : mFragments) {
            // Pages the pager has not instantiated yet are still null and get nothing.
            if (fragment != null) {
                fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    private class MainPagerAdapter extends FragmentPagerAdapter {

        MainPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return new HomeFragment();
                case 1:
                    return new ProductFragment();
                case 2:
                    return new StudyFragment();
                case 3:
                    return new TeamFragment();
                default:
                    // getCount is 5, so only position 4, the Me tab, reaches the default branch.
                    return new MeFragment();
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // After the activity is recreated the pager reuses the fragments it restored, not
            // new ones from getItem, so the shown fragment is recorded here.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            // The slot is overwritten each time the pager instantiates this position, so it always
            // holds the live instance.
            mFragments[position] = fragment;
            return fragment;
        }

        @Override
        public int getCount() {
            return mFragments.length;
        }
    }
}
