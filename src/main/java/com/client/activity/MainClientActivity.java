/*
 * Runs the client's main screen: a five-tab bottom bar backed by fragments, a center button that
 * shows or hides an overlay of three shortcut buttons, and the handling of the back key. initView
 * looks up the views, attaches the tab host to main_frame, starts an update check and registers a
 * broadcast receiver that rebuilds the activity; initData then builds the tabs and the tab-change
 * listener. The store and company shortcuts open add screens for a result, and onActivityResult
 * switches to the matching tab. BACK first lets a web-page fragment go back in its page, then
 * needs a second press within two seconds to exit. Through the bottom-bar interface, content can
 * hide the tab bar and take over its space.
 */
package com.client.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTabHost;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.client.MainBaseActivity;
import com.client.fragment.FragmentClientMe;
import com.client.fragment.FragmentCompany;
import com.client.fragment.FragmentEmpty;
import com.client.fragment.FragmentOrder;
import com.client.fragment.FragmentStore;
import com.telbedex.R;
import com.telbedex.WulingApplication;
import com.telbedex.activity.WulingWebViewActivity;
import com.telbedex.base.BaseFragment;
import com.telbedex.fragment.BaseWebViewFragment;
import com.telbedex.interfaces.IBottomBarControl;
import com.telbedex.utils.ActivityManager;
import com.telbedex.utils.UIUtils;
import com.telbedex.utils.WulingManager;

import java.util.ArrayList;
import java.util.List;

public class MainClientActivity extends MainBaseActivity implements View.OnClickListener, IBottomBarControl{

	/**
	 * Request codes that onClick passes to startActivityForResult and onActivityResult matches on;
	 * they must stay distinct so that each result selects its own tab.
	 */
	public static final int ADD_COMPANY = 10086;
	public static final int ADD_STORE = 10087;
	// 定义FragmentTabHost对象
	private FragmentTabHost mTabHost;
	/**
	 * Read in step with mImageViewArray and fragmentList: entry i gives tab i its tag and label.
	 * All three must keep five entries in the same order: store, company, add, order, me.
	 */
	private int[] mTextViewArray = { R.string.tab_store, R.string.tab_company,
			R.string.tab_add, R.string.tab_order, R.string.tab_me1 };

	/**
	 * Index 2 pairs the add tab with a plain drawable and with the empty fragment in initData.
	 */
	private int[] mImageViewArray = {  R.drawable.tab_store,
			R.drawable.tab_company, R.drawable.white_drawable,
			R.drawable.tab_order, R.drawable.tab_me1 };
	/**
	 * Fragment列表
	 */
	private List<Fragment> fragmentList = new ArrayList<Fragment>();

	private String currentTab; // 当前Tab页面
	/**
	 * Time of the last BACK press that showed the exit toast. It stays zero until then, so the
	 * first BACK always shows the toast.
	 */
	private long mExitTime;
	/**
	 * Set by onTabChanged from fragmentList, and read again from the fragment manager in onKeyDown
	 * before it is used there.
	 */
	private BaseFragment currentFragment;

