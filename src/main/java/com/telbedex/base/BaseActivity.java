/*
 * Base screen for the app. onCreate registers the activity with ActivityManager, inflates
 * getLayout, binds the optional header views, then calls initTitle, initView and initData in that
 * order, so subclasses can use the bound views and preferences in both hooks. Every onResume runs
 * a chain of checks: analytics, screen lock, disable-app, a config broadcast, the storage
 * permission that gates the update check, a token refresh and the disable-message dialog. The
 * permission request and its result handler share the per-instance denied flag. Helpers show a
 * dialog keyed by its class name and show or hide the soft keyboard.
 */
package com.telbedex.base;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.other.GestureVerifyActivity;
import com.umeng.analytics.MobclickAgent;
import com.telbedex.R;
import com.telbedex.WulingApplication;
import com.telbedex.activity.LoginActivity;
import com.telbedex.fragment.dialog.NotifycationDialog;
import com.telbedex.http.v2.RequestListener;
import com.telbedex.http.v2.V2HttpUtil;
import com.telbedex.http.v2.bean.request.RefreshTokenBean;
import com.telbedex.receiver.GetConfigReceiver;
import com.telbedex.utils.ActivityManager;
import com.telbedex.utils.CommonUtil;
import com.telbedex.utils.DownloadUtils;
import com.telbedex.utils.SharedPreferenceUtil;
import com.telbedex.utils.ToastUtils;
import com.telbedex.utils.WulingManager;

