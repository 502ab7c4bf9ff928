/*
 * Lists feed posts (Note) with the author's avatar, post time and country, text with expressions
 * rendered, an optional translation, and zero, one or several photos. Row buttons start a chat
 * after the same level and role check used elsewhere, open a translation popup through TransPopu,
 * or open a report dialog. Tapped photos open full size in ViewImageActivity. The constructor
 * copies the notes and prepares the expression helper and popup; updateData swaps the notes and
 * redraws; rows reuse ViewHolder lookups through the view tag.
 */
package com.telnorix.perdate.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.telnorix.perdate.Contants;
import com.telnorix.perdate.R;
import com.telnorix.perdate.activity.ChatActivity;
import com.telnorix.perdate.activity.TypeActivity;
import com.telnorix.perdate.activity.ViewImageActivity;
import com.telnorix.perdate.bean.Encounter;
import com.telnorix.perdate.bean.Note;
import com.telnorix.perdate.util.FaceConversionUtil;
import com.telnorix.perdate.util.StringUtil;
import com.telnorix.perdate.util.TimeUtil;
import com.telnorix.perdate.util.TransPopu;
import com.telnorix.perdate.widget.DIYLoadingDialgo;
import com.telnorix.perdate.widget.MyGridView;

import java.util.ArrayList;
import java.util.List;

