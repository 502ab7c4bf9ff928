/*
 * Runs LoopMsg polls on the main looper against test HTTP servers and checks what a poll may
 * change. Contants.mark must stay until every message of an answer could be stored. An answer
 * whose status is not 1 must change neither the mark, the user level, the stores nor the handler.
 * pollOnce posts the loop, then waits until the loop's request queue, made on its first run, has
 * no requests left.
 */
package com.telnorix.perdate.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.telnorix.perdate.Contants;
import com.telnorix.perdate.ServerCase;
import com.telnorix.perdate.activity.MainActivity;
import com.telnorix.perdate.db.UserDao;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Set;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

public class LoopMsgTest extends ServerCase {
	/** Runs the loop once and waits until its request is answered. */
	private static void pollOnce(Handler handler, final LoopMsg loop) throws Exception {
		handler.post(loop);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The queue is null until the loop has run once. The empty mCurrentRequests set
				// then tells that the answer has been handled.
				return loop.queue != null && ((Set<?>) ReflectionHelpers.getField(loop.queue, "mCurrentRequests")).isEmpty();
			}
		});
	}

	@Test
	public void keepsTheMarkUntilTheMessagesAreStored() throws Exception {
		Contants.userID = "1";
		Contants.mark = "5";
		JSONObject unreadable;
		synchronized (server.data) {
			// no url: the entry can't be read
			unreadable = new JSONObject("{id:'9',sendId:'2',receiveId:'1',content:'Still there?',trans:'',type:'0',"
					+ "insertTime:100}");
			server.data.getJSONArray("messages").put(unreadable);
		}
		Handler handler = new Handler(Looper.getMainLooper());
		LoopMsg loop = new LoopMsg(handler, null, MainActivity.class);
		pollOnce(handler, loop);
		// The mark is kept, so the next poll asks from 5 again and can get the same entry.
		assertEquals("5", Contants.mark);
		synchronized (server.data) {
			// The array holds this same object, so giving it a url lets the second poll's answer
			// be read and its message stored.
			unreadable.put("url", "");
		}
		pollOnce(handler, loop);
		assertEquals("Still there?", new UserDao(Contants.context).selectMessage("2").get(0).getContent());
	}

	@Test
	public void ignoresAStatusOtherThanOne() throws Exception {
		// a whole poll answer, but with status 0
		final byte[] answer = ("{status:0,mark:'9',user:{role:1,membership:2},life:[],msg:[{id:'7',receiveId:'1',"
				+ "sendId:'2',content:'Hi',trans:'',insertTime:9,type:'0',url:'',profile:{icon:'',name:'Ben'}}]}")
				.getBytes("UTF-8");
		// Port 0 takes a free loopback port, and every path gets the same status-0 answer.
		HttpServer refusing = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		refusing.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				exchange.sendResponseHeaders(200, answer.length);
				exchange.getResponseBody().write(answer);
				exchange.close();
			}
		});
		refusing.start();
		try {
			Contants.setServer("http://localhost:" + refusing.getAddress().getPort() + "/");
			Contants.userID = "1";
			Contants.mark = "5";
			// Preset to 0, so a change taken from the answer's user part would show.
			Contants.userLevel = 0;
			final StringBuilder codes = new StringBuilder();
			// Appends the what of each message sent to this handler; an empty string means none
			// came.
			Handler handler = new Handler(Looper.getMainLooper()) {
				public void handleMessage(Message msg) {
					codes.append(msg.what);
				}
			};
			pollOnce(handler, new LoopMsg(handler, null, MainActivity.class));
			assertEquals("5", Contants.mark);
			assertEquals(0, Contants.userLevel);
			assertEquals("", codes.toString());
			assertTrue(new UserDao(Contants.context).selectLeastUser().isEmpty());
			assertTrue(new UserDao(Contants.context).selectMessage("2").isEmpty());
		} finally {
			// In finally, so the port is freed even when an assertion fails.
			refusing.stop(0);
		}
	}
}
