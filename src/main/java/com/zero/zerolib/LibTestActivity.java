package com.zero.zerolib;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;

public class LibTestActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lib_test);
	}

	/**
	 * Returning true makes the inflated menu display; returning false would hide it.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.lib_test, menu);
		return true;
	}

}
