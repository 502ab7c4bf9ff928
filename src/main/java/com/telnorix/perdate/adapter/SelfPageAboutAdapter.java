/*
 * Shows a profile "about" page as a single list row with thirteen text fields. Each field has a
 * marker image that is visible only when the field's value is empty. mValues is read at indexes 0
 * to 12 in field order, so it must hold at least 13 entries. The adapter also handles clicks on
 * twelve other_page_edit blocks. A click starts InfoActivity for a result, passing the field
 * index, and for some fields first stores the current value in the shared Contants.INFO.
 */
package com.telnorix.perdate.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnorix.perdate.Contants;
import com.telnorix.perdate.R;
import com.telnorix.perdate.activity.InfoActivity;

public class SelfPageAboutAdapter extends BaseAdapter implements View.OnClickListener{
	private LayoutInflater inflater; 
	/**
	 * Field values in display order: index i fills other_page_text_(i+1). onClick also reads this
	 * array, so updateData changes what a later click copies to Contants.INFO.
	 */
	private String[] mValues;
	private Context context;
	public SelfPageAboutAdapter(Context context, String[] mValues) {
		this.inflater = LayoutInflater.from(context);
		this.mValues = mValues;
		this.context = context;
	}
	/**
	 * Replaces the array reference and asks the list to redraw its single row.
	 */
	public void updateData(String[] mValues){
		this.mValues = mValues;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		// There is always exactly one row, holding the whole page. getItem returns null because
		// there is no per-row item.
		return 1;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is not reused. A fresh layout is inflated on every call, so every text and
		// marker is set again from mValues each time.
		convertView = inflater.inflate(R.layout.activity_self_page_about, null);
		
		TextView pageText1 = (TextView) convertView.findViewById(R.id.other_page_text_1);
		TextView pageText2 = (TextView) convertView.findViewById(R.id.other_page_text_2);
		TextView pageText3 = (TextView) convertView.findViewById(R.id.other_page_text_3);
		TextView pageText4 = (TextView) convertView.findViewById(R.id.other_page_text_4);
		TextView pageText5 = (TextView) convertView.findViewById(R.id.other_page_text_5);
		TextView pageText6 = (TextView) convertView.findViewById(R.id.other_page_text_6);
		TextView pageText7 = (TextView) convertView.findViewById(R.id.other_page_text_7);
		TextView pageText8 = (TextView) convertView.findViewById(R.id.other_page_text_8);
		TextView pageText9 = (TextView) convertView.findViewById(R.id.other_page_text_9);
		TextView pageText10 = (TextView) convertView.findViewById(R.id.other_page_text_10);
		TextView pageText11 = (TextView) convertView.findViewById(R.id.other_page_text_11);
		TextView pageText12 = (TextView) convertView.findViewById(R.id.other_page_text_12);
		TextView pageText13 = (TextView) convertView.findViewById(R.id.other_page_text_13);
		
		RelativeLayout pageEdit1=(RelativeLayout) convertView.findViewById(R.id.other_page_edit_1);
		RelativeLayout pageEdit3=(RelativeLayout) convertView.findViewById(R.id.other_page_edit_3);
		RelativeLayout pageEdit4=(RelativeLayout) convertView.findViewById(R.id.other_page_edit_4);
		RelativeLayout pageEdit5=(RelativeLayout) convertView.findViewById(R.id.other_page_edit_5);
		RelativeLayout pageEdit6=(RelativeLayout) convertView.findViewById(R.id.other_page_edit_6);
		RelativeLayout pageEdit7=(RelativeLayout) convertView.findViewById(R.id.other_page_edit_7);
		RelativeLayout pageEdit8=(RelativeLayout) convertView.findViewById(R.id.other_page_edit_8);
		RelativeLayout pageEdit9=(RelativeLayout) convertView.findViewById(R.id.other_page_edit_9);
		RelativeLayout pageEdit10=(RelativeLayout) convertView.findViewById(R.id.other_page_edit_10);
		RelativeLayout pageEdit11=(RelativeLayout) convertView.findViewById(R.id.other_page_edit_11);
		RelativeLayout pageEdit12=(RelativeLayout) convertView.findViewById(R.id.other_page_edit_12);
		RelativeLayout pageEdit13=(RelativeLayout) convertView.findViewById(R.id.other_page_edit_13);
		// The same pattern repeats for all thirteen fields. A non-null, non-empty value is shown
		// and its person_page_edit_img marker is hidden. Otherwise the marker is shown and the
		// text keeps whatever the layout gives it. Example: if mValues[0] is "", marker 1 is
		// visible. INVISIBLE keeps the marker's space in the layout.
		if(mValues[0]!=null&&mValues[0].length()>0){
			pageText1.setText(mValues[0]);
			convertView.findViewById(R.id.person_page_edit_img1).setVisibility(View.INVISIBLE);
		}else{
			convertView.findViewById(R.id.person_page_edit_img1).setVisibility(View.VISIBLE);
		}
		if(mValues[1]!=null&&mValues[1].length()>0){
			pageText2.setText(mValues[1]);
			convertView.findViewById(R.id.person_page_edit_img2).setVisibility(View.INVISIBLE);
		}else{
			convertView.findViewById(R.id.person_page_edit_img2).setVisibility(View.VISIBLE);
		}
		if(mValues[2]!=null&&mValues[2].length()>0){
			pageText3.setText(mValues[2]);
			convertView.findViewById(R.id.person_page_edit_img3).setVisibility(View.INVISIBLE);
		}else{
			convertView.findViewById(R.id.person_page_edit_img3).setVisibility(View.VISIBLE);
		}
		if(mValues[3]!=null&&mValues[3].length()>0){
			pageText4.setText(mValues[3]);
			convertView.findViewById(R.id.person_page_edit_img4).setVisibility(View.INVISIBLE);
		}else{
			convertView.findViewById(R.id.person_page_edit_img4).setVisibility(View.VISIBLE);
		}
		if(mValues[4]!=null&&mValues[4].length()>0){
			pageText5.setText(mValues[4]);
			convertView.findViewById(R.id.person_page_edit_img5).setVisibility(View.INVISIBLE);
		}else{
			convertView.findViewById(R.id.person_page_edit_img5).setVisibility(View.VISIBLE);
		}
		if(mValues[5]!=null&&mValues[5].length()>0){
			pageText6.setText(mValues[5]);
			convertView.findViewById(R.id.person_page_edit_img6).setVisibility(View.INVISIBLE);
		}else{
			convertView.findViewById(R.id.person_page_edit_img6).setVisibility(View.VISIBLE);
		}
		if(mValues[6]!=null&&mValues[6].length()>0){
			pageText7.setText(mValues[6]);
			convertView.findViewById(R.id.person_page_edit_img7).setVisibility(View.INVISIBLE);
		}else{
			convertView.findViewById(R.id.person_page_edit_img7).setVisibility(View.VISIBLE);
		}
		if(mValues[7]!=null&&mValues[7].length()>0){
			pageText8.setText(mValues[7]);
			convertView.findViewById(R.id.person_page_edit_img8).setVisibility(View.INVISIBLE);
		}else{
			convertView.findViewById(R.id.person_page_edit_img8).setVisibility(View.VISIBLE);
		}
		if(mValues[8]!=null&&mValues[8].length()>0){
			pageText9.setText(mValues[8]);
			convertView.findViewById(R.id.person_page_edit_img9).setVisibility(View.INVISIBLE);
		}else{
			convertView.findViewById(R.id.person_page_edit_img9).setVisibility(View.VISIBLE);
		}
		if(mValues[9]!=null&&mValues[9].length()>0){
			pageText10.setText(mValues[9]);
			convertView.findViewById(R.id.person_page_edit_img10).setVisibility(View.INVISIBLE);
		}else{
			convertView.findViewById(R.id.person_page_edit_img10).setVisibility(View.VISIBLE);
		}
		if(mValues[10]!=null&&mValues[10].length()>0){
			pageText11.setText(mValues[10]);
			convertView.findViewById(R.id.person_page_edit_img11).setVisibility(View.INVISIBLE);
		}else{
			convertView.findViewById(R.id.person_page_edit_img11).setVisibility(View.VISIBLE);
		}
		if(mValues[11]!=null&&mValues[11].length()>0){
			pageText12.setText(mValues[11]);
			convertView.findViewById(R.id.person_page_edit_img12).setVisibility(View.INVISIBLE);
		}else{
			convertView.findViewById(R.id.person_page_edit_img12).setVisibility(View.VISIBLE);
		}
		if(mValues[12]!=null&&mValues[12].length()>0){
			pageText13.setText(mValues[12]);
			convertView.findViewById(R.id.person_page_edit_img13).setVisibility(View.INVISIBLE);
		}else{
			convertView.findViewById(R.id.person_page_edit_img13).setVisibility(View.VISIBLE);
		}
		
		// Blocks 1 and 3 to 13 all use this adapter as their listener, and onClick tells them
		// apart by view id.
		pageEdit1.setOnClickListener(this);
		pageEdit3.setOnClickListener(this);
		pageEdit4.setOnClickListener(this);
		pageEdit5.setOnClickListener(this);
		pageEdit6.setOnClickListener(this);
		pageEdit7.setOnClickListener(this);
		pageEdit8.setOnClickListener(this);
		pageEdit9.setOnClickListener(this);
		pageEdit10.setOnClickListener(this);
		pageEdit11.setOnClickListener(this);
		pageEdit12.setOnClickListener(this);
		pageEdit13.setOnClickListener(this);
		
		return convertView;
	}
	@Override
	public void onClick(View v) {
		// Clicks do nothing while Contants.userRole equals Contants.SILENT.
		if(Contants.userRole!=Contants.SILENT){
			// position is the zero-based field index sent as the ITEM extra. An id that matches no
			// case leaves it at 0. Example: tapping other_page_edit_5 sends 4.
			int position=0;
			switch (v.getId()) {
			case R.id.other_page_edit_1:
				position=0;
				// Only blocks 1, 10 and 12 copy their current value to Contants.INFO before
				// launching. For every other block, INFO keeps whatever value it last held.
				Contants.INFO = mValues[0];
				break;
			case R.id.other_page_edit_3:
				position=2;
				break;
			case R.id.other_page_edit_4:
				position=3;
				break;
			case R.id.other_page_edit_5:
				position=4;
				break;
			case R.id.other_page_edit_6:
				position=5;
				break;
			case R.id.other_page_edit_7:
				position=6;
				break;
			case R.id.other_page_edit_8:
				position=7;
				break;
			case R.id.other_page_edit_9:
				position=8;
				break;
			case R.id.other_page_edit_10:
				Contants.INFO = mValues[9];
				position=9;
				break;
			case R.id.other_page_edit_11:
				position=10;
				break;
			case R.id.other_page_edit_12:
				Contants.INFO = mValues[11];
				position=11;
				break;
			case R.id.other_page_edit_13:
				position=12;
				break;

			default:
				break;
			}
			// The cast requires context to be a FragmentActivity. Request code 102 marks the
			// result that comes back to that activity's onActivityResult.
			Intent intent=new Intent( context,InfoActivity.class);
			intent.putExtra("ITEM", position);
			((FragmentActivity)context).startActivityForResult(intent,102);
		}
		
		
	}
	
	

}
