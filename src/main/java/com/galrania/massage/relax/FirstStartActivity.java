/*
 * Shows the age question screen: Yes opens a store listing through the market scheme, falling back
 * to the web address when no app handles that scheme, and No behaves like the Back key and closes
 * this screen.
 */
package com.galrania.massage.relax;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

public class FirstStartActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.firststart_age);

	}

	public void onClickYes(View v) throws InterruptedException {

		try {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://apps/details?id=dice.sex.example.sexdice")));
		} catch (ActivityNotFoundException anfe) {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=dice.sex.example.sexdice")));
		}
	}

	public void onClickNo(View v) throws InterruptedException {
		onBackPressed();
	}

}
