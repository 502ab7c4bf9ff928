package com.telnorix.perdate.util;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spannable;
import android.text.style.ImageSpan;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Draws expression codes such as "[smile]" as their images. The codes come from the asset
 * expression_<n>.txt, one "code,drawable" per line.
 */
public class FaceConversionUtil {

	private static FaceConversionUtil instance;

	private Map<String, String> faces = new HashMap<String, String>();

	public static synchronized FaceConversionUtil getInstace() {
		if (instance == null) {
			instance = new FaceConversionUtil();
		}
		return instance;
	}

	/**
	 * Reads expression list number type once; later calls keep what was read.
	 */
	public void getFileText(Context context, int type) {
		if (!faces.isEmpty()) {
			return;
		}
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(
					"expression_" + type + ".txt"), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				String[] pair = line.trim().split(",");
				if (pair.length == 2) {
					faces.put(pair[0], pair[1]);
				}
			}
			reader.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The text with each known code replaced by its image; unknown codes stay as text.
	 */
	public SpannableString getExpressionString(Context context, String text) {
		SpannableString spannable = new SpannableString(text);
		Matcher matcher = Pattern.compile("\\[[^\\[\\]]+\\]").matcher(text);
		while (matcher.find()) {
			String name = faces.get(matcher.group());
			int resId = name == null ? 0 : context.getResources().getIdentifier(name, "drawable",
					context.getPackageName());
			if (resId != 0) {
				spannable.setSpan(new ImageSpan(context, resId), matcher.start(), matcher.end(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return spannable;
	}
}
