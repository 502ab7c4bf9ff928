/*
 * Shows a single row holding the friend's "about" details as up to thirteen text fields, filled by
 * position from a string array. The header line joins a localized label with the friend name from
 * Contants. getView inflates a fresh layout on every call.
 */
package com.telnorix.perdate.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telnorix.perdate.Contants;
import com.telnorix.perdate.R;

/**
 * The list always has exactly one row, and getItem returns null, so callers get nothing from it.
 */
public class OtherPageAboutAdapter extends BaseAdapter{
	
	private LayoutInflater inflater;
	/**
	 * Must hold at least thirteen entries; getView reads indexes 0 through 12 without checking the
	 * length.
	 */
	private String [] mValues;
	private Context context;
	
	public OtherPageAboutAdapter(Context context,String[] values) {
		inflater=LayoutInflater.from(context);
		mValues=values;
		this.context=context;
	}

	@Override
	public int getCount() {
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
		
		// convertView is ignored, so each call inflates and looks up all fifteen views again.
		View view = inflater.inflate(R.layout.activity_other_page_about, null);
		TextView pageText1 = (TextView)view.findViewById(R.id.other_page_text_1);
		TextView pageText2 = (TextView)view.findViewById(R.id.other_page_text_2);
		TextView pageText3 = (TextView)view.findViewById(R.id.other_page_text_3);
		TextView pageText4 = (TextView)view.findViewById(R.id.other_page_text_4);
		TextView pageText5 = (TextView)view.findViewById(R.id.other_page_text_5);
		TextView pageText6 = (TextView)view.findViewById(R.id.other_page_text_6);
		TextView pageText7 = (TextView)view.findViewById(R.id.other_page_text_7);
		TextView pageText8 = (TextView)view.findViewById(R.id.other_page_text_8);
		TextView pageText9 = (TextView)view.findViewById(R.id.other_page_text_9);
		TextView pageText10 = (TextView)view.findViewById(R.id.other_page_text_10);
		TextView pageText11 = (TextView)view.findViewById(R.id.other_page_text_11);
		TextView pageText12 = (TextView)view.findViewById(R.id.other_page_text_12);
		TextView pageText13 = (TextView)view.findViewById(R.id.other_page_text_13);
		TextView aboutOther = (TextView)view.findViewById(R.id.about_other);
		// The label from R.string.infoabout is followed directly by the friend name, with nothing
		// added between them.
		aboutOther.setText(context.getResources().getString(R.string.infoabout)+Contants.friendName);
		// Each value goes to the text field of the same order, so value 0 fills field 1 and value
		// 12 fills field 13; a null or empty value leaves that field with the text from its
		// layout.
		if(mValues[0]!=null && mValues[0].length()>0){
			
			pageText1.setText(mValues[0]);
			
		}
		if(mValues[1]!=null && mValues[1].length()>0){
			
			pageText2.setText(mValues[1]);
			
		}
		if(mValues[2]!=null && mValues[2].length()>0){
			
			pageText3.setText(mValues[2]);
			
		}
		if(mValues[3]!=null && mValues[3].length()>0){
			
			pageText4.setText(mValues[3]);
			
		}
		if(mValues[4]!=null && mValues[4].length()>0){
			
			pageText5.setText(mValues[4]);
			
		}
		if(mValues[5]!=null && mValues[5].length()>0){
			
			pageText6.setText(mValues[5]);
			
		}
		if(mValues[6]!=null && mValues[6].length()>0){
			
			pageText7.setText(mValues[6]);
			
		}
		if(mValues[7]!=null && mValues[7].length()>0){
			
			pageText8.setText(mValues[7]);
			
		}
		if(mValues[8]!=null && mValues[8].length()>0){
			
			pageText9.setText(mValues[8]);
			
		}
		if(mValues[9]!=null && mValues[9].length()>0){
			
			pageText10.setText(mValues[9]);
			
		}
		if(mValues[10]!=null && mValues[10].length()>0){
			
			pageText11.setText(mValues[10]);
			
		}
		if(mValues[11]!=null && mValues[11].length()>0){
			
			pageText12.setText(mValues[11]);
			
		}
		if(mValues[12]!=null && mValues[12].length()>0){
			
			pageText13.setText(mValues[12]);
			
		}
		// The freshly inflated view is returned, and nothing keeps it for reuse.
		return view;
	}
	

}
