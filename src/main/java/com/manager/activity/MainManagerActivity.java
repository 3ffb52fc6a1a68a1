/*
 * Runs a three-tab screen. initView fills fragmentList, adds one tab per entry to a
 * FragmentTabHost whose tag and label come from mTextViewArray, and registers a receiver that
 * recreates the activity on a broadcast; onDestroy unregisters that receiver. A tab-change
 * listener maps the tab's text tag back to an index into fragmentList to set currentFragment and
 * currentTab. onKeyDown sends BACK first to the shown web fragment's page history and otherwise
 * into a two-second double-press exit. hideBottomBar and showBottomBar, the IBottomBarControl
 * side, hide or show the tab bar and its line and move the content's bottom margin between 0 and
 * 50 dp.
 */
package com.manager.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTabHost;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.client.MainBaseActivity;
import com.manager.fragment.FragmentClient;
import com.manager.fragment.FragmentGrade;
import com.manager.fragment.FragmentManagerMe;
import com.telbedex.R;
import com.telbedex.WulingApplication;
import com.telbedex.base.BaseFragment;
import com.telbedex.fragment.BaseWebViewFragment;
import com.telbedex.interfaces.IBottomBarControl;
import com.telbedex.utils.ActivityManager;
import com.telbedex.utils.UIUtils;
import com.telbedex.utils.WulingManager;

import java.util.ArrayList;
import java.util.List;

public class MainManagerActivity extends MainBaseActivity implements IBottomBarControl {
    /**
     * Time of the last BACK that showed the exit toast; it starts at 0, so the first BACK always
     * shows the toast.
     */
    private long mExitTime;
    private FragmentTabHost mTabHost;
    private FragmentManager mFragMgr;
    private FrameLayout realTabContent;

    /*标题图标*/
    private int[] mImageViewArray = {R.drawable.tab_client, R.drawable.tab_grade, R.drawable.tab_me,};

    /*标题文字*/
    private int[] mTextViewArray = {R.string.tab_client, R.string.tab_grade, R.string.tab_me};

    /**
     * Set from fragmentList by the tab listener, then re-read from the fragment manager on each
     * key press.
     */
    private BaseFragment currentFragment;
    private View creditcard_line;


    @Override
    protected int getLayout() {
        return R.layout.activity_main_manager;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }


