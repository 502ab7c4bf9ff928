/*
 * Logs in on a worker thread. On success it stores the session in Contants and calls
 * NetUtil.loadFriends with the inherited handler, leaving the progress shown until toMain hides
 * it. A rejected login or any exception hides the progress and sends 1000 with the failure text to
 * that handler.
 */
package com.telnorix.perdate.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.manyou.common.image.ImageLoader;
import com.telnorix.perdate.Contants;
import com.telnorix.perdate.R;
import com.telnorix.perdate.bean.RequestAdd;
import com.telnorix.perdate.bean.User;
import com.telnorix.perdate.util.HttpUtil;
import com.telnorix.perdate.util.NetUtil;

import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * Start screen: logs in with email and password, fills the session in Contants, loads the
 * friends and then opens MainActivity (902 -> toMain).
 */
public class SplashActivity extends BaseActivity {
	private EditText email;
	private EditText password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before anything else, because UserDao and the adapters read Contants.context and
		// Contants.imageLoader.
		Contants.context = getApplicationContext();
		Contants.imageLoader = new ImageLoader(Contants.context);
		setContentView(R.layout.activity_splash);
		email = (EditText) findViewById(R.id.et_email);
		password = (EditText) findViewById(R.id.et_password);
		findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				login(email.getText().toString(), password.getText().toString());
			}
		});
	}

	public void login(String mail, String pass) {
		showProgress(R.string.loading);
		final String path = Contants.SERVER + RequestAdd.LOGIN;
		// Both values are URL-encoded, so characters such as & or = in a password do not break the
		// form body.
		final String requestData = "email=" + URLEncoder.encode(mail) + "&password=" + URLEncoder.encode(pass);
		new Thread() {
			public void run() {
				try {
					JSONObject jsonObject = new JSONObject(HttpUtil.visitHttpByPost(path, requestData));
					if (jsonObject.getInt("status") == 1) {
						JSONObject data = jsonObject.getJSONObject("data");
						Contants.userID = data.getString("id");
						Contants.token = data.getString("token");
						Contants.userRole = data.getInt("role");
						Contants.userLevel = data.getInt("membership");
						Contants.userGold = (float) data.getDouble("gold");
						// goldCount starts equal to the balance the server returned.
						Contants.goldCount = Contants.userGold;
						Contants.userType = data.getInt("type");
						// The user's own row is online "1", with no last content and the login
						// time as its update time.
						Contants.currentUser = new User(Contants.userID, data.getString("name"),
								data.getString("gender"), data.getString("icon"), "1", "",
								System.currentTimeMillis() + "");
						NetUtil.loadFriends(handler);
						// Returning here skips the failure path below; the progress stays until
						// toMain.
						return;
					}
				} catch (Exception e) {
				}
				disShowProgress();
				Message msg = handler.obtainMessage(1000, getString(R.string.loginfailed));
				handler.sendMessage(msg);
			}
		}.start();
	}

	@Override
	public void toMain() {
		disShowProgress();
		startActivity(new Intent(this, MainActivity.class));
		// finish removes the login screen, so back from MainActivity does not return to it.
		finish();
	}
}
