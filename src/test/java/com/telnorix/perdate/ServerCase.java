package com.telnorix.perdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.manyou.common.image.ImageLoader;
import com.telnorix.perdate.activity.MainActivity;
import com.telnorix.perdate.activity.SplashActivity;

import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.StubServer;
import stub.Store;

/**
 * Base of the tests: a stub server on a free loopback port with the sample seed, the app pointed
 * at it, and the app's static state as a fresh start has it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerCase {
	protected StubServer server;

	@Before
	public void startServer() throws Exception {
		JSONObject seed = StubServer.sampleSeed();
		arrange(seed);
		server = StubServer.start(seed);
		Contants.setServer(server.root());
		Contants.context = RuntimeEnvironment.getApplication();
		Contants.imageLoader = new ImageLoader(Contants.context);
		Contants.currentUser = null;
		Contants.userID = null;
		Contants.token = null;
		Contants.mark = null;
		Contants.userRole = Contants.userLevel = Contants.userType = Contants.noteChat = 0;
		Contants.userGold = Contants.goldCount = 0;
		Contants.passiveNum = Contants.matchNum = 0;
		Contants.tsTimes = 1;
		Store.setPaid(false);
	}

	/** Lets a test change the seed before the server starts. */
	protected void arrange(JSONObject seed) throws Exception {
	}

	/** The sample user's record in a seed. */
	protected static JSONObject sampleUser(JSONObject seed) throws Exception {
		return seed.getJSONArray("users").getJSONObject(0);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Runs the main looper until check holds; fails after ten seconds. */
	protected static void waitFor(Callable<Boolean> check) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (check.call()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("timed out");
	}

	/** The activity the given one started last, created and shown. */
	protected static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Logs in as the sample user through SplashActivity; returns the MainActivity it opens. */
	protected static MainActivity login() throws Exception {
		final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		((EditText) splash.findViewById(R.id.et_email)).setText("ana@example.com");
		((EditText) splash.findViewById(R.id.et_password)).setText("secret");
		splash.findViewById(R.id.btn_login).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return splash.isFinishing();
			}
		});
		return next(splash, MainActivity.class);
	}
}
