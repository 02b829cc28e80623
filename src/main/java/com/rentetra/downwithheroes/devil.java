package com.rentetra.downwithheroes;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The app's launcher: opens MoreActivity for a result with its own launch extras.
 */
public class devil extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent launch = getIntent();
		Intent intent = new Intent(this, MoreActivity.class);
		intent.putExtra("slotID", launch.getStringExtra("slotID"));
		intent.putExtra("ext", launch.getStringExtra("ext"));
		intent.putExtra("defaultKey", launch.getStringExtra("defaultKey"));
		startActivityForResult(intent, 0);
	}
}
