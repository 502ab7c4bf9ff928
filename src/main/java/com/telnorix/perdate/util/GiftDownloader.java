/*
 * Downloads gift animation files on a worker thread into one folder on external storage, and
 * reports to the caller's handler once, after every URL has been tried.
 */
package com.telnorix.perdate.util;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;

import com.telnorix.perdate.Contants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * Saves gift animations under external storage's Contants.giftDir, then sends 666 to the handler,
 * whether or not the download succeeded.
 */
public class GiftDownloader {

	public static void download(final Handler handler, Context context, final List<String> urls,
			final String fileName) {
		new Thread() {
			public void run() {
				File dir = new File(Environment.getExternalStorageDirectory(), Contants.giftDir);
				// Makes the folder if it is missing; if it cannot be made, each file write throws
				// and is caught below.
				dir.mkdirs();
				for (String url : urls) {
					File file = new File(dir, fileName);
					try {
						HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
						// A reply other than 200 skips this URL without touching the file.
						if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
							conn.disconnect();
							continue;
						}
						InputStream in = conn.getInputStream();
						OutputStream out = new FileOutputStream(file);
						// Copies in 4096-byte chunks; read returns -1 at the end of the body.
						byte[] buffer = new byte[4096];
						int n;
						while ((n = in.read(buffer)) != -1) {
							out.write(buffer, 0, n);
						}
						out.close();
						in.close();
						conn.disconnect();
					} catch (Exception e) {
						// a partial file would pass for a downloaded one
						file.delete();
					}
				}
				// The handler runs this message on its own thread, so the caller can update views
				// there.
				handler.sendEmptyMessage(666);
			}
		}.start();
	}
}