public abstract class BaseActivity extends FragmentActivity {
    @Nullable
    @BindView(R.id.head_title)
    protected TextView head_title;
    @Nullable
    @BindView(R.id.head_back)
    protected ImageView head_back;
    @Nullable
    @BindView(R.id.head_button)
    protected ImageView head_button;
    @Nullable
    @BindView(R.id.head_text)
    protected TextView head_text;
    @Nullable
    @BindView(R.id.head)
    protected RelativeLayout head;
    @Nullable
    @BindView(R.id.head_search)
    protected SearchView head_search;
    /**
     * showDialog skips the show while this is true, and this class only ever leaves it false.
     */
    public boolean isDestroyed = false;
    protected SharedPreferenceUtil sharedPreferenceUtil;

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with removeActivity in onDestroy, so the manager holds only screens that are
        // still alive.
        ActivityManager.newInstance().addActivity(this);
        setContentView(getLayout());
        // Must follow setContentView, since binding looks the header ids up in the inflated
        // layout.
        ButterKnife.bind(this);
        // Set before the init hooks run so subclasses can use it in initView and initData.
        sharedPreferenceUtil = SharedPreferenceUtil.getInstance(this);
        initTitle();
        initView();
        initData(savedInstanceState);
    }

    /**
     * Wires the back button only when the layout has one, so screens without a header skip it.
     */
    protected void initTitle() {
        if (head_back != null) {
            head_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        CommonUtil.checkScreenLocked(this);
        // The result is ignored: when the app is disabled, loginOff finishes this screen, yet the
        // steps below still run for this resume.
        checkDisableApp();
        // ConfigIntent reuses one shared Intent for this broadcast on every resume.
        sendBroadcast(ConfigIntent.getIntent());
        requestSDcardPermission();
        // Sends the stored token pair and, on success, saves the pair that comes back; on error it
        // only logs, so the old tokens stay in place.
        RefreshTokenBean bean = new RefreshTokenBean();
        // This local shadows the field and uses the application context, so the callback does not
        // depend on this activity.
        final SharedPreferenceUtil sharedPreferenceUtil = SharedPreferenceUtil.getInstance(WulingApplication.globalContext);
        bean.setToken1(sharedPreferenceUtil.getString("token", ""));
        bean.setToken2(sharedPreferenceUtil.getString("token2", ""));

        V2HttpUtil.refreshAppToken(bean, new RequestListener<RefreshTokenBean>() {
            @Override
            public void onRequestCallBack(RefreshTokenBean data) {
                sharedPreferenceUtil.setString("token", data.getToken1());
                sharedPreferenceUtil.setString("token2", data.getToken2());

            }

            @Override
            public void onError(int code, String message) {
                Log.e("xyl", "刷新token错误,code:" + code + "message:" + message);
            }
        });
        checkShowDisableMessage();
    }

    private NotifycationDialog notifycationDialog;

    /**
     * The static close flag keeps the dialog from coming back for the rest of the process once the
     * user closes it, and the isAdded check stops a second copy from stacking while one is
     * showing. A blank or all-space message shows nothing.
     */
    private void checkShowDisableMessage() {
        if (!WulingApplication.isNotifycationDialogClose) {
            if (notifycationDialog == null || !notifycationDialog.isAdded()) {
                String message = WulingManager.getString("disable_message");
                Log.e("xyl", "message:" + message);
                if (!TextUtils.isEmpty(message.trim())) {
                    notifycationDialog = new NotifycationDialog();
                    notifycationDialog.setCancelable(false);
                    notifycationDialog.setMessage(message);
                    notifycationDialog.setOnDialogCloseListener(new NotifycationDialog.DialogCloseListener() {
                        @Override
                        public void onDialogClose() {
                            notifycationDialog.dismiss();
                            WulingApplication.isNotifycationDialogClose = true;
                        }
                    });
                    notifycationDialog.show(getSupportFragmentManager(), "notifycation");
                }
            }
        }

    }

    /**
     * Ties the result callback to this request.
     */
    private static final int REQUEST_PERMISSION_CODE = 100;
    /**
     * Set when the user refuses, so this screen's later resumes do not ask again.
     */
    private boolean sdcardPermissionDenied;

    /**
     * 请求SD卡读写权限
     */
    private void requestSDcardPermission() {
        // Before Android M permissions are granted at install time, so the update check runs
        // directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // The denied flag belongs to this instance, so a newly created screen asks again.
                if (!sdcardPermissionDenied) requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_PERMISSION_CODE);
            } else {
                checkUpdate();
            }
        } else {
            checkUpdate();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSION_CODE) {
            // the result array is empty when the request was cancelled
            boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
            if (!granted) {
                sdcardPermissionDenied = true;
                ToastUtils.showToast("您已拒绝SD卡权限,请到设置界面打开后再试");
            } else {
                checkUpdate();
            }
        }
    }

    /**
     * Hands the app-wide config to DownloadUtils, which decides whether an update applies.
     */
    private void checkUpdate() {
        DownloadUtils.getInstance().checkUpdate(BaseActivity.this, WulingApplication.getConfigBean());
    }

    /**
     * 检查是否解锁
     */
    protected void checkLockApp() {
        // The gesture screen is started on top, and this activity stays below it.
        if (WulingApplication.isLocked) {
            Intent intent = new Intent(this, GestureVerifyActivity.class);
            startActivity(intent);
        }
    }

    /**
     * 检查是否关闭应用
     */
    protected boolean checkDisableApp() {
        boolean isDisableApp;
        // The login screen is exempt, so that loginOff, which opens it, cannot trigger another
        // logout from it.
        if (this instanceof LoginActivity) {
            isDisableApp = false;
        } else {
            isDisableApp = WulingManager.isOpen("disable_app");
            if (isDisableApp) {
                loginOff();
            }
        }
        return isDisableApp;
    }

    /**
     * 注销登录
     */
    protected void loginOff() {
        // Only the first token is cleared, and token2 is left as it was.
        SharedPreferenceUtil.getInstance(BaseActivity.this).setString("token", "");
        Intent i = new Intent(BaseActivity.this, LoginActivity.class);
        startActivity(i);
        // Finishing removes the disabled screen so Back cannot return to it.
        finish();
    }

    protected abstract void initData(Bundle savedInstanceState);

    protected abstract void initView();

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    protected abstract int getLayout();

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityManager.newInstance().removeActivity(this);
    }

    /**
     * The tag is the dialog's class name, so each dialog class shows once: calling this twice with
     * the same class removes the first instance in the same transaction that shows the second.
     */
    public void showDialog(Bundle arguments, DialogFragment dialogFragment) {
        String tag = dialogFragment.getClass().getName();

        Fragment preFragment = getSupportFragmentManager().findFragmentByTag(tag);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        if (preFragment != null) {
            ft.remove(preFragment);
        }
        dialogFragment.setArguments(arguments);
        if (!isDestroyed) {
            dialogFragment.show(ft, tag);
        }
    }

    /**
     * 显示输入键盘
     **/
    protected void showInputMethod(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED keeps the keyboard up until it is hidden explicitly, which hideInputMethod
        // does.
        imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
    }

    /**
     * 隐藏输入键盘
     **/
    protected void hideInputMethod(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // No flag, so a keyboard opened with SHOW_FORCED, as showInputMethod does, is hidden too.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Lazily creates one shared Intent for the config broadcast, and the private constructor keeps
     * the class from being instantiated.
     */
    static class ConfigIntent {
        public static Intent intent;

        private ConfigIntent() {

        }

        public static Intent getIntent() {
            if (intent == null) {
                intent = new Intent(GetConfigReceiver.START_READ_CONFIG_LISTENER);
            }
            return intent;
        }
    }
}
