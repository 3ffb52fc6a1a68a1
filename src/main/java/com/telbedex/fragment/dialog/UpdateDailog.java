package com.telbedex.fragment.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telbedex.R;
import com.telbedex.WulingApplication;
import com.telbedex.utils.SharedPreferenceUtil;

import fi.iki.elonen.HttpServer;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import me.codeboy.android.aligntextview.AlignTextView;

/**
 * Update prompt; see the two newInstance variants for how it is configured.
 */
public class UpdateDailog extends BaseDialogFragment {


    /**
     * @param isBackDismiss    true点击返回能够返回关闭dialog， false不能
     * @param msgTitle         提示标题，空为不显示标题
     * @param btnOkText        ok button 文字
     * @param isshowCancelBtn  是否显示Cancel按钮
     * @param textAlignLeft    居左
     */
    public static UpdateDailog newInstance(boolean isBackDismiss, String msgTitle, String msgContent, String btnOkText, boolean isshowCancelBtn, String btnCancelText, boolean textAlignLeft) {
        // All options are packed into the fragment arguments, which setupView later reads back
        // through args.
        UpdateDailog frag = new UpdateDailog();
        frag.setArguments(setArgs(isBackDismiss, msgTitle, msgContent, btnOkText, isshowCancelBtn, btnCancelText, textAlignLeft));
        return frag;
    }

    /**
     * Passes false for back dismissal and for the cancel button, null cancel text, and true for
     * left alignment.
     */
    public static UpdateDailog newInstance(String msgTitle, String msgContent, String btnOkText) {
        UpdateDailog frag = new UpdateDailog();
        frag.setArguments(setArgs(false, msgTitle, msgContent, btnOkText, false, null, true));
        return frag;
    }


    View line;
    LinearLayout conLay;
    TextView txtTitle;
    AlignTextView txtMsg;
    Button btnOk, btnCancel;
    ProgressBar progressBar;
    View http_result_devide;
    private boolean textAlignLeft;
    /**
     * The value the bar is filled to on completion; progress values sent as messages 1 and 3 share
     * this scale.
     */
    private int max = 100;


