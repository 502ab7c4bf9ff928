/*
 * Checks that FootPullToRefreshView calls its footer refresh listener only for a pull made while
 * the list shows its last row. It must call once per pull, and not again until
 * onFooterRefreshComplete. pull fakes an upward drag, then runs the main looper's queued work, so
 * anything the view posted happens before the assertions.
 */
package com.telnorix.perdate.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.telnorix.perdate.R;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FootPullToRefreshViewTest {

	/** A finger drags up 100 pixels over the middle of the view and lets go. */
	public static void pull(View view) {
		float x = view.getWidth() / 2, y = view.getHeight() / 2;
		long down = SystemClock.uptimeMillis();
		// Two moves of 50 pixels each, then the finger lifts where the last move ended.
		float[] ys = { y, y - 50, y - 100, y - 100 };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE,
				MotionEvent.ACTION_UP };
		for (int i = 0; i < ys.length; i++) {
			// The events share one down time and follow each other 20 ms apart.
			MotionEvent event = MotionEvent.obtain(down, down + i * 20, actions[i], x, ys[i], 0);
			view.dispatchTouchEvent(event);
			event.recycle();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void callsOncePerPullAndOnlyAtTheEnd() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		activity.setContentView(R.layout.encounter_ilike);
		FootPullToRefreshView view = (FootPullToRefreshView) activity.findViewById(R.id.ilike_foot_pull_refresh);
		ListView list = (ListView) activity.findViewById(R.id.encounter_ilike_list);
		// Fifty rows, so the list can scroll and the first pull starts away from its end.
		String[] rows = new String[50];
		Arrays.fill(rows, "row");
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, rows));
		final int[] calls = { 0 };
		view.setOnFooterRefreshListener(new FootPullToRefreshView.OnFooterRefreshListener() {
			public void onFooterRefresh(FootPullToRefreshView view) {
				calls[0]++;
			}
		});
		shadowOf(Looper.getMainLooper()).idle();
		pull(view);
		assertEquals("away from the end", 0, calls[0]);
		// Brings the last row into view, so the next pull counts.
		list.setSelection(rows.length - 1);
		shadowOf(Looper.getMainLooper()).idle();
		pull(view);
		assertEquals(1, calls[0]);
		pull(view);
		assertEquals("not again while refreshing", 1, calls[0]);
		// Ends the refresh, after which a pull calls the listener again.
		view.onFooterRefreshComplete();
		shadowOf(Looper.getMainLooper()).idle();
		pull(view);
		assertEquals(2, calls[0]);
	}
}
