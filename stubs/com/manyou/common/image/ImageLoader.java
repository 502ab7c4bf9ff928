/*
 * Stands in for com.manyou.common.image.ImageLoader, an outside image library that no registry
 * serves. It shows the default image, fetches the picture off the main thread and shows it. It
 * fetches only from this machine (a host that resolves to a loopback address); any other address,
 * such as the app's "http://123" placeholder, keeps the default image and is never called.
 */
package com.manyou.common.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;

public class ImageLoader {
	/** The URL each view shows last; read and written on the main thread only */
	private static final Map<ImageView, String> wanted = new WeakHashMap<ImageView, String>();

	private Handler handler = new Handler(Looper.getMainLooper());
	private int defaultResId;

	public ImageLoader(Context context) {
	}

	/** The image shown while loading, and for good when the picture can't be had */
	public ImageLoader defaultImage(int resId) {
		defaultResId = resId;
		return this;
	}

	public void loadImage(final String url, final ImageView view, ImageView.ScaleType scaleWhileLoading,
			final ImageView.ScaleType scaleLoaded) {
		view.setScaleType(scaleWhileLoading);
		if (defaultResId != 0) {
			view.setImageResource(defaultResId);
		}
		wanted.put(view, url);
		new Thread() {
			public void run() {
				final Bitmap bitmap = fetch(url);
				if (bitmap == null) {
					return;
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						// the view may have been given another URL meanwhile (recycled rows)
						if (url.equals(wanted.get(view))) {
							view.setScaleType(scaleLoaded);
							view.setImageBitmap(bitmap);
						}
					}
				});
			}
		}.start();
	}

	private static Bitmap fetch(String url) {
		HttpURLConnection connection = null;
		try {
			URL address = new URL(url);
			if (!InetAddress.getByName(address.getHost()).isLoopbackAddress()) {
				return null;
			}
			connection = (HttpURLConnection) address.openConnection();
			connection.setConnectTimeout(5000);
			connection.setReadTimeout(5000);
			InputStream in = connection.getInputStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