	/**
	 * Indexes 0 and 1 follow the order in which initData adds the tabs; reordering the tabs
	 * changes what these select.
	 */
	public void setTabToStore(){
		mTabHost.setCurrentTab(0);
	}
	public void setTabToCompany(){
		mTabHost.setCurrentTab(1);
	}
	@Override
	protected void initView() {
		super.initView();
		rl_buttons = (RelativeLayout) UIUtils.findView(this, R.id.rl_buttons);
		// Giving the overlay a click listener makes it clickable, so taps on its empty area are
		// consumed instead of reaching the tab content beneath it.
		rl_buttons.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		creditcard_line = UIUtils.findView(this, R.id.creditcard_line);
		add_store = (ImageView) UIUtils.findView(this, R.id.add_store);
		add_company = (ImageView) UIUtils.findView(this, R.id.add_company);
		add_visit = (ImageView) UIUtils.findView(this, R.id.add_visit);
		add_store.setOnClickListener(this);
		add_company.setOnClickListener(this);
		add_visit.setOnClickListener(this);
		main_frame = (FrameLayout) UIUtils.findView(this, R.id.main_frame);
		add_button = (ImageView) UIUtils.findView(this, R.id.add_button);
		add_button.setOnClickListener(this);
		mTabHost = (FragmentTabHost) UIUtils.findView(this, R.id.tabhost);
		FragmentManager supportFragmentManager = getSupportFragmentManager();
		// Tab fragments are placed into main_frame. setup must run before initData calls addTab.
		mTabHost.setup(this, supportFragmentManager, R.id.main_frame);

		WulingManager.checkUpdate(getSupportFragmentManager(), this, WulingApplication.getConfigBean());

		// Registered here and unregistered in onDestroy. Any broadcast with this action calls
		// recreate(), which destroys this instance and builds a new one.
		installReceiver = new MainClientActivity.InstallReceiver();
		IntentFilter filter = new IntentFilter("com.gold.telbedex.notifycation");
		registerReceiver(installReceiver, filter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The null check and the reset keep a repeated pass from unregistering twice, which the
		// platform rejects with an IllegalArgumentException.
		if(installReceiver != null){
			unregisterReceiver(installReceiver);
			installReceiver = null;
		}
	}

	 protected InstallReceiver installReceiver;
	 /**
	  * An inner, non-static class, so onReceive can call the enclosing activity's recreate()
	  * directly.
	  */
	 protected class InstallReceiver extends BroadcastReceiver{

		@Override
		 public void onReceive(Context context, Intent intent) {
			 recreate();
		 }
	 }

	 @Override
	protected int getLayout() {
		return R.layout.activity_main_client;
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		// 实例化Fragment
		Fragment fragmentStore = new FragmentStore();
		Fragment fragmentCompany = new FragmentCompany();
		Fragment fragmentEmpty = new FragmentEmpty();
		Fragment fragmentOrder = new FragmentOrder();
		Fragment fragmentClientMe = new FragmentClientMe();
		// 添加Fragment到列表
		fragmentList.add(fragmentStore);
		fragmentList.add(fragmentCompany);
		fragmentList.add(fragmentEmpty);
		fragmentList.add(fragmentOrder);
		fragmentList.add(fragmentClientMe);
		// 创建主界面Tab
		int size = fragmentList.size();
		// addTab receives only each fragment's class and a null arguments bundle, and the tab host
		// builds the fragment itself when its tab is first shown.
		for (int i = 0; i < size; i++) {
			// 为每一个Tab按钮设置图标、文字和内容
			String tab = getResources().getString(mTextViewArray[i]);
			// The label string becomes the tab tag, which onTabChanged compares and onKeyDown
			// passes to findFragmentByTag.
			TabHost.TabSpec tabSpec = mTabHost.newTabSpec(tab).setIndicator(
					getTabItemView(i));
			// 将Tab按钮添加进Tab选项卡中
			mTabHost.addTab(tabSpec, fragmentList.get(i).getClass(), null);
		}

		/**
		 * 选项卡TAB切换事件
		 */
		mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				// 当TAB切换时，获取当前的TAB
				currentTab = tabId;
				// The add tab at index 2 has no branch here, so selecting it leaves
				// currentFragment holding the previous tab's fragment.
				if (currentTab
						.equals(MainClientActivity.this.getString(R.string.tab_store))) {
					currentFragment = (BaseFragment) fragmentList.get(0);

				} else if (currentTab
						.equals(MainClientActivity.this.getString(R.string.tab_company))) {
					currentFragment = (BaseFragment) fragmentList.get(1);

				} else if (currentTab
						.equals(MainClientActivity.this.getString(R.string.tab_order))) {
					currentFragment = (BaseFragment) fragmentList.get(3);

				} else if (currentTab
						.equals(MainClientActivity.this.getString(R.string.tab_me1))) {
					currentFragment = (BaseFragment) fragmentList.get(4);
				}
			}
		});
		currentTab = getString(R.string.report);
		mTabHost.setCurrentTab(0);
	}

	/**
	 * 给每个Tab按钮设置图标和文字
	 */
	private View getTabItemView(int index) {
		// Each call inflates a new indicator view. index must be 0 to 4, within both arrays, or
		// the array reads throw.
		View view = View.inflate(this, R.layout.tab_item_view, null);
		ImageView imageView = (ImageView) view
				.findViewById(R.id.iv_table_image);
		imageView.setImageResource(mImageViewArray[index]);

		TextView textView = (TextView) view.findViewById(R.id.tv_table_info);
		textView.setText(mTextViewArray[index]);
		return view;
	}

	/**
	 * 监听返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The tab host shows its own instances of the tab classes; the shown one goes by its tag.
		currentFragment = (BaseFragment) getSupportFragmentManager().findFragmentByTag(mTabHost.getCurrentTabTag());
		// Only BACK asks a web fragment to go back; a BACK that went back in the page is
		// consumed, otherwise it takes the double-press exit.
		if (currentFragment instanceof BaseWebViewFragment) {
			BaseWebViewFragment f = (BaseWebViewFragment) currentFragment;
			// Because of the short-circuit, f.back() is called only for BACK. When it returns
			// false, control falls to the double-press exit check below.
			if (keyCode == KeyEvent.KEYCODE_BACK && f.back()) {
				return true;
			} else {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					// Example: a toast shown at t=10000 ms, followed by a press at 11500, gives
					// 1500, which is not over 2000, so the app exits. A press at 12500 gives 2500,
					// so the toast shows again and the timer restarts.
					if ((System.currentTimeMillis() - mExitTime) > 2000) {
						Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT)
								.show();
						mExitTime = System.currentTimeMillis();
					} else {
						ActivityManager.newInstance().AppExit();
					}
					return true;
				}
			}
		} else {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				// Same two-second double-press rule as for web fragments, used when the shown
				// fragment is not a web fragment.
				if ((System.currentTimeMillis() - mExitTime) > 2000) {
					Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
					mExitTime = System.currentTimeMillis();
				} else {
					ActivityManager.newInstance().AppExit();
				}
				return true;
			}
		}
		// Keys other than BACK get the default handling.
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * View references, all assigned in initView. hideBottomBar and showBottomBar also depend on
	 * them.
	 */
	ImageView add_button;
	RelativeLayout rl_buttons;
	ImageView add_store;
	ImageView add_company;
	ImageView add_visit;
	FrameLayout main_frame;
	View creditcard_line;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the request code is checked, so an add screen that was cancelled still switches to
		// its tab. Other request codes change nothing beyond the superclass handling.
		switch (requestCode){
			case ADD_COMPANY:
				setTabToCompany();
				break;
			case ADD_STORE:
				setTabToStore();
				break;
		}
	}

	private void beginAnimation() {
		ObjectAnimator alpha = ObjectAnimator.ofFloat(rl_buttons, "alpha", 0.0f, 1.0f);
		ObjectAnimator translationX1 = ObjectAnimator.ofFloat(add_store, "translationX", 0.0f, -320f, -290f, -300f);
		ObjectAnimator translationY1 = ObjectAnimator.ofFloat(add_store, "translationY", 0.0f, -320f, -290f, -300f);
		ObjectAnimator rotate1 = ObjectAnimator.ofFloat(add_store, "rotation", 0.0f, 380f, 350, 360);
		ObjectAnimator scaleX1 = ObjectAnimator.ofFloat(add_store, "scaleX", 1.0f, 3.f);
		ObjectAnimator scaleY1 = ObjectAnimator.ofFloat(add_store, "scaleY", 1.0f, 3.f);
		ObjectAnimator translationY2 = ObjectAnimator.ofFloat(add_company, "translationY", 0.0f, -450, -410, -420);
		ObjectAnimator rotate2 = ObjectAnimator.ofFloat(add_company, "rotation", 0.0f, 380f, 350, 360);
		ObjectAnimator scaleX2 = ObjectAnimator.ofFloat(add_company, "scaleX", 1.0f, 3.f);
		ObjectAnimator scaleY2 = ObjectAnimator.ofFloat(add_company, "scaleY", 1.0f, 3.f);
		ObjectAnimator translationX3 = ObjectAnimator.ofFloat(add_visit, "translationX", 0.0f, 320f, 290, 300);
		ObjectAnimator translationY3 = ObjectAnimator.ofFloat(add_visit, "translationY", 0.0f, -320f, -290, -300);
		ObjectAnimator rotate3 = ObjectAnimator.ofFloat(add_visit, "rotation", 0.0f, 380f, 350, 360);
		ObjectAnimator scaleX3 = ObjectAnimator.ofFloat(add_visit, "scaleX", 1.0f, 3.f);
		ObjectAnimator scaleY3 = ObjectAnimator.ofFloat(add_visit, "scaleY", 1.0f, 3.f);
		ObjectAnimator rotate4 = ObjectAnimator.ofFloat(add_button, "rotation", 0f, 45f);
		alpha.setDuration(500);
		rotate4.setDuration(500);

		final AnimatorSet set11 = new AnimatorSet();
		set11.playTogether(translationX1, translationY1, rotate1);
		set11.setDuration(700);
		final AnimatorSet set12 = new AnimatorSet();
		set12.playTogether(scaleX1, scaleY1);
		set12.setDuration(200);
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				set11.start();
				set12.start();
				rotate4.start();
				alpha.start();
			}
		}, 0);

		final AnimatorSet set21 = new AnimatorSet();
		set21.playTogether(translationY2, rotate2);
		set21.setDuration(700);
		final AnimatorSet set22 = new AnimatorSet();
		set22.playTogether(scaleX2, scaleY2);
		set22.setDuration(200);
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				set21.start();
				set22.start();
			}
		}, 0);

		final AnimatorSet set31 = new AnimatorSet();
		set31.playTogether(translationX3, translationY3, rotate3);
		set31.setDuration(700);
		final AnimatorSet set32 = new AnimatorSet();
		set32.playTogether(scaleX3, scaleY3);
		set32.setDuration(200);
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				set31.start();
				set32.start();
			}
		}, 0);




	}

	private void endAnimation(int time) {

		ObjectAnimator alpha = ObjectAnimator.ofFloat(rl_buttons, "alpha", 1.0f, 0.0f);
		ObjectAnimator translationX1 = ObjectAnimator.ofFloat(add_store, "translationX", -300f, 0f);
		ObjectAnimator translationY1 = ObjectAnimator.ofFloat(add_store, "translationY", -300, 0);
		ObjectAnimator rotate1 = ObjectAnimator.ofFloat(add_store, "rotation", 0f, 360f);
		ObjectAnimator scaleX1 = ObjectAnimator.ofFloat(add_store, "scaleX", 3.f, 1f);
		ObjectAnimator scaleY1 = ObjectAnimator.ofFloat(add_store, "scaleY", 3.f, 1f);
		ObjectAnimator translationY2 = ObjectAnimator.ofFloat(add_company, "translationY", -420, 0);
		ObjectAnimator rotate2 = ObjectAnimator.ofFloat(add_company, "rotation", 0.0f, 360f);
		ObjectAnimator scaleX2 = ObjectAnimator.ofFloat(add_company, "scaleX", 3.f, 1f);
		ObjectAnimator scaleY2 = ObjectAnimator.ofFloat(add_company, "scaleY", 3.f, 1f);
		ObjectAnimator translationX3 = ObjectAnimator.ofFloat(add_visit, "translationX", 300, 0);
		ObjectAnimator translationY3 = ObjectAnimator.ofFloat(add_visit, "translationY", -300, 0);
		ObjectAnimator rotate3 = ObjectAnimator.ofFloat(add_visit, "rotation", 0.0f, 360f);
		ObjectAnimator scaleX3 = ObjectAnimator.ofFloat(add_visit, "scaleX", 3.f, 1f);
		ObjectAnimator scaleY3 = ObjectAnimator.ofFloat(add_visit, "scaleY", 3.f,1f);
		ObjectAnimator rotate4 = ObjectAnimator.ofFloat(add_button, "rotation", 45f, 90f);

		alpha.setDuration(time);
		rotate4.setDuration(time);

		final AnimatorSet set11 = new AnimatorSet();
		set11.setInterpolator(new DecelerateInterpolator());
		set11.setDuration(time);
		set11.playTogether(translationX3, translationY3);

		final AnimatorSet set12 = new AnimatorSet();
		set12.setInterpolator(new DecelerateInterpolator());
		set12.setDuration(time);
		set12.playTogether(scaleX3, scaleY3);

		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				set11.start();
				set12.start();
				rotate4.start();
				alpha.start();
			}
		}, 0);

		final AnimatorSet set21 = new AnimatorSet();
		set21.setInterpolator(new DecelerateInterpolator());
		set21.setDuration(time);
		set21.playTogether(translationY2);

		final AnimatorSet set22 = new AnimatorSet();
		set22.setInterpolator(new DecelerateInterpolator());
		set22.setDuration(time);
		set22.playTogether(scaleX2, scaleY2);

		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				set21.start();
				set22.start();
			}
		}, 0);

		final AnimatorSet set31 = new AnimatorSet();
		set31.setInterpolator(new DecelerateInterpolator());
		set31.setDuration(time);
		set31.playTogether(translationX1, translationY1);

		final AnimatorSet set32 = new AnimatorSet();
		set32.setInterpolator(new DecelerateInterpolator());
		set32.setDuration(time);
		set32.playTogether(scaleX1, scaleY1);

		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				set31.start();
				set32.start();
			}
		}, 0);

	}

	/**
	 * True after this code has made the overlay visible. It starts false, and every branch of
	 * onClick that changes the overlay flips it in step.
	 */
	boolean isShowing = false;
	private  Handler handler = new Handler();
	@Override
	public void onClick(View view) {
		Intent intent;
		// Each shortcut hides the overlay after launching, but only when the overlay is showing,
		// so isShowing stays matched to the overlay's visibility.
		switch (view.getId()) {
			case R.id.add_store:
				intent = new Intent(this, AddStoreActivity.class);
				startActivityForResult(intent, ADD_STORE);
				if (isShowing) {
					rl_buttons.setVisibility(View.INVISIBLE);
					isShowing = !isShowing;
				}
				break;
			case R.id.add_company:
				intent = new Intent(this, AddCompanyActivity.class);
				startActivityForResult(intent, ADD_COMPANY);
				if (isShowing) {
					rl_buttons.setVisibility(View.INVISIBLE);
					isShowing = !isShowing;
				}
				break;
			case R.id.add_visit:
				intent = new Intent(this, WulingWebViewActivity.class);
				// Opens the visit page in the shared web view activity through its "url" extra. No
				// result is requested, so onActivityResult never sees this launch.
				intent.putExtra("url","http://127.0.0.1:9091/#/store/visit");
				startActivity(intent);
				if (isShowing) {
					rl_buttons.setVisibility(View.INVISIBLE);
					isShowing = !isShowing;
				}
				break;
			case R.id.add_button:
				// The center button toggles the overlay: invisible becomes visible and visible
				// becomes invisible, then the flag flips to match.
				if (!isShowing) {
					rl_buttons.setVisibility(View.VISIBLE);
				}else {
					rl_buttons.setVisibility(View.INVISIBLE);
				}
				isShowing = !isShowing;

				break;
		}
	}

	@Override
	public void hideBottomBar() {
		// GONE takes these views out of layout, and clearing the bottom margin lets main_frame
		// reach the bottom edge of its parent.
		add_button.setVisibility(View.GONE);
		mTabHost.setVisibility(View.GONE);
		creditcard_line.setVisibility(View.GONE);
		// The cast assumes that main_frame's parent is a RelativeLayout; otherwise getLayoutParams
		// returns another type and the cast throws.
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) main_frame.getLayoutParams();
		layoutParams.setMargins(0,0,0,0);
		main_frame.setLayoutParams(layoutParams);
	}

	@Override
	public void showBottomBar() {
		add_button.setVisibility(View.VISIBLE);
		mTabHost.setVisibility(View.VISIBLE);
		creditcard_line.setVisibility(View.VISIBLE);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) main_frame.getLayoutParams();
		// Restores the bottom margin of 50 dp, converted to pixels, which keeps the content clear
		// of the tab bar that has just been shown again.
		layoutParams.setMargins(0,0,0, UIUtils.dipToPx(this, 50));
		main_frame.setLayoutParams(layoutParams);
	}
}
