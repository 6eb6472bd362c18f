/*
 * Callback that receives the position of the page switched to.
 */
package com.tz.scrollview;

/**
 * 滚动页切换监听
 */
public interface OnViewChangeListener {
	public void OnViewChange(int position);
}
