package com.mellavo.jssapp.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.gyf.barlibrary.ImmersionBar;

/**
 * Base of the app's fragments. The layout comes from setLayoutId and is bound in onCreateView;
 * onViewCreated runs initImmersionBar, initView and setListener. initData is lazy: it runs once
 * per created view, as soon as the view exists and the fragment is visible to the user (a pager
 * page becomes visible through setUserVisibleHint).
 */
public abstract class BaseLazyFragment extends Fragment implements View.OnClickListener {

    protected Activity mActivity;
    protected ImmersionBar mImmersionBar;
    private Unbinder mUnbinder;
    /** True from onActivityCreated until the view is destroyed. */
    private boolean mViewReady;
    /** True once initData has run for the current view. */
    private boolean mDataLoaded;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The fragment is assumed to be attached to an Activity. mActivity is never cleared here.
        mActivity = (Activity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(setLayoutId(), container, false);
        mUnbinder = ButterKnife.bind(this, root);
        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initImmersionBar();
        initView();
        setListener();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after the subclass's onViewCreated has finished, so initData sees a fully set up view.
        mViewReady = true;
        lazyLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        lazyLoad();
    }

    private void lazyLoad() {
        // The visible hint may arrive before the view exists, and the view may exist while the
        // page is hidden. initData needs both, and mDataLoaded stops a second load when the hint
        // turns true again.
        if (mViewReady && !mDataLoaded && getUserVisibleHint()) {
            // Set before initData, so a lazyLoad reached from inside initData does not load a
            // second time.
            mDataLoaded = true;
            initData();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A recreated view loads its data again when it is next visible.
        mViewReady = false;
        mDataLoaded = false;
        if (mUnbinder != null) {
            mUnbinder.unbind();
            mUnbinder = null;
        }
    }

    /**
     * Makes the status bar transparent, so the content (and each tab's toolbar, padded with
     * ImmersionBar.setTitleBar) is drawn under it.
     */
    protected void initImmersionBar() {
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.init();
    }

    protected abstract int setLayoutId();

    /**
     * Loads the fragment's data; runs lazily, see the class comment. Empty by default.
     */
    protected void initData() {
    }

    protected abstract void initView();

    protected abstract void setListener();

    @Override
    public void onClick(View v) {
    }

    /**
     * Finds a view in this fragment's layout first, then in the whole activity window.
     */
    @SuppressWarnings("unchecked")
    protected <T extends View> T findActivityViewById(int id) {
        // getView is null before onCreateView and after the view is destroyed. The lookup then
        // falls through to the activity.
        View view = getView() != null ? getView().findViewById(id) : null;
        if (view == null && mActivity != null) {
            view = mActivity.findViewById(id);
        }
        // Returns null when neither the fragment nor the activity has the id. A wrong T fails at
        // the caller's assignment.
        return (T) view;
    }

    /**
     * Sends the view's clicks to this fragment's onClick.
     */
    public void setOnClick(View v) {
        v.setOnClickListener(this);
    }

    public void showToastShort(String msg) {
        // mActivity is null before onAttach, and then no toast is shown.
        if (mActivity != null) {
            Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
        }
    }

    public void showToastLong(String msg) {
        if (mActivity != null) {
            Toast.makeText(mActivity, msg, Toast.LENGTH_LONG).show();
        }
    }
}
