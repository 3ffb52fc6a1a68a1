package com.telbedex.web;

import android.content.Context;

/** Instantiate the interface and set the context */
public class WebAppInterface {
	
	/**
	 * Set once by the constructor and never read within this class.
	 */
	Context mContext;

	public WebAppInterface(Context c) {
		mContext = c;
	}

}
