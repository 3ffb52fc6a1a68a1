/*
 * Hosts four tab fragments in a FragmentTabHost whose tab tags are the localized report, target,
 * agent and me strings, and tracks the selected tag in currentTab. A back press first asks the
 * report, target or agent fragment to go back through its static back(); only when that does not
 * happen does the two-press exit run, which ends the process with System.exit. onClick builds a
 * web address from HOSTWLT, a path chosen by currentTab and the stored token, and loads it into a
 * WebView found near the clicked view.
 */
package com.telbedex.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTabHost;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.telbedex.R;
import com.telbedex.base.BaseActivity;
import com.telbedex.fragment.FragmentAgent;
import com.telbedex.fragment.FragmentMe;
import com.telbedex.fragment.FragmentReport;
import com.telbedex.fragment.FragmentTarget;
import com.telbedex.http.v1.HttpConfig;
import com.telbedex.utils.CommonUtil;
import com.telbedex.utils.SharedPreferenceUtil;

public class MainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Time of the last back press that showed the prompt; it starts at 0, so the first press
     * always shows the prompt.
     */
    private long exitTime;

    @Override
    protected int getLayout() {
        return R.layout.activity_main;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    private long mExitTime;
    private FragmentManager mFragMgr;
    private LayoutInflater layoutInflater;
    /**
     * Static so changeFragment can reach it without an instance; it holds the host from the most
     * recent initView.
     */
    private static FragmentTabHost mTabHost;
    //Fragment Array
    private Class<?> fragmentArray[] = {
            FragmentReport.class, FragmentTarget.class, FragmentAgent.class, FragmentMe.class
    };
    // Image Array
    private int mImageViewArray[] = {
            R.drawable.tab_baobiao_btn, R.drawable.tab_zhibiao_btn,
            R.drawable.tab_jingjiren_btn, R.drawable.tab_wode_btn
    };
    // Tag Array
    private int mTextViewArray[] = {R.string.report, R.string.target, R.string.agent, R.string.me};

    @Override
    protected void initView() {
        mFragMgr = getSupportFragmentManager();
        layoutInflater = LayoutInflater.from(this);
        mTabHost = (FragmentTabHost) findViewById(R.id.tabhost);
        mTabHost.setup(this, mFragMgr, R.id.realTabContent);
        // The three arrays are parallel: index i supplies tab i's fragment class, icon and label,
        // so they must keep the same length and order as fragmentArray, which sets the count.
        int count = fragmentArray.length;
        for (int i = 0; i < count; i++) {
            // The localized label doubles as the tab tag, which is what onTabChanged reports and
            // what canBack and onClick compare currentTab with.
            String tab = getResources().getString(mTextViewArray[i]);
            TabHost.TabSpec tabSpec = mTabHost.newTabSpec(tab).setIndicator(getTabItemView(i));//获取TabSpec对象
            mTabHost.addTab(tabSpec, fragmentArray[i], null);//把TabSpec对象加到页面上
        }
        mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                currentTab = tabId;
            }
        });
        // Set directly to the report tag to match tab 0, rather than waiting for the listener to
        // report the first selection.
        currentTab = getString(R.string.report);
        mTabHost.setCurrentTab(0);
    }

    /**
     * 获取Tab按钮的图标
     */
    private View getTabItemView(int index) {
        View view = layoutInflater.inflate(R.layout.tab_item_view, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.iv_table_image);
        imageView.setImageResource(mImageViewArray[index]);
        TextView textView = (TextView) view.findViewById(R.id.tv_table_info);
        textView.setText(mTextViewArray[index]);
        return view;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isProcess;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back goes to exit only when the current fragment did not handle it; either way the
            // key counts as consumed.
            if (!canBack()) {
                exit();
            }
            isProcess = true;
        } else {
            isProcess = super.onKeyDown(keyCode, event);
        }
        return isProcess;
    }

    /**
     * Returns false on the me tab or for any unmatched tag, so back there leads straight to the
     * exit prompt.
     */
    private boolean canBack() {
        boolean wentBack = false;
        if (getString(R.string.report).equals(currentTab)) {
            wentBack = FragmentReport.back();
        } else if (getString(R.string.target).equals(currentTab)) {
            wentBack = FragmentTarget.back();
        } else if (getString(R.string.agent).equals(currentTab)) {
            wentBack = FragmentAgent.back();
        }
        return wentBack;
    }

    private void exit() {
        if (System.currentTimeMillis() - exitTime > 1500) {
            Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();
        } else {
            // A second press within 1500 ms ends the whole process, unlike LoginActivity, which
            // only sends the app to the home screen.
            System.exit(0);
        }
    }

    /**
     * Always switches to index 2, the agent tab in fragmentArray, whatever fragment is passed.
     */
    public static void changeFragment(Fragment f)
    {
        mTabHost.setCurrentTab(2);
    }

    protected String currentTab = "";

    @Override
    public void onClick(View v) {
        StringBuilder sb = new StringBuilder(HttpConfig.HOSTWLT);
        // The WebView is looked up in the clicked view's grandparent, so the clicked view must sit
        // two levels inside a layout that contains R.id.web.
        ViewGroup parent = (ViewGroup) v.getParent().getParent();
        if (parent != null) {
            WebView webView = (WebView) parent.findViewById(R.id.web);
            // Path segment per tab: report gives index, agent gives agent and target gives quota;
            // on the me tab nothing is appended, so the bare HOSTWLT address is loaded.
            if (currentTab.equals(getString(R.string.report))) {
                sb.append("index");
            } else if (currentTab.equals(getString(R.string.agent))) {
                sb.append("agent");
            } else if (currentTab.equals(getString(R.string.target))) {
                sb.append("quota");
            }
            if (CommonUtil.isNetworkAvailable(this)) {
                // The stored token, or an empty string if none is stored, is appended as a token
                // query parameter, for example HOSTWLT followed by index?token=abc.
                webView.loadUrl(sb.toString() + "?token=" + SharedPreferenceUtil.getInstance(this).getString("token", ""));
                webView.setVisibility(View.VISIBLE);
            } else {
                Toast.makeText(this, "请求网络失败", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        CommonUtil.checkScreenLocked(this);
    }
}
