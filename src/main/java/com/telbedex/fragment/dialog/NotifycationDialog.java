/*
 * A message dialog with a close image. The text from setMessage is copied into the view only when
 * the dialog is built, so it must be set before showing. The close image only notifies
 * DialogCloseListener and does not dismiss by itself. onResume sizes the window to 300 by 220 dp.
 */
package com.telbedex.fragment.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telbedex.R;
import com.telbedex.utils.UIUtils;

public class NotifycationDialog extends BaseFragmentDialog{
	private ImageView button;
	private TextView textView;
	private String message="";
	DialogCloseListener dialogCloseListener;
	@Override
	public int getDailogLayout()
	{
		return R.layout.notifycation_message;
	}

	@Override
	public void initDailogView(View view)
	{
		button=(ImageView)UIUtils.findView(view, R.id.close);
		textView=(TextView)UIUtils.findView(view, R.id.message);
		textView.setText(message);
		button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(dialogCloseListener!=null){
					dialogCloseListener.onDialogClose();
				}
			}
		});
	}
	public void setMessage(String message){
		// Null is ignored and the previous text is kept, which is empty by default.
		if(message!=null)
			this.message=message;
	}
	public void setOnDialogCloseListener(DialogCloseListener dialogCloseListener){
		// Null is ignored, so a listener once set cannot be cleared this way.
		if(dialogCloseListener!=null){
			this.dialogCloseListener=dialogCloseListener;
		}
	}
	
	@Override
		public void onResume() {
			super.onResume();
			// Applied on each resume, after the window exists, so the fixed size replaces the
			// layout's own size.
			getDialog().getWindow().setLayout(UIUtils.dipToPx(getActivity(), 300), UIUtils.dipToPx(getActivity(), 220));
		}
	public interface DialogCloseListener{
		public void onDialogClose();
	}
}
