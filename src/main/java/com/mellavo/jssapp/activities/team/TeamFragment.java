/*
 * Switches between a team page and a partner page, and shows either a login prompt or the team
 * content, based on a stored login flag. initView builds both child pages into fragmentList, puts
 * them behind a pager adapter, and registers for bus events. It then calls refreshUI("0"), which
 * selects the partner page. Radio button changes, refreshUI and teamCallback all move the pager
 * through changeView. The partner page is given this fragment as its TeamCallbackInterface. A bus
 * event of type 2 resets the page choice and reads the login state again.
 */
package com.mellavo.jssapp.activities.team;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;

import com.mellavo.jssapp.R;
import com.mellavo.jssapp.activities.BaseLazyFragment;
import com.mellavo.jssapp.activities.login.LoginActivity;
import com.mellavo.jssapp.bean.event.BusEvent;
import com.mellavo.jssapp.interf.TeamCallbackInterface;
import com.mellavo.jssapp.utils.SpUtil;
import com.mellavo.jssapp.view.NoScrollViewPager;
import com.gyf.barlibrary.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TeamFragment extends BaseLazyFragment implements RadioGroup.OnCheckedChangeListener, TeamCallbackInterface {

    /**
     * These view fields are filled by TeamFragment_ViewBinding and are null before binding and
     * after unbinding.
     */
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.teamLoginLayout)
    View teamLoginLayout;
    @BindView(R.id.teamLayout)
    View teamLayout;
    @BindView(R.id.teamLoginBtn)
    Button teamLoginBtn;
    @BindView(R.id.teamGroup)
    RadioGroup teamGroup;
    @BindView(R.id.teamRBtn)
    RadioButton teamRBtn;
    @BindView(R.id.partnerRBtn)
    RadioButton partnerRBtn;
    @BindView(R.id.viewpager)
    NoScrollViewPager mViewPager;
    /**
     * Starts at -1, which matches no pager position, and then holds the last current item that
     * finishUpdate recorded.
     */
    int currenttab = -1;
    /**
     * Static, so one value is shared by every instance; only ClickTab writes it.
     */
    public static boolean isVisible;

    private MyTeamFragment myTeamFragment;
    private MyPartnerFragment myPartnerFragment;
    /**
     * The list order sets the pager positions: 0 is the team page and 1 is the partner page.
     */
    private List<Fragment> fragmentList = new ArrayList<>();

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_index_team;
    }

    @Override
    protected void initView() {
        ImmersionBar.setTitleBar(getActivity(), toolbar);
        // The login prompt is the starting state until refreshUI reads the stored login flag a few
        // lines below.
        teamLoginLayout.setVisibility(View.VISIBLE);
        teamLayout.setVisibility(View.GONE);

        myTeamFragment = new MyTeamFragment();
        myPartnerFragment = new MyPartnerFragment(this);
        fragmentList.add(myTeamFragment);
        fragmentList.add(myPartnerFragment);

        // Uses this fragment's child manager, so these nested pages are owned by this fragment.
        mViewPager.setAdapter(new MyFrageStatePagerAdapter(getChildFragmentManager()));
        mViewPager.setNoScroll(true);
        teamGroup.setOnCheckedChangeListener(this);

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // "0" is a value other than "1", so the first view is the partner page.
        refreshUI("0");
    }


    /**
     * Only the exact string "1" selects the team page; "0", null or any other value selects the
     * partner page. setChecked fires onCheckedChanged only when the check actually changes. The
     * explicit changeView call also covers the case where that button was already checked.
     */
    private void refreshUI(String hasTeam){
        if ("1".equals(hasTeam)){
            teamRBtn.setChecked(true);
            changeView(0);
        } else {
            partnerRBtn.setChecked(true);
            changeView(1);
        }

        // The flag defaults to false, so a user with no stored flag sees the login prompt.
        if ((boolean) SpUtil.get("isLogin", false)) {
            teamLoginLayout.setVisibility(View.GONE);
            teamLayout.setVisibility(View.VISIBLE);
        } else {
            teamLoginLayout.setVisibility(View.VISIBLE);
            teamLayout.setVisibility(View.GONE);
        }
    }

    /**
     * MAIN delivery runs this on the UI thread, so it can change views; a null event or a type
     * other than 2 is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(BusEvent event) {
        if (event != null) {
            if (event.getType() == 2) {
                refreshUI("0");
            }
        }
    }

    @Override
    protected void setListener() {
        teamLoginBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.teamLoginBtn) {
            startActivity(LoginActivity.getInstance(mActivity));
        }
    }


    private void changeView(int index) {
        mViewPager.setCurrentItem(index, true);
    }


    /**
     * Any id other than partnerRBtn, including -1 when the group is cleared, selects page 0.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        if (checkedId == R.id.partnerRBtn) {
            changeView(1);
        } else {
            changeView(0);
        }
    }

    class MyFrageStatePagerAdapter extends FragmentStatePagerAdapter {

        public MyFrageStatePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

        /**
         * Runs after each pager update and records the current item into currenttab; when it is
         * unchanged, nothing is done.
         */
        @Override
        public void finishUpdate(ViewGroup container) {
            super.finishUpdate(container);
            int position = mViewPager.getCurrentItem();

            if (position == currenttab) {
                return;
            }
            currenttab = mViewPager.getCurrentItem();
        }
    }

    /**
     * A tag of 0 sets isVisible to true and reloads the team page's data; any other tag leaves
     * isVisible false. initView must have run first, because myTeamFragment is created there.
     */
    public void ClickTab(int tag) {
        isVisible = false;
        if (tag == 0) {
            isVisible = true;
            myTeamFragment.initData();
        }
    }

    /**
     * For example, "1" shows the radio group and selects the team page, while "0" hides the group
     * and selects the partner page.
     */
    @Override
    public void teamCallback(String hasTeam) {

        if ("1".equals(hasTeam)){
            teamGroup.setVisibility(View.VISIBLE);
        } else {
            teamGroup.setVisibility(View.GONE);
        }

        refreshUI(hasTeam);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the bus registration made in initView.
        EventBus.getDefault().unregister(this);
    }
}
