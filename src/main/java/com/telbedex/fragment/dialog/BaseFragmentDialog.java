/*
 * Base for DialogFragments that build their own Dialog. onCreateDialog creates it with
 * getDialogStyle(), inflates the subclass layout, passes it to initDailogView and sets it as the
 * content. The Dialog is kept in a field that getDialog returns.
 */
package com.telbedex.fragment.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;

import com.telbedex.R;

public abstract class BaseFragmentDialog extends DialogFragment {
	private Dialog dialog;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The Dialog built in onCreateDialog takes its theme from getDialogStyle(), not from this
		// call.
		setStyle(R.style.BaseDialog, STYLE_NORMAL);
	}
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		dialog = new Dialog(getActivity(), getDialogStyle());
		LayoutInflater inflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View dialogView = inflater.inflate(getDailogLayout(), null, false);
		initDailogView(dialogView);
		dialog.setContentView(dialogView);
		dialog.setCanceledOnTouchOutside(isCancelable());
		return dialog;
	}
	
	/**
	 * Returns the field set in onCreateDialog, so it is null until that has run.
	 */
	@Override
	public Dialog getDialog()
	{
		return dialog;
	}
	
	//返回dialog的xml layout
	public abstract int getDailogLayout();
	
	//初始化dialog的视图效果
	public abstract void initDailogView(View dialogView);
	
	/**
	 *                    设置dialog的风格
	 * @return
	 */
	protected int getDialogStyle(){
		return R.style.BaseDialog;
	}
	/**
	 * Fixed at true, so onCreateDialog always enables cancel on outside touch.
	 */
	@Override
	public boolean isCancelable()
	{
		return true;
	}
}
