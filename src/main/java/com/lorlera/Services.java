/*
 * Fills the text view from the earth extra and wires the button to Store.openStore with the store
 * extra. openStore then either starts a web search or shows a red "No URL found" toast.
 */
package com.lorlera;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * A store's services page, opened from a City row's services icon: the services text ("earth")
 * and a button to the online store.
 */
public class Services extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_services);
		((TextView) findViewById(R.id.textView1)).setText(getIntent().getStringExtra("earth"));
		// Read once into a final local so the click listener can capture it. A missing extra is
		// null, and openStore then throws on trim.
		final String store = getIntent().getStringExtra("store");
		findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Store.openStore(Services.this, store);
			}
		});
	}
}
