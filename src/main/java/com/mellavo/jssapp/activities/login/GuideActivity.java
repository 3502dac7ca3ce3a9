/*
 * Shows a one-page introduction pager whose last page holds a close button. Closing marks the
 * guide as seen for the current version code. When the guide was started from the splash flow,
 * closing also opens the main screen, with the ad web page on top when an ad URL was passed.
 * initData reads the extras, builds the pages and dot indicators and sets the content view, and it
 * also assigns mViewPager, which setListener needs.
 */
package com.mellavo.jssapp.activities.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mellavo.jssapp.JssApplication;
import com.mellavo.jssapp.MainActivity;
import com.mellavo.jssapp.R;
import com.mellavo.jssapp.activities.BaseActivity;
import com.mellavo.jssapp.activities.common.WebX5Activity;
import com.mellavo.jssapp.utils.AppUtil;
import com.mellavo.jssapp.utils.SpUtil;
import com.gyf.barlibrary.ImmersionBar;

import java.util.ArrayList;

public class GuideActivity extends BaseActivity {
	private ViewPager mViewPager;
	private ArrayList<View> mPageViews;
	private ViewGroup mViewPics;
	/**
	 * One dot per page, filled only when there are two or more pages; otherwise the entries stay
	 * null.
	 */
	private ImageView[] mImgs;
	private ViewGroup mViewPoints;
	private ImageView mImg;

	@Override
	protected void initData() {
		Bundle bundle = getIntent().getExtras();
		if(bundle != null) {
			if(bundle.containsKey("adUrl")) {
				mAdUrl = bundle.getString("adUrl");
			}
			if(bundle.containsKey("mIsFromSplash")) {
				// Falls back to true when the stored value is not a boolean.
				mIsFromSplash = bundle.getBoolean("mIsFromSplash", true);
			}
		}

		LayoutInflater inflater = getLayoutInflater();
		mPageViews = new ArrayList<>();
		// Only viewpager_page5 is added, so the last page is also the first.
		mPageViews.add(inflater.inflate(R.layout.viewpager_page5, null));
		mImgs = new ImageView[mPageViews.size()];
		mViewPics = (ViewGroup) inflater.inflate(R.layout.activity_login_guide, null);
		mViewPoints = mViewPics.findViewById(R.id.viewGroup);
		mViewPager = mViewPics.findViewById(R.id.guidePages);

		// Dots are built only for two or more pages; with the single page here none are added.
		if(mPageViews.size() > 1) {
			for(int i = 0; i < mPageViews.size(); i++) {
				mImg = new ImageView(this);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				// 15-pixel horizontal margins space the dots apart.
				layoutParams.setMargins(15, 0, 15, 0);
				mImg.setLayoutParams(layoutParams);
				mImgs[i] = mImg;
				if(i == 0) {
					mImgs[i].setBackgroundResource(R.drawable.ic_dot_point);
				} else {
					mImgs[i].setBackgroundResource(R.drawable.ic_dot_circle);
				}
				mViewPoints.addView(mImgs[i]);
			}
		}

		// The manually inflated root becomes the content view, so mViewPager and mViewPoints refer
		// to views on screen.
		setContentView(mViewPics);
		mViewPager.setAdapter(new GuidePageAdapter());
	}

	@Override
	protected void initView() {
		ImmersionBar.with(this).statusBarColor(R.color.bg_guide).fitsSystemWindows(true).init();
	}

	@Override
	protected void setListener() {
		mViewPager.addOnPageChangeListener(new GuidePageChangeListener());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_close_guide:
				setGuided();
				if(mIsFromSplash) {
					if(!TextUtils.isEmpty(mAdUrl)) { // 广告
						// Both activities start together with the web page on top, so leaving the
						// ad lands on the main screen.
						startActivities(new Intent[]{MainActivity.getInstance(mContext), WebX5Activity.getInstance(mContext, mAdUrl)});
					} else {
						startActivity(MainActivity.getInstance(mContext));
					}
				}
				// Finishes in every case; when not from splash, the previous screen shows again.
				finish();
				break;

			default:
				break;
		}
	}

	class GuidePageAdapter extends PagerAdapter {

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(mPageViews.get(position));
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public int getCount() {
			return mPageViews.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			ViewPager vp = (ViewPager) container;
			vp.addView(mPageViews.get(position));

			// Only the last page wires btn_close_guide; with one page, position 0 qualifies at
			// once.
			if(position == getCount() - 1) {
				Button btn = container.findViewById(R.id.btn_close_guide);
				btn.setOnClickListener(GuideActivity.this);
			}

			return mPageViews.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			// No pager state is saved, so restoreState has nothing to apply.
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}
	}

	class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// The dots hide on the last page, where the close button is.
			if(position == mPageViews.size()-1) {
				mViewPoints.setVisibility(View.GONE);
			} else {
				mViewPoints.setVisibility(View.VISIBLE);
			}
			for(int i = 0; i < mImgs.length; i++) {
				// Marks the selected dot, while every other index is reset to a circle.
				mImgs[position].setBackgroundResource(R.drawable.ic_dot_point);

				if(position != i) {
					mImgs[i].setBackgroundResource(R.drawable.ic_dot_circle);
				}
			}
		}
	}

	private void setGuided() {
		// The key includes the version code, so the flag is kept separately for each version.
		SpUtil.put("isFirstRun_" + AppUtil.getVerCode(JssApplication.app), false);
	}

	/**
	 * Empty means no ad page opens on close.
	 */
	private String mAdUrl = ""; // 广告链接
	/**
	 * True unless the intent says otherwise; false closes the guide without starting another
	 * screen.
	 */
	private boolean mIsFromSplash = true; // 是否是从欢迎画面进入

	public static Intent getInstance(Context context, boolean isFromSplash) {
		Intent intent = new Intent(context, GuideActivity.class);
		intent.putExtra("mIsFromSplash", isFromSplash);
		return intent;
	}

	/**
	 * The ad variant always counts as coming from the splash flow.
	 */
	public static Intent getInstance(Context context, String adUrl) {
		Intent intent = getInstance(context, true);
		intent.putExtra("adUrl", adUrl);
		return intent;
	}

	@Override
	protected int setLayoutId() {
		return R.layout.activity_login_guide;
	}
}
