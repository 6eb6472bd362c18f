/*
 * Vertical layout that wraps a Pullable child between a hidden header and a hidden footer label,
 * and turns a vertical drag into a refresh or load-more request. onInterceptTouchEvent takes over
 * the gesture once the finger moves 25 px in a direction the child allows. onTouchEvent then calls
 * the listener on release past 100 px and shows the matching label. working blocks new gestures
 * until refreshFinish or loadmoreFinish hides the labels.
 */
package com.tz.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载的布局:内容子View实现Pullable,决定能否下拉或上拉
 */
public class PullToRefreshLayout extends LinearLayout {
	/** 拖动超过这个距离(px)松手后刷新或加载 */
	private static final int PULL_DISTANCE = 100;
	private OnRefreshListener mListener;
	private TextView refreshHead;
	private TextView loadmoreFoot;
	private Pullable pullable;
	private float downY;
	/**
	 * True while a refresh or load is pending; recomputed from the labels' visibility when either
	 * finishes.
	 */
	private boolean working;

	public PullToRefreshLayout(Context context) {
		this(context, null);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// With more than one Pullable child, the last one found is used.
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof Pullable) {
				pullable = (Pullable) getChildAt(i);
			}
		}
		refreshHead = state("正在刷新…");
		loadmoreFoot = state("正在加载…");
		// The header goes in at index 0, above the content, and the footer is appended after it.
		addView(refreshHead, 0);
		addView(loadmoreFoot);
	}

	private TextView state(String text) {
		TextView v = new TextView(getContext());
		v.setText(text);
		v.setGravity(Gravity.CENTER);
		v.setPadding(0, 20, 0, 20);
		v.setVisibility(View.GONE);
		return v;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
			return false;
		}
		// Positive dy means the finger has moved down since ACTION_DOWN.
		float dy = ev.getY() - downY;
		// The threshold is a quarter of PULL_DISTANCE, integer 100 / 4 = 25 px; a move 30 px below
		// the touch point, over a child that can pull down, is intercepted.
		return ev.getAction() == MotionEvent.ACTION_MOVE && pullable != null && !working
				&& ((dy > PULL_DISTANCE / 4 && pullable.canPullDown()) || (dy < -PULL_DISTANCE / 4 && pullable.canPullUp()));
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_UP && !working && pullable != null) {
			float dy = ev.getY() - downY;
			// A drag of 120 px down with the child at its top starts a refresh; 60 px down does
			// nothing.
			if (dy > PULL_DISTANCE && pullable.canPullDown()) {
				working = true;
				refreshHead.setVisibility(View.VISIBLE);
				if (mListener != null) {
					mListener.onRefresh(this);
				}
			} else if (dy < -PULL_DISTANCE && pullable.canPullUp()) {
				working = true;
				loadmoreFoot.setVisibility(View.VISIBLE);
				if (mListener != null) {
					mListener.onLoadMore(this);
				}
			}
		}
		// Consumes every event, so the rest of the gesture, including ACTION_UP, keeps arriving
		// here.
		return true;
	}

	/** 刷新结束,refreshResult 0为成功;没有在刷新时调用也无妨 */
	public void refreshFinish(int refreshResult) {
		refreshHead.setVisibility(View.GONE);
		// Stays working while a load-more label is still shown.
		working = loadmoreFoot.getVisibility() == View.VISIBLE;
	}

	/** 加载结束,refreshResult 0为成功;没有在加载时调用也无妨 */
	public void loadmoreFinish(int refreshResult) {
		loadmoreFoot.setVisibility(View.GONE);
		// Stays working while the refresh header is still shown.
		working = refreshHead.getVisibility() == View.VISIBLE;
	}

	public interface OnRefreshListener {
		/** 下拉刷新 */
		void onRefresh(PullToRefreshLayout pullToRefreshLayout);

		/** 上拉加载 */
		void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
	}
}
