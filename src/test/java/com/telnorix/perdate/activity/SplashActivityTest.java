/*
 * Tests of the login screen: a good login sets the user statics, stores the three friends in the
 * local database and opens the main screen with three contacts. A wrong password or an empty email
 * shows the loginfailed toast, keeps the screen open and leaves no current user.
 */
package com.telnorix.perdate.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.telnorix.perdate.Contants;
import com.telnorix.perdate.R;
import com.telnorix.perdate.ServerCase;
import com.telnorix.perdate.db.UserDao;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class SplashActivityTest extends ServerCase {

	@Test
	public void logsInStoresFriendsAndOpensChats() throws Exception {
		MainActivity main = login();
		assertEquals("1", Contants.userID);
		assertEquals("t1", Contants.token);
		assertEquals(0, Contants.userLevel);
		assertEquals("Ana", Contants.currentUser.getName());
		// The friends from the login answer are stored locally as well as shown in the list.
		assertEquals(3, new UserDao(Contants.context).selectLeastUser().size());
		ListView contacts = (ListView) main.findViewById(R.id.lv_contacts);
		assertEquals(View.VISIBLE, contacts.getVisibility());
		assertEquals(3, contacts.getAdapter().getCount());
	}

	@Test
	public void wrongPasswordOrEmptyEmailStays() throws Exception {
		final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		String[][] tries = { { "ana@example.com", "wrong" }, { "", "secret" } };
		for (String[] credentials : tries) {
			// Clears the toast of the previous try, so that the wait stops only on this try's
			// answer.
			ShadowToast.reset();
			((EditText) splash.findViewById(R.id.et_email)).setText(credentials[0]);
			((EditText) splash.findViewById(R.id.et_password)).setText(credentials[1]);
			splash.findViewById(R.id.btn_login).performClick();
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return ShadowToast.getLatestToast() != null;
				}
			});
			assertEquals(splash.getString(R.string.loginfailed), ShadowToast.getTextOfLatestToast());
		}
		assertFalse(splash.isFinishing());
		// Neither failed try sets a current user.
		assertNull(Contants.currentUser);
	}
}
