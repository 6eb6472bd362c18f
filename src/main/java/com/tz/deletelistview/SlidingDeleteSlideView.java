package com.tz.deletelistview;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.evtadex.R;

/**
 * 可左滑的一行:内容在左,删除按钮(holder)在屏幕右侧外,左滑露出
 */
public class SlidingDeleteSlideView extends LinearLayout {
	public static final int SLIDE_STATUS_OFF = 0;
	public static final int SLIDE_STATUS_START_SCROLL = 1;
	public static final int SLIDE_STATUS_ON = 2;

	private FrameLayout mViewContent;
	private View mHolder;
	private Scroller mScroller;
	private OnSlideListener mOnSlideListener;
	private float mLastX;

	public SlidingDeleteSlideView(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
		mScroller = new Scroller(context);
		View.inflate(context, R.layout.sliding_delete_slide_view, this);
		mViewContent = (FrameLayout) findViewById(R.id.view_content);
		mHolder = findViewById(R.id.holder);
	}

	public void setContentView(View view) {
		mViewContent.addView(view);
	}

	public void setOnSlideListener(OnSlideListener onSlideListener) {
		mOnSlideListener = onSlideListener;
	}

	/** 列表把这一行上的横向滑动交给它 */
	public void onRequireTouchEvent(MotionEvent event) {
		int holderWidth = mHolder.getWidth();
		float x = event.getX();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mScroller.abortAnimation();
			mLastX = x;
			slide(SLIDE_STATUS_START_SCROLL);
			break;
		case MotionEvent.ACTION_MOVE:
			scrollTo((int) Math.max(0, Math.min(holderWidth, getScrollX() + mLastX - x)), 0);
			mLastX = x;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			boolean open = getScrollX() > holderWidth / 2;
			smoothScrollTo(open ? holderWidth : 0);
			slide(open ? SLIDE_STATUS_ON : SLIDE_STATUS_OFF);
			break;
		}
	}

	/** 动画收起 */
	public void shrink() {
		if (getScrollX() != 0) {
			smoothScrollTo(0);
			slide(SLIDE_STATUS_OFF);
		}
	}

	/** 立即收起 */
	public void shrinkByFast() {
		mScroller.abortAnimation();
		scrollTo(0, 0);
	}

	private void slide(int status) {
		if (mOnSlideListener != null) {
			mOnSlideListener.onSlide(this, status);
		}
	}

	private void smoothScrollTo(int destX) {
		int delta = destX - getScrollX();
		mScroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 3);
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}

	public interface OnSlideListener {
		/** status:SLIDE_STATUS_OFF、SLIDE_STATUS_START_SCROLL、SLIDE_STATUS_ON */
		void onSlide(View view, int status);
	}
}
