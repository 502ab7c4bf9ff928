/*
 * Lists a friend's notes as rows, with the friend's name, age, avatar, country and online state
 * read from static fields in Contants, not from the notes. Each row also shows the note's time,
 * text, translation and photos. Photos are shown as a single image or as a grid adapter, chosen by
 * count. Rows also wire buttons for chat, translation, report and image viewing. The constructor
 * builds a single TransPopu from the given handler, which every row's translate button reuses.
 * updateData swaps the adapter's own copy of the notes and redraws.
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
import com.telnorix.perdate.bean.Note;
import com.telnorix.perdate.util.FaceConversionUtil;
import com.telnorix.perdate.util.StringUtil;
import com.telnorix.perdate.util.TimeUtil;
import com.telnorix.perdate.util.TransPopu;
import com.telnorix.perdate.widget.DIYLoadingDialgo;
import com.telnorix.perdate.widget.MyGridView;

import java.util.ArrayList;
import java.util.List;

public class OtherPageNoteAdapter extends BaseAdapter {
	/**
	 * Owned copy of the notes, filled in the constructor and replaced by updateData.
	 */
	private List<Note> notes;

	private Context context;
	private Dialog dialog;
	private LayoutInflater inflater;
	private Handler handler;
	/**
	 * Scratch field reused for each expression string built in getView; it holds only the last one
	 * built.
	 */
	private SpannableString spannableString;

	public PopupWindow popupWindow;
	private TransPopu transPopu;

	public OtherPageNoteAdapter(Context context, List<Note> notes, Handler handler) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.notes = new ArrayList<Note>();
		this.notes.addAll(notes);
		this.handler = handler;
		// Called once at construction, so every later getExpressionString call in getView comes
		// after it.
		FaceConversionUtil.getInstace().getFileText(context, 1);
		// A single translation popup is shared by all rows; each translate click passes it that
		// row's note content and ids.
		transPopu = new TransPopu(context, handler);
	}

	/**
	 * Clears the owned copy, adds the new notes and triggers a re-bind of the visible rows.
	 */
	public void updateData(List<Note> notes) {
		this.notes.clear();
		this.notes.addAll(notes);
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return notes.size();
	}

	@Override
	public Object getItem(int position) {
		// getItem returns null, so rows are reached only through the notes list inside getView.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.activity_note_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Note note = notes.get(position);
		// Every row shows the same friend avatar, because gender and icon come from Contants
		// rather than the note; "1" picks the male default image, and a null or blank icon is
		// replaced by a fixed fallback address.
		if ("1".equals(Contants.friendGender)) {
			Contants.imageLoader.defaultImage(R.drawable.pageman).loadImage(
					Contants.friendIcon != null && !Contants.friendIcon.trim().equals("") ? Contants.friendIcon : "http://123",
					holder.noteUserHead, ImageView.ScaleType.FIT_XY, ImageView.ScaleType.FIT_XY);
		} else {
			Contants.imageLoader.defaultImage(R.drawable.pagewomen).loadImage(
					Contants.friendIcon != null && !Contants.friendIcon.trim().equals("") ? Contants.friendIcon : "http://123",
					holder.noteUserHead, ImageView.ScaleType.FIT_XY, ImageView.ScaleType.FIT_XY);
		}
		// getTime must hold a decimal number of type long; otherwise parseLong throws and the row
		// fails to bind.
		Long timesamp = Long.parseLong(note.getTime());

		holder.noteUserTime.setText(TimeUtil.getEncounterTime(timesamp));
		holder.noteUserAddress.setText(Contants.friendCountry);

		// Content and translation are each hidden when StringUtil.isNull reports them empty;
		// otherwise they are rendered through getExpressionString into a SpannableString.
		if (!StringUtil.isNull(note.getContent())) {
			spannableString = FaceConversionUtil.getInstace().getExpressionString(context, note.getContent());
			holder.noteMsgContext.setText(spannableString);
			holder.noteMsgContext.setVisibility(View.VISIBLE);
		} else {
			holder.noteMsgContext.setVisibility(View.GONE);
		}
		if (!StringUtil.isNull(note.getTrans())) {
			spannableString = FaceConversionUtil.getInstace().getExpressionString(context, note.getTrans());
			holder.noteTransContext.setText(spannableString);
			holder.noteTransContext.setVisibility(View.VISIBLE);
		} else {
			holder.noteTransContext.setVisibility(View.GONE);
		}

		// getPhotos must not be null. With two or more photos the grid shows with a new
		// NotePhotosAdapter built on each bind, with exactly one photo a single image shows, and
		// with none both are hidden.
		if (note.getPhotos().size() > 1) {
			holder.noteMsgImg.setVisibility(View.GONE);
			holder.notePhtots.setVisibility(View.VISIBLE);
			holder.notePhtots.setAdapter(new NotePhotosAdapter(context, note.getPhotos()));
		} else if (note.getPhotos().size() == 1) {
			holder.notePhtots.setVisibility(View.GONE);
			holder.noteMsgImg.setVisibility(View.VISIBLE);
			// Photo names are prefixed with SERVER_FACEMALL_IMG to form the full URL; the click
			// handlers below build URLs the same way.
			Contants.imageLoader.defaultImage(R.drawable.new_default).loadImage(Contants.SERVER_FACEMALL_IMG + note.getPhotos().get(0),
					holder.noteMsgImg, ImageView.ScaleType.FIT_START, ImageView.ScaleType.FIT_START);
		} else {
			holder.noteMsgImg.setVisibility(View.GONE);
			holder.notePhtots.setVisibility(View.GONE);
		}

		// Type "1" hides the type label and ends the name with the "say" string, e.g. friend "X",
		// age "28" gives "X,28 " + say + "：". Type "2" labels the note as an icon note, and any
		// other type as a photo note, with name and age only.
		if ("1".equals(note.getType())) {
			holder.noteMsgType.setVisibility(View.GONE);
			if (!StringUtil.isNull(Contants.friendAge)) {
				holder.noteUserName.setText(Contants.friendName + "," + Contants.friendAge + " " + context.getResources().getString(R.string.newsfeed_say) + "：");
			} else {
				holder.noteUserName.setText(Contants.friendName + " " + context.getResources().getString(R.string.newsfeed_say) + "：");
			}

		} else if ("2".equals(note.getType())) {
			holder.noteMsgType.setVisibility(View.VISIBLE);
			holder.noteMsgType.setText(R.string.newsfeed_icon);
			if (!StringUtil.isNull(Contants.friendAge)) {
				holder.noteUserName.setText(Contants.friendName + "," + Contants.friendAge);
			} else {
				holder.noteUserName.setText(Contants.friendName);
			}
		} else {
			holder.noteMsgType.setVisibility(View.VISIBLE);
			holder.noteMsgType.setText(R.string.newsfeed_photo);
			if (!StringUtil.isNull(Contants.friendAge)) {
				holder.noteUserName.setText(Contants.friendName + "," + Contants.friendAge);
			} else {
				holder.noteUserName.setText(Contants.friendName);
			}
		}

		// Exactly one of the two presence icons is visible, chosen by the global friendOnline
		// flag.
		if (Contants.friendOnline) {
			holder.noteUserIsOnline.setVisibility(View.VISIBLE);
			holder.noteUserIsUnOnline.setVisibility(View.INVISIBLE);
		} else {
			holder.noteUserIsOnline.setVisibility(View.INVISIBLE);
			holder.noteUserIsUnOnline.setVisibility(View.VISIBLE);
		}

		// Listeners are set again on each bind and capture the final note, so a recycled row's
		// buttons act on the note it now shows.
		holder.noteChat.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A user with level 0 or below who is not a promoter gets a toast and is sent to
				// TypeActivity. Everyone else opens ChatActivity, except the SILENT role, for
				// which the click does nothing.
				if (Contants.userLevel <= 0 && Contants.userRole != Contants.PROMOTER) {
					Toast.makeText(context, R.string.updateerror, Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(context, TypeActivity.class);
					context.startActivity(intent);
				} else {
					if (Contants.userRole != Contants.SILENT) {
						Intent intent = new Intent(context, ChatActivity.class);
						context.startActivity(intent);
					}
				}
			}
		});

		holder.noteTranslate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Translation uses the note's original content, not its stored translation; empty
				// content only shows a toast.
				if (!StringUtil.isNull(note.getContent())) {
					transPopu.initPopuwindow(note.getContent(), note.getId(), Contants.friendId);
				} else {
					Toast.makeText(context, R.string.no_trans_context, Toast.LENGTH_SHORT).show();
				}

			}
		});

		holder.noteJuBao.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The report dialog is kept in the field, so each click replaces the reference
				// from the previous click.
				dialog = DIYLoadingDialgo.createJuBaoDialog(context, R.string.report, Contants.friendId);
				dialog.show();
			}
		});

		holder.noteMsgImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The single-image viewer gets a one-element list and starts at page 0; the extra
				// "note" set to 3 is explained by the existing comment.
				Intent intent = new Intent(context, ViewImageActivity.class);
				List<String> images = new ArrayList<String>();

				images.add(Contants.SERVER_FACEMALL_IMG + note.getPhotos().get(0));

				intent.putStringArrayListExtra("images", (ArrayList<String>) images);
				intent.putExtra("page", 0);
				intent.putExtra("note", 3); // 3代表在笔记界面显示大图的标记
				context.startActivity(intent);
			}
		});

		// The grid click passes every photo of the note as full URLs and uses the clicked cell's
		// position as the starting page, so the third cell opens at page 2.
		holder.notePhtots.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				Intent intent = new Intent(context, ViewImageActivity.class);
				List<String> images = new ArrayList<String>();
				for (String photUrl : note.getPhotos()) {
					images.add(Contants.SERVER_FACEMALL_IMG + photUrl);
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
	 * Looks up every child view of a note row once; the adapter stores it as the row's tag.
	 */
	public class ViewHolder {

		public ImageView noteUserHead, noteUserIsOnline, noteUserIsUnOnline, noteMsgImg, noteJuBao;
		public TextView noteUserName, noteUserAddress, noteUserTime, noteMsgContext, noteTransContext, noteMsgType;
		public LinearLayout noteChat, noteTranslate;
		public MyGridView notePhtots;
		// 构造函数
		public ViewHolder(View v) {
			noteUserHead = (ImageView) v.findViewById(R.id.note_user_head);
			noteUserIsOnline = (ImageView) v.findViewById(R.id.note_user_head_isonline);
			noteUserIsUnOnline = (ImageView) v.findViewById(R.id.note_user_head_isunonline);
			noteMsgImg = (ImageView) v.findViewById(R.id.note_msg_img);
			noteJuBao = (ImageView) v.findViewById(R.id.note_jubao);
			noteUserName = (TextView) v.findViewById(R.id.note_user_name);
			noteUserAddress = (TextView) v.findViewById(R.id.note_user_address);
			noteUserTime = (TextView) v.findViewById(R.id.note_user_time);
			noteMsgContext = (TextView) v.findViewById(R.id.note_msg_context);
			noteTransContext = (TextView) v.findViewById(R.id.note_trans_context);
			noteMsgType = (TextView) v.findViewById(R.id.note_msg_type);
			noteChat = (LinearLayout) v.findViewById(R.id.note_chat);
			noteTranslate = (LinearLayout) v.findViewById(R.id.note_translate);
			notePhtots = (MyGridView) v.findViewById(R.id.note_msg_imgs);
		}
	}

}
