/*
 * Base for title-less dialogs: a subclass gives a layout id, wires its views in setupView and
 * fills them in setupData. onAttach caches the activity, cast to BaseActivity, and the arguments.
 * onCreate applies the theme and back-key cancelability. onCreateView inflates the layout, binds
 * ButterKnife and calls setupView. onActivityCreated then calls setupData and positions the
 * window. setArgs writes its own key names, which differ from the MESSAGE, TITLE, CANCEL and OK
 * tag constants.
 */
package com.telbedex.fragment.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.MyDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.telbedex.base.BaseActivity;

public abstract class BaseDialogFragment extends MyDialogFragment implements IDialogFragment
{
	/**
	 * Argument keys read by subclasses such as HttpResultDialog.
	 */
	public static final String MESSAGE = "messageTag";
	public static final String TITLE = "titleTag";
	public static final String CANCEL = "cancelTag";
	public static final String OK = "okTag";
	protected Bundle args;

	protected BaseActivity mActivity;
	protected View.OnClickListener onClickListener;
	private int dialogWidth;
	// 控制dialog主题相关参数
	private int dialogTheme;
	private boolean isOutDismiss = true;
	/**
	 * Of these keys, this class reads only "isBackDismiss" (in onCreate); the rest are left for
	 * subclasses to read.
	 */
	protected static Bundle setArgs(boolean isBackDismiss, String msgTitle, String msgContent, String btnOkText,
			boolean isshowCancelBtn, String btnCancelText, boolean textAlignLeft)
	{
		Bundle args = new Bundle();
		args.putString("msgTitle", msgTitle);
		args.putString("msgContent", msgContent);
		args.putString("btnOkText", btnOkText);
		args.putString("btnCancelText", btnCancelText);
		args.putBoolean("isShowCancelButton", isshowCancelBtn);
		args.putBoolean("isBackDismiss", isBackDismiss);
		args.putBoolean("textAlignLeft", textAlignLeft);
		return args;
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		// Throws ClassCastException if the host activity is not a BaseActivity.
		mActivity = (BaseActivity)getActivity();
		args = getArguments();
	}

	@Override
	public void onDetach()
	{
		super.onDetach();
		mActivity = null;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// dialogTheme has no setter here, so it stays 0 unless a subclass overrides
		// getDialogTheme; with 0 the default dialog theme stays in place.
		setStyle(STYLE_NO_TITLE, getDialogTheme());
		if (args != null)
		{
			// A missing key means cancelable; with no arguments at all, cancelability is left
			// unchanged.
			setCancelable(args.getBoolean("isBackDismiss", true));
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View rootView = null;
		int layoutResID = getLayoutId();
		// With a layout id of 0 or less, a bare TextView is returned and setupView never runs, so
		// the subclass's view fields stay null.
		if (layoutResID > 0)
		{
			rootView = inflater.inflate(layoutResID, container, false);
			initView(rootView, savedInstanceState);
		}
		else
		{
			rootView = new TextView(getActivity());
		}
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// Data setup waits until here so getDialog() exists for setDialogLocation.
		initData(savedInstanceState);
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
	}

	@Override
	public void initView(View rootView, Bundle savedInstanceState)
	{
		ButterKnife.bind(this, rootView);
		setupView(rootView, savedInstanceState);
	}

	@Override
	public void initData(Bundle savedInstanceState)
	{
		setupData(savedInstanceState);
		setDialogLocation();
	}

	public abstract void setupView(View rootView, Bundle savedInstanceState);

	public abstract void setupData(Bundle savedInstanceState);

	public abstract int getDialogId();

	@Override
	public int getLayoutId()
	{
		return getDialogId();
	}

	public abstract int displayWindowLocation();

	/**
	 * Touch-outside dismissal needs both the flag and cancelability; for example, with
	 * isBackDismiss false, setCanceledOnTouchOutside(true) has no effect. Width is applied only
	 * when positive, and dialogWidth has no setter here, so the layout's width is kept unless a
	 * subclass overrides getDialogWidth.
	 */
	public void setDialogLocation()
	{
		getDialog().setCancelable(isCancelable());
		getDialog().setCanceledOnTouchOutside(isOutDismiss && isCancelable());
		Window dialogWindow = getDialog().getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.gravity = displayWindowLocation();
		if (getDialogWidth() > 0)
		{
			lp.width = getDialogWidth();
		}
		dialogWindow.setAttributes(lp);
	}

	/**
	 * @param onClickListener
	 *            the onClickListener to set
	 */
	public void setOnClickListener(View.OnClickListener onClickListener)
	{
		this.onClickListener = onClickListener;
	}

	/**
	 * @return the dialogWidth
	 */
	public int getDialogWidth()
	{
		return dialogWidth;
	}

	/**
	 * @return the dialogTheme
	 */
	public int getDialogTheme()
	{
		return dialogTheme;
	}

	/**
	 * Only stores the flag; it takes effect in setDialogLocation during onActivityCreated, so it
	 * must be set before then.
	 */
	public void setCanceledOnTouchOutside(boolean isDismiss)
	{
		this.isOutDismiss = isDismiss;
	}
}
