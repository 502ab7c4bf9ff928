/*
 * Offers membership or gold, chosen by the TYPE extra, and buys it through Store.purchase when the
 * button is tapped.
 */
package com.telnorix.perdate.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.telnorix.perdate.R;

import stub.Store;

/**
 * Upgrade offer: membership, or gold when the extra TYPE is 1. Buying asks the store.
 */
public class TypeActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_type);
		// A missing extra or any value but 1 means membership.
		final boolean gold = getIntent().getIntExtra("TYPE", 0) == 1;
		((TextView) findViewById(R.id.tv_type_offer)).setText(gold ? R.string.offer_gold : R.string.offer_member);
		findViewById(R.id.btn_type_buy).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Success closes the screen; failure leaves it open with a message, so the user
				// can try again.
				if (Store.purchase(gold ? "gold" : "membership")) {
					toast(R.string.purchase_done);
					finish();
				} else {
					((TextView) findViewById(R.id.tv_type_result)).setText(R.string.purchase_failed);
				}
			}
		});
	}
}
