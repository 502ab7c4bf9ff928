/*
 * Wraps a single list or grid with a hidden "loading" footer and watches vertical drags. A move
 * more than half the pull distance upward while the list is at its end is intercepted. If the
 * finger then lifts more than the full pull distance above where it went down, the footer shows
 * and the listener runs. The refreshing flag blocks both steps until onFooterRefreshComplete
 * clears it and hides the footer.
 */
package com.telnorix.perdate.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnorix.perdate.R;

/**
 * Holds one list or grid and adds a footer under it. Pulling up while the list shows its end
 * calls the listener once; further pulls are ignored until onFooterRefreshComplete.
 */
public class FootPullToRefreshView extends LinearLayout {

	public interface OnFooterRefreshListener {
		void onFooterRefresh(FootPullToRefreshView view);
	}

	private AbsListView list;
	private TextView footer;
	private OnFooterRefreshListener listener;
	private boolean refreshing;
	private float downY;
	private int pullDistance;

	public FootPullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// Twice the system touch slop. Interception starts at half of this (one slop) and a
		// refresh needs the full value, so small drags stay with the list.
		pullDistance = ViewConfiguration.get(context).getScaledTouchSlop() * 2;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The list or grid must be the first child in the layout. It gets height 0 and weight 1 so
		// the footer below keeps its natural height.
		list = (AbsListView) getChildAt(0);
		list.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		footer = new TextView(getContext());
		footer.setGravity(Gravity.CENTER);
		footer.setPadding(0, pullDistance, 0, pullDistance);
		footer.setText(R.string.footer_loading);
		footer.setVisibility(View.GONE);
		addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		this.listener = listener;
	}

	public void onFooterRefreshComplete() {
		refreshing = false;
		footer.setVisibility(View.GONE);
	}

	/** True when the last item is fully shown, or there is none. */
	private boolean atEnd() {
		int count = list.getCount();
		if (count == 0) {
			return true;
		}
		// The last adapter item is still off screen, for example when position 18 is the last
		// visible of 20 items.
		if (list.getLastVisiblePosition() < count - 1) {
			return false;
		}
		// Here the last child view holds the last item. It counts as fully shown only if it ends
		// above the bottom padding.
		View last = list.getChildAt(list.getChildCount() - 1);
		return last != null && last.getBottom() <= list.getHeight() - list.getPaddingBottom();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			return !refreshing && downY - ev.getY() > pullDistance / 2 && atEnd();
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			return true;
		case MotionEvent.ACTION_UP:
			// downY is recorded on ACTION_DOWN, and y falling means the finger moved up. For
			// example, with a slop of 8 the pull distance is 16, so a lift 20 px higher refreshes.
			if (!refreshing && downY - ev.getY() > pullDistance && atEnd()) {
				refreshing = true;
				footer.setVisibility(View.VISIBLE);
				if (listener != null) {
					listener.onFooterRefresh(this);
				}
			}
			return true;
		}
		return true;
	}
}
