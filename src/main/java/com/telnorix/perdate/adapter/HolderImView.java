/*
 * Holds the views of one contact row, found once in the constructor so the row can be filled again
 * without searching its views.
 */
package com.telnorix.perdate.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnorix.perdate.R;

/**
 * Views of one contact row (im_contants_adapter).
 */
public class HolderImView {
	public TextView tv_nameage;
	public TextView tv_add;
	public TextView tv_news;
	public TextView tv_new_msg;
	public ImageView onlineIcon;
	public ImageView onunlineIcon;
	public ImageView onlineIconIv;
	public Button btn_delete;

	/**
	 * The view must come from a layout with these ids; findViewById returns null for any id the
	 * layout lacks, and that field then stays null.
	 */
	public HolderImView(View view) {
		tv_nameage = (TextView) view.findViewById(R.id.tv_nameage);
		tv_add = (TextView) view.findViewById(R.id.tv_add);
		tv_news = (TextView) view.findViewById(R.id.tv_news);
		tv_new_msg = (TextView) view.findViewById(R.id.tv_new_msg);
		onlineIcon = (ImageView) view.findViewById(R.id.iv_main_head_isonline);
		onunlineIcon = (ImageView) view.findViewById(R.id.iv_main_head_isunonline);
		onlineIconIv = (ImageView) view.findViewById(R.id.iv_main_head);
		btn_delete = (Button) view.findViewById(R.id.btn_delete);
	}
}
