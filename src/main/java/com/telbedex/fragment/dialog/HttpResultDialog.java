/*
 * A centered result dialog that reads its title, message and button labels from the base class
 * keys TITLE, MESSAGE, OK and CANCEL. The visibility flags for the title, its divider and the
 * button divider must be set before the view is created, because setupView reads them only once.
 * setupData then fills the texts and attaches the shared click listener to both buttons.
 */
package com.telbedex.fragment.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.telbedex.R;
import com.telbedex.utils.UIUtils;

public class HttpResultDialog extends BaseDialogFragment{
	TextView message;
	Button ok;
	Button cancel;
	View devide;
	TextView title;
	View dialogDevider;
	@Override
	public void setupView(View rootView, Bundle savedInstanceState)
	{
		this.message=(TextView)UIUtils.findView(rootView, R.id.message);
		this.ok=(Button)UIUtils.findView(rootView, R.id.http_result_ok);
		this.cancel=(Button)UIUtils.findView(rootView, R.id.http_result_cancel);
		this.devide=UIUtils.findView(rootView, R.id.http_result_devide);
		this.title=(TextView)UIUtils.findView(rootView, R.id.dialog_title);
		this.dialogDevider=UIUtils.findView(rootView, R.id.dialog_devider);
		// All three flags default to false, so the title and both dividers stay hidden unless a
		// setter ran first.
		this.title.setVisibility(isTitleVisible ? View.VISIBLE : View.GONE);
		this.dialogDevider.setVisibility(isDialogDeviderVisible ? View.VISIBLE : View.GONE);
		this.devide.setVisibility(isDevideVisible ? View.VISIBLE : View.GONE);
	}
	/**
	 * Read only in setupView; changing them after the view exists has no effect.
	 */
	boolean isDevideVisible=false;
	boolean isTitleVisible=false;
	boolean isDialogDeviderVisible=false;
	public void setDevideVisible(boolean isVisible){
		this.isDevideVisible=isVisible;
	}

	public void setTitleVisible(boolean isVisible) {
		this.isTitleVisible=isVisible;
	}
	public void setDialogDeviderVisible(boolean isVisible) {
		this.isDialogDeviderVisible=isVisible;
	}

	@Override
	public void setupData(Bundle savedInstanceState)
	{
		// Arguments must be set before showing, or the first getString fails on null.
		Bundle bundles=getArguments();

		String titleStr=bundles.getString(TITLE);
		// A missing title gets a fixed default text, which is seen only if isTitleVisible was set.
		if(!TextUtils.isEmpty(titleStr)){
			this.title.setText(titleStr);
		}else{
			this.title.setText("提示");
		}

		String msgStr=bundles.getString(MESSAGE);
		// Unlike the title, an empty message, ok or cancel label hides that view.
		if(!TextUtils.isEmpty(msgStr)){
			this.message.setText(msgStr);
		}else{
			this.message.setVisibility(View.GONE);
		}
		String okStr=bundles.getString(OK);
		if(!TextUtils.isEmpty(okStr)){
			this.ok.setText(okStr);
		}else{
			this.ok.setVisibility(View.GONE);
		}
		String cancelStr=bundles.getString(CANCEL);
		if(!TextUtils.isEmpty(cancelStr)){
			this.cancel.setText(cancelStr);
		}else{
			this.cancel.setVisibility(View.GONE);
		}
		// One listener serves both buttons and must tell them apart by view id; without one the
		// buttons do nothing, not even dismiss.
		if(onClickListener!=null){
			this.ok.setOnClickListener(onClickListener);
			this.cancel.setOnClickListener(onClickListener);
		}
	}

	@Override
	public int getDialogId()
	{
		return R.layout.http_result_dialog_layout;
	}

	@Override
	public int displayWindowLocation()
	{
		return Gravity.CENTER;
	}
	
}
