/*
 * Gives tab pages a shared lifecycle. The host activity and preferences are fetched on attach, and
 * the layout is inflated and bound when the view is created. initData runs whenever the page
 * becomes visible while resumed. The ButterKnife unbinder is kept so onDestroyView can clear the
 * bound fields. confirmExit shows a dialog whose confirm clears the stored login and gesture
 * settings and returns to the login screen.
 */
package com.telbedex.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.telbedex.activity.LoginActivity;
import com.telbedex.fragment.dialog.CommonDialog;
import com.telbedex.utils.SharedPreferenceUtil;

/**
 * Base tab page. onCreateView inflates getLayoutId(), binds the fields with ButterKnife and calls
 * initView; initData runs each time the page is shown (resumed while not hidden, or un-hidden).
 */
public abstract class BaseFragment extends Fragment {
    protected BaseActivity activity;
    protected SharedPreferenceUtil sharedPreferenceUtil;
    private Unbinder unbinder;

    public abstract int getLayoutId();

    public abstract void initView(View view);

    public abstract void initData();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a BaseActivity, or this cast throws.
        activity = (BaseActivity) getActivity();
        sharedPreferenceUtil = SharedPreferenceUtil.getInstance(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        unbinder = ButterKnife.bind(this, view);
        initView(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // When tabs are switched by hide and show, a hidden page skips loading on resume and loads
        // once shown instead. initData may therefore run many times and must be repeatable.
        if (!isHidden()) {
            initData();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && isResumed()) {
            initData();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            // Unbinding twice would throw, so the reference is dropped after the single call.
            unbinder.unbind();
            unbinder = null;
        }
    }

    /**
     * Asks before logging out; on confirm the session is cleared and Login opens.
     */
    protected void confirmExit() {
        final CommonDialog dialog = new CommonDialog();
        Bundle bundle = new Bundle();
        bundle.putString(CommonDialog.CONTENT, "确定要退出吗?");
        bundle.putString(CommonDialog.CANCELTEXT, "取消");
        bundle.putString(CommonDialog.OKTEXT, "确定");
        dialog.setArguments(bundle);
        dialog.setOnComfirmListener(new CommonDialog.onComfirmListener() {
            @Override
            public void onComfirm() {
                logout();
                dialog.dismiss();
            }
        });
        dialog.show(getFragmentManager(), "");
    }

    /**
     * Empties the token and gesture settings, then opens login and finishes the host so that back
     * does not return to it.
     */
    private void logout() {
        sharedPreferenceUtil.setString("token", "");
        sharedPreferenceUtil.setString("gestureVerify", "");
        sharedPreferenceUtil.setBoolean("isGesture", false);
        Intent i = new Intent(activity, LoginActivity.class);
        startActivity(i);
        activity.finish();
    }
}
