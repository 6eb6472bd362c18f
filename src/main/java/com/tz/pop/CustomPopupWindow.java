/*
 * Inflates a layout into a focusable popup that closes on outside touches and has a transparent
 * background. It is four-fifths of the screen wide; for example, a screen 1080 pixels wide gives
 * 864.
 */
package com.tz.pop;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

public class CustomPopupWindow extends PopupWindow {

	private View mView;

	public CustomPopupWindow(Context context, int layoutResourceId) {
		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mView = mInflater.inflate(layoutResourceId, null);
		// The view must be measured before getMeasuredHeight is read, or the height would be 0.
		caculateView(mView);
		this.setContentView(mView);
		float scrrenWidth = context.getResources().getDisplayMetrics().widthPixels;
		int height = mView.getMeasuredHeight();
		this.setWidth((int) ((4f * scrrenWidth) / 5f));
		this.setHeight(height);
		this.setOutsideTouchable(true);
		this.setFocusable(true);
		ColorDrawable mDrawable = new ColorDrawable(0);
		this.setBackgroundDrawable(mDrawable);
	}

	public View getView() {
		return mView;
	}

	/**
	 * UNSPECIFIED specs let the content report its natural size, without any parent limits.
	 */
	private void caculateView(View popupContentView) {
		int width = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int height = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		popupContentView.measure(width, height);
	}

}
