/*
 * Checks the contact and message stores under Robolectric. Each test starts from two stored
 * contacts, with "1" as the current user. The contacts helper flattens the contact list into one
 * string, so a single assertion checks order, unread counts and last messages together.
 */
package com.telnorix.perdate.db;

import static org.junit.Assert.assertEquals;

import com.telnorix.perdate.Contants;
import com.telnorix.perdate.bean.MessageInfo;
import com.telnorix.perdate.bean.User;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserDaoTest {
	private UserDao dao;

	@Before
	public void twoContacts() {
		// Set before the DAO is built, since its constructor takes this context; the last test
		// builds MessageDao from it as well.
		Contants.context = RuntimeEnvironment.getApplication();
		Contants.userID = "1";
		dao = new UserDao(Contants.context);
		dao.addUser(Arrays.asList(new User("2", "Ben", "1", "", "1", "Hi", "1000"),
				new User("3", "Chloe", "2", "", "0", "Yo", "2000")));
	}

	private static MessageInfo message(String id, String from, String to, String isNew) {
		return new MessageInfo(from, id, to, from, "text " + id, "", isNew, id, "0", "");
	}

	/** id:unread:last message of each contact, newest first */
	private String contacts() {
		String text = "";
		for (User user : dao.selectLeastUser()) {
			// Ben with two unread messages adds " 2:2:Hi". trim then drops the leading space, and
			// an empty contact list gives "".
			text += " " + user.getId() + ":" + user.getMsgCount() + ":" + user.getLastContent();
		}
		return text.trim();
	}

	@Test
	public void countsUnreadMessagesPerContact() {
		// Ben is expected to count only 11 and 12: 13 is not new, and 14 was sent by user 1
		// itself, so the expected string reads 2:2.
		dao.addMessages(Arrays.asList(message("11", "2", "1", "1"), message("12", "2", "1", "1"),
				message("13", "3", "1", "0"), message("14", "1", "2", "1")));
		assertEquals("3:0:Yo 2:2:Hi", contacts());
		// Zeroes contact 2's count but keeps its last content and its place.
		dao.updateIsNew("2");
		assertEquals("3:0:Yo 2:0:Hi", contacts());
	}

	@Test
	public void updatesKnownContactsAndAddsNewSendersOnce() {
		dao.addMessages(Arrays.asList(message("3001", "5", "1", "1"), message("3002", "5", "1", "1")));
		List<User> senders = Arrays.asList(new User("2", "Ben", null, "", "1", "Later", "2500"),
				new User("5", "Eva", null, "", "1", "First", "3001"),
				new User("5", "Eva", null, "", "1", "Second", "3002"));
		// Ben's 2500 is expected to move him ahead of Chloe's 2000. Eva, given twice, should
		// appear once, with the later "Second" and the two unread messages stored for her.
		dao.updateLeastUser(senders);
		assertEquals("5:2:Second 2:0:Later 3:0:Yo", contacts());
		assertEquals(3, dao.selectLeastUserCount());
	}

	@Test
	public void insertsAStoredUserOnlyOnce() {
		dao.insertUser(new User("4", "Dan", "1", "", "1", "", "3000"));
		dao.insertUser(new User("4", "Dan", "1", "", "1", "", "3000"));
		// The repeated id "4" adds nothing: Ben, Chloe and Dan make three.
		assertEquals(3, dao.selectLeastUserCount());
	}

	@Test
	public void messageStoreReturnsTheConversationAndTheNewMessages() {
		MessageDao messages = new MessageDao(Contants.context);
		messages.addMessages(Arrays.asList(message("21", "2", "1", "1"), message("22", "1", "2", "0"),
				message("23", "3", "1", "1")));
		// Both directions with contact 2 are expected, 21 then 22; 23, from contact 3, is left
		// out.
		List<MessageInfo> talk = messages.selectMessage("2");
		assertEquals(2, talk.size());
		assertEquals("text 21", talk.get(0).getContent());
		assertEquals("1", talk.get(1).getSendId());
		List<MessageInfo> unread = messages.selectMessageNew("1");
		assertEquals(2, unread.size());
		assertEquals("23", unread.get(1).getMsgId());
	}
}
