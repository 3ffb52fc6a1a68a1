/*
 * A confirm/cancel dialog whose content and button labels come from the CONTENT, OKTEXT and
 * CANCELTEXT arguments; a button with no label is hidden. Taps on ok go to onComfirmListener. Taps
 * on cancel go to onDismissListener if one is set, otherwise the dialog dismisses itself. Tapping
 * ok never dismisses, so the confirm listener must close the dialog when needed.
 */
package com.telbedex.fragment.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.telbedex.R;
import com.telbedex.utils.UIUtils;

public class CommonDialog extends BaseFragmentDialog implements View.OnClickListener{
	public static final String CONTENT ="content";
	public static final String OKTEXT ="okText";
	public static final String CANCELTEXT ="cancelText";
	private TextView tv_content;
	private TextView tv_cancel;
	private TextView tv_ok;
	/**
	 * 内容
	 */
	String content;
	/**
	 * 取消
	 */
	String cancelText;
	/**
	 * 确认
	 */
	String okText;
	private onComfirmListener listener;
	private onDismissListener dismissListener;
	public void setOnComfirmListener(onComfirmListener listener){
		this.listener=listener;
	}

	/**
	 * Once set, it replaces the built-in dismiss on cancel, so the listener has to close the
	 * dialog itself.
	 */
	public void setOnDismissListener(onDismissListener dismissListener){
		this.dismissListener=dismissListener;
	}
	/**
	 * 	确认监听
	 *
	 */
	public interface onComfirmListener {
		public void onComfirm();
	}

	/**
	 * 	取消监听
	 *
	 */
	public interface onDismissListener {
		public void onDismiss();
	}

	@Override
	public int getDailogLayout()
	{
		return R.layout.dialog_common;
	}

	@Override
	public void initDailogView(View view)
	{
		tv_content=(TextView)UIUtils.findView(view, R.id.content);
		tv_cancel=(TextView)UIUtils.findView(view, R.id.cancel);
		tv_ok=(TextView)UIUtils.findView(view, R.id.ok);
		// Without arguments nothing is read: the content keeps the layout's text and both buttons
		// keep their layout visibility.
		Bundle data = getArguments();
		if(data!=null){
			content = data.getString(CommonDialog.CONTENT);
			cancelText = data.getString(CommonDialog.CANCELTEXT);
			okText = data.getString(CommonDialog.OKTEXT);
			// Empty content leaves the layout's text in place rather than clearing it.
			if(!TextUtils.isEmpty(content)){
				tv_content.setText(content);
			}
            if (!TextUtils.isEmpty(okText)) {
                tv_ok.setVisibility(View.VISIBLE);
                tv_ok.setText(okText);
            } else {
                tv_ok.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(cancelText)) {
                tv_cancel.setVisibility(View.VISIBLE);
                tv_cancel.setText(cancelText);
            } else {
                tv_cancel.setVisibility(View.GONE);
            }
		}
		tv_cancel.setOnClickListener(this);
		tv_ok.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Any other view id is ignored.
		switch (v.getId()){
		case R.id.ok:
			if(listener!=null){
				this.listener.onComfirm();
			}
			break;
		case R.id.cancel:
			if(dismissListener!=null){
				this.dismissListener.onDismiss();
			}else{
				dismiss();
			}
			break;
		}
	}
}
