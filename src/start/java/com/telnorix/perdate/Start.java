package com.telnorix.perdate;

import android.widget.ListView;
import android.widget.TextView;

import com.telnorix.perdate.activity.MainActivity;
import com.telnorix.perdate.bean.User;

import java.util.concurrent.Callable;

import org.junit.Test;

/**
 * The start: the stub server with the sample seed, then SplashActivity as a device runs it. Types
 * the sample user's email and password, taps log in and prints what MainActivity shows.
 */
public class Start extends ServerCase {

	@Test
	public void run() throws Exception {
		final MainActivity main = login();
		final TextView[] tabs = { (TextView) main.findViewById(R.id.tab_chats),
				(TextView) main.findViewById(R.id.tab_ilike), (TextView) main.findViewById(R.id.tab_likeme),
				(TextView) main.findViewById(R.id.tab_match) };
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return tabs[3].getText().toString().contains("(");
			}
		});
		StringBuilder screen = new StringBuilder("MainActivity tabs:");
		for (TextView tab : tabs) {
			screen.append(" [").append(tab.getText()).append(']');
		}
		ListView contacts = (ListView) main.findViewById(R.id.lv_contacts);
		for (int i = 0; i < contacts.getAdapter().getCount(); i++) {
			User user = (User) contacts.getAdapter().getItem(i);
			screen.append("\n  ").append(user.getName()).append(": ").append(user.getLastContent());
		}
		System.out.println(screen);
	}
}