    @Override
    protected void initView() {
        super.initView();
        // Any broadcast with this action recreates the whole activity; the receiver stays
        // registered until onDestroy.
        installReceiver = new InstallReceiver();
        IntentFilter intentFilter = new IntentFilter("com.gold.telbedex.notifycation");
        registerReceiver(installReceiver, intentFilter);
        FragmentClient fragmentClient = new FragmentClient();
        FragmentGrade fragmentGrade = new FragmentGrade();
        FragmentManagerMe fragmentManagerMe = new FragmentManagerMe();
        // The order here fixes the tab order and the indices 0, 1 and 2 used by the tab listener
        // and by the icon and text arrays.
        fragmentList.add(fragmentClient);
        fragmentList.add(fragmentGrade);
        fragmentList.add(fragmentManagerMe);
        currentFragment = (BaseFragment) fragmentList.get(0);


        mFragMgr = getSupportFragmentManager();
        mTabHost = (FragmentTabHost) UIUtils.findView(this, R.id.tabhost);
        creditcard_line = UIUtils.findView(this, R.id.creditcard_line);
        realTabContent = (FrameLayout) UIUtils.findView(this, R.id.realTabContent);

        // setup must run before any tab is added; the tabs show their fragments inside
        // realTabContent.
        mTabHost.setup(this, mFragMgr, R.id.realTabContent);

        // Each index must exist in both resource arrays; a fourth fragment without a fourth icon
        // and text would throw ArrayIndexOutOfBoundsException.
        int count = fragmentList.size();
        for (int i = 0; i < count; i++) {
            // The tab's tag is its label text, which is what onTabChanged later compares against.
            String tab = getResources().getString(mTextViewArray[i]);
            TabHost.TabSpec tabSpec = mTabHost.newTabSpec(tab).setIndicator(getTabItemView(i));
            mTabHost.addTab(tabSpec, fragmentList.get(i).getClass(), null);
        }

        mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                // Example: selecting the second tab gives the tab_grade text, which selects
                // fragmentList index 1; a tag matching none of the three leaves currentFragment
                // unchanged.
                currentTab = tabId;
                if (currentTab.equals(getString(R.string.tab_client))) {
                    currentFragment = (BaseFragment) fragmentList.get(0);
                } else if (currentTab.equals(getString(R.string.tab_grade))) {
                    currentFragment = (BaseFragment) fragmentList.get(1);
                } else if (currentTab.equals(getString(R.string.tab_me))) {
                    currentFragment = (BaseFragment) fragmentList.get(2);
                }
            }
        });
        // The report string matches none of the listener's branches; currentTab keeps it until the
        // listener next fires.
        currentTab = getString(R.string.report);
        mTabHost.setCurrentTab(0);

        // 自动检查更新
        WulingManager.checkUpdate(getSupportFragmentManager(), this, WulingApplication.getConfigBean());
    }


    /**
     * Builds one tab indicator from the icon and the text at the same index.
     */
    private View getTabItemView(int index) {
        View view = View.inflate(this, R.layout.tab_item_view, null);

        ImageView imageView = (ImageView) view.findViewById(R.id.iv_table_image);
        imageView.setImageResource(mImageViewArray[index]);

        TextView textView = (TextView) view.findViewById(R.id.tv_table_info);
        textView.setText(mTextViewArray[index]);
        return view;
    }

    protected class InstallReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // recreate runs this activity's onDestroy, which unregisters this receiver.
            MainManagerActivity.this.recreate();
        }
    }

    protected InstallReceiver installReceiver;


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so the field is cleared once it has been unregistered.
        if (installReceiver != null) {
            unregisterReceiver(installReceiver);
            installReceiver = null;
        }
    }

    protected String currentTab = "";

    private List fragmentList = new ArrayList();

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The tab host shows its own instances of the tab classes; the shown one goes by its tag.
        currentFragment = (BaseFragment) mFragMgr.findFragmentByTag(mTabHost.getCurrentTabTag());
        // Only BACK asks back(); a BACK that went back in the page is consumed, otherwise it takes
        // the double-press exit.
        if (currentFragment instanceof BaseWebViewFragment) {
            BaseWebViewFragment fragement = (BaseWebViewFragment) currentFragment;
            if (keyCode == KeyEvent.KEYCODE_BACK && fragement.back()) {
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_BACK) {
                // Example: BACK at 10000 ms with mExitTime 0 shows the toast and stores 10000; a
                // BACK at 11500 falls within 2000 ms and exits, while one at 12500 shows the toast
                // again.
                if ((System.currentTimeMillis() - mExitTime) > 2000) {
                    Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
                    mExitTime = System.currentTimeMillis();

                } else {

                    ActivityManager.newInstance().AppExit();
                }
                return true;
            }
        } else {
            // A non-web tab has no page history, so BACK goes straight to the double-press exit.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if ((System.currentTimeMillis() - mExitTime) > 2000) {
                    Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
                    mExitTime = System.currentTimeMillis();
                } else {
                    ActivityManager.newInstance().AppExit();
                }
                return true;
            }

        }

        // Keys other than BACK reach the default handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void hideBottomBar() {
        // GONE rather than INVISIBLE, so the tab bar takes no space; the zero margin then lets the
        // content fill the freed area.
        mTabHost.setVisibility(View.GONE);
        creditcard_line.setVisibility(View.GONE);
        // This cast requires realTabContent's parent to be a RelativeLayout.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) realTabContent.getLayoutParams();
        lp.setMargins(0, 0, 0, 0);
        realTabContent.setLayoutParams(lp);
    }

    @Override
    public void showBottomBar() {
        mTabHost.setVisibility(View.VISIBLE);
        creditcard_line.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) realTabContent.getLayoutParams();
        // Restores a 50 dp bottom margin, converted to pixels for the screen density, so the
        // content stops above that strip.
        lp.setMargins(0, 0, 0, UIUtils.dipToPx(this, 50.0F));
        realTabContent.setLayoutParams(lp);
    }
}
