/*
 * Shows a centred popup with 13 language choices for one piece of text. When a language is picked,
 * the request goes ahead only if the user has enough gold or a privileged role or membership
 * level; the translation then runs on a background thread. Results go to the handler as what 3
 * with the translated string, what 4 with a noteId and translation pair when a noteId was given,
 * or what 0 on failure. initPopuwindow must run before onClick or showPayGold, because it creates
 * popupWindow and stores the text, note id and friend id the request uses. With too little gold, a
 * dialog offers to open TypeActivity instead.
 */
package com.telnorix.perdate.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telnorix.perdate.Contants;
import com.telnorix.perdate.R;
import com.telnorix.perdate.activity.TypeActivity;
import com.telnorix.perdate.widget.DiySystemDialog;

import java.net.URLEncoder;

import org.json.JSONObject;

public class TransPopu implements OnClickListener {

	private Context context;
	private Handler handler;
	/**
	 * Target language code sent as "tl"; null means the first choice, for which no request is
	 * made.
	 */
	private String newsLanguage = "";
	private String tsContext;
	private String friendid;
	private String noteId;

	/**
	 * Public so callers can dismiss it; each initPopuwindow call replaces it.
	 */
	public PopupWindow popupWindow;
	
	private TextView language1;
	private TextView language2;
	private TextView language3;
	private TextView language4;
	private TextView language5;
	private TextView language6;
	private TextView language7;
	private TextView language8;
	private TextView language9;
	private TextView language10;
	private TextView language11;
	private TextView language12;
	private TextView language13;

	public TransPopu(Context context, Handler handel) {
		super();
		this.context = context;
		this.handler = handel;
	}