    @Override
    public void setupView(View view, Bundle bundle) {
        conLay = (LinearLayout) view.findViewById(R.id.warmContentLay);
        txtTitle = (TextView) view.findViewById(R.id.dialogTitle);
        // With no title, the title view is hidden and the content area gets the warn_prompt_top
        // drawable instead of a white background.
        if (TextUtils.isEmpty(args.getString("msgTitle", ""))) {
            txtTitle.setVisibility(View.GONE);
            conLay.setBackground(getResources().getDrawable(R.drawable.warn_prompt_top));
        } else {
            txtTitle.setVisibility(View.VISIBLE);
            txtTitle.setText(args.getString("msgTitle", ""));
            conLay.setBackgroundColor(getResources().getColor(R.color.white));
        }
        line = view.findViewById(R.id.update_line);
        progressBar = (ProgressBar) view.findViewById(R.id.update_progress);
        txtMsg = (AlignTextView) view.findViewById(R.id.txtContent);
        // The flag is false when absent, so the layout's own gravity is kept.
        if (args.getBoolean("textAlignLeft")) {
            txtMsg.setGravity(Gravity.LEFT);
        }
        txtMsg.setText(args.getString("msgContent", ""));

        btnOk = (Button) view.findViewById(R.id.btnOK);
        // An empty or missing text keeps the label from the layout.
        if (!TextUtils.isEmpty(args.getString("btnOkText"))) {
            btnOk.setText(args.getString("btnOkText"));
        }
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // btnCancel and http_result_devide are assigned further down in setupView, but
                // before any click can happen. Without a listener the click does nothing. With
                // one, both buttons are disabled and the progress bar shown before the callback,
                // so the update cannot be started twice.
                if (listener != null) {
                    txtMsg.setText(getString(R.string.dialog_update_in));
                    line.setVisibility(View.INVISIBLE);
                    btnOk.setTextColor(getResources().getColor(R.color.white));
                    btnOk.setEnabled(false);
                    btnCancel.setTextColor(getResources().getColor(R.color.white));
                    btnCancel.setEnabled(false);
                    http_result_devide.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                    listener.OnBtnClickCallback(v);
                }
            }
        });

        http_result_devide = view.findViewById(R.id.http_result_devide);
        btnCancel = (Button) view.findViewById(R.id.btnCancel);
        // The key defaults to true, and the divider is hidden together with the button.
        if (!args.getBoolean("isShowCancelButton", true)) {
            btnCancel.setVisibility(View.GONE);
            http_result_devide.setVisibility(View.GONE);

        } else {
            http_result_devide.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(args.getString("btnCancelText"))) {
            btnCancel.setText(args.getString("btnCancelText"));
        }

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cancel listener is optional; the dialog is dismissed either way.
                if (cancelListener != null) {
                    cancelListener.onBtnCancelCallback(v);
                }
                dismiss();
            }
        });

    }

    @Override
    public void setupData(Bundle bundle) {

    }

    @Override
    public int getDialogId() {
        return 0;
    }

    @Override
    public int getLayoutId() {
        return R.layout.update_dialog_blue;
    }

    @Override
    public int displayWindowLocation() {
        return Gravity.NO_GRAVITY;
    }


    /**
     * Created with no Looper argument, so it binds to the thread that constructs the dialog and
     * runs every message there. Worker code gets it through getHandler and posts what values 1 to
     * 5.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            Object obj = null;
            switch (msg.what) {
                case 1:
                    obj = msg.obj;
                    // Only Integer payloads move the bar; an obj of 42 sets progress to 42, and
                    // other types are ignored.
                    if (obj != null && obj instanceof Integer) {
                        progressBar.setProgress(Integer.parseInt(obj.toString()));
                    }

                    break;
                case 2:
                    txtMsg.setText(getString(R.string.dialog_update_complete));
                    progressBar.setProgress(max);
                    // Passes the stored update_version (0 if unset) to webserver, then resets it
                    // to 0 so it is not reused.
                    WulingApplication.webserver(SharedPreferenceUtil.getInstance(getContext()).getInt("update_version", 0));
                    SharedPreferenceUtil.getInstance(getContext()).setInt("update_version", 0);
                    // The task runs on the Timer's own thread after 2000 ms. Cancelling inside the
                    // task ends that thread after this single run.
                    final Timer restartTimer = new Timer();
                    restartTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            restartTimer.cancel();
                            restartApplication();
                        }
                    }, 2 * 1000);
                    break;
                case 3:

                    obj = msg.obj;
                    if (obj != null && obj instanceof Integer) {
                        progressBar.setProgress(Integer.parseInt(obj.toString()));
                    }

                    break;
                case 4:
                    // Same completion text as case 2, but without preference changes or a restart;
                    // the dialog just closes after 1000 ms.
                    txtMsg.setText(getString(R.string.dialog_update_complete));
                    progressBar.setProgress(max);
                    final Timer closeTimer = new Timer();
                    closeTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            closeTimer.cancel();
                            dismissAllowingStateLoss();
                        }
                    }, 1 * 1000);
                    break;
                case 5:
                    txtMsg.setText(getString(R.string.dialog_update_error));
                    progressBar.setVisibility(View.GONE);
                    try {
                        // Restarts the HttpServer singleton if it is not running. An IOException
                        // is ignored, so the restart below is still scheduled.
                        if (!HttpServer.getInstance().isAlive()) {
                            HttpServer.getInstance().start();
                        }
                    } catch (IOException e) {

                    }

                    final Timer failTimer = new Timer();
                    failTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            failTimer.cancel();
                            restartApplication();
                        }
                    }, 1 * 1000);

                    break;


            }
        }
    };

    /**
     * Dismisses first, then broadcasts the fixed action; sending the broadcast is the only restart
     * step taken here.
     */
    private void restartApplication() {
        dismissAllowingStateLoss();

        Intent intent = new Intent("com.gold.telbedex.notifycation");
        getContext().sendBroadcast(intent);
    }

    private OnBtnClickListener listener;
    private onBtnCancelListener cancelListener;

    /**
     * Callers send Integer progress as obj with messages 1 and 3; messages 2, 4 and 5 need no obj.
     */
    public Handler getHandler() {
        return handler;
    }

    public void setOnBtnClickListener(OnBtnClickListener listener) {
        this.listener = listener;
    }

    public void setCancelListener(onBtnCancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    /**
     * Receives the OK button after the dialog has switched to its progress state.
     */
    public interface OnBtnClickListener {
        void OnBtnClickCallback(View btnOK);
    }

    public interface onBtnCancelListener {
        void onBtnCancelCallback(View cancel);
    }
}
