/*
 * Hooks a dialog fragment provides: view setup, data setup and the layout id to inflate.
 */
package com.telbedex.fragment.dialog;

import android.os.Bundle;
import android.view.View;

public interface IDialogFragment
{
	public void initView(View rootView, Bundle savedInstanceState);

	public void initData(Bundle savedInstanceState);
	
	public int getLayoutId();
}