	/**
	 * Each call inflates a new view and shows it at once over the activity's decor view; context
	 * must be an Activity or the cast throws ClassCastException.
	 */
	public void initPopuwindow(String tsContext, String noteId, String friendId) {
		this.noteId = noteId;
		this.tsContext = tsContext;
		this.friendid = friendId;
		View view = LayoutInflater.from(context).inflate(R.layout.pup_item,
				null);
		//创建弹出消息
		popupWindow = new PopupWindow(view.findViewById(R.id.mainlayout),
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		ColorDrawable cd = new ColorDrawable(Color.TRANSPARENT);
		//为了防止弹出菜单获取不了焦点
		popupWindow.setContentView(view);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(cd);
		popupWindow.setAnimationStyle(R.style.PopupAnimation);

		popupWindow
				.showAtLocation(((Activity) context).getWindow().getDecorView(),
						Gravity.CENTER, 0, 0);

		language1 = (TextView) view.findViewById(R.id.language1);
		language2 = (TextView) view.findViewById(R.id.language2);
		language3 = (TextView) view.findViewById(R.id.language3);
		language4 = (TextView) view.findViewById(R.id.language4);
		language5 = (TextView) view.findViewById(R.id.language5);
		language6 = (TextView) view.findViewById(R.id.language6);
		language7 = (TextView) view.findViewById(R.id.language7);
		language8 = (TextView) view.findViewById(R.id.language8);
		language9 = (TextView) view.findViewById(R.id.language9);
		language10 = (TextView) view.findViewById(R.id.language10);
		language11 = (TextView) view.findViewById(R.id.language11);
		language12 = (TextView) view.findViewById(R.id.language12);
		language13 = (TextView) view.findViewById(R.id.language13);

		language1.setOnClickListener(this);
		language2.setOnClickListener(this);
		language3.setOnClickListener(this);
		language4.setOnClickListener(this);
		language5.setOnClickListener(this);
		language6.setOnClickListener(this);
		language7.setOnClickListener(this);
		language8.setOnClickListener(this);
		language9.setOnClickListener(this);
		language10.setOnClickListener(this);
		language11.setOnClickListener(this);
		language12.setOnClickListener(this);
		language13.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {

		// 首次翻译时显示提示
		if (Contants.tsTimes == 1) {
			sDialog();
			Contants.tsTimes = 0;
		}

		switch (v.getId()) {
		case R.id.language1:
			// The first entry clears the language, so the check below skips translation.
			newsLanguage = null;
			break;
		case R.id.language2:
			newsLanguage = "zh";
			break;
		case R.id.language3:
			newsLanguage = "zh-TW";
			break;
		case R.id.language4:
			newsLanguage = "en";
			break;
		case R.id.language5:
			newsLanguage = "ja";
			break;
		case R.id.language6:
			newsLanguage = "ko";
			break;
		case R.id.language7:
			newsLanguage = "de";
			break;
		case R.id.language8:
			newsLanguage = "es";
			break;
		case R.id.language9:
			newsLanguage = "fr";
			break;
		case R.id.language10:
			newsLanguage = "it";
			break;
		case R.id.language11:
			newsLanguage = "nl";
			break;
		case R.id.language12:
			newsLanguage = "pt";
			break;
		case R.id.language13:
			newsLanguage = "ru";
			break;
		default:
			break;
		}

		// The popup closes before the cost check, whichever choice was made.
		popupWindow.dismiss();

		if (newsLanguage != null && !StringUtil.isNull(tsContext)) {
			// The gold must be strictly greater than 0.01 per character: 250 characters cost 2.5,
			// so a balance of 3.0 passes and 2.5 does not. Promoters and crown members skip this
			// check.
			if (Contants.userGold > tsContext.length() * 0.01
					|| Contants.userRole == Contants.PROMOTER
					|| Contants.userLevel == Contants.CROWN) {
				transMsg();
			} else {
				showPayGold();
			}
		}
	}

	/**
	 * Only the content is URL-encoded, using the platform default charset of the one-argument
	 * URLEncoder.encode. The request runs on a new thread and answers only through handler
	 * messages.
	 */
	public void transMsg() {
		final String path = Contants.SERVER + "global/translate";

		final String requestData = "category=" + 1 + "&userId=" + Contants.userID
				+ "&friendId=" + friendid + "&content=" + URLEncoder.encode(tsContext) + "&token="
				+ Contants.token + "&tl=" + newsLanguage;

		new Thread() {

			@Override
			public void run() {
				super.run();
				String jsonData = HttpUtil.visitHttpByPost(path, requestData);

				try {
					JSONObject jsonObject = new JSONObject(jsonData);
					switch (jsonObject.getInt("status")) {
					case 1:
						String transString = jsonObject.getString("data");

						// The server's balance replaces the local gold value after each successful
						// translation.
						Contants.userGold = Float.parseFloat(jsonObject
								.getString("balance"));

						Message msg = new Message();
						// A non-empty noteId selects what 4 with a two-element array; otherwise
						// what 3 carries just the text.
						if (!StringUtil.isNull(noteId)) {
							String[] ary = new String[2];
							ary[0] = noteId;
							ary[1] = transString;

							msg.obj = ary;
							msg.what = 4;
						} else {
							msg.obj = transString;
							msg.what = 3;
						}

						handler.sendMessage(msg);

						break;

					default:
						// Any status other than 1, and any exception below, reports failure as an
						// empty message 0.
						handler.sendEmptyMessage(0);
						break;
					}

				} catch (Exception e) {
					handler.sendEmptyMessage(0);
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * 提示框
	 */
	public void sDialog() {
		// Informational only; both buttons just close the dialog.
		DiySystemDialog.Builder builder = new DiySystemDialog.Builder(context);
		builder.setTitle(R.string.dialog_note);
		builder.setMessage(R.string.translationmsg);

		builder.setNegativeButton(R.string.alert_dialog_cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

					}
				});

		builder.setPositiveButton(R.string.alert_dialog_ok,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		builder.create().show();

	}

	/**
	 * 提示金币不足
	 */
	private void showPayGold() {
		// Cancel also clears Contants.sendLanguage. OK closes the dialog and the popup and opens
		// TypeActivity with TYPE 1.
		DiySystemDialog.Builder builder = new DiySystemDialog.Builder(context);
		builder.setTitle(R.string.dialog_note);
		builder.setMessage(R.string.paygold);

		builder.setNegativeButton(R.string.alert_dialog_cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Contants.sendLanguage = null;
					}
				});

		builder.setPositiveButton(R.string.alert_dialog_ok,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						popupWindow.dismiss();

						// 跳转到充值界面
						Intent chorge = new Intent(context, TypeActivity.class);
						chorge.putExtra("TYPE", 1);
						context.startActivity(chorge);
					}
				});

		builder.create().show();
	}
}
