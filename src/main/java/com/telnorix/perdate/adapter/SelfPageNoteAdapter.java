/*
 * Shows a user's own feed notes as list rows, each with a relative time, face-converted text and
 * translation, either one image or a photo grid, and a type label. The constructor and updateData
 * keep a private copy of the notes list, which getCount and getView read by position. A row's
 * clicks can open ViewImageActivity with full photo URLs, start a translation popup through
 * TransPopu, or call deleteNote. deleteNote posts the removal on a background thread and, on
 * success, reports to the caller's Handler as message 2 carrying the note id.
 */
package com.telnorix.perdate.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telnorix.perdate.Contants;
import com.telnorix.perdate.R;
import com.telnorix.perdate.activity.ViewImageActivity;
import com.telnorix.perdate.bean.Note;
import com.telnorix.perdate.util.FaceConversionUtil;
import com.telnorix.perdate.util.HttpUtil;
import com.telnorix.perdate.util.StringUtil;
import com.telnorix.perdate.util.TimeUtil;
import com.telnorix.perdate.util.TransPopu;
import com.telnorix.perdate.widget.MyGridView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SelfPageNoteAdapter extends BaseAdapter  {
	LayoutInflater inflater;
	private List<Note> notes;
	private Context context;
	private SpannableString spannableString;
	private Handler handler;
	private TransPopu transPopu;

	/**
	 * The context must be a FragmentActivity, because the image click listeners cast it to start
	 * ViewImageActivity for a result. The same Handler feeds both TransPopu and the delete
	 * callback.
	 */
	public SelfPageNoteAdapter(Context context,List<Note> notes,Handler handler) {
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		// Copies the caller's list, so later changes to that list show only after updateData.
		this.notes = new ArrayList<Note>();
		this.notes.addAll(notes);
		this.handler = handler;
		FaceConversionUtil.getInstace().getFileText(context,1);
		transPopu = new TransPopu(context, handler);
	}
	/**
	 * Replaces the whole contents rather than appending, then redraws every row.
	 */
	public void updateData(List<Note> notes){
		this.notes.clear();
		this.notes.addAll(notes);
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return this.notes.size();
	}

	/**
	 * No Note is handed out here; rows read notes directly by position.
	 */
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
		ViewHolder viewHolder;
		// Rows are recycled: a view is inflated only when none is offered, and its ViewHolder is
		// kept in the tag so reuse skips the findViewById lookups.
		if(convertView==null){
			convertView = inflater.inflate(R.layout.activity_self_page_note_item, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		final Note note = notes.get(position);
		// The time field must hold a decimal number string, or Long.parseLong throws and the row
		// cannot be drawn.
		Long timesamp = Long.parseLong(note.getTime());
		viewHolder.noteUserTime.setText(TimeUtil.getEncounterTime(timesamp));
		// Both text branches set visibility in every case, because a recycled row may still show
		// the text of an earlier note.
		if(!StringUtil.isNull(note.getContent())){
			spannableString = FaceConversionUtil.getInstace().getExpressionString(context, note.getContent());
			viewHolder.noteMsgContext.setText(spannableString);
			viewHolder.noteMsgContext.setVisibility(TextView.VISIBLE);
		}else{
			viewHolder.noteMsgContext.setVisibility(TextView.GONE);
		}
		
		if(!StringUtil.isNull(note.getTrans())){
			spannableString = FaceConversionUtil.getInstace().getExpressionString(context, note.getTrans());
			viewHolder.noteTransContext.setText(spannableString);
			viewHolder.noteTransContext.setVisibility(TextView.VISIBLE);
		}else{
			viewHolder.noteTransContext.setVisibility(TextView.GONE);
		}
		// Chooses the photo layout by count. With three photos the grid gets its own
		// NotePhotosAdapter; with one, the single ImageView loads the server prefix plus that
		// name; with none, both views are hidden.
		if(note.getPhotos().size()>1){
			viewHolder.noteMsgImg.setVisibility(ImageView.GONE);
			viewHolder.notePhtots.setVisibility(MyGridView.VISIBLE);
			viewHolder.notePhtots.setAdapter(new NotePhotosAdapter(context, note.getPhotos()));
		}else if(note.getPhotos().size()==1){
			viewHolder.notePhtots.setVisibility(MyGridView.GONE);
			viewHolder.noteMsgImg.setVisibility(ImageView.VISIBLE);
			Contants.imageLoader.defaultImage(R.drawable.new_default).loadImage(Contants.SERVER_FACEMALL_IMG+note.getPhotos().get(0), viewHolder.noteMsgImg, ImageView.ScaleType.FIT_START, ImageView.ScaleType.FIT_START);
		}else{
			viewHolder.noteMsgImg.setVisibility(ImageView.GONE);
			viewHolder.notePhtots.setVisibility(MyGridView.GONE);
		}
		//提示消息的类型
		if("1".equals(note.getType())){
			// Types "1" and "2" pick their own labels, and any other value, null included, falls
			// to the photo label.
			viewHolder.noteMsgType.setText(R.string.newsfeed_say);
		}else if("2".equals(note.getType())){
			viewHolder.noteMsgType.setText(R.string.newsfeed_icon);
		}else{
			viewHolder.noteMsgType.setText(R.string.newsfeed_photo);
		}
		//删除日志
		viewHolder.noteDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SelfPageNoteAdapter.this.deleteNote(note.getId());
			}
		});
		//翻译日志
		viewHolder.noteTranslate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the original content is offered for translation, so a note with only photos
				// gets a toast instead of the popup.
				if(!StringUtil.isNull(note.getContent())){
				transPopu.initPopuwindow(note.getContent(), note.getId(), Contants.userID);
				} else {
					Toast.makeText(context, R.string.no_trans_context, Toast.LENGTH_SHORT).show();
				}
			}
		});
		//点击大图处进行查看
		viewHolder.noteMsgImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//向Activity中传递url
				Intent intent = new Intent(context, ViewImageActivity.class);
				List<String> images = new ArrayList<String>();
				// The single-image view always sends photo 0 as a one-item list, and page 0 opens
				// it.
				images.add(Contants.SERVER_FACEMALL_IMG+ note.getPhotos().get(0));
				intent.putStringArrayListExtra("images", (ArrayList<String>) images);
				//设置点击的页数
				intent.putExtra("page", 0);
				intent.putExtra("note", 3);
				((FragmentActivity)context).startActivityForResult(intent,101);
			}
		});
		// For a tap on the third of three grid photos, images holds all three prefixed URLs and
		// page is 2, so the viewer opens on the tapped photo. Request code 101 and note 3 match
		// the single-image path.
		viewHolder.notePhtots.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(context, ViewImageActivity.class);
				List<String> images = new ArrayList<String>();
				for(String photUrl:note.getPhotos()){
					images.add(Contants.SERVER_FACEMALL_IMG+ photUrl);
				}
				intent.putStringArrayListExtra("images", (ArrayList<String>) images);
				intent.putExtra("page", position);
				intent.putExtra("note", 3);
				((FragmentActivity)context).startActivityForResult(intent,101);
			}
		});
		return convertView;
	}
	public class ViewHolder{
		public ImageView noteMsgImg;
		public TextView noteUserTime;
		public TextView noteMsgContext;
		public TextView noteTransContext;
		public TextView noteMsgType;
		public LinearLayout noteDelete;
		public LinearLayout noteTranslate;
		public MyGridView notePhtots;
		
		public ViewHolder(View view){
			noteMsgImg = (ImageView) view.findViewById(R.id.note_msg_img);
			noteUserTime = (TextView) view.findViewById(R.id.note_user_time);
			noteMsgContext = (TextView) view.findViewById(R.id.note_msg_context);
			noteTransContext = (TextView) view.findViewById(R.id.note_trans_context);
			noteMsgType = (TextView) view.findViewById(R.id.note_msg_type);
			noteDelete = (LinearLayout) view.findViewById(R.id.note_chat);
			noteTranslate = (LinearLayout) view.findViewById(R.id.note_translate);
			notePhtots = (MyGridView) view.findViewById(R.id.note_msg_imgs);
		}
	}
	/**
	 * Runs the HTTP post off the UI thread. Only status 1 sends message what 2 with the note id,
	 * and that message runs on the Handler's own thread, so the caller decides how to drop the
	 * row. Any other status, an unparsable reply or an exception sends nothing.
	 */
	public void deleteNote(final String bindId){
		final String path = Contants.SERVER+"dynamic/remove";
		final String requestData = "dynamicId="+bindId+"&userId="+Contants.userID+"&category=1&token="+Contants.token;
		new Thread(){
			public void run() {
				String jsonData = HttpUtil.visitHttpByPost(path, requestData);
				try {
					JSONObject jsonObject = new JSONObject(jsonData);
					int status = jsonObject.getInt("status");
					switch (status) {
					case 1:
						Message msg = new Message();
						msg.what = 2;
						msg.obj = bindId;
						handler.sendMessage(msg);
						break;
					default:
						break;
					}
				} catch (Exception e) {
				}
			};
		}.start();
	}
}
