/*
 * A centered dialog with a title, a message and two buttons, whose texts come from the TITLE,
 * CONTENT, BUTTON1 and BUTTON2 arguments. The base class calls setupView to find and wire the
 * views, then setupData after the activity exists to fill them. A click on either button is
 * reported to OnConfirmListener as index 0 or 1; the dialog does not dismiss itself.
 */
package com.telbedex.fragment.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.telbedex.R;
import com.telbedex.utils.UIUtils;

public class AlertDialog extends BaseDialogFragment implements View.OnClickListener
{
	public static final String TITLE = "title";
	public static final String CONTENT = "content";
	public static final String BUTTON1 = "button1";
	public static final String BUTTON2 = "button2";

	TextView title;
	TextView content;
	TextView button1;
	TextView button2;
	
	OnConfirmListener listener;

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.button1:
			if (listener != null)
			{
				listener.onConfirm(0);
			}
			break;
		case R.id.button2:
			if (listener != null)
			{
				listener.onConfirm(1);
			}
			break;
		default:
			break;
		}
	}
	
	public void setOnConfirmListener(OnConfirmListener listener)
	{
		this.listener = listener;
	}

	@Override
	public void setupView(View view, Bundle savedInstanceState)
	{
		title = (TextView)UIUtils.findView(view, R.id.title);
		content = (TextView)UIUtils.findView(view, R.id.content);
		button1 = (TextView)UIUtils.findView(view, R.id.button1);
		button2 = (TextView)UIUtils.findView(view, R.id.button2);
		button1.setOnClickListener(this);
		button2.setOnClickListener(this);
	}

	@Override
	public void setupData(Bundle savedInstanceState)
	{
		// Arguments must be set before showing; with none, the first getString fails on null.
		Bundle data = getArguments();
		String titleStr = data.getString(TITLE);
		String contentStr = data.getString(CONTENT);
		String button1Str = data.getString(BUTTON1);
		String button2Str = data.getString(BUTTON2);
		// An empty or missing title or button label hides that view instead of leaving it blank;
		// the content text is set as is, even when null.
		if (TextUtils.isEmpty(titleStr))
		{
			title.setVisibility(View.GONE);
		}
		else
		{
			title.setText(titleStr);
		}
		content.setText(contentStr);
		if (TextUtils.isEmpty(button1Str))
		{
			button1.setVisibility(View.GONE);
		}
		else
		{
			button1.setText(button1Str);
		}
		if (TextUtils.isEmpty(button2Str))
		{
			button2.setVisibility(View.GONE);
		}
		else
		{
			button2.setText(button2Str);
		}
	}

	@Override
	public int getDialogId()
	{
		return R.layout.dialog_alert;
	}

	@Override
	public int displayWindowLocation()
	{
		return Gravity.CENTER;
	}
	
	/**
	 * button is 0 for button1 and 1 for button2.
	 */
	public interface OnConfirmListener {
		public void onConfirm(int button);
	}
}
