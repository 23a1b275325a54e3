/*
 * Drives a repeating vibration from a Start/Stop button. The two seek bars write the pause and the
 * pulse length into volatile fields, and each start spawns a thread that pulses and sleeps until
 * the running flag clears or a newer start supersedes it. A partial wake lock taken in onCreate
 * and onStart is released in onStop only when no loop runs, and again in onDestroy. On creation it
 * warns about ringer settings or a missing vibrator and loads banner and interstitial ads. The
 * other buttons clear the flag and cancel vibration before opening store pages or other screens,
 * two of them after an interstitial closes.
 */
package com.galrania.massage.relax;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public class MainActivity extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener, RewardedVideoAdListener {

    private static final String TAG = "MainActivity";
    /**
     * Set by Start and cleared by every stop path; the pulse thread checks it before each pulse,
     * so clearing it takes effect after at most one sleep.
     */
    private volatile boolean isWork;
    private volatile int fiveStops;
    private volatile int threeStartsStops;
    private int selectedTest;
    private InterstitialAd mInterstitialAd;
    /**
     * Pulse length in milliseconds, taken from seekBar1; volatile so the pulse thread sees a seek
     * bar move on its next pulse.
     */
    private volatile int vibroTime = 1;
    /**
     * Milliseconds the thread sleeps after each vibrate call, taken from seekBar. Since vibrate
     * returns at once, this is the time from one pulse's start to the next: with the defaults of
     * 80 and 65, the motor runs 65 ms and rests about 15 ms.
     */
    private volatile int waitTime;
    private volatile Vibrator vibrator;
    // Counts the starts; a pulse loop ends once a later start has begun its own.
    private volatile int starts;
    PowerManager pm;
    PowerManager.WakeLock wl;


    private AdView mAdView;
    private RewardedVideoAd mAd;


    /**
     * With reference counting off, this single release frees the lock however many times it was
     * acquired.
     */
    @Override
    protected void onDestroy() {
        wl.release();
        super.onDestroy();
    }

    /**
     * Retakes the lock each time the activity comes back into view, after onStop may have let it
     * go.
     */
    @Override
    protected void onStart() {
        super.onStart();
        wl.acquire();
    }

    @Override
    protected void onStop() {
        // The wake lock only keeps a running pulse loop going with the screen off.
        if (!isWork) {
            wl.release();
        }
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // Cleared before the cancel so the thread doesn't start another pulse once this one is
        // cancelled.
        isWork = false;
        stop();
        super.onBackPressed();
    }

    /**
     * Requests another rewarded video; the closed and failed-to-load callbacks call it, so a new
     * request follows each of those events.
     */
    private void loadRewardedVideoAd() {
        mAd.loadAd("YOUR_REWARDED_AD_UNIT_ID",
                new AdRequest.Builder().build());
    }

    /**
     * Reused on every share tap; the same flags, extra and type are set on it again each time.
     */
    Intent sharingIntent = new Intent(Intent.ACTION_SEND);


    /**
     * Shows a title-only dialog with one neutral button that just dismisses it; used for the
     * vibration warnings.
     */
    private void createAndShowAlertDialog(String msg) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(msg);
        builder.setNeutralButton(android.R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {


                dialog.dismiss();

            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "SimpleActivity");
        // Not reference counted, so onStart and onStop can take and let go of it as often as they run.
        wl.setReferenceCounted(false);
        // Acquired here and again in onStart; the second acquire is harmless because the lock
        // isn't counted.
        wl.acquire();

        isWork = false;
        fiveStops = 0;
        AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int mode = am.getRingerMode();
        // Silent mode always warns. Normal mode warns when the vibrate-when-ringing setting isn't
        // 1, which includes an unset value, since 0 is the default passed. Vibrate mode needs no
        // warning.
        switch (mode) {
            case AudioManager.RINGER_MODE_SILENT:
                createAndShowAlertDialog("Vibration may not work check the settings");
                break;
            case AudioManager.RINGER_MODE_NORMAL:
                if (Settings.System.getInt(getContentResolver(), Settings.System.VIBRATE_WHEN_RINGING, 0) != 1) {
                    createAndShowAlertDialog("Vibration may not work check the settings");
                }
                break;
            case AudioManager.RINGER_MODE_VIBRATE:

                break;
        }

        // The interstitial is preloaded here, and its listener reloads it after each close, so an
        // ad is usually ready for the mode buttons.
        MobileAds.initialize(this,
                "YOUR_ADMOB_APP_ID");
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });

        AppRater.app_launched(this);

        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // Starting values; the seek bars aren't read here, so these hold until one is moved.
        waitTime = 80;
        vibroTime = 65;
        // Each fallback asks another context for the vibrator service and runs only while the
        // previous lookup gave null.
        this.vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        if (vibrator == null)
            vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator == null)
            vibrator = (Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator == null)
            vibrator = (Vibrator) getBaseContext().getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator == null)
            vibrator = (Vibrator) getApplicationContext().getSystemService(VIBRATOR_SERVICE);

        // Only a warning: Start still runs the pulse loop on a device without a vibrator.
        if (!vibrator.hasVibrator()) {
            createAndShowAlertDialog("The device does not have a vibrator");
        }

        TextView textView = findViewById(R.id.text);
        textView.setTextColor(Color.WHITE);

        TextView textView1 = findViewById(R.id.text1);
        textView1.setTextColor(Color.WHITE);

        SeekBar seekBar = findViewById(R.id.seekBar);
        seekBar.setOnSeekBarChangeListener(this);
        // Tints the track white; the thumb is tinted only from API 16, where SeekBar.getThumb
        // exists.
        seekBar.getProgressDrawable().setColorFilter( new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            seekBar.getThumb().setColorFilter(Color.parseColor("#FF4364"), PorterDuff.Mode.SRC_IN);
        }

        SeekBar seekBar1 = findViewById(R.id.seekBar1);
        seekBar1.setOnSeekBarChangeListener(this);
        seekBar1.getProgressDrawable().setColorFilter(new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            seekBar1.getThumb().setColorFilter(Color.parseColor("#FF4364"), PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * Ends the pulse loop and the current pulse; clearing the flag first keeps the thread from
     * starting a new pulse after the cancel.
     */
    public void onClickVibratorStop(View v) {
        isWork = false;

        vibrator.cancel();

    }

    /**
     * Cancels only the pulse in progress; callers clear isWork first, because this alone doesn't
     * end the loop.
     */
    private void stop() {
        vibrator.cancel();


    }



    /**
     * Runs the pulse loop on a new thread. The thread records the starts count the caller just
     * raised and quits when the flag clears or starts moves on. For example, pressing Stop and
     * then Start within one sleep sets isWork back to true, but starts goes from 1 to 2, so the
     * old thread, holding 1, exits when it wakes and only the new one pulses.
     */
    private void start() {

        final int thisStart = starts;
        new Thread() {
            @Override
            public void run() {

                while (isWork && thisStart == starts) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // createOneShot rejects a duration of zero or less, which seekBar1 at 0
                        // would give, so 46 ms is used instead and written back to the shared
                        // field.
                        if (vibroTime <= 0)
                            vibroTime = 46;

                        vibrator.vibrate(VibrationEffect.createOneShot(vibroTime, VibrationEffect.DEFAULT_AMPLITUDE));
                    } else
                        vibrator.vibrate(vibroTime);


                    try {

                        // Reads waitTime afresh on each pass, so a seek bar change applies from
                        // the next pause.
                        sleep(waitTime);
                    } catch (InterruptedException e) {
                        // An interrupt only cuts the pause short; the loop goes on and rechecks
                        // its conditions.
                        e.printStackTrace();
                    }
                }
            }
        }.start();


    }

    /**
     * Stops vibration, then opens a store listing through the market scheme, retrying with the web
     * address when no app handles that scheme.
     */
    public void onClickFlags(View v) throws InterruptedException {

        isWork = false;

        vibrator.cancel();
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://apps/details?id=com.example.flags")));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.example.flags")));
        }


    }

    /**
     * Same flow as onClickFlags, for another listing.
     */
    public void onClickSudoku(View v) throws InterruptedException {

        isWork = false;

        vibrator.cancel();
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://apps/details?id=com.example.sudoku.View")));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.example.sudoku.View")));
        }


    }

    /**
     * Clearing the flag first also lets onStop release the wake lock when this screen goes into
     * the background.
     */
    public void onClickMoreApps(View v) throws InterruptedException {

        isWork = false;

        vibrator.cancel();
        startActivity(new Intent(this, MoreAppsActivity.class));

    }

    public void onClickAge(View v) throws InterruptedException {

        isWork = false;

        vibrator.cancel();
        startActivity(new Intent(this, FirstStartActivity.class));

    }

    /**
     * Resets the label to Start because the loop is being stopped. When an interstitial is ready,
     * navigation waits for the ad to close by swapping in a listener that opens the next screen;
     * otherwise the screen opens at once.
     */
    public void onClickRandomMode(View v) throws InterruptedException {

        isWork = false;

        vibrator.cancel();
        Button buttonTest = findViewById(R.id.vibratorTestBtn);
        buttonTest.setText("Start");
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    // Loads the next ad, as the listener this one replaces did.
                    mInterstitialAd.loadAd(new AdRequest.Builder().build());
                    startActivity(new Intent(MainActivity.this, RandomActivity.class));
                }
            });
        } else {
            startActivity(new Intent(this, RandomActivity.class));
        }
    }

    /**
     * Same flow as onClickRandomMode, ending on SimpleActivity.
     */
    public void onClickSimpleMode(View v) throws InterruptedException {

        isWork = false;
        vibrator.cancel();

        Button buttonTest = findViewById(R.id.vibratorTestBtn);
        buttonTest.setText("Start");
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    // Loads the next ad, as the listener this one replaces did.
                    mInterstitialAd.loadAd(new AdRequest.Builder().build());
                    startActivity(new Intent(MainActivity.this, SimpleActivity.class));
                }
            });
        } else {
            startActivity(new Intent(this, SimpleActivity.class));
        }
    }

    /**
     * The button's label is the state: a press on Start begins a loop, and a press on Stop ends
     * it.
     */
    public void onClickVibratorTestBtn(View v) throws InterruptedException {

        Button buttonTest = (Button) v;
        String testStr = buttonTest.getText().toString();

        if (testStr.equals("Start")) {
            buttonTest.setText("Stop");

            // The flag is set and starts is raised before start(), so the new thread records the
            // new count and any older thread still alive finds it has been superseded.
            isWork = true;
            starts++;
            start();
            threeStartsStops++;
            if (threeStartsStops % 3 == 0) {
                if (mInterstitialAd.isLoaded()) {
                }
            }


        }

        // testStr was read before the label changed, so only one branch runs per click.
        if (testStr.equals("Stop")) {
            buttonTest.setText("Start");

            fiveStops++;
            threeStartsStops++;

            isWork = false;
            stop();


        }


    }

    public void onClickRadioSelectTest(View v) {
        selectedTest = v.getId();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.

        getMenuInflater().inflate(R.menu.main, menu);

        // Share sends the store link as plain text through ACTION_SEND; returning false leaves the
        // tap unconsumed for the normal menu handling.
        MenuItem item = menu.findItem(R.id.main_share);
        item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {

                sharingIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                sharingIntent.putExtra(Intent.EXTRA_TEXT, "Look at this https://play.google.com/store/apps/details?id=com.galrania.massage.relax");
                sharingIntent.setType("text/plain");
                startActivityForResult(sharingIntent, 0);

                return false;
            }
        });

        // Opens the developer page with the same market-then-web fallback that the listing buttons
        // use.
        MenuItem more = menu.findItem(R.id.more);
        more.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {

                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://apps/developer?id=example+developer")));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=example+developer")));
                }


                return false;
            }
        });
        return true;
    }


    /**
     * Both bars share this listener, so the view id picks the field: seekBar sets the pause and
     * seekBar1 the pulse length, each in milliseconds taken straight from the progress value.
     * fromUser is ignored, so changes made in code apply too.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch (seekBar.getId()) {
            case R.id.seekBar:
                waitTime = seekBar.getProgress();
                break;
            case R.id.seekBar1:
                vibroTime = seekBar.getProgress();
                break;

        }

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }


    //--------------------| Rewarded video ad listener |-------------------------
    @Override
    public void onRewarded(RewardItem rewardItem) {

    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
    }

    /**
     * Requests a new video after one closes, and in the same way after a failed load.
     */
    @Override
    public void onRewardedVideoAdClosed() {
        loadRewardedVideoAd();
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        loadRewardedVideoAd();
    }

    @Override
    public void onRewardedVideoAdLoaded() {
    }

    @Override
    public void onRewardedVideoAdOpened() {
    }

    @Override
    public void onRewardedVideoStarted() {
    }
}
