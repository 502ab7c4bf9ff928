/*
 * Shows label and value pairs as rows, taking one row per key except the last. An arrow icon shows
 * only when code is 0.
 */
package com.telnorix.perdate.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnorix.perdate.R;

public class PageAdapter extends BaseAdapter {

	private Context context;

	private String[] values, keys;

	private LayoutInflater inflater;

	private int code;

	public PageAdapter(String[] keys, String[] values, Context context, int code) {
		this.context = context;
		this.values = values;
		this.keys = keys;
		this.code = code;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// the last key is not shown
		return keys.length - 1;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		// convertView is ignored, so every call inflates a new row.
		convertView = inflater.inflate(R.layout.listpageadpter, null);
		TextView tv_key = (TextView) convertView.findViewById(R.id.tv_page_info_name_key);
		TextView tv_values = (TextView) convertView.findViewById(R.id.tv_page_info_name_value);
		ImageView iv_next = (ImageView) convertView.findViewById(R.id.iv_list_next_icon);
		switch (code) {
		case 0:
			iv_next.setVisibility(View.VISIBLE);
			break;
		case 1:
			iv_next.setVisibility(View.GONE);
			break;
		default:
			iv_next.setVisibility(View.GONE);
			break;
		}
		tv_key.setText(keys[index]);
		// A null value shows as empty text instead of being passed to setText.
		if (values[index] != null) {
			String content = values[index];
			tv_values.setText(content);
		} else {
			tv_values.setText("");
		}
		return convertView;
	}
}