public class NoteAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<Note> notes;
	private Context context;
	
	/**
	 * Also passed into the TransPopu built by the constructor.
	 */
	public Handler handler;
	private TransPopu transPopu;
	public PopupWindow popupWindow;
	
	private Dialog dialog;
	
	/**
	 * Shared across rows and rebuilt for each row's content and translation, so it only ever holds
	 * the last text converted.
	 */
	private SpannableString spannableString;
	public NoteAdapter(Context context, List<Note> notes, Handler handler) {
		inflater=LayoutInflater.from(context);
		this.context=context;
		this.notes=new ArrayList<Note>();
		this.notes.addAll(notes);
		this.handler=handler;
		// Called once at construction, before any getView call uses the same FaceConversionUtil
		// instance to build expression text.
		FaceConversionUtil.getInstace().getFileText(context ,1);
		
		transPopu=new TransPopu(context,handler);
	}

	/**
	 * Copies the given notes into the adapter's own list and redraws; the caller's list is left
	 * unchanged.
	 */
	public void updateData(List<Note> notes){
		this.notes.clear();
		this.notes.addAll(notes);
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return notes.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for every position, because getView reads notes by index directly.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder=null;
		
		if(convertView==null){
			convertView=inflater.inflate(R.layout.activity_note_item, null);
			viewHolder=new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder) convertView.getTag();
		}
		
		final Note note=notes.get(position);
		final Encounter user=note.getUser();
		
		//设置头像
		String iconUrl=user.getIconUrl();
		// Gender "1" selects the pageman default and any other value pagewomen; a null or blank
		// URL is replaced by a fixed URL string before loading.
		if("1".equals(user.getGender())){
			Contants.imageLoader.defaultImage(R.drawable.pageman).loadImage(
					(iconUrl == null || iconUrl.trim().equals("")) ? "http://123" : iconUrl,
					viewHolder.noteUserHead, ImageView.ScaleType.FIT_XY, ImageView.ScaleType.FIT_XY);
		}
		else{
			Contants.imageLoader.defaultImage(R.drawable.pagewomen).loadImage(
					(iconUrl == null || iconUrl.trim().equals("")) ? "http://123" : iconUrl,
					viewHolder.noteUserHead, ImageView.ScaleType.FIT_XY, ImageView.ScaleType.FIT_XY);
		}
		
		//设置发表时间
		Long timesamp = Long.parseLong(note.getTime());
		// The note time must be numeric text; TimeUtil.getEncounterTime formats it.
		viewHolder.noteUserTime.setText(TimeUtil.getEncounterTime(timesamp));
		
		//设置用户地址
		viewHolder.noteUserAddress.setText(user.getCountry());
		
		
		//设置发表的内容
		if(!StringUtil.isNull(note.getContent())){
			// Non-empty content is converted by FaceConversionUtil and shown; otherwise the view
			// is set GONE so it takes no space. The translation below follows the same rule.
			spannableString = FaceConversionUtil.getInstace()
			.getExpressionString(context, note.getContent());
			viewHolder.noteMsgContext.setText(spannableString);
			viewHolder.noteMsgContext.setVisibility(View.VISIBLE);
		}
		else{
			viewHolder.noteMsgContext.setVisibility(View.GONE);
		}
		
		
		//设置翻译后的内容
		if(!StringUtil.isNull(note.getTrans())){
			spannableString = FaceConversionUtil.getInstace()
			.getExpressionString(context, note.getTrans());
			viewHolder.noteTransContext.setText(spannableString);
			viewHolder.noteTransContext.setVisibility(View.VISIBLE);
		}else{
			viewHolder.noteTransContext.setVisibility(View.GONE);
		}
		
		//设置图片信息
		if(note.getPhotos().size()>1){
			viewHolder.noteMsgImg.setVisibility(View.GONE);
			viewHolder.notePhtots.setVisibility(View.VISIBLE);
			viewHolder.notePhtots.setAdapter(new NotePhotosAdapter(context, note.getPhotos()));
		}else if(note.getPhotos().size()==1){
			viewHolder.notePhtots.setVisibility(View.GONE);
			viewHolder.noteMsgImg.setVisibility(View.VISIBLE);
			Contants.imageLoader.defaultImage(R.drawable.new_default).loadImage(
					Contants.SERVER_FACEMALL_IMG+note.getPhotos().get(0), viewHolder.noteMsgImg,
					ImageView.ScaleType.FIT_START, ImageView.ScaleType.FIT_START);
		}else{
			viewHolder.noteMsgImg.setVisibility(View.GONE);
			viewHolder.notePhtots.setVisibility(View.GONE);
		}
		
		//设置类型
		if("1".equals(note.getType())){
			viewHolder.noteMsgType.setVisibility(View.GONE);
			if ("".equals(user.getAge())||user.getAge()=="") {
				viewHolder.noteUserName.setText(user.getName() + " "
						+ context.getResources().getString(R.string.newsfeed_say)
						+ "：");
			} else {
				viewHolder.noteUserName.setText(user.getName() + ","
						+ user.getAge() + " "
						+ context.getResources().getString(R.string.newsfeed_say)
						+ "：");
			}
		}else if("2".equals(note.getType())){
			viewHolder.noteMsgType.setVisibility(View.VISIBLE);
			viewHolder.noteMsgType.setText(R.string.newsfeed_icon);
			if ("".equals(user.getAge())||user.getAge()=="") {
				viewHolder.noteUserName.setText(user.getName()) ;
			} else {
				viewHolder.noteUserName.setText(user.getName() + ","
						+ user.getAge());
			}
		}else{
			viewHolder.noteMsgType.setVisibility(View.VISIBLE);
			viewHolder.noteMsgType.setText(R.string.newsfeed_photo);
			if ("".equals(user.getAge())||user.getAge()=="") {
				viewHolder.noteUserName.setText(user.getName()) ;
			} else {
				viewHolder.noteUserName.setText(user.getName() + ","
						+ user.getAge());
			}
		}
		
		//设置点击列表聊天监听事件
		viewHolder.noteChat.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Level 0 or below without the PROMOTER role gets a toast and TypeActivity.
				// Otherwise, unless SILENT, the author becomes the chat target in Contants and
				// ChatActivity starts.
				if (Contants.userLevel <= 0 && Contants.userRole != Contants.PROMOTER) {
					Toast.makeText(context, R.string.updateerror,
							Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(context, TypeActivity.class);
					context.startActivity(intent);
				} 
				else if (Contants.userRole != Contants.SILENT) {
					Intent intent = new Intent(context,ChatActivity.class);
					Contants.friendName =user.getName();
					Contants.friendId=user.getID()+"";
					Contants.friendIcon=user.getIconUrl();
					context.startActivity(intent);
				}
			}
		});
		
		//设置翻译的点击事件
		viewHolder.noteTranslate.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Only non-empty content can be translated; the popup receives the text, the note
				// id and the author's id.
				if(!StringUtil.isNull(note.getContent())){
					transPopu.initPopuwindow(note.getContent(),note.getId(), user.getID());
				}else{
					Toast.makeText(context, R.string.no_trans_context, Toast.LENGTH_SHORT).show();
				}
				
			}
		});
		viewHolder.noteJuBao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { 
				//弹出举报对话框
				dialog=DIYLoadingDialgo.createJuBaoDialog(context, R.string.report, user.getID());
				dialog.show();
			}
		});
		
		//查看大图
		viewHolder.noteMsgImg.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Opens the single photo as a one-item list at page 0, with the extra note set to
				// 3.
				Intent intent=new Intent(context,ViewImageActivity.class);
				List<String> images=new ArrayList<String>();
				images.add(Contants.SERVER_FACEMALL_IMG+note.getPhotos().get(0));
				intent.putStringArrayListExtra("images", (ArrayList<String>) images);
				intent.putExtra("page", 0);
				intent.putExtra("note", 3);
				context.startActivity(intent);
				
			}
		});
		
		//查看大图
		viewHolder.notePhtots.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// Passes every photo URL and starts at the tapped grid position, so the viewer
				// opens on that photo.
				Intent intent=new Intent(context,ViewImageActivity.class);
				List<String> images=new ArrayList<String>();
				for (String string : note.getPhotos()) {
					images.add(Contants.SERVER_FACEMALL_IMG+string);	
				}
				intent.putStringArrayListExtra("images", (ArrayList<String>) images);
				intent.putExtra("page", position);
				intent.putExtra("note", 3);
				context.startActivity(intent);
			}	
		});
		return convertView;
	}

	/**
	 * Finds every row view once in its constructor, so getView can fill recycled rows without
	 * repeating findViewById.
	 */
	public class ViewHolder{
		public ImageView noteUserHead;
		public ImageView noteUserIsOnline;
		public ImageView noteUserIsUnOnline;
		public ImageView noteMsgImg;
		public ImageView noteJuBao;

		public TextView noteUserName;
		public TextView noteUserAddress;
		public TextView noteUserTime;
		public TextView noteMsgContext;
		public TextView noteTransContext;
		public TextView noteMsgType;

		public LinearLayout noteChat;
		public LinearLayout noteTranslate;
		
		public MyGridView notePhtots;
		
		public ViewHolder(View view){
			noteUserHead=(ImageView)view.findViewById(R.id.note_user_head);
			noteUserIsOnline=(ImageView)view.findViewById(R.id.note_user_head_isonline);
			noteUserIsUnOnline=(ImageView)view.findViewById(R.id.note_user_head_isunonline);
			
			noteMsgImg=(ImageView)view.findViewById(R.id.note_msg_img);
			noteJuBao=(ImageView)view.findViewById(R.id.note_jubao);
			
			noteUserName=(TextView)view.findViewById(R.id.note_user_name);
			noteUserAddress=(TextView)view.findViewById(R.id.note_user_address);
			noteUserTime=(TextView)view.findViewById(R.id.note_user_time);
			noteMsgContext=(TextView)view.findViewById(R.id.note_msg_context);
			noteTransContext=(TextView)view.findViewById(R.id.note_trans_context);
			noteMsgType=(TextView)view.findViewById(R.id.note_msg_type);
			noteChat=(LinearLayout)view.findViewById(R.id.note_chat);
			noteTranslate=(LinearLayout)view.findViewById(R.id.note_translate);
			notePhtots=(MyGridView)view.findViewById(R.id.note_msg_imgs);
		}
	}
}
