/*
 * Shows a screen of buttons, each opening a store listing. Every handler first tries a market URI,
 * which a store app handles. When startActivity throws ActivityNotFoundException because nothing
 * handles that URI, the handler retries with the same listing's web address so a browser can open
 * it.
 */
package com.galrania.massage.relax;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

public class MoreAppsActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		  setContentView(R.layout.moreapps);

	}

	public void onClickSudoku(View v) throws InterruptedException{

		try {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://apps/details?id=anew.relax.vibrator.example.vibratorrelax")));
		} catch (ActivityNotFoundException anfe) {
			// Reached only when the first startActivity throws, so at most one screen opens per
			// tap.
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=anew.relax.vibrator.example.vibratorrelax")));
		}}

	public void onClickFlags(View v) throws InterruptedException{

		try {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://apps/details?id=anew.extreme.vibrator.example.vibratorrelax")));
		} catch (ActivityNotFoundException anfe) {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=anew.extreme.vibrator.example.vibratorrelax")));
		}}

	public void onClickRazor(View v) throws InterruptedException{

		try {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://apps/details?id=catalog.kamas3.example.pozi")));
		} catch (ActivityNotFoundException anfe) {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=catalog.kamas3.example.pozi")));
		}}

}
