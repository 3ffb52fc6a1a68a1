/*
 * Contract for anything that can show or hide a bottom bar.
 */
package com.telbedex.interfaces;

public interface IBottomBarControl {
	public void showBottomBar();
	public void hideBottomBar();
}
