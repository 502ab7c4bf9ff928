/*
 * Tests of the purchase screen, reached when a free member taps a contact or opened directly with
 * a TYPE extra. stub.Store's paid flag, set by the test, decides whether a purchase goes through.
 * An unpaid purchase leaves the level and the gate as they were, while a paid gold purchase shows
 * purchase_done and closes the screen.
 */
package com.telnorix.perdate.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.telnorix.perdate.Contants;
import com.telnorix.perdate.R;
import com.telnorix.perdate.ServerCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stub.Store;

public class TypeActivityTest extends ServerCase {

	/** Taps the first contact row, as a free member does. */
	private static TypeActivity tapContact(MainActivity main) {
		ListView contacts = (ListView) main.findViewById(R.id.lv_contacts);
		// Lets the list lay out its rows before the first child is taken.
		shadowOf(Looper.getMainLooper()).idle();
		contacts.getChildAt(0).performClick();
		assertEquals(main.getString(R.string.updateerror), ShadowToast.getTextOfLatestToast());
		// Fails unless a free member gets the updateerror toast and TypeActivity is started.
		return next(main, TypeActivity.class);
	}

	@Test
	public void unpaidPurchaseChangesNothingAndTheGateStays() throws Exception {
		MainActivity main = login();
		TypeActivity type = tapContact(main);
		assertEquals(type.getString(R.string.offer_member),
				((TextView) type.findViewById(R.id.tv_type_offer)).getText().toString());
		// Without a paid answer from the store, the screen shows purchase_failed, stays open and
		// the level stays at 0.
		type.findViewById(R.id.btn_type_buy).performClick();
		assertEquals(type.getString(R.string.purchase_failed),
				((TextView) type.findViewById(R.id.tv_type_result)).getText().toString());
		assertFalse(type.isFinishing());
		assertEquals(0, Contants.userLevel);
		// The gate still holds after the failed purchase.
		tapContact(main);
	}

	@Test
	public void paidAnswerSetByTheTestCompletes() throws Exception {
		// TYPE 1 selects the gold offer, the same extra that the top-up dialog sends.
		Intent intent = new Intent(Contants.context, TypeActivity.class).putExtra("TYPE", 1);
		TypeActivity type = Robolectric.buildActivity(TypeActivity.class, intent).setup().get();
		assertEquals(type.getString(R.string.offer_gold),
				((TextView) type.findViewById(R.id.tv_type_offer)).getText().toString());
		// Must be set before the tap, because the purchase reads the store's answer when the buy
		// button is pressed.
		Store.setPaid(true);
		type.findViewById(R.id.btn_type_buy).performClick();
		assertEquals(type.getString(R.string.purchase_done), ShadowToast.getTextOfLatestToast());
		assertTrue(type.isFinishing());
	}
}
