/*
 * Shows the photo paths from the images extra in a pager, one ImageView per photo, opened at the
 * page extra.
 */
package com.telnorix.perdate.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.telnorix.perdate.R;
import com.telnorix.perdate.adapter.ViewPhotoAdapter;

import java.util.List;

/**
 * Big photos ("images") in a pager, opened at "page"; back closes it.
 */
public class ViewImageActivity extends BaseBackActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view_image);
		// The images extra must be present; without it, images is null and size() throws.
		List<String> images = getIntent().getStringArrayListExtra("images");
		ImageView[] views = new ImageView[images.size()];
		for (int i = 0; i < views.length; i++) {
			views[i] = new ImageView(this);
		}
		ViewPager pager = (ViewPager) findViewById(R.id.viewphoto);
		// The note extra, 0 when absent, is passed through to ViewPhotoAdapter.
		pager.setAdapter(new ViewPhotoAdapter(views, images, 0, getIntent().getIntExtra("note", 0)));
		pager.setCurrentItem(getIntent().getIntExtra("page", 0));
	}

	@Override
	public void backActivity() {
		finish();
	}
}
